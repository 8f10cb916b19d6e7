package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.NewFeaturesDisablingManagement;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jdom.JDOMException;

/**
 * Right-click menu for the workspace tree. One constructor builds the full menu for a TYP file
 * node, the other builds the short Execute/Reset menu for test nodes. Each item's action reads its
 * context (file, selection, plugin) when clicked, from values captured at build time.
 */
public class TreePopupMenu extends JPopupMenu {

	/**
	 * Adds sections top to bottom: open and open-with (only for an enabled file), rewrite, new,
	 * import-as, import/export, enable/disable with rename and delete, run, then workspace
	 * actions. Most items touching the file's content are disabled while its state is
	 * FILE_MISSING.
	 */
	public TreePopupMenu(TYPFile typFile, List<Object> selectedObjects) {
		File file = new File(typFile.getAbsolutePath());
		
		// A disabled file gets no open entries at all. The rest of the menu is built whatever the
		// enabled flag.
		if(typFile.isEnabled()) {	

			JMenuItem open = new JMenuItem(GuiAbstractManager.getText("OPEN_COMMAND"));
			open.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GuiController.getInstance().openTYPTextFile(typFile, -1);
				}
			});
			open.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
			this.add(open);
			JMenu openWithMenu = new JMenu(
					GuiAbstractManager.getText("OPEN_WITH_COMMAND"));

			JMenu openWithTYPMenu = new JMenu(
					GuiAbstractManager.getText("OPEN_WITH_TYP_COMMAND"));
			JMenuItem openTextual = new JMenuItem(
					GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
			openTextual.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GuiController.getInstance().openTYPTextFile(typFile, -1);
				}
			});
			openTextual.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
			openWithTYPMenu.add(openTextual);
			
			openWithTYPMenu.addSeparator();
			JMenuItem openVisual = new JMenuItem(
					GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
			openVisual.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GuiController.getInstance().openTYPVisual(typFile, -1);
				}
			});
			openVisual.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
			openWithTYPMenu.add(openVisual);
			openWithMenu.add(openWithTYPMenu);

			// Shared by every type-specific block below and by the plugin loop. Exactly one
			// separator goes between the generic TYP entries and the first extra submenu,
			// whichever extensions or plugins match. If none match, no separator is added.
			boolean separatorAdded = false;

			if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
				if (!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}
				JMenu openWithDLVMenu = new JMenu(
						GuiAbstractManager.getText("OPEN_WITH_DLV_COMMAND"));

				JMenuItem openDLVTextual = new JMenuItem(
						GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openDLVTextual.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The type change must run before the lookup. The lookup by the same URI
						// is cast to DLVFile, so it depends on the project already holding the
						// converted entry.
						try {
							GuiController.getInstance()
									.changeFileTypeInDLVFile(typFile);
							DLVFile dlvFile = (DLVFile) typFile
									.getProject().getDLVFileByURI(
											typFile.getURI());
							GuiController.getInstance().openDLVTextFile(dlvFile,
									-1, true);
						}
						catch (Exception e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on opening the editor.",
											e1, false);
						}
					}
				});
				openDLVTextual.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
				openWithDLVMenu.add(openDLVTextual);
				openWithDLVMenu.addSeparator();

				JMenuItem openDLVVisual = new JMenuItem(
						GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
				openDLVVisual.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							GuiController.getInstance()
									.changeFileTypeInDLVFile(typFile);
							DLVFile dlvFile = (DLVFile) typFile
									.getProject().getDLVFileByURI(
											typFile.getURI());
							GuiController.getInstance().openFileInVisualProgramEditor(
									dlvFile, null, -1);
						}
						catch (Exception e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on opening the editor.",
											e1, false);
						}
					}
				});
				
				openDLVVisual.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
				openWithDLVMenu.add(openDLVVisual);
				
				// The second visual editor entry is built only when this feature flag is on.
				// Otherwise the DLV submenu ends with the classic visual editor.
				if(NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
					JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
					openVisualProgramEditor2.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								GuiController.getInstance()
								.changeFileTypeInDLVFile(typFile);
						DLVFile dlvFile = (DLVFile) typFile.getProject().getDLVFileByURI(typFile.getURI());
						GuiController.getInstance().openFileInVisualProgramEditor2(dlvFile, -1);
					}
					catch (Exception e1) {
						GuiAbstractManager
								.getInstance()
								.showGenericExceptionMessage(
										"Problem on opening the editor.",
										e1, false);
					}

						}
					});
					
					openVisualProgramEditor2.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
					openWithDLVMenu.add(openVisualProgramEditor2);
					
				}
				
				openWithMenu.add(openWithDLVMenu);

			}
			if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {
				if (!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}
				JMenu openWithASPCore2Menu = new JMenu(
						"ASP Core 2 Editor");

				JMenuItem openTextualEditor = new JMenuItem(
						GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTextualEditor.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// Same order as the DLV case: convert first, then look up by URI and
							// cast. The ASP Core 2 file is opened through the same openDLVTextFile
							// call.
							GuiController.getInstance()
									.changeFileTypeInAspCore2File(typFile);
							AspCore2File aspFile = (AspCore2File) typFile
									.getProject().getAspCore2FileByURI(
											typFile.getURI());
							GuiController.getInstance().openDLVTextFile(aspFile,
									-1, true);
						}
						catch (Exception e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on opening the editor.",
											e1, false);
						}
					}
				});
				
				openTextualEditor.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
				openWithASPCore2Menu.add(openTextualEditor);
				openWithMenu.add(openWithASPCore2Menu);
				
				// With the flag off, the ASP Core 2 submenu holds only the textual editor and has
				// no separator.
				if(NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2){
					openWithASPCore2Menu.addSeparator();
					JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
					openVisualProgramEditor2.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								GuiController.getInstance()
								.changeFileTypeInAspCore2File(typFile);
						AspCore2File aspFile = (AspCore2File) typFile.getProject().getAspCore2FileByURI(typFile.getURI());
						GuiController.getInstance().openFileInVisualProgramEditor2(aspFile, -1);
					}
					catch (Exception e1) {
						GuiAbstractManager
								.getInstance()
								.showGenericExceptionMessage(
										"Problem on opening the editor.",
										e1, false);
					}

						}
					});
					
					openVisualProgramEditor2.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
					openWithASPCore2Menu.add(openVisualProgramEditor2);
				}
			}

			if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
				if (!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}
				JMenu openWithTestMenu = new JMenu(
						GuiAbstractManager.getText("OPEN_WITH_TEST_COMMAND"));

				JMenuItem openTestTextual = new JMenuItem(
						GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				openTestTextual.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							GuiController.getInstance()
									.changeFileTypeInTestFile(typFile);
							TestFile testFile = (TestFile) typFile
									.getProject().getTestFileByURI(
											typFile.getURI());
							GuiController.getInstance().openTestTextFile(
									testFile, -1);
						}
						catch (Exception e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on opening the editor.",
											e1, false);
						}
					}
				});
				openTextual.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
				openWithTestMenu.add(openTestTextual);

				openWithMenu.add(openWithTestMenu);
			}

			// Only input plugins that accept this file are listed, and a plugin with no views gets
			// no submenu. Compare the "New" section, which lists every input plugin.
			for (final InputPlugin plugin : PluginManager.getInstance()
					.getInputPlugins(file)) {
				if (plugin.getViews().size() > 0) {
					JMenu pluginEditorMenu = new JMenu(PluginManager
							.getInstance().getPluginName(plugin));
					// Set after the first item is added. A separator then follows only that first
					// entry, and only when there are two or more views. Example: views [A
					// (default), B, C] give A, separator, B, C. A single view gives just A.
					boolean fatto = false;
					EditorView defaultView = plugin.getDefaultView();
					List<EditorView> views = plugin.getViews();
					List<EditorView> orderedViews = new ArrayList<EditorView>();
					// The default view comes first, followed by the remaining views
					if (defaultView != null) {
						orderedViews.add(defaultView);
						for (EditorView view : views) {
							// Views are matched to the default by editor name, not identity. Any
							// view sharing the default's name is left out, so it cannot appear
							// twice.
							if (!view.getEditorName().equals(
									defaultView.getEditorName()))
								orderedViews.add(view);
						}
					}
					else {
						orderedViews.addAll(plugin.getViews());
					}
					for (final EditorView view : orderedViews) {
						JMenuItem editorItem = new JMenuItem(view.getEditorName());
						editorItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								try {
									// Convert the file to this plugin's type first. The handler
									// looked up by URI next is expected to be that converted
									// entry.
									GuiController.getInstance()
											.changeFileType(typFile, plugin);
									InputStorageHandler storageFile = typFile
											.getProject()
											.getInputStorageHandlerByURI(
													typFile.getURI());
									// The view and the handler are linked in both directions
									// before the editor opens.
									storageFile.setView(view);
									view.setInputStorageHandler(storageFile);
									GuiController.getInstance()
											.openInputHandlerFile(storageFile,
													-1, true);
								}
								catch (Exception e1) {
									GuiAbstractManager
											.getInstance()
											.showGenericExceptionMessage(
													"Problem on opening the editor.",
													e1, false);
								}
							}
						});
						pluginEditorMenu.add(editorItem);
						if (!fatto && orderedViews.size() > 1) {
							pluginEditorMenu.addSeparator();
							fatto = true;
						}
					}
					// Placed here so the plugin submenus get the single separator even when no
					// built-in type matched above.
					if (!separatorAdded) {
						openWithMenu.addSeparator();
						separatorAdded = true;
					}
					openWithMenu.add(pluginEditorMenu);
				}
			}

			// The whole submenu is disabled for a missing file, on top of the per-item flags set
			// above.
			openWithMenu.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
			this.add(openWithMenu);

			this.addSeparator();
		
		}

		JMenu rewriteMenu = new JMenu(GuiAbstractManager.getText("REWRITE_COMMAND"));
		JMenu rewriteAsMenu = new JMenu(GuiAbstractManager.getText("REWRITE_AS_COMMAND"));

		// Becomes true as soon as any rewriting plugin exists. With none, both rewrite menus and
		// their separator are left out. They are offered whether or not the file is enabled.
		boolean canShowRewrite = false;
		for (final RewritingPlugin plugin : PluginManager.getInstance()
				.getRewritingPlugins()) {		
			canShowRewrite = true;
			// A collector plugin gets its own submenu in both Rewrite and Rewrite As. Its items
			// are mirrored one to one, and a MenuItemSeparator becomes a separator in both
			// submenus.
			if (plugin instanceof RewritingPluginCollector) {
				JMenu menuRewriter = new JMenu(PluginManager.getInstance()
						.getPluginName(plugin));
				JMenu menuRewriterAs = new JMenu(PluginManager.getInstance()
						.getPluginName(plugin));
				for (final RewritingPluginItem item1 : ((RewritingPluginCollector) plugin)
						.getRewritingItems()) {	
					if (item1 instanceof MenuItemSeparator) {
						menuRewriter.addSeparator();
						menuRewriterAs.addSeparator();
					}
					else {
						JMenuItem itemRewriter = new JMenuItem(
								item1.getItemName());
						// The Rewrite and Rewrite As entries differ only in the last argument
						// passed to rewriteFile: true here, false in the Rewrite As copy below.
						// Keep their catch blocks in step.
						itemRewriter.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								RewritingPlugin innerPlugin = item1
										.getRewritingPlugin();
								// An item with no rewriting plugin does not call rewriteFile. It
								// runs its own callBack, then open editors are refreshed.
								if (innerPlugin != null) {
									try {
										// selectedObjects is passed along, so the rewrite covers
										// the tree selection captured when the menu was built, not
										// just this file.
										GuiAbstractManager.getGuiInvocator().rewriteFile(file,
												innerPlugin, selectedObjects, true);
									}
									catch (IOException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the rewriting process.",
														e1, false);
									}
									catch (ProjectFileConfigurationException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														e1, false);
									}
									catch (JDOMException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the project configuration.",
														e1, false);
										e1.printStackTrace();
									}
									catch (StorageFilesNotFoundException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														e1, false);
										e1.printStackTrace();
									}
									catch (RemovalDLVFileException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														e1, false);
										e1.printStackTrace();
									}
									catch (RenameFileException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														null, false);
										e1.printStackTrace();
									}
									catch (PluginException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem rewriting process.",
														e1, false);
									}
								}
								else {
									item1.callBack();
									// Refresh and Update Editors
									GuiAbstractManager.getInstance()
											.updateEditors();
								}
							}
						});
						menuRewriter.add(itemRewriter);

						JMenuItem itemRewriterAs = new JMenuItem(item1
								.getItemName());
						itemRewriterAs.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								RewritingPlugin innerPlugin = item1
										.getRewritingPlugin();
								if (innerPlugin != null) {
									try {
										GuiAbstractManager.getGuiInvocator().rewriteFile(file,
												innerPlugin, selectedObjects, false);
									}
									catch (IOException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the rewriting process.",
														e1, false);
									}
									catch (ProjectFileConfigurationException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														e1, false);
									}
									catch (JDOMException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the project configuration.",
														e1, false);
										e1.printStackTrace();
									}
									catch (StorageFilesNotFoundException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														e1, false);
										e1.printStackTrace();
									}
									catch (RemovalDLVFileException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														e1, false);
										e1.printStackTrace();
									}
									catch (RenameFileException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem on the creating the rewritten file.",
														null, false);
										e1.printStackTrace();
									}
									catch (PluginException e1) {
										GuiAbstractManager
												.getInstance()
												.showGenericExceptionMessage(
														"Problem rewriting process.",
														e1, false);
									}
								}
								else {
									item1.callBack();
									// Refresh and Update Editors
									GuiAbstractManager.getInstance()
											.updateEditors();
								}
							}
						});
						menuRewriterAs.add(itemRewriterAs);

					}
				}
				rewriteMenu.add(menuRewriter);
				rewriteAsMenu.add(menuRewriterAs);
			}
			else {
				// A plain plugin is a single item, added to both menus, with the same true/false
				// distinction as the collector items.
				JMenuItem itemRewriter = new JMenuItem(PluginManager
						.getInstance().getPluginName(plugin));
				itemRewriter.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							GuiAbstractManager.getGuiInvocator().rewriteFile(file,
									plugin, selectedObjects, true);
						}
						catch (IOException e1) {
							GuiAbstractManager.getInstance()
									.showGenericExceptionMessage(
											"Problem on the rewriting process.",
											e1, false);
						}
						catch (ProjectFileConfigurationException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											e1, false);
						}
						catch (JDOMException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the project configuration.",
											e1, false);
							e1.printStackTrace();
						}
						catch (StorageFilesNotFoundException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											e1, false);
							e1.printStackTrace();
						}
						catch (RemovalDLVFileException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											e1, false);
							e1.printStackTrace();
						}
						catch (RenameFileException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											e1, false);
							e1.printStackTrace();
						}
						catch (PluginException e1) {
							GuiAbstractManager.getInstance()
									.showGenericExceptionMessage(
											"Problem rewriting process.", e1,
											false);
						}
					}
				});
				rewriteMenu.add(itemRewriter);

				JMenuItem itemRewriterAs = new JMenuItem(PluginManager
						.getInstance().getPluginName(plugin));
				itemRewriterAs.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							GuiAbstractManager.getGuiInvocator().rewriteFile(file,
									plugin, selectedObjects, false);
						}
						catch (IOException e1) {
							GuiAbstractManager.getInstance()
									.showGenericExceptionMessage(
											"Problem on the rewriting process.",
											e1, false);
						}
						catch (ProjectFileConfigurationException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											e1, false);
						}
						catch (JDOMException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the project configuration.",
											e1, false);
							e1.printStackTrace();
						}
						catch (StorageFilesNotFoundException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											e1, false);
							e1.printStackTrace();
						}
						catch (RemovalDLVFileException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											e1, false);
							e1.printStackTrace();
						}
						catch (RenameFileException e1) {
							GuiAbstractManager
									.getInstance()
									.showGenericExceptionMessage(
											"Problem on the creating the rewritten file.",
											null, false);
							e1.printStackTrace();
						}
						catch (PluginException e1) {
							GuiAbstractManager.getInstance()
									.showGenericExceptionMessage(
											"Problem rewriting process.", e1,
											false);
						}
					}
				});
				rewriteAsMenu.add(itemRewriterAs);
			}
		}

		// The rewrite menus are fully built even for a missing file; here they are only disabled.
		rewriteMenu.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
		rewriteAsMenu.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
		if (canShowRewrite) {
			this.add(rewriteMenu);
			this.add(rewriteAsMenu);
			this.addSeparator();
		}

		JMenuItem newDLVFileItem = new JMenuItem(
				GuiAbstractManager.getText("NEW_REPOSITORY_COMMAMD"));
		newDLVFileItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Every "new" dialog in this section targets the folder that contains the TYP
				// file, resolved from its absolute path when clicked.
				new NewDLVFileDialog(new File(typFile.getAbsolutePath()).getParentFile());
			}
		});
		JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
		
		newDLVFileEx.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// A fresh list per click, so each dialog receives only this one preselected
				// program nature.
				List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
				new NewDLVFileDialog(new File(typFile.getAbsolutePath()).getParentFile(), natures);
			}
		});
		
		JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");
		
		newDLVFileArith.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
				new NewDLVFileDialog(new File(typFile.getAbsolutePath()).getParentFile(), natures);
			}
		});
		
		
		JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
		newAspCore2File.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				new NewAspCore2FileDialog(new File(typFile.getAbsolutePath()).getParentFile());
			}
		});
		
		
		JMenuItem newTypFileItem = new JMenuItem(
				GuiAbstractManager.getText("NEW_TYPFILE_COMMAND"));
		newTypFileItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new NewTypFileDialog(new File(typFile.getAbsolutePath()).getParentFile());
			}
		});

		// The test file item comes ready-made from TestSuitesMenus, bound to the master frame and
		// this file's project.
		TestSuitesMenus menusManager = new TestSuitesMenus();
		JMenuItem newTestFileItem = menusManager
				.getMenuItemTestFileCreation(GuiAbstractManager
						.getInstance().getMasterFrame(),
						typFile.getProject());

		JMenuItem newProjectItem = new JMenuItem(
				GuiAbstractManager.getText("NEW_PROJECT_COMMAMD"));
		newProjectItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new NewProjectDialog();
			}
		});

		JMenuItem newFolderItem = new JMenuItem(
				GuiAbstractManager.getText("NEW_FOLDER_COMMAND"));
		newFolderItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new NewFolderDialog(new File(typFile.getAbsolutePath()).getParentFile());
			}
		});

		JMenu newFileMenu = new JMenu(
				GuiAbstractManager.getText("NEW_FILE_COMMAND"));
		JMenuItem newSimpleFileItem = new JMenuItem(
				GuiAbstractManager.getText("NEW_SIMPLE_FILE_COMMAND"));
		newSimpleFileItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new NewFileDialog(new File(typFile.getAbsolutePath()).getParentFile());
			}
		});

		newFileMenu.add(newDLVFileItem);
		newFileMenu.add(newDLVFileEx);
		newFileMenu.add(newDLVFileArith);
		newFileMenu.add(newAspCore2File);
		newFileMenu.add(newTypFileItem);
		newFileMenu.add(newTestFileItem);
		List<InputPlugin> inputPlugins = PluginManager.getInstance()
				.getInputPlugins();
		// One "<plugin> File" item for every input plugin, whatever this file's extension is.
		for (final InputPlugin plugin : inputPlugins) {
			JMenuItem newFileItem = new JMenuItem(PluginManager.getInstance()
					.getPluginName(plugin)
					+ " File");
			newFileItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new NewPluginFileDialog(new File(typFile.getAbsolutePath()).getParentFile(), plugin);
				}
			});
			newFileMenu.add(newFileItem);
		}
		// The generic simple file entry always comes last, after a separator.
		newFileMenu.addSeparator();
		newFileMenu.add(newSimpleFileItem);

		JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_COMMAND"));
		newMenu.add(newFileMenu);
		newMenu.add(newProjectItem);
		List<ProjectPlugin> projectPlugins = PluginManager.getInstance()
				.getProjectPlugins();
		for (final ProjectPlugin plugin : projectPlugins) {
			JMenuItem newPluginProjectItem = new JMenuItem(PluginManager
					.getInstance().getPluginName(plugin)
					+ " Project");
			newPluginProjectItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new NewPluginProjectDialog(plugin);
				}
			});
			newMenu.add(newPluginProjectItem);
		}

		newMenu.add(newFolderItem);
		this.add(newMenu);
		this.addSeparator();
		
		// Set by any matching extension or accepting plugin. When nothing applies, the Import As
		// menu and its separator are left out.
		boolean isSomeFileType = false;

		JMenu importAsMenu = new JMenu(
				GuiAbstractManager.getText("IMPORT_AS_COMMAND"));

		if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
			JMenuItem importAsDlvFile = new JMenuItem(
					GuiAbstractManager.getText("NEW_DLV_FILE_COMMAND"));
			importAsDlvFile.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					try {
						GuiController.getInstance().changeFileTypeInDLVFile(
								typFile);
					}
					catch (Exception e1) {
						GuiAbstractManager.getInstance()
								.showGenericExceptionMessage(
										"Problem on changing the file type.",
										e1, false);
						e1.printStackTrace();
					}

				}
			});
			importAsMenu.add(importAsDlvFile);
			isSomeFileType = true;
		}
		if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {
			JMenuItem importAsAspCore2File = new JMenuItem(
					"ASP Core 2 File");
			importAsAspCore2File.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					try {
						GuiController.getInstance()
								.changeFileTypeInAspCore2File(typFile);
					}
					catch (Exception e1) {
						GuiAbstractManager
								.getInstance()
								.showGenericExceptionMessage(
										"Problem on changing the file type.",
										e1, false);
						e1.printStackTrace();
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(importAsAspCore2File);
		}

		// Unlike the other conversions, this one reports through plain dialogs. A project
		// configuration error and a missing file get their own titles.
		if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
			JMenuItem importAsTestFile = new JMenuItem(
					GuiAbstractManager.getText("NEW_TEST_FILE_COMMAND"));
			importAsTestFile.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance()
								.changeFileTypeInTYPFile(typFile);
					}
					catch (ProjectFileConfigurationException e1) {
						JOptionPane
								.showMessageDialog(
										GuiAbstractManager
												.getInstance().getMasterFrame(),
										"The configuration file of the Project is corrupted. \n"
												+ e1.getMessage(),
										"Configuration File Error",
										JOptionPane.ERROR_MESSAGE);
					}
					catch (FileNotFoundException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager
								.getInstance().getMasterFrame(),
								e1.getMessage(), "Import File Error",
								JOptionPane.ERROR_MESSAGE);
					}
					catch (Exception e1) {
						// DLVInvocationException and TestSuiteException are dropped with no dialog
						// and no stack trace. Any other exception is shown with its message.
						if (!(e1 instanceof DLVInvocationException)
								&& !(e1 instanceof TestSuiteException)) {
							JOptionPane
									.showMessageDialog(GuiAbstractManager
											.getInstance().getMasterFrame(),
											e1.getMessage(),
											"Import File Error",
											JOptionPane.ERROR_MESSAGE);
							e1.printStackTrace();
						}
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(importAsTestFile);
		}

		// Offers conversion to every input plugin that accepts this file, one item each.
		for (final InputPlugin plugin : PluginManager.getInstance()
				.getInputPlugins(file)) {
			JMenuItem pluginItem = new JMenuItem(PluginManager.getInstance()
					.getPluginName(plugin));
			pluginItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance()
								.changeFileType(typFile, plugin);
					}
					catch (Exception e1) {
						GuiAbstractManager
								.getInstance()
								.showGenericExceptionMessage(
										"Problem on changing the file type.",
										e1, false);
					}
				}
			});
			isSomeFileType = true;
			importAsMenu.add(pluginItem);
		}
		if (isSomeFileType) {
			this.add(importAsMenu);
			this.addSeparator();
		}

		JMenuItem importRepositoryItem = new JMenuItem(
				GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
		importRepositoryItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This dialog starts at the project root, not at the file's folder as the "new"
				// dialogs do.
				new ImportFileDialog(new File(typFile.getProject().getAbsolutePath()));
			}
		});
		this.add(importRepositoryItem);

		JMenuItem importProjectItem = new JMenuItem(
				GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ImportProjectDialog();
			}
		});
		this.add(importProjectItem);

		JMenuItem exportInFile = new JMenuItem(GuiAbstractManager.getText("EXPORT_IN_EXTERNAL_FILE_COMMAND"));
		exportInFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().exportFile(new File(typFile.getAbsolutePath()));
			}
		});
		exportInFile.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
		this.add(exportInFile);
		
		this.addSeparator();
		// An enabled file offers the Disable command and a disabled one offers Enable, so exactly
		// one of the two appears.
		if(typFile.isEnabled()) {

			JMenuItem enableMI = new JMenuItem(
					GuiAbstractManager.getText("DISABLE_COMMAND"));
			enableMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().disableTYPFile(typFile);
					}
					catch (ProjectFileConfigurationException e1) {
						e1.printStackTrace();
					}
				}
			});
			enableMI.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
			this.add(enableMI);
		
		} 
		else {

			JMenuItem disableMI = new JMenuItem(
					GuiAbstractManager.getText("ENABLE_COMMAND"));
			disableMI.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().enableTYPFile(typFile);
					}
					catch (ProjectFileConfigurationException e1) {
						e1.printStackTrace();
					}
				}
			});
			disableMI.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
			this.add(disableMI);
		}

		JMenuItem renameRepository = new JMenuItem(
				GuiAbstractManager.getText("RENAME_COMMAND"));
		renameRepository.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance();
				GuiAbstractManager.getGuiInvocator().renameStorageSupport(typFile);
			}
		});
		renameRepository.setEnabled(typFile.getState() != StorageSupport.State.FILE_MISSING);
		this.add(renameRepository);

		JMenuItem deleteRepository = new JMenuItem(
				GuiAbstractManager.getText("DELETE_COMMAND"));
		// Delete is never disabled here, even for a missing file.
		deleteRepository.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// With a tree selection, every selected object is deleted, one call each. With an
				// empty selection, the dialog for this file alone is opened.
				if (!selectedObjects.isEmpty()) {
					for (Object obj : selectedObjects) {
						GuiUtil.deleteWorkspaceObject(obj);
					}
				}
				else {
					new DeleteTypFileDialog(typFile);
				}

			}
		});
		this.add(deleteRepository);

		this.addSeparator();

		JMenu menuRun = new JMenu(GuiAbstractManager.getText("RUN_COMMAND"));
		JMenuItem runQuickly = new JMenuItem(GuiAbstractManager.getText("RUN_QUICKLY_COMMAND"));
		runQuickly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The quick actions run on the project and the captured selection, not on this
				// file alone. The invocator is cast to GuiInvocator because these methods are
				// called on that type.
				ProjectInterface project = typFile.getProject();
				try {
					GuiAbstractManager.getInstance();
					((GuiInvocator) GuiAbstractManager.getGuiInvocator())
							.executeQuickly(project, selectedObjects);
				}
				catch (MissingValuesOnRunConfigurationException e1) {
					GuiAbstractManager.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution.", e1, false);
					e1.printStackTrace();
				}
				catch (WrongSystemException e1) {
					GuiAbstractManager.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution.", e1, false);
					e1.printStackTrace();
				}
				catch (IOException e1) {
					GuiAbstractManager.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution.", e1, false);
					e1.printStackTrace();
				}
				catch (MissingSystemException e1) {
					GuiAbstractManager.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution.", e1, false);
					e1.printStackTrace();
				} catch (Exception e1) {
					GuiAbstractManager.getInstance()
							.showGenericExceptionMessage(
									"Problem with the execution.", e1, false);
					e1.printStackTrace();
				}
			}
		});
		menuRun.add(runQuickly);
		
		JMenuItem queryQuickly = new JMenuItem(
				GuiAbstractManager.getText("QUERY_QUICKLY_COMMAND"));
		queryQuickly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ProjectInterface project = typFile.getProject();
				GuiAbstractManager.getInstance();
				((GuiInvocator) GuiAbstractManager.getGuiInvocator())
						.queryQuickly(project, selectedObjects);
			}
		});
		menuRun.add(queryQuickly);

		JMenuItem debugQuickly = new JMenuItem(GuiAbstractManager.getText("DEBUG_QUICKLY_COMMAND"));
		debugQuickly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ProjectInterface project = typFile.getProject();
				GuiAbstractManager.getInstance();
				((GuiInvocator) GuiAbstractManager.getGuiInvocator())
						.debugQuickly(project, selectedObjects);
			}
		});
		menuRun.add(debugQuickly);

		showArvisItem(menuRun, selectedObjects);

		// The separator keeps the quick actions apart from run configuration creation.
		menuRun.addSeparator();
		JMenuItem createRunConfiguration = new JMenuItem(
				GuiAbstractManager.getText("CREATE_RUN_CONFIGURATION_QUICKLY_COMMAND"));
		createRunConfiguration.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ProjectInterface project = typFile.getProject();
				GuiAbstractManager.getInstance();
				((GuiInvocator) GuiAbstractManager.getGuiInvocator())
						.createRunConfigurationQuickly(project, selectedObjects);
			}
		});
		menuRun.add(createRunConfiguration);
		this.add(menuRun);

		this.addSeparator();

		JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager.getText("REFRESH_COMMAND"));
		refreshWorkspace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Errors in the project and workspace configuration files get separate
					// messages. Both also print a stack trace.
					GuiController.getInstance().refreshWorkspace();
				}
				catch (ProjectFileConfigurationException e1) {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
									"The configuration file of the Project is corrupted", "Configuration File Error", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
				catch (WorkspaceConfigurationFileException e1) {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
									"The configuration file of the Workspace is corrupted", "Configuration File Error",JOptionPane.ERROR_MESSAGE);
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
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});
		this.add(switchWorkspace);

	}
	

	/**
	 * Menu for test nodes. Both actions call collectTests when clicked, using the selection
	 * captured here, so the set of tests is recomputed on every click.
	 */
	public TreePopupMenu(TestCase testCase, TestFile testFile, List selectedTreePathObjects){

		JMenuItem executeTest = new JMenuItem(GuiAbstractManager.getText("EXECUTE_TEST_COMMAND"));
		executeTest.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {

				List<TestSuiteStorageSupport> testSuites = new ArrayList<TestSuiteStorageSupport>();
				List<TestFile> testFiles = new ArrayList<TestFile>();
				List<HashMap<TestFile, List<TestCase>>> testCases = new ArrayList<HashMap<TestFile, List<TestCase>>>();

				for(Object test : collectTests(testFile.getProject(), testCase, testFile, selectedTreePathObjects)) {

					// collectTests yields suites, whole test files, or maps from a test file to
					// some of its cases. Each kind goes to its own list, and any other object is
					// ignored.
					if(test instanceof TestSuiteStorageSupport)
						testSuites.add((TestSuiteStorageSupport) test);
					else if(test instanceof TestFile)
						testFiles.add((TestFile) test);
					else if(test instanceof HashMap<?, ?>)
						testCases.add((HashMap<TestFile, List<TestCase>>) test);

				}

				// The three lists go to a single executeTests call, so suites, files and single
				// cases run in one invocation.
				GuiAbstractManager.getInstance();
				((GuiInvocator) GuiAbstractManager.getGuiInvocator()).executeTests(testSuites, testFiles, testCases);

			}

		});
		add(executeTest);

		JMenuItem resetTest = new JMenuItem("Reset Test");
		resetTest.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {

				// Reset handles whole test files and per-file case lists. Suite objects fall
				// through both branches and are not reset here.
				for(Object test : collectTests(testFile.getProject(), testCase, testFile, selectedTreePathObjects)) {

					if(test instanceof TestFile)
						TestingUtils.resetTestFile((TestFile)test);
					else if(test instanceof HashMap<?,?>) {
						HashMap<TestFile, List<TestCase>> testCases = (HashMap<TestFile, List<TestCase>>)test;
						// This loop variable shadows the testFile parameter. Inside the loop it is
						// each key of the map, not the node the menu was opened on.
						for(TestFile testFile : testCases.keySet())
							TestingUtils.resetTestCases(testFile, testCases.get(testFile));
					}

				}
			}

		});
		add(resetTest);


	}


}
