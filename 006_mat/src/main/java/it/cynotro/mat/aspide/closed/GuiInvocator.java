package it.cynotro.mat.aspide.closed;
import it.cynotro.mat.aspide.closed.external.connector.ConnectorState;
import it.cynotro.mat.aspide.closed.external.connector.ConsoleResultsConnector;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.HomePanel;
import it.cynotro.mat.aspide.closed.gui.Profiler;
import it.cynotro.mat.aspide.closed.gui.ProjectGuiSupport;
import it.cynotro.mat.aspide.closed.gui.SolversDialog;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.CodeTemplateDialog;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.DlvTemplate;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.DlvTemplateDialog;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.Template;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.CodeTemplatesPanel;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.ErrorExplorerPanel;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.ProjectExplorerPanel;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.WorkspaceExplorerPanel;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxKit;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxKit;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.SyntaxDocument;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TYPSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TYPSyntaxKit;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxKit;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.OutlineProgramPanel;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.EnvironmentImpl;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingDLVFilesException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingProjectFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTypFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.FileGuiSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.gui.ProfilerInterface;
import it.cynotro.mat.aspide.lgpl.gui.SelectWorkspaceFrame;
import it.cynotro.mat.aspide.lgpl.gui.SuggestionDialog;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor;
import it.cynotro.mat.aspide.lgpl.gui.ToolBarButton;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdom.JDOMException;

/**
 * Swing implementation of GuiInvocatorInterface, holding the maps from files to views, views to
 * components, files to supports and projects to their supports and graph views.
 */
public class GuiInvocator implements GuiInvocatorInterface {

	HashMap<File, JPanel> viewFileMap = new HashMap<File, JPanel>();

	HashMap<JPanel, GuiComponent> viewGuiComponentMap = new HashMap<JPanel, GuiComponent>();

	HashMap<File, FileGuiSupport[]> fileSupportMap = new HashMap<File, FileGuiSupport[]>();

	HashMap<Project, ProjectGuiSupport> projectSupportMap = new HashMap<Project, ProjectGuiSupport>();

	HashMap<Project, JPanel> dependencyGraphViewMap = new HashMap<Project, JPanel>();

	ProjectExplorerPanel projectExplorerPanel;

	WorkspaceExplorerPanel projectFileExplorerPanel;

	ErrorExplorerPanel errorExplorerPanel;

	OutlineProgramPanel programPanel;

	CodeTemplatesPanel templatesPanel;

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
						// errors are checked. A dialog appears only for states 2 and 3 with at
						// least one error.
						dltExec.setConnectorState(new ConnectorState() {
							@Override
							public void setState(int state) {
								super.setState(state);

								boolean error = getErrors().size() > 0;

								if (state == 3 || state == 2) {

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

}
