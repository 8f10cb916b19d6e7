/*
 * Declares what a GUI controller must offer the rest of the program: startup and shutdown,
 * opening, saving and renaming files, editors and projects, run configurations and profilers,
 * menus, panels and dialogs, and update and plugin handling. Because it extends Observer, any
 * implementation can also be passed wherever an Observer is expected. The interface holds no state
 * or code of its own. Shared view and support maps live in implementations and are reached through
 * the getters declared here, so the order of calls depends on the implementing class.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.Editor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingValuesOnRunConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.controller.Observer;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.jdom.JDOMException;

public interface GuiInvocatorInterface extends Observer {

	void initApplication();

	void selectWorkspace();

	HashMap<String, String> initializeText();

	HashMap<String, ImageIcon> initializeImageIcons();

	void startGUI();

	void initializeGUI();

	/**
	 * The boolean parameter is named only b, so its effect is set by the implementation; check the
	 * implementing class before passing it.
	 */
	Editor getFileEditor(File file, boolean b);

	ImageIcon getIconFileEditor(File file);

	ExplorerPanel getWorkspaceExplorerPanel();

	ExplorerPanel getProjectExplorerPanel();

	ExplorerPanel getErrorExplorerPanel();

	HashMap<File, JPanel> getViewFileMap();

	HashMap<File, FileGuiSupport[]> getFileSupportMap();

	HashMap<JPanel, GuiComponent> getViewGuiComponentMap();

	/**
	 * The key type is a wildcard, so callers can read entries as ProjectInterface keys but cannot
	 * put anything except null into this map.
	 */
	HashMap<? extends ProjectInterface, JPanel> getDependencyGraphViewMap();

	/**
	 * Both type arguments are wildcards, so this map is effectively read-only for callers apart
	 * from removals and null insertions.
	 */
	HashMap<? extends ProjectInterface, ? extends ProjectGuiSupportInterface> getProjectSupportMap();

	void openError(StorageSupport storageSupportScr,
			GuiErrorDescriptor errorDesc);

	void selectExpression(Object expression);

	void showDebuggerDialog();

	JPanel getDependencyGraphPanel(ProjectInterface p);

	JPanel getManualPanel();

	JDialog showTestSuiteDialog(ProjectInterface project);

	void showPreferenceDialog(Class<? extends Object> class1);

	/**
	 * The two save overloads are chosen at compile time by the static type of the argument; a bare
	 * null argument is ambiguous and will not compile without a cast.
	 */
	void save(GuiComponent selectedGUIComponent) throws Exception;

	void save(File selectedFile) throws Exception;

	void switchEditor();

	void switchEditor(GuiComponent selectedGUIComponent);

	/**
	 * The four-argument form exposes the outline, action and focus flags that the shorter
	 * switchEditor overloads leave to the implementation.
	 */
	void switchEditor(GuiComponent selectedGUIComponent,
			boolean updateOutline, boolean updateAction, boolean requestFocus);

	void updateOutlineAndSource(JPanel panel);

	void updateEditor(GuiComponent guiComponent, boolean updateSave);

	void exportFile(GuiComponent selectedGUIComponent);

	void updateEditor(GuiComponent selectedGUI);

	void importFileLight(String programsPath) throws Exception;

	LoadVisualModelInterface getNewLoadVisualModel();

	LoadVisualModelInterface getNewLoadVisualProgramModel();

	void subscribeEvent();

	void closeApplication();

	void installAddons();

	void deleteError(StorageSupport storage);

	ProjectGuiSupportInterface addProjectSupport(ProjectInterface p);

	JPanel getCodeTemplatePanel();

	void showRunConfiguration(ProjectInterface project, RunConfigurationInterface selectedConfig);

	RunConfigurationInterface getSelectedRunConfiguration();

	void showImportDlvFileDialog(File file, String dlvFilePath);

	FileGuiSupport getFileGuiTypSupport(StorageSupport sf);

	/**
	 * Declares plain Exception, so every caller must catch or rethrow Exception itself.
	 */
	ProfilerInterface getProfiler(String profileID,
			RunConfigurationInterface runConfiguration) throws Exception;

	void showSuggestionDialog();

	GuiSettingInterface getGuiSetting();

	FileGuiSupport getFileGuiSupport(File file);

	FileGuiSupport getFileGuiSupport2(File source);

	/**
	 * Because Exception is listed next to its subclasses, callers must still handle Exception; the
	 * narrower types only let them place targeted catch blocks before a general one.
	 */
	void executeConfiguration(RunConfigurationInterface selectedConfig)
			throws MissingValuesOnRunConfigurationException, WrongSystemException,
			IOException, MissingSystemException, Exception;

	void initializeGUIPanel();

	JMenu createEditMenu();

	JMenu createFileMenu();

	JMenu createProgramMenu();

	JMenu createProfilerCommandsMenu();

	JMenu createExecuteProgramMenu();

	JMenu createMenuHelp();

	JPanel getHomePanel();

	void refreshPanel();

	JToolBar getEditorToolbar();

	void loadLightWorkspace(List<String> lightPaths);

	/**
	 * The List<File> result matches the parameter of askSaving(List<File>), so the two calls can
	 * be chained.
	 */
	List<File> extractNotSavedFiles(List<String> lightPaths);

	int askSaving(File f);

	/**
	 * A single file and a list of files go through separate overloads, so a one-element list still
	 * takes the List form; the meaning of the returned int is set by implementations.
	 */
	int askSaving(List<File> notSavedFiles);

	void manageBigFileOpening(File f,OpenChoice openingChoice);

	void openFileWithDialog(File f, int position, boolean reload, OpenChoice openChoice);

	void openVisualFileWithDialog(File f, int tabPosition,
								  boolean reload, Object composedEntityToOpen,
			boolean switching, OpenChoice openingChoice);

	/**
	 * Each of the seven checked exceptions must be caught or declared by callers, either one by
	 * one or through a common supertype.
	 */
	void rewriteFile(File input, RewritingPlugin rp, List<Object> parameters,
					 boolean isActivePPRewriting) throws RenameFileException, IOException,
			ProjectFileConfigurationException, StorageFilesNotFoundException,
			RemovalDLVFileException, JDOMException, PluginException;

	void deleteHiddenFiles() throws IOException;

	void openProxyFileWithDialog(ProxyFileSupport input, int position,boolean reload, OpenChoice openChoice);

	void openProxyFileWithDialogVisual(ProxyFileSupport proxyFile,int tabPosition,
									   boolean reload, boolean switching, OpenChoice openingChoice);

	void renameStorageSupport(StorageSupport storageSupport);

	void renameFile(File file);

	void renameProject(ProjectInterface p);

	void showQueryDialog(RunConfigurationInterface selectedConfig);

	void updateRecentRunConfiguration();

	void installUpdates(DownloadStatusPanel dsPanel);

	void updateDLVEditors(ProjectInterface p,
			boolean save);

	void updateOtherDLVEditors(ProjectInterface project,
			StorageSupport executeDLVFile, boolean save);

	void updateTestEditors(ProjectInterface p, boolean save);

	boolean checkRegisteredUserUpdatedAspide();

	boolean checkUserCode();

	/**
	 * Callers must handle both IOException and JDOMException.
	 */
	void finalizePlugins() throws IOException, JDOMException;

	void finalizeProjects();

}
