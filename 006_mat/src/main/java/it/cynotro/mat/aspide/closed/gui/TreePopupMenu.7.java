package it.cynotro.mat.aspide.closed.gui;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.GuiUtil;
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

import java.awt.Dialog;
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
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jdom.JDOMException;

/**
 * Context menu for an ASP Core 2 file in the workspace tree. Sections are added top to bottom:
 * open, rewrite, new, test, import, enable and rename, run, workspace, and finally natures and
 * properties. The open section and the natures and properties section appear only for enabled
 * files. Most items that act on the file's contents are disabled while its state is FILE_MISSING.
 */
public class TreePopupMenu extends JPopupMenu {

	/**
	 * The listeners capture aspFile, selectedObjects and file, so these must stay effectively
	 * final. selectedObjects must not be null, because it is iterated while the menu is built; an
	 * empty list is accepted.
	 */
	public TreePopupMenu(AspCore2File aspFile,
			List<Object> selectedObjects) {
		// Built from the absolute path. Extension checks, input plugin lookup, rewriting and the
		// view map lookups in the properties dialog all key on this object.
		File file = new File(aspFile.getAbsolutePath());

		// Open command
		if (aspFile.isEnabled()) {
			JMenuItem open = new JMenuItem(GuiAbstractManager
					.getText("OPEN_COMMAND"));
			open.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					GuiController.getInstance().openDLVTextFile(aspFile, -1,
							true);
				}
			});
			// The Open item and the ASP Core 2 textual item below both run the same action: the
			// textual editor, with -1 as the position argument.
			open.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
			add(open);

			// Open with command
			JMenu openWithMenu = new JMenu(GuiAbstractManager
					.getText("OPEN_WITH_COMMAND"));
			{
				// This flag ensures exactly one separator is placed between the ASP Core 2 submenu
				// and the first type-specific or plugin submenu that follows. If none follows, no
				// separator is added.
				boolean isSomethingAdded = false;

				JMenu openWithASPCore2Menu = new JMenu("ASP Core 2 Editor");
				{
					JMenuItem openTextualEditor = new JMenuItem(
							GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
					openTextualEditor.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							GuiController.getInstance().openDLVTextFile(aspFile,
									-1, true);
						}
					});
					openTextualEditor.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
					openWithASPCore2Menu.add(openTextualEditor);

					if (NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
						openWithASPCore2Menu.addSeparator();

						JMenuItem openVisualProgramEditor2 = new JMenuItem(
								"Visual Editor 2");
						openVisualProgramEditor2
								.addActionListener(new ActionListener() {

									@Override
									public void actionPerformed(ActionEvent e) {
										GuiController.getInstance()
												.openFileInVisualProgramEditor2(
														aspFile, -1);
									}
								});
						openVisualProgramEditor2
								.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);

						openWithASPCore2Menu.add(openVisualProgramEditor2);
					}
				}
				openWithMenu.add(openWithASPCore2Menu);

				if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
					if (!isSomethingAdded) {
						openWithMenu.addSeparator();
						isSomethingAdded = true;
					}

					JMenu openWithDLVMenu = new JMenu(GuiAbstractManager
							.getText("OPEN_WITH_DLV_COMMAND"));
					{
						final JMenuItem openDLVTextual = new JMenuItem(
								GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
						openDLVTextual.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								// The file is converted to a DLV file first, then fetched again by
								// URI. The cast assumes the conversion registered the file under
								// the same URI as a DLVFile. Any failure, including a failed cast,
								// is shown in the generic error dialog.
								try {
									GuiController.getInstance()
									.changeFileTypeInDLVFile(aspFile);
									DLVFile dlvFile = (DLVFile) aspFile
											.getProject().getDLVFileByURI(
													aspFile.getURI());

									GuiController.getInstance().openDLVTextFile(
											dlvFile, -1, true);
								} catch (Exception ex) {
									GuiAbstractManager.getInstance()
											.showGenericExceptionMessage(
													"Problem on opening the editor.",
													ex, false);
								}
							}
						});
						openDLVTextual.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
						openWithDLVMenu.add(openDLVTextual);
					}
					{
						openWithDLVMenu.addSeparator();

						final JMenuItem openDLVVisual = new JMenuItem(
								GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
						openDLVVisual.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									GuiController.getInstance()
											.changeFileTypeInDLVFile(aspFile);
									DLVFile dlvFile = (DLVFile) aspFile
											.getProject().getDLVFileByURI(
													aspFile.getURI());

									GuiController.getInstance()
											.openFileInVisualProgramEditor(
													dlvFile, null, -1);
								} catch (Exception ex) {
									GuiAbstractManager.getInstance()
											.showGenericExceptionMessage(
													"Problem on opening the editor.",
													ex, false);
								}
							}
						});
						openDLVVisual.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
						openWithDLVMenu.add(openDLVVisual);
					}
					if (NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
						final JMenuItem openDLVVisualProgramEditor2 = new JMenuItem(
								"Visual Editor 2");
						openDLVVisualProgramEditor2
								.addActionListener(new ActionListener() {
									@Override
									public void actionPerformed(ActionEvent e) {
										try {
											GuiController
													.getInstance()
													.changeFileTypeInDLVFile(
															aspFile);
											DLVFile dlvFile = (DLVFile) aspFile
													.getProject()
													.getDLVFileByURI(
															aspFile.getURI());

											GuiController.getInstance()
													.openFileInVisualProgramEditor2(
															dlvFile, -1);
										} catch (Exception ex) {
											GuiAbstractManager.getInstance()
													.showGenericExceptionMessage(
															"Problem on opening the editor.",
															ex, false);
										}
									}
								});
						openDLVVisualProgramEditor2
								.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
						openWithDLVMenu.add(openDLVVisualProgramEditor2);
					}
					openWithMenu.add(openWithDLVMenu);
				}

				if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
					if (!isSomethingAdded) {
						openWithMenu.addSeparator();
						isSomethingAdded = true;
					}

					JMenu openWithTYPMenu = new JMenu(GuiAbstractManager
							.getText("OPEN_WITH_TYP_COMMAND"));
					{
						final JMenuItem openTextual = new JMenuItem(
								GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
						openTextual.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								// The same conversion, then lookup by URI, is done for the TYP
								// type. This branch also prints the stack trace.
								try {
									GuiController.getInstance()
											.changeFileTypeInTYPFile(aspFile);
									TYPFile typFile = (TYPFile) aspFile
											.getProject().getTYPFileByURI(
													aspFile.getURI());

									GuiController.getInstance().openTYPTextFile(
											typFile, -1);
								} catch (Exception ex) {
									ex.printStackTrace();
									GuiAbstractManager.getInstance()
											.showGenericExceptionMessage(
													"Problem on opening the editor.",
													ex, false);
								}
							}
						});
						openTextual.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
						openWithTYPMenu.add(openTextual);
					}
					{
						openWithTYPMenu.addSeparator();

						final JMenuItem openVisual = new JMenuItem(
								GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
						openVisual.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									GuiController.getInstance()
											.changeFileTypeInTYPFile(aspFile);
									TYPFile typFile = (TYPFile) aspFile
											.getProject().getTYPFileByURI(
													aspFile.getURI());

									GuiController.getInstance().openTYPVisual(
											typFile, -1);
								} catch (Exception ex) {
									GuiAbstractManager.getInstance()
											.showGenericExceptionMessage(
													"Problem on opening the editor.",
													ex, false);
								}
							}
						});
						openVisual.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
						openWithTYPMenu.add(openVisual);
					}
					openWithMenu.add(openWithTYPMenu);
				}

				if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
					if (!isSomethingAdded) {
						openWithMenu.addSeparator();
						isSomethingAdded = true;
					}

					JMenu openWithTestMenu = new JMenu(GuiAbstractManager
							.getText("OPEN_WITH_TEST_COMMAND"));
					{
						final JMenuItem openTextual = new JMenuItem(
								GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
						openTextual.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								// The same conversion, then lookup by URI, is done for the test
								// type.
								try {
									GuiController.getInstance()
											.changeFileTypeInTestFile(aspFile);
									TestFile testFile = (TestFile) aspFile
											.getProject().getTestFileByURI(
													aspFile.getURI());

									GuiController.getInstance()
											.openTestTextFile(testFile, -1);
								} catch (Exception ex) {
									GuiAbstractManager.getInstance()
											.showGenericExceptionMessage(
													"Problem on opening the editor.",
													ex, false);
								}
							}
						});
						openTextual.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
						openWithTestMenu.add(openTextual);
					}
					openWithMenu.add(openWithTestMenu);
				}

				for(final InputPlugin plugin : PluginManager.getInstance().getInputPlugins(file)) {
					// Plugins with no views add no submenu and no separator.
					if (plugin.getViews().size() > 0) {
						JMenu pluginEditorMenu = new JMenu(PluginManager
								.getInstance().getPluginName(plugin));
						boolean fatto = false;

						EditorView view = null;
						EditorView defView = plugin.getDefaultView();
						List<EditorView> views = plugin.getViews();
						List<EditorView> orderedViews = new ArrayList<EditorView>();

						// The default view comes first, followed by the others
						if (defView != null) {
							orderedViews.add(defView);

							for(EditorView editorView : views) {
								if (!editorView.getEditorName().equals(defView.getEditorName())) {
									orderedViews.add(editorView);
								}
							}
						} else {
							orderedViews.addAll(plugin.getViews());
						}

						for(Iterator<EditorView> iter = orderedViews.iterator(); iter.hasNext(); ) {
							view = (EditorView) iter.next();
							JMenuItem editorItem = new JMenuItem(view.getEditorName());

							final EditorView tmpView = view;
							editorItem.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									// The file's type is changed to the plugin's type, and then
									// the chosen view and the storage handler are linked in both
									// directions before the editor opens.
									try {
										GuiController.getInstance()
												.changeFileType(aspFile, plugin);
										InputStorageHandler storageFile = aspFile
												.getProject()
												.getInputStorageHandlerByURI(
														aspFile.getURI());

										storageFile.setView(tmpView);
										tmpView.setInputStorageHandler(storageFile);

										GuiController.getInstance()
												.openInputHandlerFile(storageFile,
														-1, true);
									} catch (Exception ex) {
										GuiAbstractManager.getInstance()
												.showGenericExceptionMessage(
														"Problem on opening the editor.",
														ex, false);
									}
								}
							});
							pluginEditorMenu.add(editorItem);

							// A single separator is added after the first entry, and only when
							// there is more than one view.
							if (!fatto && orderedViews.size() > 1) {
								pluginEditorMenu.addSeparator();
								fatto = true;
							}
						}

						if (!isSomethingAdded) {
							openWithMenu.addSeparator();
							isSomethingAdded = true;
						}

						openWithMenu.add(pluginEditorMenu);
					}
				}
			}

			// The whole Open With menu is disabled for a missing file, in addition to each of its
			// items.
			openWithMenu.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
			add(openWithMenu);
			addSeparator();
		}

		// Rewrite commands
		
		final JMenu rewriteMenu = new JMenu(GuiAbstractManager.getText("REWRITE_COMMAND"));
		final JMenu rewriteAsMenu = new JMenu(GuiAbstractManager.getText("REWRITE_AS_COMMAND"));
		// This flag becomes true as soon as any rewriting plugin exists, even a collector with no
		// items. In that case the Rewrite menus are shown but contain empty submenus.
		boolean isContentAdded=false;
		
        for(final RewritingPlugin plugin : PluginManager.getInstance().getRewritingPlugins()) {
        	isContentAdded=true;
			// A collector contributes one submenu per menu, and its items are mirrored into both.
			// A separator item adds a separator to both submenus.
			if (plugin instanceof RewritingPluginCollector) {
				final JMenu menuRewriter = new JMenu(PluginManager.getInstance().getPluginName(plugin));
				final JMenu menuRewriterAs = new JMenu(PluginManager.getInstance().getPluginName(plugin));

				for(final RewritingPluginItem rewritingItem : ((RewritingPluginCollector) plugin).getRewritingItems()) {
					if (rewritingItem instanceof MenuItemSeparator) {
						menuRewriter.addSeparator();
						menuRewriterAs.addSeparator();
					} else {
						JMenuItem itemRewriter = new JMenuItem(rewritingItem.getItemName());
						itemRewriter.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								RewritingPlugin innerPlugin = rewritingItem.getRewritingPlugin();

								// An item without its own rewriting plugin runs its callback
								// instead, and then the open editors are refreshed.
								if (innerPlugin != null) {
									try {
										// The only difference between Rewrite and Rewrite As is
										// the last argument: true here, false in the As variant.
										GuiAbstractManager.getGuiInvocator().rewriteFile(file, innerPlugin, selectedObjects, true);
									} catch (IOException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", ex, false);
									} catch (ProjectFileConfigurationException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
									} catch (JDOMException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", ex, false);
										ex.printStackTrace();
									} catch (StorageFilesNotFoundException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
										ex.printStackTrace();
									} catch (RemovalDLVFileException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
										ex.printStackTrace();
									} catch (RenameFileException ex) {
										// For a rename failure, the dialog is given null instead
										// of the exception, and the stack trace is only printed.
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
										ex.printStackTrace();
									} catch (PluginException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", ex, false);
									}
								} else {
									rewritingItem.callBack();
									GuiAbstractManager.getInstance().updateEditors();
								}
							}
						});
						menuRewriter.add(itemRewriter);

						JMenuItem itemRewriterAs = new JMenuItem(rewritingItem.getItemName());
						itemRewriterAs.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								RewritingPlugin innerPlugin = rewritingItem.getRewritingPlugin();

								if (innerPlugin != null) {
									try {
										GuiAbstractManager.getGuiInvocator().rewriteFile(file, innerPlugin, selectedObjects, false);
									} catch (IOException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", ex, false);
									} catch (ProjectFileConfigurationException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
									} catch (JDOMException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", ex, false);
										ex.printStackTrace();
									} catch (StorageFilesNotFoundException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
										ex.printStackTrace();
									} catch (RemovalDLVFileException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
										ex.printStackTrace();
									} catch (RenameFileException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
										ex.printStackTrace();
									} catch (PluginException ex) {
										GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", ex, false);
									}
								} else {
									rewritingItem.callBack();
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
				// A plain plugin gets one direct item in each menu. These items rewrite the whole
				// file with the current selection.
				JMenuItem itemRewriter = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
				itemRewriter.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects, true);
						} catch (IOException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", ex, false);
						} catch (ProjectFileConfigurationException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
						} catch (JDOMException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", ex, false);
							ex.printStackTrace();
						} catch (StorageFilesNotFoundException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
							ex.printStackTrace();
						} catch (RemovalDLVFileException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
							ex.printStackTrace();
						} catch (RenameFileException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
							ex.printStackTrace();
						} catch (PluginException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", ex, false);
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
						} catch (IOException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.", ex, false);
						} catch (ProjectFileConfigurationException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
						} catch (JDOMException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.", ex, false);
							ex.printStackTrace();
						} catch (StorageFilesNotFoundException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
							ex.printStackTrace();
						} catch (RemovalDLVFileException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", ex, false);
							ex.printStackTrace();
						} catch (RenameFileException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.", null, false);
							ex.printStackTrace();
						} catch (PluginException ex) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.", ex, false);
						}
					}
				});
				rewriteAsMenu.add(itemRewriterAs);
			}
		}

		// The rewrite menus are built even for a missing file, but they are added disabled.
		rewriteMenu.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
		rewriteAsMenu.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);

		// The separator after the rewrite menus is added only when the menus are added.
		if (isContentAdded) {
			add(rewriteMenu);
			add(rewriteAsMenu);
			addSeparator();
		}

		// New command
		final JMenuItem newDLVFileItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_REPOSITORY_COMMAMD"));
		newDLVFileItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Every New dialog opens on the directory that contains the clicked file.
				new NewDLVFileDialog(new File(aspFile.getAbsolutePath())
						.getParentFile());
			}
		});
		
		final JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
		newDLVFileEx.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				List<GuiUtil.ProgramNature> list = new ArrayList<GuiUtil.ProgramNature>();
				list.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);				
				new NewDLVFileDialog(new File(aspFile.getAbsolutePath()).getParentFile(), list);
				
				
			}});
		
		final JMenuItem newDLVFileArith = new JMenuItem(
				"DLV File with Arithmetic Expressions");
		newDLVFileArith.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				List<GuiUtil.ProgramNature> list = new ArrayList<GuiUtil.ProgramNature>();
				list.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);

				new NewDLVFileDialog(new File(aspFile.getAbsolutePath())
						.getParentFile(), list);
			}
		});

		JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
		newAspCore2File.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewAspCore2FileDialog(new File(
						aspFile.getAbsolutePath()).getParentFile());
			}
		});
		
		final JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_TYPFILE_COMMAND"));
		newTypFileItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewTypFileDialog(new File(aspFile.getAbsolutePath())
						.getParentFile());
			}
		});

		TestSuitesMenus menusManager= new TestSuitesMenus();
        JMenuItem newTestFileItem=menusManager.getMenuItemTestFileCreation(GuiAbstractManager.getInstance().getMasterFrame(), aspFile.getProject());

		final JMenuItem newProjectItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_PROJECT_COMMAMD"));
		newProjectItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewProjectDialog();
			}
		});
		JMenuItem newFolderItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_FOLDER_COMMAND"));
		newFolderItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewFolderDialog(new File(aspFile.getAbsolutePath())
						.getParentFile());
			}
		});
		final JMenu newFileMenu = new JMenu(GuiAbstractManager
				.getText("NEW_FILE_COMMAND"));
		final JMenuItem newSimpleFileItem = new JMenuItem(GuiAbstractManager
				.getText("NEW_SIMPLE_FILE_COMMAND"));
		newSimpleFileItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewFileDialog(new File(aspFile.getAbsolutePath())
						.getParentFile());
			}
		});

		newFileMenu.add(newDLVFileItem);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileArith);
		newFileMenu.add(newAspCore2File);
		newFileMenu.add(newTypFileItem);
		// The test file creation item is provided by TestSuitesMenus and is bound to the file's
		// project.
		newFileMenu.add(newTestFileItem);
		// Unlike the open section, which uses the plugins returned for this file, the New menu
		// lists every input plugin.
		for (InputPlugin plugin : PluginManager.getInstance().getInputPlugins()) {
			final InputPlugin tmpPlugin = plugin;
			JMenuItem newFileItem = new JMenuItem(PluginManager
					.getInstance().getPluginName(plugin)
					+ " File");
			newFileItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					new NewPluginFileDialog(new File(aspFile
							.getAbsolutePath()).getParentFile(), tmpPlugin);
				}
			});
			newFileMenu.add(newFileItem);
		}
		newFileMenu.addSeparator();
		newFileMenu.add(newSimpleFileItem);

		JMenu newMenu = new JMenu(GuiAbstractManager
				.getText("NEW_COMMAND"));
		newMenu.add(newFileMenu);
		newMenu.add(newProjectItem);
		for (ProjectPlugin plugin : PluginManager.getInstance().getProjectPlugins()) {
			final ProjectPlugin tmpPlugin = plugin;
			JMenuItem newPluginProjectItem = new JMenuItem(PluginManager
					.getInstance().getPluginName(plugin)
					+ " Project");
			newPluginProjectItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					new NewPluginProjectDialog(tmpPlugin);
				}
			});
			newMenu.add(newPluginProjectItem);
		}
		newMenu.add(newFolderItem);

		add(newMenu);
		addSeparator();

		// Collect the selected ASP files belonging to the same project
		final List<StorageAspSupport> aspFiles = new ArrayList<StorageAspSupport>();
		aspFiles.add(aspFile);

		for (Iterator<?> iter = selectedObjects.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			if (obj instanceof DLVFile) {
				DLVFile tmpDLVfile = (DLVFile) obj;
				if (aspFile.getProject() == tmpDLVfile.getProject() && !aspFiles.contains(tmpDLVfile))
					aspFiles.add(tmpDLVfile);
			} else if (obj instanceof AspCore2File) {
				AspCore2File tmpAspCore2file = (AspCore2File) obj;
				if (aspFile.getProject() == tmpAspCore2file.getProject() && !aspFiles.contains(tmpAspCore2file))
					aspFiles.add(tmpAspCore2file);
			} else if (obj instanceof File) {
				File tmpFile = (File) obj;
				// A File that does not resolve to a DLV or ASP Core 2 storage object is ignored.
				Object tmpObj= Workspace.getWorkspace().getStorageSupport(tmpFile);
				if(tmpObj instanceof DLVFile || tmpObj instanceof AspCore2File){
					StorageAspSupport tmpDlvObj=(StorageAspSupport)tmpObj;
					if (aspFile.getProject() == tmpDlvObj.getProject() && !aspFiles.contains(tmpDlvObj))
						aspFiles.add(tmpDlvObj);
				}
			}
		}

        JMenu testMenu=new JMenu(GuiAbstractManager.getText("TEST_MENU_ITEM"));

        TestSuitesMenus menusInputFiles= new TestSuitesMenus();
        // The three test items share the same file list and differ only in the two flags: (false,
        // false), (true, false) and (true, true).
        JMenuItem inputTestInTestFileItem=menusInputFiles.getMenuItemAddInputFiles(GuiAbstractManager.getInstance().getMasterFrame(), aspFile.getProject(), aspFiles, false,false);
        testMenu.add(inputTestInTestFileItem);

        TestSuitesMenus menusTestCase= new TestSuitesMenus();
        JMenuItem inputTestInTestCaseItem=menusTestCase.getMenuItemAddInputFiles(GuiAbstractManager.getInstance().getMasterFrame(), aspFile.getProject(), aspFiles, true,false);
        testMenu.add(inputTestInTestCaseItem);

        TestSuitesMenus menusExcludeInput= new TestSuitesMenus();
        JMenuItem excludeInputTestItem=menusExcludeInput.getMenuItemAddInputFiles(GuiAbstractManager.getInstance().getMasterFrame(), aspFile.getProject(), aspFiles, true,true);
        testMenu.add(excludeInputTestItem);

        testMenu.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
        add(testMenu);

        addSeparator();

        // The Import As menu and its separator appear only when at least one type-specific or
        // plugin entry was added.
        boolean isSomeFileType = false;
        JMenu importAsMenu = new JMenu(GuiAbstractManager.getText("IMPORT_AS_COMMAND"));
        if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
			JMenuItem importAsDlvFile = new JMenuItem(GuiAbstractManager.getText("NEW_DLV_FILE_COMMAND"));
			importAsDlvFile.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().changeFileTypeInDLVFile(aspFile);
					} catch (Exception ex) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.", ex, false);
						ex.printStackTrace();
					}
				}});
            importAsMenu.add(importAsDlvFile);
            isSomeFileType = true;
        }

        if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
			JMenuItem importAsTypFile = new JMenuItem(GuiAbstractManager.getText("NEW_TYP_FILE_COMMAND"));
            importAsTypFile.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().changeFileTypeInTYPFile(aspFile);
					} catch (Exception ex) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.", ex, false);
						ex.printStackTrace();
					}
				}
            
            });
            isSomeFileType = true;
            importAsMenu.add(importAsTypFile);
        }
        
        if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
			JMenuItem importAsTestFile = new JMenuItem(GuiAbstractManager.getText("NEW_TEST_FILE_COMMAND"));
            importAsTestFile.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().changeFileTypeInTestFile(aspFile);
					} catch (ProjectFileConfigurationException ex) {
						// A corrupted project configuration gets its own title. The exception
						// message is appended to the text.
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
								new StringBuilder("The configuration file of the Project is corrupted. \n")
								.append(ex.getMessage()).toString(), "Configuration File Error", JOptionPane.ERROR_MESSAGE);
					} catch (FileNotFoundException ex) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
								ex.getMessage(), "Import File Error", JOptionPane.ERROR_MESSAGE);
					} catch (Exception ex) {
						// These two exception types end the action without a dialog.
						if(ex instanceof DLVInvocationException || ex instanceof TestSuiteException)
							return;
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
								ex.getMessage(), "Import File Error", JOptionPane.ERROR_MESSAGE);
						ex.printStackTrace();
					}
				}
            
            });
            isSomeFileType = true;
            importAsMenu.add(importAsTestFile);
        }

		for(InputPlugin plugin : PluginManager.getInstance().getInputPlugins(file)) {
			final InputPlugin tmpPlugin = plugin;
			JMenuItem pluginItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
			pluginItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().changeFileType(aspFile, tmpPlugin);
					} catch (Exception ex) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.", ex, false);
					}
				}
			});
			importAsMenu.add(pluginItem);
			isSomeFileType = true;
		}

		if (isSomeFileType) {
			add(importAsMenu);
			addSeparator();
		}

		JMenuItem importRepositoryItem = new JMenuItem(
				GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
		importRepositoryItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Unlike the New dialogs, the import dialog opens on the project's directory.
				new ImportFileDialog(new File(aspFile.getProject()
						.getAbsolutePath()));
			}
		});
		add(importRepositoryItem);

		JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager
				.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new ImportProjectDialog();
			}
		});
		add(importProjectItem);
		JMenuItem exportInFile = new JMenuItem(GuiAbstractManager
				.getText("EXPORT_IN_EXTERNAL_FILE_COMMAND"));
		exportInFile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().exportFile(
						new File(aspFile.getAbsolutePath()));
			}
		});
		exportInFile.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
		add(exportInFile);
		addSeparator();

		// The label is the inverse of the current state. An enabled file offers Disable, and a
		// disabled file offers Enable.
		if (aspFile.isEnabled()) {
			JMenuItem enableMI = new JMenuItem(
					GuiAbstractManager.getText("DISABLE_COMMAND"));
			enableMI.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().disableDLVFile(aspFile);
					} catch (ProjectFileConfigurationException ex) {
						// Configuration failures during enable or disable are only printed. No
						// dialog is shown.
						ex.printStackTrace();
					}
				}
			});
			enableMI.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
			add(enableMI);
		} else {
			JMenuItem disableMI = new JMenuItem(
					GuiAbstractManager.getText("ENABLE_COMMAND"));
			disableMI.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().enableDLVFile(aspFile);
					} catch (ProjectFileConfigurationException ex) {
						ex.printStackTrace();
					}
				}
			});
			disableMI.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
			add(disableMI);
		}

		JMenuItem renameAspCore2File = new JMenuItem(
				GuiAbstractManager.getText("RENAME_COMMAND"));
		renameAspCore2File.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance()
				.getGuiInvocator().renameStorageSupport(aspFile);
			}
		});
		renameAspCore2File.setEnabled(aspFile.getState() != StorageSupport.State.FILE_MISSING);
		add(renameAspCore2File);

		JMenuItem deleteRepository = new JMenuItem(GuiAbstractManager
				.getText("DELETE_COMMAND"));
		deleteRepository.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With a non-empty selection, every selected object is deleted directly, without
				// the confirmation dialog, and the clicked file is deleted only if it is part of
				// that selection. The dialog for the clicked file is used only when nothing is
				// selected.
				if(!selectedObjects.isEmpty()){
					for(Object obj:selectedObjects){
						GuiUtil.deleteWorkspaceObject(obj);
					}
					return;
				}
				
				new DeleteAspCore2FileDialog(aspFile);
			}
		});
		add(deleteRepository);
		addSeparator();

		JMenu menuRun = new JMenu(GuiAbstractManager
				.getText("RUN_COMMAND"));
		JMenuItem runQuickly = new JMenuItem(GuiAbstractManager
				.getText("RUN_QUICKLY_COMMAND"));
		runQuickly.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The run actions pass the whole current selection, not just the clicked file.
				// They rely on the invocator being a GuiInvocator.
				ProjectInterface project = aspFile.getProject();

				try {
					((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).executeQuickly(project, selectedObjects);
				} catch (MissingValuesOnRunConfigurationException ex) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", ex, false);
				} catch (WrongSystemException ex) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", ex, false);
				} catch (IOException ex) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", ex, false);
				} catch (MissingSystemException ex) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", ex, false);
				} catch (Exception ex) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.", ex, false);
				}
			}
		});
		menuRun.add(runQuickly);
		JMenuItem queryQuickly = new JMenuItem(GuiAbstractManager
				.getText("QUERY_QUICKLY_COMMAND"));
		queryQuickly.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ProjectInterface project = aspFile.getProject();

				((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).queryQuickly(project, selectedObjects);
			}
		});
		menuRun.add(queryQuickly);
		JMenuItem debugQuickly = new JMenuItem(GuiAbstractManager
				.getText("DEBUG_QUICKLY_COMMAND"));
		debugQuickly.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ProjectInterface project = aspFile.getProject();

				((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).debugQuickly(project, selectedObjects);
			}
		});
		menuRun.add(debugQuickly);

		showArvisItem(menuRun, selectedObjects);

		menuRun.addSeparator();
		JMenuItem createRunConfiguration = new JMenuItem(GuiAbstractManager
				.getText("CREATE_RUN_CONFIGURATION_QUICKLY_COMMAND"));
		createRunConfiguration.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ProjectInterface project = aspFile.getProject();

				((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).createRunConfigurationQuickly(project, selectedObjects);
			}
		});
		menuRun.add(createRunConfiguration);

		add(menuRun);

		addSeparator();

		JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager
				.getText("REFRESH_COMMAND"));
		refreshWorkspace.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					GuiController.getInstance().refreshWorkspace();
				} catch (ProjectFileConfigurationException ex) {
					JOptionPane.showMessageDialog(
							GuiAbstractManager.getInstance()
									.getMasterFrame(),
							"The configuration file of the Project is corrupted",
							"Configuration File Error",
							JOptionPane.ERROR_MESSAGE);
					ex.printStackTrace();
				} catch (WorkspaceConfigurationFileException ex) {
					JOptionPane.showMessageDialog(
							GuiAbstractManager.getInstance()
									.getMasterFrame(),
							"The configuration file of the Workspace is corrupted",
							"Configuration File Error",
							JOptionPane.ERROR_MESSAGE);
					ex.printStackTrace();
				}
			}
		});
		add(refreshWorkspace);

		JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
		exportWorkspace.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				GuiController.getInstance().exportWorkspace();
			}
		});
		add(exportWorkspace);

		JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager
				.getText("SWITCH_WOKSPACE_COMMAND"));
		switchWorkspace.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});
		add(switchWorkspace);

		if (aspFile.isEnabled()) {
			addSeparator();

			final JMenu itemNatures = new JMenu("Natures");

			// Only natures the file does not already have are offered. Note that removeAll
			// modifies the list returned by getAllNatures.
			List<GuiUtil.ProgramNature> natures = GuiUtil.getAllNatures();
			natures.removeAll(GuiUtil.getNatures(aspFile));
			for (final GuiUtil.ProgramNature nature : natures) {
				JMenuItem itemNature = new JMenuItem("Add "
						+ toStringNature(nature) + " nature");
				itemNatures.add(itemNature);
			}

			JMenuItem itemProperties = new JMenuItem("Properties");
			itemProperties.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					final OpenChoice openChoice = aspFile
							.getOpenChoicePreference();

					// The dialog starts from the file's current open choice, which may be null.
					// The old choice is kept in openChoice so it can be compared with the new one
					// on OK.
					final PropertiesFileDialog waitDialog = new PropertiesFileDialog(
							"File Properties", GuiAbstractManager
									.getText("FILE_PROPERTIES_INFO"),
							openChoice, true);

					waitDialog
							.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
					waitDialog.getButOk().addActionListener(
							new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									final OpenChoice choice = waitDialog
											.getChoice();

									// Nothing is decided unless the choice actually differs. An
									// unchanged choice just closes the dialog in the else branch.
									if (!choice.equals(openChoice)) {
										// Check if the features in exclusion
										// need a save or a refresh
										boolean needSaving = false;
										boolean needWorkspaceRefresh = false;
										// Check if it must be asked to save the
										// file
										boolean canAsk = false;
										boolean canConclude = true;

										// A feature counts when its exclusion state flips between
										// the old and new choice. Example: old excludes {A}, new
										// excludes {B}. A and B both flip and count; a feature C
										// excluded by neither does not. Without a previous choice,
										// a feature counts only if the new choice excludes it.
										for (String featureNeedingSaving : Features
												.getFeaturesNeedingSaving()) {
											if (openChoice == null) {
												// Without a previous choice
												// every excluded feature counts
												if (choice
														.getExcludeFeatures()
														.contains(
																featureNeedingSaving)) {
													needSaving = true;
												}
											} else if (((openChoice
													.getExcludeFeatures()
													.contains(
															featureNeedingSaving) 
																	&& !choice
																			.getExcludeFeatures()
																			.contains(
																					featureNeedingSaving)) || (!openChoice
													.getExcludeFeatures()
													.contains(
															featureNeedingSaving) && choice
													.getExcludeFeatures()
													.contains(
															featureNeedingSaving)))
													&& GuiAbstractManager
															.getGuiInvocator()
															.getViewFileMap()
															.containsKey(file)) {
												// A flipped saving feature forces a save only when
												// the file is open in an editor, which means it is
												// in the view file map.
												needSaving = true;
											}
										}

										for (String featureNeedingRefresh : Features
												.getFeaturesNeedingWorkspaceRefresh()) {
											if (openChoice == null) {
												// Without a previous choice
												// every excluded feature counts
												if (choice
														.getExcludeFeatures()
														.contains(
																featureNeedingRefresh)) {
													needWorkspaceRefresh = true;
												}
											} else if (((openChoice
													.getExcludeFeatures()
													.contains(
															featureNeedingRefresh) 
																	&& !choice
																			.getExcludeFeatures()
																			.contains(
																					featureNeedingRefresh)) || (!openChoice
													.getExcludeFeatures()
													.contains(
															featureNeedingRefresh) && choice
													.getExcludeFeatures()
													.contains(
															featureNeedingRefresh)))
													&& !GuiAbstractManager
															.getGuiInvocator()
															.getViewFileMap()
															.containsKey(file)) {
												// This is the reverse of the saving rule. A flipped
												// refresh feature forces a workspace refresh only
												// when the file is not open in an editor.
												needWorkspaceRefresh = true;
											}
										}

										if (needSaving) {
											JPanel window = (JPanel) GuiAbstractManager
													.getGuiInvocator()
													.getViewFileMap().get(file);

											// The user is asked only when the open editor reports
											// unsaved changes. If needSaving is set but the editor
											// is unmodified, the save below still runs without a
											// prompt.
											if (GuiAbstractManager
													.getGuiInvocator()
													.getViewGuiComponentMap()
													.get(window) instanceof GuiComponent
													&& ((GuiComponent) GuiAbstractManager
															.getGuiInvocator()
															.getViewGuiComponentMap()
															.get(window))
															.isModified()) {
												// Ask only when the open editor
												// has unsaved changes
												canAsk = true;
											}
										}

										if (needSaving && canAsk) {
											// Needs to save the file
											int reply = JOptionPane
													.showConfirmDialog(
															waitDialog,
															"The file must be saved to confirm the new properties. Do you want to save the file?",
															"Save File",
															JOptionPane.YES_NO_OPTION);

											if (reply != JOptionPane.YES_OPTION) {
												JOptionPane
														.showMessageDialog(
																waitDialog,
																"Properties not changed.",
																"Properties",
																JOptionPane.WARNING_MESSAGE);
												// Declining leaves the dialog open and stores
												// nothing, so the user can pick another choice or
												// cancel.
												canConclude = false;
											}
										}

										if (canConclude) {
											// Save preferences
											GuiAbstractManager
													.getGuiInvocator()
													.manageBigFileOpening(file,
															choice);

											if (needSaving) {
												try {
													GuiAbstractManager
															.getGuiInvocator()
															.save(file);
												} catch (Exception ex) {
													GuiAbstractManager
															.getInstance()
															.showGenericExceptionMessage(
																	"Could not save the file. Properties not changed.\n",
																	ex, false);
													canConclude = false;
												}
											}
										}

										if (canConclude) {
											if (needWorkspaceRefresh) {
												try {
													GuiController
															.getInstance()
															.refreshWorkspace();
												} catch (ProjectFileConfigurationException ex) {
													// Refresh failures are only printed. The DLV editor
													// is still updated afterwards.
													ex.printStackTrace();
												} catch (WorkspaceConfigurationFileException ex) {
													ex.printStackTrace();
												}

												((GuiInvocator) GuiAbstractManager
														.getGuiInvocator())
														.updateDLVEditor(
																aspFile, false);
											}

											// The dialog closes only on the paths where
											// canConclude stayed true.
											waitDialog.setVisible(false);
											waitDialog.dispose();
										}
									} else {
										waitDialog.setVisible(false);
										waitDialog.dispose();
									}
								}
							});
					waitDialog.setVisible(true);
				}
			});
			add(itemProperties);
		}
	}
}
