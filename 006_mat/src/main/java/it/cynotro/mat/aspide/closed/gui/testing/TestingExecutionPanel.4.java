package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.Filter;
import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspInnerPanel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestFileTestCase;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.gui.ToolBarButton;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
 * Tree panel behind the add and remove buttons of the test-suite view; every edit goes through the
 * selected node's model object and then notifies that the owning test file changed.
 */
public class TestingExecutionPanel extends AspInnerPanel {

	
	JTree treeTestSuite;
	ToolBarButton butAdd;
	AspResultsDialog resultDialog;
	ProjectInterface project;
	TestFile testFile;
	TestCase testCase;
	
	/**
	 * Dispatches on the runtime type of the selected tree node: remove=true deletes or clears it,
	 * remove=false adds a child. Several node types only react to remove, so add on them does
	 * nothing. The chain of instanceof checks is exclusive, so a type matched earlier is never
	 * seen by a later branch.
	 */
	private void addRemoveElementsActions(Object element, boolean remove) {
		
		// No selection: add creates a new test suite; remove does nothing.
		if(element==null) {
			if(!remove) {
				TestSuitesMenus menus = new TestSuitesMenus();
				// The new suite dialog is parented on resultsComponent, while the other dialogs
				// here use resultDialog.
				TestSuiteStorageSupport testSuiteFolder = menus.createTestSuiteAction(resultsComponent, project);
				selectTestElement(testSuiteFolder, null, null, null);
			}				
			return;
		}
		
		
		TestSuitesTreeModel treeModel = (TestSuitesTreeModel)treeTestSuite.getModel();
		if(element instanceof TestSuiteStorageSupport) {
			if(remove) {
				try {
					// Delete failures are reported in a dialog and logged instead of propagating,
					// so the panel stays usable.
					GuiController.getInstance().deleteTestSuite((TestSuiteStorageSupport)element, true);
				} catch(Exception e) {
					JOptionPane.showMessageDialog(resultDialog, "Could not delete the Test Suite. If the problem persists, \n"
							+ "please contact the Developtment Team.\n\n"+e.getMessage(), "Storing error", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}
			}
			else {
				TestSuitesMenus menus = new TestSuitesMenus();
				TestFile testFile = menus.createTestFileAction(resultDialog, (TestSuiteStorageSupport)element);
				selectTestElement((TestSuiteStorageSupport)element, testFile, null, null);
			}
			
		}
		
		else if(element instanceof TestFile) {
			TestFile testFile = (TestFile)element;
			if(remove) {
				try {
					GuiController.getInstance().deleteTestFile(testFile, true);
				} catch(Exception e) {
					JOptionPane.showMessageDialog(resultDialog, "Could not delete the Test File. If the problem persists, \n"
							+ "please contact the Developtment Team.\n\n"+e.getMessage(), "Storing error", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}
			}
			else {
				TestSuitesMenus menus = new TestSuitesMenus();
				TestFileTestCase testCaseSupport = menus.createTestCaseAction(resultDialog, testFile);
				// Selects the newly created test case before notifying, so the tree opens on it.
				selectTestElement(testFile.getTestSuiteStorageSupport(), testFile, testCaseSupport.testCase, null);
				notifyEditedTestFile(testFile);
			}
		}
		
		else if(element instanceof TestInvocation) {
			if(remove) {
				// Removing an invocation resets it in place: the node stays, with executable and
				// options set back.
				TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
				resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
				TestInvocation invoc = (TestInvocation)element;
				invoc.setExecutable("DLV");
				invoc.setOptions(null);
				notifyEditedTestFile(testFile);
			}
		}
		else if(element instanceof TestSuitesTreeModel.InputTreeItem) {
			TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
			TestCase testCase = (TestCase)catchParentFromNode(element, TestCase.class);
			
			// catchParentFromNode finding no TestCase ancestor is how suite-level input is told
			// apart from test-case input.
			if(testCase==null) { //comes from Test Suite
				if(remove) {
					// The isEmpty guards here and below keep a no-op clear from marking the file
					// as edited.
					if(!testFile.getTestSuite().getInputList().isEmpty()) {
						resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
						testFile.getTestSuite().getInputList().clear();
						notifyEditedTestFile(testFile);
					}
				}
			}
			else { //comes from TestCase
				// The two input lists are told apart only by the display title, so renaming
				// "Exclude Input" in the tree model would route removals to the wrong list.
				if(((TestSuitesTreeModel.InputTreeItem)element).getItemTitle().equals("Exclude Input")) {
					if(remove) {
						if(!testCase.getExcludeInputList().isEmpty()) {
							resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
							testCase.getExcludeInputList().clear();
							notifyEditedTestFile(testFile);
						}
					}
				}
				else {
					if(remove) {
						if(!testCase.getInputList().isEmpty()) {
							resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
							testCase.getInputList().clear();
							notifyEditedTestFile(testFile);
						}
					}
				}
			}
		}
		else if(element instanceof TestSuitesTreeModel.TestCasesTreeItem) {
			TestFile testFile = ((TestSuitesTreeModel.TestCasesTreeItem)element).getTestFile();
			// resetTest runs on add as well as on remove for this node.
			resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
			if(remove) {
				// Global asserts and test cases are cleared together, since both hang under this
				// one tree item.
				if(!testFile.getTestSuite().getGlobalAssertList().isEmpty() || !testFile.getTestSuite().getTestCases().isEmpty()) {
					testFile.getTestSuite().clearGlobalAssertList();
					testFile.getTestSuite().clearTestCases();
					notifyEditedTestFile(testFile);
				}
			}
			else {
				TestSuitesMenus menus = new TestSuitesMenus();
				TestFileTestCase testCaseSupport = menus.createTestCaseAction(resultDialog, testFile);
				selectTestElement(testFile.getTestSuiteStorageSupport(), testFile, testCaseSupport.testCase, null);
				notifyEditedTestFile(testFile);
			}
		}
		else if(element instanceof TestSuitesTreeModel.ExecutableTreeItem) {
			if(remove) {
				TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
				resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
				TestInvocation invoc = testFile.getTestSuite().getInvocation();
				invoc.setExecutable("DLV");
				notifyEditedTestFile(testFile);
			}
		}
		else if(element instanceof TestSuitesTreeModel.OptionsTreeItem) {
			TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
			// The reset happens before the branch, so it also runs when the options dialog is
			// cancelled.
			resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
			TestCase testCase = (TestCase)catchParentFromNode(element, TestCase.class);
			
			if(testCase==null) { //comes from test suite testinvocation
				TestInvocation invoc = testFile.getTestSuite().getInvocation();
				if(remove) {
					if(!invoc.getOptions().getOptionsList().isEmpty()) {
						invoc.getOptions().clearOptions();
						notifyEditedTestFile(testFile);
					}
				}
				else {
					// A null reply means the dialog was cancelled; input that trims to empty is
					// ignored too.
					String reply = JOptionPane.showInputDialog("Please insert new solver options");
					if(reply!=null) {
						reply = reply.trim();
						if(!reply.equals("")) {
							invoc.getOptions().addOptions(reply);
							notifyEditedTestFile(testFile);
						}
					}
				}
			}
			else { //comes from test case
				if(remove) {
					if(!testCase.getOptions().getOptionsList().isEmpty()) {
						testCase.getOptions().clearOptions();
						notifyEditedTestFile(testFile);
					}
				}
				else {
					String reply = JOptionPane.showInputDialog("Please insert new solver options");
					if(reply!=null) {
						reply = reply.trim();
						if(!reply.equals("")) {
							testCase.getOptions().addOptions(reply);
							notifyEditedTestFile(testFile);
						}
					}
				}
			}
		}
		
		
		else if(element instanceof String) {
			if(remove) {
				// Plain strings carry no back-reference, so their parent node is looked up through
				// the tree model's parents map.
				Object parentElement = treeModel.getParentsMap().get(element);
				if(parentElement instanceof TestSuitesTreeModel.OptionsTreeItem) {
					TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
					resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
					TestSuitesTreeModel.OptionsTreeItem opts = (TestSuitesTreeModel.OptionsTreeItem)treeModel.getParentsMap().get(element);
					
					// Removes the option text from the list held by the parent options item.
					opts.getOptions().remove((String)element);
					
					notifyEditedTestFile(testFile);
				}
				else if(parentElement instanceof TestSuitesTreeModel.TestCaseTreeElement) {
					TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
					resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
					if(((TestSuitesTreeModel.TestCaseTreeElement)parentElement).getItemTitle().equals("Check Modularity")) {
						TestCase testCase = ((TestSuitesTreeModel.TestCaseTreeElement)parentElement).getTestCase();
						// These tree labels use underscores, unlike the popup labels "SPLITTING
						// SET" and "DLP-FUNCTION" further down; only strings equal to them switch
						// a check off.
						if(element.equals("SPLITTING_SET")) {
							testCase.setCheckSplittingSet(false);
						}
						else if(element.equals("DLP_FUNCTION")) {
							testCase.setCheckDLPFunction(false);
						}
						
						notifyEditedTestFile(testFile);
					}
				}
			}
		}
		
		
		else if(element instanceof InputTest) {
			if(remove) {
				TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
				resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
				TestCase testCase = (TestCase)catchParentFromNode(element, TestCase.class);
				if(testCase==null) { //comes from test suite
					testFile.getTestSuite().removeInputTest((InputTest)element);
				}
				else { //comes from test case
					// For test-case input the parent item's title decides which of the two lists
					// the input is removed from.
					TestSuitesTreeModel.InputTreeItem parentTreeItem = (TestSuitesTreeModel.InputTreeItem)treeModel.getParentsMap().get(element);
					if(parentTreeItem.getItemTitle().equals("Exclude Input")) {
						testCase.getExcludeInputList().remove(element);
					}
					else {
						testCase.getInputList().remove(element);
					}
				}
				notifyEditedTestFile(testFile);
			}
		}
		else if(element instanceof TestSuitesTreeModel.TestCaseTreeElement) {
			TestSuitesTreeModel.TestCaseTreeElement treeElem = (TestSuitesTreeModel.TestCaseTreeElement)element;
			TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
			resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
			TestCase testCase = treeElem.getTestCase();
			// A test case holds at most one filter: remove clears it, and add only offers the
			// popup when none is set.
			if(treeElem.getItemTitle().equals("Filter")) {
				if(testCase.getFilter()!=null) {
					if(remove) {
						testCase.setFilter(null);
						notifyEditedTestFile(testFile);
					}
				}
				else if(!remove) {
					JPopupMenu popupModularity = new JPopupMenu("Filter");
					JMenuItem mnuFilter = new JMenuItem("filter");
					// The three listeners differ only in the filter type; each captures testCase
					// and testFile and runs after this method has returned.
					mnuFilter.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							String reply = JOptionPane.showInputDialog("Insert predicates to filter");
							if(reply!=null) {
								reply = reply.trim();
								if(!reply.equals("")) {
									Filter filter = new Filter(Filter.TypeFilter.NORMAL, false);
									filter.setPredicates(reply);
									testCase.setFilter(filter);
									notifyEditedTestFile(testFile);
									// Repaints the tree, because this change happens later, in a
									// popup action, after the add handling has finished.
									treeTestSuite.updateUI();
								}
							}
						}
					});
					popupModularity.add(mnuFilter);
					
					JMenuItem mnuPFilter = new JMenuItem("pfilter");
					mnuPFilter.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							String reply = JOptionPane.showInputDialog("Insert predicates to filter");
							if(reply!=null) {
								reply = reply.trim();
								if(!reply.equals("")) {
									Filter filter = new Filter(Filter.TypeFilter.POSITIVE, false);
									filter.setPredicates(reply);
									testCase.setFilter(filter);
									notifyEditedTestFile(testFile);
									treeTestSuite.updateUI();
								}
							}
						}
					});
					popupModularity.add(mnuPFilter);
					
					JMenuItem mnuNFilter = new JMenuItem("nfilter");
					mnuNFilter.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							String reply = JOptionPane.showInputDialog("Insert predicates to filter");
							if(reply!=null) {
								reply = reply.trim();
								if(!reply.equals("")) {
									Filter filter = new Filter(Filter.TypeFilter.NEGATIVE, false);
									filter.setPredicates(reply);
									testCase.setFilter(filter);
									notifyEditedTestFile(testFile);
									treeTestSuite.updateUI();
								}
							}
						}
					});
					popupModularity.add(mnuNFilter);
					
					
					// Popups open at the top-left corner of the add button, whichever node was
					// selected.
					popupModularity.show(butAdd, 0, 0);
				}
			}
			else if(treeElem.getItemTitle().equals("Select Rules")) {
				if(remove) {
					// Each list below notifies on its own, so one removal can send several edit
					// notifications, but only for lists that were non-empty.
					resetTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, null);					
					if(!testCase.getSelectedRules().isEmpty()) {
						testCase.getSelectedRules().clear();
						notifyEditedTestFile(testFile);
					}
					if(!testCase.getSelectedRulesWithPredicatesInHead().isEmpty()) {
						testCase.getSelectedRulesWithPredicatesInHead().clear();
						notifyEditedTestFile(testFile);
					}
					if(!testCase.getSelectedRulesWithPredicatesInBody().isEmpty()) {
						testCase.getSelectedRulesWithPredicatesInBody().clear();
						notifyEditedTestFile(testFile);
					}
					if(!testCase.getSelectedRulesWithPredicatesInPositiveBody().isEmpty()) {
						testCase.getSelectedRulesWithPredicatesInPositiveBody().clear();
						notifyEditedTestFile(testFile);
					}
					if(!testCase.getSelectedRulesWithPredicatesInNegativeBody().isEmpty()) {
						testCase.getSelectedRulesWithPredicatesInNegativeBody().clear();
						notifyEditedTestFile(testFile);
					}
					if(!testCase.getSelectedRulesWithPredicatesInAggregates().isEmpty()) {
						testCase.getSelectedRulesWithPredicatesInAggregates().clear();
						notifyEditedTestFile(testFile);
					}
				}
			}
			else if(treeElem.getItemTitle().equals("Check Modularity")) {
				if(remove) {
					// Resets and notifies only when at least one check is actually set.
					if(testCase.isCheckSplittingSet() || testCase.isCheckDLPFunction()) {
						resetTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, null);
						testCase.setCheckDLPFunction(false);
						testCase.setCheckSplittingSet(false);
						notifyEditedTestFile(testFile);
					}
				}
				else if(!(testCase.isCheckSplittingSet() && testCase.isCheckDLPFunction())) {
					JPopupMenu popupModularity = new JPopupMenu("Modularity");
					if(!testCase.isCheckSplittingSet()) {
						JMenuItem mnuSplit = new JMenuItem("SPLITTING SET");
						mnuSplit.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent e) {
								testCase.setCheckSplittingSet(true);
								notifyEditedTestFile(testFile);
								treeTestSuite.updateUI();
							}
						});
						popupModularity.add(mnuSplit);
					}
					if(!testCase.isCheckDLPFunction()) {
						JMenuItem mnuDLP = new JMenuItem("DLP-FUNCTION");
						mnuDLP.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent e) {
								testCase.setCheckDLPFunction(true);
								notifyEditedTestFile(testFile);
								treeTestSuite.updateUI();
							}
						});
						popupModularity.add(mnuDLP);
					}
					popupModularity.show(butAdd, 0, 0);
				}
			}
			else if(treeElem.getItemTitle().equals("Asserts")) {				
				if(remove) {
					// The global test case keeps its asserts on the test suite, not on the
					// TestCase itself.
					if(TestingUtils.isGlobalTestCase(testCase)) {
						if(!testFile.getTestSuite().getGlobalAssertList().isEmpty()) {
							testFile.getTestSuite().getGlobalAssertList().clear();
							notifyEditedTestFile(testFile);
						}
					}
					else {
						if(!testCase.getAssertList().isEmpty()) {
							testCase.getAssertList().clear();
							notifyEditedTestFile(testFile);
						}
					}
				}
			}
		}
		else if(element instanceof TestCase) {
			TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
			if(!remove) {
				// Adding on a test case opens the "New Assert" menu at the add button's origin.
				commandCreateAssert(butAdd, testFile, (TestCase)element, new Point(0, 0));
			}
			else {
				TestCase testCase = (TestCase)element;
				resetTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, null);
				// The global test case is not removed from the suite; only its asserts are
				// cleared.
				if(TestingUtils.isGlobalTestCase(testCase)) {
					testFile.getTestSuite().clearGlobalAssertList();
				}
				else {
					testFile.getTestSuite().removeTestCase(testCase);	
				}
				
				// Clears the selection because the selected node no longer exists in the tree.
				treeTestSuite.clearSelection();
				notifyEditedTestFile(testFile);
			}
		}
		
		else if(element instanceof Filter) {
			if(remove) {
				TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
				TestCase testCase = (TestCase)catchParentFromNode(element, TestCase.class);
				resetTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, null);
				if(testCase.getFilter()!=null) {
					testCase.setFilter(null);
					notifyEditedTestFile(testFile);
				}
			}
		}
		
		else if(element instanceof TestSuitesTreeModel.GroupSelectedRulesItem) {
			if(remove) {
				TestSuitesTreeModel.GroupSelectedRulesItem group = (TestSuitesTreeModel.GroupSelectedRulesItem)element;
				TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
				TestCase testCase = (TestCase)catchParentFromNode(element, TestCase.class);
				resetTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, null);
				// Groups are matched by display name; a name not listed here clears nothing but
				// still sends the edit notification.
				if(group.getItemName().equals("by Name")) {
					testCase.getSelectedRules().clear();
				}
				else if(group.getItemName().equals("by Predicates in Head")) {
					testCase.getSelectedRulesWithPredicatesInHead().clear();
				}
				else if(group.getItemName().equals("by Predicates in Body")) {
					testCase.getSelectedRulesWithPredicatesInBody().clear();
				}
				else if(group.getItemName().equals("by Predicates in Positive Body")) {
					testCase.getSelectedRulesWithPredicatesInPositiveBody().clear();
				}
				else if(group.getItemName().equals("by Predicates in Negative Body")) {
					testCase.getSelectedRulesWithPredicatesInNegativeBody().clear();
				}
				else if(group.getItemName().equals("by Predicates in Aggregates")) {
					testCase.getSelectedRulesWithPredicatesInAggregates().clear();
				}
				
				notifyEditedTestFile(testFile);
			}
		}
		
		else if(element instanceof TestSuitesTreeModel.RuleTreeItem) {
			if(remove) {
				TestSuitesTreeModel.RuleTreeItem ruleItem = (TestSuitesTreeModel.RuleTreeItem)element;
				TestSuitesTreeModel.GroupSelectedRulesItem group = ruleItem.getGroup();
				TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
				// The reset here is passed no test case, unlike the group branch above, which
				// passes the owning test case.
				resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
				TestCase testCase = (TestCase)catchParentFromNode(element, TestCase.class);
				
				if(group.getItemName().equals("by Name")) {
					testCase.getSelectedRules().remove(ruleItem.getRuleName());
				}
				else if(group.getItemName().equals("by Predicates in Head")) {
					testCase.getSelectedRulesWithPredicatesInHead().remove(ruleItem.getRuleName());
				}
				else if(group.getItemName().equals("by Predicates in Body")) {
					testCase.getSelectedRulesWithPredicatesInBody().remove(ruleItem.getRuleName());
				}
				else if(group.getItemName().equals("by Predicates in Positive Body")) {
					testCase.getSelectedRulesWithPredicatesInPositiveBody().remove(ruleItem.getRuleName());
				}
				else if(group.getItemName().equals("by Predicates in Negative Body")) {
					testCase.getSelectedRulesWithPredicatesInNegativeBody().remove(ruleItem.getRuleName());
				}
				else if(group.getItemName().equals("by Predicates in Aggregates")) {
					testCase.getSelectedRulesWithPredicatesInAggregates().remove(ruleItem.getRuleName());
				}
				
				
				notifyEditedTestFile(testFile);
			}
		}
		
		else if(element instanceof Assert) {
			if(remove) {
				TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
				TestCase testCase = (TestCase)catchParentFromNode(element, TestCase.class);
				// Global asserts live on the suite, so they are removed there; other asserts are
				// removed from their own test case.
				if(TestingUtils.isGlobalTestCase(testCase)) {
					testFile.getTestSuite().removeGlobalAssert((Assert)element);
				}
				else {
					testCase.removeAssert((Assert)element);
				}
				notifyEditedTestFile(testFile);
				treeTestSuite.clearSelection();
			}
		}
	}
	

	/**
	 * Shows a one-entry popup whose "New Assert" submenu is built by getPopupAsserts for the given
	 * file and test case; position is in the component's coordinates.
	 */
	private void commandCreateAssert(Component component, final TestFile testFile, final TestCase testCase, Point position) {
		JPopupMenu popup = new JPopupMenu();
		JMenu mnuNewAssert = getPopupAsserts(testFile, testCase, null, null, null, null);
		mnuNewAssert.setText("New Assert");
		popup.add(mnuNewAssert);
		popup.show(component, (int)position.getX(), (int)position.getY());
	}

	
}
