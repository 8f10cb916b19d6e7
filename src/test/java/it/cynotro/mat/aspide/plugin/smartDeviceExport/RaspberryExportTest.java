/*
 * Exports a one-file project with the Android and Raspberry export plugins into a temporary
 * folder, then checks two entries of the Android archive. It then runs the invocator from the
 * Raspberry jar in a child JVM and checks three things: that it printed both answer sets of the
 * colouring program, and that it unpacked the project and an executable solver under the child's
 * home. Before the project is created, the static executablePath of GuiAbstractManager is set by
 * reflection and the workspace is initialised in a temporary folder.
 */
package it.cynotro.mat.aspide.plugin.smartDeviceExport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.PanelHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.jar.JarFile;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A project exported for each device by the exporter panels of the smart-device plugins (from the
 * templates of target/application/aspide/exportTemplate); the Raspberry one then runs through its own
 * invocator, which unpacks it into ~/.aspide/Raspberry and calls the solver stand-in that the template
 * carries as lib/dlRaspberry.
 */
public class RaspberryExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static File export(ProjectPlugin plugin, ProjectInterface project, File folder) {
		// Fills the panel's first text field with the project name and its fourth with the output
		// folder; indexes 0 and 3 follow the order in which the panel adds its components.
		PanelHandler panel = plugin.getExportProjectPanel(plugin.createProjectHandler(project, new HashMap<String, String>()));
		((JTextField) panel.getComponent(0)).setText("Colors");
		((JTextField) panel.getComponent(3)).setText(folder.getPath());
		// doAction must report success, or the archives checked later are not there.
		assertTrue(panel.doAction());
		return folder;
	}

	@Test
	public void exportsAProjectForEachDeviceAndTheRaspberryOneRunsThroughItsInvocator() throws Exception {
		Field path = GuiAbstractManager.class.getDeclaredField("executablePath");
		path.setAccessible(true);
		// Points at the built application, whose exportTemplate folder holds the templates the
		// exporters copy from.
		path.set(null, new File("target/application/aspide").getAbsolutePath());
		File workspace = tmp.newFolder("workspace");
		Workspace.getWorkspace().inizializeWorkspace(workspace.getPath());
		GuiController.getInstance().addNewProject("Colors");
		ProjectInterface project = Workspace.getWorkspace().getProject("Colors");
		GuiController.getInstance().createNewDLVFile(project, "/colors.dl");
		// Three nodes on the path 1-2-3 coloured r or g, with neighbours differing, have two
		// answer sets: r,g,r and g,r,g, which are the two checked at the end.
		Files.write(new File(workspace, "Colors/colors.dl").toPath(),
				"node(1..3). edge(1,2). edge(2,3).\ncol(X,r) v col(X,g) :- node(X).\n:- edge(X,Y), col(X,C), col(Y,C).\n".getBytes());
		File out = tmp.newFolder("out");

		export(new ProjectExportAndroidPlugin(), project, out);
		try (JarFile aar = new JarFile(new File(out, "DLVAndroidColors.aar"))) {
			assertNotNull(aar.getEntry("AndroidManifest.xml"));
			assertNotNull(aar.getEntry("assets/testFiles/colors.dl"));
		}
		export(new ProjectExportRaspberryPlugin(), project, out);
		File exported = new File(out, "DLVRaspberryColors.jar");
		File home = tmp.newFolder("home");
		// A separate JVM whose user.home is the temporary home, so the unpacking into
		// ~/.aspide/Raspberry lands inside the test folder; the exported jar comes before the test
		// classpath.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
				"-cp", exported + File.pathSeparator + System.getProperty("java.class.path"),
				"it.cynotro.mat.aspide.plugin.smartDeviceExport.raspberryInvocators.DLVInvocatorRaspberry")
				.redirectErrorStream(true).start();
		// Standard error is merged into this stream, which is read to its end before waitFor, so a
		// child writing a lot cannot block on a full pipe.
		String output = new String(p.getInputStream().readAllBytes());
		// The whole output is the failure message, so a non-zero exit shows what the child
		// printed.
		assertEquals(output, 0, p.waitFor());
		assertTrue(output, output.contains("col(1, r).\ncol(2, g).\ncol(3, r)."));
		assertTrue(output, output.contains("col(1, g).\ncol(2, r).\ncol(3, g)."));
		assertTrue(new File(home, ".aspide/Raspberry/aspideProject/colors.dl").exists());
		assertTrue(Files.isExecutable(new File(home, ".aspide/Raspberry/lib/dlRaspberry").toPath()));
	}
}
