/*
 * Runs the IDE's windowless jobs against a fresh copy of the installed application folder under
 * target/ide-jobs, with user.home pointed at a scratch home inside it. The class setup copies
 * src/main/app, redirects user.home and sets two static fields of GuiAbstractManager by reflection
 * before any test runs. The helpers then drive the Workspace and GuiController singletons, so each
 * test works on whatever workspace was initialised last. Tests that rewrite the settings file
 * restore it in finally blocks, because a fresh GuiSetting in any later test reads that same file.
 */
package it.cynotro.mat.aspide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.WorkflowFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.gpl.gui.GuiManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiSettingInterface;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The IDE's jobs that need no window, through the calls its dialogs make once the user confirms
 * them, on the application folder as installed (setting/ and images/ beside the IDE). The jobs that
 * need the GUI are in IdeStartGuiTest.
 */
public class IdeWorkspaceJobsTest {

	/**
	 * Resolved once against the working directory, so every test and every reload uses the same
	 * absolute root.
	 */
	static File base = new File("target/ide-jobs").getAbsoluteFile();
	/**
	 * Captured at class load, before installedFolders replaces it, so restoreHome can put the real
	 * value back.
	 */
	static String userHome = System.getProperty("user.home");

	@BeforeClass
	public static void installedFolders() throws Exception {
		// Deleting first gives each run a fresh copy; workspaces or settings left by an earlier
		// run would otherwise change the results.
		FileUtils.deleteDirectory(base);
		File app = new File(base, "application/aspide");
		FileUtils.copyDirectory(new File("src/main/app"), app);
		new File(base, "home").mkdirs();
		// The default workspace path is derived from user.home, as the older-settings test
		// expects, so it must point at the scratch home.
		System.setProperty("user.home", new File(base, "home").getPath());
		// what GuiManager.main sets before the GUI starts: the folder of the IDE's classes and the invocator
		Field executablePath = GuiAbstractManager.class.getDeclaredField("executablePath");
		executablePath.setAccessible(true);
		// The target is null because the field is static; setAccessible lets the test write it
		// even when it is not public.
		executablePath.set(null, app.getPath());
		Field guiInvocator = GuiAbstractManager.class.getDeclaredField("guiInvocator");
		guiInvocator.setAccessible(true);
		guiInvocator.set(null, new GuiInvocator());
	}

	@AfterClass
	public static void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	/**
	 * Initialises the shared Workspace singleton on base/name; on a folder that already exists
	 * this reopens it with its projects.
	 */
	static File workspace(String name) throws Exception {
		File folder = new File(base, name);
		Workspace.getWorkspace().inizializeWorkspace(folder.getPath());
		return folder;
	}

	/**
	 * Adds the project the way the new-project dialog does, then looks it up in the current
	 * workspace, so a workspace must be initialised first.
	 */
	static ProjectInterface project(String name) throws Exception {
		GuiController.getInstance().addNewProject(name);
		return WorkspaceInterface.getWorkspace().getProject(name);
	}

	@Test
	public void versionOptionPrintsTheVersion() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The finally block restores System.out even if main throws, so later tests still print
		// normally.
		System.setOut(new PrintStream(printed));
		try {
			GuiManager.main(new String[] { "-version" });
		} finally {
			System.setOut(out);
		}
		assertEquals("1.47", printed.toString().trim());
	}

	@Test
	public void newWorkspaceThenAnotherThenTheExistingOneAgain() throws Exception {
		File first = workspace("ws-first");
		assertTrue(new File(first, ".visualaspworkspace").isFile());
		project("demo");
		workspace("ws-second");
		// Switching to another folder must drop the projects of the previous workspace.
		assertTrue(WorkspaceInterface.getWorkspace().getProjectList().isEmpty());
		workspace("ws-first");
		assertNotNull(WorkspaceInterface.getWorkspace().getProject("demo"));
	}

	@Test(expected = CreationFolderException.class)
	public void emptyWorkspacePathIsRefused() throws Exception {
		Workspace.getWorkspace().inizializeWorkspace("");
	}

	@Test
	public void newProjectProgramFileAndFolderStayAfterReloading() throws Exception {
		workspace("ws-new");
		ProjectInterface p = project("p");
		// The file name is given relative to the project with a leading slash; the lookup below
		// uses project path + "/prog.dl".
		GuiController.getInstance().createNewDLVFile(p, "/prog.dl");
		GuiController.getInstance().createFolder(new File(p.getAbsolutePath()), "lib");
		// Reinitialising the same folder reloads it, so the assertions check what was persisted
		// rather than what is held in memory.
		workspace("ws-new");
		p = WorkspaceInterface.getWorkspace().getProject("p");
		assertTrue(p.getStorageSupportByAbsolutePath(p.getAbsolutePath() + "/prog.dl") instanceof DLVFile);
		assertTrue(new File(p.getAbsolutePath(), "lib").isDirectory());
	}

	@Test
	public void solverPathAndSolversSetAreKeptForTheNextStart() throws Exception {
		String solver = new File("stubs/solver/dlv").getAbsolutePath();
		GuiSetting setting = new GuiSetting();
		setting.setExecutableSolverPath("DLV", solver);
		// Preferences and settings are saved by separate calls, and a fresh GuiSetting must see
		// the values from both.
		setting.savePreferencesSettings();
		setting.setSolversSet(true);
		setting.saveSettings();
		GuiSetting next = new GuiSetting();
		assertEquals(solver, next.getExecutableSolverPath("DLV"));
		assertTrue(next.isSolversSet());
	}

	@Test
	public void aChosenLanguageStaysWhenTheSettingsAreSavedAgainAfterTheNextStart() throws Exception {
		File italian = new File(GuiSettingInterface.LANGUAGE_FILES_DIRECTORY, ".ITALIAN");
		// Copying the English file under the new name gives the chosen language a file to load.
		FileUtils.copyFile(new File("src/main/app/setting/languageFiles/.ENGLISH"), italian);
		GuiSetting setting = new GuiSetting();
		try {
			setting.setLanguageFile(".ITALIAN");
			setting.saveSettings();
			GuiSetting next = new GuiSetting();
			assertEquals(".ITALIAN", next.getLanguageFileName());
			// Saving again from an instance that only read the file checks that loading keeps the
			// language instead of resetting it.
			next.setSolversSet(true);
			next.saveSettings();
			assertEquals(".ITALIAN", new GuiSetting().getLanguageFileName());
		} finally {
			// Restores English and removes the copy so later tests start from the installed
			// language.
			setting.setLanguageFile(".ENGLISH");
			setting.saveSettings();
			italian.delete();
		}
	}

	@Test
	public void settingsWithoutRecentWorkspacesAreReadWithTheDefaultWorkspace() throws Exception {
		File file = new File(new GuiSetting().getFileSetting());
		String saved = FileUtils.readFileToString(file, "UTF-8");
		try {
			FileUtils.writeStringToFile(file, "<settings><languageFile filename=\".ENGLISH\" />"
					+ "<solversSet>true</solversSet></settings>", "UTF-8");
			GuiSetting older = new GuiSetting();
			assertTrue(older.isSolversSet());
			// With user.home at .../target/ide-jobs/home, the first recent workspace must be
			// .../target/ide-jobs/home/ASPIDE-Workspace.
			assertEquals(System.getProperty("user.home") + "/ASPIDE-Workspace", older.getRecentWorkspace().get(0));
		} finally {
			FileUtils.writeStringToFile(file, saved, "UTF-8");
		}
	}

	@Test
	public void aWorkflowFileHoldingOtherXmlOpensAsNoWorkflow() throws Exception {
		workspace("ws-flow");
		WorkflowFile flow = (WorkflowFile) GuiController.getInstance().createNewWorkflowFile(project("f"), "/flow.wf");
		// Replaces the new file's content with a bare workflow element; getWorkflow is expected to
		// give null rather than throw.
		FileUtils.writeStringToFile(new File(flow.getAbsolutePath()), "<workflow/>", "UTF-8");
		assertNull(flow.getWorkflow());
	}
}
