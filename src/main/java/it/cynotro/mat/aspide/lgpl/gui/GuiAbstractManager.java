/*
 * Gives other libraries one process-wide access point to the GUI. Static fields hold shared state:
 * the current manager instance, the invocator, the text and icon maps, the initialized flag, the
 * executable path and the panel colour. The abstract methods declare everything a concrete manager
 * must do, from opening files and tabs to menus, dialogs, editing commands and error reporting.
 * Apart from their defaults and the lazily created panel colour, no static fields are assigned in
 * this class, so the static getters return whatever other code stored, and before that return null
 * or throw NullPointerException.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Classe che serve per permettere a libreria varie di comunicare con l'interfaccia grafica.
 */
public abstract class GuiAbstractManager {

	/**
	 * MODALITY is public, static and not final, so any code can change it; it starts at
	 * MODALITY_NORMAL (0).
	 */
	public static int MODALITY_NORMAL = 0;
	public static int MODALITY_LIGHT = 1;
	public static int MODALITY = MODALITY_NORMAL;
	public static final int MAX_EFFICIENCY_BYTES = 120000;

	protected static Color panelsColor;

	/**
	 * Instance dell'oggetto che gestisce l'interfaccia grafica.
	 */
	protected static GuiAbstractManager guiManagerInstance = null;
	protected static GuiInvocatorInterface guiInvocator;

	/**
	 * HashMap contenente tutte le stringhe usate nella parte grafica del programma, per identificativo.
	 */
	protected static HashMap<String, String> textGUI;
	/**
	 * HashMap contenente tutte le icone usate nella parte grafica del programma, per identificativo.
	 */
	protected static HashMap<String, ImageIcon> imagesIcons;

	protected static boolean initialized = false;
	protected static String executablePath;

	/**
	 * Restituisce l'istanza corrente di {@link GuiAbstractManager}.
	 */
	public static GuiAbstractManager getInstance() {
		return guiManagerInstance;
	}


	/**
	 * This is an instance method, but it reads the static invocator and returns whatever toolbar
	 * the invocator supplies.
	 */
	public JToolBar createEditorToolbar() {
		return guiInvocator.getEditorToolbar();
	}

	/**
	 * Restituisce l'icona relativa al nome passato in input, o un'icona vuota se non esiste.
	 */
	public static ImageIcon getIcon(String nomeIcona) {
		// Looks the name up in the shared map. A missing name yields a fresh empty ImageIcon,
		// never null, while a map that was never assigned throws NullPointerException.
		ImageIcon icona = imagesIcons.get(nomeIcona);
		if (icona == null) {
			icona = new ImageIcon();
		}
		return icona;
	}

	/**
	 * Restituisce il testo relative al nome passatao in input.
	 */
	public static String getText(String nomeStringa) {
		// Unlike getIcon, a missing key returns null rather than a placeholder.
		return textGUI.get(nomeStringa);
	}

	/**
	 * Restituisce l'invocatore.
	 */
	public static GuiInvocatorInterface getGuiInvocator() {
		return guiInvocator;
	}


	public static String getExecutablePath() {
		return executablePath;
	}

	public static Color getPanelsColor() {
		// Created as light grey (226, 226, 226) on the first call and reused afterwards; a colour
		// that other code stored earlier is kept.
		if (panelsColor == null) {
			panelsColor = new Color(226, 226, 226);
		}
		return panelsColor;
	}

	public static String colorToHex(Color color) {
		// Masks off the alpha byte and prints the RGB part in lowercase hex without padding.
		// Color(226,226,226) has getRGB 0xFFE2E2E2, which masks to 0xE2E2E2 and gives "0xe2e2e2",
		// while pure blue gives "0xff" because leading zeros are dropped.
		return "0x" + Integer.toHexString(color.getRGB() & 0x00ffffff);
	}

	public abstract void createCustomDock();

	public static boolean isInitialized() {
		return initialized;
	}

	public abstract GuiSettingInterface getSetting();

	/**
	 * CommandsDialog uses this frame to position itself, and setAppOnTop uses it to raise the
	 * window.
	 */
	public abstract JFrame getMasterFrame();

	public abstract void renameView(File oldName, String newName);

	/**
	 * AboutDialog calls this with focused set to false when the licence text cannot be read.
	 */
	public abstract void showGenericExceptionMessage(String message,
			Exception e, boolean focused);

	public abstract void showGenericExceptionsMessage(String message,
			List<Exception> list, boolean focused);

	public abstract GuiComponent getCurrentGuiComponent();

	public abstract FileGuiSupport getCurrentGuiSupport();

	public abstract void openFile(File file, int tabIndex, boolean keepOldFocus);

	public abstract CustomDockInterface getCustomDock();

	public abstract void renameView(GuiComponent guiComponent, String newName);

	public abstract void save() throws Exception;

	public abstract void openFileInVisualProgramEditor(File file,
			int position, Object program, boolean b);

	public abstract void openASPFileInVisualEditor2(File file, int tabIndex,
			boolean keepOldFocus);

	public abstract void showFileNotFoundExceptionMessage(File file);

	public abstract ProjectInterface getCurrentProject();

	public abstract void showWrongSystemExceptionMessage(boolean windows);

	public abstract void updateFileGuiProgramSupports();

	public abstract boolean isOpenEditor(File file);

	public abstract void closeFileModifier(File currentFile);

	public abstract void removeProjectSupport(ProjectInterface project);

	public abstract void findNext();

	public abstract void find();

	public abstract void cut();

	public abstract void paste();

	public abstract void undo();

	public abstract void redo();

	public abstract void copy();

	public abstract void exportFile();

	public abstract void switchWorkspace();

	public abstract void showPreferenceDialog(Class<? extends Object> cl);

	public abstract void showRunConfiguration();

	public abstract void showNoFileToExecuteExceptionMessage();

	public abstract void showDebuggerDialog();

	public abstract void openProfiler(RunConfigurationInterface rc, int guiMode);

	public abstract void showTestSuite();

	public abstract void updateEditors();

	public abstract void selectLine(int trueRow);

	public abstract List<FileGuiSupport> getFileGuiSupportsLoaded();

	public abstract void showManual();

	public abstract void closeAllTab();

	public abstract void startGUI();

	public abstract void exportFile(File file);

	public abstract void showParseExceptionMessage(String parsingMessage,
			Exception e);

	public abstract ExplorerPanel getWorkspaceExplorerPanel();

	public abstract JPanel getView(File storagePath);

	public abstract GuiComponent getEditorInView(JPanel doParentView);

	public abstract void openError(StorageSupport mainStorage, GuiErrorDescriptor errorDescriptor);

	public abstract void setProjectExplorerSortMethod(SortMethod fileNameAz);

	public abstract SortMethod getProjectExplorerSortMethod();

	public abstract void setWorkspaceExplorerSortMethod(SortMethod fileNameAz);

	public abstract SortMethod getWorkspaceExplorerSortMethod();

	public abstract HashMap<? extends JPanel, GuiComponent> getViewGuiComponentMap();

	public abstract ProjectGuiSupportInterface getProjectGuiSupport(
			ProjectInterface project);

	public abstract ExplorerPanel getProjectExplorerPanel();

	public abstract void selectExpression(Object object);

	public abstract ProjectGuiSupportInterface getProjectGuiSupport(File file);

	public abstract ProjectGuiSupportInterface getProjectGuiSupport(
			StorageSupport storage);

	/**
	 * Called by the About box's Feedback button.
	 */
	public abstract void showSuggestionDialog();

	public abstract JMenu createFileMenu();

	public abstract JMenu createEditMenu();

	public abstract JMenu createProgramMenu();

	public abstract JMenu createProfilerCommandsMenu();

	public abstract JMenu createExecuteProgramMenu();

	public abstract JMenu createMenuHelp();

	public abstract JPanel getErrorExplorerPanel();

	public abstract JPanel getHomePanel();

	public abstract JPanel getTemplatesPanel();

	public abstract void closingWindow(Object tab, boolean automaticOperaion) throws Exception;

	public abstract void updateOutlineAndSource(JPanel selectedView);

	public abstract void showDependencyGraph();

	public abstract void closeCurrentTab();

	public abstract void closeOthersTab();

	public abstract void closeProjectModifier(ProjectInterface currentProject);

	public abstract void deleteErrors(StorageSupport mainStorage);

	public abstract FileGuiSupport getFileGuiSupport(File file);

	public abstract JFrame getWindowFrame();

	public abstract RunConfigurationInterface getSelectedRunConfiguration();

	public abstract void doOpenFileInEditor(File currentFile, int tabIndex, boolean keepOldFocus);

	public abstract void doOpenFileInVisualEditor(File currentFile, int tabIndex, Object object, boolean keepFocus);

	public abstract void doOpenFileInVisualEditor2(File currentFile, int tabIndex, boolean keepOldFocus);

	public abstract void doOpenInputStorageFileInEditor(
			InputStorageHandler inputStorageHandler, int openInEditor, boolean keepOldFocus);

	public abstract void openInputHandlerFile(
			InputStorageHandler inputStorageHandler, int tabIndex, boolean keepOldFocus);

	public abstract void doOpenProxyFileInEditor(ProxyFileSupport proxyFileSupport,
			int tabIndex, boolean keeporiginalFocus);

	public abstract void openProxyFile(ProxyFileSupport proxyFileSupport, int line, boolean focus);

	public abstract void doOpenProxyFileInVisualEditor(
			ProxyFileSupport proxyFileSupport, int tabIndex,boolean keepFocus);

	public abstract void openProxyFileVisual(ProxyFileSupport proxyFileSupport, int tabIndex,
			boolean keeporiginalFocus);

	public abstract boolean isSelectedWindow(Component component);

	public static void setAppOnTop() {
		// Briefly making the frame always-on-top and calling toFront brings it above other
		// windows; clearing the flag afterwards lets other windows cover it again. Throws
		// NullPointerException if no manager instance is registered.
		getInstance().getMasterFrame().setAlwaysOnTop(true);
		GuiAbstractManager.getInstance().getMasterFrame().toFront();
		GuiAbstractManager.getInstance().getMasterFrame().setAlwaysOnTop(false);
	}
	
	public static String moveSettingFileIfNotExists(String fileSetting) {
		File file = new File(fileSetting);
		// A default is copied only when the target path does not exist, so an existing file is
		// never overwritten.
		if (!file.exists()) {
			// copy the default from the "setting" directory next to the executable
			File originalExportFile = new File(getExecutablePath() + "/setting/" + fileSetting.substring(fileSetting.lastIndexOf("/") + 1));
			// Resources open in order, so if the default file is missing, the FileInputStream
			// throws before the target file is created and no empty copy is left behind.
			try (InputStream in = new FileInputStream(originalExportFile);
					OutputStream out = new FileOutputStream(file)) {
				int len;
				// Copies one byte per read call until read returns -1 at the end of the stream.
				while ((len = in.read()) != -1) {
					out.write(len);
				}
				in.close();
				out.close();
				return fileSetting;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileSetting;
	}


	// sort method
	public enum SortMethod {
		/**
		 * Ordering choices accepted by the project and workspace explorer sort setters and
		 * returned by their getters.
		 */
		FILE_NAME_AZ, FILE_NAME_ZA, FILE_TYPE
	}


	public abstract void openUpdateWindow();
	
	public abstract void restartApplication();


	public abstract ProjectInterface getSelectedProject();


	public abstract FileGuiSupport getCurrentGuiSupport2();

	public abstract int getEditorTabPosition(File f);

	public abstract void checkPluginLicenceJarFile(File jarFile);
}
