package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.WorkflowFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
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

/**
 * Context menu for a test suite folder in the workspace tree. It combines test run actions with
 * file, project and workspace commands.
 */
public class TreePopupMenu extends JPopupMenu {

	/**
	 * Only an enabled folder gets the Execute and Reset entries. The remaining entries are always
	 * added. Listeners read the folder and selection when clicked, so changes made to the list
	 * after construction are seen.
	 */
	public TreePopupMenu(TestSuiteStorageSupport testSuiteFolder, List<Object> selectedObjects) {
		
		if(testSuiteFolder.isEnabled()) {
			JMenuItem executeTest = new JMenuItem("Execute Test");
			executeTest.addActionListener(new ActionListener() {
								
				public void actionPerformed(ActionEvent arg0) {
					List<TestSuiteStorageSupport> testSuites = new ArrayList<TestSuiteStorageSupport>();
					List<TestFile> testFiles = new ArrayList<TestFile>();
					List<HashMap<TestFile, List<TestCase>>> testCases = new ArrayList<HashMap<TestFile, List<TestCase>>>();
					
					// Results are sorted by runtime type: whole suites, whole test files, or maps
					// from a file to chosen cases. Any other type is silently dropped.
					for(Object test: collectTests(testSuiteFolder.getProject(), testSuiteFolder, null, selectedObjects)) {
						if(test instanceof TestSuiteStorageSupport) {
							testSuites.add((TestSuiteStorageSupport)test);
						}
						else if(test instanceof TestFile) {
							testFiles.add((TestFile)test);
						}
						else if(test instanceof HashMap) {
							// Unchecked cast. Any HashMap returned here must map TestFile to
							// List<TestCase>, or a ClassCastException surfaces later, when an
							// entry is read.
							testCases.add((HashMap<TestFile, List<TestCase>>)test);
						}
					}
					
					GuiAbstractManager.getInstance();
					((GuiInvocator)GuiAbstractManager.getGuiInvocator()).executeTests(testSuites, testFiles, testCases);
				}	
			});
			// A folder whose backing file is missing can still show the entry, but it cannot run.
			executeTest.setEnabled(testSuiteFolder.getState() != StorageSupport.State.FILE_MISSING);
			add(executeTest);	

			JMenuItem resetTest = new JMenuItem("Reset Test");
			resetTest.addActionListener(new ActionListener() {
								
				public void actionPerformed(ActionEvent arg0) {					
					// Suite objects are skipped here. Only whole test files and per-file case
					// selections are reset.
					for(Object test: collectTests(testSuiteFolder.getProject(), testSuiteFolder, null, selectedObjects)) {
						if(test instanceof TestFile) {
							TestingUtils.resetTestFile((TestFile)test);
						}
						else if(test instanceof HashMap) {
							HashMap<TestFile, List<TestCase>> testCases = (HashMap<TestFile, List<TestCase>>)test;
							for(TestFile testFile: testCases.keySet()) {
								TestingUtils.resetTestCases(testFile, testCases.get(testFile));
							}
						}
					}					
				}
			});
			resetTest.setEnabled(testSuiteFolder.getState() != StorageSupport.State.FILE_MISSING);
			add(resetTest);
			
			addSeparator();	
		}
		
		TestSuitesMenus menusManager = new TestSuitesMenus();
		
		JMenuItem newTestFileItem = menusManager.getMenuItemTestFileCreation(GuiAbstractManager.getInstance().getMasterFrame(), testSuiteFolder.getProject(), testSuiteFolder);
		
		JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_COMMAND"));
		newMenu.add(newTestFileItem);
		
		add(newMenu);
		
		addSeparator();	
		
		JMenuItem importRepositoryItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
		importRepositoryItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The import dialog starts from the project's directory, not from the suite
				// folder.
				new ImportFileDialog(new File(testSuiteFolder.getProject().getAbsolutePath()));
			}
		});
		add(importRepositoryItem);	
		
		JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
		importProjectItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new ImportProjectDialog();
			}
		});
		add(importProjectItem);	
		
		addSeparator();

		JMenuItem renameStorageSupport = new JMenuItem(GuiAbstractManager.getText("RENAME_COMMAND"));
		renameStorageSupport.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance();
				GuiAbstractManager.getGuiInvocator().renameStorageSupport(testSuiteFolder);
			}
		});
		// Rename is blocked for a missing file, but Delete below is not, so a stale entry can
		// still be removed.
		renameStorageSupport.setEnabled(testSuiteFolder.getState() != StorageSupport.State.FILE_MISSING);
		add(renameStorageSupport);	
		
		JMenuItem deleteTestSuite = new JMenuItem(GuiAbstractManager.getText("DELETE_COMMAND"));
		deleteTestSuite.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// With a selection, every selected object is deleted and the folder itself only if
				// selected. The folder dialog is used only when nothing is selected.
				if(!selectedObjects.isEmpty()) {
					for(Object obj: selectedObjects) {
						GuiUtil.deleteWorkspaceObject(obj);
					}
				}
				else {
					new DeleteTestSuiteFolderDialog(testSuiteFolder);
				}
			}
		});
		add(deleteTestSuite);	
		
		addSeparator();	
		
		JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager.getText("REFRESH_COMMAND"));
		refreshWorkspace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each corrupted configuration file gets its own message. Other exceptions are not
				// caught here.
				try {
					GuiController.getInstance().refreshWorkspace();
				} catch (ProjectFileConfigurationException e1) {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
						    "The configuration file of the Project is corrupted",
						    "Configuration File Error",
						    JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				} catch (WorkspaceConfigurationFileException e1) {
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
						    "The configuration file of the Workspace is corrupted",
						    "Configuration File Error",
						    JOptionPane.ERROR_MESSAGE);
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
		
		JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND"));
		switchWorkspace.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GuiAbstractManager.getInstance().switchWorkspace();
			}
		});
		add(switchWorkspace);
	}

	public TreePopupMenu(WorkflowFile workflowFile, List<Object> selectedObjects) {
		// Only the workflow file's absolute path is passed on, not the WorkflowFile object.
		this(new File(workflowFile.getAbsolutePath()), selectedObjects);
	}

}
