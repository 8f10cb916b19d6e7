package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.NewFeaturesDisablingManagement;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingValuesOnRunConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.model.TestFileNotInTestSuiteFolderException;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.defaultElements.MenuItemSeparator;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginCollector;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginItem;
import it.cynotro.mat.wrapper.DLVInvocationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jdom.JDOMException;

/**
 * Popup menu for a selected file or folder in the workspace tree: the open,
 * rewrite, new, import, delete and run entries.
 */
public class TreePopupMenu extends JPopupMenu {

	/**
	 * Builds the whole menu when the popup is created, and every listener captures file and
	 * selectedObjects as they were at that moment. The open, open-with and rewrite entries appear
	 * only when file is a regular file. The new, import, rename, delete, run and workspace entries
	 * appear for folders and files alike.
	 */
	public TreePopupMenu(File file, List<Object> selectedObjects) {
		if (file.isFile())
		{
			JMenuItem open = new JMenuItem(GuiAbstractManager.getText("OPEN_COMMAND"));
			open.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Open and Open With > Textual make the same call.
					GuiAbstractManager.getInstance().openFile(file, -1, true);
				}
			});
			this.add(open);

			JMenu openWithMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_COMMAND"));

			JMenuItem openTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
			openTextual.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					GuiAbstractManager.getInstance().openFile(file, -1, true);
				}
			});
			openWithMenu.add(openTextual);

			// Shared by the DLV, ASP Core 2, TYP and test blocks. When a file name matches more
			// than one extension, only one separator is placed under the plain textual entry.
			boolean separatorAdded = false;

			// The plugin association is read once, while the menu is built. Every open-as action
			// below checks this captured value, not the map's state at click time.
			Plugin currentPlugin = (Plugin) PluginManager.getInstance().getFileCurrentPluginMap().get(file);
			final ProjectInterface project = Workspace.getWorkspace().getProjectContainsFile(file);

			if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
				if (!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}

				JMenu openWithDLVMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_DLV_COMMAND"));

				JMenuItem openDLVTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openDLVTextual.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// When the file is currently bound to an input plugin, that binding is
							// dropped before the file is re-imported under another type. The
							// project XML tag is removed only for a Project, but the map entry is
							// removed for any project type. If the import or open then fails, the
							// catch only shows a message and the dropped binding is not put back.
							if (currentPlugin != null) {
								if (project instanceof Project) {
									((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
								}
								PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
							}
							GuiController.getInstance().importInternalFileAsDLVFile(file);
							// The typed file is looked up by "/" plus the bare file name, so
							// "a.dl" is looked up as "/a.dl". The project is resolved again here
							// rather than reusing the captured one.
							DLVFile dlvFile = (DLVFile) Workspace.getWorkspace().getProjectContainsFile(file).getDLVFileByURI("/" + file.getName());
							GuiController.getInstance().openDLVTextFile(dlvFile, -1, true);
						} catch (Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
						}
					}
				});
				openWithDLVMenu.add(openDLVTextual);

				openWithDLVMenu.addSeparator();

				JMenuItem openDLVVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
				openDLVVisual.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							if (currentPlugin != null) {
								if (project instanceof Project) {
									((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
								}
								PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
							}
							GuiController.getInstance().importInternalFileAsDLVFile(file);
							DLVFile dlvFile = (DLVFile) Workspace.getWorkspace().getProjectContainsFile(file).getDLVFileByURI("/" + file.getName());
							GuiController.getInstance().openFileInVisualProgramEditor(dlvFile, null, -1);
						} catch (Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
						}
					}
				});
				openWithDLVMenu.add(openDLVVisual);
				openWithMenu.add(openWithDLVMenu);

				// Visual Editor 2 entries exist only while this flag is set. The DLV submenu keeps
				// its textual and visual entries either way.
				if(NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2){
					JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
					openVisualProgramEditor2.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								if (currentPlugin != null) {
									if (project instanceof Project) {
										((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
									}
									PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
								}
								GuiController.getInstance().importInternalFileAsDLVFile(file);
								DLVFile dlvFile = (DLVFile) Workspace.getWorkspace().getProjectContainsFile(file).getDLVFileByURI("/" + file.getName());
								GuiController.getInstance().openFileInVisualProgramEditor2(dlvFile,-1);
							} catch (Exception e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
							}
						}
					});
					openWithDLVMenu.add(openVisualProgramEditor2);
				}
			}

			// Each file-type block is checked on its own, so a name matching several extensions
			// gets one submenu per matching type.
			if(WorkspaceInterface.hasASPCore2FileExtension(file.getName())){
				if (!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}

				JMenu openWithASPCore2Menu = new JMenu("ASP Core 2 Editor");

				JMenuItem openTextualEditor = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTextualEditor.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							if (currentPlugin != null) {
								if (project instanceof Project) {
									((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
								}
								PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
							}
							GuiController.getInstance().importInternalFileAsASPCore2File(file);
							AspCore2File aspFile = (AspCore2File) Workspace.getWorkspace().getProjectContainsFile(file).getAspCore2FileByURI("/" + file.getName());
							GuiController.getInstance().openDLVTextFile(aspFile, -1, true);
						} catch (Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
						}
					}
				});
				openWithASPCore2Menu.add(openTextualEditor);

				openWithMenu.add(openWithASPCore2Menu);

				// The separator is added only together with Visual Editor 2. When the flag is off,
				// the ASP Core 2 submenu holds just the textual entry.
				if(NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2){
					openWithASPCore2Menu.addSeparator();

					JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
					openVisualProgramEditor2.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								if (currentPlugin != null) {
									if (project instanceof Project) {
										((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
									}
									PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
								}
								GuiController.getInstance().importInternalFileAsASPCore2File(file);
								AspCore2File aspFile = (AspCore2File) Workspace.getWorkspace().getProjectContainsFile(file).getAspCore2FileByURI("/" + file.getName());
								GuiController.getInstance().openFileInVisualProgramEditor2(aspFile,-1);
							} catch (Exception e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
							}
						}
					});
					openWithASPCore2Menu.add(openVisualProgramEditor2);
				}
			}

			if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
				if (!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}
				JMenu openWithTYPMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_TYP_COMMAND"));

				JMenuItem openTYPTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTYPTextual.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							if (currentPlugin != null) {
								if (project instanceof Project) {
									((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
								}
								PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
							}
							GuiController.getInstance().importInternalFileAsTYPFile(file);
							TYPFile typFile = (TYPFile) Workspace.getWorkspace().getProjectContainsFile(file).getTYPFileByURI("/" + file.getName());
							GuiController.getInstance().openTYPTextFile(typFile, -1);
						} catch (Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
						}
					}
				});
				openWithTYPMenu.add(openTYPTextual);

				openWithTYPMenu.addSeparator();

				JMenuItem openVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
				openVisual.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							if (currentPlugin != null) {
								if (project instanceof Project) {
									((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
								}
								PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
							}
							GuiController.getInstance().importInternalFileAsTYPFile(file);
							TYPFile typFile = (TYPFile) Workspace.getWorkspace().getProjectContainsFile(file).getTYPFileByURI("/" + file.getName());
							GuiController.getInstance().openTYPVisual(typFile, -1);
						} catch (Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
						}
					}
				});
				openWithTYPMenu.add(openVisual);

				openWithMenu.add(openWithTYPMenu);
			}

			if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
				if (!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}

				JMenu openWithTestMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_TEST_COMMAND"));

				JMenuItem openTestTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTestTextual.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							if (currentPlugin != null) {
								if (project instanceof Project) {
									((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
								}
								PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
							}
							GuiController.getInstance().importInternalFileAsTestFile(file);
							TestFile testFile = (TestFile) Workspace.getWorkspace().getProjectContainsFile(file).getTestFileByURI("/" + file.getName());
							GuiController.getInstance().openTestTextFile(testFile, -1);
						} catch (Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
						}
					}
				});
				openWithTestMenu.add(openTestTextual);

				openWithMenu.add(openWithTestMenu);
			}

			List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins(file);

			// Only the presence of input plugins is checked here, not whether any of them has
			// views.
			if (inputPlugins.size() > 0) {
				// Added whenever the file has at least one input plugin, even when none of them
				// contributes a submenu below. It is not governed by separatorAdded.
				openWithMenu.addSeparator();
			}


			for (final InputPlugin plugin : inputPlugins) {
				// A plugin whose view list is null or empty gets no submenu at all, not even an
				// empty one.
				if (plugin.getViews() != null && plugin.getViews().size() > 0) {

					JMenu pluginEditorMenu = new JMenu(PluginManager.getInstance().getPluginName(plugin));
					boolean fatto = false;

					EditorView defaultView = plugin.getDefaultView();

					List<EditorView> orderedViews = new ArrayList<>();

					List<EditorView> views = plugin.getViews();

					// The default view comes first, followed by the other views
					if(defaultView != null){

						orderedViews.add(defaultView);

						// Views are compared to the default by editor name. Any other view that
						// shares the default's name is left out. For example, with views [A, B, C]
						// and default B, the order is [B, A, C].
						for(EditorView view: views){
							if(!view.getEditorName().equals(defaultView.getEditorName())){
								orderedViews.add(view);
							}
						}

					}else{
						orderedViews.addAll(plugin.getViews());
					}

					for (final EditorView view : orderedViews) {

						JMenuItem editorItem = new JMenuItem(view.getEditorName());
						editorItem.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {

								try {
									if (currentPlugin != null) {
										if (project instanceof Project) {
											((Project) project).removeInputPluginFileXMLtag("/" + file.getName());
										}
										PluginManager.getInstance().getFileCurrentPluginMap().remove(file);
									}
									// The file is imported as this plugin's storage file before
									// the handler is looked up by URI. Reversing these two steps
									// would look up a handler that may not exist yet.
									GuiController.getInstance().importInternalFileAsInputStorageFile(file, plugin);
									InputStorageHandler storageFile = Workspace.getWorkspace().getProjectContainsFile(file).getInputStorageHandlerByURI("/" + file.getName());
									// The handler and the view are linked in both directions
									// before the editor opens, so the editor comes up with the
									// chosen view.
									storageFile.setView(view);
									view.setInputStorageHandler(storageFile);
									GuiController.getInstance().openInputHandlerFile(storageFile, -1, true);
								} catch (Exception e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", e1, false);
								}
							}
						});
						pluginEditorMenu.add(editorItem);

						// Puts exactly one separator after the first entry, and only when there
						// are at least two views. The first entry is the default view when one
						// exists, otherwise the plugin's first view.
						if(!fatto && orderedViews.size() > 1){
							pluginEditorMenu.addSeparator();
							fatto = true;
						}

					}



					// Only the typed blocks above set this flag, so it is still false here when
					// the file matched none of their extensions.
					if(!separatorAdded){
						openWithMenu.addSeparator();
						separatorAdded = true;
					}

					openWithMenu.add(pluginEditorMenu);

				}
			}

			this.add(openWithMenu);

			// Rewriting File (if necessary)
			{
				// This separator is added even when no rewriting plugin exists. In that case
				// nothing follows it from this section.
				this.addSeparator();

				JMenu rewriteMenu = new JMenu(GuiAbstractManager.getText("REWRITE_COMMAND"));
				JMenu rewriteAsMenu = new JMenu(GuiAbstractManager.getText("REWRITE_AS_COMMAND"));

				boolean canShowRewrite = false;

				for (final RewritingPlugin plugin : PluginManager.getInstance().getRewritingPlugins()) {

					// Set by any rewriting plugin, including a collector whose item list is empty.
					// Such a collector still shows both menus, each with an empty submenu.
					canShowRewrite = true;

					// A collector gets one submenu in Rewrite and a matching one in Rewrite As.
					// Each MenuItemSeparator item becomes a separator in both, so the two submenus
					// keep the same layout.
					if (plugin instanceof RewritingPluginCollector) {
						JMenu menuRewriter = new JMenu(PluginManager.getInstance().getPluginName(plugin));
						JMenu menuRewriterAs = new JMenu(PluginManager.getInstance().getPluginName(plugin));

						for (final RewritingPluginItem item : ((RewritingPluginCollector) plugin).getRewritingItems()) {
							if (item instanceof MenuItemSeparator) {
								menuRewriter.addSeparator();
								menuRewriterAs.addSeparator();
							} else {
								JMenuItem itemRewriter = new JMenuItem(item.getItemName());
								itemRewriter.addActionListener(new ActionListener() {

									@Override
									public void actionPerformed(ActionEvent e) {

										// The plugin is resolved when the item is clicked. An item
										// with no plugin runs its own callback and then refreshes
										// the editors instead of rewriting the file.
										RewritingPlugin innerPlugin = item.getRewritingPlugin();

										if (innerPlugin != null) {
											try {
												// The Rewrite entries pass true and the Rewrite As
												// entries pass false. Apart from that flag, the two
												// listeners are identical, so a change to one catch
												// list must be made in the other as well.
												GuiAbstractManager.getGuiInvocator().rewriteFile(file, innerPlugin, selectedObjects, true);
											} catch (IOException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", e1, false);
											} catch (ProjectFileConfigurationException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
											} catch (JDOMException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", e1, false);
												e1.printStackTrace();
											} catch (StorageFilesNotFoundException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
												e1.printStackTrace();
											} catch (RemovalDLVFileException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
												e1.printStackTrace();
											} catch (RenameFileException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
												e1.printStackTrace();
											} catch (PluginException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", e1, false);
											}
										} else {
											item.callBack();
											GuiAbstractManager.getInstance().updateEditors();
										}
									}
								});

								menuRewriter.add(itemRewriter);

								JMenuItem itemRewriterAs = new JMenuItem(item.getItemName());
								itemRewriterAs.addActionListener(new ActionListener() {

									@Override
									public void actionPerformed(ActionEvent e) {

										RewritingPlugin innerPlugin = item.getRewritingPlugin();

										if (innerPlugin != null) {
											try {
												GuiAbstractManager.getGuiInvocator().rewriteFile(file, innerPlugin, selectedObjects, false);
											} catch (IOException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", e1, false);
											} catch (ProjectFileConfigurationException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
											} catch (JDOMException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", e1, false);
												e1.printStackTrace();
											} catch (StorageFilesNotFoundException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
												e1.printStackTrace();
											} catch (RemovalDLVFileException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
												e1.printStackTrace();
											} catch (RenameFileException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
												e1.printStackTrace();
											} catch (PluginException e1) {
												GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", e1, false);
											}
										} else {
											item.callBack();
											GuiAbstractManager.getInstance().updateEditors();
										}
									}
								});

								menuRewriterAs.add(itemRewriterAs);
							}
						}

						rewriteMenu.add(menuRewriter);
						rewriteAsMenu.add(menuRewriterAs);
					} else {
						JMenuItem itemRewriter = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
						itemRewriter.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects, true);
								} catch (IOException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", e1, false);
								} catch (ProjectFileConfigurationException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
								} catch (JDOMException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", e1, false);
									e1.printStackTrace();
								} catch (StorageFilesNotFoundException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
									e1.printStackTrace();
								} catch (RemovalDLVFileException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
									e1.printStackTrace();
								} catch (RenameFileException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
									e1.printStackTrace();
								} catch (PluginException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", e1, false);
								}
							}
						});

						rewriteMenu.add(itemRewriter);

						JMenuItem itemRewriterAs = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
						itemRewriterAs.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects, false);
								} catch (IOException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", e1, false);
								} catch (ProjectFileConfigurationException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
								} catch (JDOMException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", e1, false);
									e1.printStackTrace();
								} catch (StorageFilesNotFoundException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
									e1.printStackTrace();
								} catch (RemovalDLVFileException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", e1, false);
									e1.printStackTrace();
								} catch (RenameFileException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
									e1.printStackTrace();
								} catch (PluginException e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", e1, false);
								}
							}
						});

						rewriteAsMenu.add(itemRewriterAs);
					}
				}

				// Rewrite and Rewrite As are added together, followed by a closing separator, or
				// neither is added.
				if (canShowRewrite) {
					this.add(rewriteMenu);
					this.add(rewriteAsMenu);
					this.addSeparator();	
				}

			}


		}

		// Every creation dialog targets a folder: the clicked folder itself, or the parent folder
		// of the clicked file.
		JMenuItem newRepositoryItem = new JMenuItem(GuiAbstractManager.getText("NEW_REPOSITORY_COMMAMD"));
		newRepositoryItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (file.isDirectory()) {
					new NewDLVFileDialog(file);
				} else {
					new NewDLVFileDialog(file.getParentFile());
				}
			}
		});

		// Existential terms
		JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
		newDLVFileEx.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Existential terms
				if (file.isDirectory()) {

					// The only difference between this entry and the plain DLV entry is the
					// single-element nature list passed to the dialog.
					List<GuiUtil.ProgramNature> natures = new ArrayList<>();
					natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);

					new NewDLVFileDialog(file, natures);
				} else {
					List<GuiUtil.ProgramNature> natures = new ArrayList<>();
					natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);

					new NewDLVFileDialog(file.getParentFile(), natures);
				}
			}
		});

		// Arithmetic expressions
		JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");
		newDLVFileArith.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Arithmetic expressions
				if (file.isDirectory()) {

					List<GuiUtil.ProgramNature> natures = new ArrayList<>();
					natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);

					new NewDLVFileDialog(file, natures);
				} else {

					List<GuiUtil.ProgramNature> natures = new ArrayList<>();
					natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);

					new NewDLVFileDialog(file.getParentFile(), natures);
				}
			}
		});

		// ASPCore2 file
		JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
		newAspCore2File.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (file.isDirectory()) {
					new NewAspCore2FileDialog(file);
				} else {
					new NewAspCore2FileDialog(file.getParentFile());
				}
			}
		});

		JMenuItem newProjectItem = new JMenuItem(GuiAbstractManager.getText("NEW_PROJECT_COMMAMD"));
		newProjectItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new NewProjectDialog();
			}
		});

		JMenuItem newFolderItem = new JMenuItem(GuiAbstractManager.getText("NEW_FOLDER_COMMAND"));
		newFolderItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (file.isDirectory()) {
					new NewFolderDialog(file);
				} else {
					new NewFolderDialog(file.getParentFile());
				}
			}
		});

		JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_TYPFILE_COMMAND"));
		newTypFileItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (file.isDirectory()) {
					new NewTypFileDialog(file);
				} else {
					new NewTypFileDialog(file.getParentFile());
				}
			}
		});

		// The project is resolved from file when the menu is built and handed to the test-file
		// creation item at that time.
		TestSuitesMenus menusManager = new TestSuitesMenus();
		JMenuItem newTestFileItem = menusManager.getMenuItemTestFileCreation(
				GuiAbstractManager.getInstance().getMasterFrame(), Workspace
				.getWorkspace().getProjectContainsFile(file));


		JMenu newFileMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_COMMAND"));
		JMenuItem newSimpleFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_SIMPLE_FILE_COMMAND"));
		newSimpleFileItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (file.isDirectory()) {
					new NewFileDialog(file);
				} else {
					new NewFileDialog(file.getParentFile());
				}
			}
		});

		newFileMenu.add(newRepositoryItem);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileArith);
		newFileMenu.add(newAspCore2File);
		newFileMenu.add(newTypFileItem);
		newFileMenu.add(newTestFileItem);

		// Uses the overload without a file argument, so these New entries do not depend on the
		// clicked file.
		List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins();

		for (InputPlugin plugin : inputPlugins) {
			JMenuItem newFileItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " File");
			newFileItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					if (file.isDirectory()) {
						new NewPluginFileDialog(file, plugin);
					} else {
						new NewPluginFileDialog(file.getParentFile(), plugin);
					}
				}
			});
			newFileMenu.add(newFileItem);
		}

		newFileMenu.addSeparator();

		newFileMenu.add(newSimpleFileItem);

		JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_COMMAND"));
		newMenu.add(newFileMenu);
		newMenu.add(newProjectItem);

		List<ProjectPlugin> projectPlugins = PluginManager.getInstance().getProjectPlugins();

		for (final ProjectPlugin plugin : projectPlugins) {
			JMenuItem newPluginProjectItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " Project");
			newPluginProjectItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					new NewPluginProjectDialog(plugin);					
				}
			});

			newMenu.add(newPluginProjectItem);
		}

		newMenu.add(newFolderItem);
		this.add(newMenu);
		this.addSeparator();

		// The Import As menu and its trailing separator are added only if at least one entry was
		// created. The extension checks run on file.getName() even when file is a folder.
		boolean isSomeFileType = false;
		JMenu importAsMenu = new JMenu(GuiAbstractManager.getText("IMPORT_AS_COMMAND"));

		if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
			JMenuItem importAsDlvFile = new JMenuItem(GuiAbstractManager.getText("NEW_DLV_FILE_COMMAND"));
			importAsDlvFile.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().importInternalFileAsDLVFile(file);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								"The configuration file of the Project is corrupted",
								"Configuration File Error", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					}
				}
			});
			importAsMenu.add(importAsDlvFile);
			isSomeFileType = true;
		}

		if(WorkspaceInterface.hasASPCore2FileExtension(file.getName())){
			JMenuItem importAsAspCore2File = new JMenuItem("ASP Core 2 File");

			importAsAspCore2File.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().importInternalFileAsASPCore2File(file);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								"The configuration file of the Project is corrupted",
								"Configuration File Error", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					} catch (FileNotFoundException e1) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								"Problem on changing the type:\n"
										+ e1.getMessage(), "Error occurred", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					}
				}
			});

			isSomeFileType = true;
			importAsMenu.add(importAsAspCore2File);
		}

		if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
			JMenuItem importAsTypFile = new JMenuItem(GuiAbstractManager.getText("NEW_TYP_FILE_COMMAND"));
			importAsTypFile.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().importInternalFileAsTYPFile(file);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								"The configuration file of the Project is corrupted", 
								"Configuration File Error", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					}
				}
			});

			isSomeFileType = true;
			importAsMenu.add(importAsTypFile);
		}

		if(WorkspaceInterface.hasTestFileExtension(file.getName())){
			JMenuItem importAsTestFile = new JMenuItem(GuiAbstractManager.getText("NEW_TEST_FILE_COMMAND"));
			importAsTestFile.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().importInternalFileAsTestFile(file);
					} catch (ProjectFileConfigurationException e1) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								"The configuration file of the Project is corrupted. \n" + e1.getMessage(),
								"Configuration File Error", JOptionPane.ERROR_MESSAGE);
					} catch (FileNotFoundException e1) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								e1.getMessage(),
								"Import File Error", JOptionPane.ERROR_MESSAGE);						
					} catch (TestFileNotInTestSuiteFolderException e1) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								e1.getMessage(),
								"Import File Error", JOptionPane.ERROR_MESSAGE);
					} catch (Exception e1){
						// DLVInvocationException and TestSuiteException end here with no dialog
						// and no stack trace. Every other exception is shown with its message.
						if(!(e1 instanceof DLVInvocationException) && !(e1 instanceof TestSuiteException)){
							JOptionPane.showMessageDialog(
									GuiAbstractManager.getInstance().getMasterFrame(),
									e1.getMessage(),
									"Import File Error", JOptionPane.ERROR_MESSAGE);
							e1.printStackTrace();
						}
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(importAsTestFile);
		}

		// The same per-file plugin list as in the open-with section. Here each plugin only changes
		// the file's type and opens nothing.
		List<InputPlugin> pluginOfCurrentFile = PluginManager.getInstance().getInputPlugins(file);

		for (final InputPlugin plugin : pluginOfCurrentFile) {
			JMenuItem pluginItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
			pluginItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().importInternalFileAsInputStorageFile(file, plugin);
					} catch (Exception e1) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.", e1, false);
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(pluginItem);
		}

		if(isSomeFileType){
			this.add(importAsMenu);
			this.addSeparator();
		}

		JMenuItem importRepositoryItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
		importRepositoryItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new ImportFileDialog(file);
			}
		});
		this.add(importRepositoryItem);

		JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new ImportProjectDialog();
			}
		});
		this.add(importProjectItem);

		// Export is offered for any path that is not a folder. Delete below is offered only for a
		// folder or a regular file, so a path that is neither gets Export but no Delete.
		if (!file.isDirectory()) {
			JMenuItem exportInFile = new JMenuItem(GuiAbstractManager.getText("EXPORT_IN_EXTERNAL_FILE_COMMAND"));
			exportInFile.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					GuiAbstractManager.getInstance().exportFile(file);
				}
			});
			this.add(exportInFile);
		}

		this.addSeparator();


		JMenuItem rename = new JMenuItem(GuiAbstractManager.getText("RENAME_COMMAND"));
		rename.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new RenameFileDialog(file);
			}
		});
		this.add(rename);

		// Both branches attach the same delete listener. They differ only in the file check that
		// guards them.
		if(file.isDirectory())
		{
			JMenuItem delete = new JMenuItem(GuiAbstractManager.getText("DELETE_COMMAND"));
			delete.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// A non-empty selection takes priority: every selected object is deleted, and
					// the clicked file is deleted only if it is part of that selection.
					if(!selectedObjects.isEmpty()){
						for(Object obj: selectedObjects){
							GuiUtil.deleteWorkspaceObject(obj);
						}
					}else{
						// Deletes only the clicked node
						GuiUtil.deleteWorkspaceObject(file);
					}
				}
			});
			this.add(delete);
		}
		else if (file.isFile())
		{
			JMenuItem delete = new JMenuItem(GuiAbstractManager.getText("DELETE_COMMAND"));
			delete.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					if(!selectedObjects.isEmpty()){
						for(Object obj: selectedObjects){
							GuiUtil.deleteWorkspaceObject(obj);
						}
					}else{
						// Deletes only the clicked node
						GuiUtil.deleteWorkspaceObject(file);
					}
				}
			});
			this.add(delete);
		}

		this.addSeparator();

		JMenu menuRun = new JMenu(GuiAbstractManager.getText("RUN_COMMAND"));	

		JMenuItem runQuickly = new JMenuItem(GuiAbstractManager.getText("RUN_QUICKLY_COMMAND"));
		runQuickly.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The project is resolved when the item is clicked, so it reflects the workspace
				// at that moment, while selectedObjects is the list captured when the menu was
				// built.
				ProjectInterface project = Workspace.getWorkspace().getProjectContainsFile(file);

				try {
					GuiAbstractManager.getInstance();
					((GuiInvocator) GuiAbstractManager.getGuiInvocator()).executeQuickly(project, selectedObjects);
				} catch (MissingValuesOnRunConfigurationException e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);
				} catch (WrongSystemException e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);
				} catch (IOException e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);
				} catch (MissingSystemException e1) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);
				} catch (Exception e1) {
					// Any exception not matched by the catches above ends here, with the same
					// message as the specific ones.
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", e1, false);
				}
			}
		});

		menuRun.add(runQuickly);

		JMenuItem queryQuickly = new JMenuItem(GuiAbstractManager.getText("QUERY_QUICKLY_COMMAND"));
		queryQuickly.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The cast expects the installed invocator to be a GuiInvocator. Unlike Run
				// Quickly, this listener catches nothing.
				ProjectInterface project = Workspace.getWorkspace().getProjectContainsFile(file);
				GuiAbstractManager.getInstance();
				((GuiInvocator) GuiAbstractManager.getGuiInvocator()).queryQuickly(project, selectedObjects);
			}
		});
		
		menuRun.add(queryQuickly);

		JMenuItem debugQuickly = new JMenuItem(GuiAbstractManager.getText("DEBUG_QUICKLY_COMMAND"));
		debugQuickly.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ProjectInterface project = Workspace.getWorkspace().getProjectContainsFile(file);
				GuiAbstractManager.getInstance();
				((GuiInvocator) GuiAbstractManager.getGuiInvocator()).debugQuickly(project, selectedObjects);
			}
		});
		
		menuRun.add(debugQuickly);

		// Called at this point so that anything it adds to menuRun appears after Debug Quickly and
		// before the separator.
		showArvisItem(menuRun, selectedObjects);

		menuRun.addSeparator();

		JMenuItem createRunConfiguration = new JMenuItem(GuiAbstractManager.getText("CREATE_RUN_CONFIGURATION_QUICKLY_COMMAND"));
		createRunConfiguration.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ProjectInterface project = Workspace.getWorkspace().getProjectContainsFile(file);
				GuiAbstractManager.getInstance();
				((GuiInvocator) GuiAbstractManager.getGuiInvocator()).createRunConfigurationQuickly(project, selectedObjects);
			}
		});

		menuRun.add(createRunConfiguration);

		this.add(menuRun);	

		this.addSeparator();
		JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager.getText("REFRESH_COMMAND"));
		refreshWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Only the two configuration exceptions get a dialog here, one for the project
					// file and one for the workspace file.
					GuiController.getInstance().refreshWorkspace();
				} catch (ProjectFileConfigurationException e1) {
					JOptionPane.showMessageDialog(
							GuiAbstractManager.getInstance().getMasterFrame(),
							"The configuration file of the Project is corrupted",
							"Configuration File Error", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				} catch (WorkspaceConfigurationFileException e1) {
					JOptionPane.showMessageDialog(
							GuiAbstractManager.getInstance().getMasterFrame(),
							"The configuration file of the Workspace is corrupted",
							"Configuration File Error", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
			}
		});
		this.add(refreshWorkspace);

		JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
		exportWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				GuiController.getInstance().exportWorkspace();
			}
		});
		this.add(exportWorkspace);

		JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND"));
		switchWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});
		this.add(switchWorkspace);

	}
}
