package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.GuiUtil.ProgramNature;
import it.cynotro.mat.aspide.closed.NewFeaturesDisablingManagement;
import it.cynotro.mat.aspide.closed.gui.testing.NewTestCaseDialog;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport.State;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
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
import java.awt.EventQueue;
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
 * Context menu for a test file in the workspace tree. The entries depend on whether the file is
 * enabled, whether it is missing on disk, its extension, and which plugins are registered.
 */
public class TreePopupMenu extends JPopupMenu {
    public TreePopupMenu(final TestFile testFile, final List<Object> selectedObjects) {
		// Run, Reset, Open, Open With and Rewrite are offered only for enabled test files. The
		// New, Import, Export, Enable/Disable, Rename, Delete, Refresh and workspace entries below
		// are built for every test file.
		if(testFile.isEnabled()) {
			//TEST FILE
			
			//RUN TEST
			
			JMenuItem executeTest = new JMenuItem(GuiAbstractManager.getText("EXECUTE_TEST_COMMAND"));
			
			executeTest.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// Selected tests are sorted by runtime type into suites, whole files and
					// per-file test case maps. Objects of any other type are ignored.
					List<TestSuiteStorageSupport> testSuites = new ArrayList<TestSuiteStorageSupport>();
					List<TestFile> testFiles = new ArrayList<TestFile>();
					List<HashMap<TestFile,List<TestCase>>> testCases = new ArrayList<HashMap<TestFile,List<TestCase>>>();
					
					//test selection
					for(Object test: collectTests(testFile.getProject(),testFile,null,selectedObjects)) {
						if(test instanceof TestSuiteStorageSupport) {
							testSuites.add((TestSuiteStorageSupport) test);
							continue;
						}
						if(test instanceof TestFile) {
							testFiles.add((TestFile) test);
							continue;
						}
						if(test instanceof HashMap) {
							testCases.add((HashMap<TestFile, List<TestCase>>) test);
							continue;
						}
					}
					
					GuiAbstractManager.getInstance();
					((GuiInvocator) GuiAbstractManager.getGuiInvocator()).executeTests(testSuites,testFiles,testCases);
				}
			});
			// Actions that need the file's contents are disabled when its state is FILE_MISSING.
			// The same check is repeated on each such item below.
			executeTest.setEnabled(testFile.getState() != State.FILE_MISSING);
			
			add(executeTest);
		
				JMenuItem resetTest = new JMenuItem("Reset Test");
				
				resetTest.addActionListener(new ActionListener() {				
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// Only TestFile entries and per-file test case maps are reset. Test suites
						// that collectTests returns are skipped here, although Execute Test runs
						// them.
						for(Object test: collectTests(testFile.getProject(),testFile,null,selectedObjects)) {
							if(test instanceof TestFile) {
								TestingUtils.resetTestFile((TestFile) test);
								continue;
							}
							if(test instanceof HashMap) {
								HashMap<TestFile, List<TestCase>> testCases = (HashMap<TestFile, List<TestCase>>) test;
								// Inside this loop testFile names the map key, which shadows the
								// menu's own testFile, so each reset targets the file that owns
								// those test cases.
								for(TestFile testFile : testCases.keySet())
									TestingUtils.resetTestCases(testFile ,testCases.get(testFile));
								continue;
							}
						}
					}
				});
				
				resetTest.setEnabled(testFile.getState() != State.FILE_MISSING);
				
		        add(resetTest);
			addSeparator();
			
		    // This path-based File is used for the extension checks and plugin lookups. The
		    // rewrite handlers also capture it.
		    File file = new File(testFile.getAbsolutePath());
		    
		    //OPEN
		    
	    	JMenuItem open = new JMenuItem(GuiAbstractManager.getText("OPEN_COMMAND"));
                			
			open.addActionListener(new ActionListener() {						
				@Override
				public void actionPerformed(ActionEvent e) {
					GuiController.getInstance().openTestTextFile(testFile,-1);
				}
			});
            
			open.setEnabled(testFile.getState() != State.FILE_MISSING);
			
			add(open);
			
			//OPEN AS
	    	JMenu openWithTestMenu =  new JMenu(GuiAbstractManager.getText("OPEN_WITH_TEST_COMMAND"));

	    	JMenu openWithMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_COMMAND"));
            
	    	//	Textual Editor
	    	
	    	JMenuItem openTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
			
			openTextual.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					GuiController.getInstance().openTestTextFile(testFile,-1);
				}
			});
			
			openTextual.setEnabled(testFile.getState() != State.FILE_MISSING);
			
			openWithTestMenu.add(openTextual);
			

			openWithMenu.add(openWithTestMenu);
			
			// This flag keeps at most one separator between the generic test editor submenu and
			// the type-specific submenus. It is set by whichever of the DLV, ASP Core 2, TYP or
			// plugin blocks adds an entry first.
			boolean separatorAdded = false;
			
			
			if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
				
				openWithMenu.addSeparator();
				separatorAdded = true;

				JMenu openWithDLVMenu =  new JMenu(GuiAbstractManager.getText("OPEN_WITH_DLV_COMMAND"));
	    		
				
				//	Textual Editor
		    	
		    	JMenuItem openDLVTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				
				openDLVTextual.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// The file is first converted to a DLV file, then looked up again by
							// the same URI. The lookup relies on the conversion having registered
							// it as a DLVFile, so these two steps must stay in this order.
							GuiController.getInstance().changeFileTypeInDLVFile(testFile);
							DLVFile dlvFile = testFile.getProject().getDLVFileByURI(testFile.getURI());
							GuiController.getInstance().openDLVTextFile(dlvFile,-1,true);
						}
						catch(Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.",e1,false);
						}
					}
				});
				
				openDLVTextual.setEnabled(testFile.getState() != State.FILE_MISSING);
				
				openWithDLVMenu.add(openDLVTextual);
				

				openWithDLVMenu.addSeparator();
				
				
				//	Visual Editor
		    	
		    	JMenuItem openDLVVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
				
		    	openDLVVisual.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							GuiController.getInstance().changeFileTypeInDLVFile(testFile);
							DLVFile dlvFile = testFile.getProject().getDLVFileByURI(testFile.getURI());
							GuiController.getInstance().openFileInVisualProgramEditor(dlvFile,null,-1);
						}
						catch(Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.",e1,false);
						}
					}
				});
				
		    	openDLVVisual.setEnabled(testFile.getState() != State.FILE_MISSING);
		    	
		    	openWithDLVMenu.add(openDLVVisual);
		    	
		    	//	Visual Editor 2
		    	
		    	if(NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
		    		
		    		JMenuItem openVisualProgramEditor22 = new JMenuItem("Visual Editor 2");
		    		
		    		openVisualProgramEditor22.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								GuiController.getInstance().changeFileTypeInDLVFile(testFile);
								DLVFile dlvFile = testFile.getProject().getDLVFileByURI(testFile.getURI());
								GuiController.getInstance().openFileInVisualProgramEditor2(dlvFile,-1);
								}
							catch(Exception e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.",e1,false);
							}
						}
					});

			openVisualProgramEditor22.setEnabled(testFile.getState() != State.FILE_MISSING);
		    	
		    	openWithDLVMenu.add(openVisualProgramEditor22);
		    		
		    	}
		    	
		    	openWithMenu.add(openWithDLVMenu);
			}
	    			

			if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {
			
			if(!separatorAdded) {
				openWithMenu.addSeparator();
				separatorAdded = true;
			}
			
			JMenu openWithASPCore2Menu =  new JMenu("ASP Core 2 Editor");
    		
			
			//	Textual Editor
	    	
			JMenuItem openTextualEditor = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
			
			openTextualEditor.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
					GuiController.getInstance().changeFileTypeInAspCore2File(testFile);
					AspCore2File aspFile = testFile.getProject().getAspCore2FileByURI(testFile.getURI());
					GuiController.getInstance().openDLVTextFile(aspFile,-1,true);
					}
					catch(Exception e1) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.",e1,false);
					}
				}
			});
			
			openTextualEditor.setEnabled(testFile.getState() != State.FILE_MISSING);
			
			openWithASPCore2Menu.add(openTextualEditor);
			
			openWithMenu.add(openWithASPCore2Menu);
				// The ASP Core 2 submenu is already attached to Open With. Items appended to it
				// afterwards still appear, because Swing menus are built lazily when shown.
				if(NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
				openWithASPCore2Menu.addSeparator();
				JMenuItem openVisualProgramEditor22 = new JMenuItem("Visual Editor 2");
				
				openVisualProgramEditor22.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().changeFileTypeInAspCore2File(testFile);
						AspCore2File aspFile = testFile.getProject().getAspCore2FileByURI(testFile.getURI());
						GuiController.getInstance().openFileInVisualProgramEditor2(aspFile,-1);
					}
					catch(Exception e1) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.",e1,false);
					}
					}
				});
				
				openVisualProgramEditor22.setEnabled(testFile.getState() != State.FILE_MISSING);
				
				
				openWithASPCore2Menu.add(openVisualProgramEditor22);
    		
				}
			
			}
			
			
			//TYP FILE
			
			if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
				
				if(!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
				}
				
				JMenu openWithTYPMenu =  new JMenu(GuiAbstractManager.getText("OPEN_WITH_TYP_COMMAND"));
	    		
				
				//	Textual Editor
		    	
		    	JMenuItem openTYPTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
				
				openTYPTextual.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
					}
				});
				
				openTYPTextual.setEnabled(testFile.getState() != State.FILE_MISSING);
				
				openWithTYPMenu.add(openTYPTextual);
				

				openWithTYPMenu.addSeparator();
				
				
				//	Visual Editor
		    	
		    	JMenuItem openTYPVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
				
		    	openTYPVisual.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							GuiController.getInstance().changeFileTypeInTYPFile(testFile);
							TYPFile typFile = testFile.getProject().getTYPFileByURI(testFile.getURI());
							GuiController.getInstance().openTYPVisual(typFile,-1);
						}
						catch(Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.",e1,false);
						}
					}
				});
				
		    	openTYPVisual.setEnabled(testFile.getState() != State.FILE_MISSING);
		    	
		    	openWithTYPMenu.add(openTYPVisual);
		    	
		    			    	
		    	openWithMenu.add(openWithTYPMenu);
			}			
			
			//PLUGIN
			
			List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins(file);

			// Plugins that accept this file but expose no views are left out of Open With
			// entirely.
			for(final InputPlugin plugin : inputPlugins) {
			
				if(plugin.getViews().size() > 0) {
			
					JMenu pluginEditorMenu = new JMenu(PluginManager.getInstance().getPluginName(plugin));	
					boolean fatto = false;
					
					EditorView defaultView = plugin.getDefaultView();
					List<EditorView> views = plugin.getViews();
					
					// The default view goes first, followed by the other views. Any view whose
					// editor name equals the default's name is dropped, so two views sharing that
					// name never both appear.
					List<EditorView> orderedViews = new ArrayList<EditorView>();
					if(defaultView != null) {
						orderedViews.add(defaultView);
						for(EditorView view : views)
							if(!view.getEditorName().equals(defaultView.getEditorName()))
								orderedViews.add(view);
				    } else {
						orderedViews.addAll(plugin.getViews());
				    }
					
					for (final EditorView view : orderedViews) {
						
						JMenuItem editorItem = new JMenuItem(view.getEditorName());
			
						editorItem.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									// The file type is changed to the plugin's type first, so that
									// the URI lookup returns its input storage handler. The chosen
									// view and the handler are then bound to each other before the
									// file opens.
									GuiController.getInstance().changeFileType(testFile,plugin);
									InputStorageHandler storageFile = testFile.getProject().getInputStorageHandlerByURI(testFile.getURI());
									storageFile.setView(view);
									view.setInputStorageHandler(storageFile);
									GuiController.getInstance().openInputHandlerFile(storageFile,-1,true);
								}
								catch(Exception e1) {
									GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on opening the editor.",e1,false);
								}
							}
						});
						
				
						
						pluginEditorMenu.add(editorItem);	
						
						// A single separator goes after the first entry, and only when there are
						// two or more views. For example, three views give: default, separator,
						// view, view.
						if(!fatto && orderedViews.size() > 1) {
							pluginEditorMenu.addSeparator();
							fatto = true;
						}
					}
					
					if(!separatorAdded) {
					openWithMenu.addSeparator();
					separatorAdded = true;
					}
				
					openWithMenu.add(pluginEditorMenu);				
				}
			}		
			
			openWithMenu.setEnabled(testFile.getState() != State.FILE_MISSING);
			
			add(openWithMenu);
			
			addSeparator();				

			//REWRITE AND REWRITE AS
			
		    JMenu rewriteMenu = new JMenu(GuiAbstractManager.getText("REWRITE_COMMAND"));

		    JMenu rewriteAsMenu = new JMenu(GuiAbstractManager.getText("REWRITE_AS_COMMAND"));

			
			List<RewritingPlugin> rewritingPlugins = PluginManager.getInstance().getRewritingPlugins();
			
			// The flag is set as soon as any rewriting plugin is registered. With no plugins,
			// neither Rewrite nor Rewrite As is added, and neither is the separator after them.
			boolean canShowRewrite = false;
			
			for(final RewritingPlugin plugin : rewritingPlugins) {
				
 				canShowRewrite = true;
 				
				// A collector gets its own submenu in both Rewrite and Rewrite As. Separator items
				// from the collector are mirrored in both submenus so the two stay aligned.
				if(plugin instanceof RewritingPluginCollector) {				
				    					
					JMenu menuRewriter = new JMenu(PluginManager.getInstance().getPluginName(plugin));
					JMenu menuRewriterAs = new JMenu(PluginManager.getInstance().getPluginName(plugin));
					
					for(final RewritingPluginItem rewritingItem : ((RewritingPluginCollector) plugin).getRewritingItems()) {
						if(rewritingItem instanceof MenuItemSeparator) {
							menuRewriter.addSeparator();
							menuRewriterAs.addSeparator();

						} else {
							JMenuItem itemRewriter = new JMenuItem(rewritingItem.getItemName());
							
							itemRewriter.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									RewritingPlugin innerPlugin = rewritingItem.getRewritingPlugin();
									// An item without its own rewriting plugin runs its callBack
									// instead. Open editors are then refreshed so they show any
									// change the callback made.
									if(innerPlugin != null) {
										try {
											// Rewrite passes true as the last argument and Rewrite
											// As passes false. That flag is the only difference
											// between the two handlers.
											GuiAbstractManager.getGuiInvocator().rewriteFile(file,innerPlugin,selectedObjects,true);
										}
										catch (IOException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.",e1,false);
										}
										catch (ProjectFileConfigurationException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
										}
										catch (JDOMException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.",e1,false);
											e1.printStackTrace();
										}
										catch (StorageFilesNotFoundException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
											e1.printStackTrace();

										}
										catch (RemovalDLVFileException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
											e1.printStackTrace();

										}
										catch (RenameFileException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",null,false);
											e1.printStackTrace();

										}
										catch (PluginException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.",e1,false);
										}
									}
									else {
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
									if(innerPlugin != null) {
										try {
											GuiAbstractManager.getGuiInvocator().rewriteFile(file,innerPlugin,selectedObjects,false);
										}
										catch (IOException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.",e1,false);
										}
										catch (ProjectFileConfigurationException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
										}
										catch (JDOMException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.",e1,false);
											e1.printStackTrace();
										}
										catch (StorageFilesNotFoundException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
											e1.printStackTrace();

										}
										catch (RemovalDLVFileException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
											e1.printStackTrace();

										}
										catch (RenameFileException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",null,false);
											e1.printStackTrace();

										}
										catch (PluginException e1) {
											GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.",e1,false);
										}
									}
									else {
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

					JMenuItem itemRewriter = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
					
					itemRewriter.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								GuiAbstractManager.getGuiInvocator().rewriteFile(file,plugin,selectedObjects,true);
							}
							catch (IOException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.",e1,false);
							}
							catch (ProjectFileConfigurationException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
							}
							catch (JDOMException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.",e1,false);
								e1.printStackTrace();
							}
							catch (StorageFilesNotFoundException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
								e1.printStackTrace();

							}
							catch (RemovalDLVFileException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
								e1.printStackTrace();

							}
							catch (RenameFileException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",null,false);
								e1.printStackTrace();

							}
							catch (PluginException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.",e1,false);
							}
						}				
					});
						
					rewriteMenu.add(itemRewriter);
					
					JMenuItem itemRewriterAs = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
					
					itemRewriterAs.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								GuiAbstractManager.getGuiInvocator().rewriteFile(file,plugin,selectedObjects,false);
							}
							catch (IOException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the rewriting process.",e1,false);
							}
							catch (ProjectFileConfigurationException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
							}
							catch (JDOMException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the project configuration.",e1,false);
								e1.printStackTrace();
							}
							catch (StorageFilesNotFoundException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
								e1.printStackTrace();

							}
							catch (RemovalDLVFileException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",e1,false);
								e1.printStackTrace();

							}
							catch (RenameFileException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on the creating the rewritten file.",null,false);
								e1.printStackTrace();

							}
							catch (PluginException e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem rewriting process.",e1,false);
							}
						}			
						
					});
					
					rewriteAsMenu.add(itemRewriterAs);
				}
			}
			
			rewriteMenu.setEnabled(testFile.getState() != State.FILE_MISSING);
			rewriteAsMenu.setEnabled(testFile.getState() != State.FILE_MISSING);

			if(canShowRewrite) {	
			    add(rewriteMenu);		
			    add(rewriteAsMenu);		
			    addSeparator();
			}
		
	    }
		
		//NEW SUB MENU
		
		//TEST CASE
		
		JMenuItem newTestCaseItem = new JMenuItem("Test Case");

		newTestCaseItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				try {
					new NewTestCaseDialog(testFile,true);
				}
				catch(Exception e1) {
					
				}
			}
			
		});
		
		//DLV FILE
		
		JMenuItem newDLVFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_REPOSITORY_COMMAMD"));
		
		newDLVFileItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// New files and folders are created in the test file's parent directory.
				new NewDLVFileDialog(new File(testFile.getAbsolutePath()).getParentFile());
			}
		});
		
		//DLV EX FILE
		
		JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");

		newDLVFileEx.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The natures list preselects the program nature for the new DLV file dialog.
				List<ProgramNature> natures = new ArrayList<ProgramNature>();
				natures.add(ProgramNature.EXISTENTIAL_TERMS);
				new NewDLVFileDialog(new File(testFile.getAbsolutePath()).getParentFile(),natures);
			}
		});
		
		//DLV ARITHMETIC FILE
		
		JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");

		newDLVFileArith.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				List<ProgramNature> natures = new ArrayList<ProgramNature>();
				natures.add(ProgramNature.ARITHMETIC_EXPRESSION);
				new NewDLVFileDialog(new File(testFile.getAbsolutePath()).getParentFile(),natures);
			}
		});
		
		//ASP CORE 2 FILE
	
		JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
	
		newAspCore2File.addActionListener(new ActionListener() {
		
			
			@Override
			public void actionPerformed(ActionEvent e) {
					new NewAspCore2FileDialog(new File(testFile.getAbsolutePath()).getParentFile());
			}
		});

		//TYP FILE
		
		JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_TYPFILE_COMMAND"));
		
		newTypFileItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewTypFileDialog(new File(testFile.getAbsolutePath()).getParentFile());
			}
		});
		
		//TEST SUITE
		
		
		TestSuitesMenus menusManager = new TestSuitesMenus();
		
		// The test file creation item comes from TestSuitesMenus and is bound to the master frame
		// and to this file's project.
		JMenuItem newTestFileItem = menusManager.getMenuItemTestFileCreation(
			GuiAbstractManager.getInstance().getMasterFrame(),
			testFile.getProject());
		
		//PROJECT
		
		JMenuItem newProjectItem = new JMenuItem(GuiAbstractManager.getText("NEW_PROJECT_COMMAMD"));

		newProjectItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewProjectDialog();
			}
		});
		
		//FOLDER
		
		JMenuItem newFolderItem = new JMenuItem(GuiAbstractManager.getText("NEW_FOLDER_COMMAND"));
		
		newFolderItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewFolderDialog(new File(testFile.getAbsolutePath()).getParentFile());
			}
		});
		
		//SUB NEW FILE MENU
		
		JMenu newFileMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_COMMAND"));

		JMenuItem newSimpleFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_SIMPLE_FILE_COMMAND"));
		
		newSimpleFileItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				new NewFileDialog(new File(testFile.getAbsolutePath()).getParentFile());
			}
		});
		
		newFileMenu.add(newDLVFileItem);
		
		newFileMenu.add(newDLVFileEx);
		
		newFileMenu.add(newDLVFileArith);
		
		newFileMenu.add(newAspCore2File);
		
		newFileMenu.add(newTypFileItem);

		newFileMenu.add(newTestFileItem);
		
		// Called without a file here, unlike the Open With and Import As lookups. It offers a New
		// entry for every input plugin.
		List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins();

		for(final InputPlugin plugin : inputPlugins) {

			final JMenuItem newFileItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin) +" File");
			
			newFileItem.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					new NewPluginFileDialog(new File(testFile.getAbsolutePath()).getParentFile(),plugin);
				}
			});
					
			newFileMenu.add(newFileItem);
		}

		// The separator keeps the plain file entry last, after the typed and plugin file entries.
		newFileMenu.addSeparator();
		
		newFileMenu.add(newSimpleFileItem);

		JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_COMMAND"));
		
		newMenu.add(newTestCaseItem);	
		
		newMenu.addSeparator();
		
		newMenu.add(newFileMenu);
		
		newMenu.add(newProjectItem);
		
		List<ProjectPlugin> projectPlugins = PluginManager.getInstance().getProjectPlugins();
		
		for(final ProjectPlugin plugin : projectPlugins) {
			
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

		add(newMenu);	
		
		addSeparator();
		
	    //IMPORT AS
	
			boolean isSomeFileType = false;
			// This is a separate variable: the earlier file is scoped to the enabled-file branch,
			// so Import As also works for disabled files.
			File file = new File(testFile.getAbsolutePath());
			
			JMenu importAsMenu =  new JMenu(GuiAbstractManager.getText("IMPORT_AS_COMMAND"));

			if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {

				JMenuItem importAsDlvFile = new JMenuItem(GuiAbstractManager.getText("NEW_DLV_FILE_COMMAND"));
				
				importAsDlvFile.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							GuiController.getInstance().changeFileTypeInDLVFile(testFile);
						}
						catch(Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.",e1,false);
						}
					
					}
				});
				
				importAsMenu.add(importAsDlvFile);
				
				isSomeFileType = true;
			
	    					}
			
			if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {

				JMenuItem importAsAspCore2File = new JMenuItem("ASP Core 2 File");
				
				importAsAspCore2File.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							GuiController.getInstance().changeFileTypeInAspCore2File(testFile);
						}
						catch(Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.",e1,false);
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
							GuiController.getInstance().changeFileTypeInTYPFile(testFile);
						}
						catch(Exception e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.",e1,false);
						}
					
					}
				});
				
				isSomeFileType = true;
				
				importAsMenu.add(importAsTypFile);
			
	    					}
			
	    	
			
			List<InputPlugin> plugins = PluginManager.getInstance().getInputPlugins(file);

			for(final InputPlugin plugin : plugins) {
	    		
		    	JMenuItem pluginItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
				
	    		pluginItem.addActionListener(new ActionListener() {
						
					@Override
					public void actionPerformed(ActionEvent e) {

						// This entry defers changeFileType to a later turn of the event queue,
						// after the current action event returns. The other Import As entries run
						// their conversion directly inside the handler.
						EventQueue.invokeLater(new Runnable() {
					    	@Override
					        public void run() {
					    	try {
								GuiController.getInstance().changeFileType(testFile,plugin);
							}
							catch(Exception e1) {
								GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on changing the file type.",e1,false);
							}
					    	}
						});
					}
            	});
	    		
	    		isSomeFileType = true;
	    		
	    		importAsMenu.add(pluginItem);
	    	}
	    	
			
			if(isSomeFileType) {
				add(importAsMenu);	
				addSeparator();
			}
	    	
	    	//IMPORT FILE
	    	
	    	JMenuItem importRepositoryItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
	    	
	    	importRepositoryItem.addActionListener(new ActionListener() {						
				@Override
				public void actionPerformed(ActionEvent e) {
					// Imports target the project's directory, not the test file's parent.
					new ImportFileDialog(new File(testFile.getProject().getAbsolutePath()));
				}
			});
	    	
	    	add(importRepositoryItem);
	    	
	    	//IMPORT PROJECT
	    	
	    	JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
	
	    	importProjectItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					new ImportProjectDialog();
				}
			});
	    	
	    	add(importProjectItem);
	    	
	    	//EXPORT
	    	
	    	JMenuItem exportInFile = new JMenuItem(GuiAbstractManager.getText("EXPORT_IN_EXTERNAL_FILE_COMMAND"));
	    	
	    	exportInFile.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					GuiAbstractManager.getInstance().exportFile(new File(testFile.getAbsolutePath()));					
				}
			});
	    	
	    	exportInFile.setEnabled(testFile.getState() != State.FILE_MISSING);
	    	
	    	add(exportInFile);
	    	addSeparator();

			//ENABLE AND DISABLE
			
			if(testFile.isEnabled()) {
			
				// The labels follow the action, not the variable names. enableMI carries the
				// Disable label and calls disableTestFile, and disableMI below carries the Enable
				// label and calls enableTestFile.
				JMenuItem enableMI = new JMenuItem(GuiAbstractManager.getText("DISABLE_COMMAND"));
				
				enableMI.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// A configuration failure here only prints a stack trace. No message
							// is shown to the user.
							GuiController.getInstance().disableTestFile(testFile);
						}
						catch (ProjectFileConfigurationException e1) {
							e1.printStackTrace();
						}
					}				
				});
				
				enableMI.setEnabled(testFile.getState() != State.FILE_MISSING);
				
				add(enableMI);
			}
			else {
				JMenuItem disableMI = new JMenuItem(GuiAbstractManager.getText("ENABLE_COMMAND"));
				
				disableMI.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						
						try {
							GuiController.getInstance().enableTestFile(testFile);
						}
						catch (ProjectFileConfigurationException e1) {
							e1.printStackTrace();
						}
						catch (FileNotFoundException e1) {
							e1.printStackTrace();
							
						}catch (Exception e1) {
							e1.printStackTrace();
						}
					}				
				});
				
				disableMI.setEnabled(testFile.getState() != State.FILE_MISSING);
				
				add(disableMI);
			}
			
			//RENAME
	    	
	    	JMenuItem renameRepository = new JMenuItem(GuiAbstractManager.getText("RENAME_COMMAND"));
			
	    	renameRepository.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					GuiAbstractManager.getInstance();
					GuiAbstractManager.getGuiInvocator().renameStorageSupport(testFile);
				}
			});
	    	
	    	renameRepository.setEnabled(testFile.getState() != State.FILE_MISSING);
	    	
	    	add(renameRepository);
	    	
	    	//DELETE
	    	
	    	JMenuItem deleteRepository = new JMenuItem(GuiAbstractManager.getText("DELETE_COMMAND"));
	    	
	    	deleteRepository.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					// With a non-empty tree selection every selected object is deleted directly
					// and DeleteTestFileDialog is never shown. The dialog for this single file
					// opens only when nothing is selected.
					if(!selectedObjects.isEmpty()) {
						for(Object obj : selectedObjects)
							GuiUtil.deleteWorkspaceObject(obj);
						return;
					}
					new DeleteTestFileDialog(testFile);
				}
			});
	    	
	    	// Delete is never disabled for a missing file, so entries whose file is gone can still
	    	// be removed.
	    	add(deleteRepository);
			
	    	addSeparator();
	    	
	    	//REFRESH
	    	
	    	JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager.getText("REFRESH_COMMAND"));
			
	    	refreshWorkspace.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						GuiController.getInstance().refreshWorkspace();
					} catch (ProjectFileConfigurationException e1) {
						// Corrupt project or workspace configuration is reported in an error
						// dialog, and the refresh is not retried.
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The configuration file of the Project is corrupted", "Configuration File Error", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					} catch (WorkspaceConfigurationFileException e1) {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "The configuration file of the Workspace is corrupted", "Configuration File Error", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					}
					
				}
			});
	    	
	    	add(refreshWorkspace);
			
	    	
	    	JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
			
	    	exportWorkspace.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					GuiController.getInstance().exportWorkspace();
				}
			});
	    	
	    	add(exportWorkspace);
	    	

	    	//SWITCH WORKSPACE
			
	    	JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND"));
			
	    	switchWorkspace.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					GuiAbstractManager.getInstance().switchWorkspace();
				}
			});
	    	
	    	add(switchWorkspace);
    }
}
