package it.cynotro.mat.aspide.closed;
import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.errorManager.SemanticError;
import it.cynotro.mat.aspide.closed.external.visual.loading.LoadVisualModel;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramDlv;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.NewDLVFileDialog;
import it.cynotro.mat.aspide.closed.gui.ProjectGuiSupport;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.CodeTemplatesPanel;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.ErrorExplorerPanel;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.ProjectExplorerPanel;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.WorkspaceExplorerPanel;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TYPSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.GraphPanel;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.Editor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.gui.ExplorerPanel;
import it.cynotro.mat.aspide.lgpl.gui.FileGuiSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.gui.ProjectGuiSupportInterface;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingFromASPPlugin;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramExpression;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class GuiInvocator implements  GuiInvocatorInterface{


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
	CodeTemplatesPanel templatesPanel;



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
							ProgramExpression pExpr = (ProgramExpression) semError.getDLVError().getTarget();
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
		Plugin plugin = (Plugin) PluginManager.getInstance()
				.getFileCurrentPluginMap().get(f);
		// A rewriting plugin can write the program back in the file's own format, so the file is
		// overwritten in place.
		if (plugin instanceof RewritingFromASPPlugin) {
			RewritingFromASPPlugin toASP = (RewritingFromASPPlugin) plugin;
			try {
				FileOutputStream outFile = new FileOutputStream(f);
				toASP.rewrite(program, outFile);
				outFile.flush();
				outFile.close();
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
}
