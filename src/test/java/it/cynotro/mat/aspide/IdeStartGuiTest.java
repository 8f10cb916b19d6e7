/*
 * Starts the IDE in the test's own JVM as a user would: from a copied application folder, through
 * a class loader of its own, with a local registration server and redirected home and trust-store
 * properties. The tests then drive its Swing windows by finding components and clicking them.
 * Setup runs once: it registers, opens a workspace and sets the solver path. The IDE's classes
 * belong to the separate loader, so every test reaches IDE objects by reflection through invoke.
 * Some helpers run code on the event thread and wait (onEdt, waitFor, window, button); others post
 * without waiting (later, click), so a modal dialog the call opens does not block the test thread.
 * All tests share one IDE and workspace, and those that switch workspace switch back at their end.
 */
package it.cynotro.mat.aspide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.dlvservice.DlvServiceServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The IDE as a user starts it (GuiManager.main, under Xvfb): registration through the stand-in
 * stubs/registration/server, the workspace dialog, the main window, then the jobs of the File and
 * Help menus and the light mode. The IDE runs from its application folder as installed: its classes
 * are loaded from there by a class loader of their own, so it finds setting/ and images/ beside
 * them, as it does from its jar, and keeps its own copies of the libraries.
 */
public class IdeStartGuiTest {

	/**
	 * Everything the run writes goes under this folder, which is deleted at the start of each run.
	 */
	static File base = new File("target/ide-gui").getAbsoluteFile();
	static File app = new File(base, "application/aspide");
	/**
	 * ide holds the IDE's classes. edtLoader is the test thread's context loader, put back on the
	 * event thread in stop.
	 */
	static ClassLoader ide, edtLoader;
	/**
	 * The registration server process, destroyed in stop.
	 */
	static Process registration;
	/**
	 * Every system property changed in startTheIde; saved holds their earlier values at the same
	 * indexes, null where a property was unset.
	 */
	static List<String> properties = Arrays.asList("user.home", "user.dir", "javax.net.ssl.trustStore",
			"javax.net.ssl.trustStorePassword", "aspide.registration.url", "aspide.suggestion.url");
	static List<String> saved = new ArrayList<String>();

	@BeforeClass
	public static void startTheIde() throws Exception {
		FileUtils.deleteDirectory(base);
		FileUtils.copyDirectory(new File("src/main/app"), app);
		// A symbolic link rather than a copy, so the IDE runs the classes just built, from inside
		// its application folder.
		Files.createSymbolicLink(new File(app, "classes").toPath(), new File("target/classes").getAbsoluteFile().toPath());
		int port;
		// Binding port 0 yields a free port; the socket is closed so the registration server can
		// bind that port itself.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The server gets the port and a folder under base; its error output is merged with
		// standard output.
		registration = new ProcessBuilder("stubs/registration/server", "" + port, new File(base, "registration").getPath())
				.redirectErrorStream(true).start();
		// Blocks until the server's first line of output, before the IDE is started and contacts
		// it.
		new BufferedReader(new InputStreamReader(registration.getInputStream())).readLine();
		// The old values are saved before any is overwritten, so stop can restore them.
		for (String p : properties)
			saved.add(System.getProperty(p));
		System.setProperty("user.home", new File(base, "home").getPath());
		// user.dir points to the application folder, so the IDE's relative paths resolve there.
		System.setProperty("user.dir", app.getPath());
		// The trust store is under the registration folder, which the server was given, and lets
		// HTTPS calls to the local server be accepted.
		System.setProperty("javax.net.ssl.trustStore", new File(base, "registration/truststore.p12").getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		// Registration and suggestion calls are sent to the local server's port.
		System.setProperty("aspide.registration.url", "https://localhost:" + port + "/scripts/registerUserUpdateAspide.php");
		System.setProperty("aspide.suggestion.url", "https://localhost:" + port + "/aspide/scripts/aspideSuggestionHandler.php");
		new File(base, "home").mkdirs();

		// the test's class path without the build's classes, which come from the application folder
		List<URL> urls = new ArrayList<URL>();
		// The application's classes come first in the search order.
		urls.add(new File(app, "classes").toURI().toURL());
		// The build's main and test classes are left out, so no IDE class can be loaded from the
		// test's class path instead of the application folder.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			if (!new File(entry).getAbsoluteFile().equals(new File("target/classes").getAbsoluteFile())
					&& !new File(entry).getAbsoluteFile().equals(new File("target/test-classes").getAbsoluteFile()))
				urls.add(new File(entry).toURI().toURL());
		// With the platform loader as parent, nothing on the test's class path is found by
		// delegation, so the IDE loads its own copies of its classes and libraries.
		ide = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		Method main = ide.loadClass("it.cynotro.mat.aspide.gpl.gui.GuiManager").getMethod("main", String[].class);
		ClassLoader testLoader = Thread.currentThread().getContextClassLoader();
		// IDE code running on the event thread finds the IDE's loader as its context loader.
		SwingUtilities.invokeAndWait(() -> Thread.currentThread().setContextClassLoader(ide));
		edtLoader = testLoader;
		// main runs on a thread of its own, so the test thread stays free to answer the dialogs
		// main opens.
		new Thread(() -> {
			try {
				Thread.currentThread().setContextClassLoader(ide);
				main.invoke(null, (Object) new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();

		Window register = window("Registration");
		// Text fields are chosen by their order in the component tree, here the first and the
		// third.
		type(register, 0, "Ada Tester");
		type(register, 2, "ada@example.org");
		click(button(register, "OK"));
		click(button(window("Registration Successful"), "OK"));
		openWorkspace(new File(base, "workspace").getPath());

		// the solvers dialog: the solver is the stand-in
		Window solvers = window("Solvers");
		// A row of the solvers table must be selected before Edit Path.
		onEdt(() -> {
			find(solvers, JTable.class, t -> true).setRowSelectionInterval(0, 0);
			return null;
		});
		click(button(solvers, "Edit Path"));
		// The file chooser may sit in a new window, so all showing windows are scanned until one
		// holds it.
		AtomicReference<JFileChooser> chooser = new AtomicReference<JFileChooser>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, JFileChooser.class, c -> true) != null)
					chooser.set(find(w, JFileChooser.class, c -> true));
			return chooser.get() != null;
		});
		onEdt(() -> {
			chooser.get().setSelectedFile(new File("stubs/solver/dlv").getAbsoluteFile());
			// approveSelection acts as if the user confirmed the chosen file.
			chooser.get().approveSelection();
			return null;
		});
		click(button(solvers, "Save"));
	}

	@AfterClass
	public static void stop() throws Exception {
		for (Window w : Window.getWindows())
			w.dispose();
		// Put back on the event thread, after all windows are disposed.
		SwingUtilities.invokeAndWait(() -> Thread.currentThread().setContextClassLoader(edtLoader));
		registration.destroy();
		// Properties that were unset before the run are cleared rather than set to null.
		for (int i = 0; i < properties.size(); i++)
			if (saved.get(i) == null)
				System.clearProperty(properties.get(i));
			else
				System.setProperty(properties.get(i), saved.get(i));
	}

	/** Types the path in the workspace dialog and confirms it. */
	static void openWorkspace(String path) throws Exception {
		Window select = window("Select Workspace");
		onEdt(() -> {
			// The path is set as the combo box item, as if typed, then confirmed with OK.
			find(select, JComboBox.class, c -> true).setSelectedItem(path);
			return null;
		});
		click(button(select, "OK"));
	}

	@Test
	public void mainWindowShowsMenusAndTheWorkspace() throws Exception {
		JFrame frame = mainWindow();
		List<String> menus = new ArrayList<String>();
		for (Component c : frame.getJMenuBar().getComponents())
			menus.add(((JMenu) c).getText());
		// The menu bar's top-level menus, compared in order.
		assertEquals(Arrays.asList("File", "Edit", "View", "Program", "Profiler", "Execute", "Help"), menus);
		// Opening the workspace writes this marker file into its folder.
		assertTrue(new File(base, "workspace/.visualaspworkspace").isFile());
		Object setting = invoke(invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getInstance"), "getSetting");
		// The solver path chosen in the Solvers dialog during setup is stored under the solver
		// name "DLV".
		assertEquals(new File("stubs/solver/dlv").getAbsolutePath(), invoke(setting, "getExecutableSolverPath", "DLV"));
		assertTrue((Boolean) invoke(setting, "isSolversSet"));
	}

	@Test
	public void switchingWorkspaceRefusesAnEmptyPathAndOpensTheOther() throws Exception {
		Object invocator = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getGuiInvocator");
		onEdt(() -> invoke(invocator, "selectWorkspace"));
		Window select = window("Select Workspace");
		onEdt(() -> {
			// An empty path must bring an error dialog and leave the workspace dialog open; the
			// test then disposes the dialog itself.
			find(select, JComboBox.class, c -> true).setSelectedItem("");
			return null;
		});
		click(button(select, "OK"));
		click(button(window("Creation Folder Error"), "OK"));
		assertTrue(select.isShowing());
		select.dispose();
		File other = new File(base, "other");
		onEdt(() -> invoke(invocator, "selectWorkspace"));
		openWorkspace(other.getPath());
		// Switching happens after the dialog closes, so the test waits until the workspace reports
		// the new path.
		waitFor(() -> other.getPath().equals(invoke(workspace(), "getPath")));
		// Back to the main workspace, which the other tests use.
		openWorkspace(new File(base, "workspace").getPath(), invocator);
	}

	static void openWorkspace(String path, Object invocator) throws Exception {
		onEdt(() -> invoke(invocator, "selectWorkspace"));
		openWorkspace(path);
		// Returns once the workspace reports the path, so callers can use it at once.
		waitFor(() -> path.equals(invoke(workspace(), "getPath")));
	}

	@Test
	public void projectFileAndFolderAreMadeRenamedDeletedImportedAndExported() throws Exception {
		Object controller = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.controller.GuiController"), "getInstance");
		// Projects are made on the event thread through the controller, as the menu actions are.
		onEdt(() -> invoke(controller, "addNewProject", "demo"));
		Object project = invoke(workspace(), "getProject", "demo");
		String folder = (String) invoke(project, "getAbsolutePath");
		onEdt(() -> invoke(controller, "createNewDLVFile", project, "/colour.dl"));
		onEdt(() -> invoke(controller, "createFolder", new File(folder), "lib"));
		assertTrue(new File(folder, "lib").isDirectory());
		Object file = invoke(project, "getStorageSupportByAbsolutePath", folder + "/colour.dl");
		// as from File > Rename: the file is selected in the workspace explorer
		select("colour.dl");
		onEdt(() -> invoke(controller, "renameDLVFile", project, file, "col.dl", false));
		// as from the RMI client: nothing is selected in the explorer
		select(null);
		// The same file object is renamed twice, from colour.dl to col.dl, then to graph.dl.
		onEdt(() -> invoke(controller, "renameDLVFile", project, file, "graph.dl", false));
		File outside = new File(base, "extra.dl");
		Files.write(outside.toPath(), "node(1).".getBytes());
		// The outside file is imported into the project folder and is later found there as
		// extra.dl.
		onEdt(() -> invoke(controller, "importFile", outside, new File(folder)));
		onEdt(() -> invoke(controller, "deleteFolder", new File(folder, "lib")));
		assertFalse(new File(folder, "lib").exists());

		// a second rename and a restart still find the file, and the imported one
		onEdt(() -> invoke(workspace(), "inizializeWorkspace", new File(base, "workspace").getPath()));
		Object reloaded = invoke(workspace(), "getProject", "demo");
		assertNotNull(invoke(reloaded, "getStorageSupportByAbsolutePath", folder + "/graph.dl"));
		assertNotNull(invoke(reloaded, "getStorageSupportByAbsolutePath", folder + "/extra.dl"));

		Object extra = invoke(reloaded, "getStorageSupportByAbsolutePath", folder + "/extra.dl");
		// The true argument makes the delete remove the file from disk, which the next two lines
		// check.
		onEdt(() -> invoke(controller, "deleteDLVFile", extra, true));
		assertFalse(new File(folder, "extra.dl").exists());
		assertNull(invoke(reloaded, "getStorageSupportByAbsolutePath", folder + "/extra.dl"));

		File exported = new File(base, "exported");
		exported.mkdirs();
		// The project is exported as "copy", brought back as project "back", then deleted from
		// disk with the true argument.
		onEdt(() -> invoke(workspace(), "exportProject", reloaded, "copy", exported.getPath()));
		onEdt(() -> invoke(controller, "importFolderAsProject", "back", new File(exported, "copy")));
		Object back = invoke(workspace(), "getProject", "back");
		assertNotNull(invoke(back, "getStorageSupportByAbsolutePath", invoke(back, "getAbsolutePath") + "/graph.dl"));
		onEdt(() -> invoke(controller, "deleteProject", "back", true));
		assertNull(invoke(workspace(), "getProject", "back"));
		assertFalse(new File(base, "workspace/back").exists());
	}

	@Test
	public void closeAllTabsClosesAProfilerTab() throws Exception {
		Object manager = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getInstance");
		// The Profiler executable is pointed at the profiler stub before the tab is opened.
		for (Object exec : (List<?>) invoke(invoke(invoke(manager, "getSetting"), "getPreferencesSettings"), "getExecutablesSolvers"))
			if ("Profiler".equals(invoke(exec, "getName")))
				invoke(exec, "setLocation", new File("stubs/profiler/profiler").getAbsolutePath());
		Object runConfiguration = ide.loadClass("it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport").getConstructor().newInstance();
		// The tab map is read live, before and after closeAllTab.
		Map<?, ?> tabs = (Map<?, ?>) invoke(invoke(manager, "getGuiInvocator"), "getViewGuiComponentMap");
		java.util.function.Predicate<Object> profiler = c -> c.getClass().getSimpleName().equals("Profiler");
		onEdt(() -> invoke(manager, "openProfiler", runConfiguration, 0));
		assertTrue(tabs.values().stream().anyMatch(profiler));
		onEdt(() -> invoke(manager, "closeAllTab"));
		assertFalse(tabs.values().stream().anyMatch(profiler));
	}

	@Test
	public void runConfigurationsDialogRunsTheDefaultConfigurationOfARemoteProject() throws Exception {
		Object invocator = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getGuiInvocator");
		// a workspace of its own: a refresh of the workspace asks whether to delete a remote project
		openWorkspace(new File(base, "remote").getPath(), invocator);
		Object controller = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.controller.GuiController"), "getInstance");
		Object plugin = invoke(invoke(ide.loadClass("it.cynotro.mat.aspide.closed.plugin.PluginManager"), "getInstance"), "getPlugin", "DLV-EE");
		HashMap<String, String> connection = new HashMap<String, String>();
		// The connection string carries a user, a password and the URL of the service started by
		// DlvServiceServer.
		connection.put("remoteConnection", "dlvservice:sampleUser:secret@" + DlvServiceServer.url());
		onEdt(() -> invoke(controller, "addNewPluginProject", "remote", plugin, connection));
		Object project = invoke(workspace(), "getProject", "remote");
		onEdt(() -> invoke(controller, "createNewDLVFile", project, "/col.dl"));
		File program = new File((String) invoke(project, "getAbsolutePath"), "col.dl");
		// The program written through the project is a(1). b(X) :- a(X).
		invoke(project, "saveFileOfProject", program, "a(1). b(X) :- a(X).");
		Object run = invoke(project, "getDefaultRunConfiguration");
		invoke(run, "addFile", program.getAbsolutePath(), null);
		// Posted without waiting, since the dialog is modal.
		later(invocator, "showRunConfiguration", project, run);
		click(button(window("Run."), "Run"));
		window("Results").dispose();
		// Run Quickly on the project node (no file list): all its programs run on the service
		later(invocator, "executeQuickly", project, null);
		Window results = window("Results");
		// a(1) and b(X) :- a(X) have one answer set of two atoms, so the tree holds one answer set
		// node with two children.
		waitFor(() -> {
			TreeModel answerSets = find(results, JTree.class, t -> true).getModel();
			return answerSets.getChildCount(answerSets.getRoot()) == 1
					&& answerSets.getChildCount(answerSets.getChild(answerSets.getRoot(), 0)) == 2;
		});
		results.dispose();
		// Back to the main workspace.
		openWorkspace(new File(base, "workspace").getPath(), invocator);
	}

	@Test
	public void answerSetsPastTheMemoryLimitKeepTheirContentWhenTheResultsFolderCannotBeMade() throws Exception {
		Object invocator = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getGuiInvocator");
		Object controller = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.controller.GuiController"), "getInstance");
		onEdt(() -> invoke(controller, "addNewProject", "many"));
		Object project = invoke(workspace(), "getProject", "many");
		onEdt(() -> invoke(controller, "createNewDLVFile", project, "/many.dl"));
		File folder = new File((String) invoke(project, "getAbsolutePath"));
		// Each of n(1) to n(4) gets a or b, so the program has 2^4 = 16 answer sets.
		Files.write(new File(folder, "many.dl").toPath(), "n(1..4). a(X) v b(X) :- n(X).".getBytes());
		// a plain file where the Results folder would go: no answer set can be saved
		Files.write(new File(folder, "Results").toPath(), new byte[0]);
		// With saving on, the IDE tries to write each answer set into the Results folder, which
		// the plain file blocks.
		invoke(invoke(project, "getDefaultRunConfiguration"), "setSaveAutomatically", true);
		later(invocator, "executeQuickly", project, null);
		Window results = window("Results");
		// models is a private field of the results dialog, read by reflection.
		Field models = ide.loadClass("it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog").getDeclaredField("models");
		models.setAccessible(true);
		waitFor(() -> ((List<?>) models.get(results)).size() == 16);
		// the first ten are kept in memory; the eleventh is past the limit
		assertNotNull(invoke(((List<?>) models.get(results)).get(10), "getModel"));
		results.dispose();
	}

	@Test
	public void aCachedQueryTypedWithARuleIsAnsweredFromTheCache() throws Exception {
		Object invocator = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getGuiInvocator");
		Object controller = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.controller.GuiController"), "getInstance");
		onEdt(() -> invoke(controller, "addNewProject", "cached"));
		Object project = invoke(workspace(), "getProject", "cached");
		onEdt(() -> invoke(controller, "createNewDLVFile", project, "/facts.dl"));
		File program = new File((String) invoke(project, "getAbsolutePath"), "facts.dl");
		Files.write(program.toPath(), "p(1). p(2).".getBytes());
		Object run = invoke(project, "getDefaultRunConfiguration");
		invoke(run, "addFile", program.getAbsolutePath(), null);
		later(invocator, "showQueryDialog", run);
		Window query = window("Query.");
		AbstractButton execute = button(query, "Execute");
		onEdt(() -> {
			// The intersection option is selected before the query is typed.
			find(query, JRadioButton.class, b -> "Build intersection option".equals(b.getText())).setSelected(true);
			JTextArea text = find(query, JTextArea.class, t -> t.isEditable());
			// The query text holds a rule before the question p(X)?.
			text.setText("r(3). p(X)?");
			// setText fires no key events, so a key release is sent for the dialog to react to the
			// typed text.
			text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SPACE, ' '));
			return null;
		});
		click(execute);
		// the cache is built first, then the query is asked on it
		Class<?> panelType = ide.loadClass("it.cynotro.mat.aspide.closed.gui.execution.results.QueryPanel");
		Field dialog = panelType.getDeclaredField("resultsDialog");
		dialog.setAccessible(true);
		// The results dialog is held by the QueryPanel inside the query window, in a private
		// field.
		Object results = dialog.get(find(query, Component.class, c -> panelType.isInstance(c)));
		Field models = ide.loadClass("it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog").getDeclaredField("models");
		models.setAccessible(true);
		// The run is over when a model has arrived and Execute is enabled again.
		waitFor(() -> !((List<?>) models.get(results)).isEmpty() && execute.isEnabled());
		String answer = String.valueOf(invoke(((List<?>) models.get(results)).get(0), "getModel"));
		// The answer lists both p facts, 1 and 2, as QueryResult atoms.
		assertTrue(answer, answer.contains("QueryResult(1).") && answer.contains("QueryResult(2)."));
		query.dispose();
	}

	@Test
	public void newProjectOffersOnlyThePluginsThatAllowIt() throws Exception {
		JMenu newMenu = find(mainWindow().getJMenuBar(), JMenu.class, m -> "New".equals(m.getText()));
		assertNotNull(find(newMenu, JMenuItem.class, i -> "DLV-EE Project".equals(i.getText())));
		assertNull(find(newMenu, JMenuItem.class, i -> i.getText().startsWith("DLV-ME")));
		// The explorer popup is built on the event thread and checked like the New menu: DLV-EE is
		// offered, no DLV-ME entry is.
		Container popup = onEdt(() -> (Container) ide.loadClass("it.cynotro.mat.aspide.closed.gui.TreePopupMenu").getConstructor().newInstance());
		assertNotNull(find(popup, JMenuItem.class, i -> "DLV-EE Project".equals(i.getText())));
		assertNull(find(popup, JMenuItem.class, i -> i.getText().startsWith("DLV-ME")));
	}

	@Test
	public void importAsTestFileTurnsATypFileWithTheTestExtensionIntoATestFile() throws Exception {
		Object controller = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.controller.GuiController"), "getInstance");
		onEdt(() -> invoke(controller, "addNewProject", "typed"));
		Object project = invoke(workspace(), "getProject", "typed");
		String path = invoke(project, "getAbsolutePath") + "/suite/check.test";
		onEdt(() -> invoke(controller, "createNewTestSuite", project, "/suite"));
		onEdt(() -> invoke(controller, "createNewTestFile", project, "/suite", "check.test"));
		// The new test file is turned into a TYP file, checked by its class name below.
		onEdt(() -> invoke(controller, "changeFileTypeInTYPFile", invoke(project, "getStorageSupportByAbsolutePath", path)));
		Object typFile = invoke(project, "getStorageSupportByAbsolutePath", path);
		assertEquals("TYPFile", typFile.getClass().getSimpleName());
		// the TYP file's popup in the explorer: Import as > Test File
		Container popup = onEdt(() -> (Container) ide.loadClass("it.cynotro.mat.aspide.closed.gui.TreePopupMenu")
				.getConstructor(typFile.getClass(), List.class).newInstance(typFile, new ArrayList<Object>()));
		JMenu importAs = find(popup, JMenu.class, m -> "Import as".equals(m.getText()));
		click(find(importAs, JMenuItem.class, i -> "Test File".equals(i.getText())));
		// The import happens after the click, so the test waits until the same path holds a
		// TestFile.
		waitFor(() -> {
			Object file = invoke(project, "getStorageSupportByAbsolutePath", path);
			return file != null && "TestFile".equals(file.getClass().getSimpleName());
		});
	}

	@Test
	public void showFirstFailureFindsAFailedTestCaseOfAFileWithoutGlobalAsserts() throws Exception {
		Object controller = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.controller.GuiController"), "getInstance");
		onEdt(() -> invoke(controller, "addNewProject", "failures"));
		Object project = invoke(workspace(), "getProject", "failures");
		onEdt(() -> invoke(controller, "createNewTestSuite", project, "/suite"));
		onEdt(() -> invoke(controller, "createNewTestFile", project, "/suite", "check.test"));
		Object testFile = invoke(project, "getStorageSupportByAbsolutePath", invoke(project, "getAbsolutePath") + "/suite/check.test");
		// A single test case, "wrong", asserts a false while the input makes it true, so it fails.
		// The file has no global asserts.
		invoke(testFile, "saveTestFileContent", "invocation(\"check\", \"DLV\", \"\");\n\nwrong()\n{\n\tinput(\"a.\");\n\tassertFalse(\"a.\");\n}\n");
		Class<?> results = ide.loadClass("it.cynotro.mat.aspide.closed.gui.execution.results.ResultsDialog");
		// Any results dialog left open is closed first, so window("Results") finds the new one.
		onEdt(() -> invoke(results, "getInstance") == null ? null : invoke(invoke(results, "getInstance"), "closeWindow"));
		later(invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getGuiInvocator"), "showTestSuiteDialog", project);
		Window dialog = window("Results");
		JTree tests = find(dialog, JTree.class, t -> t.getModel().getClass().getSimpleName().equals("TestSuitesTreeModel"));
		onEdt(() -> {
			TreeModel model = tests.getModel();
			// The first suite under the root, then its first child, is selected before running.
			TreePath suite = new TreePath(model.getRoot()).pathByAddingChild(model.getChild(model.getRoot(), 0));
			tests.setSelectionPath(suite.pathByAddingChild(model.getChild(suite.getLastPathComponent(), 0)));
			return null;
		});
		click(find(dialog, AbstractButton.class, b -> "Run Test".equals(b.getToolTipText())));
		AbstractButton showFirstFailure = find(dialog, AbstractButton.class, b -> "Show First Failure occurrence".equals(b.getToolTipText()));
		// The button becomes enabled only when a failure exists.
		waitFor(() -> showFirstFailure.isEnabled());
		click(showFirstFailure);
		// The selection moves to the failed assert; its parent node is the test case.
		waitFor(() -> tests.getSelectionPath().getLastPathComponent().getClass().getSimpleName().equals("Assert"));
		assertEquals("wrong", String.valueOf(invoke(tests.getSelectionPath().getParentPath().getLastPathComponent(), "getName")));
		onEdt(() -> invoke(invoke(results, "getInstance"), "closeWindow"));
	}

	@Test
	public void aNormalRuleGivenAnotherHeadInHeadPropertiesKeepsItsBody() throws Exception {
		Class<?> file = ide.loadClass("it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport");
		// Model and controller are built with a null storage support.
		Object model = ide.loadClass("it.cynotro.mat.aspide.closed.visual.model.VisualModel").getConstructor(file).newInstance((Object) null);
		Object controller = ide.loadClass("it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController").getConstructor(file).newInstance((Object) null);
		Object program = invoke(model, "getProgram");
		Object rule = invoke(program, "newRuleAsNormalEntity", "a");
		// The body b is inserted into rule a, giving a :- b.
		invoke(program, "insertSubEntity", rule, ide.loadClass("it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity").getConstructor(String.class).newInstance("b"));
		// Head Properties of "a :- b.": remove the head a, insert c, OK
		later(controller, "manageRuleHeadProperties", model, rule);
		Window dialog = window("New Disjunctive Rule");
		onEdt(() -> {
			List<JList<?>> lists = new ArrayList<JList<?>>();
			// The predicate adds each list and returns false, so find visits every JList in tree
			// order and collects them all; the second one holds the head.
			find(dialog, JList.class, l -> !lists.add(l));
			lists.get(1).setSelectedIndex(0);
			return null;
		});
		AbstractButton remove = button(dialog, "Remove"), insert = button(dialog, "Insert");
		onEdt(() -> {
			remove.doClick();
			find(dialog, JTextField.class, t -> true).setText("c");
			insert.doClick();
			return null;
		});
		click(button(dialog, "OK"));
		// The dialog closes only after OK is handled.
		waitFor(() -> !dialog.isShowing());
		List<?> rules = onEdt(() -> (List<?>) invoke(program, "getComposedEntities"));
		assertEquals(1, rules.size());
		assertEquals("c", invoke(rules.get(0), "getName"));
		// The head is now c, and the body b is kept.
		assertEquals("b", invoke(((List<?>) invoke(rules.get(0), "getSubEntities", false)).get(0), "getName"));
	}

	@Test
	public void aPlainFileOpensWithItsTextAndIsSaved() throws Exception {
		Object controller = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.controller.GuiController"), "getInstance");
		onEdt(() -> invoke(controller, "addNewProject", "plain"));
		File notes = new File((String) invoke(invoke(workspace(), "getProject", "plain"), "getAbsolutePath"), "notes.txt");
		Files.write(notes.toPath(), "hello notes".getBytes());
		Object manager = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getInstance");
		later(manager, "openFile", notes, 0, false);
		JFrame frame = mainWindow();
		AtomicReference<JEditorPane> editor = new AtomicReference<JEditorPane>();
		waitFor(() -> {
			editor.set(find(frame, JEditorPane.class, p -> p.getText().startsWith("hello notes")));
			return editor.get() != null;
		});
		onEdt(() -> {
			editor.get().setText("hello notes, edited");
			// save goes through the invocator with the editor as argument, as a menu save does.
			return invoke(invoke(manager, "getGuiInvocator"), "save", editor.get());
		});
		// trim allows a line end added by the save.
		assertEquals("hello notes, edited", new String(Files.readAllBytes(notes.toPath())).trim());
	}

	/** A project is disabled while a file from outside the workspace is open, as the debugger opens one. */
	@Test
	public void aProjectIsDisabledWhileAFileOutsideTheWorkspaceIsOpen() throws Exception {
		Object controller = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.controller.GuiController"), "getInstance");
		onEdt(() -> invoke(controller, "addNewProject", "closing"));
		Object project = invoke(workspace(), "getProject", "closing");
		File outside = new File(base, "outside.txt");
		Files.write(outside.toPath(), "outside notes".getBytes());
		Object manager = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getInstance");
		Map<?, ?> views = (Map<?, ?>) invoke(invoke(manager, "getGuiInvocator"), "getViewFileMap");
		// Line -1 is passed, as in the other opens of outside files; the view map is keyed by the
		// File.
		onEdt(() -> invoke(manager, "openFile", outside, -1, false));
		waitFor(() -> views.containsKey(outside));
		onEdt(() -> invoke(controller, "disableProject", project));
		// The project is disabled even while the outside file is open.
		assertFalse((Boolean) invoke(project, "isEnabled"));
	}

	/** A plugin's simple editor view writes back the text it loaded, as it was in the file. */
	@Test
	public void aSimpleEditorViewSavesTheFileAsItLoadedIt() throws Exception {
		File file = new File(base, "accents.txt");
		// The text has accented letters, so it must be read and written as UTF-8.
		String text = "perch\u00e9 :- gi\u00e0.\n";
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		Object view = ide.loadClass("it.cynotro.mat.aspide.lgpl.plugin.defaultElements.SimpleEditorView").getConstructor().newInstance();
		// The proxy answers getAbsolutePath with the file's path and null for every other method.
		Object handler = Proxy.newProxyInstance(ide, new Class<?>[] { ide.loadClass("it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler") },
				(proxy, method, args) -> "getAbsolutePath".equals(method.getName()) ? file.getPath() : null);
		onEdt(() -> invoke(view, "setInputStorageHandler", handler));
		onEdt(() -> invoke(view, "save"));
		// The saved bytes, read as UTF-8, must equal the original text.
		assertEquals(text, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	/** An error on line 2 of an open file selects that line's text. */
	@Test
	public void anErrorLineIsSelectedInTheOpenFile() throws Exception {
		Object controller = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.controller.GuiController"), "getInstance");
		onEdt(() -> invoke(controller, "addNewProject", "lines"));
		File rules = new File((String) invoke(invoke(workspace(), "getProject", "lines"), "getAbsolutePath"), "rules.txt");
		Files.write(rules.toPath(), "a.\nb :- c.\nc.\n".getBytes());
		Object manager = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getInstance");
		later(manager, "openFile", rules, 0, false);
		JFrame frame = mainWindow();
		AtomicReference<JEditorPane> editor = new AtomicReference<JEditorPane>();
		waitFor(() -> {
			editor.set(find(frame, JEditorPane.class, p -> p.getText().startsWith("a.\nb :- c.")));
			return editor.get() != null;
		});
		onEdt(() -> invoke(editor.get(), "selectError", 2));
		waitFor(() -> editor.get().getSelectionEnd() > 0);
		assertEquals("b :- c.", onEdt(() -> editor.get().getSelectedText()));
	}

	/** A datatype set in the visual TYP editor on a CREATE whose MAPTO has no types is saved. */
	@Test
	public void aDatatypeSetInTheVisualTypEditorIsSavedForACreateWithoutTypes() throws Exception {
		Object controller = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.controller.GuiController"), "getInstance");
		onEdt(() -> invoke(controller, "addNewProject", "typs"));
		Object project = invoke(workspace(), "getProject", "typs");
		onEdt(() -> invoke(controller, "createNewTYPFile", project, "/defs.typ"));
		File typ = new File((String) invoke(project, "getAbsolutePath"), "defs.typ");
		// The MAPTO of the CREATE lists no types.
		Files.write(typ.toPath(), "USEDB db:user:pass.\nCREATE reachable(X,Y)\nMAPTO reachable.".getBytes());
		later(controller, "openTYPVisual", invoke(project, "getStorageSupportByAbsolutePath", typ.getPath()), -1);
		JFrame frame = mainWindow();
		AtomicReference<Component> editor = new AtomicReference<Component>();
		waitFor(() -> {
			editor.set(find(frame, Component.class, c -> c.getClass().getSimpleName().equals("VisualEditorTYP")));
			return editor.get() != null;
		});
		JTable table = onEdt(() -> {
			// The list with one entry is the single CREATE. Selecting it fills the table with one
			// row per argument, X and Y.
			find((Container) editor.get(), JList.class, l -> l.getModel().getSize() == 1).setSelectedIndex(0);
			return find((Container) editor.get(), JTable.class, t -> t.getRowCount() == 2);
		});
		onEdt(() -> {
			// Only the second argument is given INTEGER; the first is saved as VARCHAR.
			table.setValueAt("INTEGER", 1, 1);
			return invoke(invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getGuiInvocator"), "save", editor.get());
		});
		String saved = new String(Files.readAllBytes(typ.toPath())).trim();
		// Text before CREATE, the USEDB line, is skipped in the comparison.
		assertEquals("CREATE reachable(X,Y)\nMAPTO reachable(VARCHAR,INTEGER).", saved.substring(saved.indexOf("CREATE")));
	}

	@Test
	public void helpShowsAboutManualAndUserInformation() throws Exception {
		click(menuItem("Help", "About"));
		Window about = window("About");
		about.dispose();
		click(menuItem("Help", "Manual"));
		JFrame frame = mainWindow();
		// The manual is an HTML page containing the word Overview.
		waitFor(() -> find(frame, JEditorPane.class, p -> p.getContentType().contains("html") && p.getText().contains("Overview")) != null);
		click(menuItem("Help", "Change user information"));
		Window info = window("Registration");
		// The first field shows the name typed at registration.
		assertEquals("Ada Tester", find(info, JTextField.class, t -> true).getText());
		info.dispose();
	}

	@Test
	public void helpSendsASuggestion() throws Exception {
		click(menuItem("Help", "Send Suggestion..."));
		Window suggestion = window("Send Suggestion");
		onEdt(() -> {
			find(suggestion, JTextArea.class, t -> true).setText("A dark theme, please.");
			return null;
		});
		// The suggestion is sent to the local server set in the suggestion URL property.
		click(button(suggestion, "Send"));
		click(button(window("Sending Done"), "OK"));
	}

	@Test
	public void helpGetsThePluginSdkIntoTheChosenFolder() throws Exception {
		// the kit as the build lays it out beside the IDE's jar
		FileUtils.copyDirectory(new File("target/application/aspide/sdkPlugin"), new File(app, "sdkPlugin"));
		File folder = new File(base, "sdk");
		folder.mkdirs();
		click(menuItem("Help", "Plugin SDK..."));
		Window sdk = window("Get SDK");
		type(sdk, 0, folder.getPath());
		click(button(sdk, "Get SDK"));
		click(button(window("SDK got successfully"), "OK"));
		// The kit jar is copied into the chosen folder.
		assertTrue(new File(folder, "aspidePluginKit-1.4.jar").isFile());
	}

	@Test
	public void managePluginsOffersNoDisableOrDeleteForTheBuiltIns() throws Exception {
		click(menuItem("File", "Manage Plugins..."));
		Window preferences = window("Preferences");
		AbstractButton disable = button(preferences, "Disable"), delete = button(preferences, "Delete");
		// Each built-in plugin's row is selected in turn, and neither Disable nor Delete may be
		// enabled for it.
		for (String builtIn : new String[] { "DLV-EE", "DLV-ME Android" }) {
			onEdt(() -> {
				JTable table = find(preferences, JTable.class, t -> t.getColumnName(0).equals("Plug-in Name"));
				for (int row = 0; row < table.getRowCount(); row++)
					if (builtIn.equals(table.getValueAt(row, 0)))
						table.setRowSelectionInterval(row, row);
				return null;
			});
			assertFalse(builtIn, onEdt(() -> disable.isEnabled() || delete.isEnabled()));
		}
		preferences.dispose();
	}

	@Test
	public void managePluginsTakesAClearedSelection() throws Exception {
		click(menuItem("File", "Manage Plugins..."));
		Window preferences = window("Preferences");
		onEdt(() -> {
			JTable table = find(preferences, JTable.class, t -> t.getColumnName(0).equals("Plug-in Name"));
			table.setRowSelectionInterval(0, 0);
			// as after deleting the selected plugin
			table.clearSelection();
			return null;
		});
		preferences.dispose();
	}

	@Test
	public void theQuestionAfterPluginChangesAsksToRestart() throws Exception {
		// The question text is looked up by its key.
		String question = (String) invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getText", "CONFIRM_DIALOG_ASK_CLOSE_FOR_PLUGIN");
		assertTrue(question, question.startsWith("The plugins were changed. Restart now"));
	}

	@Test
	public void lightModeOpensTheGivenFileInTheDefaultProject() throws Exception {
		File file = new File(base, "light.dl");
		Files.write(file.toPath(), "a :- not b.".getBytes());
		Object invocator = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getGuiInvocator");
		// Posted without waiting. Light mode opens a temporary workspace in the application folder
		// and puts the file into its default project.
		later(invocator, "loadLightWorkspace", Arrays.asList(file.getPath()));
		waitFor(() -> new File(app, ".[temporary_workspace]").getPath().equals(invoke(workspace(), "getPath")));
		Object project = invoke(workspace(), "getProject", "[Default Project]");
		assertNotNull(invoke(project, "getStorageSupportByAbsolutePath", invoke(project, "getAbsolutePath") + "/light.dl"));
		// Back to the main workspace.
		openWorkspace(new File(base, "workspace").getPath(), invocator);
	}

	@Test
	public void theProjectExplorerOpensAProjectHoldingOnlyAnAspCore2File() throws Exception {
		Object controller = invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.controller.GuiController"), "getInstance");
		onEdt(() -> invoke(controller, "addNewProject", "core2"));
		Object project = invoke(workspace(), "getProject", "core2");
		onEdt(() -> invoke(controller, "createNewAspCore2File", project, "/prog.asp"));
		Object panel = invoke(invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getInstance"), "getProjectExplorerPanel");
		TreeModel model = onEdt(() -> find((Container) panel, JTree.class, t -> true).getModel());
		// The project node must have children: exactly one, the new file.
		assertFalse(onEdt(() -> model.isLeaf(project)));
		assertEquals(1, (int) onEdt(() -> model.getChildCount(project)));
	}

	// ---- the IDE's objects (they live in the IDE's class loader) and its windows

	static Object workspace() throws Exception {
		return invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface"), "getWorkspace");
	}

	/** Selects the file of that name in the workspace explorer's tree (null: none). */
	static void select(String name) throws Exception {
		// The tree searched is the workspace explorer's.
		Object panel = invoke(invoke(ide.loadClass("it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager"), "getInstance"), "getWorkspaceExplorerPanel");
		onEdt(() -> {
			JTree tree = find((Container) panel, JTree.class, t -> true);
			// With a null name pathTo finds nothing, and a null path clears the tree's selection.
			tree.setSelectionPath(pathTo(tree.getModel(), new TreePath(tree.getModel().getRoot()), name));
			return null;
		});
	}

	/**
	 * Searches depth first and returns the first File node with that name, or null. It descends
	 * only into nodes that are not files, and into directories.
	 */
	static TreePath pathTo(TreeModel model, TreePath path, String name) {
		Object node = path.getLastPathComponent();
		if (node instanceof File && ((File) node).getName().equals(name))
			return path;
		if (!(node instanceof File) || ((File) node).isDirectory())
			for (int i = 0; i < model.getChildCount(node); i++) {
				TreePath found = pathTo(model, path.pathByAddingChild(model.getChild(node, i)), name);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Calls the public method of that name and number of arguments, on an object or a class. */
	static Object invoke(Object target, String name, Object... args) throws Exception {
		// A Class target means a static call with no receiver; otherwise the object's public
		// methods are searched.
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		// Methods match by name and argument count only. An IllegalArgumentException from
		// mismatched argument types moves on to the next overload, and NoSuchMethodException is
		// thrown when none fits.
		for (Method m : type.getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length)
				try {
					return m.invoke(target instanceof Class ? null : target, args);
				} catch (IllegalArgumentException e) {
				}
		throw new NoSuchMethodException(name);
	}

	/** Calls the method on the EDT without waiting, as a menu does, for calls that open a modal dialog. */
	static void later(Object target, String name, Object... args) {
		// Nobody waits for the result, so a failure is only printed.
		SwingUtilities.invokeLater(() -> {
			try {
				invoke(target, name, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Runs the call on the event thread and waits. It must not be called from the event thread
	 * itself, since invokeAndWait refuses that.
	 */
	static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<Object> result = new AtomicReference<Object>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				// The call's exception is carried back and rethrown on the calling thread.
				result.set(e);
			}
		});
		if (result.get() instanceof Exception)
			throw (Exception) result.get();
		@SuppressWarnings("unchecked")
		T t = (T) result.get();
		return t;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 300 tries 100 ms apart give about 30 seconds. The condition runs on the event thread, so
		// Swing state is read there.
		for (int i = 0; i < 300; i++) {
			if (onEdt(condition))
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	static Window window(String title) throws Exception {
		AtomicReference<Window> found = new AtomicReference<Window>();
		waitFor(() -> {
			// The last matching showing window wins. A title matches when it contains the text, so
			// "Run." finds a longer title. Windows that are neither Frame nor Dialog are skipped.
			for (Window w : Window.getWindows()) {
				String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
				if (w.isShowing() && t != null && t.contains(title))
					found.set(w);
			}
			return found.get() != null;
		});
		return found.get();
	}

	static JFrame mainWindow() throws Exception {
		AtomicReference<JFrame> found = new AtomicReference<JFrame>();
		waitFor(() -> {
			// The main window is taken to be a showing JFrame with a menu bar.
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JFrame && ((JFrame) w).getJMenuBar() != null)
					found.set((JFrame) w);
			return found.get() != null;
		});
		return found.get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container container, Class<T> type, java.util.function.Predicate<T> test) {
		// A JMenu keeps its items in its popup, so its menu components are searched instead of its
		// children. The search goes depth first and returns the first match.
		for (Component c : container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents()) {
			if (type.isInstance(c) && test.test((T) c))
				return (T) c;
			if (c instanceof Container) {
				T inner = find((Container) c, type, test);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	static AbstractButton button(Window window, String text) throws Exception {
		AtomicReference<AbstractButton> found = new AtomicReference<AbstractButton>();
		waitFor(() -> {
			// The button's text must match exactly; waiting covers buttons that appear late.
			found.set(find(window, AbstractButton.class, b -> text.equals(b.getText())));
			return found.get() != null;
		});
		return found.get();
	}

	static JMenuItem menuItem(String menu, String item) throws Exception {
		JMenuBar bar = mainWindow().getJMenuBar();
		JMenu m = find(bar, JMenu.class, x -> menu.equals(x.getText()));
		// Returns null when the menu has no item with that text.
		return find(m, JMenuItem.class, x -> item.equals(x.getText()));
	}

	/** Clicks later on the event thread: the click may open a modal dialog. */
	static void click(AbstractButton button) {
		// Posted with invokeLater, so the test thread goes on even if the click opens a modal
		// dialog.
		SwingUtilities.invokeLater(button::doClick);
	}

	static void type(Window window, int index, String text) throws Exception {
		onEdt(() -> {
			List<JTextField> fields = new ArrayList<JTextField>();
			// The predicate adds each field and returns false, so find walks all text fields in
			// tree order. index then picks one by position.
			find(window, JTextField.class, f -> !fields.add(f));
			fields.get(index).setText(text);
			return null;
		});
	}
}
