package it.cynotro.mat.aspide.closed.gui;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.GuiUtil.ProgramNature;
import it.cynotro.mat.aspide.closed.NewFeaturesDisablingManagement;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport.State;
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
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.defaultElements.MenuItemSeparator;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginCollector;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginItem;
import it.cynotro.mat.wrapper.DLVInvocationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jdom.JDOMException;

/**
 * Class that represents the popup menu shown for the objects selected in the workspace tree.
 */
public class TreePopupMenu extends JPopupMenu {

	// The popUpMenu is differentiated for each different selected  object
	public TreePopupMenu(final DLVFile dlvFile, final List<Object> selectedObjects ) {
		// This path-based File is used for the extension checks, the plugin lookups, rewriting,
		// and as the key into the view map in Properties.
		File file = new File(dlvFile.getAbsolutePath());
		// The Open and "Open with" entries are built only for enabled files. A disabled file's
		// menu starts at the rewriting section.
		if(dlvFile.isEnabled()) {
			// Open elements.
			//****************
			JMenuItem open = new JMenuItem(GuiAbstractManager.getText("OPEN_COMMAND"));
			open.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					GuiController.getInstance().openDLVTextFile(dlvFile, -1, true);
				}
			});
			// Every action that reads the file is disabled while its state is FILE_MISSING.
			open.setEnabled(dlvFile.getState() != State.FILE_MISSING);
			add(open);

			JMenu openWithMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_COMMAND"));

			JMenu openWithDLVMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_DLV_COMMAND"));
			// Textual Editor.
			JMenuItem openDLVTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
			openDLVTextual.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					GuiController.getInstance().openDLVTextFile(dlvFile, -1, true);
				}
			});
			openDLVTextual.setEnabled(dlvFile.getState() != State.FILE_MISSING);
			openWithDLVMenu.add(openDLVTextual);

			openWithDLVMenu.addSeparator();

			// Visual Editor.
			JMenuItem openVisualProgramEditor = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
			openVisualProgramEditor.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					GuiController.getInstance().openFileInVisualProgramEditor(dlvFile, null, -1);
				}
			});
			openVisualProgramEditor.setEnabled(dlvFile.getState() != State.FILE_MISSING);
			openWithDLVMenu.add(openVisualProgramEditor);

			// Visual Editor 2.
			if (NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
				JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
				openVisualProgramEditor2.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						GuiController.getInstance().openFileInVisualProgramEditor2(dlvFile, -1);
					}
				});
				openVisualProgramEditor2.setEnabled(dlvFile.getState() != State.FILE_MISSING);
				openWithDLVMenu.add(openVisualProgramEditor2);
			}

			openWithMenu.add(openWithDLVMenu);

			// One flag is shared by the ASP Core 2, TYP, Test and plugin sections. The separator
			// after the DLV submenu is therefore added once, and only when at least one further
			// submenu follows.
			boolean separator = false;

			// ASP Core 2 Editor.
			if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {
				if (!separator) {
					openWithMenu.addSeparator();
					separator = true;
				}

				JMenu openWithASPCore2Menu = new JMenu("ASP Core 2 Editor");

				// Textual Editor.
				JMenuItem openTextualEditor = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTextualEditor.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						try {
							// The file is converted to an ASP Core 2 file before the lookup by
							// URI. The cast relies on the project returning the converted object.
							// Any failure, including a failed cast, ends in the catch and is shown
							// as a message.
							GuiController.getInstance().changeFileTypeInAspCore2File(dlvFile);
							AspCore2File aspFile = (AspCore2File) dlvFile.getProject().getAspCore2FileByURI(dlvFile.getURI());
							GuiController.getInstance().openDLVTextFile(aspFile, -1, true);
						} catch (Exception ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", ex, false);
						}
					}
				});
				openTextualEditor.setEnabled(dlvFile.getState() != State.FILE_MISSING);
				openWithASPCore2Menu.add(openTextualEditor);

				openWithMenu.add(openWithASPCore2Menu);

				// Visual Editor 2.
				if (NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
					openWithASPCore2Menu.addSeparator();

					JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
					openVisualProgramEditor2.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							try {
								GuiController.getInstance().changeFileTypeInAspCore2File(dlvFile);
								AspCore2File aspFile = (AspCore2File) dlvFile.getProject().getAspCore2FileByURI(dlvFile.getURI());
								GuiController.getInstance().openFileInVisualProgramEditor2(aspFile, -1);
							} catch (Exception ex) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", ex, false);
							}
						}
					});
					openVisualProgramEditor2.setEnabled(dlvFile.getState() != State.FILE_MISSING);
					openWithASPCore2Menu.add(openVisualProgramEditor2);
				}
			}

			// TYP Editor.
			if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
				if (!separator) {
					openWithMenu.addSeparator();
					separator = true;
				}

				JMenu openWithTYPMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_TYP_COMMAND"));

				JMenuItem openTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTextual.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						try {
							// The file is converted before it is fetched by URI as a TYPFile, as
							// in the ASP Core 2 items above.
							GuiController.getInstance().changeFileTypeInTYPFile(dlvFile);
							TYPFile typFile = (TYPFile) dlvFile.getProject().getTYPFileByURI(dlvFile.getURI());
							GuiController.getInstance().openTYPTextFile(typFile, -1);
						} catch (Exception exc) {
							exc.printStackTrace();
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", exc, false);
						}
					}
				});
				openTextual.setEnabled(dlvFile.getState() != State.FILE_MISSING);
				openWithTYPMenu.add(openTextual);

				openWithTYPMenu.addSeparator();

				JMenuItem openVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
				openVisual.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						try {
							GuiController.getInstance().changeFileTypeInTYPFile(dlvFile);
							TYPFile typFile = (TYPFile) dlvFile.getProject().getTYPFileByURI(dlvFile.getURI());
							GuiController.getInstance().openTYPVisual(typFile, -1);
						} catch (Exception ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", ex, false);
						}
					}
				});
				openVisual.setEnabled(dlvFile.getState() != State.FILE_MISSING);
				openWithTYPMenu.add(openVisual);

				openWithMenu.add(openWithTYPMenu);
			}

			// Testing Editor.
			if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
				if (!separator) {
					openWithMenu.addSeparator();
					separator = true;
				}

				JMenu openWithTestMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_TEST_COMMAND"));

				JMenuItem openTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTextual.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						try {
							// The file is converted to a test file before it is fetched by URI and
							// cast.
							GuiController.getInstance().changeFileTypeInTestFile(dlvFile);
							TestFile testFile = (TestFile) dlvFile.getProject().getTestFileByURI(dlvFile.getURI());
							GuiController.getInstance().openTestTextFile(testFile, -1);
						} catch (Exception ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", ex, false);
						}
					}
				});
				openTextual.setEnabled(dlvFile.getState() != State.FILE_MISSING);
				openWithTestMenu.add(openTextual);

				openWithMenu.add(openWithTestMenu);
			}

			// plugin.
			for (InputPlugin plugin : PluginManager.getInstance().getInputPlugins(file)) {
				// A plugin with no views gets no submenu. It also does not trigger the separator
				// in "Open with".
				if (plugin.getViews().size() > 0) {
					final JMenu pluginEditorMenu = new JMenu(PluginManager.getInstance().getPluginName(plugin));

					boolean fatto = false;
					EditorView defaultView = plugin.getDefaultView();
					List<EditorView> views = plugin.getViews();
					List<EditorView> orderedViews = new ArrayList<>();
					// The default view goes first, followed by every other view whose editor name
					// differs from the default's. Matching is by name, so any view sharing the
					// default's name is left out. Example: views A, B, C with default B give the
					// order B, A, C.
					if (defaultView != null) {
						orderedViews.add(defaultView);
						for (EditorView view : views) {
							if (!view.getEditorName().equals(defaultView.getEditorName()))
								orderedViews.add(view);
						}
					}
					else
						orderedViews.addAll(plugin.getViews());

					for (EditorView view : orderedViews) {
						final JMenuItem editorItem = new JMenuItem(view.getEditorName());
						final EditorView finalView = view;
						editorItem.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent e) {
								try {
									// The file is converted to the plugin's type first. The input
									// storage handler is then looked up by URI in the project, so
									// the lookup depends on the conversion having already
									// happened.
									GuiController.getInstance().changeFileType(dlvFile, plugin);
									InputStorageHandler storageFile = dlvFile.getProject().getInputStorageHandlerByURI(dlvFile.getURI());
									storageFile.setView(finalView);
									finalView.setInputStorageHandler(storageFile);
									GuiController.getInstance().openInputHandlerFile(storageFile, -1, true);
								} catch (Exception exc) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.", exc, false);
								}
							}
						});
						pluginEditorMenu.add(editorItem);
						// A single separator goes after the first item, and only when there are at
						// least two views. It divides the default view from the rest. Without a
						// default view, it simply follows the first view in list order.
						if (!fatto && orderedViews.size() > 1) {
							pluginEditorMenu.addSeparator();
							fatto = true;
						}
					}

					if (!separator) {
						openWithMenu.addSeparator();
						separator = true;
					}
					openWithMenu.add(pluginEditorMenu);
				}
			}

			// The whole "Open with" menu is disabled for a missing file, on top of the per-item
			// checks.
			openWithMenu.setEnabled(dlvFile.getState() != State.FILE_MISSING);
			add(openWithMenu);

			addSeparator();
		}

		// Rewriting.
		//------------

		JMenu rewrite = new JMenu(GuiAbstractManager.getText("REWRITE_COMMAND"));
		JMenu rewriteAs = new JMenu(GuiAbstractManager.getText("REWRITE_AS_COMMAND"));

		boolean insertSeparator = false;
		// insertSeparator becomes true as soon as any rewriting plugin exists. With no plugins,
		// both rewrite menus are built but never added.
		for (RewritingPlugin plugin : PluginManager.getInstance().getRewritingPlugins()) {
			insertSeparator = true;
			// A collector plugin gets one submenu in Rewrite and one in "Rewrite as". Both are
			// filled with mirrored items, and every MenuItemSeparator becomes a separator in both.
			if (plugin instanceof RewritingPluginCollector) {
				JMenu menuRewriter = new JMenu(PluginManager.getInstance().getPluginName(plugin));
				JMenu menuRewriterAs = new JMenu(PluginManager.getInstance().getPluginName(plugin));
				for (RewritingPluginItem item : ((RewritingPluginCollector)plugin).getRewritingItems()) {
					if (item instanceof MenuItemSeparator) {
						menuRewriter.addSeparator();
						menuRewriterAs.addSeparator();
					}
					else {
						final RewritingPluginItem item1 = item;
						JMenuItem itemRewriter = new JMenuItem(item.getItemName());
						itemRewriter.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent e) {
								// An item that supplies no rewriting plugin runs its callBack and
								// then refreshes the editors, instead of rewriting the file.
								RewritingPlugin plugin = item1.getRewritingPlugin();
								if (plugin != null) {
									try {
										// The last argument is the only difference between the
										// Rewrite handlers (true) and the "Rewrite as" handlers
										// (false).
										GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects, true);
									} catch (java.io.IOException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", exc, false);
									} catch (ProjectFileConfigurationException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
									} catch (JDOMException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", exc, false);
										exc.printStackTrace();
									} catch (StorageFilesNotFoundException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
										exc.printStackTrace();
									} catch (RemovalDLVFileException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
										exc.printStackTrace();
									} catch (RenameFileException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
										exc.printStackTrace();
									} catch (PluginException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", exc, false);
									}
								} else {
									item1.callBack();
									GuiAbstractManager.getInstance().updateEditors();
								}
							}
						});
						menuRewriter.add(itemRewriter);

						JMenuItem itemRewriterAs = new JMenuItem(item.getItemName());
						itemRewriterAs.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent e) {
								RewritingPlugin plugin = item1.getRewritingPlugin();
								if (plugin != null) {
									try {
										GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects, false);
									} catch (java.io.IOException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", exc, false);
									} catch (ProjectFileConfigurationException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
									} catch (JDOMException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", exc, false);
										exc.printStackTrace();
									} catch (StorageFilesNotFoundException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
										exc.printStackTrace();
									} catch (RemovalDLVFileException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
										exc.printStackTrace();
									} catch (RenameFileException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
										exc.printStackTrace();
									} catch (PluginException exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", exc, false);
									}
								} else {
									item1.callBack();
									GuiAbstractManager.getInstance().updateEditors();
								}
							}
						});
						menuRewriterAs.add(itemRewriterAs);
					}
				}
				rewrite.add(menuRewriter);
				rewriteAs.add(menuRewriterAs);
			}
			else {
				final RewritingPlugin plugin1 = plugin;
				JMenuItem itemRewriter = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
				itemRewriter.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
					    try {
					        GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin1, selectedObjects, true);
					    } catch (java.io.IOException exc) {
					        GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", exc, false);
					    } catch (ProjectFileConfigurationException exc) {
					        GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
					    } catch (JDOMException exc) {
					        GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", exc, false);
					        exc.printStackTrace();
					    } catch (StorageFilesNotFoundException exc) {
					        GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
					        exc.printStackTrace();
					    } catch (RemovalDLVFileException exc) {
					        GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
					        exc.printStackTrace();
					    } catch (RenameFileException exc) {
					        GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
					        exc.printStackTrace();
					    } catch (PluginException exc) {
					        GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", exc, false);
					    }
					}
				});
				rewrite.add(itemRewriter);

				JMenuItem itemRewriterAs = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
				itemRewriterAs.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						try {
							GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin1, selectedObjects, false);
						} catch (java.io.IOException exc) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", exc, false);
						} catch (ProjectFileConfigurationException exc) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
						} catch (JDOMException exc) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", exc, false);
							exc.printStackTrace();
						} catch (StorageFilesNotFoundException exc) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
							exc.printStackTrace();
						} catch (RemovalDLVFileException exc) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", exc, false);
							exc.printStackTrace();
						} catch (RenameFileException exc) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
							exc.printStackTrace();
						} catch (PluginException exc) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", exc, false);
						}
					}
				});
				rewriteAs.add(itemRewriterAs);
			}
		}

		// The enabled state is set on both menus even when they are not added.
		rewrite.setEnabled(dlvFile.getState() != State.FILE_MISSING);
		rewriteAs.setEnabled(dlvFile.getState() != State.FILE_MISSING);
		if (insertSeparator) {
			add(rewrite);
			add(rewriteAs);
			addSeparator();
		}

		// New repository.
		//----------------
		JMenuItem newDLVFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_REPOSITORY_COMMAMD"));
		newDLVFileItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// New files and folders are created in the parent directory of the clicked file.
				NewDLVFileDialog newGraphFile = new NewDLVFileDialog(new File(dlvFile.getAbsolutePath()).getParentFile());
			}
		});


		// New repository with natures.

		JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
		newDLVFileEx.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				List<ProgramNature> natures = new ArrayList<>();
				natures.add(ProgramNature.EXISTENTIAL_TERMS);

				NewDLVFileDialog newGraphFile = new NewDLVFileDialog(new File(dlvFile.getAbsolutePath()).getParentFile(), natures);
			}
		});

		JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");
		newDLVFileArith.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				List<ProgramNature> natures = new ArrayList<>();
				natures.add(ProgramNature.ARITHMETIC_EXPRESSION);

				NewDLVFileDialog newGraphFile = new NewDLVFileDialog(new File(dlvFile.getAbsolutePath()).getParentFile(), natures);
			}
		});

		JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
		newAspCore2File.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				NewAspCore2FileDialog dialog = new NewAspCore2FileDialog(new File(dlvFile.getAbsolutePath()).getParentFile());
			}
		});

		// New typ file.
		JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_TYPFILE_COMMAND"));
		newTypFileItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				NewTypFileDialog newTypFile = new NewTypFileDialog(new File(dlvFile.getAbsolutePath()).getParentFile());
			}
		});

		// New test file.
		TestSuitesMenus menusManager = new TestSuitesMenus();
		JMenuItem newTestFileItem = menusManager.getMenuItemTestFileCreation(GuiAbstractManager.getInstance().getMasterFrame(), dlvFile.getProject());

		// New project.
		//-------------
		JMenuItem newProjectItem = new JMenuItem(GuiAbstractManager.getText("NEW_PROJECT_COMMAMD"));
		newProjectItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				NewProjectDialog newProjectDialog = new NewProjectDialog();
			}
		});

		// New folder.
		//------------
		JMenuItem newFolderItem = new JMenuItem(GuiAbstractManager.getText("NEW_FOLDER_COMMAND"));
		newFolderItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				NewFolderDialog newFolder = new NewFolderDialog(new File(dlvFile.getAbsolutePath()).getParentFile());
			}
		});

		// New file.
		JMenu newFileMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_COMMAND"));
		JMenuItem newSimpleFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_SIMPLE_FILE_COMMAND"));
		newSimpleFileItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				NewFileDialog newDLVFile = new NewFileDialog(new File(dlvFile.getAbsolutePath()).getParentFile());
			}
		});

		newFileMenu.add(newDLVFileItem);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileArith);
		newFileMenu.add(newAspCore2File);
		newFileMenu.add(newTypFileItem);
		newFileMenu.add(newTestFileItem);

		List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins();
		for (InputPlugin plugin: inputPlugins) {
			// Each input plugin adds one item, labelled with the plugin name followed by " File".
			// These items come before the separator and the simple-file item.
			JMenuItem newFileItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " File");
			final InputPlugin pluginFinal = plugin;
			newFileItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					NewPluginFileDialog newPluginFile = new NewPluginFileDialog(new File(dlvFile.getAbsolutePath()).getParentFile(), pluginFinal);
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
		for (ProjectPlugin plugin: projectPlugins) {
			final ProjectPlugin projectPluginFinal = plugin;
			// Each project plugin adds one item, labelled with the plugin name followed by "
			// Project", placed between "New project" and "New folder".
			JMenuItem newPluginProjectItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) + " Project");
			newPluginProjectItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					NewPluginProjectDialog op = new NewPluginProjectDialog(projectPluginFinal);
				}
			});
			newMenu.add(newPluginProjectItem);
		}

		newMenu.add(newFolderItem);

		add(newMenu);

		addSeparator();

		// Test menu item
		List<StorageAspSupport> aspFiles = new ArrayList<>();
		aspFiles.add(dlvFile);

		for (Object obj : selectedObjects) {
			if (obj instanceof DLVFile) {
				DLVFile tmpDLVfile = (DLVFile)obj;
				if (dlvFile.getProject() == tmpDLVfile.getProject() &&
						!aspFiles.contains(tmpDLVfile))
					aspFiles.add(tmpDLVfile);
			}
			else if (obj instanceof AspCore2File) {
				AspCore2File tmpAspCore2file = (AspCore2File)obj;
				if (dlvFile.getProject() == tmpAspCore2file.getProject() &&
						!aspFiles.contains(tmpAspCore2file))
					aspFiles.add(tmpAspCore2file);
			}
			else if (obj instanceof File) {
				File tmpFile = (File)obj;
				StorageSupport tmpStorageSupport = Workspace.getWorkspace().getStorageSupport(tmpFile);
				// A File that resolves to nothing, or to some other storage type, is skipped. A
				// null result fails both instanceof tests.
				if (tmpStorageSupport instanceof DLVFile || tmpStorageSupport instanceof AspCore2File)
					if (dlvFile.getProject() == tmpStorageSupport.getProject() &&
							!aspFiles.contains(tmpStorageSupport))
						aspFiles.add((StorageAspSupport)tmpStorageSupport);
			}
		}

		JMenu testMenu = new JMenu(GuiAbstractManager.getText("TEST_MENU_ITEM"));

		TestSuitesMenus menus = new TestSuitesMenus();
		// The three test items differ only in the last two flags: false/false, true/false and
		// true/true. All three receive the same aspFiles list.
		JMenuItem inputTestInTestFileItem = menus.getMenuItemAddInputFiles(GuiAbstractManager.getInstance().getMasterFrame(),
																				dlvFile.getProject(), aspFiles, false, false);
		testMenu.add(inputTestInTestFileItem);

		TestSuitesMenus testSuitesMenus = new TestSuitesMenus();
		JMenuItem inputTestInTestCaseItem = testSuitesMenus.getMenuItemAddInputFiles(GuiAbstractManager.getInstance().getMasterFrame(),
																				dlvFile.getProject(), aspFiles, true, false);
		testMenu.add(inputTestInTestCaseItem);
		
		TestSuitesMenus exTestSuitesMenus = new TestSuitesMenus();
		JMenuItem excludeInputTestItem = exTestSuitesMenus.getMenuItemAddInputFiles(GuiAbstractManager.getInstance().getMasterFrame(),
				dlvFile.getProject(), aspFiles, true, true);
        testMenu.add(excludeInputTestItem);
        
		testMenu.setEnabled(dlvFile.getState() != State.FILE_MISSING);
		add(testMenu);

		addSeparator();

		// Import as.
		//-----------

		boolean isSomeFileType = false;

		JMenu importAsMenu = new JMenu(GuiAbstractManager.getText("IMPORT_AS_COMMAND"));
		if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {
			JMenuItem importAsAspCore2File = new JMenuItem("ASP Core 2 File");
			importAsAspCore2File.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						GuiController.getInstance().changeFileTypeInAspCore2File(dlvFile);
					} catch (Exception exc) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.", exc, false);
						exc.printStackTrace();
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(importAsAspCore2File);
		}

		if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
			JMenuItem importAsTypFile = new JMenuItem(GuiAbstractManager.getText("NEW_TYP_FILE_COMMAND"));
			importAsTypFile.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						GuiController.getInstance().changeFileTypeInTYPFile(dlvFile);
					} catch (Exception exc) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.", exc, false);
						exc.printStackTrace();
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(importAsTypFile);
		}

		if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
			JMenuItem importAsTestFile = new JMenuItem(GuiAbstractManager.getText("NEW_TEST_FILE_COMMAND"));
			importAsTestFile.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						GuiController.getInstance().changeFileTypeInTestFile(dlvFile);
					} catch (ProjectFileConfigurationException exc) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								"The configuration file of the Project is corrupted. \n" + exc.getMessage(),
								"Configuration File Error",
								JOptionPane.ERROR_MESSAGE);
					} catch (FileNotFoundException exc) {
						JOptionPane.showMessageDialog(
								GuiAbstractManager.getInstance().getMasterFrame(),
								exc.getMessage(),
								"Import File Error",
								JOptionPane.ERROR_MESSAGE);
					} catch (Exception exc) {
						// DLVInvocationException and TestSuiteException are caught here without
						// any dialog or stack trace. Every other exception is shown and printed.
						if (!(exc instanceof DLVInvocationException) && !(exc instanceof TestSuiteException)) {
							JOptionPane.showMessageDialog(
									GuiAbstractManager.getInstance().getMasterFrame(),
									exc.getMessage(),
									"Import File Error",
									JOptionPane.ERROR_MESSAGE);
							exc.printStackTrace();
						}
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(importAsTestFile);
		}

		// Other import as.
		for (final InputPlugin plugin : PluginManager.getInstance().getInputPlugins(file)) {
			final JMenuItem pluginItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
			pluginItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						GuiController.getInstance().changeFileType(dlvFile, plugin);
					} catch (Exception exc) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.", exc, false);
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(pluginItem);
		}

		if (isSomeFileType) {
			add(importAsMenu);
			addSeparator();
		}

		// Import file.
		//-------------
		JMenuItem importRepositoryItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
		importRepositoryItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Importing targets the project directory, not the parent directory of the clicked
				// file.
				ImportFileDialog importDLVFile = new ImportFileDialog(new File(dlvFile.getProject().getAbsolutePath()));
			}
		});
		add(importRepositoryItem);

		// Import project.
		//--------------
		JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ImportProjectDialog oiw = new ImportProjectDialog();
			}
		});
		add(importProjectItem);

		// Export in file.
		//----------------
		JMenuItem exportInFile = new JMenuItem(GuiAbstractManager.getText("EXPORT_IN_EXTERNAL_FILE_COMMAND"));
		exportInFile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				GuiAbstractManager.getInstance().exportFile(new File(dlvFile.getAbsolutePath()));
			}
		});
		exportInFile.setEnabled(dlvFile.getState() != State.FILE_MISSING);
		add(exportInFile);

		addSeparator();

		// Enable - disable file.
		//-----------------------
		if(dlvFile.isEnabled()) {
			JMenuItem enableMI = new JMenuItem(GuiAbstractManager.getText("DISABLE_COMMAND"));
			enableMI.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						GuiController.getInstance().disableDLVFile(dlvFile);
					} catch (ProjectFileConfigurationException e1) {
						e1.printStackTrace();
					}
				}
			});
			enableMI.setEnabled(dlvFile.getState() != State.FILE_MISSING);
			add(enableMI);
		}
		else {
			JMenuItem disableMI = new JMenuItem(GuiAbstractManager.getText("ENABLE_COMMAND"));
			disableMI.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						GuiController.getInstance().enableDLVFile(dlvFile);
					} catch (ProjectFileConfigurationException e1) {
						e1.printStackTrace();
					}
				}
			});
			disableMI.setEnabled(dlvFile.getState() != State.FILE_MISSING);
			add(disableMI);
		}

		// Rename repository.
		//-------------------
		JMenuItem renameRepository = new JMenuItem(GuiAbstractManager.getText("RENAME_COMMAND"));
		renameRepository.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				GuiAbstractManager.getInstance().getGuiInvocator().renameStorageSupport(dlvFile);
			}
		});
		renameRepository.setEnabled(dlvFile.getState() != State.FILE_MISSING);
		add(renameRepository);

		// Delete repository.
		//-------------------
		JMenuItem deleteRepository = new JMenuItem(GuiAbstractManager.getText("DELETE_COMMAND"));
		deleteRepository.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// With a non-empty selection, each selected object is deleted through
				// GuiUtil.deleteWorkspaceObject without the confirmation dialog. The clicked file
				// itself is deleted only if it is in the selection. The dialog is used only when
				// the selection is empty.
				if (!selectedObjects.isEmpty()) {
					// Multiple selection.
					for (Object obj : selectedObjects)
						GuiUtil.deleteWorkspaceObject(obj);
					return;
				}

				DeleteDLVFileDialog deleteDLVFile = new DeleteDLVFileDialog(dlvFile);
			}
		});
		add(deleteRepository);

		addSeparator();

		// Run.
		//-----
		JMenu menuRun = new JMenu(GuiAbstractManager.getText("RUN_COMMAND"));

		JMenuItem runQuickly = new JMenuItem(GuiAbstractManager.getText("RUN_QUICKLY_COMMAND"));
		runQuickly.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ProjectInterface project = dlvFile.getProject();
				try {
					((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).executeQuickly(project, selectedObjects);
				} catch (MissingValuesOnRunConfigurationException exc) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", exc, false);
				} catch (WrongSystemException exc) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", exc, false);
				} catch (IOException exc) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", exc, false);
				} catch (MissingSystemException exc) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", exc, false);
				} catch (Exception exc) {
					exc.printStackTrace();
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", exc, false);
				}
			}
		});
		menuRun.add(runQuickly);

		JMenuItem queryQuickly = new JMenuItem(GuiAbstractManager.getText("QUERY_QUICKLY_COMMAND"));
		queryQuickly.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ProjectInterface project = dlvFile.getProject();
				((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).queryQuickly(project, selectedObjects);
			}
		});
		menuRun.add(queryQuickly);

		JMenuItem debugQuickly = new JMenuItem(GuiAbstractManager.getText("DEBUG_QUICKLY_COMMAND"));
		debugQuickly.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ProjectInterface project = dlvFile.getProject();
				((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).debugQuickly(project, selectedObjects);
			}
		});
		menuRun.add(debugQuickly);
		
		showArvisItem(menuRun, selectedObjects);
		
		menuRun.addSeparator();

		JMenuItem createRunConfiguration = new JMenuItem(GuiAbstractManager.getText("CREATE_RUN_CONFIGURATION_QUICKLY_COMMAND"));
		createRunConfiguration.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ProjectInterface project = dlvFile.getProject();
				((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).createRunConfigurationQuickly(project, selectedObjects);
			}
		});
		menuRun.add(createRunConfiguration);

		add(menuRun);

		addSeparator();

		// Refresh workspace.
		//-------------------
		JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager.getText("REFRESH_COMMAND"));
		refreshWorkspace.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				try {
					GuiController.getInstance().refreshWorkspace();
				} catch (ProjectFileConfigurationException exc) {
					// Refresh failures are reported in a dialog that names which configuration
					// file, project or workspace, is corrupted.
					JOptionPane.showMessageDialog(
							GuiAbstractManager.getInstance().getMasterFrame(),
							"The configuration file of the Project is corrupted",
							"Configuration File Error",
							JOptionPane.ERROR_MESSAGE);
					exc.printStackTrace();
				} catch (WorkspaceConfigurationFileException exc) {
					JOptionPane.showMessageDialog(
							GuiAbstractManager.getInstance().getMasterFrame(),
							"The configuration file of the Workspace is corrupted",
							"Configuration File Error",
							JOptionPane.ERROR_MESSAGE);
					exc.printStackTrace();
				}
			}
		});
		add(refreshWorkspace);

		// Export workspace.
		//------------------
		JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
		exportWorkspace.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				GuiController.getInstance().exportWorkspace();
			}
		});
		add(exportWorkspace);

		// Switch workspace.
		//------------------
		JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND"));
		switchWorkspace.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});
		add(switchWorkspace);

		// The Natures and Properties entries are built only for enabled files.
		if(dlvFile.isEnabled()) {
			
			addSeparator();

			JMenu itemNatures = new JMenu("Natures");
			List<ProgramNature> natures = GuiUtil.getAllNatures();
			// What remains after removing the file's current natures is the set of natures that
			// can still be added.
			natures.removeAll(GuiUtil.getNatures(dlvFile));
			for (ProgramNature nature : natures) {
				JMenuItem itemNature = new JMenuItem("Add " + toStringNature(nature) + " nature");
			
				itemNatures.add(itemNature);			
			}
		
			JMenuItem itemProperties = new JMenuItem("Properties");
			itemProperties.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
				OpenChoice openChoice = dlvFile.getOpenChoicePreference();
				final PropertiesFileDialog waitDialog = new PropertiesFileDialog("File Properties", GuiAbstractManager.getText("FILE_PROPERTIES_INFO"), openChoice, true);
				// NO_EXCLUDE keeps this dialog subject to blocking by any modal dialog.
				waitDialog.setModalExclusionType(java.awt.Dialog.ModalExclusionType.NO_EXCLUDE);
				waitDialog.getButOk().addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent e) {
						OpenChoice choice = waitDialog.getChoice();
						// The OK handler does real work only when the chosen properties differ
						// from the stored ones. needSaving, needWorkspaceRefresh, canAsk and
						// canConclude are worked out below in that order, and each later step
						// reads the earlier ones.
						if (!choice.equals(openChoice)) {
							boolean canAsk = false;
							boolean needSaving = false;
							boolean needWorkspaceRefresh = false;
							boolean canConclude = true;
							for (String featureNeedingSaving : Features.getFeaturesNeedingSaving()) {
								if (openChoice != null) {
									// This condition is an exclusive or: the feature is excluded
									// in exactly one of the old and new choices, so it has been
									// toggled. When there is no stored choice (openChoice is
									// null), any feature the new choice excludes counts as
									// toggled.
									if ((openChoice.getExcludeFeatures().contains(featureNeedingSaving) && !choice.getExcludeFeatures().contains(featureNeedingSaving)) ||
											(!openChoice.getExcludeFeatures().contains(featureNeedingSaving) && choice.getExcludeFeatures().contains(featureNeedingSaving))) {
										// A toggled saving feature sets needSaving only when the
										// file is open in a view, because the save later works on
										// the open view.
										if (GuiAbstractManager.getGuiInvocator().getViewFileMap().containsKey(file))
											needSaving = true;
									}
								}
								else if (choice.getExcludeFeatures().contains(featureNeedingSaving))
									needSaving = true;
							}
							for (String featureNeedingRefresh : Features.getFeaturesNeedingWorkspaceRefresh()) {
								if (openChoice != null) {
									if ((openChoice.getExcludeFeatures().contains(featureNeedingRefresh) && !choice.getExcludeFeatures().contains(featureNeedingRefresh)) ||
											(!openChoice.getExcludeFeatures().contains(featureNeedingRefresh) && choice.getExcludeFeatures().contains(featureNeedingRefresh))) {
										// A toggled refresh feature sets needWorkspaceRefresh only
										// when the file has no open view. So for one toggled
										// feature, needSaving and needWorkspaceRefresh are never
										// both set by this test. Both can still be set when
										// openChoice is null.
										if (!GuiAbstractManager.getGuiInvocator().getViewFileMap().containsKey(file))
											needWorkspaceRefresh = true;
									}
								}
								else if (choice.getExcludeFeatures().contains(featureNeedingRefresh))
									needWorkspaceRefresh = true;
							}
							// canAsk becomes true only when the open view's component is a
							// GuiComponent that reports unsaved changes. If the view is
							// unmodified, the save below runs without asking the user.
							if (needSaving) {
								JPanel window = GuiAbstractManager.getGuiInvocator().getViewFileMap().get(file);
								if (GuiAbstractManager.getGuiInvocator().getViewGuiComponentMap().get(window) instanceof GuiComponent) {
									if (((GuiComponent)GuiAbstractManager.getGuiInvocator().getViewGuiComponentMap().get(window)).isModified()) {
										canAsk = true;
									}
								}
							}
							// Answering anything other than Yes clears canConclude. Then
							// manageBigFileOpening, save, refresh and the editor update are all
							// skipped, and the dialog stays open.
							if (needSaving && canAsk) {
								int reply = JOptionPane.showConfirmDialog(waitDialog, "The file must be saved to confirm the new properties. Do you want to save the file?", "Save File", JOptionPane.YES_NO_OPTION);
								if (reply != JOptionPane.YES_OPTION) {
									JOptionPane.showMessageDialog(waitDialog, "Properties not changed.", "Properties", JOptionPane.WARNING_MESSAGE);
									canConclude = false;
								}
							}
							if (canConclude) {
								// The new choice is passed to manageBigFileOpening before the
								// save. If the save then throws, canConclude is cleared and the
								// dialog stays open, but this call has already run.
								GuiAbstractManager.getGuiInvocator().manageBigFileOpening(file, choice);
								if (needSaving) {
									try {
										GuiAbstractManager.getGuiInvocator().save(file);
									} catch (Exception exc) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Could not save the file. Properties not changed.\n", exc, false);
										canConclude = false;
									}
								}
							}
							if (canConclude) {
								if (needWorkspaceRefresh) {
									try {
										GuiController.getInstance().refreshWorkspace();
									} catch (ProjectFileConfigurationException exc) {
										// Refresh failures are only printed. The editor update and
										// the closing of the dialog still follow.
										exc.printStackTrace();
									} catch (WorkspaceConfigurationFileException exc) {
										exc.printStackTrace();
									}
								}
							    ((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).updateDLVEditor(dlvFile, false);
								waitDialog.setVisible(false);
								waitDialog.dispose();
							}
							// The dialog stays open when the new properties were not applied.
							return;
						}
					// Reached only when the chosen properties equal the stored ones. The dialog is
					// closed with nothing applied.
					waitDialog.setVisible(false);
					waitDialog.dispose();
					}
				});
				// The OK listener is registered before the dialog is shown, so it is in place
				// before the user can press OK.
				waitDialog.setVisible(true);
				}
			});
			
			add(itemProperties);
		}
	}
}
