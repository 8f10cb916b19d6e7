package it.cynotro.mat.aspide.closed;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.errorManager.SemanticError;
import it.cynotro.mat.aspide.closed.exceptions.RemoteServiceException;
import it.cynotro.mat.aspide.closed.external.connector.Connector;
import it.cynotro.mat.aspide.closed.external.connector.ConnectorState;
import it.cynotro.mat.aspide.closed.external.connector.ConsoleResultsConnector;
import it.cynotro.mat.aspide.closed.external.connector.DlvConnectorForPlugin;
import it.cynotro.mat.aspide.closed.external.connector.DlvConnectorImpl;
import it.cynotro.mat.aspide.closed.external.connector.ExecutablePipingConnector;
import it.cynotro.mat.aspide.closed.external.connector.ExecutePluginConnector;
import it.cynotro.mat.aspide.closed.external.visual.building.ProgramGenerator2;
import it.cynotro.mat.aspide.closed.external.visual.building.ProgramGenerator;
import it.cynotro.mat.aspide.closed.external.visual.building.builders.AspProgramBuilder2;
import it.cynotro.mat.aspide.closed.external.visual.building.builders.DlvBuilder;
import it.cynotro.mat.aspide.closed.external.visual.loading.LoadVisualModel;
import it.cynotro.mat.aspide.closed.external.visual.loading.LoadVisualProgramModel;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramDlv;
import it.cynotro.mat.aspide.closed.gui.AvailablePluginsDialog;
import it.cynotro.mat.aspide.closed.gui.DependencyGraphPanel;
import it.cynotro.mat.aspide.closed.gui.ExportPluginProjectDialog;
import it.cynotro.mat.aspide.closed.gui.FeedbackDialog;
import it.cynotro.mat.aspide.closed.gui.FileGuiTypSupport;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor2;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.GetPluginsSDKDialog;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.HomePanel;
import it.cynotro.mat.aspide.closed.gui.ImportFileDialog;
import it.cynotro.mat.aspide.closed.gui.ImportProjectDialog;
import it.cynotro.mat.aspide.closed.gui.ManualPanel;
import it.cynotro.mat.aspide.closed.gui.NewAspCore2FileDialog;
import it.cynotro.mat.aspide.closed.gui.NewDLVFileDialog;
import it.cynotro.mat.aspide.closed.gui.NewFileDialog;
import it.cynotro.mat.aspide.closed.gui.NewFolderDialog;
import it.cynotro.mat.aspide.closed.gui.NewPluginFileDialog;
import it.cynotro.mat.aspide.closed.gui.NewPluginProjectDialog;
import it.cynotro.mat.aspide.closed.gui.NewProjectDialog;
import it.cynotro.mat.aspide.closed.gui.NewTypFileDialog;
import it.cynotro.mat.aspide.closed.gui.PreferencesDialog;
import it.cynotro.mat.aspide.closed.gui.Profiler;
import it.cynotro.mat.aspide.closed.gui.ProjectGuiSupport;
import it.cynotro.mat.aspide.closed.gui.PropertiesFileDialog;
import it.cynotro.mat.aspide.closed.gui.RenameAspCore2FileDialog;
import it.cynotro.mat.aspide.closed.gui.RenameDLVFileDialog;
import it.cynotro.mat.aspide.closed.gui.RenameFileDialog;
import it.cynotro.mat.aspide.closed.gui.RenameInputStorageHandlerDialog;
import it.cynotro.mat.aspide.closed.gui.RenameProjectDialog;
import it.cynotro.mat.aspide.closed.gui.RenameTestFileDialog;
import it.cynotro.mat.aspide.closed.gui.RenameTestSuiteFolderDialog;
import it.cynotro.mat.aspide.closed.gui.RenameTypFileDialog;
import it.cynotro.mat.aspide.closed.gui.SolversDialog;
import it.cynotro.mat.aspide.closed.gui.SurveyDialog;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.CodeTemplateDialog;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.DlvTemplate;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.DlvTemplateDialog;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.Template;
import it.cynotro.mat.aspide.closed.gui.debug.DebuggerDialog;
import it.cynotro.mat.aspide.closed.gui.debug2.DebugUtils;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.WorkFlowDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.ARVisExecutionDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.DlvResultsDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.ExecutableResultsDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.QueryDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.QueryPanel;
import it.cynotro.mat.aspide.closed.gui.execution.results.ResultsDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.ResultsDialogFactoryMaker;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.CodeTemplatesPanel;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.ErrorExplorerPanel;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.ProjectExplorerPanel;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.TestFileExplorerPanel;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.WorkspaceExplorerPanel;
import it.cynotro.mat.aspide.closed.gui.longtimeOperationsManager.BackgroundOperationWorker;
import it.cynotro.mat.aspide.closed.gui.profiler.controller.MessageDetailMask;
import it.cynotro.mat.aspide.closed.gui.profiler.controller.SbsGoDialog;
import it.cynotro.mat.aspide.closed.gui.profiler.controller.TracerManagerMask;
import it.cynotro.mat.aspide.closed.gui.profiler.controller.WaitMask;
import it.cynotro.mat.aspide.closed.gui.runConfiguration.RunConfigurationsDialog;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxKit;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxKit;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.SyntaxDocument;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TYPSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TYPSyntaxKit;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxKit;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.GraphPanel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.OutlineProgramPanel;
import it.cynotro.mat.aspide.closed.gui.visual.typ.VisualEditorTYP;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RewriteFile;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.EnvironmentImpl;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.closed.settings.UserInfoDialog;
import it.cynotro.mat.aspide.closed.settings.UserSettings;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.PluginManagerInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.Editor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupportAdapter;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.BadOutputDestinationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExecutionException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFilesException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTypFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingValuesOnRunConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.AboutDialog;
import it.cynotro.mat.aspide.lgpl.gui.CommandsDialog;
import it.cynotro.mat.aspide.lgpl.gui.DownloadStatusPanel;
import it.cynotro.mat.aspide.lgpl.gui.ExplorerPanel;
import it.cynotro.mat.aspide.lgpl.gui.FileGuiSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiSettingInterface;
import it.cynotro.mat.aspide.lgpl.gui.LoadVisualModelInterface;
import it.cynotro.mat.aspide.lgpl.gui.ProfilerInterface;
import it.cynotro.mat.aspide.lgpl.gui.ProjectGuiSupportInterface;
import it.cynotro.mat.aspide.lgpl.gui.SelectWorkspaceFrame;
import it.cynotro.mat.aspide.lgpl.gui.SuggestionDialog;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor2;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor;
import it.cynotro.mat.aspide.lgpl.gui.ToolBarButton;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent2;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent;
import it.cynotro.mat.aspide.lgpl.gui.VisualTYPGuiComponent;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CheckInstancesEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.CreateTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteInputPluginFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableTestFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveInputStorageHandlerEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTYPFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveTestFileEvent;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ASPInputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputProjectHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingFromASPPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RunConfigurationForPlugin;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.WeakConstraint;
import it.cynotro.mat.wrapper.DLVInvocationException;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import net.infonode.docking.View;

import org.jdom.JDOMException;

/**
 * Swing implementation of GuiInvocatorInterface, holding the maps from files to views, views to
 * components, files to supports and projects to their supports and graph views.
 */
public class GuiInvocator implements GuiInvocatorInterface {

	/**
	 * Each open file mapped to the panel of its view.
	 */
	HashMap<File, JPanel> viewFileMap = new HashMap<File, JPanel>();

	/**
	 * the file gui component map
	 */
	HashMap<JPanel, GuiComponent> viewGuiComponentMap = new HashMap<JPanel, GuiComponent>();

	/**
	 * Gui supports per file; index 0 is the one read throughout this class.
	 * Keyed by file; the rename branch stores a FileSupportVisualProgramEditor at index 0 and a
	 * FileSupportVisualProgramEditor2 at index 1 of each array.
	 */
	HashMap<File, FileGuiSupport[]> fileSupportMap = new HashMap<File, FileGuiSupport[]>();

	HashMap<Project, ProjectGuiSupport> projectSupportMap = new HashMap<Project, ProjectGuiSupport>();

	/**
	 * the dependency graph map
	 */
	HashMap<Project, JPanel> dependencyGraphViewMap = new HashMap<Project, JPanel>();

	/**
	 * These panels stay null until initializeGUIPanel runs.
	 */
	ProjectExplorerPanel projectExplorerPanel;

	WorkspaceExplorerPanel projectFileExplorerPanel;

	ErrorExplorerPanel errorExplorerPanel;

	OutlineProgramPanel programPanel;

	CodeTemplatesPanel templatesPanel;

	/**
	 * May be null. Label updates are skipped until it is assigned.
	 * Kept as a field, unlike the other buttons, so it can still be reached after getEditorToolbar
	 * returns.
	 */
	ToolBarButton executeConfigurationButton;

	GuiSetting guiSetting = null;

	/**
	 * The returned instances are discarded; the calls are made only for what getInstance sets up.
	 */
	public GuiInvocator() {
		EnvironmentImpl.getInstance();
		RunConfigurationManager.getInstance();
	}

	@Override
	public void selectWorkspace() {
		new SelectWorkspaceFrame();
	}

	@Override
	public void initializeGUI() {
		// Only these three maps are cleared on initialization; fileSupportMap and
		// dependencyGraphViewMap keep their entries.
		viewFileMap.clear();
		viewGuiComponentMap.clear();
		projectSupportMap.clear();

		initializeGUIPanel();

		GuiAbstractManager.getInstance().createCustomDock();

		// Show the solvers configuration only if no solvers were set yet.
		if (!GuiAbstractManager.getInstance().getSetting().isSolversSet()) {
			new SolversDialog();
		}
	}

	@Override
	public void showSuggestionDialog() {
		SuggestionDialog dialog = new SuggestionDialog(GuiAbstractManager
				.getInstance().getMasterFrame());
		dialog.setVisible(true);
	}

	@Override
	public void updateEditor(GuiComponent editor, boolean updateSave) {
		File file = new File(editor.getFile().getAbsolutePath());
		boolean doNotRefresh;
		if (editor instanceof DLVSyntaxEditor) {
			// Save the position of the cursor
			if (((DLVSyntaxEditor) editor).getDocument() instanceof SyntaxDocument) {
				// The caret is read before updateUI so it can be restored after the UI and
				// highlighter are rebuilt.
				int p = ((DLVSyntaxEditor) editor).getCaretPosition();
				((DLVSyntaxEditor) editor).updateUI();
				((DLVSyntaxEditor) editor).updateHighlighter();
				// setCaretPosition rejects a position past the end of the text, so the saved caret
				// is put back only while the text is still at least that long.
				if (((DLVSyntaxEditor) editor).getText().length() >= p)
					((DLVSyntaxEditor) editor).setCaretPosition(p);
			}

			// This cast requires the file's support to be a FileSupportVisualProgramEditor; any
			// other support type throws ClassCastException.
			SupportVisualProgramEditor guiSupport = (SupportVisualProgramEditor) getFileGuiSupport(file);
			((FileSupportVisualProgramEditor) guiSupport).getVisualController()
			.refreshSourceColoring(((FileSupportVisualProgramEditor) guiSupport).getVisualModel());
			doNotRefresh = false;
			// After a save, the view is renamed to the plain file name and the editor is marked
			// unmodified with its current text as the new original.
			if(updateSave){
				GuiAbstractManager.getInstance().renameView(file, file.getName());
				((DLVSyntaxEditor) editor).setModified(false);
				((DLVSyntaxEditor) editor).updateOriginalText();
			}else{
				// Without a save, the refresh is skipped while the editor holds unsaved changes.
				if(((DLVSyntaxEditor) editor).isModified()){
					doNotRefresh = true;
				}
			}
			if(!doNotRefresh){
				((DLVSyntaxEditor) editor).refresh();
			}
		} else if (editor instanceof TestSyntaxEditor) {
			if (((TestSyntaxEditor) editor).getDocument() instanceof SyntaxDocument) {
				((TestSyntaxEditor) editor).refresh();
			}

			if(updateSave){
				((TestSyntaxEditor) editor).updateOriginalText();
				GuiAbstractManager.getInstance().renameView(file, file.getName());
				((TestSyntaxEditor) editor).setModified(false);
			}
		} else if (editor instanceof DefaultSyntaxEditor) {
			doNotRefresh = false;
			if(((DefaultSyntaxEditor) editor).isModified()){
				doNotRefresh = true;
			}
			if(!doNotRefresh){
				((DefaultSyntaxEditor) editor).refresh();
			}
		}
	}

	@Override
	public ProfilerInterface getProfiler(String profPath,
			RunConfigurationInterface configuration) throws Exception {
		// The configuration must be a RunConfigurationMemorySupport, or the cast throws
		// ClassCastException.
		return (new Profiler(profPath,
				(RunConfigurationMemorySupport) configuration));
	}

	@Override
	public void exportFile(GuiComponent editor) {
		// Only DLV syntax editors can be exported; any other editor is ignored.
		if (editor instanceof DLVSyntaxEditor) {
			boolean finish = false;
			// The chooser is shown again only when the user answers No to overwriting. Yes,
			// Cancel, closing the confirm dialog or dismissing the chooser all end the loop.
			while (!finish) {
				JFileChooser workspaceChooser = new JFileChooser();
				workspaceChooser
						.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int response = workspaceChooser
						.showOpenDialog(GuiAbstractManager.getInstance()
								.getMasterFrame());
				if (response == JFileChooser.APPROVE_OPTION) {
					String newPath = workspaceChooser.getSelectedFile()
							.getAbsolutePath();
					File selectedFile = new File(newPath);
					// An existing regular file at the chosen path needs confirmation before it is
					// overwritten.
					if (selectedFile.isFile()) {
						String message = "The file already exists. Do you want to overwrite it?";
						int choice = JOptionPane.showConfirmDialog(
								GuiAbstractManager.getInstance()
										.getMasterFrame(), message,
								"Exporting File",
								JOptionPane.YES_NO_CANCEL_OPTION);
						if (choice == JOptionPane.YES_OPTION) {
							DLVSyntaxEditor tmpEditor = ((DLVSyntaxEditor) editor);
							String content = tmpEditor.getText();
							GuiUtil.saveFileContent(selectedFile, content);
							finish = true;
						} else if (choice == JOptionPane.NO_OPTION)
							finish = false;
						else
							finish = true;
					} else {
						DLVSyntaxEditor tmpEditor = ((DLVSyntaxEditor) editor);
						String content = tmpEditor.getText();
						GuiUtil.saveFileContent(selectedFile, content);
						finish = true;
					}
				} else
					finish = true;
			}
		}
	}

	public void insertTemplate(Template template, VisualModel visualModel) {
		if (template instanceof DlvTemplate) {
			
			DlvTemplate dlvTemplate = (DlvTemplate) template;
			CodeTemplateDialog dialog = new DlvTemplateDialog(
					GuiAbstractManager.getInstance().getMasterFrame(),
					dlvTemplate, visualModel,
					GuiAbstractManager.getInstance().getSetting().getDltDefaultPath());

			dialog.setVisible(true);

			// The template is used only when it is complete and the dialog was not canceled.
			if (dialog.isCompleteTemplate() && !dialog.isCanceled()) {
				// If I have to execute a program contained in the template, I will
				// pass it to the dlt executable

				String dltProgram = dialog.getProgramResult();

				File parametersDltFile = null;

				try {
					// The file is created relative to the working directory, and println adds a
					// trailing line separator after the program.
					parametersDltFile = new File(".dltParameters.tmp");
					PrintWriter fileWriter = new PrintWriter(parametersDltFile);
					fileWriter.println(dltProgram);
					fileWriter.close();
				} catch (FileNotFoundException e) {
					parametersDltFile = null;
					GuiAbstractManager.getInstance().showGenericExceptionMessage(
							"Could not create the DLT parameters file", e, false);
				}

				if (parametersDltFile != null) {

					try {

						String dltPath = ((GuiSetting) GuiAbstractManager.getInstance()
								.getSetting()).getDltDefaultPath();
						ConsoleResultsConnector dltExec = new ConsoleResultsConnector(
								dltPath, true);

						// These options are passed to the DLT executable before it runs.
						dltExec.addOption("-silent");
						dltExec.addOption("--preparsing");

						// super.setState runs first, so the base state is updated before the
						// errors are checked. A dialog appears only for KILLED and FINISHED with at
						// least one error.
						dltExec.setConnectorState(new ConnectorState() {
							@Override
							public void setState(int state) {
								super.setState(state);

								boolean error = getErrors().size() > 0;

								if (state == ConnectorState.FINISHED || state == ConnectorState.KILLED) {

									if (error) {

										StringBuffer errorMessage = new StringBuffer();

										errorMessage
										.append("There are some error from DLT:\n");

										for (String err : getErrors()) {
											errorMessage.append("- " + err);
											errorMessage.append("\n");
										}

										JOptionPane
										.showMessageDialog(
												GuiAbstractManager
												.getInstance()
												.getMasterFrame(),
												errorMessage.toString(),
												"DLT Error",
												JOptionPane.ERROR_MESSAGE);

									}
								}
							}
						});

						
						// FileNotFoundException is a subclass of IOException, so its catch must
						// stay before the IOException catch. Java rejects the reverse order.
						dltExec.executeSystem();
					} catch (FileNotFoundException e) {

						// This branch passes no exception to the message, unlike the branches
						// below.
						GuiAbstractManager
						.getInstance()
						.showGenericExceptionMessage(
								"The Dlt executable was not found at the path "
								+ ((GuiSetting) GuiAbstractManager
										.getInstance().getSetting())
										.getDltDefaultPath(), null, false);
					} catch (WrongSystemException e) {
						GuiAbstractManager
						.getInstance()
						.showGenericExceptionMessage(
								"There is some problem with the executable at "
								+ ((GuiSetting) GuiAbstractManager
										.getInstance().getSetting())
										.getDltDefaultPath(), e, false);
					} catch (IOException e) {
						GuiAbstractManager
						.getInstance()
						.showGenericExceptionMessage(
								"Could not execute system "
								+ ((GuiSetting) GuiAbstractManager
										.getInstance().getSetting())
										.getDltDefaultPath(), e, false);
					} catch (MissingSystemException e) {
						GuiAbstractManager.getInstance()
						.showGenericExceptionMessage(
								"Could not execute system : ", e, false);
					}
				}

				// The result goes into whichever component is current. A visual editor builds
				// entities from it, and a DLV text editor replaces the selection. For any other
				// component, the result is dropped.
				if (dialog.getResult() != null) {

					if (GuiAbstractManager.getInstance().getCurrentGuiComponent() instanceof VisualProgramEditorComponent) {

						SupportVisualProgramEditor guiSupport = (SupportVisualProgramEditor) GuiAbstractManager
								.getInstance().getCurrentGuiSupport();
						VisualModel vModel = ((FileSupportVisualProgramEditor) guiSupport)
								.getVisualModel();
						VisualProgramController vController = ((FileSupportVisualProgramEditor) guiSupport)
								.getVisualController();
						vController.insertEntityFromCode(vModel, dialog.getResult());

					} else if (GuiAbstractManager.getInstance()
							.getCurrentGuiComponent() instanceof DLVSyntaxEditor) {

						DLVSyntaxEditor dlvEditor = (DLVSyntaxEditor) GuiAbstractManager
								.getInstance().getCurrentGuiComponent();
						dlvEditor.replaceSelection(dialog.getResult());
					}
				}

				dialog.dispose();
			}
		}
	}

	@Override
	public void updateEditor(final GuiComponent editor) {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fonts = ge.getAvailableFontFamilyNames();
		// Arrays.binarySearch below requires a sorted array, so this sort must stay in place; on
		// an unsorted array the lookups give undefined results.
		Arrays.sort(fonts);

		// Use the preferred font family if available, otherwise fall back to a monospaced one.
		Font DEFAULT_FONT = null;

		// The preferred family is tried first, then Courier New, Courier and Monospaced in that
		// order. A fallback family is written back into the preferences, so later calls find it on
		// the first check. If no family matches, DEFAULT_FONT stays null and is passed to setFont
		// as is.
		if (Arrays.binarySearch(
				fonts,
				((GuiSetting) GuiAbstractManager.getInstance().getSetting())
				.getPreferencesSettings()
				.getDefaultEditorFontFamily()) >= 0) {

			DEFAULT_FONT = new Font(
					((GuiSetting) GuiAbstractManager.getInstance().getSetting())
					.getPreferencesSettings()
					.getDefaultEditorFontFamily(),
					Font.PLAIN,
					((GuiSetting) GuiAbstractManager.getInstance().getSetting())
					.getPreferencesSettings()
					.getDefaultEditorFontSize());

		} else if (Arrays.binarySearch(fonts, "Courier New") >= 0) {

			DEFAULT_FONT = new Font("Courier New", Font.PLAIN,
					((GuiSetting) GuiAbstractManager.getInstance().getSetting())
					.getPreferencesSettings()
					.getDefaultEditorFontSize());

			((GuiSetting) GuiAbstractManager.getInstance().getSetting())
			.getPreferencesSettings().setFontFamily("Courier New");
		} else if (Arrays.binarySearch(fonts, "Courier") >= 0) {

			DEFAULT_FONT = new Font("Courier", Font.PLAIN,
					((GuiSetting) GuiAbstractManager.getInstance().getSetting())
					.getPreferencesSettings()
					.getDefaultEditorFontSize());

			((GuiSetting) GuiAbstractManager.getInstance().getSetting())
			.getPreferencesSettings().setFontFamily("Courier");
		} else if (Arrays.binarySearch(fonts, "Monospaced") >= 0) {

			DEFAULT_FONT = new Font("Monospaced", Font.PLAIN,
					((GuiSetting) GuiAbstractManager.getInstance().getSetting())
					.getPreferencesSettings()
					.getDefaultEditorFontSize());

			((GuiSetting) GuiAbstractManager.getInstance().getSetting())
			.getPreferencesSettings().setFontFamily("Monospaced");
		}

		// The first matching instanceof branch wins. If one of these editor classes extends
		// another, the subclass check must come first.
		if (editor instanceof DefaultSyntaxEditor) {
			((DefaultSyntaxEditor) editor).setFont(DEFAULT_FONT);

			((DefaultSyntaxEditor) editor).reInit();
			DefaultSyntaxKit.updateLineNumberSize();
		} else if (editor instanceof TestSyntaxEditor) {
			((TestSyntaxEditor) editor).setFont(DEFAULT_FONT);

			((TestSyntaxEditor) editor).reInit();
			TestSyntaxKit.updateLineNumberSize();
		} else if (editor instanceof TYPSyntaxEditor) {
			((TYPSyntaxEditor) editor).setFont(DEFAULT_FONT);

			((TYPSyntaxEditor) editor).reInit();
			TYPSyntaxKit.updateLineNumberSize();
		} else if (editor instanceof DLVSyntaxEditor) {
			((DLVSyntaxEditor) editor).setFont(DEFAULT_FONT);

			((DLVSyntaxEditor) editor).reInit();
			DLVSyntaxKit.updateLineNumberSize();
		}

		// Every editor is refreshed, including one of no listed type, which gets no new font.
		editor.refresh();
	}

	@Override
	public JPanel getHomePanel() {
		return new HomePanel();
	}

	@Override
	public void importFileLight(String path) throws ExistingTypFileException,
	CreationFolderException, ProjectFileConfigurationException,
	IOException, ExistingDLVFileException, ExistingDLVFilesException,
	ExistingProjectException, ExistingProjectFolderException,
	WorkspaceConfigurationFileException, JDOMException {
		List<StorageSupport> toOpen = new ArrayList<StorageSupport>();
		// The default project is created when missing and then looked up again, so lightProject
		// refers to the stored instance.
		Project lightProject = (Project) Workspace.getWorkspace().getProject(
				"[Default Project]");
		if (lightProject == null) {
			WorkspaceInterface.getWorkspace().addNewProject("[Default Project]");
		}
		lightProject = (Project) Workspace.getWorkspace().getProject(
				"[Default Project]");
		String errorMessage = null;
		File file = new File(path);
		if (file.exists()) {
			String fileName = file.getName();
			// The file is copied into the default project folder under its own name. The editor
			// then opens the copy, and the alias keeps the original path.
			File destFile = new File(lightProject.getAbsolutePath() + "/"
					+ fileName);
			GuiUtil.copyFile(file, destFile);

			// Only a lowercase ".typ" suffix makes a TYP file; every other name, including ".TYP",
			// is added as a DLV file.
			if (fileName.endsWith(".typ")){
				lightProject.addInternalTypFile("/" + fileName, fileName);
				TYPFile typFile = lightProject.getTYPFileByURI("/" + fileName);
				typFile.setAliasAbsolutePath(path);
				toOpen.add(typFile);
			} else {
				lightProject.addInternalDlvFile("/" + fileName, fileName);
				DLVFile dlvFile = lightProject.getDLVFileByURI("/" + fileName);
				dlvFile.setAliasAbsolutePath(path);
				toOpen.add(dlvFile);
			}
		} else{
			// A missing file does not throw; the message is shown later on the event queue.
			errorMessage="The file \n" + file.getAbsolutePath()
					+ "\n is missing.\n";
			errorMessage+="That file has not been opened.";
		}

		// Opening is deferred to the event queue, so the files open after this method returns and
		// after the project entries above exist.
		for (final StorageSupport storage : toOpen) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					GuiAbstractManager.getInstance().openFile(
							new File(storage.getAbsolutePath()), -1, true);
				}
			});
		}

		if (errorMessage != null) {
			// errorMessage is reassigned above, so the anonymous Runnable can only capture this
			// final copy.
			final String msg = errorMessage;
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					GuiAbstractManager.getInstance()
					.showGenericExceptionMessage(msg, null, true);
				}
			});
		}
	}






	@Override
	public Editor getFileEditor(File file, boolean reload) {
		StorageSupport storageFile = Workspace.getWorkspace().getStorageSupport(file);
		Editor tmpFileEditor;
		if (storageFile instanceof TYPFile) {
			TYPFile typFile = (TYPFile) storageFile;
			// Disabled is checked before missing, so a disabled file that is also absent reports
			// "disabled". Every refusal shows a warning and returns null, and callers must handle
			// null.
			if (!typFile.isEnabled()) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The Typ file '"
						+ typFile.getFileName() + "' is disabled, can't open the editor!", "Typ file disabled",
						JOptionPane.WARNING_MESSAGE);
				return null;
			}
			if (typFile.getState() == StorageSupport.State.FILE_MISSING) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The Typ file '"
						+ typFile.getFileName() + "' is missing, can't open the editor!", "Typ file missing",
						JOptionPane.WARNING_MESSAGE);
				return null;
			}
			tmpFileEditor = new TYPSyntaxEditor(typFile);
		} else if (storageFile instanceof TestFile) {
			TestFile testFile = (TestFile) storageFile;
			if (!testFile.isEnabled()) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The Test file '"
						+ testFile.getFileName() + "' is disabled, can't open the editor!", "Test file disabled",
						JOptionPane.WARNING_MESSAGE);
				return null;
			}
			if (testFile.getState() == StorageSupport.State.FILE_MISSING) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The Test file '"
						+ testFile.getFileName() + "' is missing, can't open the editor!", "Test file missing",
						JOptionPane.WARNING_MESSAGE);
				return null;
			}
			tmpFileEditor = new TestSyntaxEditor(testFile);
		} else if (GuiUtil.isStorageAspSupport(storageFile)) {
			StorageSupport dlvFile = storageFile;
			if (!dlvFile.isEnabled()) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The ASP file '"
						+ dlvFile.getFileName() + "' is disabled, can't open the editor!", "Disabled ASP file",
						JOptionPane.WARNING_MESSAGE);
				return null;
			}
			if (dlvFile.getState() == StorageSupport.State.FILE_MISSING) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The ASP file '"
						+ dlvFile.getFileName() + "' is missing, can't open the editor!", "ASP file missing",
						JOptionPane.WARNING_MESSAGE);
				return null;
			}
			tmpFileEditor = new DLVSyntaxEditor(dlvFile);
			// Only a reload clears the cached supports; otherwise the existing visual model is
			// reused as it stands.
			if (reload) {
				getFileSupportMap().remove(file);
			}
			// With reload set, the lookup below runs after this file's cached supports were
			// dropped from the map. The cast assumes every ASP storage file gets a
			// FileSupportVisualProgramEditor.
			FileSupportVisualProgramEditor fileGuiSupport = (FileSupportVisualProgramEditor) getFileGuiSupport(file);
			if (reload) {
				boolean canLoadOutline = true;
				OpenChoice openChoice = dlvFile.getOpenChoicePreference();
				// A null open choice means no exclusions, so the outline is loaded by default.
				if (openChoice != null && openChoice.getExcludeFeatures().contains(Features.FEATURE_LOAD_PROGRAM_OUTLINE)) {
					canLoadOutline = false;
				}
				if (canLoadOutline) {
					// A load failure is only printed; the controller below still loads whatever
					// model the support holds, which may be empty or partial.
					try {
						LoadVisualModel load = new LoadVisualModel();
						load.loadProgram(fileGuiSupport);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					fileGuiSupport.getVisualController().loadModel(fileGuiSupport.getVisualModel());
				}
			}
		} else {
			// Directories get no editor; any other unrecognised file opens in the plain editor.
			if (file.isDirectory()) {
				return null;
			}
			tmpFileEditor = new DefaultSyntaxEditor(file);
		}
		return tmpFileEditor;
	}

	@Override
	public ProjectGuiSupportInterface addProjectSupport(ProjectInterface project) {
		ProjectGuiSupport projectGuiSupport = new ProjectGuiSupport((Project) project);
		// The project support is registered before the file views are refreshed, so the refresh
		// can see it.
		getProjectSupportMap().put((Project) project, projectGuiSupport);
		for (StorageSupport dlvFile : project.getDLVFileList()) {
			// Each DLV file in the project must already have an entry in the support map, or this
			// throws. Only the first support is consulted.
			FileGuiSupport fileGuiSupport = getFileSupportMap().get(new File(dlvFile.getAbsolutePath()))[0];
			if (fileGuiSupport instanceof SupportVisualProgramEditor) {
				SupportVisualProgramEditor fileProgramGuiSupport = (SupportVisualProgramEditor) fileGuiSupport;
				((FileSupportVisualProgramEditor) fileProgramGuiSupport).getVisualModel().setShouldRefreshSourceMap(true);
				((FileSupportVisualProgramEditor) fileProgramGuiSupport).getVisualController().refreshAllView();
			}
		}
		return projectGuiSupport;
	}

	@Override
	public ImageIcon getIconFileEditor(File file) {
		ImageIcon icon = GuiAbstractManager.getIcon("FILE_TREE_ICON");
		StorageSupport storageFile = Workspace.getWorkspace().getStorageSupport(file);

		// The first matching type wins, so the order of these checks decides the icon. Unknown
		// types keep the generic file icon.
		if (storageFile instanceof DLVFile) {
			icon = GuiAbstractManager.getIcon("REPOSITORY_FILE_TREE_ICON");

		}else if (storageFile instanceof AspCore2File) {
			icon = GuiAbstractManager.getIcon("ASP_CORE_2_FILE_ICON");

		}  else if (storageFile instanceof TYPFile) {

			icon = GuiAbstractManager.getIcon("TYP_FILE_TREE_ICON");

		} else if (storageFile instanceof TestFile) {

			icon = GuiAbstractManager.getIcon("TEST_FILE_TREE_ICON");

		} else
		if (storageFile instanceof InputStorageHandler) {
			InputStorageHandler inputStorageFile = (InputStorageHandler) storageFile;
			// Plugin-backed files take their icon from the plugin currently bound to the
			// underlying file.
			icon = PluginManager.getInstance().getIcon(
					(InputPlugin) PluginManager.getInstance().getFileCurrentPluginMap().get(inputStorageFile.getFile()), inputStorageFile.getIconName());

		}
		return icon;
	}

	@Override
	public HashMap<JPanel, GuiComponent> getViewGuiComponentMap(){
		return this.viewGuiComponentMap;
	}

	@Override
	public HashMap<File, JPanel> getViewFileMap() {
		return this.viewFileMap;
	}

	/**
	 * Returns the live map, so callers' changes are seen by this class.
	 */
	@Override
	public HashMap<File, FileGuiSupport[]> getFileSupportMap() {
		return this.fileSupportMap;
	}

	@Override
	public HashMap<Project, JPanel> getDependencyGraphViewMap(){
		return dependencyGraphViewMap;
	}
	@Override
	public HashMap<Project, ProjectGuiSupport> getProjectSupportMap() {
		return projectSupportMap;
	}


	@Override
	public void initializeGUIPanel() {
		// The panels of an earlier start, such as before a workspace switch, stop listening.
		GuiController.getInstance().unsubscribe(projectExplorerPanel);
		GuiController.getInstance().unsubscribe(projectFileExplorerPanel);
		GuiController.getInstance().unsubscribe(errorExplorerPanel);
        projectExplorerPanel = new ProjectExplorerPanel();
		projectFileExplorerPanel = new WorkspaceExplorerPanel();
		errorExplorerPanel = new ErrorExplorerPanel();
		// Templates are loaded only once; a non-empty list is kept as is.
		if (((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getTemplates().isEmpty()) {
			try {
				GuiAbstractManager.getInstance().getSetting().loadTemplates();
			} catch (Exception e) {
				// A load failure is reported but not rethrown, so the panel below is still built
				// from whatever list the setting holds.
				if (e instanceof FileNotFoundException) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Code Templates File not found", e, false);
				} else {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Syntax error on loading Code Templates", e, false);
				}
			}
		}

		templatesPanel = new CodeTemplatesPanel(((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getTemplates());

	}


	@Override
	public void startGUI() {
		initializeGUI();


		((GuiSetting) GuiAbstractManager.getInstance().getSetting()).addWorkspacePath(Workspace.getWorkspace().getPath());


		getWorkspaceExplorerPanel().refreshTree();

		// Errors left over are discarded so the lists below are rebuilt from scratch.
		if (ErrorDescriptorManager.getInstance().getErrors().isEmpty() == false) {
			ErrorDescriptorManager.getInstance().getErrors();
			ErrorDescriptorManager.getInstance().clearErrors();
		}

		// Disabled projects contribute no global errors.
		for (ProjectInterface project : Workspace.getWorkspace().getProjectList()) {
			if (project.isEnabled())
				project.updateGlobalErrors();
		}
		// Workspace errors are recomputed after the per-project update, and the error tree is
		// refreshed only after both.
		ErrorDescriptorManager.getInstance().updateWorkspaceErrors();


		errorExplorerPanel.refreshTree();
		errorExplorerPanel.updateTab();

	}


	@Override
	public WorkspaceExplorerPanel getWorkspaceExplorerPanel() {
		return projectFileExplorerPanel;
	}




	@Override
	public ExplorerPanel getProjectExplorerPanel() {
		return projectExplorerPanel;
	}


	@Override
	public ExplorerPanel getErrorExplorerPanel() {
		return errorExplorerPanel;
	}

	@Override
	public void openError(StorageSupport repository, GuiErrorDescriptor error) {
		File file = new File(repository.getAbsolutePath());
			// Opening first ensures the file has a view in the map when one can be created;
			// otherwise nothing is selected.
			GuiAbstractManager.getInstance().openFile(file, -1, true);
		if (getViewFileMap().containsKey(file)) {
			GuiComponent guiComponent = getViewGuiComponentMap().get(getViewFileMap().get(file));
			if (guiComponent instanceof Editor) {
				DLVFile dlvFile = (DLVFile) WorkspaceInterface.getWorkspace().getDLVFile(file);
				boolean selected = false;
				// large files are handled with all features temporarily disabled
				if (dlvFile != null && file.length() > 120000L) {
					if (dlvFile.getOpenChoicePreference() != null) {
						dlvFile.getOpenChoicePreference().setTemporaryDisableAllFeatures(true);
						((Editor) guiComponent).selectError(error);
						dlvFile.getOpenChoicePreference().setTemporaryDisableAllFeatures(false);
						selected = true;
					}
				}
				// The flag makes the selection happen exactly once on either path.
				if (selected == false) {
					((Editor) guiComponent).selectError(error);
				}

			} else if (guiComponent instanceof VisualProgramEditorComponent) {

				if (error instanceof SemanticError) {
					SemanticError semError = (SemanticError) error;
					FileGuiSupport guiSupport = getFileSupportMap().get(file)[0];
					if (guiSupport instanceof SupportVisualProgramEditor) {
						SupportVisualProgramEditor fileProgramGuiSupport = (SupportVisualProgramEditor) guiSupport;
						FileSupportVisualProgramEditor fmodel = ((FileSupportVisualProgramEditor) fileProgramGuiSupport);
						VisualModel vModel = fmodel.getVisualModel();

						if (vModel.getProgram() instanceof VisualProgramDlv) {
							// The error target is mapped to the expression at the same position in
							// the visual program, then to its visual entity, so the graph can
							// scroll to it.
							ProgramExpression pExpr = semError.getDLVError().getTarget();
							pExpr = (ProgramExpression) ((VisualProgramDlv) vModel.getProgram()).getExpressionInSamePosition(pExpr);
							VisualExpression vExpr = ((VisualProgramDlv) vModel.getProgram()).getVisualExpression(pExpr);
							((GraphPanel) fileProgramGuiSupport.getGraphPanel()).showScrollGraph((ComposedEntity) vExpr);
						}
					}
				}

			}
		}
	}

	@Override
	public void selectExpression(Object exp) {
		// Only acts when the focused view is a DLV text editor; any other view ignores the
		// request.
		if (exp != null && exp instanceof Expression) {
			JPanel tmpView = GuiAbstractManager.getInstance().getCustomDock().getSelectedModifierView();
			if (tmpView != null && getViewGuiComponentMap().containsKey(tmpView) ) {
				GuiComponent guiComponent = getViewGuiComponentMap().get(tmpView);
				if (guiComponent instanceof DLVSyntaxEditor) {
					DLVSyntaxEditor syntaxEditor = ((DLVSyntaxEditor) guiComponent);
					boolean selected = false;
					DLVFile dlvFile = (DLVFile) WorkspaceInterface.getWorkspace().getDLVFile(syntaxEditor.getFile());
					// large files are handled with all features temporarily disabled
					if (dlvFile != null && syntaxEditor.getFile().length() > 120000L) {
						if (dlvFile.getOpenChoicePreference() != null) {
							dlvFile.getOpenChoicePreference().setTemporaryDisableAllFeatures(true);
							syntaxEditor.selectExpression((Expression) exp);
							dlvFile.getOpenChoicePreference().setTemporaryDisableAllFeatures(false);
							selected = true;
						}
					}
					if (selected == false) {
						syntaxEditor.selectExpression((Expression) exp);
					}
				}
			}
		}

	}

	private void saveProxyFile(ProxyFileSupport proxyFileSupport, GuiComponent guiComponent, Program program) {
		java.io.File f = proxyFileSupport.getNormalFile();
		Plugin plugin = PluginManager.getInstance()
				.getFileCurrentPluginMap().get(f);
		// A rewriting plugin can write the program back in the file's own format, so the file is
		// overwritten in place.
		if (plugin instanceof RewritingFromASPPlugin) {
			RewritingFromASPPlugin toASP = (RewritingFromASPPlugin) plugin;
			try {
				try (FileOutputStream outFile = new FileOutputStream(f)) {
					toASP.rewrite(program, outFile);
					outFile.flush();
				}
				GuiController.getInstance().notifySavedInputStorageHandler(Workspace.getWorkspace().getInputStorageFile(f));
				// Resets the tab title to the plain file name after the save.
				GuiAbstractManager.getInstance().renameView(f, f.getName());
				if (guiComponent instanceof DLVSyntaxEditor) {
					((DLVSyntaxEditor) guiComponent).setModified(false);
				} else if (guiComponent instanceof VisualProgramEditorComponent) {
					((VisualProgramEditorComponent) guiComponent).setModified(false);
				}
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (PluginException ex) {
				ex.printStackTrace();
			}
		} else {
			// Saving manager
			int reply = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(), "You cannot save the current file because the plugin '"
					+ PluginManager.getInstance().getPluginName(plugin) + "'\n"
					+ "does not support a rewriting procedure to the original format.\n" + "Do you want to overwrite the current file (click YES),\n"
					+ "or do you want to save the content to an other file (click NO)?", "Saving",
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (reply == JOptionPane.YES_OPTION) {
				InputStorageHandler storageFile = Workspace.getWorkspace().getInputStorageFile(f);
				try {
					JPanel oldView = getViewFileMap().get(f);
					// The tab position is captured before the file is converted, so the reopened
					// editor lands in the same slot.
					int tabPosition = GuiAbstractManager.getInstance().getCustomDock().getChildWindowIndex(oldView);

					if (guiComponent instanceof DLVSyntaxEditor) {
						((DLVSyntaxEditor) guiComponent).setModified(false);
					} else if (guiComponent instanceof VisualProgramEditorComponent) {
						((VisualProgramEditorComponent) guiComponent).setModified(false);
					}
					// The file type is changed before the DLV file is looked up, since the lookup
					// below expects the converted file.
					GuiController.getInstance().changeFileTypeInDLVFile(storageFile);
					DLVFile dlvFile = Workspace.getWorkspace().getDLVFile(f);
					GuiController.getInstance().saveDLVFileContent(dlvFile, program.toString(), true);

					if (guiComponent instanceof DLVSyntaxEditor) {
						// The file reopens in the same kind of editor it was saved from.
						GuiController.getInstance().openDLVTextFile(dlvFile, tabPosition, true);
					} else if (guiComponent instanceof VisualProgramEditorComponent) {
						GuiController.getInstance().openFileInVisualProgramEditor(dlvFile, null, tabPosition);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} else if (reply == JOptionPane.NO_OPTION) {

				NewDLVFileDialog dialog = new NewDLVFileDialog(new File(Workspace.getWorkspace().getPath()));
				File newFile = dialog.getCreatedFile();
				// A null file means the dialog created nothing, and the current view is left as it
				// is.
				if (newFile != null) {
					if (guiComponent instanceof DLVSyntaxEditor) {
						((DLVSyntaxEditor) guiComponent).setModified(false);
					} else if (guiComponent instanceof VisualProgramEditorComponent) {
						((VisualProgramEditorComponent) guiComponent).setModified(false);
					}
					JPanel oldView = getViewFileMap().get(f);
					int tabPosition = GuiAbstractManager.getInstance().getCustomDock().getChildWindowIndex(oldView);
					// The old view is closed, and so is any view already open on the new file,
					// before the content is saved and reopened at the old tab position.
					GuiAbstractManager.getInstance().getCustomDock().closeWindow(oldView);
					JPanel newView = getViewFileMap().get(newFile);
					GuiAbstractManager.getInstance().getCustomDock().closeWindow(newView);
					DLVFile dlvFile = Workspace.getWorkspace().getDLVFile(newFile);
					try {
						GuiController.getInstance().saveDLVFileContent(dlvFile, program.toString(), true);
						if (guiComponent instanceof DLVSyntaxEditor) {
							GuiController.getInstance().openDLVTextFile(dlvFile, tabPosition, true);
						} else if (guiComponent instanceof VisualProgramEditorComponent) {
							GuiController.getInstance().openFileInVisualProgramEditor(dlvFile, null, tabPosition);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void save(GuiComponent guiComponent) throws Exception {
		// Branches are tested in order and only the first match runs, so a component matching
		// several of these types is saved by the earliest branch.
		if (guiComponent instanceof DLVSyntaxEditor) {
			DLVSyntaxEditor tmpEditor = ((DLVSyntaxEditor) guiComponent);
			File file = tmpEditor.getFile();
			// Manage ProxyFileSupport
			if (ProxyFileSupport.isProxyFile(file)) {
				// Saving a ProxyFile
				ProxyFileSupport proxy = new ProxyFileSupport(file);
				// Retrieve the file nature
				List<GuiUtil.ProgramNature> natures = new ArrayList<>();
				StorageSupport storageSupport = WorkspaceInterface.getWorkspace().getStorageSupport(file);
				if (storageSupport != null && storageSupport instanceof StorageAspSupport) {
					// The parser gets one nature per feature enabled on the file. A storage
					// support that is not a StorageAspSupport leaves the list empty.
					if (((StorageAspSupport) storageSupport).isEnabledFeature(Features.FEATURE_ARITHMETIC_TERM)) {
						natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
					}
					if (((StorageAspSupport) storageSupport).isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS)) {
						natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
					}
				}
				// Save the Proxy File
				saveProxyFile(proxy, guiComponent, GuiUtil.getProgram(tmpEditor.getText(), natures));
			}
			// Saving a DLVFile
			StorageSupport dlvFile = Workspace.getWorkspace().getStorageSupport(file);
			// Proxy handling does not end the save. When the workspace also holds a storage
			// support for the file, the same text is saved through it as well.
			String content = tmpEditor.getText();
			if (dlvFile != null) {
				GuiController.getInstance().saveDLVFileContent(dlvFile, content, true);
				GuiAbstractManager.getInstance().renameView(file, file.getName());
				tmpEditor.setModified(false);
				tmpEditor.updateOriginalText();
			}
		} else if (guiComponent instanceof TYPSyntaxEditor) {
			TYPSyntaxEditor tmpEditor = ((TYPSyntaxEditor) guiComponent);
			File file = tmpEditor.getFile();
			TYPFile typFile = Workspace.getWorkspace().getTypFile(file);
			String content = tmpEditor.getText();
			if (typFile != null) {
				GuiController.getInstance().saveTYPFileContent(typFile, content);
				GuiAbstractManager.getInstance().renameView(file, file.getName());
				tmpEditor.setModified(false);
				tmpEditor.updateOriginalText();
				// Drops the directives held by the TYPFile once its content has been replaced by
				// the editor text.
				typFile.setDirectives(null);
			}
		} else if (guiComponent instanceof TestSyntaxEditor) {
			TestSyntaxEditor tmpEditor = ((TestSyntaxEditor) guiComponent);
			File file = tmpEditor.getFile();
			TestFile testFile = Workspace.getWorkspace().getTestFile(file);
			String content = tmpEditor.getText();
			if (testFile != null) {
				GuiController.getInstance().saveTestFileContent(testFile, content);
				GuiAbstractManager.getInstance().renameView(file, file.getName());
				tmpEditor.setModified(false);
				tmpEditor.updateOriginalText();
			}
		} else if (guiComponent instanceof VisualProgramEditorComponent) {
			VisualProgramEditorComponent tmpVisual = ((VisualProgramEditorComponent) guiComponent);
			File file = tmpVisual.getFile();
			// Editors whose file has no entry in the support map are not saved, and no error is
			// raised.
			if (getFileSupportMap().containsKey(file)) {
				DLVFile dlvFile = Workspace.getWorkspace().getDLVFile(file);
				// Generating the Program
				SupportVisualProgramEditor fileSupport = (SupportVisualProgramEditor) getFileSupportMap().get(file)[0];
				DlvBuilder builder = new DlvBuilder();
				ProgramGenerator generator = new ProgramGenerator(builder, 
						((FileSupportVisualProgramEditor) fileSupport).getVisualModel().getProgram(), true);
				generator.setGenerateLazy(true);
				generator.generate();
				Program result = generator.getProgramResult();
				// Save the Program
				// Save the Proxy File
				if (ProxyFileSupport.isProxyFile(file)) {
					// Saving a ProxyFile
					ProxyFileSupport proxy = new ProxyFileSupport(file);
					// Save the Proxy File
					saveProxyFile(proxy, guiComponent, result);
				}
				// Save the File
				if (dlvFile != null) {
					// Unlike the text editor path, this call passes false, and it also records
					// that the file was saved in visual mode.
					GuiController.getInstance().saveDLVFileContent(dlvFile, result.toString(), false);
					GuiController.getInstance().saveDLVFileVisualMode(dlvFile);
					tmpVisual.setModified(false);
					GuiAbstractManager.getInstance().renameView(file, file.getName());
				} else {
					// With no DLVFile the generated text goes straight to disk. PrintStream
					// creates or truncates the file and throws if it cannot be opened.
					PrintStream out = new PrintStream(file);
					out.print(result.toString());
					out.flush();
					out.close();
					tmpVisual.setModified(false);
					GuiAbstractManager.getInstance().renameView(file, file.getName());
				}
			}
		} else if (guiComponent instanceof VisualProgramEditorComponent2) {
			VisualProgramEditorComponent2 tmpVisual = ((VisualProgramEditorComponent2) guiComponent);
			File file = tmpVisual.getFile();
			if (getFileSupportMap().containsKey(file)) {
				StorageSupport aspFile = Workspace.getWorkspace().getStorageSupport(file);
				// Generating the Program
				SupportVisualProgramEditor2 fileSupport = ((VisualProgramEditorComponent2) guiComponent)
						.getSupportVisualProgramEditor();
				// The builder mode follows the file type. A null storage support counts as not
				// AspCore2File.
				AspProgramBuilder2 builder = new AspProgramBuilder2(aspFile instanceof AspCore2File);
				ProgramGenerator2 generator = new ProgramGenerator2(builder,
						(VisualProgramModel) fileSupport.getVisualProgramModel());
				generator.generate();
				Program result = generator.getProgramResult();
				// Save the Program
				// Save the File
				if (aspFile != null) {
					GuiController.getInstance().saveDLVFileContent(aspFile, result.toString(), false);
					GuiController.getInstance().saveDLVFileVisualMode(aspFile);
					tmpVisual.setModified(false);
					GuiAbstractManager.getInstance().renameView(file, file.getName());
				} else {
					PrintStream out = new PrintStream(file);
					out.print(result.toString());
					out.flush();
					out.close();
					tmpVisual.setModified(false);
					GuiAbstractManager.getInstance().renameView(file, file.getName());
				}
			}
		} else if (guiComponent instanceof VisualTYPGuiComponent) {
			VisualEditorTYP tmpVisual = ((VisualEditorTYP) guiComponent);
			File file = tmpVisual.getFile();
			if (getFileSupportMap().containsKey(file)) {
				FileGuiTypSupport guiSupport = (FileGuiTypSupport) getFileGuiSupport(file);
				TYPFile typFile = guiSupport.getTypFile();
				// Nothing is written unless the editor is modified, and the view is not renamed in
				// either case.
				if (tmpVisual.isModified()) {
					// Saving the TYPFile
					GuiController.getInstance().saveTYPFileContent(typFile, tmpVisual.getTypDirectives().toString());
					tmpVisual.setModified(false);
				}
			}
		} else if (guiComponent instanceof DefaultSyntaxEditor) {
			DefaultSyntaxEditor tmpEditor = ((DefaultSyntaxEditor) guiComponent);
			File file = tmpEditor.getFile();
			String content = tmpEditor.getText();
			// The text is saved by path alone, with no workspace model lookup, so any file
			// reaching this branch is written.
			GuiController.getInstance().saveFileContent(file, content);
			GuiAbstractManager.getInstance().renameView(file, file.getName());
			tmpEditor.setModified(false);
			tmpEditor.updateOriginalText();
		} else if (guiComponent instanceof EditorView) {
			EditorView tmpEditor = ((EditorView) guiComponent);

			InputStorageHandler storageFile = tmpEditor.getInputStorageHandler();
			GuiController.getInstance().saveInputStorageHandler(storageFile, tmpEditor);

			// Errors are recomputed only after the save, so they describe the stored content.
			ErrorDescriptorManager.getInstance().updateInputStorageHandlerErrors(storageFile);
			// Saving an ASP input refreshes the schema map and all views of every loaded visual
			// program editor, not only the editor for this file.
			if (storageFile instanceof ASPInputStorageHandler) {
				List<FileGuiSupport> files = GuiAbstractManager.getInstance().getFileGuiSupportsLoaded();
				for (FileGuiSupport guiSupport : files) {
					if (guiSupport instanceof FileSupportVisualProgramEditor) {
						VisualProgramController vController = ((FileSupportVisualProgramEditor) guiSupport)
								.getVisualController();
						VisualModel vModel = ((FileSupportVisualProgramEditor) guiSupport).getVisualModel();
						vModel.refreshSchemaMap();
						vController.refreshAllView();
					}
				}
			}
		}
	}

	/**
	 * Update the outline panel for the given view.
	 * 
	 * @param view
	 *            the view chosen.
	 */
	@Override
	public void updateOutlineAndSource(JPanel view) {
		// Views with no registered component only clear the outline, and only if the dock exists.
		if (getViewGuiComponentMap().containsKey(view)) {
			if (getViewGuiComponentMap().get(view) instanceof VisualProgramEditorComponent) {
				File file = (((VisualProgramEditorComponent) getViewGuiComponentMap().get(view)).getFile());
				DLVFile dlvFile = Workspace.getWorkspace().getDLVFile(file);
				// A file missing from the workspace model gets an empty outline rather than a
				// stale one.
				if (dlvFile != null) {
					SupportVisualProgramEditor guiSupport = (SupportVisualProgramEditor) getFileGuiSupport(file);
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(guiSupport.getProgramTreePanel());
				} else {
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
				}
			} else if (getViewGuiComponentMap().get(view) instanceof VisualProgramEditorComponent2) {
				File file = (((VisualProgramEditorComponent2) getViewGuiComponentMap().get(view)).getFile());
				DLVFile dlvFile = Workspace.getWorkspace().getDLVFile(file);
				if (dlvFile != null) {
					SupportVisualProgramEditor2 guiSupport = (SupportVisualProgramEditor2) getFileGuiSupport2(file);
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(guiSupport.getOutlinePanel());
				} else {
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
				}
			} else if (getViewGuiComponentMap().get(view) instanceof VisualTYPGuiComponent) {
				File file = (((VisualTYPGuiComponent) getViewGuiComponentMap().get(view)).getFile());
				TYPFile typFile = Workspace.getWorkspace().getTypFile(file);
				if (typFile != null) {
					FileGuiTypSupport guiSupport = (FileGuiTypSupport) getFileGuiSupport(file);
					GuiAbstractManager.getInstance().getCustomDock()
							.updateOutlineTab(guiSupport.getTypFileOutlinePanel());
				} else {
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
				}
			} else if (getViewGuiComponentMap().get(view) instanceof DLVSyntaxEditor) {
				File file = (((DLVSyntaxEditor) getViewGuiComponentMap().get(view)).getFile());
				StorageSupport dlvFile = Workspace.getWorkspace().getStorageSupport(file);
				if (dlvFile != null) {
					SupportVisualProgramEditor guiSupport = (SupportVisualProgramEditor) getFileGuiSupport(
							((DLVSyntaxEditor) getViewGuiComponentMap().get(view)).getFile());
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(guiSupport.getProgramTreePanel());
				} else {
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
				}
			} else if (getViewGuiComponentMap().get(view) instanceof TYPSyntaxEditor) {
				File file = (((TYPSyntaxEditor) getViewGuiComponentMap().get(view)).getFile());
				TYPFile typFile = Workspace.getWorkspace().getTypFile(file);
				if (typFile != null) {
					FileGuiTypSupport guiSupport = (FileGuiTypSupport) getFileGuiSupport(file);
					// With no TYP support registered, the outline is left as it was.
					if (guiSupport != null) {
						GuiAbstractManager.getInstance().getCustomDock()
								.updateOutlineTab(guiSupport.getTypFileOutlinePanel());
					}
				} else {
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
				}
			} else if (getViewGuiComponentMap().get(view) instanceof TestSyntaxEditor) {
				File file = (((TestSyntaxEditor) getViewGuiComponentMap().get(view)).getFile());
				TestFile testFile = Workspace.getWorkspace().getTestFile(file);
				if (testFile != null) {
					GuiAbstractManager.getInstance().getCustomDock()
							.updateOutlineTab(new TestFileExplorerPanel(Workspace.getWorkspace()
									.getTestFile(((TestSyntaxEditor) getViewGuiComponentMap().get(view)).getFile())));
				} else {
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
				}
			} else if (getViewGuiComponentMap().get(view) instanceof EditorView) {
				File file = (((EditorView) getViewGuiComponentMap().get(view)).getFile());
				InputStorageHandler storageFile = Workspace.getWorkspace().getInputStorageFile(file);
				if (storageFile != null) {
					EditorView editor = (EditorView) getViewGuiComponentMap().get(view);
					// Editors that provide no outline get an empty panel.
					if (editor.getEditorOutline() != null) {
						GuiAbstractManager.getInstance().getCustomDock()
								.updateOutlineTab(editor.getEditorOutline().getPanel());
					} else {
						GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
					}
				} else {
					GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
				}
			} else {
				GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
			}
			boolean isProfiler = (getViewGuiComponentMap().get(view) instanceof Profiler);

		} else {
			// Clear Outline Panel
			if (GuiAbstractManager.getInstance().getCustomDock() != null) {
				GuiAbstractManager.getInstance().getCustomDock().updateOutlineTab(new JPanel());
			}
		}
	}

	/**
	 * Extract the list of files that are modified and not saved.
	 * 
	 * @param files
	 *            the list of file the user selected.
	 * @return the list of the not saved files.
	 */
	@Override
	public List<File> extractNotSavedFiles(List<String> files) {
		List<File> modifiedFiles = new ArrayList<File>();
		for (String file : files) {
			File f = new File(file);
			// Lookup uses java.io.File equality, which compares path strings. A path given in a
			// different form than the map key, such as relative versus absolute, is not found.
			if (getViewFileMap().containsKey(f)) {
				JPanel viewPanel = getViewFileMap().get(new File(file));
				if (getViewGuiComponentMap().containsKey(viewPanel)) {
					GuiComponent component = getViewGuiComponentMap().get(viewPanel);
					if (component.isModified()) {
						// The file reported is the one held by the component, not the one built
						// from the input string.
						modifiedFiles.add(component.getFile());
					}
				}
			}
		}
		// Files with no open view are skipped. An empty input gives an empty list.
		return modifiedFiles;
	}

	@Override
	public void switchEditor() {
		// Passes null through to the single-argument overload.
		switchEditor(null);
	}

	@Override
	public void switchEditor(GuiComponent editorView) {
		// All three flags default to false here.
		switchEditor(editorView, false, false, false);
	}

	/**
	 * Gestisce lo switch tra un tipo di editor (Text o Visual) ad un altro.
	 * L'altro editor dovrà essere anch'esso di tipo Text o Visual (in
	 * particolare si positivizza uno dei flag: inTextEditor, inVisualEditor o
	 * inVisualEditor2)
	 * 
	 * @param editorView
	 *            : può essere il riferimento all'istanza di un editor già
	 *            aperto, che viene ad essere sostituito alla view corrente, oppure
	 *            può valere null (viene creata una nuova istanza di editor)
	 * @param inTextEditor
	 *            : Stabilisce se è stato chiesto lo switch in modalità Text
	 * @param inVisualEditor
	 *            : Stabilisce se è stato chiesto lo switch in modalità Visual 1
	 * @param inVisualEditor2
	 *            : Stabilisce se è stato chiesto lo switch in modalità Visual 2
	 */
	@Override
	public void switchEditor(GuiComponent editorView, boolean inTextEditor, boolean inVisualEditor,
			boolean inVisualEditor2) {

		JPanel currentView = GuiAbstractManager.getInstance().getCustomDock().getSelectedModifierView();
		boolean undo = false;
		// Only a view registered in the view-to-component map can be switched. Any other selected
		// view leaves the method with no effect.
		if (getViewGuiComponentMap().containsKey(currentView)) {
			GuiComponent guiComponent = getViewGuiComponentMap().get(currentView);
				// Gestione degli editor Visual
				if (guiComponent instanceof VisualProgramEditorComponent
						|| guiComponent instanceof VisualProgramEditorComponent2
						|| guiComponent instanceof VisualTYPGuiComponent) {
					boolean isVisualProgramEditor = false;
					boolean isVisualProgramEditor2 = false;
					boolean isVisualTYPEditor = false;
					FileGuiSupport fileGuiSupport = null;
					boolean isModified = false;
					fileGuiSupport = getFileGuiSupport(guiComponent.getFile());
					if (guiComponent instanceof VisualProgramEditorComponent) {
						isVisualProgramEditor = true;
					} else if (guiComponent instanceof VisualProgramEditorComponent2) {
						isVisualProgramEditor2 = true;
					} else if (guiComponent instanceof VisualTYPGuiComponent) {
						isVisualTYPEditor = true;
					}
					isModified = guiComponent.isModified();
					boolean save = false;
					if (isModified) {
						int choice = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
								"You are switching to an other editor.\nDo you want to save your changes?",
								"Save changes", JOptionPane.YES_NO_CANCEL_OPTION);
						if (choice == JOptionPane.YES_OPTION) {
							save = true;
						} else if (choice == JOptionPane.NO_OPTION) {
							save = false;
						} else {
							// Cancel, or closing the dialog, sets undo. Nothing is saved or closed
							// and the current editor stays open.
							undo = true;
						}
					}

					if (!undo) {
						boolean canContinue = true;
						File file = getViewGuiComponentMap().get(currentView).getFile();
						StorageSupport storageFile = Workspace.getWorkspace().getStorageSupport(file);
						if (save) {
							try {
								GuiAbstractManager.getInstance().save();
								// For a proxy file, the switch is handed to the no-argument
								// switchEditor() once the save succeeds, and this method stops
								// there.
								if (ProxyFileSupport.isProxyFile(file))
								{
									// per un proxy file lo switch viene delegato a switchEditor()
									canContinue = false;
									switchEditor();
								}
							} catch (Exception e) {
								// If saving fails, the user stays in the current editor with the
								// unsaved changes, and the error is shown.
								canContinue = false;
								GuiAbstractManager.getInstance().showGenericExceptionMessage(
										"The switch action cannot be performed because the file could not be saved.",
										e, false);
							}
						} 
						else if (isModified && isVisualTYPEditor){
							try {
								if (storageFile instanceof TYPFile) {
									((TYPFile) storageFile).setDirectives(null);									
								}
								((VisualTYPGuiComponent)guiComponent).initializeTypDirectives();
							} catch (Exception e) {
								// l'eccezione viene ignorata
							}
						}
						if (canContinue) {
							if (storageFile != null) {
								// The tab index is read before the window is closed so that the
								// replacement editor opens in the same tab position.
								int tabPosition = GuiAbstractManager.getInstance().getCustomDock().getChildWindowIndex(currentView);
								// The modified flag is cleared before closing, because the changes
								// have already been saved or discarded above.
								guiComponent.setModified(false);
								GuiAbstractManager.getInstance().getCustomDock().closeWindow(currentView);
								ProxyFileSupport proxyFileSupport = null;
								if (ProxyFileSupport.isProxyFile(file)) {
									proxyFileSupport = new ProxyFileSupport(file);
									// The view-file map is keyed by the normal file, not by the
									// proxy file, so the proxy is resolved first.
									getViewFileMap().remove(proxyFileSupport.getNormalFile());
								} else {
									getViewFileMap().remove(file);
								}
								// Both map entries for the old view are removed before the
								// replacement editor is opened.
								getViewGuiComponentMap().remove(currentView);
								boolean openDLVTextEditor = false;
								// From visual editor 1, inTextEditor chooses the text editor.
								// Otherwise visual editor 2 is used when it is enabled, and the
								// text editor when it is not.
								if (isVisualProgramEditor) {
									if (inTextEditor) {
										openDLVTextEditor = true;
									} else if (NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
										GuiController.getInstance().openFileInVisualProgramEditor2(storageFile,
												tabPosition);
									} else {
										openDLVTextEditor = true;
									}
								} else if (isVisualProgramEditor2) {
									if (inVisualEditor) {
										GuiAbstractManager.getInstance().openFileInVisualProgramEditor(file, tabPosition, null, false);
									} else {
										openDLVTextEditor = true;
									}
								} else if (isVisualTYPEditor) {
									GuiController.getInstance().openTYPTextFile(Workspace.getWorkspace().getTypFile(file),
											tabPosition);
								}
								if (openDLVTextEditor) {
									fileGuiSupport.hidePopups();
									if (ProxyFileSupport.isProxyFile(file)) {
										GuiController.getInstance().openProxyDLVTextFile(proxyFileSupport,
												Workspace.getWorkspace().getDLVFile(file), tabPosition, false);
									} else {
										GuiController.getInstance().openDLVTextFile(
												Workspace.getWorkspace().getStorageSupport(file), tabPosition, false);
									}
								}
							}
						}
					}
				} else if (guiComponent instanceof DLVSyntaxEditor
						|| guiComponent instanceof TYPSyntaxEditor) {
					// Gestione dell'editor Text
					File file = getViewGuiComponentMap().get(currentView).getFile();
					// ASP-Core-2 files can be shown only by visual editor 2. When that editor is
					// disabled, the switch is refused before any save is asked for.
					if (Workspace.getWorkspace().getStorageSupport(file) instanceof AspCore2File
							&& !NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage(
								"You cannot switch to the visual modality because the Visual Editor still does not support the ASP Core 2.0 language.",
								null, true);
					} else {
						boolean isModified = guiComponent.isModified();
						boolean save = false;

						if (isModified) {
							int choice = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
									"You are switching to an other editor.\nDo you want to save your changes?",
									"Save changes", JOptionPane.YES_NO_CANCEL_OPTION);
							if (choice == JOptionPane.YES_OPTION) {
								save = true;
							} else if (choice == JOptionPane.NO_OPTION) {
								save = false;
							} else {
								undo = true;
							}
						}
						if (!undo) {
							boolean canContinue = true;
							if (save) {
								try {
									GuiAbstractManager.getInstance().save();
									if (ProxyFileSupport.isProxyFile(file))
									{
										// per un proxy file lo switch viene delegato a switchEditor()
										canContinue = false;
										switchEditor();
									}
								} catch (Exception e) {
									canContinue = false;
									GuiAbstractManager.getInstance().showGenericExceptionMessage(
											"The switch action cannot be performed because the file could not be saved.",
											e, false);
								}
							}
							if (canContinue) {
								StorageSupport storageFile = Workspace.getWorkspace().getStorageSupport(file);
								if (storageFile != null) {
									// A file with syntax errors is not opened visually. If the
									// save above succeeded, the text editor stays open with its
									// content already saved.
									if (ErrorDescriptorManager.getInstance().getSyntaxErrorsFromStorageSupport(storageFile)
											.size() > 0) {
										GuiAbstractManager.getInstance()
												.showGenericExceptionMessage("Cannot open in Visual Mode because of some syntax error of the file.",
														null, false);
									} else {
										boolean reload = false;
										OpenChoice openChoice = null;
										if (storageFile != null) {
											openChoice = storageFile.getOpenChoicePreference();
											// If the file was opened with outline loading
											// excluded, the user is asked to load it. Yes removes
											// the exclusion from the file's open preference. No
											// cancels the switch and leaves the text editor open.
											if (openChoice != null && openChoice.getExcludeFeatures()
													.contains(Features.FEATURE_LOAD_PROGRAM_OUTLINE)) {
												reload = true;
												int reply = JOptionPane.showConfirmDialog(
														GuiAbstractManager.getInstance().getMasterFrame(),
														GuiAbstractManager.getText("CONFIRM_DIALOG_ASK_LOAD_OUTLINE"),
														"Load Outline", JOptionPane.YES_NO_OPTION);
												if (reply == JOptionPane.YES_OPTION) {
													openChoice.getExcludeFeatures()
															.remove(Features.FEATURE_LOAD_PROGRAM_OUTLINE);
												} else {
													undo = true;
												}
											}
										}
										if (!undo) {
											int tabPosition = GuiAbstractManager.getInstance().getCustomDock()
													.getChildWindowIndex(currentView);
											GuiAbstractManager.getInstance().getCustomDock().closeWindow(currentView);
											ProxyFileSupport proxyFileSupport = null;
											if (storageFile instanceof DLVFile) {
												if (ProxyFileSupport.isProxyFile(file)) {
													proxyFileSupport = new ProxyFileSupport(file);
													getViewFileMap().remove(proxyFileSupport.getNormalFile());
												} else {
													getViewFileMap().remove(file);
												}
											} else {
												getViewFileMap().remove(file);
											}
											getViewGuiComponentMap().remove(currentView);
											// Proxy and normal files open visually through
											// different calls. When the outline is to be reloaded,
											// the dialog-based variants are used and receive the
											// updated open preference.
											if (proxyFileSupport != null) {
												if (reload) {
													openProxyFileWithDialogVisual(proxyFileSupport, tabPosition, true,
															true, openChoice);
												} else {
													GuiAbstractManager.getInstance().openProxyFileVisual(proxyFileSupport,
															tabPosition, false);
												}
											} else {
												if (reload) {
													openVisualFileWithDialog(file, tabPosition, true, null, true,
															openChoice);
												} else {
													// ASP-Core-2 files always open in visual editor 2.
													// For other files, only inVisualEditor2 is consulted
													// here, and inTextEditor and inVisualEditor are
													// ignored.
													if (storageFile instanceof AspCore2File) {
														GuiController.getInstance().openFileInVisualProgramEditor2(
																storageFile, tabPosition);
													} else {
														if (inVisualEditor2) {
															GuiController.getInstance().openFileInVisualProgramEditor2(
																	storageFile, tabPosition);
														} else {
															GuiAbstractManager.getInstance()
																	.openFileInVisualProgramEditor(file, tabPosition, null, false);
														}

													}
												}
											}
										}
									}
							}
							}
						}
					}
				} else {
					// This handles plugin input views. Unlike the text and visual branches, saving
					// here does no proxy-file delegation.
					if (getViewGuiComponentMap().get(currentView) instanceof EditorView) {
						// Gestione delle view dei plugin di input
						File file = getViewGuiComponentMap().get(currentView).getFile();
						EditorView editor = (EditorView) getViewGuiComponentMap().get(currentView);
						boolean isModified = editor.isModified();
						boolean save = false;
						if (isModified) {
							int choice = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
									"Switching to an other editor will lose your changes. Save changes?",
									"Save changes", JOptionPane.YES_NO_CANCEL_OPTION);
							if (choice == JOptionPane.YES_OPTION) {
								save = true;
							} else if (choice == JOptionPane.NO_OPTION) {
								save = false;
							} else {
								undo = true;
							}
						}
						if (!undo) {
							boolean canContinue = true;
							if (save) {
								try {
									GuiAbstractManager.getInstance().save();
								} catch (Exception e) {
									canContinue = false;
									GuiAbstractManager.getInstance().showGenericExceptionMessage(
											"The switch action cannot be performed because the file could not be saved.",
											e, false);
								}
							}
							if (canContinue) {
								InputStorageHandler storageFile = Workspace.getWorkspace().getInputStorageFile(file);
								if (storageFile != null) {
									InputPlugin plugin = (InputPlugin) PluginManager.getInstance().getFileCurrentPluginMap().get(file);

									EditorView nextEditor;
									// A view passed in by the caller is used as the next view.
									// With null, the file's input plugin supplies the next view.
									if (editorView == null) {
										nextEditor = plugin.nextView(editor);
									} else {
										nextEditor = (EditorView) editorView;
									}
									// If no next view is available, the current view is left open
									// and nothing else changes.
									if (nextEditor != null) {
										int tabPosition = GuiAbstractManager.getInstance().getCustomDock()
												.getChildWindowIndex(currentView);
										GuiAbstractManager.getInstance().getCustomDock().closeWindow(currentView);
										getViewFileMap().remove(file);
										getViewGuiComponentMap().remove(currentView);
										// The storage handler and the new view are linked both
										// ways before the file is reopened in the old tab
										// position.
										storageFile.setView(nextEditor);
										nextEditor.setInputStorageHandler(storageFile);
										GuiController.getInstance().openInputHandlerFile(storageFile, tabPosition,
												false);
									}
								}
							}
						}
					}
				}
		}
	}
	
	/**
	 * Runs the project selection through the default run configuration and shows the output in a
	 * tab. Any exception from the run is held until the recent run configuration list has been
	 * updated, and is then thrown again.
	 */
	public void executeQuickly(ProjectInterface project,List<Object> elementsToRun) throws MissingValuesOnRunConfigurationException, WrongSystemException, IOException, MissingSystemException, PluginException, Exception
	{
		List<File> files = GuiUtil.getAllContainedFiles(project, elementsToRun);
		boolean canContinue=true;
		// A null file list skips this check, and the run configuration then receives a null list.
		if (files != null && files.isEmpty()) {
			GuiAbstractManager.getInstance().showGenericExceptionMessage("No files were selected for execution",
					null, false);
			canContinue=false;
		}
		if (canContinue) {
			project.getDefaultRunConfiguration().setOutputType(GuiAbstractManager.getText("SHOW_IN_TAB"));
			List<RewriteFile> rewFiles = null;
			if (files != null) {
				rewFiles = new ArrayList<RewriteFile>();
				for (File f : files) {
					// Each file is passed by absolute path with "---" as the initial value. The
					// rewriter, if any, is set below.
					RewriteFile rewF = new RewriteFile(f.getAbsolutePath(), "---");
					StorageSupport storageFile = project.getStorageSupportByAbsolutePath(f.getAbsolutePath());
					RewritingPlugin defaultRewriter = null;
					// Input-plugin files use their own default rewriter. DLV files use the
					// "Arithmetic Expression" plugin unless there is no open preference or
					// arithmetic terms are excluded. All other files get no rewriter.
					if (storageFile instanceof InputStorageHandler) {
						defaultRewriter = ((InputStorageHandler) storageFile).getDefaultRewriter();
					} else if (storageFile instanceof DLVFile) {
						OpenChoice openChoice = storageFile.getOpenChoicePreference();
						if (openChoice == null
								|| openChoice.getExcludeFeatures().contains(Features.FEATURE_ARITHMETIC_TERM)) {
							defaultRewriter = null;
						} else {
							defaultRewriter = (RewritingPlugin) PluginManager.getInstance()
									.getPlugin("Arithmetic Expression");
						}
					}
					if (defaultRewriter != null) {
						rewF.setRewritePlugin(PluginManager.getInstance().getPluginName(defaultRewriter));
					}
					rewFiles.add(rewF);
				}
			}
			RunConfigurationManager.getInstance().setFilesInDefaultRunConfiguration(project, rewFiles);
			// A plugin project (a remote-service one) has a plugin configuration, as in the run of the last configuration.
			RunConfiguration runConfig = project.getDefaultRunConfiguration() instanceof RunConfigurationForPlugin
					? RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationForPlugin) project.getDefaultRunConfiguration())
					: RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport) project.getDefaultRunConfiguration());

			List<File> notSavedFiles = GuiAbstractManager.getInstance().getGuiInvocator()
					.extractNotSavedFiles(runConfig.getIncludedFilePaths());
			boolean canExecute = true;
			if (notSavedFiles.isEmpty() == false) {
				int reply = askSaving(notSavedFiles);
				// Yes saves every listed file first. No runs the content that is on disk. Any
				// other reply cancels the run.
				if (reply == JOptionPane.YES_OPTION) {
					for (File file : notSavedFiles) {
						save(file);
					}
				} else if (reply == JOptionPane.NO_OPTION) 
				{
					// si esegue senza salvare
				} else {
					canExecute = false;
				}
			}
			if (canExecute) {
				Exception exp = null;
				try {
					executeConfiguration(project.getDefaultRunConfiguration());
				} catch (Exception e) {
					exp = e;
				}
				// This runs whether or not the execution threw an exception.
				GuiAbstractManager.getInstance().getGuiInvocator().updateRecentRunConfiguration();
				if (exp != null) {
					throw exp;
				}
				
			}
		}
	}
	/**
	 * Fills the default run configuration like executeQuickly does, but shows the query dialog
	 * instead of running. It does not ask about unsaved files.
	 */
	public void queryQuickly(ProjectInterface project,List<Object> elementsToRun)
	{
		List<File> files = GuiUtil.getAllContainedFiles(project, elementsToRun);
		boolean canContinue=true;
		if (files != null && files.isEmpty()) {
			GuiAbstractManager.getInstance().showGenericExceptionMessage("No files were selected for execution",
					null, false);
			canContinue=false;
		}
		if (canContinue) {
			project.getDefaultRunConfiguration().setOutputType(GuiAbstractManager.getText("SHOW_IN_QUERY_PANEL"));
			List<RewriteFile> rewFiles = null;
			if (files != null) {
				rewFiles = new ArrayList<RewriteFile>();
				for (File f : files) {
					// Paths here are relative to the project. For example, project "/ws/p" and
					// file "/ws/p/a.dl" give "/a.dl". This relies on every file lying under the
					// project path.
					RewriteFile rewF = new RewriteFile(f.getAbsolutePath().substring(project.getAbsolutePath().length()), "---");
					StorageSupport storageFile = project.getStorageSupportByAbsolutePath(f.getAbsolutePath());
					RewritingPlugin defaultRewriter = null;
					if (storageFile instanceof InputStorageHandler) {
						defaultRewriter = ((InputStorageHandler) storageFile).getDefaultRewriter();
					} else if (storageFile instanceof DLVFile) {
						OpenChoice openChoice = storageFile.getOpenChoicePreference();
						if (openChoice == null
								|| openChoice.getExcludeFeatures().contains(Features.FEATURE_ARITHMETIC_TERM)) {
							defaultRewriter = null;
						} else {
							defaultRewriter = (RewritingPlugin) PluginManager.getInstance()
									.getPlugin("Arithmetic Expression");
						}
					}
					if (defaultRewriter != null) {
						rewF.setRewritePlugin(PluginManager.getInstance().getPluginName(defaultRewriter));
					}
					rewFiles.add(rewF);
				}
			}
			RunConfigurationManager.getInstance().setFilesInDefaultRunConfiguration(project, rewFiles);
			// The last run is recorded only when the default configuration is a
			// RunConfigurationMemorySupport.
			if (project.getDefaultRunConfiguration() instanceof RunConfigurationMemorySupport)
			{
				RunConfigurationManager.getInstance().updateLastRun((RunConfigurationMemorySupport) project.getDefaultRunConfiguration());
			}
			GuiAbstractManager.getInstance().getGuiInvocator().updateRecentRunConfiguration();
			showQueryDialog(project.getDefaultRunConfiguration());
		}
	}
	/**
	 * Fills the default run configuration with project-relative paths, like queryQuickly, and
	 * opens the debugger dialog. No output type is set and unsaved files are not checked.
	 */
	public void debugQuickly(ProjectInterface project,List<Object> elementsToRun)
	{
		List<File> files = GuiUtil.getAllContainedFiles(project, elementsToRun);
		 boolean canContinue=true;
		 if (files != null && files.isEmpty()) {
		 GuiAbstractManager.getInstance().showGenericExceptionMessage("No files were selected for execution", null, false);
		 canContinue=false;
		 }
		 if(canContinue)
		 {
			 List<RewriteFile> rewFiles = null;
			 if (files != null) {
				 rewFiles = new ArrayList<RewriteFile>();
				 for (File f : files) {
					 RewriteFile rewF = new RewriteFile(f.getAbsolutePath().substring(project.getAbsolutePath().length()), "---");
					 StorageSupport storageFile = project.getStorageSupportByAbsolutePath(f.getAbsolutePath());
					 RewritingPlugin defaultRewriter = null;
					 if (storageFile instanceof InputStorageHandler) {
						 defaultRewriter = ((InputStorageHandler) storageFile).getDefaultRewriter();
					 } else if (storageFile instanceof DLVFile) {
						 OpenChoice openChoice = storageFile.getOpenChoicePreference();
						 if (openChoice == null
								 || openChoice.getExcludeFeatures().contains(Features.FEATURE_ARITHMETIC_TERM)) {
							 defaultRewriter = null;
						 } else {
							 defaultRewriter = (RewritingPlugin) PluginManager.getInstance()
									 .getPlugin("Arithmetic Expression");
						 }
					 }
					 if (defaultRewriter != null) {
						 rewF.setRewritePlugin(PluginManager.getInstance().getPluginName(defaultRewriter));
					 }
					 rewFiles.add(rewF);
				 }
			 }
			 RunConfigurationManager.getInstance().setFilesInDefaultRunConfiguration(project, rewFiles);	 
			 // The default run configuration is cast without a type check, unlike in queryQuickly.
			 RunConfigurationManager.getInstance().updateLastRun((RunConfigurationMemorySupport) project.getDefaultRunConfiguration());
			 GuiAbstractManager.getInstance().getGuiInvocator().updateRecentRunConfiguration();
			 showDebuggerDialog(project.getDefaultRunConfiguration());
		 }
	}


	public void runArvisQuickly( final ProjectInterface project, List<Object> elementsToRun ){
		final String firstConfigName = "[ARVis 1]";
		final String secondConfigName = "[ARVis 2]";
		
		RunConfigurationInterface firstConfiguration = project.getRunConfiguration(firstConfigName);
		RunConfigurationInterface secondConfiguration = project.getRunConfiguration(secondConfigName);
		
		List<File> files= GuiUtil.getAllContainedFiles(project, elementsToRun);
		boolean canContinue= true;
		try {
			//create the first run configuration for Arvis
			if( firstConfiguration==null ){ //create new run configuration for ARVis
				firstConfiguration = RunConfigurationManager.getInstance().getNewQuickRunConfiguration(project, firstConfigName);
			} 
			// The output type is set even on an existing configuration, so a reused one is always
			// routed to the ARVis panel.
			firstConfiguration.setOutputType(GuiAbstractManager.getText("SHOW_IN_ARVIS_PANEL") );
			
			//create the second run configuration for Arvis
			if( secondConfiguration==null ){ //create new run configuration for ARVis
				secondConfiguration = RunConfigurationManager.getInstance().getNewQuickRunConfiguration(project, secondConfigName);
			}
			secondConfiguration.setOutputType(GuiAbstractManager.getText("SHOW_IN_ARVIS_PANEL") );
			
			// An empty selection stops here. A null list does not: the configurations are still
			// saved and the dialog is shown without new files.
			if( files!=null && files.isEmpty() ){
				GuiAbstractManager.getInstance().showGenericExceptionMessage("No files were selected for execution", null, false);
				canContinue=false;
			}
		} catch ( ProjectFileConfigurationException e ) {
			e.printStackTrace();
			JOptionPane.showMessageDialog( GuiAbstractManager.getInstance().getMasterFrame(), "Problem on creating Run " +
					"Configurations for ARVis.\n" + "Details:\n" + e.getMessage(), 
				"Run Configurations problem for ARVis", JOptionPane.ERROR_MESSAGE );
			canContinue=false;
		}
	
		if(canContinue){
			if( files!=null ){
				// Reused configurations keep their old file lists, so they are emptied before the
				// new files are added.
				firstConfiguration.clearRewriteFileList();
				secondConfiguration.clearRewriteFileList();
				
				// Only the first two files are read: file 0 goes to the first ARVis configuration
				// and file 1 to the second. Any further files are ignored.
				for (int i=0; i<=1 && i<files.size(); i++){
					File f = files.get(i);
					// The path is stored relative to the project by cutting off the project's
					// absolute path. For example, project "/home/p" and file "/home/p/src/a.dl"
					// give "/src/a.dl". The rewriter name starts as "---" and stays that way when
					// no default rewriter is found below.
					RewriteFile rewF = new RewriteFile( f.getAbsolutePath().substring(project.getAbsolutePath().length()), "---");
					StorageSupport storageFile = project.getStorageSupportByAbsolutePath(f.getAbsolutePath());
					RewritingPlugin defaultRewriter = null;
	
					// Default rewriter choice: an input storage handler supplies its own. A DLV
					// file gets the "Arithmetic Expression" plugin unless its open preference
					// excludes arithmetic terms. A DLV file with no open preference gets no
					// rewriter.
					if (storageFile instanceof InputStorageHandler) {
						defaultRewriter = ((InputStorageHandler)storageFile).getDefaultRewriter();
					} else if (storageFile instanceof DLVFile) {
						OpenChoice openChoice = storageFile.getOpenChoicePreference();
						if (openChoice != null &&  (
								!openChoice.getExcludeFeatures().contains(Features.FEATURE_ARITHMETIC_TERM))) {
							defaultRewriter = (RewritingPlugin) PluginManager.getInstance().getPlugin("Arithmetic Expression");
						}
					}
					if( defaultRewriter!=null ){
						rewF.setRewritePlugin( PluginManager.getInstance().getPluginName(defaultRewriter) );
					}
					if(i==0)
						firstConfiguration.addFile(rewF.getFilePath(), rewF.getRewritePlugin());
					else
						secondConfiguration.addFile(rewF.getFilePath(), rewF.getRewritePlugin());
				}
			}
				
			try{
				//save the run configurations
				RunConfigurationManager.getInstance().saveRunConfiguration(firstConfiguration,false );
				RunConfigurationManager.getInstance().saveRunConfiguration(secondConfiguration,false );
				
				showARVisDialog(firstConfiguration, secondConfiguration);
			} catch ( IOException e1 ) {
				JOptionPane.showMessageDialog( GuiAbstractManager.getInstance().getMasterFrame(), "Problem on creating Run " +
						"Configurations for ARVis.\n" + "Details:\n" + e1.getMessage(), 
					"Run Configurations problem for ARVis", JOptionPane.ERROR_MESSAGE );
			}
		}
	}
	
	public void createRunConfigurationQuickly( ProjectInterface project, List<Object> elementsToRun, String runConfigurationName ) {
		try {
			RunConfigurationInterface configuration = RunConfigurationManager.getInstance().getNewQuickRunConfiguration( project, runConfigurationName );
			List<File> files = GuiUtil.getAllContainedFiles(project, elementsToRun);
			if( files!=null ){
				for( File f : files ){
					RewriteFile rewF = new RewriteFile( f.getAbsolutePath().substring(project.getAbsolutePath().length()), "---");
					StorageSupport storageFile = project.getStorageSupportByAbsolutePath( f.getAbsolutePath() );
					RewritingPlugin defaultRewriter = null;
					if (storageFile instanceof InputStorageHandler) {
						defaultRewriter = ((InputStorageHandler)storageFile).getDefaultRewriter();
					} else if (storageFile instanceof DLVFile) {
						OpenChoice openChoice = storageFile.getOpenChoicePreference();
						if (openChoice != null &&  (
								!openChoice.getExcludeFeatures().contains(Features.FEATURE_ARITHMETIC_TERM))) {
							defaultRewriter = (RewritingPlugin) PluginManager.getInstance().getPlugin("Arithmetic Expression");
						}
					}
					if( defaultRewriter!=null ){
						rewF.setRewritePlugin( PluginManager.getInstance().getPluginName(defaultRewriter) );
					}

					// Unlike the ARVis path, files are added here by absolute path. The relative
					// path only serves to build the RewriteFile.
					configuration.addFile( f.getAbsolutePath(), rewF.getRewritePlugin() );
				}
			}

			showRunConfiguration( project, configuration );
		} catch ( ProjectFileConfigurationException e ) {
			e.printStackTrace();
			JOptionPane.showMessageDialog( GuiAbstractManager.getInstance().getMasterFrame(), "Problem on creating the Run " +
					"Configuration.\n" + "Details:\n" + e.getMessage(), 
				"Run Configuration problem", JOptionPane.ERROR_MESSAGE );
		}
	}
	
	public void createRunConfigurationQuickly( ProjectInterface project, List<Object> elementsToRun ) {
		String newRunName = project.getNewRunConfigurationName();
		String runConfigurationName =  JOptionPane.showInputDialog( 
				GuiAbstractManager.getInstance().getMasterFrame(), "Insert Run Configuration name", newRunName );
		// Keeps prompting while the name is taken. The name is validated only after this loop, so
		// a badly formed name ends the action instead of prompting again.
		while( project.getRunConfiguration( runConfigurationName ) != null ){
			runConfigurationName =  JOptionPane.showInputDialog( 
					GuiAbstractManager.getInstance().getMasterFrame(), "Insert Run Configuration name", runConfigurationName );
			if( project.getRunConfiguration( runConfigurationName ) != null ){
				JOptionPane.showMessageDialog( 
						GuiAbstractManager.getInstance().getMasterFrame(), "A Run Configuration with the same name " +
								"already exists.\nPlease insert a different name.", "Existing Run Configuration", JOptionPane.ERROR_MESSAGE );
			}
		}
		// A null name means the dialog was cancelled, and nothing is created.
		if( runConfigurationName != null ){
			// The name must start with a letter, followed only by letters, digits or underscores.
			// For example, "run_1" passes, while "1run" and "my run" are rejected.
			if(!runConfigurationName.matches("([a-z]|[A-Z])([a-z]|[A-Z]|[0-9]|_)*") ) {
				JOptionPane.showMessageDialog( GuiAbstractManager.getInstance().getMasterFrame(),
						"Bad characters contained in the name." ,
						"Bad name", JOptionPane.ERROR_MESSAGE );
				return;
			} 
			this.createRunConfigurationQuickly( project, elementsToRun, runConfigurationName );			
		}
	}
	
	@Override
	public void executeConfiguration(RunConfigurationInterface runConfig) 
			throws MissingValuesOnRunConfigurationException, WrongSystemException, 
			IOException, MissingSystemException, 
			PluginException, Exception {
		// Runs without extra rules.
		executeConfiguration(runConfig,null);
	}

	public void executeConfiguration(RunConfigurationInterface runConfigInterface, Program moreRules) 
			throws 
			MissingValuesOnRunConfigurationException, 
			WrongSystemException, 
			IOException, 
			MissingSystemException, 
			DLVInvocationException, 
			PluginException, 
			BadOutputDestinationException, 
			Exception 
	{
		// The last run is recorded before any of the checks below, so a configuration rejected
		// with an exception still counts as the last run.
		if (runConfigInterface instanceof RunConfigurationMemorySupport) {
			RunConfigurationManager.getInstance().updateLastRun((RunConfigurationMemorySupport)runConfigInterface);
		}
		if( runConfigInterface.getOutputType().equals( GuiAbstractManager.getText("SHOW_IN_VISUALIZATOR") ) && 
				runConfigInterface.getExecutableType() == ExecutableInfo.TypeExecutable.PLUGIN) {
			// The visualizer output cannot be fed by a plugin solver, so this combination is
			// refused before any dispatch.
			throw new BadOutputDestinationException("Cannot execute: it is not possible for now to execute IDPDraw"
					+ " by calling a plugin solver.", runConfigInterface);
		}
		if( runConfigInterface.getOutputType().equals( GuiAbstractManager.getText("SHOW_IN_QUERY_PANEL") )) {
			showQueryDialog(runConfigInterface);
		} else if(  runConfigInterface.getOutputType().equals( GuiAbstractManager.getText("SHOW_IN_ARVIS_PANEL") )){
			if (runConfigInterface.getExecutableType() == ExecutableInfo.TypeExecutable.PLUGIN) {
				throw new BadOutputDestinationException("Cannot execute: ARVis in currently not configurated for executing programs by calling a plugin solver", runConfigInterface);
			}
			showARVisDialog(runConfigInterface, null);
		} else {
			ResultsDialog resultDialog = null;
			Connector connector = null;
			
			if( runConfigInterface instanceof RunConfigurationForPlugin ){
				// Only one results dialog is kept open; the previous one is closed before a new
				// one is built.
				if( ResultsDialog.getInstance()!=null ){
					ResultsDialog.getInstance().closeWindow();
				}
				connector = new DlvConnectorForPlugin((RunConfigurationForPlugin)runConfigInterface);
				resultDialog = ResultsDialogFactoryMaker.createFactory(ResultsDialogFactoryMaker.ResultsDialogType.DLV).createResultDialog(
						GuiAbstractManager.getInstance().getMasterFrame(), null, runConfigInterface, (DlvConnectorForPlugin)connector, null);
			} else {
				// Any configuration that is not a plugin configuration is treated as a
				// RunConfigurationMemorySupport here.
				RunConfiguration runConfig = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport)runConfigInterface);
	
				if( runConfig.getIncludedFilePaths().size()==0 ){
					throw new MissingValuesOnRunConfigurationException(runConfig);
				}
				
				connector = runConfig.getRunConnector();
				if( connector!=null ){
					List<ProgramPredicate> programPredicatesOfFiles = runConfig.getPredicatesOfFiles();
					HashMap<List<String>, RewritingPlugin> rewriters = runConfig.getExecutionRewritersOfFiles();
					// Each key groups the files that share one rewriter. Those files are taken off
					// the connector so only the rewritten output is passed to the solver in their
					// place.
					for(List<String> filesPath : rewriters.keySet()){						
						RewritingPlugin rewriter = rewriters.get(filesPath);
						if( rewriter!=null ){
							List<File> filesWithRew = new ArrayList<File>();
							for(String filePath : filesPath) {
								// Paths are first resolved against the project directory; a path
								// that does not exist there is used as given.
								File fileWithRewriter = new File(runConfigInterface.getProject().getAbsolutePath() + "/" + filePath);
								// fall back to the path as given when it does not resolve inside the project
								if (!fileWithRewriter.exists()) {
									fileWithRewriter = new File(filePath);
								}
								filesWithRew.add( fileWithRewriter );
								if( connector instanceof DlvConnectorImpl ){
									((DlvConnectorImpl)connector).removeFile(fileWithRewriter);
								} else if( connector instanceof ConsoleResultsConnector ) {
									((ConsoleResultsConnector)connector).removeFile(fileWithRewriter);
								} else if (connector instanceof ExecutePluginConnector) {
									DlvConnectorImpl dlvConn = ((ExecutePluginConnector)connector).getDlvConnector();
									dlvConn.removeFile(fileWithRewriter);
								}
							}
							File rewrittenFile = null;
							try{
								rewrittenFile = rewriter.rewrite(filesWithRew);
							} catch (PluginException e) {
								throw e;
							}
							
							//move the rewritten file to a hidden file in the same directory
							File newFile = new File(rewrittenFile.getParentFile().getAbsolutePath() + "/." + rewrittenFile.getName() );
							// The rewritten output is renamed to a hidden file in the same
							// directory. For example, "/tmp/out.dl" becomes "/tmp/.out.dl". That
							// file is registered as a temporary file of the connector and deleted
							// when the JVM exits.
							rewrittenFile.renameTo(newFile);
							rewrittenFile.delete();
							newFile.deleteOnExit();
							if( connector instanceof DlvConnectorImpl ){
								((DlvConnectorImpl)connector).addTemporaryFile( newFile );
							} else if( connector instanceof ConsoleResultsConnector ) {
								((ConsoleResultsConnector)connector).addTemporaryFile( newFile );
							} else if( connector instanceof ExecutePluginConnector ) {
								DlvConnectorImpl dlvConn = ((ExecutePluginConnector)connector).getDlvConnector();
								dlvConn.addTemporaryFile( newFile );
							}
						}
					}
					
					if( connector instanceof DlvConnectorImpl ){					
		                DlvConnectorImpl dlvConnector = (DlvConnectorImpl) connector;
		                dlvConnector.setAttachedProgram( moreRules );
		                
		                if( ResultsDialog.getInstance()!=null ){
			                ResultsDialog.getInstance().closeWindow();
		                }
		                
		                resultDialog = ResultsDialogFactoryMaker.createFactory(ResultsDialogFactoryMaker.ResultsDialogType.DLV).createResultDialog(
		                		GuiAbstractManager.getInstance().getMasterFrame(), programPredicatesOfFiles, runConfigInterface, dlvConnector, null);
		                
					} else if (connector instanceof ExecutePluginConnector){
						ExecutePluginConnector pluginConnector = (ExecutePluginConnector) connector;
						
						// For plugin execution, errors are reported when the connector enters
						// state 2. The message is assembled first, and the dialog is shown later
						// on the Swing event thread.
						pluginConnector.setConnectorState( new ConnectorState(){
							@Override
							public void setState(int state) {
								super.setState(state);
								
								boolean error = getErrors().size()>0;
								
								if(error && state==ConnectorState.KILLED){
									final StringBuffer message = new StringBuffer();
									for(String line: getErrors()){
										message.append(line);
										message.append("\n");
									}
									EventQueue.invokeLater(new Runnable(){
										@Override
										public void run(){
											GuiAbstractManager.getInstance().showGenericExceptionMessage(message.toString(), null, false);
										}
									});
									return;
								}								
							}
							
						});
						
						// A dialog is made only when the plugin has a console view. Otherwise
						// resultDialog stays null and the connector is run directly further down.
						if (pluginConnector.getPlugin().getConsoleView()!=null) {
							resultDialog = new ExecutableResultsDialog(GuiAbstractManager.getInstance().getMasterFrame(), 
									programPredicatesOfFiles, runConfigInterface , pluginConnector); 
							PluginManager.getInstance().getResultsDialogPluginMap().put(
									pluginConnector.getPlugin(), (ExecutableResultsDialog)resultDialog);
						}	
					} else {
						ConsoleResultsConnector execConnector = (ConsoleResultsConnector)connector;
						
						if (moreRules != null){
							
							// The extra rules go to ".tmpMoreRules" in the working directory. Each
							// rule's text is written back to back with no separator, and the
							// file's path is passed to the executable as an option.
							File tmpFile = new File(".tmpMoreRules");
							tmpFile.deleteOnExit();
							try{
								PrintWriter printer = new PrintWriter(tmpFile);
								
								if (moreRules != null) {
									for(Expression mRule : moreRules){
										printer.write(mRule.toString());
									}
								}
								printer.flush();
								printer.close();
							}catch (FileNotFoundException e ){
								e.printStackTrace();
							}
							execConnector.addOption(tmpFile.getPath());
						
						}
						// Piping connectors get no results dialog. Errors are shown as soon as the
						// state becomes 2 or 3, and execution falls through to the direct run
						// below.
						if (execConnector instanceof ExecutablePipingConnector){
							execConnector.setConnectorState( new ConnectorState(){
								@Override
								public void setState(int state) {
									super.setState(state);
									
									boolean error = getErrors().size()>0;
									
									if(error && (state==ConnectorState.FINISHED || state==ConnectorState.KILLED)){
										StringBuffer message = new StringBuffer();										
										for(String line: getErrors()){
											message.append(line);
											message.append("\n");
										}
										GuiAbstractManager.getInstance().showGenericExceptionMessage(message.toString(), null, false);										
										return;
									}
								}
							});
						}
						else{
							resultDialog = new ExecutableResultsDialog(GuiAbstractManager.getInstance().getMasterFrame(), 
									programPredicatesOfFiles, runConfigInterface , execConnector);
						}
					
					}
				}
			}
			if( resultDialog!=null ){				
				try {
					// The dialog is made visible before execution starts. A failure hides it
					// again.
					resultDialog.setVisible(true);
					resultDialog.startExecution();
				} catch (ExecutionException e) {
					e.printStackTrace();
					String message;
					// Only DLV invocation and I/O causes produce a user message. Any other cause
					// is only printed.
					if (e.getRealException() instanceof DLVInvocationException) {
						message = "An error occurred while calling DLV.";
						GuiAbstractManager.getInstance().showGenericExceptionMessage(message, e.getRealException(), false);
					} else if (e.getRealException() instanceof IOException) {
						message = "An error occurred while executing DLV.";
						GuiAbstractManager.getInstance().showGenericExceptionMessage(message, e.getRealException(), false);
					}
					resultDialog.setVisible(false);
				}
				
			}else {
				try {
					// This path is taken when no dialog was created. Failures here are printed
					// and passed on to the caller, which shows them.
					connector.executeSystem();
				} catch (Exception e){
					e.printStackTrace();
					throw e;
				}
			}
		}
	}
	
	@Override
	public void showDebuggerDialog(){
		// Uses the run configuration currently selected in the GUI.
		this.showDebuggerDialog(GuiAbstractManager.getInstance().getSelectedRunConfiguration());
	}

	
	/**
	 * Opens the debugger for the given run configuration. If the debugger is not installed, the
	 * user is only offered the preferences page, and the method returns without debugging.
	 * Otherwise DebugUtils decides between the DWasp and the Spock debugger.
	 */
	public void showDebuggerDialog(
			RunConfigurationInterface runConfigurationMemorySupport) {
		
		if(!DebugUtils.isInstalledDebugger()){
			int reply = JOptionPane
					.showConfirmDialog(
							GuiAbstractManager.getInstance().getMasterFrame(),
							"The DWasp GUI debugger is not installed.\nDo you want to install it?",
							"DWasp not installed",
							JOptionPane.YES_NO_OPTION);
			
			if (reply == JOptionPane.YES_OPTION) {
				GuiAbstractManager.getInstance().showPreferenceDialog(DebugUtils.class);
			}
			
			return;
		}
		
		boolean isSpockSelected = false;
		try {
			// If the selection cannot be read, DWasp is used.
			isSpockSelected = DebugUtils.isSpockSelected();
		} catch (IOException e2) {
			isSpockSelected = false;
			e2.printStackTrace();
		}
		
		if(!isSpockSelected){

			//dwasp
			if(runConfigurationMemorySupport != null) {
				// In DWasp mode a null run configuration does nothing. The project path of the
				// configuration is used as the working directory given to generateXml.
				try {
					File xmlFile = DebugUtils.generateXml(null, (RunConfigurationMemorySupport)runConfigurationMemorySupport, null, null, new File(runConfigurationMemorySupport.getProject().getAbsolutePath()), null,null);
					DebugUtils.startDebug(xmlFile);

				} catch(Exception e1) {

					javax.swing.JOptionPane.showMessageDialog(
							GuiAbstractManager.getInstance().getMasterFrame(),
							"Error on starting the debugger:\n"
									+ e1.getMessage(),
									"Start Debugger Error",
									javax.swing.JOptionPane.ERROR_MESSAGE);

					e1.printStackTrace();
				}
			}
		
		} else{
			//spock
			
			// if a run configuration is selected

			if(runConfigurationMemorySupport != null) {
				
				// The checks below use the run configuration currently selected in the manager,
				// not the parameter. The parameter is only tested for null and passed on to
				// DebuggerDialog.
				RunConfiguration runConfig = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport) GuiAbstractManager.getInstance().getSelectedRunConfiguration());
				
				boolean showMessage = false;
				boolean showErrorMessage = false;
				
				HashMap<String, Integer> arityAtoms = new HashMap<String, Integer>();
				// for each file check all the expression and the structure of
				// the rules
				for (Iterator<String> itFiles = runConfig
						.getIncludedFilePaths().iterator(); itFiles.hasNext()
						&& !showMessage && !showErrorMessage;) {
					// The file loop and the expression loop both stop as soon as either flag is
					// set. So at most one of the two flags is ever true, and at most one of the
					// two dialogs below is shown.
					String filePath = itFiles.next();

					// load the file
					DLVFile dlvFile = ((DLVFile) runConfig.getProject()
							.getDLVFileByAbsolutePath(filePath));
					Program tmpProgram;
					try {
						// Files not known to the project are parsed from disk, with arithmetic
						// expressions and existential terms enabled.
						if (dlvFile == null) {
							List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
							natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
							natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);

							tmpProgram = GuiUtil.getProgram(new File(filePath),
									natures);
						} else {
							tmpProgram = dlvFile.getProgram();
						}

						// Checks run in this order for each rule: non-ground or aggregate
						// (warning), safety errors (error), then arity. The continue statements
						// skip the remaining checks for that rule, and the loop condition then
						// ends the scan.
						for (Iterator iterator = tmpProgram.iterator(); iterator
								.hasNext() && !showMessage && !showErrorMessage;) {
							Expression exp = (Expression) iterator
									.next();

							if (exp instanceof Rule) {
								if (!((Rule) exp).isGround()) {
									showMessage = true;
									continue;
								}

								if (((Rule) exp).containsAggregate()) {
									showMessage = true;
									continue;
								}

								if (((Rule) exp).getSafetyErrors().size() != 0) {
									showErrorMessage = true;
									continue;
								}

								for (ProgramPredicate predicate : ((Rule) exp)
										.getPredicates()) {
									// arityAtoms spans all included files. The first arity seen
									// for a predicate name is recorded, and any later use of that
									// name with a different arity is an error. For example, p/2 in
									// one file and p/3 in another.
									if (!arityAtoms.containsKey(predicate
											.getName())) {
										arityAtoms.put(predicate.getName(),
												predicate.getArity());
									} else {
										if (!(arityAtoms.get(predicate.getName()) == predicate
												.getArity())) {
											showErrorMessage = true;
										}
									}
								}
							} else if (((exp instanceof Query))
									|| (exp instanceof WeakConstraint)) {
								showMessage = true;

							}
						}
					} catch (Exception e) {

						// One unreadable file aborts the whole debug session after the message.
						JOptionPane
								.showMessageDialog(
										GuiAbstractManager.getInstance()
												.getMasterFrame(),
										"Impossible to load the file '"
												+ filePath + "'!",
										"Loading File Error",
										javax.swing.JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
						return;

					}
				}

				if (showMessage) {
					int reply = JOptionPane
							.showConfirmDialog(
									GuiAbstractManager.getInstance()
											.getMasterFrame(),
									"<HTML>The selected files contain expressions"
											+ " incompatible with the debugger <br/>(non-ground rules, aggregate terms, queries or weak constraints). <br/>They will be ignored in the debugging process. <br/>"
											+ "Do you want to continue?.",
									"Incompatible expression",
									JOptionPane.YES_NO_OPTION);

					// Declining either dialog cancels the debug session.
					if (reply != JOptionPane.YES_OPTION) {
						return;

					}
				}

				if (showErrorMessage) {
					int reply = JOptionPane
							.showConfirmDialog(
									GuiAbstractManager.getInstance()
											.getMasterFrame(),
									"<HTML>The selected files contain semantic errors (arity or safety errors). <br/>"
											+ "They will be ignored in the debugging process. <br/>"
											+ "Do you want to continue?.",
									"Program Errors",
									JOptionPane.YES_NO_OPTION);

					if (reply != JOptionPane.YES_OPTION) {
						return;

					}
				}
				
				try {
					
					// The result is discarded. The call comes before the dialog is built, so a
					// wrong or missing system stops the launch before any DebuggerDialog exists.
					runConfig.getRunConnector();
					
					DebuggerDialog dd = new DebuggerDialog(runConfig.getProject(), runConfigurationMemorySupport, runConfig);
					
				} catch (WrongSystemException e) {
					GuiAbstractManager.getInstance()
							.showWrongSystemExceptionMessage(true);
				} catch (IOException e) {
					e.printStackTrace();
					GuiAbstractManager
							.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution : ", e, false);
				} catch (MissingSystemException e) {
					e.printStackTrace();
					GuiAbstractManager
							.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution : ", e, false);
				} catch (DLVInvocationException e) {
					e.printStackTrace();
					GuiAbstractManager
							.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution : ", e, false);
				}
			
			} else {
				// Without a run configuration, Spock opens an unconfigured dialog. Failures here
				// are only printed, not shown to the user.
				DebuggerDialog dd;
				try {
					dd = new DebuggerDialog();
				} catch (WrongSystemException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (MissingSystemException e) {
					e.printStackTrace();
				}	
			}
		}
	}
	
	
	
	/**
	 * This method initialize the HashMap of descriptions of the labels
	 */
	@Override
	public HashMap<String, String> initializeText() {
		// Reads the language file, where each line has the form key%%value. Lines that do not
		// split into exactly two parts are skipped: "a%%b%%c" gives three parts, and "key%%" gives
		// one part because split drops trailing empty strings. A repeated key keeps its last
		// value. If the file cannot be opened, null is returned.
		String linea;
		BufferedReader br;
		HashMap<String, String> text=null;
		try {
			 br = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getLanguageFilePath()))));
			 linea = br.readLine();
			 text = new HashMap<String,String>();
			while (linea != null) {
				String[] split = linea.split("%%");
				
				if (split.length==2)
					text.put(split[0],split[1]);
				linea = br.readLine();
			}
			br.close();
		 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Returns the cached editor support for the file in slot 0, creating it if needed. The
	 * two-slot array is shared with getFileGuiSupport2, which uses slot 1, and it is created by
	 * whichever method is called first for the file.
	 */
	@Override
	public FileGuiSupport getFileGuiSupport(File file) {
		FileGuiSupport fileGuiSupport = null;
		boolean create = true;
		if (getFileSupportMap().containsKey(file)) {
			if (getFileSupportMap().get(file)[0] != null) {
				fileGuiSupport = getFileSupportMap().get(file)[0];
				create = false;
			}
		} else
			getFileSupportMap().put(file, new FileGuiSupport[2]);

		if (create) {
			StorageSupport storageSupport = Workspace.getWorkspace()
					.getStorageSupport(file);
			if (storageSupport != null) {
				if (GuiUtil.isStorageAspSupport(storageSupport)) {
					StorageAspSupport dlvFile = null;
					// An adapter wraps the real ASP storage element, so it is unwrapped before
					// building the editor.
					if (storageSupport instanceof StorageSupportAdapter) {
						dlvFile = (StorageAspSupport) ((StorageSupportAdapter) storageSupport)
								.getStorageElement();
					} else
						dlvFile = (StorageAspSupport) storageSupport;

					fileGuiSupport = new FileSupportVisualProgramEditor(
							dlvFile);
					ProjectInterface project = dlvFile.getProject();
					ProjectGuiSupport support = getProjectSupportMap()
							.get(project);

				} else if (storageSupport instanceof TYPFile) {
					TYPFile typFile = (TYPFile) storageSupport;
					fileGuiSupport = new FileGuiTypSupport(typFile);

				}
			}
			// Nothing is cached when no support could be built, so a later call tries again.
			if (fileGuiSupport != null)
				getFileSupportMap().get(file)[0] = fileGuiSupport;
		}

		return fileGuiSupport;

	}

	@Override
	public FileGuiSupport getFileGuiSupport2(File file) {
		FileGuiSupport fileGuiSupport = null;
		boolean create = true;

		if (getFileSupportMap().containsKey(file)) {
			if (getFileSupportMap().get(file)[1] != null) {
				fileGuiSupport = getFileSupportMap().get(file)[1];
				create = false;
			}
		} else
			getFileSupportMap().put(file, new FileGuiSupport[2]);

		if (create) {
			StorageSupport storageSupport = Workspace.getWorkspace()
					.getStorageSupport(file);
			if (storageSupport != null) {
				// Unlike getFileGuiSupport, this method neither unwraps adapters nor handles TYP
				// files. Any other storage leaves slot 1 empty, and the method returns null.
				if (storageSupport instanceof StorageAspSupport) {
					StorageAspSupport dlvFile = (StorageAspSupport) storageSupport;
					fileGuiSupport = new FileSupportVisualProgramEditor2(
							dlvFile);
					ProjectInterface project = dlvFile.getProject();
					ProjectGuiSupport support = getProjectSupportMap()
							.get(project);

				}
			}

			if (fileGuiSupport != null)
				getFileSupportMap().get(file)[1] = fileGuiSupport;

		}
		return fileGuiSupport;
	}

	@Override
	public LoadVisualModelInterface getNewLoadVisualModel() {
		return new LoadVisualModel();
	}
	
	@Override
	public LoadVisualModelInterface getNewLoadVisualProgramModel() {
		return new LoadVisualProgramModel();
	}

	

	@Override
	public void closeApplication() {
		GuiController.getInstance().closeApplication();
		
	}
	
	@Override
	public JPanel getCodeTemplatePanel() {
		
		return new CodeTemplatesPanel(((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getTemplates());
		
	}
	@Override
	public JPanel getDependencyGraphPanel(ProjectInterface project){
		return new DependencyGraphPanel((Project)project); 
	}
	
	@Override
	public JPanel getManualPanel(){
		return new ManualPanel();
		
	}

	/**
	 * Chooses the project in this order: the argument; otherwise the project of the last run
	 * configuration; otherwise the current project; otherwise the first project in the workspace.
	 * Returns null when no project can be found.
	 */
	@Override
	public DlvResultsDialog showTestSuiteDialog(ProjectInterface project) {
		ProjectInterface proj = null;

		if (GuiAbstractManager.getInstance().getCurrentProject() instanceof Project) {
			proj = (Project) GuiAbstractManager.getInstance().getCurrentProject();
		}

		if (project != null) {
			proj = (Project) project;
		} else{

			RunConfigurationMemorySupport runConf = RunConfigurationManager
					.getInstance().getLastRunConfiguration();
			if (runConf != null) {
				proj = runConf.getProject();
			}

		}

		if (proj == null && !Workspace.getWorkspace().getProjectList().isEmpty())
		{
			proj = Workspace.getWorkspace().getProjectList().get(0);
		}

		DlvResultsDialog resultDialog = null;

		if (proj != null) {
			// An open DLV results dialog is reused. A results dialog of any other type is closed
			// first, because ResultsDialog keeps a single instance.
			if (ResultsDialog.getInstance() instanceof DlvResultsDialog) {
				resultDialog = (DlvResultsDialog) ResultsDialog.getInstance();
			} else{
				if (ResultsDialog.getInstance() != null) {
					ResultsDialog.getInstance().closeWindow();
				}

				resultDialog = (DlvResultsDialog) ResultsDialogFactoryMaker
						.createFactory(ResultsDialogFactoryMaker.ResultsDialogType.DLV)
						.createResultDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								null, proj);
			}

			// Testing mode is switched on before the dialog becomes visible.
			resultDialog.startTestingMode();
			resultDialog.setVisible(true);
			
			return resultDialog;
		}
		
		return null;
	}
	
	@Override
	public void showRunConfiguration(ProjectInterface project,
			RunConfigurationInterface selectedRunConfiguration){
		// The project argument is not used. The dialog is built only from the selected run
		// configuration.
		new RunConfigurationsDialog(selectedRunConfiguration);
	}
	
	public void showRunConfiguration(ProjectInterface project,
			RunConfigurationInterface selectedRunConfiguration,
			String outputType) {

		new RunConfigurationsDialog(selectedRunConfiguration, outputType);

	}
	
	@Override
	public void showQueryDialog(
			RunConfigurationInterface selectedRunConfiguration) {
		QueryDialog qd = new QueryDialog((RunConfigurationMemorySupport)selectedRunConfiguration);
	}
	
	public void showARVisDialog() {
		ARVisExecutionDialog arVisDialog = new ARVisExecutionDialog();
		arVisDialog.setVisible(true);
	}
	
	public void showARVisDialog(RunConfigurationInterface runConfig1, RunConfigurationInterface runConfig2) {
		ARVisExecutionDialog arVisDialog = new ARVisExecutionDialog(runConfig1, runConfig2);
		arVisDialog.setVisible(true);
	}
	
	public void showQueryDialog(
			RunConfigurationInterface selectedRunConfiguration, Query query) {
		QueryDialog qd = new QueryDialog(
				(RunConfigurationMemorySupport) selectedRunConfiguration,query);
		
	}

	public void showQueryDialog(
			RunConfigurationInterface selectedRunConfiguration,
			int queryPositionInQueryFile) {
		QueryDialog qd = new QueryDialog(
				(RunConfigurationMemorySupport) selectedRunConfiguration,
				queryPositionInQueryFile);

	}

	@Override
	public void showPreferenceDialog(Class<? extends Object> clazz) {
		PreferencesDialog prefDialog = new PreferencesDialog(clazz);	
	}


	@Override
	public void showImportDlvFileDialog(File startFile, String fileToImportPath) {
		 
		ImportFileDialog importDialog = new ImportFileDialog(startFile, fileToImportPath);
	}

	@Override
	public FileGuiSupport getFileGuiTypSupport(StorageSupport typFile) {
		// The storage must be a TYPFile; any other type fails on the cast.
		return new FileGuiTypSupport((TYPFile) typFile);
	}

	@Override
	public void subscribeEvent() {
		// Registers this object with the controller for every event listed below. An event not
		// added here is never delivered to it.
		List<Event> eventList = new ArrayList<Event>();

		// events on file or dir
		eventList.add(new DeleteFileEvent());
		eventList.add(new DeleteDLVFileEvent());
		eventList.add(new DeleteTYPFileEvent());
		eventList.add(new DeleteTestFileEvent());
		eventList.add(new DeleteInputPluginFileEvent());

		eventList.add(new RenameFileEvent());
		eventList.add(new CheckInstancesEvent());
		eventList.add(new RenameDLVFileEvent());

		eventList.add(new DisableDLVFileEvent());
		eventList.add(new DisableProjectEvent());
		eventList.add(new DisableTYPFileEvent());
		eventList.add(new DisableTestFileEvent());

		eventList.add(new EnableProjectEvent());
		eventList.add(new EnableDLVFileEvent());
		eventList.add(new EnableTYPFileEvent());

		// events on just project
		eventList.add(new CreateProjectEvent());
		eventList.add(new DeleteProjectEvent());

		// events on just file
		eventList.add(new CreateDLVFileEvent());
		eventList.add(new CreateTYPFileEvent());
		eventList.add(new CreateTestFileEvent());

		// events on just file
		eventList.add(new SaveDLVFileEvent());
		eventList.add(new SaveTYPFileEvent());
		eventList.add(new SaveTestFileEvent());
		
		eventList.add(new SaveInputStorageHandlerEvent());
		
		eventList.add(new RenameProjectEvent());

		GuiController.getInstance().subscribe(this, eventList);
	}
	
	/**
	 * Deletes the brave and cautious query cache files of every run configuration that includes
	 * the given file. Only projects of type Project are scanned.
	 */
	private void updateChangedFileInRunConfigurations(File file) {
		for (ProjectInterface p : Workspace.getWorkspace().getProjectList()) {
			if (p instanceof Project) {
				for (RunConfigurationInterface runConf : p
						.getRunConfigurations()) {
					boolean found = false;
					for (Iterator iterator = runConf.getIncludedFilePaths()
							.iterator(); iterator.hasNext() && !found;) {
						String path = (String) iterator.next();

						// File.equals compares the paths as written, so the same file reached
						// through a differently spelled path is not matched.
						if (file.equals(new File(path))) {
							File cacheBrave = QueryPanel.getCacheFile(runConf,
									true);
							File cacheCautious = QueryPanel.getCacheFile(
									runConf, false);

							if (cacheBrave.exists()) {
								cacheBrave.delete();
							}

							if (cacheCautious.exists()) {
								cacheCautious.delete();
							}
							// One match is enough to clear the caches of this configuration, so
							// the rest of its paths are not scanned.
							found = true;
						}

					}

				}
			}
		}
	}
	

	
	/**
	 * Some branches are separate ifs rather than else-ifs, so an event that passes several
	 * instanceof checks runs every matching block, in source order.
	 */
	@Override
	public void update(Event event) {	
		if(event instanceof DeleteFileEvent) {
			if(event.getObserved() instanceof File) {
				if(getViewFileMap().containsKey((File)event.getObserved())) {
					GuiAbstractManager.getInstance().getCustomDock().closeWindow(getViewFileMap().get((File)event.getObserved()));
					getViewFileMap().remove((File)event.getObserved());
				}
				// The file support entry is dropped even when no view was open for the file.
				fileSupportMap.remove((File)event.getObserved());
			}
			else if(event.getObserved() instanceof StorageSupport) {
				StorageSupport storageFile = (StorageSupport) event.getObserved();
				File file = new File(storageFile.getAbsolutePath());
				if(getViewFileMap().containsKey(file)) {
					GuiAbstractManager.getInstance().getCustomDock().closeWindow(getViewFileMap().get(file),false);
					getViewFileMap().remove(file);
				}
				fileSupportMap.remove(file);
								
				// The project is looked up by name in the workspace, so the workspace's own
				// instance is the key used for getProjectSupportMap().
				ProjectInterface project = Workspace.getWorkspace().getProject(storageFile.getProject().getName());
				ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(project);
				// Program supports are refreshed only when this project has a GUI support.
				if(projectGuiSupport != null) {
					GuiAbstractManager.getInstance().updateFileGuiProgramSupports();		
				}
				
				if(storageFile instanceof StorageAspSupport)  {
					GuiAbstractManager.getGuiInvocator().updateOtherDLVEditors(((StorageAspSupport)event.getObserved()).getProject(), storageFile, false);
				}
				else if (storageFile instanceof TestFile) {
					GuiAbstractManager.getGuiInvocator().updateTestEditors(project, false);
				}
						
			}
		}
		
		if(event instanceof DeleteDLVFileEvent && event.getObserved() instanceof DLVFile) {
			DLVFile dlvFile = (DLVFile) event.getObserved();
			File file = new File(dlvFile.getAbsolutePath());
			
			if(getViewFileMap().containsKey(file)) {
				GuiAbstractManager.getInstance().getCustomDock().closeWindow(getViewFileMap().get(file), false);
				getViewFileMap().remove(file);
				
			}
			
			ProjectInterface project = dlvFile.getProject();
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(project);
			if(projectGuiSupport != null) {
				GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
			}
			
			
			GuiAbstractManager.getGuiInvocator().updateOtherDLVEditors(((DLVFile)event.getObserved()).getProject(), dlvFile, false);
			
			fileSupportMap.remove(file);
		}
		
		// Deleting a test file only closes its view; fileSupportMap is not touched here.
		if(event instanceof DeleteTestFileEvent && event.getObserved() instanceof TestFile) {
			File file = new File(((TestFile)event.getObserved()).getAbsolutePath());
			if(getViewFileMap().containsKey(file)) {
				GuiAbstractManager.getInstance().getCustomDock().closeWindow(getViewFileMap().get(file),false);
				getViewFileMap().remove(file);
				
			}
		}
		
		if(event instanceof DeleteTYPFileEvent && event.getObserved() instanceof TYPFile) {
			TYPFile typFile = (TYPFile) event.getObserved();
			File file = new File(typFile.getAbsolutePath());
			
			if(getViewFileMap().containsKey(file)) {
				GuiAbstractManager.getInstance().getCustomDock().closeWindow(getViewFileMap().get(file), false);
				getViewFileMap().remove(file);
			}
			
			fileSupportMap.remove(new File(typFile.getAbsolutePath()));
			
			ProjectInterface project = typFile.getProject();
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(project);
			if(projectGuiSupport != null) {
				GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
			}
			
			
			GuiAbstractManager.getGuiInvocator().updateDLVEditors(project, false);
		}
		
		if(event instanceof DeleteInputPluginFileEvent && event.getObserved() instanceof InputStorageHandler) {
			InputStorageHandler inputStorageFile = (InputStorageHandler) event.getObserved();
			File file = new File(inputStorageFile.getAbsolutePath());
			ProjectInterface project = Workspace.getWorkspace().getProject(inputStorageFile.getProject().getName());
			
			if(getViewFileMap().containsKey(file)) {
				GuiAbstractManager.getInstance().getCustomDock().closeWindow(getViewFileMap().get(file), false);
				getViewFileMap().remove(file);
			}
			
			// Only ASP input handlers feed program supports and DLV editors; other handlers just
			// lose their view.
			if(inputStorageFile instanceof ASPInputStorageHandler) {
				ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(project);
				if(projectGuiSupport != null) {
					GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
				}
				
				
				GuiAbstractManager.getGuiInvocator().updateDLVEditors(project, false);
			}
		}
		
		if(event instanceof RenameFileEvent) {
			RenameFileEvent renameEvent = (RenameFileEvent) event;
			if(event.getObserved() instanceof List) {
				// The observed list holds the old file at index 0 and the new file at index 1.
				File oldFile = ((List<File>)event.getObserved()).get(0);
				File newFile = ((List<File>)event.getObserved()).get(1);
				// Tested on the new path: File.isDirectory returns false for a path that does not
				// exist.
				boolean isDirectory = newFile.isDirectory();
				
				if(isDirectory) {					
					// remap every open view below the renamed directory to its new path
					ArrayList<File> fileKeys = new ArrayList<File>(getViewFileMap().keySet());
					for(File f : fileKeys) {
						try {
							// Canonical paths are compared so "." and ".." segments and symbolic
							// links resolve alike; an IOException skips only that one view.
							if((f.getCanonicalPath() + File.separator).startsWith(oldFile.getCanonicalPath() + File.separator)) {
								// Suffix below the old directory, e.g. old "/ws/p/src" and view
								// "/ws/p/src/a/b.dl" give "/a/b.dl"; joined to new "/ws/p/lib"
								// this is "/ws/p/lib//a/b.dl", which java.io.File normalizes to
								// "/ws/p/lib/a/b.dl".
								String URIFile = f.getCanonicalPath().substring(oldFile.getCanonicalPath().length());
								JPanel tmpFilePanel = getViewFileMap().get(f);
								getViewFileMap().remove(f);
								File newFilePath = new File(newFile.getAbsolutePath()+"/"+URIFile);
								getViewFileMap().put(newFilePath, tmpFilePanel);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				else {
					JPanel comp = null;
					// Remapping happens only for a file open in an editor; the component is found
					// through the view panel keyed by the old file.
					if(GuiAbstractManager.getInstance().isOpenEditor(oldFile)) {						
						GuiComponent componentEditor = null;
						comp =  getViewFileMap().get(oldFile);
							if(getViewFileMap().containsKey(oldFile)) {
								componentEditor = getViewGuiComponentMap().get(getViewFileMap().get(oldFile));
								getViewFileMap().remove(oldFile);
								getViewFileMap().put(newFile, comp);
								componentEditor.setFile(newFile);
								// The modified flag is kept across the rename, and the tab title
								// gets a leading "*" while changes are unsaved.
								if(componentEditor.isModified()) {
									GuiAbstractManager.getInstance().renameView(newFile, "*"+newFile.getName());
									componentEditor.setModified(true);
								}
								else {
									GuiAbstractManager.getInstance().renameView(newFile, newFile.getName());
									componentEditor.setModified(false);
								}
							}
					}
					
					StorageSupport storageFile = Workspace.getWorkspace().getStorageSupport(newFile);
					if(storageFile instanceof StorageAspSupport) {
						StorageAspSupport newDlvFile = (StorageAspSupport) storageFile;
						// Both supports move to the new key even if either is null; only the first
						// one is pointed at the renamed storage.
						FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor)getFileGuiSupport(oldFile);
						FileSupportVisualProgramEditor2 guiSupport2 = (FileSupportVisualProgramEditor2)getFileGuiSupport2(oldFile);
						getFileSupportMap().remove(oldFile);
						getFileSupportMap().put(newFile, new FileGuiSupport[2]);
						getFileSupportMap().get(newFile)[0] = guiSupport;
						getFileSupportMap().get(newFile)[1] = guiSupport2;
						if(guiSupport != null) {
							guiSupport.setStorageSupport(newDlvFile);
						}
						
						ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(newDlvFile.getProject());
						if(projectGuiSupport != null) {
							GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
						}
					}
					
					if(storageFile instanceof TYPFile){
						TYPFile newTypFile = (TYPFile) storageFile;
						ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(newTypFile.getProject());
						if(projectGuiSupport != null) {
							GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
						}
					}
					
					if(storageFile instanceof TYPFile) {
						TYPFile newTypFile = (TYPFile) storageFile;
						if(newTypFile != null) {
							GuiAbstractManager.getGuiInvocator().updateDLVEditors(newTypFile.getProject(), false);
						}
					}
					
					// The current-plugin association follows the file from its old path to its new
					// one.
					if(storageFile instanceof InputStorageHandler) {
						List<File> oldAndNew = (List<File>) renameEvent.getObserved();
						Plugin currentPlugin = PluginManager.getInstance().getFileCurrentPluginMap().get(oldAndNew.get(0));
						PluginManager.getInstance().getFileCurrentPluginMap().remove(oldAndNew.get(0));
						PluginManager.getInstance().getFileCurrentPluginMap().put(oldAndNew.get(1), currentPlugin);
					}
				}
			}			
		} 
		else if(event instanceof DisableDLVFileEvent) {
			// The observed object has to be a StorageAspSupport; otherwise the cast throws
			// ClassCastException.
			StorageAspSupport dlvFile = (StorageAspSupport) ((DisableDLVFileEvent)event).getObserved();
			File file = new File(dlvFile.getAbsolutePath());
			GuiAbstractManager.getInstance().closeFileModifier(file);
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(dlvFile.getProject());
			if(projectGuiSupport != null) {
				GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
			}
			GuiAbstractManager.getGuiInvocator().updateOtherDLVEditors(((StorageAspSupport)event.getObserved()).getProject(), dlvFile, false);
		}
		else if(event instanceof DisableTYPFileEvent) {
			TYPFile typFile = (TYPFile) ((DisableTYPFileEvent)event).getObserved();
			File file = new File(typFile.getAbsolutePath());
			GuiAbstractManager.getInstance().closeFileModifier(file);
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(typFile.getProject());
			if(projectGuiSupport != null) {
				GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
			}
			// After the editor closes, outline and source follow whichever view is now selected.
			updateOutlineAndSource(GuiAbstractManager.getInstance().getCustomDock().getSelectedModifierView());
			GuiAbstractManager.getGuiInvocator().updateDLVEditors(typFile.getProject(), false);
		}
		else if(event instanceof DisableTestFileEvent) {
			TestFile testFile =(TestFile) ((DisableTestFileEvent) event).getObserved();
			GuiAbstractManager.getInstance().closeFileModifier(new File(testFile.getAbsolutePath()));
			updateOutlineAndSource(GuiAbstractManager.getInstance().getCustomDock().getSelectedModifierView());
		}
		else if(event instanceof EnableTYPFileEvent) {
			TYPFile typFile = (TYPFile) ((EnableTYPFileEvent)event).getObserved();
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(typFile.getProject());
			if(projectGuiSupport != null) {
				GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
			}
			GuiAbstractManager.getGuiInvocator().updateDLVEditors(typFile.getProject(), false);
		}
		else if(event instanceof EnableDLVFileEvent) {
			StorageAspSupport dlvFile = (StorageAspSupport) ((EnableDLVFileEvent)event).getObserved();
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(dlvFile.getProject());
			if(projectGuiSupport != null) {
				GuiAbstractManager.getInstance().updateFileGuiProgramSupports();
			}
			GuiAbstractManager.getGuiInvocator().updateOtherDLVEditors(((StorageAspSupport)event.getObserved()).getProject(), dlvFile, false);
		}
		else if(event instanceof DisableProjectEvent) {
			ProjectInterface project = (ProjectInterface) ((DisableProjectEvent) event).getObserved();
			// Disabling a project drops its GUI support, the same as deleting it.
			GuiAbstractManager.getInstance().removeProjectSupport(project);
		}
		
		if(event instanceof DeleteProjectEvent) {
			ProjectInterface project = (ProjectInterface) ((DeleteProjectEvent) event).getObserved();		
			GuiAbstractManager.getInstance().removeProjectSupport(project);
		}
		
		if(event instanceof CreateDLVFileEvent && ((CreateDLVFileEvent)event).getObserved() instanceof DLVFile) {
			DLVFile dlvFile = (DLVFile)((CreateDLVFileEvent)event).getObserved();
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(dlvFile.getProject());
			GuiAbstractManager.getGuiInvocator().updateDLVEditors(dlvFile.getProject(), false);
		}
		
		if(event instanceof CreateTYPFileEvent && ((CreateTYPFileEvent)event).getObserved() instanceof TYPFile) {
			TYPFile typFile = (TYPFile)((CreateTYPFileEvent)event).getObserved();
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(typFile.getProject());
			GuiAbstractManager.getGuiInvocator().updateDLVEditors(typFile.getProject(), false);
		}
		
		if(event instanceof CreateTestFileEvent && ((CreateTestFileEvent)event).getObserved() instanceof TestFile) {
			TestFile testFile = (TestFile)((CreateTestFileEvent)event).getObserved();
			ProjectGuiSupport support = getProjectSupportMap().get(testFile.getProject());
		}

		if(event instanceof SaveDLVFileEvent ) {
			SaveDLVFileEvent saveEvent = (SaveDLVFileEvent) event;
			StorageSupport dlvFile = (StorageSupport) saveEvent.getObserved();
			ProjectInterface project = dlvFile.getProject();
			GuiAbstractManager.getGuiInvocator().updateOtherDLVEditors(project , dlvFile, false);			
			updateChangedFileInRunConfigurations(new File(dlvFile.getAbsolutePath()));
		}
		
		else if(event instanceof SaveTYPFileEvent) {
			SaveTYPFileEvent saveEvent = (SaveTYPFileEvent) event;
			TYPFile typFile = (TYPFile) saveEvent.getObserved();
			ProjectInterface project = typFile.getProject();
			ProjectGuiSupport projectGuiSupport = getProjectSupportMap().get(project);
			GuiAbstractManager.getGuiInvocator().updateDLVEditors(typFile.getProject(), false);
			
			updateChangedFileInRunConfigurations(new File(typFile.getAbsolutePath()));
		}
		else if(event instanceof SaveTestFileEvent) {
			SaveTestFileEvent saveEvent = (SaveTestFileEvent) event;
			TestFile testFile = (TestFile) saveEvent.getObserved();
			GuiAbstractManager.getGuiInvocator().updateTestEditors(testFile.getProject(), true);

			updateChangedFileInRunConfigurations(new File(testFile.getAbsolutePath()));
			
			// Testing results are refreshed only when the current results dialog is the ASP one.
			if(ResultsDialog.getInstance() instanceof AspResultsDialog)
				((AspResultsDialog)ResultsDialog.getInstance()).refreshTestingResults();
		}
		else if(event instanceof SaveInputStorageHandlerEvent) {
			SaveInputStorageHandlerEvent saveEvent = (SaveInputStorageHandlerEvent) event;
			InputStorageHandler storageFile = (InputStorageHandler) saveEvent.getObserved();
			// The project is resolved by name in the workspace, as in the delete handling above.
			ProjectInterface project = Workspace.getWorkspace().getProject(((InputStorageHandler)saveEvent.getObserved()).getProject().getName());
			GuiAbstractManager.getGuiInvocator().updateDLVEditors(project, true);
			updateChangedFileInRunConfigurations(new File(storageFile.getAbsolutePath()));
		}
		else if(event instanceof RenameProjectEvent) {
			RenameProjectEvent renameEvent = (RenameProjectEvent) event;
			ProjectInterface project = (ProjectInterface) renameEvent.getObserved();
			
			if(project instanceof Project) {
				// A copy is iterated, so changes to the project's list while saving do not disturb
				// the loop.
				ArrayList<RunConfigurationInterface> runConfs = new ArrayList<RunConfigurationInterface>(project.getRunConfigurations());
				for(RunConfigurationInterface runConf : runConfs) {
					// Only memory-backed configurations carry the project name; each one is
					// renamed and saved, and a save failure is reported without stopping the
					// others.
					if(runConf instanceof RunConfigurationMemorySupport) {
						((RunConfigurationMemorySupport)runConf).setProjectName(project.getName());
						try {
							RunConfigurationManager.getInstance().saveRunConfiguration(runConf, true);
						} catch(IOException e) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Could not update the Run Configurations of the project.", e, false);
							e.printStackTrace();
						}
					}
				}
				// guiSetting starts as null and has to be assigned before a Project is renamed.
				Properties lastUsedElems = guiSetting.getLastSettedGuiElements();
				// The remembered last project is rewritten only when it names the project under
				// its old name.
				if(lastUsedElems.containsKey("arvisLastProject") && lastUsedElems.getProperty("arvisLastProject").equals(renameEvent.getOldName()))
					lastUsedElems.setProperty("arvisLastProject", project.getName());
				updateRecentRunConfiguration();
			}
			// The old project folder is rebuilt from the workspace path and the old name; views
			// below it are moved under the project's new absolute path, as in the directory rename
			// above.
			File oldProject = new File(Workspace.getWorkspace().getPath()+"/"+renameEvent.getOldName());
			// The keys are copied because the map is changed inside the loop.
			ArrayList<File> fileKeys = new ArrayList<File>(getViewFileMap().keySet());
			for(File f : fileKeys) {
				try {
					if((f.getCanonicalPath() + File.separator).startsWith(oldProject.getCanonicalPath() + File.separator)) {
						String URIFile = f.getCanonicalPath().substring(oldProject.getCanonicalPath().length());
						JPanel tmpFilePanel = getViewFileMap().get(f);
						getViewFileMap().remove(f);
						File newFile = new File(project.getAbsolutePath()+"/"+URIFile);
						getViewFileMap().put(newFile, tmpFilePanel);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

  

	

	public JMenu createFileMenu() {
		JMenu fileMenu = new JMenu(GuiAbstractManager.getText("FILE_MENU_TITLE"));
		
		// Enables the menu items according to the current explorer selection
		fileMenu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent e) {}
			public void menuDeselected(MenuEvent e) {}
			
			// Runs every time the menu opens, so the enabled state always follows the current
			// explorer selection and needs no other listeners.
			public void menuSelected(MenuEvent e) {
				JMenu fMenu = (JMenu) e.getSource();

				for (Component item : fMenu.getMenuComponents()) {
					if(item instanceof JMenuItem){
						JMenuItem menuItem = (JMenuItem) item;
						
						// Items are recognised by comparing their label with the localized text.
						// Changing a label or its resource key without changing this check leaves
						// that item's enabled state untouched.
						if(menuItem.getText().equals(GuiAbstractManager.getText("RENAME_COMMAND")) || 
								menuItem.getText().equals(GuiAbstractManager.getText("DELETE_COMMAND"))){
							Object selectedObject = null;
							// The workspace explorer wins when both could apply. If neither
							// explorer window is selected, the selection stays null and the item
							// is disabled.
							if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()))
								selectedObject = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getLastSelectedTreeObject();
							else if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getProjectExplorerPanel()))
								selectedObject = GuiAbstractManager.getInstance().getProjectExplorerPanel().getLastSelectedTreeObject();
							
							if (selectedObject == null)
								item.setEnabled(false);
							else {
								// Enable first, then narrow it for rename. A selection that
								// resolves to no StorageSupport, such as a Project, keeps rename
								// enabled.
								item.setEnabled(true);
								if(menuItem.getText().equals(GuiAbstractManager.getText("RENAME_COMMAND"))){
									StorageSupport storageSupport = null;
									if(selectedObject instanceof StorageSupport)
										storageSupport = (StorageSupport) selectedObject;
									else if(selectedObject instanceof File)
										storageSupport = Workspace.getWorkspace().getStorageSupport((File) selectedObject);


									// Rename is refused for storage whose backing file is missing
									// on disk. Delete stays enabled so such entries can still be
									// removed.
									if(storageSupport != null)
										menuItem.setEnabled(storageSupport.getState() != StorageSupport.State.FILE_MISSING);
								}
							}
						} else if (menuItem.getText().equals("Export Project") || 
								menuItem.getText().equals(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"))) {
							Object selectedObject = null;
							if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()))
								selectedObject = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getLastSelectedTreeObject();
							else if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getProjectExplorerPanel()))
								selectedObject= GuiAbstractManager.getInstance().getProjectExplorerPanel().getLastSelectedTreeObject();

							// A selection counts as belonging to a project if it is a storage (its
							// owning project), a project itself, or a file inside a workspace
							// project. The same resolution is repeated in the import and export
							// actions below.
							ProjectInterface project = null;
							if(selectedObject instanceof StorageSupport)
								project = (Project) ((StorageSupport) selectedObject).getProject();
							else if (selectedObject instanceof Project) 
								project = (Project) selectedObject;
							else if(selectedObject instanceof File)
								project = Workspace.getWorkspace().getProjectContainsFile((File) selectedObject);

							// Import and export need a target project, so they are enabled only
							// when the selection resolves to one.
							if(project != null)
								item.setEnabled(true);
							else
								item.setEnabled(false);

						}
					
					}
				}
			}
		});

		fileMenu.add(createNewFileMenu());
		
		fileMenu.addSeparator();
		JMenuItem saveMenu = new JMenuItem(GuiAbstractManager.getText("SAVE_COMMAND"));
		saveMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					GuiAbstractManager.getInstance().save();
				} catch (Exception e1) {
					// A failed save is reported in a dialog and the stack trace is printed. The
					// exception does not escape the event handler.
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Could not save because of the following problem:\n", e1, false);
					e1.printStackTrace();
				} 
			}
		});
		// The platform shortcut mask makes this Ctrl+S or Cmd+S, depending on the system.
		saveMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		fileMenu.add(saveMenu);

		fileMenu.addSeparator();
		
		JMenuItem renameMenuItem = new JMenuItem(GuiAbstractManager.getText("RENAME_COMMAND"));
		renameMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object selectedObject = null;
				if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()))
					selectedObject = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getLastSelectedTreeObject();
				else if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getProjectExplorerPanel()))
					selectedObject = GuiAbstractManager.getInstance().getProjectExplorerPanel().getLastSelectedTreeObject();

				// Each selection type has its own rename routine. Any other selection, including
				// null, does nothing.
				if(selectedObject instanceof StorageSupport)
					renameStorageSupport((StorageSupport) selectedObject);
				else if(selectedObject instanceof Project)
					renameProject((Project) selectedObject);
				else if(selectedObject instanceof File)
					renameFile((File) selectedObject);
			}
		});

		JMenuItem deleteMenuItem = new JMenuItem(GuiAbstractManager.getText("DELETE_COMMAND"));
		deleteMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				List<Object> selectedObjects = null;
				
				if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()))
					selectedObjects = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getSelectedTreeObjects();
				else if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getProjectExplorerPanel()))
					selectedObjects = GuiAbstractManager.getInstance().getProjectExplorerPanel().getSelectedTreeObjects();

				if(!selectedObjects.isEmpty()) {
					for (Object obj : selectedObjects) {
						GuiUtil.deleteWorkspaceObject(obj);
					}
				} else return;
			}
		});
		// Delete is added before rename, which fixes their order in the menu.
		fileMenu.add(deleteMenuItem);
		fileMenu.add(renameMenuItem);

		fileMenu.addSeparator();
		JMenuItem importFileItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
		importFileItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object selectedObject = null;
				
				if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()))
					selectedObject = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getLastSelectedTreeObject();
				else if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getProjectExplorerPanel()))
					selectedObject = GuiAbstractManager.getInstance().getProjectExplorerPanel().getLastSelectedTreeObject();

				ProjectInterface project = null;
				if(selectedObject instanceof StorageSupport)
					project = (Project) ((StorageSupport) selectedObject).getProject();
				else if (selectedObject instanceof Project) 
					project = (Project) selectedObject;
				else if(selectedObject instanceof File)
					project = Workspace.getWorkspace().getProjectContainsFile((File) selectedObject);

				// The import dialog is rooted at the project's directory. Without a resolvable
				// project, the action does nothing.
				if (project != null)
					new ImportFileDialog(new File(project.getAbsolutePath()));
				
				
			}
		});
		fileMenu.add(importFileItem);

		JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new ImportProjectDialog();
			}
		});
		fileMenu.add(importProjectItem);
		
		fileMenu.addSeparator();

		GuiAbstractManager.getInstance();
		String appName=GuiAbstractManager.getText("APP_NAME");
		
		JMenu exportProjectMenu =  new JMenu(GuiAbstractManager.getText("EXPORT_AS_MENU"));
		JMenuItem exportAspideProject = new JMenuItem(appName + " Project");
		exportAspideProject.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object selectedObject = null;
				
				if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()))
					selectedObject = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getLastSelectedTreeObject();
				else if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getProjectExplorerPanel()))
					selectedObject = GuiAbstractManager.getInstance().getProjectExplorerPanel().getLastSelectedTreeObject();

				ProjectInterface project = null;
				if(selectedObject instanceof StorageSupport)
					project = (Project) ((StorageSupport) selectedObject).getProject();
				else if (selectedObject instanceof Project) 
					project = (Project) selectedObject;
				else if(selectedObject instanceof File)
					project = Workspace.getWorkspace().getProjectContainsFile((File) selectedObject);

				if (project != null)
					GuiController.getInstance().exportProject(project);
			}
		});
		exportProjectMenu.add(exportAspideProject);

		List<ProjectPlugin> projectPlugins = PluginManager.getInstance().getProjectPlugins();
		if (!projectPlugins.isEmpty()) {
			// The separator goes in only once, just before the first plugin that allows export. If
			// no plugin allows export, the menu has only the built-in entry and no separator.
			boolean addedSeparator = false;

			// plugin is final because each item's listener captures its own plugin.
			for (final ProjectPlugin plugin : projectPlugins) {
				if (plugin.isExportAllowed()){

					if (!addedSeparator) {
						exportProjectMenu.addSeparator();
						addedSeparator = true;
					}

					String pluginName = PluginManager.getInstance().getPluginName(plugin);
					JMenuItem exportPluginProject = new JMenuItem(pluginName + " Project");
					exportPluginProject.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							Object selectedObject = null;

							if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()))
								selectedObject = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getLastSelectedTreeObject();
							else if(GuiAbstractManager.getInstance().isSelectedWindow(GuiAbstractManager.getInstance().getProjectExplorerPanel()))
								selectedObject = GuiAbstractManager.getInstance().getProjectExplorerPanel().getLastSelectedTreeObject();

							ProjectInterface project = null;
							if(selectedObject instanceof StorageSupport)
								project = (Project) ((StorageSupport) selectedObject).getProject();
							else if (selectedObject instanceof Project) 
								project = (Project) selectedObject;
							else if(selectedObject instanceof File)
								project = Workspace.getWorkspace().getProjectContainsFile((File) selectedObject);

							if (project != null) {
								InputProjectHandler projectH = plugin.createProjectHandler(project, null);
								new ExportPluginProjectDialog(projectH, plugin);
							}
						}
					});
					exportProjectMenu.add(exportPluginProject);
				}
			}
		}
		fileMenu.add(exportProjectMenu);

		JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
		exportWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				GuiController.getInstance().exportWorkspace();
			}
		});
		fileMenu.add(exportWorkspace);
		// JMenu.add(String) creates and returns the JMenuItem, so the listener can be attached
		// inline.
		fileMenu.add(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});

		fileMenu.addSeparator();

		JMenu mnuPlugins = new JMenu(GuiAbstractManager.getText("PLUGINS_MENU_TITLE"));

		mnuPlugins.add(GuiAbstractManager.getText("MANAGE_PLUGINS_COMMAND")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passing PluginManager.class selects which preferences to show. The Preferences
				// item below passes null instead.
				GuiAbstractManager.getInstance().showPreferenceDialog(PluginManager.class);
			}
		});

		mnuPlugins.add(GuiAbstractManager.getText("PLUGINS_UPDATE_SITE_COMMAND")).addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				new AvailablePluginsDialog();
			}
		});

		fileMenu.add(mnuPlugins);



		fileMenu.add(GuiAbstractManager.getText("PREFERENCES_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().showPreferenceDialog(null);
			}
		});

		fileMenu.addSeparator();

		fileMenu.add(GuiAbstractManager.getText("EXIT_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiController.getInstance().closeApplication();
			}
		});

		return fileMenu;
	}
	

	
	
	/**
	 * Sets the run button to "project:configuration" or "NONE". The current project's last
	 * configuration takes precedence. Without a current project, the most recent configuration
	 * overall is used.
	 */
	public void updateRecentRunConfiguration(){
		if (executeConfigurationButton != null) {
			ProjectInterface project = GuiAbstractManager.getInstance().getCurrentProject();
			if (project != null) {
				RunConfigurationInterface runConf = RunConfigurationManager.getInstance().getLastRunConfiguration(project);
				if (runConf != null) 
					executeConfigurationButton.setText(project.getName() + ":" + runConf.getName());
				else 
					executeConfigurationButton.setText("NONE");
			} else {
				RunConfigurationMemorySupport runConf = RunConfigurationManager.getInstance().getLastRunConfiguration();
				if (runConf != null) {
					// The configuration refers to a project that no longer resolves. The user is
					// asked whether to delete it, and in this branch the button text is left as it
					// was.
					if(runConf.getProject() == null){
						// Modal confirmation owned by the main frame. It blocks the caller until
						// the user answers.
						int reply = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
								"The project '" + runConf.getProjectName() + "' of the Run Configuration '" + runConf.getName() + "' does not exist." + 
								"\nDo you want to delete the Run Configuration?", "Project not found",
								JOptionPane.YES_NO_OPTION);
						if (reply == JOptionPane.YES_OPTION) 
							RunConfigurationManager.getInstance().deleteRunConfiguration(runConf);
					} else {
						executeConfigurationButton.setText(runConf.getProject().getName() + ":" + runConf.getName());
					}
				} else 
					executeConfigurationButton.setText("NONE");
			}		
		}
	}

	/**
	 * Builds the New menu: a file submenu with built-in file types, the test file entry, one entry
	 * per input plugin and a generic file entry last, then a project submenu and a folder entry.
	 */
	public JMenu createNewFileMenu() {
		JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_MENU_TITLE"));

		// New File submenu
		JMenu newFileMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_COMMAND"));
		JMenuItem newDLVFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_REPOSITORY_COMMAMD"));
		newDLVFileItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new NewDLVFileDialog(null);
			}
		});

		JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
		newDLVFileEx.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Each list carries one nature added to the base DLV file dialog.
				List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				// added extra nature DLV - DLVEX
				natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
				new NewDLVFileDialog(null, natures);
			}
		});

		JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");
		newDLVFileArith.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				// added extra nature DLV - DLVARITH
				natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
				new NewDLVFileDialog(null, natures);
			}
		});

		JMenuItem newAspCore2FileItem = new JMenuItem("ASP Core 2 File");
		newAspCore2FileItem
				.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						new NewAspCore2FileDialog(null);
					}
				});

		JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_TYPFILE_COMMAND"));
		newTypFileItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new NewTypFileDialog(null);
			}
		});
		
		JMenuItem newTestFileItem = null;

		newFileMenu.add(newDLVFileItem);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileArith);
		newFileMenu.add(newAspCore2FileItem);
		newFileMenu.add(newTypFileItem);

		// Menu item for creating test files
		TestSuitesMenus menusManager = new TestSuitesMenus();
		newFileMenu.add(menusManager.getMenuItemTestFileCreation(GuiAbstractManager.getInstance().getMasterFrame()));

		// One entry per input plugin, in the order the plugin manager returns them; each listener
		// captures its own plugin through the final loop variable.
		for (final InputPlugin plugin : PluginManager.getInstance().getInputPlugins()) {
			JMenuItem newFileItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " File");
			newFileItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new NewPluginFileDialog(null, plugin);
				}
			});
			newFileMenu.add(newFileItem);
		}

		newFileMenu.addSeparator();
		// JMenu.add(String) returns the item it creates, so the listener is attached to that item
		// directly.
		newFileMenu.add(GuiAbstractManager.getText("NEW_FILE_COMMAND")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new NewFileDialog(null);
			}
		});

		newMenu.add(newFileMenu);

		// New Project submenu
		JMenu newProjectMenu = new JMenu(GuiAbstractManager.getText("NEW_PROJECT_COMMAMD"));
		newProjectMenu.add(GuiAbstractManager.getText("NEW_PROJECT_COMMAMD")).addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						new NewProjectDialog();
					}
				});
		// One entry per project plugin that allows new projects (as Export reads isExportAllowed),
		// after the generic project entry, each bound to its own plugin.
		for (final ProjectPlugin plugin : PluginManager.getInstance().getProjectPlugins()) {
			if (!plugin.isNewProjectAllowed())
				continue;
			JMenuItem newProjectPluginItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " Project");
			newProjectPluginItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new NewPluginProjectDialog(plugin);
				}
			});
			newProjectMenu.add(newProjectPluginItem);
		}

		newMenu.add(newProjectMenu);

		newMenu.add(GuiAbstractManager.getText("NEW_FOLDER_COMMAND")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new NewFolderDialog(null);
			}
		});

		return newMenu;
	}
	
	@Override
	public JMenu createExecuteProgramMenu() {
		JMenu executeProgramMenu = new JMenu(GuiAbstractManager.getText("EXECUTE_PROGRAM_MENU"));

		JMenuItem run = new JMenuItem(GuiAbstractManager.getText("RUN_COMMAND"));
		run.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no configuration selected, the configuration dialog opens instead of
				// running anything.
				if (GuiAbstractManager.getInstance().getSelectedRunConfiguration() == null) {
				    GuiAbstractManager.getInstance().showRunConfiguration();
				} else {
					// The selected configuration must be a RunConfigurationMemorySupport; the cast
					// throws otherwise, and that happens outside the try below.
					executeConfiguration((RunConfigurationMemorySupport) GuiAbstractManager.getInstance().getSelectedRunConfiguration());
				}
			}

			private void executeConfiguration(RunConfigurationMemorySupport runConfig) {
				// The output type is changed on the selected configuration object itself, not on a
				// copy, so a configuration set to show results in the query panel is switched to
				// tab output for this run and for any later use of that object.
				if (runConfig.getOutputType().equals(GuiAbstractManager.getText("SHOW_IN_QUERY_PANEL")))
					runConfig.setOutputType(GuiAbstractManager.getText("SHOW_IN_TAB"));
					
				RunConfiguration runConfig2;
				try {
					// The executable configuration is used only to list the included files to
					// check for unsaved edits; the original configuration is the one executed
					// below.
					runConfig2 = RunConfigurationManager.getInstance().getExecutableRunConfiguration(runConfig);
					List<File> notSavedFiles = GuiAbstractManager.getGuiInvocator().extractNotSavedFiles(runConfig2.getIncludedFilePaths());
					boolean canExecute = true;
					if (!notSavedFiles.isEmpty()) {
						int reply = GuiAbstractManager.getGuiInvocator().askSaving(notSavedFiles);
						// Yes saves every listed file before running and No runs without
						// saving. Cancel and any other value cancel the run.
						switch (reply) {
						case JOptionPane.YES_OPTION : // Save all files
							for (File file : notSavedFiles)
								GuiAbstractManager.getGuiInvocator().save(file);
							break;
						case JOptionPane.NO_OPTION : // Do not save
							break;
						case JOptionPane.CANCEL_OPTION : // Cancel
						default :   /// DO NOT run the configuration
							canExecute = false;
						}					
					} 
					// The cast requires the registered invocator to be this class; otherwise the
					// ClassCastException is handled by the generic Exception branch below.
					if (canExecute)
						((GuiInvocator) GuiAbstractManager.getGuiInvocator()).executeConfiguration(runConfig);
					
				} catch (MissingValuesOnRunConfigurationException e1) {
					// A missing-values error produces a message only when the configuration
					// includes no files; for any other missing value nothing is shown.
					if (e1.getRunConfiguration().getIncludedFilePaths().size() == 0)
						GuiAbstractManager.getInstance().showNoFileToExecuteExceptionMessage();
				} catch (WrongSystemException e2) {					
					GuiAbstractManager.getInstance().showWrongSystemExceptionMessage(true);
				} catch (IOException e2) {
					e2.printStackTrace();
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", e2, false);
				} catch (MissingSystemException e2) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", e2, false);
				} catch (Exception e2) {
					e2.printStackTrace();
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", e2, false);
				}
				// Runs after every attempt, including a cancelled save prompt and every caught
				// failure.
				GuiAbstractManager.getGuiInvocator().updateRecentRunConfiguration();
			}

		});
		executeProgramMenu.add(run);

		JMenuItem debug = new JMenuItem(GuiAbstractManager.getText("DEBUG_COMMAND"));
		debug.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().showDebuggerDialog();
			}
		});
		executeProgramMenu.add(debug);

		JMenuItem query = new JMenuItem(GuiAbstractManager.getText("QUERY_COMMAND"));
		query.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Query uses the last run configuration of the current project, not the selected
				// one that Run uses.
				showQueryDialog(RunConfigurationManager.getInstance().getLastRunConfiguration(GuiAbstractManager.getInstance().getCurrentProject()));
			}
		});
		executeProgramMenu.add(query);

		JMenuItem openProfiler = new JMenuItem("Run in Profiler");
		openProfiler.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RunConfigurationMemorySupport runConfig = (RunConfigurationMemorySupport)GuiAbstractManager.getInstance().getSelectedRunConfiguration();
		        GuiAbstractManager.getInstance().openProfiler(runConfig, 0);
			}

		});
		executeProgramMenu.add(openProfiler);

		executeProgramMenu.addSeparator();

		JMenuItem showRunConfiguration = new JMenuItem(GuiAbstractManager.getText("SHOW_RUN_CONFIGURATIONS_COMMAND"));
		showRunConfiguration.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    GuiAbstractManager.getInstance().showRunConfiguration();
			}
		});
		executeProgramMenu.add(showRunConfiguration);

		JMenuItem showTestSuiteConfiguration = new JMenuItem("Show Test Suites");
		showTestSuiteConfiguration.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    GuiAbstractManager.getInstance().showTestSuite();
			}
		});
		executeProgramMenu.add(showTestSuiteConfiguration);

		JMenuItem showWorkflow = new JMenuItem("Show Workflow");
		showWorkflow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The workflow dialog opens only when the workspace holds at least one project;
				// otherwise a message is shown.
				if (Workspace.getWorkspace().getProjectList().size() > 0 )
					new WorkFlowDialog();
				else
					GuiAbstractManager.getInstance().showGenericExceptionMessage("No projects in the workspace", null, false);
			}
		});
		executeProgramMenu.add(showWorkflow);

		
		return executeProgramMenu;
	}


	/**
	 * Every handler below casts the current GUI component to Profiler without checking it. They
	 * rely on the items being disabled whenever another component is current. That state is
	 * refreshed only in menuSelected, so items keep whatever state they had when the menu was last
	 * opened.
	 */
	public JMenu createProfilerCommandsMenu() {
		final JMenu profilerCommandsMenu = new JMenu(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU"));
		profilerCommandsMenu.addMenuListener(new MenuListener() {

			// Enabled state is recomputed every time the menu opens, because the current GUI
			// component can change between openings. Items are enabled only while that component
			// is a Profiler.
			public void menuSelected(MenuEvent e) {
				Component[] menuComponents = profilerCommandsMenu
						.getMenuComponents();
				for (Component item : menuComponents) {
					if (GuiAbstractManager.getInstance()
							.getCurrentGuiComponent() instanceof Profiler) {
						item.setEnabled(true);
					} else {
						item.setEnabled(false);
					}
				}
			}

			public void menuCanceled(MenuEvent e) {
			}

			public void menuDeselected(MenuEvent e) {
			}
		});

		final JMenuItem parserCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_PARSER"));
		parserCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				// Commands are sent to the interpreter only while it is running. Otherwise nothing
				// is submitted, and the console records why.
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand("<parser/>");
				} else {
					// Every stopped branch appends a marker line plus a blank line, then moves the
					// caret to the document length. This scrolls the console to the newest text.
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});
		// Only the parser, grounding and model-generator items get accelerators: Ctrl+P, Ctrl+G
		// and Ctrl+M.
		parserCommand.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
				InputEvent.CTRL_MASK));

		final JMenuItem groundingCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_GROUNDING"));
		groundingCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter()
							.submitCommand("<grounding/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});
		groundingCommand.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,
				InputEvent.CTRL_MASK));

		final JMenuItem mgCommand = new JMenuItem(GuiAbstractManager
				.getText("PROFILER_COMMANDS_MENU_MODEL_GENERATOR"));
		mgCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand("<mg/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});
		mgCommand.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
				InputEvent.CTRL_MASK));

		JMenuItem runCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_RUN"));
		runCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand("<run/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		JMenuItem resetGrCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_RESET_GROUNDING"));
		resetGrCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand(
							"<reset_grounding/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		JMenuItem resetCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_RESET_DLV"));
		resetCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand("<reset/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		JMenuItem messageDetailCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_MESSAGE_DETAILS"));
		messageDetailCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				// Instead of submitting a command directly, this opens MessageDetailMask over the
				// master frame for the current profiler panel.
				if (!profiler.getInterpreter().isStopped()) {
					new MessageDetailMask(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel());
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		// The step-by-step items use literal labels rather than text looked up through getText.
		final JMenuItem sbsWCommand = new JMenuItem("SbsWait");

		sbsWCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					// This opens WaitMask instead of submitting a command, and only while the
					// process is running.
					new WaitMask(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel());
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem sbsNCommand = new JMenuItem("SbsNext");
		sbsNCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand("<sbs_n/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem sbsCCommand = new JMenuItem("SbsContinue");
		sbsCCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand(
							"<sbs_c/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		final JMenuItem sbsGoBackCommand = new JMenuItem("SbsGoBack");
		sbsGoBackCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					// SbsGoDialog is opened with the mode string "GoBack". The four items that
					// follow pass "GoComponent", "GoRule", "GoConstraint", "GoWeakConstraint" and
					// "StopWhen" to the same dialog class.
					new SbsGoDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel(),
							"GoBack");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem sbsGoComponentCommand = new JMenuItem(
				"SbsGoComponent");
		sbsGoComponentCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					new SbsGoDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel(),
							"GoComponent");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem sbsGoRuleCommand = new JMenuItem("SbsGoRule");
		sbsGoRuleCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					new SbsGoDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel(),
							"GoRule");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem sbsGoConstraintCommand = new JMenuItem(
				"SbsGoConstraint");
		sbsGoConstraintCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					new SbsGoDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel(),
							"GoConstraint");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem sbsGoWeakConstraintCommand = new JMenuItem(
				"SbsGoWeakConstraint");
		sbsGoWeakConstraintCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					new SbsGoDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel(),
							"GoWeakConstraint");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem sbsStopWhenCommand = new JMenuItem("SbsStopWhen");
		sbsStopWhenCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					new SbsGoDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel(),
							"StopWhen");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		final JMenuItem sbsSCommand = new JMenuItem("SbsStatus");
		sbsSCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand("<sbs_s/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem aToTCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_ADD_INFO_TO_TRACER"));
		aToTCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					// The flag is cleared and the command submitted while holding the interpreter
					// lock, so the two steps happen as one unit. Clearing the flag first means the
					// wait below only ends on a fresh load, not on a flag left true by an earlier
					// load.
					synchronized (profiler.getInterpreter().getLock()) {
						profiler.getInterpreter().setInfoLoaded(false);
						profiler.getInterpreter().submitCommand(
								"<ui_show_t/>");
					}
					// busy-wait until the interpreter has loaded the tracer info
					while (!profiler.getInterpreter().isInfoLoaded()) {
					}
					new TracerManagerMask(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel());
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		final JMenuItem dOfTCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_DELETE_INFO_TRACER"));
		dOfTCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					// This item sends the same <ui_show_t/> command and opens the same
					// TracerManagerMask as the add-info item. The lock and wait steps follow the
					// same order.
					synchronized (profiler.getInterpreter().getLock()) {
						profiler.getInterpreter().setInfoLoaded(false);
						profiler.getInterpreter().submitCommand(
								"<ui_show_t/>");
					}
					// busy-wait until the interpreter has loaded the tracer info
					while (!profiler.getInterpreter().isInfoLoaded()) {
					}
					new TracerManagerMask(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel());
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		final JMenuItem eOfTCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_EMPTY_INFO_OF_TRACER"));
		eOfTCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					// Empty-info submits <e_of_t/> directly. It does not wait for the info-loaded
					// flag or open a mask.
					profiler.getInterpreter()
							.submitCommand("<e_of_t/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem showTCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_SHOW_INFO_OF_TRACER"));
		showTCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					// This uses the same clear-then-submit sequence under the interpreter lock as
					// the other tracer items.
					synchronized (profiler.getInterpreter().getLock()) {
						profiler.getInterpreter().setInfoLoaded(false);
						profiler.getInterpreter().submitCommand(
								"<ui_show_t/>");
					}
					// busy-wait until the interpreter has loaded the tracer info
					while (!profiler.getInterpreter().isInfoLoaded()) {
					}
					new TracerManagerMask(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel());
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		final JMenuItem quitCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_QUIT_DLV"));
		quitCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager
						.getInstance().getCurrentGuiComponent();
				// When the process is already stopped, quit prints <process_already_stopped/>
				// instead of the <process_stopped/> text used by the other items.
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand("<quit/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_already_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		final JMenuItem restartCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_RESTART_DLV"));
		restartCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager
						.getInstance().getCurrentGuiComponent();
				// The condition is reversed compared with the other items: restart runs only when
				// the process is stopped. When it is running, the console prints
				// <process_already_running/>.
				if (profiler.getInterpreter().isStopped()) {
					try {
						// The text returned by restart() is echoed to the console, followed by a
						// blank line.
						profiler.getProfilerPanel().getConsoleArea()
								.append(profiler.getInterpreter().restart() + "\n\n");
						profiler.getProfilerPanel()
								.getConsoleArea()
								.setCaretPosition(
										profiler.getProfilerPanel()
												.getConsoleArea().getDocument()
												.getLength());
						// The last-command field is set here by hand, because this path calls
						// restart() directly instead of submitCommand.
						profiler.getProfilerPanel().getTracerPane()
								.getLastCommandField()
								.setText("<restart/>");
					} catch (WrongSystemException e1) {
						GuiAbstractManager.getInstance().showWrongSystemExceptionMessage(false);
					}
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_already_running/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		// Insertion order is the on-screen order. menuSelected walks every component added here,
		// so any item added to this menu is enabled or disabled together with the rest.
		profilerCommandsMenu.add(parserCommand);
		profilerCommandsMenu.add(groundingCommand);
		profilerCommandsMenu.add(mgCommand);
		profilerCommandsMenu.add(runCommand);
		profilerCommandsMenu.add(resetGrCommand);
		profilerCommandsMenu.add(resetCommand);
		profilerCommandsMenu.add(messageDetailCommand);
		profilerCommandsMenu.add(sbsWCommand);
		profilerCommandsMenu.add(sbsNCommand);
		profilerCommandsMenu.add(sbsCCommand);
		profilerCommandsMenu.add(sbsGoBackCommand);
		profilerCommandsMenu.add(sbsGoComponentCommand);
		profilerCommandsMenu.add(sbsGoRuleCommand);
		profilerCommandsMenu.add(sbsGoConstraintCommand);
		profilerCommandsMenu.add(sbsGoWeakConstraintCommand);
		profilerCommandsMenu.add(sbsStopWhenCommand);
		profilerCommandsMenu.add(sbsSCommand);
		profilerCommandsMenu.add(aToTCommand);
		profilerCommandsMenu.add(dOfTCommand);
		profilerCommandsMenu.add(eOfTCommand);
		profilerCommandsMenu.add(showTCommand);
		profilerCommandsMenu.add(quitCommand);
		profilerCommandsMenu.add(restartCommand);
		return profilerCommandsMenu;
	}

	/**
	 * The settings object is created on the first call and the same instance is returned
	 * afterwards.
	 */
	public GuiSettingInterface getGuiSetting() {
		if (guiSetting == null) {
			guiSetting = new GuiSetting();
		}

		return guiSetting;
	}

	/**
	 * Builds the Program menu. Each item casts the current support to a visual editor, so the
	 * items must stay reachable only through the menu, whose listener enables them just for a
	 * visual program editor.
	 */
	public JMenu createProgramMenu() {
		JMenu programMenu = new JMenu(GuiAbstractManager.getText("PROGRAM_MENU"));

		// items are enabled only while a visual program editor is active
		programMenu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent e) {

			}

			public void menuDeselected(MenuEvent e) {

			}

			// Runs each time the menu opens, so the enabled state follows whichever component is
			// current at that moment. This resets every item, including any disabled when it was
			// built.
			public void menuSelected(MenuEvent e) {
				// programMenu is used inside this listener, so it must stay effectively final.
				for (Component item : programMenu.getMenuComponents()) {
					if (GuiAbstractManager.getInstance().getCurrentGuiComponent() instanceof VisualProgramEditorComponent) {
						item.setEnabled(true);
					} else {
						item.setEnabled(false);
					}
				}
			}
		});

		// new rule
		JMenuItem newRule = new JMenuItem("New Rule");
		newRule.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// This cast throws ClassCastException if the current support is not a visual
				// editor. Only the enabling in menuSelected keeps that from happening.
				FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager.getInstance()
						.getCurrentGuiSupport();
				VisualModel visualModel = guiSupport.getVisualModel();

				VisualProgramController visualController = guiSupport.getVisualController();
				visualController.newRuleAsNormalEntityAsking(visualModel);
			}
		});
		programMenu.add(newRule);

		// new disjunctive rule
		JMenuItem newDisjunctiveEntity = new JMenuItem("New Disjunctive Rule");
		programMenu.add(newDisjunctiveEntity);
		newDisjunctiveEntity.setEnabled(false);
		newDisjunctiveEntity.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager.getInstance()
						.getCurrentGuiSupport();
				VisualModel visualModel = guiSupport.getVisualModel();

				VisualProgramController visualController = guiSupport.getVisualController();
				visualController.newDisjunctiveRule(visualModel);
			}
		});

		// new predicate
		JMenuItem newPredicate = new JMenuItem("New Predicate");
		newPredicate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager.getInstance()
						.getCurrentGuiSupport();
				VisualModel visualModel = guiSupport.getVisualModel();

				VisualProgramController visualController = guiSupport.getVisualController();
				visualController.newPredicateAsking(visualModel);
			}
		});
		programMenu.add(newPredicate);

		// new query
		JMenuItem newQuery = new JMenuItem("New Query");
		newQuery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager.getInstance()
						.getCurrentGuiSupport();
				VisualModel visualModel = guiSupport.getVisualModel();

				VisualProgramController visualController = guiSupport.getVisualController();
				visualController.newQueryAsking(visualModel);
			}
		});
		programMenu.add(newQuery);
		
		// separator
		programMenu.addSeparator();
		
		// new constraints
		JMenuItem newConstraint = new JMenuItem("New Constraint");
		newConstraint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager.getInstance()
						.getCurrentGuiSupport();
				VisualModel visualModel = guiSupport.getVisualModel();

				VisualProgramController visualController = guiSupport.getVisualController();
				// False asks for a plain constraint; the weak constraint item below passes true.
				visualController.newConstraint(visualModel, false);
			}
		});
		programMenu.add(newConstraint);
		
		//new weak constraint
		JMenuItem newWeakConstraint = new JMenuItem("New Weak Constraint");
		newWeakConstraint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager.getInstance()
						.getCurrentGuiSupport();
				VisualModel visualModel = guiSupport.getVisualModel();

				VisualProgramController visualController = guiSupport.getVisualController();
				visualController.newConstraint(visualModel, true);
			}
		});
		programMenu.add(newWeakConstraint);
		
		return programMenu;
	}

	/**
	 * Builds the Edit menu. Each item delegates to the manager, which applies the command to the
	 * current component.
	 */
	public JMenu createEditMenu() {

		JMenu editMenu = new JMenu(GuiAbstractManager.getText("EDIT_MENU_TITLE"));

		// The platform shortcut modifier is Command on macOS and Ctrl elsewhere, so Undo is
		// Command+Z or Ctrl+Z.
		int meta = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		//undo
		JMenuItem itmUndo = new JMenuItem(GuiAbstractManager.getText("UNDO_MENU_TITLE"));
		KeyStroke ksUndo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, meta);
		itmUndo.setAccelerator(ksUndo);
		editMenu.add(itmUndo).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().undo();
			}
		});
		//redo
		JMenuItem itmRedo = new JMenuItem(GuiAbstractManager.getText("REDO_MENU_TITLE"));
		// Redo follows platform convention: Command+Shift+Z on macOS, Ctrl+Y elsewhere.
		int redoKey = AppUtils.isMac() ? KeyEvent.VK_Z : KeyEvent.VK_Y;
		// On macOS, Shift is combined with the shortcut modifier so that Redo differs from Undo,
		// which uses the same Z key.
		int redoMod = AppUtils.isMac() ? meta | KeyEvent.SHIFT_MASK : meta;
		KeyStroke ksRedo = KeyStroke.getKeyStroke(redoKey, redoMod);
		itmRedo.setAccelerator(ksRedo);
		editMenu.add(itmRedo).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().redo();
			}
		});
		
		editMenu.addSeparator();
		
		// add(String) creates the JMenuItem and returns it, so the listener attaches to that new
		// item.
		editMenu.add(GuiAbstractManager.getText("COPY_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().copy();
			}
		});
		
		editMenu.add(GuiAbstractManager.getText("CUT_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().cut();
			}
		});
		
		editMenu.add(GuiAbstractManager.getText("PASTE_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().paste();
			}
		});
		
		editMenu.addSeparator();
		
		editMenu.add(GuiAbstractManager.getText("FIND_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().find();
			}
		});
		
		editMenu.add(GuiAbstractManager.getText("FIND_NEXT_COMMAND")).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().findNext();
			}
		});
		
		return editMenu;
	}

	/**
	 * Builds the Help menu: manual, updates, previous versions, plugins SDK, about and
	 * suggestions.
	 */
	public JMenu createMenuHelp() {
		JMenu helpMenu = new JMenu(GuiAbstractManager.getText("HELP_MENU"));

		JMenuItem showManual = new JMenuItem(GuiAbstractManager.getText("SHOW_MANUAL_COMMAND"));
		// F1 has no modifier, so the manual opens from anywhere in the window while this menu is
		// installed.
		showManual.setAccelerator(KeyStroke.getKeyStroke("F1"));
		showManual.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().showManual();
			}
		});
		helpMenu.add(showManual);
		
		helpMenu.addSeparator();

		//aggiorna
		JMenuItem installUpdates = new JMenuItem(GuiAbstractManager.getText("INSTALL_UPDATES_COMMAND"));
		installUpdates.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().openUpdateWindow();
			}
		});
		helpMenu.add(installUpdates);
		
		//torna a precedente versione
		JMenuItem reverseVersion = new JMenuItem(GuiAbstractManager.getText("REVERSE_VERSION_COMMAND"));
		reverseVersion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is modal, so the update window opens only after the user closes this
				// message. Reverting is done from that window's Previous Versions button.
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame() ,
												"To reverse on a previous version of ASPIDE\n" +
												"click on the 'Previous Versions' button of the update window." ,
												"ASPIDE Reverse to a previous version" ,
												JOptionPane.INFORMATION_MESSAGE);
				GuiAbstractManager.getInstance().openUpdateWindow();
			}
		});
		helpMenu.add(reverseVersion);
		
		//install pluginsSDK
		JMenuItem installPluginSdk = new JMenuItem(GuiAbstractManager.getText("INSTALL_PLUGIN_SDK_COMMAND"));
		installPluginSdk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GetPluginsSDKDialog sdkDialog = new GetPluginsSDKDialog();
				sdkDialog.setVisible(true);
			}
		});
		helpMenu.add(installPluginSdk);
		
		helpMenu.addSeparator();
		
		//change user information
		JMenuItem changeInformation = new JMenuItem("Change user information");
		changeInformation.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The flag passed here selects how the user information dialog is opened. Its
				// meaning is defined by UserInfoDialog.
				UserInfoDialog dialog = new UserInfoDialog(false);
				dialog.setVisible(true);
			}
		});
		helpMenu.add(changeInformation);
		
		//about
		JMenuItem about = new JMenuItem(GuiAbstractManager.getText("ABOUT_COMMAND"));
		about.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new AboutDialog(GuiAbstractManager.getInstance().getMasterFrame());
			}
		});
		helpMenu.add(about);

		//send a suggestion
		JMenuItem suggestion = new JMenuItem(GuiAbstractManager.getText("SEND_SUGGESTION_COMMAND"));
		suggestion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SuggestionDialog suggDialog = new SuggestionDialog(GuiAbstractManager.getInstance().getMasterFrame());
				suggDialog.setVisible(true);
			}
		});
		helpMenu.add(suggestion);

		return helpMenu;

	}

	/**
	 * Removes the errors recorded for the given storage support by delegating to the shared error
	 * manager.
	 */
	@Override
	public void deleteError(StorageSupport storageSupport) {
		ErrorDescriptorManager.getInstance().deleteErrors(storageSupport);
	}

	

  /**
   * Builds the map of named image icons loaded from the images folder.
   */
  @Override
  public HashMap<String, ImageIcon> initializeImageIcons() {
    // Every icon path is this folder plus a bare file name. If getExecutablePath() returned
    // "/app", SAVE_MENU_ICON would load "/app/images/saveMenuIcon.png". Files are read from the
    // file system beside the executable, not from the classpath, so the images folder must ship
    // next to it. Java file APIs accept the forward slash on every platform, including Windows. If
    // getExecutablePath() returned null, string concatenation would yield "null/images/" rather
    // than throwing, and every later load would miss its file. The $NON-NLS-1$ markers tell the
    // Eclipse string externalization check to skip the first string literal on the same line. If a
    // literal is moved onto another line without its marker, that check starts reporting it again.
    String pathImagesFolder = GuiAbstractManager.getExecutablePath() + "/images/"; //$NON-NLS-1$
    // The map is mutable and not synchronized, and it has no iteration order. The caller owns it
    // once it is returned. Keys are exact, case-sensitive strings that lookups elsewhere must
    // repeat character for character. Any key not put below makes get return null. If the same key
    // is put twice, the later put replaces the earlier one, so for a repeated key only its last
    // line decides the icon.
    HashMap<String, ImageIcon> imagesIcons = new HashMap<>();
    // ImageIcon(String) loads the file synchronously through a MediaTracker before the constructor
    // returns. This method therefore blocks its thread until every file below has been read. A
    // missing or unreadable file does not throw. The icon is still created, reports
    // MediaTracker.ERRORED from getImageLoadStatus, and has width and height of -1, so it paints
    // nothing. Every value put here is a non-null icon even when its file is absent. The icon
    // description is set to the full path string. Building the path with a StringBuilder gives the
    // same string as pathImagesFolder plus the file name, and String.valueOf never sees null here
    // because the folder string comes from a concatenation.
    imagesIcons.put("SWITCH_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("switchMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SAVE_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("saveMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("UNDO_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("undoMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REDO_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("redoMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CUT_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("cutMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COPY_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("copyMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PASTE_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("pasteMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FIND_NEXT_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("findNextMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FIND_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("findMenuIcon.png").toString())); //$NON-NLS-1$
    // From here on, many entries split the same expression across lines differently. The layout
    // changes nothing. Each entry is still one put of a key and one file under the images folder.
    imagesIcons.put("CHECK_INSTANCES_MENU_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("checkInstances.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CHECK_CONSISTENCY_MENU_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("checkConsistency.png").toString())); //$NON-NLS-1$
    imagesIcons.put("QUICK_AUTOCOMPLETION_MENU_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("quickCompletion.png").toString())); //$NON-NLS-1$
    imagesIcons.put("QUICK_AUTOCOMPLETION_DISABLED_MENU_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("quickCompletionDisabled.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EXECUTE_TEST_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("executeTestIcon.png").toString())); //$NON-NLS-1$
    // Repository file entries come in a plain, FAKE, MISSING and WARNING form, each with its own
    // file. Dropping one of the four leaves that key absent and makes get return null for it.
    imagesIcons.put("REPOSITORY_FILE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("repositoryFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REPOSITORY_FILE_FAKE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("repositoryFileFakeTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REPOSITORY_FILE_MISSING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("repositoryFileMissingTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REPOSITORY_WARNING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("repositoryWarningTreeIcon.png").toString())); //$NON-NLS-1$
    // The EX_ repository keys repeat the same four forms with their own files. Keep them in step
    // with the four keys above when adding or removing a form.
    imagesIcons.put("EX_REPOSITORY_FILE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("exRepositoryFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EX_REPOSITORY_FILE_FAKE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("exRepositoryFileFakeTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EX_REPOSITORY_FILE_MISSING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("exRepositoryFileMissingTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EX_REPOSITORY_WARNING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("exRepositoryWarningTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_TREE_ICON_WARNING", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("projectTreeIconWithWarnings.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FOLDER_TREE_ICON_WARNING", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("folderTreeIconWithWarning.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_TREE_ICON_ERROR", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("projectTreeIconError.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("projectTreeIcon.png").toString())); //$NON-NLS-1$
    // DISABLED_ keys each load a separate file from their enabled counterparts. The disabled look
    // comes from the image on disk, not from any filtering done here.
    imagesIcons.put("DISABLED_PROJECT_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledProjectTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_REPOSITORY_FILE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledRepositoryFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FOLDER_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("treeFolder.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FILE_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("treeFile.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CONFIGURATION_FILE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("configurationFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("BASE_CLASS_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("baseClassTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("VIRTUAL_CLASS_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("virtualClassTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COLLECTION_CLASS_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("collectionClassTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("BASE_RELATION_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("baseRelationTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("VIRTUAL_RELATION_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("virtualRelationTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COLLECTION_RELATION_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("collectionRelationTreeIcon.png").toString())); //$NON-NLS-1$
    // ATTRIBUTE_TREE_ICON is put again further down with the same file. The later put replaces
    // this entry, so changing only this line has no effect on the returned map.
    imagesIcons.put("ATTRIBUTE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("attributeTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ATTRIBUTE_OPTIONAL_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("attributeOptionalTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ATTRIBUTE_DERIVED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("attributeDerivedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ATTRIBUTE_DERIVED_OPTIONAL_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("attributeDerivedOptionalTreeIcon.png").toString())); //$NON-NLS-1$
    // This key string and its file name are spelled independently. Lookups must use the key
    // exactly as written here, and the file on disk must match the file name exactly as written.
    imagesIcons.put("PREDICATE_COMPUETD_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("predicateComputedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CONFIGURATION_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("treeConfigurationFolder.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FILES_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("treeFilesFolder.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RUN_CONFIGURATION_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("runConfigurationTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PREDICATE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("predicateTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PREDICATE_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("predicateErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PREDICATES_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("predicatesTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_PREDICATE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledPredicateTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_PREDICATES_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledPredicatesTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FACTS_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("factsTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_FACTS_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledFactsTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RULE_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("ruleTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RULE_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("ruleErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_RULE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledRuleTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WEAK_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("weakConstraintTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WEAK_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("weakConstraintErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_WEAK_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledWeakConstraintTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WEAK_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("weakConstraintsTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CONSTRAINT_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("constraintTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CONSTRAINT_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("constraintErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_CONSTRAINT_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledConstraintTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CONSTRAINT_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("constraintsTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_CONSTRAINT_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledConstraintsTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_WEAK_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder( //$NON-NLS-1$
        String.valueOf(pathImagesFolder)).append("disabledWeakConstraintsTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("AGGREGATED_ENTITY_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("aggregatedEntityTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("AGGREGATED_ENTITY_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("aggregatedEntityErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_AGGREGATED_ENTITY_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledAggregatedEntityTreeIcon.png").toString())); //$NON-NLS-1$
    // The DISJUNTIVE_ keys load files named for rules, not entities. Lookups go by the key, and
    // the loader goes by the file name, so renaming either one means changing every place that
    // uses it.
    imagesIcons.put("DISJUNTIVE_ENTITY_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disjuntiveRuleTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISJUNTIVE_ENTITY_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disjuntiveRuleErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_DISJUNTIVE_ENTITY_TREE_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("disabledDisjuntiveRuleTreeIcon.png") //$NON-NLS-1$
            .toString()));
    // QUERY_TREE_ICON is put again further down with the same file. That later put is the one that
    // stays in the map, so editing only this line does not change the result.
    imagesIcons.put("QUERY_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("queryTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("QUERY_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("queryErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_QUERY_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledQueryTreeIcon.png").toString())); //$NON-NLS-1$
    // QUERY_FOLDER_TREE_ICON is put again further down with the same file. The later put replaces
    // this one, so an edit here alone is overwritten.
    imagesIcons.put("QUERY_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("queryFolderTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_QUERY_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledQueryFolderTreeIcon.png").toString())); //$NON-NLS-1$
    // The same file is loaded again below under ARITHMETIC_ICON. The two keys get separate
    // ImageIcon objects, so replacing the file changes both keys, but repointing one key leaves
    // the other alone.
    imagesIcons.put("ARITHMETIC_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("arithmeticTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ARITHMETIC_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("arithmeticErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_ARITHMETIC_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledArithmeticTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ENTITY_SET_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("entitySetTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ENTITY_SET_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("entitySetErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_ENTITY_SET_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledEntitySetTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TYP_FILE_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("typFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_TYP_FILE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledTypFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TYP_FILE_FAKE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("typFileFakeTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TYP_FILE_MISSING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("typFileMissingTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PREDICATE_ANNOTATION_TREE_ICON", new ImageIcon(new StringBuilder( //$NON-NLS-1$
        String.valueOf(pathImagesFolder)).append("predicateAnnotationTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PREDICATE_DIRECTIVE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("predicateDirectiveTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PREDICATE_ANNOTATION_EXPORT_TREE_ICON", new ImageIcon(new StringBuilder( //$NON-NLS-1$
        String.valueOf(pathImagesFolder)).append("predicateExportAnnotationTreeIcon.png").toString())); //$NON-NLS-1$
    // This repeats an earlier put of the same key and file. HashMap keeps a single entry whose
    // value is this later icon. Removing either line still leaves the key present.
    imagesIcons.put("ATTRIBUTE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("attributeTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DATATYPE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("datatypeTreeIcon.png").toString())); //$NON-NLS-1$
    // ASP_CORE_2 entries use file names that do not follow the key pattern. FILE_DISABLED loads a
    // DisabledFileIcon file, for example, so match on the file name, not the key, when replacing
    // images.
    imagesIcons.put("ASP_CORE_2_FILE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("aspCore2FileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ASP_CORE_2_ERROR_FILE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("aspCore2ErrorFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ASP_CORE_2_WARNING_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("aspCore2WarningFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ASP_CORE_2_FILE_MISSING_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("aspCore2FileMissingTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ASP_CORE_2_FILE_DISABLED_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("aspCore2DisabledFileIcon.png").toString())); //$NON-NLS-1$
    // Test suite entries split into FAKE and plain forms, as the repository and file entries do.
    // The status icons that follow distinguish passed, failed, ready and executing states with
    // separate files.
    imagesIcons.put("TEST_SUITE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testSuiteTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_SUITE_FAKE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testSuiteFakeTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_INVOCATION_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testInvocationTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_INPUT_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testInputTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EXECUTABLE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("executableTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("OPTIONS_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("optionsTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_ASSERT_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testAssertTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_ASSERT_LIST_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testSuiteAssertList.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FILTER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("filterTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FILTERS_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("filtersTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_CASE_RULES_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testCaseRulesTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MODULARITY_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("modularityTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_SUITE_INPUT_RULE_TREE_ICON", new ImageIcon(new StringBuilder( //$NON-NLS-1$
        String.valueOf(pathImagesFolder)).append("testSuiteInputRuleTreeIcon.png").toString())); //$NON-NLS-1$
    // TEST_SUITE_ICON is put again a few lines below with the same file. The second put replaces
    // this one, so editing only this line does not change the map.
    imagesIcons.put("TEST_SUITE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testSuiteIcon.png").toString())); //$NON-NLS-1$
    // Test result entries pair a PASSED file with a FAILED file for cases, suites, asserts and
    // assert lists. Each half of a pair is a separate key, and a caller that switches between them
    // needs both present.
    imagesIcons.put("TEST_CASES_PASSED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testCasesPassedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_CASES_FAILED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testCasesFailedTreeIcon.png").toString())); //$NON-NLS-1$
    // This repeats TEST_SUITE_ICON with the same file. It overwrites the earlier entry, so the map
    // holds one value for the key.
    imagesIcons.put("TEST_SUITE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testSuiteIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_PASSED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testPassedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_READY_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testReadyTreeIcon.png").toString())); //$NON-NLS-1$
    // This entry and several test entries below load .jpg files while most entries load .png. The
    // extension is part of the file name and has to match the file actually present in the images
    // folder.
    imagesIcons.put("TEST_EXECUTING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testExecutingTreeIcon.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FAILED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testFailedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_CASE_PASSED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("subTestPassedTreeIcon.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_CASE_FAILED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("subTestFailedTreeIcon.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_ASSERT_PASSED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testAssertPassedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_ASSERT_FAILED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testAssertFailedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_ASSERT_LIST_PASSED_TREE_ICON", new ImageIcon(new StringBuilder( //$NON-NLS-1$
        String.valueOf(pathImagesFolder)).append("testSuiteAssertListPassed.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_ASSERT_LIST_FAILED_TREE_ICON", new ImageIcon(new StringBuilder( //$NON-NLS-1$
        String.valueOf(pathImagesFolder)).append("testSuiteAssertListFailed.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_SUITE_PASSED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testSuitePassedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_SUITE_FAILED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testSuiteFailedTreeIcon.png").toString())); //$NON-NLS-1$
    // The TEST_*_ICON keys without TREE load files separate from the TEST_*_TREE_ICON keys above.
    // The two families can be changed independently.
    imagesIcons.put("TEST_PASSED_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testPassedIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_READY_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testReadyIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FAILED_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testFailedIcon.png").toString())); //$NON-NLS-1$
    // RESET_ICON loads a .jpg and RESET_ALL_TESTS a .png. Each file name must match what is on
    // disk.
    imagesIcons.put("RESET_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("resetIcon.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("RESET_ALL_TESTS", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("resetAllTests.png").toString())); //$NON-NLS-1$
    imagesIcons.put("STOP_EXECUTION_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("stopExecutionIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SUB_TEST_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("subTestTreeIcon.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_DETAILS_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testDetailsTreeIcon.png").toString())); //$NON-NLS-1$
    // The file names for this entry and the next are spelled independently of their keys. The
    // loader looks for exactly these strings, so renaming a file on disk means changing the string
    // here.
    imagesIcons.put("DEPENDENCY_GRAPH_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("dependencyGrpahIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SETTINGS_COMMAND_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("settingsCommadIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SETTINGS_PANEL_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("settingsPanelIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RUN_PROFILER_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("runProfilerConfigurationIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RUN_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("runIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RUN_ALL_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("runAll.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RUN_QUERY_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("runQueryIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FACT_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("factTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PRIMITIVE_TYPE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("primitiveTypeTreeIcon.png").toString())); //$NON-NLS-1$
    // Workspace, folder and project status keys each load their own file.
    // PROJECT_WITH_ERROR_TREE_ICON and PROJECT_ERROR_TREE_ICON are distinct keys with distinct
    // files, so they are not aliases.
    imagesIcons.put("WORKSPACE_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("workspaceError.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WORKSPACE_WARNING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("workspaceWarning.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FOLDER_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("folderTreeIconWithError.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_WITH_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("projectTreeIconWithErrors.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_CORRUPTED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("projectCorruptedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WORKSPACE_CORRECT_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("workspaceCorrect.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("projectErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_WARNING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("projectWarningTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ERROR_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("errorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WARNING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("warningTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MODULE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("moduleTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MODULES_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("modulesFolderTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("AXIOM_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("axiomTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("AXIOM_FOLDER_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("axiomFolder.png").toString())); //$NON-NLS-1$
    // This repeats QUERY_FOLDER_TREE_ICON with the same file and replaces the earlier entry. Of
    // the two lines, this one determines the stored icon.
    imagesIcons.put("QUERY_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("queryFolderTreeIcon.png").toString())); //$NON-NLS-1$
    // This repeats QUERY_TREE_ICON with the same file and replaces the earlier entry. This is the
    // line that counts if the file is ever changed for this key.
    imagesIcons.put("QUERY_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("queryTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FILE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_TEST_FILE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledTestFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FILE_FAKE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testFileFakeTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FILE_MISSING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testFileMissingTreeIcon.png").toString())); //$NON-NLS-1$
    // The logo entries load .jpg files. Each LOGO_ key has its own file, so changing one size does
    // not affect the others.
    imagesIcons.put("LOGO_BIG", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("logoVisualASP.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("LOGO_MIDDLE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("logoMiddle.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("LOGO_SMALL", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("logoSmall.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("LINK", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("link.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CREATE_TYP_DIRECTIVE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("createTypDirectiveTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("USE_TYP_DIRECTIVE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("useTypDirectiveTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("USEDB_TYP_DIRECTIVE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("useDBTypDirectiveTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DBOUTPUT_TYP_DIRECTIVE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("dbOutputTypDirectiveTreeIcon.png").toString())); //$NON-NLS-1$
    // The key begins QUERYB_ while its file begins query. Lookups must use the key exactly as
    // written.
    imagesIcons.put("QUERYB_TYP_DIRECTIVE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("queryTypDirectiveTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SELECT_ALL_COMMAND_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("selectAll.png").toString())); //$NON-NLS-1$
    imagesIcons.put("UNSELECT_ALL_COMMAND_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("unselectAll.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_TAB_PANE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("editTabPaneIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ERROR_TAB_PANE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("errorTabIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WARNING_TAB_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("warningTabIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NO_ERROR_TAB_PANE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("noErrorTabIcon.png").toString())); //$NON-NLS-1$
    // QUERY_ICON20 and QUERY_ICON, put further down, load different files. The numeric suffix is
    // part of the key string, not something computed.
    imagesIcons.put("QUERY_ICON20", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("queryIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("OUTLINE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("outlineIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COMMENT_TAB_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("commentIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("BODY_GRAPH_TAB_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("bodyGraphIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("BODY_DETAILS_TAB_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("bodyDetailsIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ENTITY_DETAILS_TAB_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("entityDetailsIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEMPLATE_TAB_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("templateTabIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEMPLATE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("templateIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("INSERT_TEMPLATE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("insertTemplateIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ADD_TEMPLATE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("addTemplateIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEMPLATE_ICON_50", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("templateIcon50.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_SUITE_ICON_50", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testSuiteIcon50.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TYP_FILE_ICON_50", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("typFileIcon50.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FILE_ICON_50", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testFileIcon50.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DEBUGGER_ICON_50", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("debuggerIcon50.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SORT_AZ_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("orderByNameAZicon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SORT_ZA_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("orderByNameZAicon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SORT_TYPE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("orderByTypeIcon.png").toString())); //$NON-NLS-1$
    // REFRESH_BUTTON_ICON loads the same file further down. Both keys read the same image, but
    // each gets its own ImageIcon.
    imagesIcons.put("RESTORE_COMMAND_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("refreshButtonIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLOSE_TAB_R", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("closeTabR.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLOSE_TAB_G", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("closeTabG.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLASS_INSERT_PANEL", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("classIsertClassPanel.png").toString())); //$NON-NLS-1$
    // INSTANCE_CLASS_PANEL_WORKFLOW loads the same file further down under a different key.
    // Swapping this file changes both entries.
    imagesIcons.put("INSTANCES_CLASS_PANEL", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("instanceClassPanelIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ERROR_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("errorIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WARNING_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("warningIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ADD_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("addButton.png").toString())); //$NON-NLS-1$
    // This file name starts with a capital letter. On case-sensitive file systems the name on disk
    // must match that case exactly, or the icon loads with an error status.
    imagesIcons.put("INCLUDE_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("IncludeFile.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("removeButton.png").toString())); //$NON-NLS-1$
    imagesIcons.put("OK_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("okButton.png").toString())); //$NON-NLS-1$
    // This shares its file with RESTORE_COMMAND_ICON above. The two keys get separate ImageIcon
    // objects.
    imagesIcons.put("REFRESH_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("refreshButtonIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FILTER_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("filterButton.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CANCEL_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("cancelButton.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SAVE_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("saveButton.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_INSERT_PANEL", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("insertProjectPanelIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_IMPORT_PANEL", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("importProjectPanelIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REPOSITORY_INSERT_PANEL", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("insertRepositoryIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FOLDER_INSERT_PANEL", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("insertFolderPanelIcon.png").toString())); //$NON-NLS-1$
    // This file name and the class insert panel file above are spelled independently of their
    // keys. They must match the files in the images folder exactly as written.
    imagesIcons.put("FILE_INSERT_PANEL", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("isertFilePanelIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MODIFY_BUTTON_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("modifyButtonIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EXECUTE_QUERY_BUTTON_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("executeQueryButton.png").toString())); //$NON-NLS-1$
    imagesIcons.put("INVOLVED_CONSTRAINT_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("involvedConstraintIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ATTRIBUTE_SELECTED_TEMPLATE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("attributeSelectedDLT.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ATTRIBUTE_UNSELECTED_TEMPLATE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("attributeUnselectedDLT.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ATTRIBUTE_GROUPBY_TEMPLATE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("groupByDLT.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MANUAL_TAB_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("manual_tab_icon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WORKSPACE_EXPLORER_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("workspaceExplorerIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ISA_EXPLORER_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("isaExplorerIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLASS_EXPLORER_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("classExplorerIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_EXPLORER_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("projectExplorerIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SEARCH_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("searchIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLASS_FOLDER_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("classFolder.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RELATION_FOLDER_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("relationFolder.png").toString())); //$NON-NLS-1$
    imagesIcons.put("QUERY_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("queriesPanel.png").toString())); //$NON-NLS-1$
    // MODEL_COMPUTATION_ICON_20 and MODEL_COMPUTATION_ICON load two differently named files. The
    // key suffix does not follow from the file name, so check the file when replacing either one.
    imagesIcons.put("MODEL_COMPUTATION_ICON_20", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("modelComputationIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MODEL_COMPUTATION_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("computationModelIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WARNING_MESSAGE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("warningMessage.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ERROR_MESSAGE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("errorMessage.png").toString())); //$NON-NLS-1$
    imagesIcons.put("INFO_MESSAGE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("infoMessage.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SHOW_DETAILS_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("showDetailsIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MUCH_DETAILS_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("muchDetailsIcon.png").toString())); //$NON-NLS-1$

    // Directive, completion and quick fix entries follow. DIRECTIVE_ICON, DIRECTIVES_TREE_ICON and
    // DIRECTIVE_TREE_ICON are three keys with three separate files.
    imagesIcons.put("DIRECTIVE_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("directiveIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DIRECTIVES_TREE_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("directivesTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DIRECTIVE_TREE_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("directiveTreeIcon.png").toString())); //$NON-NLS-1$
    // RUN_ARVIS_ICON and ARVIS_ICON load a small file and a full file. Each is looked up by its
    // own key.
    imagesIcons.put("RUN_ARVIS_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("arvisIconSmall.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ARVIS_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("arvisIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("INVERT_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("invert.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COMPLETATION_GENERAL_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("completationGeneralIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COMPLETATION_COMMENT_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("completationCommentIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COMPLETATION_PREDICATE_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("completationPredicateIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FIX_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("quickFixIcon.png").toString())); //$NON-NLS-1$
    // The three CLOSE_ tab entries load distinct files. CLOSE_TAB_R and CLOSE_TAB_G above are
    // separate keys again.
    imagesIcons.put("CLOSE_TAB",
        //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("closeButtonIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLOSE_ALL_TAB", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("closeAllButtonIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLOSE_OTHERS_TAB", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("closeOthersButtonIcon.png").toString())); //$NON-NLS-1$

    // Tool entries come in a plain, ENTERED and PRESSED form for save, undo and redo. Both save
    // variants here are put again a few lines below with the same files, so those later lines are
    // the ones that stay in the map.
    imagesIcons.put("TOOL_SAVE_ENTERED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolSaveEntered.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOOL_SAVE_PRESSED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolSavePressed.png").toString())); //$NON-NLS-1$
    // The plain TOOL_SAVE entry sits between the two groups of save variants. HashMap ignores
    // insertion order, so where a put appears does not matter except between puts of the same key.
    imagesIcons.put("TOOL_SAVE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolSave.png").toString())); //$NON-NLS-1$
    // This repeats TOOL_SAVE_ENTERED with the same file and replaces the entry made above.
    imagesIcons.put("TOOL_SAVE_ENTERED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolSaveEntered.png").toString())); //$NON-NLS-1$
    // This repeats TOOL_SAVE_PRESSED with the same file and replaces the entry made above.
    imagesIcons.put("TOOL_SAVE_PRESSED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolSavePressed.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOOL_UNDO", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolUndo.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOOL_UNDO_ENTERED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolUndoEntered.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOOL_UNDO_PRESSED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolUndoPressed.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOOL_REDO", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolRedo.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOOL_REDO_ENTERED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolRedoEntered.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOOL_REDO_PRESSED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolRedoPressed.png").toString())); //$NON-NLS-1$

    // The editor command entries below mostly use hyphenated file names, unlike the camel-case
    // names elsewhere. The loader needs each name exactly as it appears on disk.
    imagesIcons.put("CHECK_INSTANCES_BUTTON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("checkInstancesButton.png").toString())); //$NON-NLS-1$
    imagesIcons.put("QUERY_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("queryButton.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MODEL_COMPUTATION_BUTTON_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("modelComputationButton.png").toString())); //$NON-NLS-1$
    // COMMENT_COMMAND loads the same file as UNDO_COMMAND further down, while
    // TOGGLE_COMMENTS_COMMAND loads a different file. Changing this file name affects only this
    // key, but replacing the file on disk changes both keys that read it.
    imagesIcons.put("COMMENT_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("undo.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RUN_DEBUGGER_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("runDebugger.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CUT_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("cut-to-clipboard.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COPY_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("copy-to-clipboard.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FIND_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("find.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FIND_NEXT_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("find-next.png").toString())); //$NON-NLS-1$
    imagesIcons.put("GOTO_LINE_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("goto-line.png").toString())); //$NON-NLS-1$
    imagesIcons.put("INDENT_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("indent.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLEAN_VARIABLES_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("cleanVariables.png").toString())); //$NON-NLS-1$
    imagesIcons.put("JUMP_TO_PAIR_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("jump-to-pair.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REFACTOR_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("rename.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PASTE_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("paste.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REDO_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("redo.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SHOW_ABBS_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("show-abbs.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOGGLE_COMMENTS_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("comment.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SELECT_ALL_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("select-all.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOGGLE_LINES_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toggle-lines.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOGGLE_TOKEN_MARKER_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toggle-token-marker.png").toString())); //$NON-NLS-1$
    // This file is also read for COMMENT_COMMAND above. The two keys hold separate ImageIcon
    // objects built from the same path.
    imagesIcons.put("UNDO_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("undo.png").toString())); //$NON-NLS-1$
    imagesIcons.put("UNINDENT_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("unindent.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SIGNAL_BUG_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("signal_bug.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SURVEY_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("survey.png").toString())); //$NON-NLS-1$

    // Editing actions from here come in pairs: a plain key and a _SELECTED key, each with its own
    // file. If only one of a pair is present, get returns null for the other.
    imagesIcons.put("NEW_PREDICATE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("newEntity.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("NEW_PREDICATE_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("newEntitySelected.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE_ENTITY", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("removeEntity.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE_ENTITY_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("removeEntitySelected.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("NEW_RULE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("newRule.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CHOICE_RULE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("choiceRule.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FACTS_TABLE",
        //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("factsTable.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE_RULE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("removeRule.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NEW_CONSTRAINT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("newConstraint.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NEW_WEAK_CONSTRAINT", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("newWeakConstraint.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NEW_QUERY", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("newQuery.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ADD_ATTRIBUTE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("addAttribute.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ADD_ATTRIBUTE_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("addAttributeSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE_ATTRIBUTE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("removeAttribute.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE_ATTRIBUTE_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("removeAttributeSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COLLAPSE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("collapse.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COLLAPSE_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("collapseSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COLLAPSE_MASTER_STRUCT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("collapseMasterStruct.png").toString())); //$NON-NLS-1$
    // This _SELECTED file is a .jpg while its plain partner is a .png. Each extension must match
    // its own file.
    imagesIcons.put("COLLAPSE_MASTER_STRUCT_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("collapseMasterStructSelected.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("EXPAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("expand.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EXPAND_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("expandSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("AGGREGATE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("aggregate.png").toString())); //$NON-NLS-1$
    imagesIcons.put("AGGREGATE_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("aggregateSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_AGGREGATE_CONTENT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editAggregateContent.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_AGGREGATE_CONTENT_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editAggregateContentSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_CHOICE_RULE_CONTENT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editChoiceRuleContent.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_CHOICE_RULE_CONTENT_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editChoiceRuleContentSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_INTERNAL_LITERAL", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editInternalLiteral.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_INTERNAL_LITERAL_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editInternalLiteralSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NOT_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("notIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NOT_ICON_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("notIconSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TRUE_NOT_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("trueNotIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TRUE_NOT_ICON_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("trueNotIconSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_ENTITY_NAME", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editEntityName.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_ENTITY_NAME_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editEntityNameSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("JOIN", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("join.png").toString())); //$NON-NLS-1$
    imagesIcons.put("JOIN_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("joinSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("JOIN_PLUS", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("joinPlus.png").toString())); //$NON-NLS-1$
    imagesIcons.put("JOIN_PLUS_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("joinPlusSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CARTESIAN_PRODUCT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("cartesianProduct.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CARTESIAN_PRODUCT_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("cartesianProductSelected.png").toString())); //$NON-NLS-1$
    // This reads the file already loaded for ARITHMETIC_TREE_ICON into a separate ImageIcon. Its
    // _SELECTED partner has its own file.
    imagesIcons.put("ARITHMETIC_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("arithmeticTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ARITHMETIC_ICON_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("arithmeticTreeIconSelected.png").toString())); //$NON-NLS-1$
    // RELAYOUT loads a .jpg and RELAYOUT_RULE a .png. They are separate keys, not a plain and
    // selected pair.
    imagesIcons.put("RELAYOUT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("relayout.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("RELAYOUT_RULE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("relayoutRule.png").toString())); //$NON-NLS-1$
    imagesIcons.put("UNION", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("union.png").toString())); //$NON-NLS-1$
    imagesIcons.put("UNION_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("unionSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("INTERSECTION", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("intersection.png").toString())); //$NON-NLS-1$
    imagesIcons.put("INTERSECTION_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("intersectionSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NOT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("not.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NOT_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("notSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("remove.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("removeSelected.png").toString())); //$NON-NLS-1$

    // Graph, source and arrow entries follow, with mixed .png, .gif and .jpg files. Each name must
    // match the file on disk, including the extension.
    imagesIcons.put("ERROR_GRAPH_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("errorGraphIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CONTAINS_SYMBOL", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("containsSymbol.png").toString())); //$NON-NLS-1$
    // This entry loads a .gif. ImageIcon handles GIF, JPEG and PNG files through the same
    // constructor.
    imagesIcons.put("GROUP_BY", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("groupBy.gif").toString())); //$NON-NLS-1$
    imagesIcons.put("DB_SOURCE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("dbSource.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DB_ERROR_SOURCE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("dbErrorSource.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TABLE_SOURCE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("tableSource.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TABLE_ERROR_SOURCE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("tableErrorSource.png").toString())); //$NON-NLS-1$
    imagesIcons.put("UP_ARROW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("up_arrow.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("DOWN_ARROW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("down_arrow.jpg").toString())); //$NON-NLS-1$
    // WORKFLOW_50 and WORKFLOW load a .jpg and a .gif with unrelated names. The suffix on the key
    // does not say which file is loaded.
    imagesIcons.put("WORKFLOW_50", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("workflow.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("workflow_icon.gif").toString())); //$NON-NLS-1$
    // Workflow tree entries use the FAKE and MISSING naming of the repository, file and test
    // entries, but their files are named with error and missing suffixes.
    imagesIcons.put("WORKFLOW_FAKE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("workflow_error.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WORKFLOW_MISSING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("workflow_missing.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ZOOM_IN", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("zoomin.gif").toString())); //$NON-NLS-1$
    imagesIcons.put("ZOOM_OUT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("zoomout.gif").toString())); //$NON-NLS-1$
    imagesIcons.put("ZOOM", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("zoom.gif").toString())); //$NON-NLS-1$
    imagesIcons.put("RUN_CONFIG_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("runConfig.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EXECUTABLE_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("execute.png").toString())); //$NON-NLS-1$
    imagesIcons.put("START_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("start.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FORK_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("fork.png").toString())); //$NON-NLS-1$
    imagesIcons.put("JOIN_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("joinWorkflow.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CONSOLE_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("cons.png").toString())); //$NON-NLS-1$
    imagesIcons.put("VISUALIZATOR", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("visualizator.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TREE_FILE_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("treeFile1.jpg").toString())); //$NON-NLS-1$
    // This shares its file with INSTANCES_CLASS_PANEL above but is a separate key with a separate
    // ImageIcon.
    imagesIcons.put("INSTANCE_CLASS_PANEL_WORKFLOW", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("instanceClassPanelIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDGE_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("edge.png").toString())); //$NON-NLS-1$
    // Model list and predicate test entries pair PASSED and FAILED files for a list, a set of
    // predicates and a single predicate. TEST_MISSING_LITERAL loads a .jpg.
    imagesIcons.put("LIST_MODEL_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("models.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_PASSED_LIST_MODEL_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("modelsPassedTest.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FAILED_LIST_MODEL_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("modelsFailedTest.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_MISSING_LITERAL", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("missingLiteral.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FAILED_PREDICATES", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("predicatesFailedTest.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FAILED_PREDICATE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("predicateFailedTest.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_PASSED_PREDICATES", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("predicatesPassedTest.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_PASSED_PREDICATE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("predicatePassedTest.png").toString())); //$NON-NLS-1$

    imagesIcons.put("TEST_MOTIVATION_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testMotivation.png").toString())); //$NON-NLS-1$
    imagesIcons.put("VIDEO_TUTORIAL_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("video_tutorial_icon.png").toString())); //$NON-NLS-1$
    // The returned map is the only reference to these icons. Nothing here keeps a copy, so changes
    // the caller makes to the map are not seen by later calls.
    return imagesIcons;
  }

	

	@Override
	public JToolBar getEditorToolbar() {
		JToolBar toolBar=new JToolBar();
//		SAVE		
		ToolBarButton save=new ToolBarButton(GuiAbstractManager.getIcon("SAVE_MENU_ICON"));
		save.setToolTipText(GuiAbstractManager.getText("SAVE_COMMAND"));		
		save.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Save errors are shown in a dialog and are not propagated out of the
					// listener.
					GuiAbstractManager.getInstance().save();
				} catch (Exception e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Could not save because of the following problem:\n", e1, false);
				}
			}
		});
		toolBar.add(save);			
		toolBar.addSeparator();
//		UNDO/REDO
		ToolBarButton undo=new ToolBarButton(GuiAbstractManager.getIcon("UNDO_MENU_ICON"));			
		undo.setToolTipText(GuiAbstractManager.getText("UNDO_COMMAND"));
		undo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().undo();
			}
		});
		toolBar.add(undo);
				
		ToolBarButton redo=new ToolBarButton(GuiAbstractManager.getIcon("REDO_MENU_ICON"));			
		redo.setToolTipText(GuiAbstractManager.getText("REDO_COMMAND"));
		redo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().redo();
			}
		});
		toolBar.add(redo);
		toolBar.addSeparator();
//		COPY/CUT/PASTE
		ToolBarButton copy=new ToolBarButton(GuiAbstractManager.getIcon("COPY_MENU_ICON"));			
		copy.setToolTipText(GuiAbstractManager.getText("COPY_COMMAND"));
		copy.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().copy();
			}
		});
		toolBar.add(copy);
		
		ToolBarButton cut=new ToolBarButton(GuiAbstractManager.getIcon("CUT_MENU_ICON"));			
		cut.setToolTipText(GuiAbstractManager.getText("CUT_COMMAND"));
		cut.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().cut();
			}
		});
		toolBar.add(cut);
		
		ToolBarButton paste=new ToolBarButton(GuiAbstractManager.getIcon("PASTE_MENU_ICON"));			
		paste.setToolTipText(GuiAbstractManager.getText("PASTE_COMMAND"));
		paste.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().paste();
			}
		});
		toolBar.add(paste);		
		toolBar.addSeparator();
//		FIND
		ToolBarButton find=new ToolBarButton(GuiAbstractManager.getIcon("FIND_MENU_ICON"));			
		find.setToolTipText(GuiAbstractManager.getText("FIND_COMMAND"));
		find.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().find();
			}
		});
		toolBar.add(find);
		
		ToolBarButton findNext=new ToolBarButton(GuiAbstractManager.getIcon("FIND_NEXT_MENU_ICON"));			
		findNext.setToolTipText(GuiAbstractManager.getText("FIND_NEXT_COMMAND"));
		findNext.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().findNext();
			}
		});
		toolBar.add(findNext);
		toolBar.addSeparator();
//		QUICK AUTOCOMPLETION
		final ToolBarButton enable_disable_quick_completion=new ToolBarButton(GuiAbstractManager.getIcon("QUICK_AUTOCOMPLETION_MENU_ICON"));	
		GuiAbstractManager.getIcon("QUICK_AUTOCOMPLETION_DISABLED_MENU_ICON");
		GuiSetting setting = (GuiSetting) GuiAbstractManager.getInstance().getSetting();
		// The initial icon follows the stored setting, so the button matches the current state
		// before it is ever clicked.
		if(setting.isQuickAutocompletionDisabled())
		{
			enable_disable_quick_completion.setIcon(GuiAbstractManager.getIcon("QUICK_AUTOCOMPLETION_DISABLED_MENU_ICON"));
		}
		enable_disable_quick_completion.setToolTipText("Enable/Disable Quick Auto-completion");
		enable_disable_quick_completion.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiSetting setting = (GuiSetting) GuiAbstractManager.getInstance().getSetting();
				// The setting is flipped first, and the icon is then chosen from the new value.
				setting.setQuickAutocompletionDisabled(!setting.isQuickAutocompletionDisabled());
				if(setting.isQuickAutocompletionDisabled()){
					enable_disable_quick_completion.setIcon(GuiAbstractManager.getIcon("QUICK_AUTOCOMPLETION_DISABLED_MENU_ICON"));
				}
				else{
					enable_disable_quick_completion.setIcon(GuiAbstractManager.getIcon("QUICK_AUTOCOMPLETION_MENU_ICON"));
				}
			}
		});
		toolBar.add(enable_disable_quick_completion);
		toolBar.addSeparator();
//		CLOSE TABS
		ToolBarButton closeTab=new ToolBarButton(GuiAbstractManager.getIcon("CLOSE_TAB"));			
		closeTab.setToolTipText(GuiAbstractManager.getText("CLOSE_COMMAND"));
		closeTab.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().closeCurrentTab();
			}
		});
		toolBar.add(closeTab);
		
		ToolBarButton closeOthersTab=new ToolBarButton(GuiAbstractManager.getIcon("CLOSE_OTHERS_TAB"));			
		closeOthersTab.setToolTipText(GuiAbstractManager.getText("CLOSE_OTHERS_COMMAND"));
		closeOthersTab.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().closeOthersTab();
			}
		});
		toolBar.add(closeOthersTab);
		
		
		ToolBarButton closeAllTab=new ToolBarButton(GuiAbstractManager.getIcon("CLOSE_ALL_TAB"));			
		closeAllTab.setToolTipText(GuiAbstractManager.getText("CLOSE_ALL_COMMAND"));
		closeAllTab.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().closeAllTab();
			}
		});
		toolBar.add(closeAllTab);		
		toolBar.addSeparator();
//		SWITCH
		ToolBarButton switchTextVisual=new ToolBarButton(GuiAbstractManager.getIcon("SWITCH_MENU_ICON"));			
		switchTextVisual.setToolTipText(GuiAbstractManager.getText("SWITCH_COMMAND"));
		switchTextVisual.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				switchEditor();
			}
		});
		toolBar.add(switchTextVisual);
		toolBar.addSeparator();
		ToolBarButton openDependencyGraph=new ToolBarButton(GuiAbstractManager.getIcon("DEPENDENCY_GRAPH_ICON"));			
		openDependencyGraph.setToolTipText(GuiAbstractManager.getText("SHOW_DEPENDENCY_GRAPH"));
		openDependencyGraph.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().showDependencyGraph();
			}
		});
		toolBar.add(openDependencyGraph);
		toolBar.addSeparator();
		
		ToolBarButton arvis=new ToolBarButton(GuiAbstractManager.getIcon("RUN_ARVIS_ICON"));			
		arvis.setToolTipText(GuiAbstractManager.getText("RUN_ARVIS_COMMAND"));
		arvis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showARVisDialog();
			}
		});
		toolBar.add(arvis);
		
		ToolBarButton profileRunConfiguration=new ToolBarButton(GuiAbstractManager.getIcon("RUN_PROFILER_ICON"));			
		profileRunConfiguration.setToolTipText(GuiAbstractManager.getText("RUN_PROFILER_COMMAND"));
		profileRunConfiguration.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				RunConfigurationInterface runConfig = GuiAbstractManager.getInstance().getSelectedRunConfiguration();
				GuiAbstractManager.getInstance().openProfiler(runConfig,0);
			}
		});
		toolBar.add(profileRunConfiguration);
		
		
		ToolBarButton testCommand=new ToolBarButton(GuiAbstractManager.getIcon("EXECUTE_TEST_ICON"));			
		testCommand.setToolTipText("Show Test Suites");
		testCommand.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().showTestSuite();
			}
		});
		toolBar.add(testCommand);
		
		ToolBarButton lastTestCommand=new ToolBarButton(GuiAbstractManager.getIcon("TEST_INVOCATION_TREE_ICON"));			
		lastTestCommand.setToolTipText("Execute Last Test Suite");
		lastTestCommand.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				executeLastTest();
			}
		});
		toolBar.add(lastTestCommand);
		
		ToolBarButton debugRunConfiguration=new ToolBarButton(GuiAbstractManager.getIcon("RUN_DEBUGGER_COMMAND"));			
		debugRunConfiguration.setToolTipText(GuiAbstractManager.getText("DEBUG_RUN_COMMAND_TTT"));
		debugRunConfiguration.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().showDebuggerDialog();
			}
		});
		toolBar.add(debugRunConfiguration);
		
		ToolBarButton showQueryButton=new ToolBarButton(GuiAbstractManager.getIcon("RUN_QUERY_ICON"));			
		showQueryButton.setToolTipText(GuiAbstractManager.getText("EXECUTE_QUERIES_COMMAND"));
		showQueryButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Queries use the last run configuration of the current project, while the
				// profiler button uses the selected configuration.
				RunConfigurationInterface currentRunConf = RunConfigurationManager.getInstance().getLastRunConfiguration(GuiAbstractManager.getInstance().getCurrentProject());
				showQueryDialog(currentRunConf);
			}
		});
		toolBar.add(showQueryButton);
		
		ToolBarButton showRunConfigurationButton=new ToolBarButton(GuiAbstractManager.getIcon("RUN_ICON"));			
		showRunConfigurationButton.setToolTipText(GuiAbstractManager.getText("SHOW_RUN_CONFIGURATIONS_COMMAND"));
		showRunConfigurationButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().showRunConfiguration();
			}
		});
		toolBar.add(showRunConfigurationButton);
		
		executeConfigurationButton=new ToolBarButton(GuiAbstractManager.getIcon("RUN_ICON"),"NONE");			
		executeConfigurationButton.setToolTipText(GuiAbstractManager.getText("RUN_COMMAND"));
		executeConfigurationButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				RunConfigurationInterface currentRunConf = RunConfigurationManager.getInstance().getLastRunConfiguration(GuiAbstractManager.getInstance().getCurrentProject());
				// With no last configuration for the current project, the configuration dialog
				// opens instead of running anything.
				if(currentRunConf==null){
					GuiAbstractManager.getInstance().showRunConfiguration();
				}else if(currentRunConf!=null){
					// A configuration set to show its output in the query panel is switched to tab
					// output before running from this button. The change is made on the returned
					// configuration object and is not reverted afterwards.
					if(currentRunConf.getOutputType().equals(GuiAbstractManager.getText("SHOW_IN_QUERY_PANEL"))){
						currentRunConf.setOutputType(GuiAbstractManager.getText("SHOW_IN_TAB"));
					}
					try {
						RunConfiguration runConfig = null;
						// Plugin configurations and in-memory ones go through different overloads.
						// Any other implementation fails the cast, and the resulting
						// ClassCastException ends up in the generic catch below.
						if(currentRunConf instanceof RunConfigurationForPlugin){
							runConfig = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationForPlugin)currentRunConf);
						} else {
							runConfig = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport)currentRunConf);
						}
						
						GuiAbstractManager.getInstance();
						// runConfig is used only to find the included files with unsaved edits.
						// The configuration actually executed below is currentRunConf.
						List<File> notSavedFiles = GuiAbstractManager.getGuiInvocator().extractNotSavedFiles(runConfig.getIncludedFilePaths());
						boolean canExecute=true;
						if(!notSavedFiles.isEmpty()){
							// Yes saves every listed file and then runs. No runs with what is on
							// disk. Any other reply, such as cancel or closing the dialog, aborts
							// the run.
							int reply=askSaving(notSavedFiles);
							if (reply == JOptionPane.YES_OPTION){
								for (File file : notSavedFiles) {
									save(file);
								}
							} else if (reply == JOptionPane.NO_OPTION){
								// do nothing
							}else{
								canExecute = false;
							}
						}
						if(canExecute){
							GuiAbstractManager.getGuiInvocator().executeConfiguration(currentRunConf);
						}
					}
					catch(MissingValuesOnRunConfigurationException ex2){
						// A message is shown only when the configuration has no included files.
						// Other missing values end here with nothing shown.
						if(ex2.getRunConfiguration().getIncludedFilePaths().size()==0){
							GuiAbstractManager.getInstance().showNoFileToExecuteExceptionMessage();
						}
					}
					catch(WrongSystemException ex2){
						GuiAbstractManager.getInstance().showWrongSystemExceptionMessage(true);
					}
					catch(IOException ex2){
						ex2.printStackTrace();
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", ex2, false);
					}
					catch (MissingSystemException ex2) {
						ex2.printStackTrace();
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", ex2, false);
					}
					catch (Exception ex2) {
						ex2.printStackTrace();
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution : ", ex2, false);
					}
					// Runs after every attempt, including cancelled and failed ones.
					GuiAbstractManager.getInstance().getGuiInvocator().updateRecentRunConfiguration();
				}
			}
		});
		toolBar.add(executeConfigurationButton);
		// Non-opaque, so the toolbar background shows through this spacer.
		JPanel panel=new JPanel();
		panel.setOpaque(false);
		// Called only after executeConfigurationButton has been assigned. On the first build the
		// field would still be null if this call came earlier.
		updateRecentRunConfiguration();
		toolBar.add(panel);
		toolBar.addSeparator();
		
		ToolBarButton sendFeedback=new ToolBarButton(GuiAbstractManager.getIcon("SIGNAL_BUG_ICON"),GuiAbstractManager.getText("SEND_FEEDBACK"));			
		FontMetrics metrics = sendFeedback.getFontMetrics(sendFeedback.getFont());
		// The feedback button has a fixed text width of 100, so its size is 140 wide by the font
		// height plus 10. For example, a font height of 15 gives 140x25.
		int width = 100;
		int height = metrics.getHeight();
		Dimension newDimension = new Dimension(width+40, height+10);
		sendFeedback.setPreferredSize(newDimension);
		sendFeedback.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				showSuggestionDialog();
			}
		});
		sendFeedback.setToolTipText(GuiAbstractManager.getText("SEND_FEEDBACK_INFO"));
		toolBar.add(sendFeedback);

		ToolBarButton survey=new ToolBarButton(GuiAbstractManager.getIcon("SURVEY_ICON"), "Survey");			
		// The survey button is sized from its own text. For example, a text width of 42 and a font
		// height of 15 give 82x25.
		metrics = sendFeedback.getFontMetrics(survey.getFont());
		width = metrics.stringWidth(survey.getText());
		height = metrics.getHeight();
		newDimension = new Dimension(width+40, height+10);
		survey.setPreferredSize(newDimension);
		survey.setToolTipText(GuiAbstractManager.getText("SEND_FEEDBACK_START_SURVEY_INFO"));
		survey.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SurveyDialog dialog = new SurveyDialog(GuiAbstractManager.getInstance().getMasterFrame());
				// Pauses the flashing thread, if one is running, while the survey dialog is open.
				if(FeedbackDialog.feedbackFlashThread != null)
					FeedbackDialog.feedbackFlashThread.setPause(true);
				dialog.setVisible(true);
			}
		});
		// Flashing starts only when no feedback has been sent yet and the start count has reached
		// the threshold. Each toolbar build that meets this replaces the static thread reference
		// with a new thread.
		if(setting.isFeedbackSent() == false && 
				setting.getAppNumberStart()>=FeedbackDialog.FeedbackFlashThread.getStartAskFeedBack()) {
			FeedbackDialog.feedbackFlashThread = new FeedbackDialog.FeedbackFlashThread(survey);
			FeedbackDialog.feedbackFlashThread.start();
		}
		toolBar.add(survey);
		return toolBar;
	}
	
	public void executeLastTest()
	{
		// A null result means there is no last test suite, and nothing runs.
		TestSuiteStorageSupport testSuite = TestingUtils.getLastTestSuite(); 
		if(testSuite != null)
		{		
			List<TestSuiteStorageSupport> testSuites = new ArrayList<TestSuiteStorageSupport>();
            // The file and case lists are passed empty. Only the suite list carries an entry.
            List<TestFile> testFiles = new ArrayList<TestFile>();
            List<HashMap<TestFile,List<TestCase>>> testCases = new ArrayList<HashMap<TestFile,List<TestCase>>>();
            
            testSuites.add(testSuite);
			executeTests(testSuites, testFiles, testCases);
		}
	}
	@Override
	public void renameFile(File file) {
		// Resolution order: a known storage item first, then a directory that belongs to a
		// project, and otherwise the generic rename dialog.
		StorageSupport storageFile=Workspace.getWorkspace().getStorageSupport(file);
		if (storageFile!=null)
			renameStorageSupport(storageFile);
		else{
			// Plain files and directories with no matching project both fall back to the generic
			// dialog.
			if(file.isDirectory()){
				//it is the file of a project..
				ProjectInterface project=Workspace.getWorkspace().getProject(file);
				if(project!=null){
					renameProject(project);
				}else{
					new RenameFileDialog(file);
				}
			}else{
				new RenameFileDialog(file);
			}
		}
		
	}

	@Override
	public void renameProject(ProjectInterface project) {
		new RenameProjectDialog((Project)project, false);
		
	}

	@Override
	public void renameStorageSupport(StorageSupport storageSupport) {
		// Exact model types are checked before the plugin-provided InputStorageHandler. A storage
		// item matching none of these types gets no dialog at all.
		if(storageSupport instanceof DLVFile)
			new RenameDLVFileDialog((DLVFile)storageSupport);
		else if(storageSupport instanceof AspCore2File)
			new RenameAspCore2FileDialog((AspCore2File)storageSupport);
		else if(storageSupport instanceof TYPFile)
			new RenameTypFileDialog((TYPFile)storageSupport);
		else if(storageSupport instanceof TestFile)
			new RenameTestFileDialog((TestFile)storageSupport);
		else if(storageSupport instanceof TestSuiteStorageSupport)
			new RenameTestSuiteFolderDialog((TestSuiteStorageSupport)storageSupport);
		else if(storageSupport instanceof InputStorageHandler)
			new RenameInputStorageHandlerDialog((InputStorageHandler)storageSupport);
		
	}

	/**
	 * Each test file runs once, even if it is listed in several suites and again on its own. Suite
	 * files come first, in order.
	 */
	public void executeTests(List<TestSuiteStorageSupport> testSuites, List<TestFile> testFiles,
			List<HashMap<TestFile, List<TestCase>>> testCasesList) {
		// collect every test file once, from the suites and from the single files
		List<TestFile> testFilesToExecute = new ArrayList<TestFile>();
		for (TestSuiteStorageSupport storageSupport : testSuites) {
			for (TestFile testFile : storageSupport.getTestFiles()) {
				if (!testFilesToExecute.contains(testFile))
					testFilesToExecute.add(testFile);
			}
		}
		for (TestFile testFile : testFiles) {
			if (!testFilesToExecute.contains(testFile))
				testFilesToExecute.add(testFile);
		}

		// the project is taken from the first test file found
		Project project = null;
		// The results dialog is bound to a single project. It is taken from the first collected
		// file, or else from a key of the first test case map. With nothing to run, no dialog
		// opens.
		if (!testFilesToExecute.isEmpty()) {
			project = testFilesToExecute.get(0).getProject();
		} else if (!testCasesList.isEmpty()) {
			project = testCasesList.get(0).keySet().iterator().next().getProject();
		}
		if (project != null) {
			DlvResultsDialog resultDialog = showTestSuiteDialog(project);
			resultDialog.executeTests(testFilesToExecute, testCasesList);
		}
	}

	/**
	 * Refreshes workspace, project and error explorers in that order.
	 */
	@Override
	public void refreshPanel() {
		getWorkspaceExplorerPanel().refreshTree();
		getProjectExplorerPanel().refreshTree();
		getErrorExplorerPanel().refreshTree();

	}

	/**
	 * Builds a fresh throwaway workspace in the working directory. Any file left from a previous
	 * session is deleted first.
	 */
	@Override
	public void loadLightWorkspace(List<String> filesLightModality) {
		try {
			File workspaceFile = new File(System.getProperty("user.dir") + "/"
					+ GuiAbstractManager.getInstance().getSetting().getWorkspaceLightName());
			if (workspaceFile.exists()) {
				AppUtils.deleteFile(workspaceFile);
			}
			WorkspaceInterface.getWorkspace().inizializeWorkspace(workspaceFile.getAbsolutePath());
			WorkspaceInterface.getWorkspace()
					.addNewProject(GuiAbstractManager.getInstance().getSetting().getProjectLightName());

			// The GUI is initialised after the light project exists and before the files are
			// imported into it.
			initializeGUI();

			for (String path : filesLightModality)
				importFileLight(path);

			// Errors are recomputed only after every import, so they cover all imported files.
			// Disabled projects are skipped.
			ErrorDescriptorManager.getInstance().updateWorkspaceErrors();
			for (ProjectInterface tmpPrj : WorkspaceInterface.getWorkspace().getProjectList()) {
				if (tmpPrj.isEnabled())
					tmpPrj.updateGlobalErrors();
			}
		} catch (Exception e) {
			// ERrore grave, il project è corrotto, non posso usarlo!
			e.printStackTrace();
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
					"The project '" + GuiAbstractManager.getInstance().getSetting().getProjectLightName()
							+ "' is corrupted, can't create it."
							+ "\n If the problem persists please signal the bug to the " + "ASPIDE"
							+ " development team.",
					"Project corrupted", JOptionPane.WARNING_MESSAGE);
		}
	}

	@Override
	public void installAddons() {
	}

	@Override
	public int askSaving(File file) {
		return JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
				"'" + file.getName() + "' has been modified. Save changes?", "Save changes", JOptionPane.YES_NO_OPTION);
	}

	@Override
	public int askSaving(List<File> files) {
		String listFiles = null;
		for (File file : files) {
			if (listFiles == null) {
				listFiles = file.getName();
			} else {
				listFiles += ", " + file.getName();
			}
		}

		return JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
				"Files " + listFiles + " have been modified. Save changes?", "Save changes", JOptionPane.YES_NO_OPTION);
	}

	/**
	 * Does nothing unless the file has an open view with a component.
	 */
	@Override
	public void save(File file) throws Exception {
		JPanel viewPanel = getViewFileMap().get(file);
		if (viewPanel != null) {
			GuiComponent comp = getViewGuiComponentMap().get(viewPanel);
			if (comp != null) {
				save(comp);
			}
		}
	}

	/**
	 * Applies the Lazy/Normal choice to the DLV file. Other open types leave the lazy state
	 * unchanged but are still stored. Files unknown to the workspace are ignored.
	 */
	@Override
	public void manageBigFileOpening(File file, OpenChoice choice) {

		// devo andare a settare le preferenze dell'utente per questo file
		DLVFile dlvFile = Workspace.getWorkspace().getDLVFile(file.getAbsoluteFile());
		if (dlvFile != null) {
			try {
				if (choice.getOpenType().equals("Lazy")) {
					dlvFile.setCanLazy(true);
					dlvFile.setProgramLazy();
				} else if (choice.getOpenType().equals("Normal")) {
					dlvFile.setCanLazy(false);
					dlvFile.setProgramNotLazy();
				}
			} catch (FileNotFoundException e1) {
			} catch (ParseException e1) {
			}
			try {
				dlvFile.setOpenChoicePreference(choice);
				// Only a remembered choice is written to the workspace XML. Otherwise it lasts for
				// this session only.
				if (choice.isRememberChoice()) {
					WorkspaceInterface.getWorkspace().changeOpenChoicePreferenceXML(dlvFile, choice);
				}
			} catch (ProjectFileConfigurationException e) {
				e.printStackTrace();
			} catch (JDOMException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void updateDLVEditors(ProjectInterface project, boolean updateSave) {
		for (StorageSupport dlvFile : project.getDLVFileList())
			updateDLVEditor(dlvFile, updateSave);
	}

	@Override
	public void updateOtherDLVEditors(ProjectInterface project, StorageSupport dlvFileToExclude, boolean updateSave) {
		// Uses reference comparison, so only that exact instance is skipped.
		for (StorageSupport dlvFile : project.getDLVFileList())
			if (dlvFile != dlvFileToExclude)
				updateDLVEditor(dlvFile, updateSave);
	}

	/**
	 * Views are looked up by a File built from the absolute path. A file with no open editor is
	 * skipped.
	 */
	public void updateDLVEditor(StorageSupport dlvFile, boolean updateSave) {
		File file = new File(dlvFile.getAbsolutePath());
		if (getViewFileMap().containsKey(file)) {
			View view = (View) getViewFileMap().get(file);
			if (getViewGuiComponentMap().containsKey(view)) {
				GuiComponent editor = getViewGuiComponentMap().get(view);
				// allora aggiorno l'editor
				updateEditor(editor, updateSave);
			}
		}
	}

	@Override
	public void updateTestEditors(final ProjectInterface project, boolean updateSave) {
		for (StorageSupport testFile : project.getTestFileList()) {

			File file = new File(testFile.getAbsolutePath());
			if (getViewFileMap().containsKey(file)) {
				View view = (View) getViewFileMap().get(file);
				if (getViewGuiComponentMap().containsKey(view)) {
					GuiComponent editor = getViewGuiComponentMap().get(view);
					// allora aggiorno l'editor
					updateEditor(editor, updateSave);
				}
			}

		}
	}

	/**
	 * Shows the Lazy/Normal/Cancel dialog only when no choice is given and the file is a DLV file.
	 * In every other case opening starts at once.
	 */
	@Override
	public void openFileWithDialog(final File file, final int position, final boolean reload,
			final OpenChoice openChoice) {
		final PropertiesFileDialog waitDialog = new PropertiesFileDialog(
				GuiAbstractManager.getText("OPEN_BIG_FILE_TITLE"), GuiAbstractManager.getText("OPEN_BIG_FILE_INFO"),
				openChoice);
		final StorageSupport storageFile = Workspace.getWorkspace().getInputStorageHandler(file);
		waitDialog.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
		waitDialog.setOpenerWorker(new BackgroundOperationWorker() {
			protected Object doInBackground() throws Exception {
				initialize();
				OpenChoice choice = waitDialog.getChoice();

				manageBigFileOpening(file, choice);

				if (storageFile instanceof InputStorageHandler)
					GuiAbstractManager.getInstance().doOpenInputStorageFileInEditor((InputStorageHandler) storageFile,
							position, reload);
				else
					GuiAbstractManager.getInstance().doOpenFileInEditor(file, position, reload);

				waitDialog.endOpening();
				return null;
			};

			// On cancel, an editor already created for the file is flagged to stop loading.
			protected void cancel() {
				// caso in cui clicco cancel dalla dialog,
				// quindi devo settare l'editor come fosse in error
				JPanel viewPanel = getViewFileMap().get(file);
				GuiComponent compEditor = getViewGuiComponentMap().get(viewPanel);
				if (compEditor instanceof DefaultSyntaxEditor) { // e' un
					// editor, lo
					// cancello
					((DefaultSyntaxEditor) compEditor).setInterruptLoading(true);
				}

			}
		});

		// OK starts opening only if the file is not already shown in a view, so a second click
		// cannot open it twice.
		waitDialog.getButOk().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!getViewFileMap().containsKey(file)) {
					waitDialog.startOpening();
				}
			}
		});
		if (openChoice == null) { // visualizzo se lazy,normal e cancel
			// utile a capire poi si utilizzare il programLazy,
			// quindi solo se e' un dlv editor
			if (storageFile instanceof DLVFile) {
				waitDialog.setVisible(true);
			} else {
				waitDialog.startOpening();
			}
		} else {
			waitDialog.startOpening();
		}

	}

	/**
	 * Same flow for a proxy file. The lazy choice applies to the proxy file, while open views are
	 * keyed by the normal file. Without a choice the dialog is always shown.
	 */
	@Override
	public void openProxyFileWithDialog(final ProxyFileSupport proxySupport, final int position, final boolean reload, final OpenChoice openChoice) {
		final PropertiesFileDialog waitDialog = new PropertiesFileDialog(
				GuiAbstractManager.getText("OPEN_BIG_FILE_TITLE"), GuiAbstractManager.getText("OPEN_BIG_FILE_INFO"),
				openChoice);
		
		waitDialog.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
		waitDialog.setOpenerWorker(new BackgroundOperationWorker() {
			protected Object doInBackground() throws Exception {
				initialize();
				OpenChoice choice = waitDialog.getChoice();

				manageBigFileOpening(proxySupport.getProxyFile(), choice);
				GuiAbstractManager.getInstance().doOpenProxyFileInEditor(proxySupport, position, reload);
				waitDialog.endOpening();
				return null;
			};

			// On cancel, the open attempt for the normal file is closed.
			protected void cancel() {
				// caso in cui clicco cancel dalla dialog,
				// quindi devo chiudere il tentativo di apertura
				GuiAbstractManager.getInstance().closeFileModifier(proxySupport.getNormalFile());
			}
		});

		waitDialog.getButOk().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!getViewFileMap().containsKey(proxySupport.getNormalFile())) {
					waitDialog.startOpening();
				}
			}
		});
		if (openChoice == null) { // visualizzo se lazy,normal e cancel utile a
			// capire poi si utilizzare il programLazy
			waitDialog.setVisible(true);
		} else {
			waitDialog.startOpening();
		}

	}

	/**
	 * Passes the plugin the selected objects as files; items that are neither a File nor a
	 * StorageSupport are dropped. The output is then named, moved within its own folder, imported
	 * and the panels refreshed.
	 */
	@Override
	public void rewriteFile(File currentFile, RewritingPlugin plugin, List<Object> objectsToRewrite, boolean useDefaultRewritingName)
			throws RenameFileException, IOException, ProjectFileConfigurationException, StorageFilesNotFoundException,
			RemovalDLVFileException, JDOMException, PluginException {
		List<File> filesToRewrite = new LinkedList<File>();
		for (Object selectedObject : objectsToRewrite) {
			if (selectedObject instanceof File)
				filesToRewrite.add((File) selectedObject);
			else if (selectedObject instanceof StorageSupport) {
				filesToRewrite.add(new File(((StorageSupport) selectedObject).getAbsolutePath()));
			}
		}
		File rewrittenFile = plugin.rewrite(filesToRewrite);

		String newName = null;

		boolean askForName = false;

		// A name stored earlier for this source file is reused as the proposal. With none stored,
		// the output's own name is proposed, and the user is asked even when the default naming is
		// on.
		String fileName = PluginManager.getInstance().getRewrittenFileName(currentFile);
		if (fileName == null) {
			fileName = rewrittenFile.getName();
			askForName = true;
			if(useDefaultRewritingName){
				PluginManager.getInstance().setRewrittenFileName(currentFile, fileName);
			}
		}

		// Without default naming the user is always asked for a name.
		if(!useDefaultRewritingName){
			askForName = true;
		}
			
		if (askForName) {
			newName = JOptionPane
					.showInputDialog("Please insert the name of the new file where the rewriting procedure will be done.",
							fileName);
		}
		// Cancelling the prompt without default naming discards the output. With default naming, a
		// missing answer falls back to the proposed name.
		if (newName == null && !useDefaultRewritingName) {
			rewrittenFile.delete();
		} else {
			boolean sameName = false;
			if (newName == null){ 
				newName = fileName;
			} else if (newName.equals(rewrittenFile.getName())) {
				sameName = true;
			}
			String path = rewrittenFile.getAbsolutePath();
			// normalizza i separatori del path
			path = path.replaceAll("\\\\", "/");
			String folder = path.substring(0, path.lastIndexOf("/"));
			File destFile = new File(folder + "/" + newName);

			// The destination always sits in the folder of the plugin's output, so only the file
			// name changes.
			if (!sameName && destFile.exists()) { // il file destinazione già
				// esiste, lo sovrascrivo?
				int reply = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
						"Destination File already exists. Do you want to overwrite it?", "File Exists",
						JOptionPane.YES_NO_OPTION);
				// On Yes the old destination is replaced. Declining discards the new output instead.
				if (reply == JOptionPane.YES_OPTION) {
					destFile.delete();
					rewrittenFile.renameTo(destFile);
					PluginManager.getInstance().setRewrittenFileName(currentFile, newName);
				} else {
					rewrittenFile.delete();
				}
			} else {
				// rinomina lo stesso file rewrittenFile
				if(!sameName)
					GuiController.getInstance().renameFile(rewrittenFile, destFile.getName(),true);

				PluginManager.getInstance().setRewrittenFileName(currentFile, newName);
			}

			// The extension decides how the result is registered, so that it shows up in the
			// project.
			if(WorkspaceInterface.hasDLVFileExtension(destFile.getName())){
				// se non lo importiamo come DLVFile, poi non lo vedo all'interno del progetto
				GuiController.getInstance().importInternalFileAsDLVFile(destFile);
			} else if(WorkspaceInterface.hasASPCore2FileExtension(destFile.getName())){
				// se non lo importiamo come file ASPCore2, poi non lo vedo all'interno del progetto
				GuiController.getInstance().importInternalFileAsASPCore2File(destFile);
			} else {
				PluginManagerInterface.getInstance().importAsPluginFileIfNeeded(destFile);
			}

		}

		// Runs on every path, including when the output was discarded.
		refreshPanel();
	}

	@Override
	public void deleteHiddenFiles() throws IOException {
		for (ProjectInterface prj : Workspace.getWorkspace().getProjectList()) {
			ProxyFileSupport.removeProxyFiles(prj);
		}
	}

	/**
	 * Visual variant. When switching, or when a choice is given, opening starts without the
	 * dialog. When done the dialog is hidden rather than ended.
	 */
	@Override
	public void openVisualFileWithDialog(final File file, final int tabPosition, final boolean reload,
			final Object composedEntityToOpen, final boolean switching, final OpenChoice openChoice) {
		final PropertiesFileDialog waitDialog = new PropertiesFileDialog(
				GuiAbstractManager.getText("OPEN_BIG_FILE_TITLE"), GuiAbstractManager.getText("OPEN_BIG_FILE_INFO"),
				openChoice);

		waitDialog.setOpenerWorker(new BackgroundOperationWorker() {
			protected Object doInBackground() throws Exception {
				initialize();
				OpenChoice choice = waitDialog.getChoice();

				manageBigFileOpening(file, choice);
				GuiAbstractManager.getInstance().doOpenFileInVisualEditor(file, tabPosition, composedEntityToOpen, reload);
				waitDialog.setVisible(false);
				return null;
			};

			protected void cancel() {
				// caso in cui clicco cancel dalla dialog,
				// quindi devo chiudere il tentativo di apertura
				GuiAbstractManager.getInstance().closeFileModifier(file);
			}
		});

		waitDialog.getButOk().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!getViewFileMap().containsKey(file)) {
					waitDialog.startOpening();
				}
			}
		});

		if (openChoice == null && !switching) {
			waitDialog.setVisible(true);
		} else {
			waitDialog.startOpening();
		}
	}

	/**
	 * Proxy counterpart of the visual opening. The lazy choice goes to the proxy file, while views
	 * and cancel use the normal file.
	 */
	@Override
	public void openProxyFileWithDialogVisual(final ProxyFileSupport proxyFileSupport, final int tabPosition, final boolean reload, 
			final boolean switching, final OpenChoice openChoice) {
		final PropertiesFileDialog waitDialog = new PropertiesFileDialog(
				GuiAbstractManager.getText("OPEN_BIG_FILE_TITLE"), GuiAbstractManager.getText("OPEN_BIG_FILE_INFO"),
				openChoice);

		waitDialog.setOpenerWorker(new BackgroundOperationWorker() {
			protected Object doInBackground() throws Exception {
				initialize();
				OpenChoice choice = waitDialog.getChoice();
				manageBigFileOpening(proxyFileSupport.getProxyFile(), choice);
				GuiAbstractManager.getInstance().doOpenProxyFileInVisualEditor(proxyFileSupport, tabPosition, reload);
				waitDialog.setVisible(false);
				return null;
			};

			protected void cancel() {
				// caso in cui clicco cancel dalla dialog,
				// quindi devo chiudere il tentativo di apertura
				GuiAbstractManager.getInstance().closeFileModifier(proxyFileSupport.getNormalFile());
			}
		});

		waitDialog.getButOk().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!getViewFileMap().containsKey(proxyFileSupport.getNormalFile())) {
					waitDialog.startOpening();
				}
			}
		});

		if (openChoice == null && !switching) {
			waitDialog.setVisible(true);
		} else {
			waitDialog.startOpening();
		}
	}

	/**
	 * The selected configuration is the last one run for the current project.
	 */
	@Override
	public RunConfigurationInterface getSelectedRunConfiguration() {
		GuiAbstractManager manager = GuiAbstractManager.getInstance();
		return RunConfigurationManager.getInstance().getLastRunConfiguration(manager.getCurrentProject());
	}

	/**
	 * Only informs the user; nothing is installed.
	 */
	@Override
	public void installUpdates(DownloadStatusPanel downloadStatusPanel) {
		JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
				"Sorry, to install new updates you must uninstall the current version of ASPIDE\nand install the new package from https://www.ide-downloads.example/aspide",
				"No automatic updates", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Counts application starts. If saving fails, the error is only printed and the new count
	 * stays in memory.
	 */
	@Override
	public void initApplication() {
		((GuiSetting) GuiAbstractManager.getInstance().getSetting())
				.setAppNumberStart(((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getAppNumberStart() + 1);
		try {
			GuiAbstractManager.getInstance().getSetting().saveSettings();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	

	@Override
	public boolean checkRegisteredUserUpdatedAspide(){
		// The setting aspide.registration.url points the registration at another service.
		String url = System.getProperty("aspide.registration.url", "https://registration-service.example/scripts/registerUserUpdateAspide.php");
		String[][] urlParameters = null;
		File isUpdatedFile = new File(GuiAbstractManager.getExecutablePath()+"/"+"../.isUpdated");
		boolean isUpdated = false;
		boolean needRegistration = false;
		if (UserSettings.getInstance().NAME.equals("---") || UserSettings.getInstance().EMAIL.equals("---")){
			needRegistration=true;
			UserInfoDialog dialog = new UserInfoDialog(true);
			dialog.setVisible(true);
			if(!dialog.isConfirmed()){
				return false;
			}
		}
		
		
		if (isUpdatedFile.exists()){
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(isUpdatedFile)));
				String version = reader.readLine();
				String isUpdatedStr = reader.readLine().split("=")[1];
				isUpdated = Boolean.parseBoolean(isUpdatedStr);
				reader.close();
				urlParameters = new String[6][2];
				urlParameters[0][0] = "version";
				urlParameters[0][1] = version;
				urlParameters[1][0] = "isUpdated";
				urlParameters[1][1] = isUpdatedStr;
				urlParameters[2][0] = "isDownloaded";
				urlParameters[2][1] = (!isUpdated) + "";
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			if (needRegistration){
				urlParameters = new String[3][2];

			}
		}
		
		if (urlParameters != null){
			urlParameters[urlParameters.length-3][0] = "sendCode";
			urlParameters[urlParameters.length-3][1] = needRegistration+"";


			urlParameters[urlParameters.length-2][0] = "agreeNewsletterCheck";
			urlParameters[urlParameters.length-2][1] = UserSettings.getInstance().NEWSLETTER_SUBSCRIBE+"";
			
			urlParameters[urlParameters.length-1][0] = "userRegistration";
			urlParameters[urlParameters.length-1][1] = needRegistration + "";
			
			String[][] hiddenParameters = new String[3][2];
			hiddenParameters[0][0] = "username";
			hiddenParameters[0][1] = UserSettings.getInstance().NAME;
			
			hiddenParameters[1][0] = "affiliation";
			hiddenParameters[1][1] = UserSettings.getInstance().AFFILIATION;
			
			hiddenParameters[2][0] = "userEmail";
			hiddenParameters[2][1] = UserSettings.getInstance().EMAIL;
			
			String error = null;
			try {
				GuiUtil.callRemoteService(url, urlParameters, hiddenParameters,true);
				if (isUpdatedFile.exists())
					isUpdatedFile.delete();
			
				
				if (needRegistration)
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Thank you for you registration. An Authentication Code has just been sent to you by e-mail.\nPlease check you e-mail and put the code on the next step", "Registration Successful", JOptionPane.INFORMATION_MESSAGE);

			} catch (KeyManagementException e) {
				error = e.getMessage();
			} catch (NoSuchAlgorithmException e) {
				error = e.getMessage();

			} catch (IOException e) {
				error = e.getMessage();

			} catch (RemoteServiceException e) {
				if (e.getMessage().contains("email") && e.getMessage().contains("wrong")){
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"The E-mail that you have put is wrong. Please insert a valid email.\nIn the case where your E-mail is correct please contact the ASPIDE development team:" , "Error occurred", JOptionPane.ERROR_MESSAGE);

				}
				else
				if (needRegistration)
									JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Could not send user information for registration. Remote service problem.\nPlease signal the problem to the ASPIDE development team:\n" + e.getMessage(), "Error occurred", JOptionPane.ERROR_MESSAGE);
				else
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Remote service problem.\nPlease signal the problem to the ASPIDE development team:\n" + e.getMessage(), "Error occurred", JOptionPane.WARNING_MESSAGE);

			}
			if (error != null  && needRegistration){
				UserSettings.getInstance().EMAIL = "---";
				try {
					UserSettings.getInstance().saveSettings();
				} catch (IOException e) {
					e.printStackTrace();
				}
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),"Could not send user information for registration. Please check your internet connection.\nIf you are connected and the problem persists, please signal the problem to the ASPIDE development team.\nError details:\n" + error, "Error occurred", JOptionPane.ERROR_MESSAGE);
				return checkRegisteredUserUpdatedAspide();
			}
			
		}
		return true;

	}

	@Override
	public boolean checkUserCode(){
		String newCode = UserSettings.getInstance().AUTHENTICATION_CODE;

		while (!isCorrectAuthenticationCode(newCode)) {

			newCode = JOptionPane.showInputDialog(GuiAbstractManager.getInstance().getMasterFrame(),
					"Please insert the authentication code that you received via Email.\nIf you do not have the code, download ASPIDE again to get the code\nor send a request to helpdesk@registration-service.example", "User Authentication", JOptionPane.QUESTION_MESSAGE);
			if (newCode == null) {
				// no code inserted: offer to request a new one, change the e-mail, retry or cancel
				final List<Boolean> canRetry = new LinkedList<Boolean>();
				canRetry.add(true);
				final CommandsDialog codeDialog = new CommandsDialog(GuiAbstractManager.getInstance().getMasterFrame(),
						"No Code Inserted",
						"Did you get the code?\nIf you do not have the code, click on the 'Request new code' \nbutton and a new code will be sent to you; you can also change your E-mail address.\n" +
						"If you have problems on getting the code, write to us at helpdesk@registration-service.example");
				
				codeDialog.addButton("Request new code", new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						String[][] urlParameters = new String[1][2];
						urlParameters[0][0] = "sendCode";
						urlParameters[0][1] = true+"";
						
						String[][] hiddenParameters = new String[3][2];
						hiddenParameters[0][0] = "username";
						hiddenParameters[0][1] = UserSettings.getInstance().NAME;
						
						hiddenParameters[1][0] = "affiliation";
						hiddenParameters[1][1] = UserSettings.getInstance().AFFILIATION;
						
						hiddenParameters[2][0] = "userEmail";
						hiddenParameters[2][1] = UserSettings.getInstance().EMAIL;
						
						String errorMessage = null;
						
						try {
							GuiUtil.callRemoteService(System.getProperty("aspide.registration.url", "https://registration-service.example/scripts/registerUserUpdateAspide.php"), urlParameters, hiddenParameters,true);
							JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "A new code was generated and sent to your E-mail address.", "Code generation successful", JOptionPane.INFORMATION_MESSAGE);
							codeDialog.setVisible(false);
							codeDialog.dispose();
						} catch (KeyManagementException e1) {
							errorMessage = e1.getMessage();
						} catch (NoSuchAlgorithmException e1) {
							errorMessage = e1.getMessage();
						} catch (IOException e1) {
							errorMessage = e1.getMessage();
						} catch (RemoteServiceException e1) {
							JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not make code request because on some problem on the remote service.\nPlease request the code\nto the ASPIDE development team.\nWe will be glad if you also signals the problem to the team.\nError details:\n" + e1.getMessage() , "Error occurred", JOptionPane.ERROR_MESSAGE);

							e1.printStackTrace();
						}
						if (errorMessage != null){
							JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Could not make code request. Please check your internet connection.\nIf you are connected and the problem persists, please request the code\nto the ASPIDE development team.\nWe will be glad if you also signals the problem to the team.\nError details:\n" + errorMessage , "Error occurred", JOptionPane.ERROR_MESSAGE);
						}
					}
				});
				
				codeDialog.addButton("Set new E-mail", new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						UserInfoDialog dialog = new UserInfoDialog(false);
						dialog.setVisible(true);
					}
				});
				codeDialog.addButton("Insert Code", new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						codeDialog.setVisible(false);
						codeDialog.dispose();
					}
				});
				codeDialog.addButton("Cancel", new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						canRetry.set(0, false);

						codeDialog.setVisible(false);
						codeDialog.dispose();
					}
				});
				codeDialog.setVisible(true);
				if (canRetry.get(0)) {
					return checkUserCode();
				} else {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
							"No code specified. ASPIDE cannot be open.", "No code specified",
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
			} else {
				if (isCorrectAuthenticationCode(newCode)){
					UserSettings.getInstance().AUTHENTICATION_CODE = newCode;
					try {
						UserSettings.getInstance().saveSettings();
					} catch (IOException e) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems on saving the Authentication Code:\n" + e.getMessage(), "Error occurred", JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
					}
				}
				else
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Wrong code. Please try again.", "Wrong code", JOptionPane.ERROR_MESSAGE);
			}
		}

		return true;
	}
	
	private boolean isCorrectAuthenticationCode(String code){
		try{
			int c = Integer.parseInt(code);
			if ((28123+c)%427!=0)
				return false;
			if (((28123+c)/427)%67== 0)
				return true;
			else
				return false;
		}
		catch(NumberFormatException e){
			return false;
		}
	}

	@Override
	public void finalizePlugins() throws IOException, JDOMException {
		PluginManager.getInstance().savePropertiesInJars();
		
	}

	@Override
	public void finalizeProjects() {
		for (ProjectInterface proj : WorkspaceInterface.getWorkspace().getProjectList()){
			proj.finalizeProject();
		}
	}


}
