package it.cynotro.mat.aspide.closed;

import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TYPSyntaxEditor;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.RewriteFile;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingValuesOnRunConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.FileGuiSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent2;
import it.cynotro.mat.aspide.lgpl.gui.VisualTYPGuiComponent;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Implements the GUI-side actions invoked through GuiInvocatorInterface: switching the open view
 * between the text, visual and plugin editors, and the quick run, query and debug commands over a
 * project selection.
 */
public class GuiInvocator implements GuiInvocatorInterface {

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
			RunConfiguration runConfig = RunConfigurationManager.getInstance()
					.getExecutableRunConfiguration((RunConfigurationMemorySupport) project.getDefaultRunConfiguration());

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

}
