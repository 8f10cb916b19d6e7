/*
 * Builds Swing menus that list a project's test suites, and optionally their test files and test
 * cases, and routes a click on any entry to three action lists, one per level. Each builder method
 * appends actions to those lists and returns a menu whose contents are rebuilt from
 * getTestSuitesMenuItems every time it opens. Actions chain from level to level: a suite action
 * usually prompts for a new test file and hands it to every file action, and a file action may
 * open the new-test-case dialog and hand the result to every case action. The lists belong to the
 * instance, so every action registered by any builder called on it runs, in registration order, on
 * each click.
 */
package it.cynotro.mat.aspide.closed.gui.testing.utils;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.gui.explorerPanel.WorkspaceExplorerPanel;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.testing.NewTestCaseDialog;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.CreationFolderException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTestFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ExistingTestSuiteException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;
import it.cynotro.mat.dlv.program.Program;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class TestSuitesMenus {
	
	/**
	 * Marker entry placed in the lists returned by getTestSuitesMenuItems. Callers detect it with
	 * instanceof and call addSeparator instead of adding it, because the list can only hold
	 * JMenuItem objects.
	 */
	public class JMenuSeparator extends JMenuItem {
		
	}
	
	/**
	 * Runnable whose input is set with setTargetObject just before run. The dispatch loops reuse
	 * the same instance for every click, so targetObject keeps its last value after run ends.
	 */
	public abstract class TestSuiteMenuAction<T> implements Runnable {
		
		protected T targetObject = null;

		public void setTargetObject(T targetObject) {
			this.targetObject = targetObject;
		}
		
	}
	
	/**
	 * Task supplied from outside through getAssertsCreatingActions. The suite action registered by
	 * getMenuTestFileCreationResults stores the newly created test file in each of these tasks but
	 * does not run them.
	 */
	public abstract static class RunnableAssert implements Runnable {
		
		protected TestFile testF;
		
		public void setTestFile(TestFile testF) {
			this.testF = testF;
		}
	
	}
	
	/**
	 * Run in insertion order when a suite entry or the suite-level '--NEW--' item is chosen.
	 * Nothing shown removes entries, so these lists only grow.
	 */
	List<TestSuiteMenuAction<TestSuiteStorageSupport>> testSuiteActions = new ArrayList<TestSuitesMenus.TestSuiteMenuAction<TestSuiteStorageSupport>>();
	List<TestSuiteMenuAction<TestFile>> testFileActions = new ArrayList<TestSuitesMenus.TestSuiteMenuAction<TestFile>>();
	List<TestSuiteMenuAction<TestFileTestCase>> testCaseActions = new ArrayList<TestSuitesMenus.TestSuiteMenuAction<TestFileTestCase>>();
	/**
	 * Name of the assert submenu opened most recently. It starts as null and is only ever
	 * overwritten, so the suite action of getMenuTestFileCreationResults does nothing until some
	 * assert submenu has been opened.
	 */
	private String currentAssertCreating = null;
	/**
	 * Filled by callers through the getter; each value receives the test file created from the
	 * 'New Test' menu.
	 */
	HashMap<String, RunnableAssert> assertsCreatingActions = new HashMap<>();
	
	public TestSuitesMenus() {
		
	}
	
	/**
	 * Returns the map itself, so tasks that callers put into it are the ones that receive new test
	 * files.
	 */
	public HashMap<String, RunnableAssert> getAssertsCreatingActions() {
		return assertsCreatingActions;
	}
	
	public String getCurrentAssertCreating() {
		return currentAssertCreating;
	}
	
	
	/****************************
	 *      GET MENU ITEMS		*
	 ****************************/
	
	public JMenu getMenuTestFileCreationResults(final Component container, final ProjectInterface project, JMenu mnuAsserts) {
		// The entries of mnuAsserts are moved into this menu rather than copied: a Swing component
		// has one parent, so adding it here takes it out of mnuAsserts.
		final JMenu mnuNewTest = new JMenu("New Test");
		
		for(Object objAssert : mnuAsserts.getMenuComponents()) {
			if(objAssert instanceof JPopupMenu.Separator) {
				mnuNewTest.addSeparator();
			} else {
				mnuNewTest.add((JMenuItem)objAssert);
			}
			// Each assert submenu is filled only when it opens. It records its own name as the
			// current assert, then replaces its contents with the suite list (no files or cases),
			// so that choosing a suite triggers the action registered below.
			if(objAssert instanceof JMenu) {
				final JMenu mnuAssert = (JMenu)objAssert;
				mnuAssert.addMenuListener(new MenuListener() {
					
					@Override
					public void menuSelected(MenuEvent e) {
						currentAssertCreating = mnuAssert.getName();
						mnuAssert.removeAll();
						for(JMenuItem itmTest : getTestSuitesMenuItems(container, project, false, false)) {
							if(itmTest instanceof JMenuSeparator) {
								mnuAssert.addSeparator();
							} else {
								mnuAssert.add(itmTest);
							}
						}
					}
					@Override
					public void menuDeselected(MenuEvent e) {	}
					@Override
					public void menuCanceled(MenuEvent e) {	}
				});
			}
		}
		
		// Creates a test file in the chosen suite, gives it to every assert task, then runs every
		// file action on it. If no assert submenu has been opened yet, this action does nothing.
		addTestSuiteAction(new TestSuiteMenuAction<TestSuiteStorageSupport>() {
			@Override 
			public void run() {
				if(currentAssertCreating != null) {
					TestSuiteStorageSupport testSuite = targetObject;
					final TestFile newTestFile = createTestFileAction(container, testSuite);
					if(newTestFile != null) {
						for(RunnableAssert run : getAssertsCreatingActions().values()) {
							run.setTestFile(newTestFile);
						}
						for(TestSuiteMenuAction<TestFile> action : testFileActions) {
							action.setTargetObject(newTestFile);
							action.run();
						}
					}
				}
			}
		});
				
		return mnuNewTest;
	}
	

	public JMenuItem getMenuItemAddInputFiles(final Component container, final ProjectInterface project, final List<? extends StorageAspSupport> aspFiles, final boolean inTestCase, final boolean excludeInput) {
		// Title follows the flags: inTestCase with excludeInput gives the exclude wording,
		// inTestCase alone the test-case wording, otherwise the test-file wording. excludeInput is
		// also passed on to TestingUtils.
		final JMenu mnuAddFiles = new JMenu();
		if(inTestCase) {
			if(excludeInput) {
				mnuAddFiles.setText("Exclude Input in Test Case");
			} else {
				mnuAddFiles.setText("Use file(s) as Input in Test Case");
			}
		} else {
			mnuAddFiles.setText("Use file(s) as Input in Test File");
		}
		
		// A suite click first asks for a new test file in that suite, then hands it to every file
		// action, which includes the one below.
		addTestSuiteAction(new TestSuiteMenuAction<TestSuiteStorageSupport>() {
			@Override 
			public void run() {
				TestSuiteStorageSupport testSuite = targetObject;
				final TestFile newTestFile = createTestFileAction(container, testSuite);
				if(newTestFile != null) {
					for(TestSuiteMenuAction<TestFile> action : testFileActions) {
						action.setTargetObject(newTestFile);
						action.run();
					}
				}
			}
		});
				
		// At file level there is no test case, so null is passed as the case; the paths are read
		// from aspFiles at click time.
		addTestFileAction(new TestSuiteMenuAction<TestFile>() {
			@Override 
			public void run() {
				TestFile testFile = targetObject;
				List<String> files = new ArrayList<>();
				for(StorageAspSupport aspFile : aspFiles) {
					files.add(aspFile.getAbsolutePath());
				}
				TestingUtils.addInputFilesInTest(testFile, null, files, excludeInput);
			}
		});
		
		addTestCaseAction(new TestSuiteMenuAction<TestFileTestCase>() {
			@Override 
			public void run() {
				TestFileTestCase testCaseSupport = targetObject;
				// A test case that the dialog kept only in memory is written out first by saving
				// the open editor's text. If no editor is open for that file, the save is skipped
				// and the dialog's object is used as it is.
				if(testCaseSupport.isNotSaved) {
					File file = new File(testCaseSupport.testFile.getAbsolutePath());
					
			    	final TestSyntaxEditor testEditor = (TestSyntaxEditor)GuiAbstractManager.getInstance().getEditorInView(
			    			GuiAbstractManager.getInstance().getView(file));
			    	if(testEditor != null) {
			    		try {
				    		GuiController.getInstance().saveTestFileContent(testCaseSupport.testFile, testEditor.getText());
			    			// Replaces the dialog's object with the one read back from the saved
			    			// file. If saving throws, the error is shown and no input files are
			    			// added.
			    			testCaseSupport.testCase = testCaseSupport.testFile.getTestSuite().getTestCase(testCaseSupport.testCase.getName());
				        	// After a successful save, the view title and the editor's modified
				        	// state are reset so the editor no longer shows unsaved changes.
				        	GuiAbstractManager.getInstance().renameView(file, file.getName());
				    		testEditor.setModified(false);
				    		testEditor.updateOriginalText();
						} catch (Exception e) {
							JOptionPane.showMessageDialog(container, "An error occurred. Check the console to see the complete stacktrace.\n" +
									e.getMessage(), "Error Occurred", JOptionPane.ERROR_MESSAGE);
							e.printStackTrace();
							return;
						}
			    	}
				}

				List<String> files = new ArrayList<>();
				for(StorageAspSupport aspFile : aspFiles) {
					files.add(aspFile.getAbsolutePath());
				}
				TestingUtils.addInputFilesInTest(testCaseSupport.testFile, testCaseSupport.testCase, files, excludeInput);
			}
		});
		
		// Rebuilt on every opening so newly created suites, files and cases appear. Test files are
		// always listed; test cases are listed only when inTestCase is true.
		mnuAddFiles.addMenuListener(new MenuListener() {
						
			@Override
			public void menuSelected(MenuEvent e) {
				mnuAddFiles.removeAll();
				for(JMenuItem itmTest : getTestSuitesMenuItems(container, project, true, inTestCase)) {
					if(itmTest instanceof JMenuSeparator) {
						mnuAddFiles.addSeparator();
					} else {
						mnuAddFiles.add(itmTest);
					}
				}
			}
			@Override
			public void menuDeselected(MenuEvent e) {	}
			@Override
			public void menuCanceled(MenuEvent e) {	}
		});
		
		return mnuAddFiles;
	}
	
	public JMenuItem getMenuItemAddSelectedRulesInTestCase(final Component container, final StorageAspSupport aspFile, final Program selectedRules) {
		final JMenu mnuAddRules = new JMenu("Add selected rules in Test Case");
		// Three-step chain: a suite click asks for a new test file, a file click opens the
		// new-test-case dialog, and a case click inserts the rules. Each step hands its result to
		// every action of the next level.
		addTestSuiteAction(new TestSuiteMenuAction<TestSuiteStorageSupport>() {
			@Override 
			public void run() {
				TestSuiteStorageSupport testSuite = targetObject;
				final TestFile newTestFile = createTestFileAction(container, testSuite);
				if(newTestFile != null) {
					for(TestSuiteMenuAction<TestFile> action : testFileActions) {
						action.setTargetObject(newTestFile);
						action.run();
					}
				}
			}
		});
				
		addTestFileAction(new TestSuiteMenuAction<TestFile>() {
			@Override 
			public void run() {
				TestFile testFile = targetObject;
				// A null result means the dialog failed, and then no case action runs.
				final TestFileTestCase testCaseSupport = createTestCaseAction(container, testFile);
				if(testCaseSupport != null) {
					for(TestSuiteMenuAction<TestFileTestCase> action : testCaseActions) {
						action.setTargetObject(testCaseSupport);
						action.run();
					}
				}
			}
		});
		
		addTestCaseAction(new TestSuiteMenuAction<TestFileTestCase>() {
			@Override 
			public void run() {
				TestFileTestCase testCaseSupport = targetObject;
				// Same save-then-reread steps as in getMenuItemAddInputFiles, so the rules are
				// added to the case as it is stored in the file.
				if(testCaseSupport.isNotSaved) {
					File file = new File(testCaseSupport.testFile.getAbsolutePath());
					
			    	final TestSyntaxEditor testEditor = (TestSyntaxEditor)GuiAbstractManager.getInstance().getEditorInView(
			    			GuiAbstractManager.getInstance().getView(file));
			    	if(testEditor != null) {
			    		try {
				    		GuiController.getInstance().saveTestFileContent(testCaseSupport.testFile, testEditor.getText());
			    			testCaseSupport.testCase = testCaseSupport.testFile.getTestSuite().getTestCase(testCaseSupport.testCase.getName());
				        	GuiAbstractManager.getInstance().renameView(file, file.getName());
				    		testEditor.setModified(false);
				    		testEditor.updateOriginalText();
						} catch (Exception e) {
							JOptionPane.showMessageDialog(container, "An error occurred. Check the console to see the complete stacktrace.\n" +
									e.getMessage(), "Error Occurred", JOptionPane.ERROR_MESSAGE);
							e.printStackTrace();
							return;
						}
			    	}
				}
				// Reached after a successful save, or directly when the case was already saved or
				// no editor was open.
				TestingUtils.addSelectedRulesInTestCase(testCaseSupport.testFile, testCaseSupport.testCase, aspFile, selectedRules);
			}
		});
		
		mnuAddRules.addMenuListener(new MenuListener() {
						
			@Override
			public void menuSelected(MenuEvent e) {
				mnuAddRules.removeAll();
				// The project is taken from aspFile each time the menu opens; both files and cases
				// are listed.
				for(JMenuItem itmTest : getTestSuitesMenuItems(container, aspFile.getProject(), true, true)) {
					if(itmTest instanceof JMenuSeparator) {
						mnuAddRules.addSeparator();
					} else {
						mnuAddRules.add(itmTest);
					}
				}
			}
			@Override
			public void menuDeselected(MenuEvent e) {	}
			@Override
			public void menuCanceled(MenuEvent e) {	}
		});
		
		return mnuAddRules;
	}
	
	/**
	 * Shorthand for no project and no suite, which gives the suite-picking submenu.
	 */
	public JMenuItem getMenuItemTestFileCreation(Component container) {
		return getMenuItemTestFileCreation(container, null);
	}
	
	/**
	 * Shorthand with no suite, so the user picks the suite from a submenu.
	 */
	public JMenuItem getMenuItemTestFileCreation(final Component container, final ProjectInterface project) {
		return getMenuItemTestFileCreation(container, project, null);
	}
	
	public JMenuItem getMenuItemTestFileCreation(final Component container, final ProjectInterface project, final TestSuiteStorageSupport testSuiteFolder) {
		JMenuItem mnuNewTestFile;
		// With a known suite the result is a plain item that creates a test file there and opens
		// it in the editor. Otherwise it is a submenu where the suite is picked first.
		if(testSuiteFolder != null) {
			mnuNewTestFile = new JMenuItem("Test File");
			mnuNewTestFile.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					TestFile testFile = createTestFileAction(container, testSuiteFolder);
					if(testFile != null) {
						GuiAbstractManager.getInstance().openFile(new File(testFile.getAbsolutePath()), -1, true);
					}
				}
			});
		} else {
			final JMenu mnuNewTestFileInTestSuite = new JMenu("Test File in Test Suite");
			// Registered on the shared suite list, so it also runs for suite clicks coming from
			// menus built by other methods of this instance.
			addTestSuiteAction(new TestSuiteMenuAction<TestSuiteStorageSupport>() {
				@Override 
				public void run() {
					TestSuiteStorageSupport testSuite = targetObject;
					TestFile testFile = createTestFileAction(container, testSuite);
					if(testFile != null) {
						GuiAbstractManager.getInstance().openFile(new File(testFile.getAbsolutePath()), -1, true);
					}
				}
			});
			mnuNewTestFileInTestSuite.addMenuListener(new MenuListener() {
				@Override
				public void menuSelected(MenuEvent e) {
					// Project resolution order: the argument, then the selected project, then the
					// first workspace project, which is also selected in the explorer panel. If no
					// project is found, the submenu keeps its previous contents.
					ProjectInterface p = project;
					if(p == null) {
						p = GuiAbstractManager.getInstance().getSelectedProject();
						if(p == null) {
							List<ProjectInterface> projects = Workspace.getWorkspace().getProjectList();
							if(!projects.isEmpty()) {
								p = projects.get(0);
								((WorkspaceExplorerPanel)GuiAbstractManager.getInstance().getWorkspaceExplorerPanel()).selectProject(p);
							}
						}
					}
					if(p != null) {
						ProjectInterface proj = p;
						mnuNewTestFileInTestSuite.removeAll();
						// For a ProjectPlugin project the submenu is emptied and left empty.
						if(!(proj instanceof ProjectPlugin)) {
							for(JMenuItem mnuItem : getTestSuitesMenuItems(container, proj, false, false)) {
								if(mnuItem instanceof JMenuSeparator) {
									mnuNewTestFileInTestSuite.addSeparator();
								} else {
									mnuNewTestFileInTestSuite.add(mnuItem);
								}
							}
						}
					}
				}
				@Override
				public void menuDeselected(MenuEvent e) {	}

				@Override
				public void menuCanceled(MenuEvent e) {	}
			});
			mnuNewTestFile = mnuNewTestFileInTestSuite;
		}
		return mnuNewTestFile;
	}
	
	
	/****************************
	 *       ACTION MENUS		*
	 ****************************/

	public TestSuiteStorageSupport createTestSuiteAction(Component container, ProjectInterface project) {
		boolean existing = true;
		TestSuiteStorageSupport testSuite = null;
		// Repeats until a suite is created, the prompt is cancelled, or an error other than a
		// duplicate name occurs. Cancelling and errors both return null. The URI is '/' plus the
		// typed name; for example, 'sat' gives '/sat'. The new suite is then read back from the
		// project by that URI.
		while(existing) {
			String nameTestSuite = JOptionPane.showInputDialog(container, "Please insert the name of the new Test Suite", "newTestSuite");
			if(nameTestSuite == null) {
				return null;
			}
				
			try {
				String uri = "/" + nameTestSuite;
				GuiController.getInstance().createNewTestSuite(project, uri);
				existing = false;
				testSuite = (TestSuiteStorageSupport)project.getTestSuiteByURI(uri);
			} catch (ExistingTestSuiteException e) {
				JOptionPane.showMessageDialog(container, "Test Suite '" + nameTestSuite + "'" + " already exists.\n"
						+ "Please choose a different name.", "Existing Test Suite", JOptionPane.ERROR_MESSAGE);
			} catch (CreationFolderException e) {
				existing = false;
				JOptionPane.showMessageDialog(container, "An error occurred. Check the console to see the complete stacktrace.\n" +
						e.getMessage(), "Error Occurred", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			} catch (ProjectFileConfigurationException e) {
				existing = false;
				JOptionPane.showMessageDialog(container, "An error occurred. Check the console to see the complete stacktrace.\n" +
						e.getMessage(), "Error Occurred", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			} catch (Exception e) {
				existing = false;
				JOptionPane.showMessageDialog(container, "An error occurred. Check the console to see the complete stacktrace.\n" +
						e.getMessage(), "Error Occurred", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			}
		}
		return testSuite;
	}
	
	public TestFile createTestFileAction(Component container, TestSuiteStorageSupport testSuiteFolder) {
		TestFile testFile = null;
		boolean existing = true;
		// Same loop as for suites: cancelling returns null, a duplicate name asks again, and any
		// other error ends the loop with null.
		while(existing) {
			boolean canContinue = true;
			String nameTestFile = JOptionPane.showInputDialog(container, "Please insert the name of the new Test File", "newTestFile.test");
			if(nameTestFile == null) {
				return null;
			} else if(nameTestFile.trim().equals("")) {
				canContinue = false;
				JOptionPane.showMessageDialog(container, "No Test File name specified. Please specify a name.", "No Test File name", JOptionPane.ERROR_MESSAGE);							
			}
			if(canContinue) {
				try {
					GuiController.getInstance().createNewTestFile(testSuiteFolder.getProject(), testSuiteFolder.getURI(), nameTestFile);
					existing = false;
					// The file is looked up by suite URI, a slash, then the typed name; for
					// example, suite '/sat' and 'a.test' give '/sat/a.test'.
					testFile = testSuiteFolder.getProject().getTestFileByURI(testSuiteFolder.getURI() + "/" + nameTestFile);
				} catch (ExistingTestFileException e) {
					JOptionPane.showMessageDialog(container, "Test File '" + nameTestFile + "'" + " already exists in Test Suite '" +
							testSuiteFolder.getFileName() + "'.\n" + "Please choose a different name.", "Existing Test File", JOptionPane.ERROR_MESSAGE);
				} catch (CreationFolderException e) {
					existing = false;
					JOptionPane.showMessageDialog(container, "An error occurred. Check the console to see the complete stacktrace.\n" +
							e.getMessage(), "Error Occurred", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				} catch (ProjectFileConfigurationException e) {
					existing = false;
					JOptionPane.showMessageDialog(container, "An error occurred. Check the console to see the complete stacktrace.\n" +
							e.getMessage(), "Error Occurred", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				} catch (Exception e) {
					existing = false;
					JOptionPane.showMessageDialog(container, "An error occurred. Check the console to see the complete stacktrace.\n" +
							e.getMessage(), "Error Occurred", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}
			}
		}
		
		return testFile;
	}
	
	public TestFileTestCase createTestCaseAction(Component container, TestFile testFile) {
		TestFileTestCase testCaseSupport = null;
		try {
			// isNotSaved records that the dialog did not write the test case into the file; case
			// actions use it to decide whether to save the open editor first.
			NewTestCaseDialog dialog = new NewTestCaseDialog(testFile, true);
			testCaseSupport = new TestFileTestCase(testFile, dialog.getTestCase());
			testCaseSupport.isNotSaved = !dialog.isSavedInFile();
		} catch (Exception e) {
			// The dialog itself reports an open test file with unsaved changes.
			if (e instanceof RuntimeException)
				GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on creating the test case.", e, false);
			// Only runtime exceptions are shown to the user; all exceptions are printed and lead
			// to a null result.
			e.printStackTrace();
		}
		return testCaseSupport;
	}
	
	
	/****************************
	 *   JMenuItem TOOL METHODS	*
	 ****************************/
	
	public List<JMenuItem> getTestSuitesMenuItems(Component container, final ProjectInterface project, boolean includeTestFiles, boolean includeTestCases) {
		// Returns a flat list instead of a menu, so each caller can add it to its own menu: a
		// disabled 'Test Suites' label, a separator marker, one entry per suite, and a final
		// '--NEW--' item. includeTestFiles turns each suite into a submenu of its files;
		// includeTestCases also turns each file into a submenu of its cases.
		List<JMenuItem> menus = new ArrayList<>();
		
		JMenuItem mnuTestSuiteLabel = new JMenuItem("Test Suites");
		mnuTestSuiteLabel.setEnabled(false);
		menus.add(mnuTestSuiteLabel);
		menus.add(new JMenuSeparator());
		
		// Each suite is cast to TestSuiteStorageSupport where it is used, so the project's suite
		// list must hold only that type.
		for(final StorageSupport suite : project.getTestSuiteList()) {			
			JMenuItem mnuSuite;
			if(includeTestFiles) {
				mnuSuite = new JMenu(suite.getFileName());

				JMenuItem mnuTestFileLabel = new JMenuItem("Test Files");
				mnuTestFileLabel.setEnabled(false);
				mnuSuite.add(mnuTestFileLabel);
				((JMenu)mnuSuite).addSeparator();
				
				for(final TestFile t : ((TestSuiteStorageSupport)suite).getTestFiles()) {
					JMenuItem mnuTestFile;
					if(includeTestCases) {
						mnuTestFile = new JMenu(t.getFileName());
						final TestFile testFile = t;

						JMenuItem mnuTestCaseLabel = new JMenuItem("Test Cases");
						mnuTestCaseLabel.setEnabled(false);
						mnuTestFile.add(mnuTestCaseLabel);
						((JMenu)mnuTestFile).addSeparator();
						
						// Cases come from the file's test suite object. Choosing one wraps the
						// file and case in a new TestFileTestCase and passes it to every case
						// action.
						for(final TestCase testCase : t.getTestSuite().getTestCases()) {
							JMenuItem mnuTestCase = new JMenuItem(testCase.getName());
							mnuTestFile.add(mnuTestCase);
							mnuTestCase.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									TestFileTestCase testCaseSupport = new TestFileTestCase(testFile, testCase);
									for(TestSuiteMenuAction<TestFileTestCase> action : testCaseActions) {
										action.setTargetObject(testCaseSupport);
										action.run();
									}
								}
							});
						}
						// The file-level '--NEW--' item opens the new-test-case dialog; nothing
						// runs if that returns null.
						JMenuItem mnuNewTestCase = new JMenuItem("--NEW--");
						mnuNewTestCase.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								TestFileTestCase testCaseSupport = createTestCaseAction(container, testFile);
								if(testCaseSupport != null) {
									for(TestSuiteMenuAction<TestFileTestCase> action : testCaseActions) {
										action.setTargetObject(testCaseSupport);
										action.run();
									}
								}
							}
						});
						mnuTestFile.add(mnuNewTestCase);
					} else {
						mnuTestFile = new JMenuItem(t.getFileName());
					}
					final TestFile testFile = t;
					// The listener is attached whether the file entry is a plain item or a
					// submenu, and it passes that file to every file action.
					mnuTestFile.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							for(TestSuiteMenuAction<TestFile> action : testFileActions) {
								action.setTargetObject(testFile);
								action.run();
							}
						}
					});
					mnuSuite.add(mnuTestFile);
				}
				
				// The suite-level '--NEW--' item asks for a test file in this suite and passes it
				// to the file actions.
				JMenuItem mnuNewTestFile = new JMenuItem("--NEW--");
				mnuNewTestFile.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						TestFile testFile = createTestFileAction(container, (TestSuiteStorageSupport)suite);
						if(testFile != null) {
							for(TestSuiteMenuAction<TestFile> action : testFileActions) {
								action.setTargetObject(testFile);
								action.run();
							}
						}
					}
				});
				mnuSuite.add(mnuNewTestFile);
			} else {
				mnuSuite = new JMenuItem(suite.getFileName());
			}
			
			// Passes this suite to every suite action; the cast relies on the same rule as the
			// submenu above.
			mnuSuite.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					for(TestSuiteMenuAction<TestSuiteStorageSupport> action : testSuiteActions) {
						action.setTargetObject((TestSuiteStorageSupport)suite);
						action.run();
					}
				}
			});
			menus.add(mnuSuite);
		}
		// The top-level '--NEW--' item creates a suite and then runs the suite actions on it, so
		// registered chains continue from there, for example by asking for a test file.
		JMenuItem mnuNewSuite = new JMenuItem("--NEW--");
		mnuNewSuite.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TestSuiteStorageSupport newTestSuite = createTestSuiteAction(container, project);
				if(newTestSuite != null) {
					for(TestSuiteMenuAction<TestSuiteStorageSupport> action : testSuiteActions) {
						action.setTargetObject(newTestSuite);
						action.run();
					}
				}
			}
		});
		menus.add(mnuNewSuite);
		
		return menus;
	}
	
	
	
	/****************************
	 *       ADD  ACTIONS		*
	 ****************************/
	
	public void addTestSuiteAction(TestSuiteMenuAction<TestSuiteStorageSupport> action){
		// Appends without checking for duplicates, so an action added twice runs twice per click.
		this.testSuiteActions.add(action);
	}
	public void addTestFileAction(TestSuiteMenuAction<TestFile> action){
		this.testFileActions.add(action);
	}
	public void addTestCaseAction(TestSuiteMenuAction<TestFileTestCase> action){
		this.testCaseActions.add(action);
	}
	
	
	/****************************
	 *    GETTER ACTIONS LISTS	*
	 ****************************/
	
	public List<TestSuiteMenuAction<TestSuiteStorageSupport>> getTestSuiteActions() {
		// These getters return the lists themselves, so changes made by callers affect which
		// actions a click runs.
		return testSuiteActions;
	}
	public List<TestSuiteMenuAction<TestFile>> getTestFileActions() {
		return testFileActions;
	}
	public List<TestSuiteMenuAction<TestFileTestCase>> getTestCaseActions() {
		return testCaseActions;
	}

}
