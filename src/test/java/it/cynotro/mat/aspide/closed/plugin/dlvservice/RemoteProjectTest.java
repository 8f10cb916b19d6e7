/*
 * Tests remote projects of the built-in DLV-EE project plugin against DlvServiceServer. A project
 * is created through GuiController from a connection string. Its files are saved to and listed
 * from the service, and it runs through the plugin's run configuration. Reading the workspace
 * again must rebuild it as a RemoteProject. Before each test the static executable path and GUI
 * text map are set by reflection, and the workspace is initialized in a fresh temporary folder, so
 * no test sees another test's projects.
 */
package it.cynotro.mat.aspide.closed.plugin.dlvservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.cynotro.mat.aspide.closed.model.RewriteFile;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.WorkspaceExplorerTreeIconRenderer;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RunConfigurationForPlugin;
import it.cynotro.mat.dlvservice.DlvServiceServer;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A remote-service project (the built-in DLV-EE project plugin) on the REST solver service: its
 * program is kept and run by the service, and it is a remote project again when the workspace is read again.
 */
public class RemoteProjectTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void workspace() throws Exception {
		// Both private static fields of GuiAbstractManager are set by reflection, and the GUI text
		// map is replaced by an empty one.
		Field path = GuiAbstractManager.class.getDeclaredField("executablePath");
		path.setAccessible(true);
		path.set(null, new File("target/application/aspide").getAbsolutePath());
		Field texts = GuiAbstractManager.class.getDeclaredField("textGUI");
		texts.setAccessible(true);
		texts.set(null, new HashMap<String, String>());
		Workspace.getWorkspace().inizializeWorkspace(tmp.getRoot().getPath());
	}

	@Test(timeout = 120000)
	public void createsARemoteProjectKeepsItsProgramOnTheServiceAndRunsIt() throws Exception {
		HashMap<String, String> connection = new HashMap<String, String>();
		// The connection map holds one entry under "remoteConnection": the "dlvservice:" prefix,
		// then user and password before "@", then the test server's URL.
		connection.put("remoteConnection", "dlvservice:sampleUser:secret@" + DlvServiceServer.url());
		GuiController.getInstance().addNewPluginProject("RemoteColors", (ProjectPlugin) PluginManager.getInstance().getPlugin("DLV-EE"), connection);
		RemoteProject project = (RemoteProject) Workspace.getWorkspace().getProject("RemoteColors");
		GuiController.getInstance().createNewDLVFile(project, "/graph.dl");
		File graph = new File(tmp.getRoot(), "RemoteColors/graph.dl");
		// The program colours a three-node path with two colours so that neighbours differ, which
		// gives exactly two answer sets: r,g,r and g,r,g. Saving sends the file to the service,
		// whose listing for the user must then contain the project-relative path.
		project.saveFileOfProject(graph, "node(1..3). edge(1,2). edge(2,3).\ncol(X,r) v col(X,g) :- node(X).\n:- edge(X,Y), col(X,C), col(Y,C).\n");
		assertTrue(project.getService().getProgramFilesStructure("sampleUser").contains("RemoteColors/graph.dl"));

		RunConfigurationInterface run = project.getDefaultRunConfiguration();
		run.addFile(graph.getAbsolutePath(), null);
		String models = ((RunConfigurationForPlugin) run).execute();
		// One line is expected per answer set. The output is passed as the assertion message so
		// that it is shown on failure.
		assertEquals(models, 2, models.split("\n").length);
		assertTrue(models, models.contains("col(1,r), col(2,g), col(3,r)"));
		// Run from the Run Configurations dialog: the panel shows the configuration's files and hands them back,
		// with a model limit typed but left unchecked
		RunConfigurationMemorySupport shown = new RunConfigurationMemorySupport();
		// The file list is copied into a new list, so the memory support holds its own list rather
		// than the configuration's.
		shown.setRewriteFileList(new ArrayList<RewriteFile>(run.getRewriteFileList()));
		// A limit of 5 is typed but never enabled. After update the configuration reports -1, and
		// a second run returns exactly the same output as the first.
		shown.setMaxModelNumber(5);
		((RunConfigurationForPlugin) run).update(shown);
		assertEquals(-1, run.getMaxModelNumber());
		assertEquals(models, ((RunConfigurationForPlugin) run).execute());

		// The workspace is read again from the same folder. The reloaded project must keep the
		// server URL in its connection string and must find its file.
		Workspace.getWorkspace().inizializeWorkspace(tmp.getRoot().getPath());
		project = (RemoteProject) Workspace.getWorkspace().getProject("RemoteColors");
		assertTrue(project.getConnectionStructure().getConnectionString().endsWith("@" + DlvServiceServer.url()));
		assertNotNull(project.getDLVFileByURI("/graph.dl"));
		// a refresh of the workspace reads the project again: it neither asks to delete it nor deletes it
		Workspace.getWorkspace().refreshWorkspace();
		assertTrue(project.getService().getProgramFilesStructure("sampleUser").contains("RemoteColors/graph.dl"));
		assertNotNull(Workspace.getWorkspace().getProject("RemoteColors"));
	}

	@Test(timeout = 120000)
	public void theExplorerDrawsAProjectWithAWrongPasswordOrNoServiceWithItsErrorOrNotConnectedIcon() throws Exception {
		// Each case gives a project name, credentials plus service URL, and the expected icon. The
		// first uses a wrong password on the live server; the second uses a service URL on
		// localhost port 1.
		String[][] cases = { { "Locked", "sampleUser:wrong@" + DlvServiceServer.url(), "projectRemoteTreeIconError.png" },
				{ "Offline", "sampleUser:secret@http://localhost:1/DLVService/Service", "projectRemoteTreeIconNotConnected.png" } };
		for (String[] c : cases) {
			HashMap<String, String> connection = new HashMap<String, String>();
			connection.put("remoteConnection", "dlvservice:" + c[1]);
			GuiController.getInstance().addNewPluginProject(c[0], (ProjectPlugin) PluginManager.getInstance().getPlugin("DLV-EE"), connection);
			// The renderer receives the project's folder as the tree value, and the icon's
			// description carries the path of the image it chose.
			JLabel node = (JLabel) new WorkspaceExplorerTreeIconRenderer().getTreeCellRendererComponent(new JTree(),
					new File(tmp.getRoot(), c[0]), false, false, false, 0, false);
			assertTrue(((ImageIcon) node.getIcon()).getDescription().endsWith("pluginsCode/dlvservice/Utils/" + c[2]));
		}
	}

	@Test(timeout = 120000)
	public void aSaveThatTheServiceDoesNotTakeReachesTheEditorAsAnError() throws Exception {
		HashMap<String, String> connection = new HashMap<String, String>();
		connection.put("remoteConnection", "dlvservice:sampleUser:wrong@" + DlvServiceServer.url());
		GuiController.getInstance().addNewPluginProject("Locked", (ProjectPlugin) PluginManager.getInstance().getPlugin("DLV-EE"), connection);
		try {
			// The service rejects these credentials, so the save must throw a RuntimeException
			// caused by RestServiceException. The AssertionError from fail is not a
			// RuntimeException, so a save that wrongly succeeds is not swallowed by the catch.
			GuiController.getInstance().saveFileContent(new File(tmp.getRoot(), "Locked/graph.dl"), "node(1).\n");
			fail("the save was taken as done");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof RestServiceException);
		}
	}
}
