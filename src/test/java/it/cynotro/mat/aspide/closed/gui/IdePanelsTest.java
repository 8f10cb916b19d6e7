package it.cynotro.mat.aspide.closed.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.gpl.gui.GuiManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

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

	static File base = new File("target/ide-panels").getAbsoluteFile();
	static String userHome = System.getProperty("user.home");

	@BeforeClass
	public static void manager() throws Exception {
		FileUtils.deleteDirectory(base);
		File app = new File(base, "application/aspide");
		FileUtils.copyDirectory(new File("src/main/app"), app);
		new File(base, "home").mkdirs();
		System.setProperty("user.home", new File(base, "home").getPath());
		GuiInvocator invocator = new GuiInvocator();
		set("executablePath", app.getPath());
		set("guiInvocator", invocator);
		Constructor<GuiManager> constructor = GuiManager.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		set("guiManagerInstance", constructor.newInstance());
		set("textGUI", invocator.initializeText());
		set("imagesIcons", invocator.initializeImageIcons());
	}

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
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				home.newLFolderLabel.dispatchEvent(new MouseEvent(home.newLFolderLabel, MouseEvent.MOUSE_RELEASED,
						0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			}
		});
		JDialog shown = null;
		for (int i = 0; i < 100 && shown == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing())
					shown = (JDialog) window;
		}
		assertTrue(String.valueOf(shown), shown instanceof NewFolderDialog);
		shown.dispose();
	}
}
