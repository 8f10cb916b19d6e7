/*
 * Builds, once for the whole class, the state that the IDE's start would create, without opening
 * the main window. It copies src/main/app under target/ide-panels, points user.home at an empty
 * folder there, and writes GuiAbstractManager's static fields by reflection. The tests then run
 * against that shared setup: editor preference defaults, the home panel's new-folder link, and a
 * run to a registered output plugin whose solver cannot start. Tests that need a workspace
 * initialize their own folder under the same base. user.home is put back after the last test.
 */
package it.cynotro.mat.aspide.closed.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.closed.plugin.PluginManager.PluginState;
import it.cynotro.mat.aspide.closed.plugin.PluginSupport;
import it.cynotro.mat.aspide.gpl.gui.GuiManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ConsoleView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.DLVOutput;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.OutputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.SolverOutput;
import it.cynotro.mat.wrapper.DLVInvocationHandler;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Panels of the IDE built on the installed application folder, with the manager the IDE makes at
 * start but without its main window.
 */
public class IdePanelsTest {

	/**
	 * Every file the tests create sits under this folder, which manager() deletes and rebuilds
	 * before any test runs.
	 */
	static File base = new File("target/ide-panels").getAbsoluteFile();
	static String userHome = System.getProperty("user.home");

	@BeforeClass
	public static void manager() throws Exception {
		// Deleting first means no workspace or preferences from an earlier run leak into this one.
		FileUtils.deleteDirectory(base);
		File app = new File(base, "application/aspide");
		FileUtils.copyDirectory(new File("src/main/app"), app);
		new File(base, "home").mkdirs();
		// Code that reads user.home during the tests sees this empty folder; the original value is
		// saved in userHome and restored in restoreHome.
		System.setProperty("user.home", new File(base, "home").getPath());
		GuiInvocator invocator = new GuiInvocator();
		set("executablePath", app.getPath());
		set("guiInvocator", invocator);
		// getDeclaredConstructor together with setAccessible allows the test to call the
		// constructor even if it is not public.
		Constructor<GuiManager> constructor = GuiManager.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		set("guiManagerInstance", constructor.newInstance());
		set("textGUI", invocator.initializeText());
		set("imagesIcons", invocator.initializeImageIcons());
	}

	/**
	 * Writes a static field of GuiAbstractManager; the null target is accepted only because the
	 * fields are static, and a wrong name throws NoSuchFieldException.
	 */
	static void set(String name, Object value) throws Exception {
		Field field = GuiAbstractManager.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@AfterClass
	public static void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	@Test
	public void resetRestoresTheDefaultColoursOfBothEditorPreferences() throws Exception {
		DLVPreferencesPanel dlv = new DLVPreferencesPanel(null);
		dlv.sourceFontColor = "0x123456";
		// A changed colour must come back to the panel's default; both panels are checked because
		// each keeps its own colour fields.
		dlv.restoreDefaultSettings();
		assertEquals("0x646886", dlv.sourceFontColor);
		DefaultEditorPreferencesPanel editor = new DefaultEditorPreferencesPanel(null);
		editor.defaultEditorNumberFontColor = "0x123456";
		editor.restoreDefaultSettings();
		assertEquals("0x999933", editor.defaultEditorNumberFontColor);
	}

	@Test
	public void newFolderOnTheHomePanelOpensTheFolderDialog() throws Exception {
		Workspace.getWorkspace().inizializeWorkspace(new File(base, "ws").getPath());
		final HomePanel home = new HomePanel();
		// The mouse release is dispatched on the event thread, as a real click would be, while the
		// test thread stays free to look for the dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				home.newLFolderLabel.dispatchEvent(new MouseEvent(home.newLFolderLabel, MouseEvent.MOUSE_RELEASED,
						0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			}
		});
		JDialog shown = null;
		// Checks every 100 ms for up to 10 s; if several dialogs are showing, the last one in
		// Window.getWindows() is kept.
		for (int i = 0; i < 100 && shown == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing())
					shown = (JDialog) window;
		}
		// String.valueOf puts the dialog that was found, or "null", into the failure message.
		assertTrue(String.valueOf(shown), shown instanceof NewFolderDialog);
		shown.dispose();
	}

	/** An output plugin that only takes the solver's models, with no console view. */
	public static class ModelsOutput implements OutputPlugin {
		public SolverOutput getSolverOutput() {
			return null;
		}

		public ConsoleView getConsoleView() {
			return null;
		}

		/**
		 * Gives the run an output with no invocation handlers and nothing to process, so only the
		 * solver start itself is exercised.
		 */
		public DLVOutput getDLVOutput() {
			return new DLVOutput() {
				public List<DLVInvocationHandler> getHandlers() {
					return new ArrayList<DLVInvocationHandler>();
				}

				public void process() {
				}

				public void notifySolverExecutionFinished() {
				}
			};
		}

		public void kill() {
		}
	}

	@Test(expected = IOException.class)
	public void runToAnOutputPluginWhoseSolverCannotStartFails() throws Exception {
		Workspace.getWorkspace().inizializeWorkspace(new File(base, "ws-run").getPath());
		GuiController.getInstance().addNewProject("r");
		ProjectInterface p = Workspace.getWorkspace().getProject("r");
		GuiController.getInstance().createNewDLVFile(p, "/a.dl");
		PluginSupport output = new PluginSupport();
		output.setName("Models Output");
		output.setPluginClass(ModelsOutput.class);
		output.setState(PluginState.BUILT_IN);
		// Adding the plugin to this pack under the name "Models Output" is what allows
		// setOutputType below to select it by name.
		PluginManager.getInstance().getPluginPack("ASP for Smart Device").addPlugin(output);
		File solver = new File(base, "not-executable-dlv");
		// An empty new file, which cannot start as a solver program; the expected IOException
		// comes from that failed start.
		solver.createNewFile();
		RunConfigurationMemorySupport run = (RunConfigurationMemorySupport) p.getDefaultRunConfiguration();
		// The DLV file created in the project is listed as the configuration's input, so the run
		// has a program to hand to the solver.
		run.addFile(p.getAbsolutePath() + "/a.dl", null);
		run.setExecutablePath(solver.getPath());
		run.setOutputType("Models Output");
		// as the Run button of the run configuration panel does; its caller shows what it throws
		GuiAbstractManager.getInstance().getGuiInvocator().executeConfiguration(run);
	}
}
