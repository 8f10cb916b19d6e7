package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.Filter;
import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.execution.AssertFailureMotivation;
import it.cynotro.mat.asp.testing.execution.TestCaseExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspInnerPanel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestFileTestCase;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.ToolBarButton;
import it.cynotro.mat.dlv.TextPosition;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class TestingExecutionPanel extends AspInnerPanel {
	JTree treeTestSuite;
	ToolBarButton butRun;
	ToolBarButton butRunAll;
	ToolBarButton butStop;
	ToolBarButton butReset;
	ToolBarButton butResetAll;
	ToolBarButton butAdd;
	ToolBarButton butRemove;
	ToolBarButton butEdit;
	ToolBarButton butShowDefinition;
	ToolBarButton butShowFirstFailure;
	AspResultsDialog resultDialog;
	ProjectInterface project;
	TestSuiteStorageSupport currentTestSuiteFolder;
	TestFile testFile;
	TestCase testCase;
	Assert currentAssert;
	AssertInfoContainer selectedAssertInfo;
	/**
	 * Frozen results per test file and test case, read when deciding between Run and Reset for an
	 * assert.
	 */
	HashMap<TestFileTestCase, TestingFrozenResults> cashResults;
	/**
	 * Error messages per test file and test case. File-level errors use a null test case.
	 */
	HashMap<TestFileTestCase, String> errors = new HashMap<TestFileTestCase, String>();
	
	private void setFailureTooltipOnElements() {
		treeTestSuite.setToolTipText(null);
		String errorMessage = null;
		// With no current suite folder, the tooltip comes only from the errors map, and only when
		// the selected node is a TestFile or TestCase.
		if (currentTestSuiteFolder != null) {
			if (currentAssert != null) {
				// Requires selectedAssertInfo to be non-null whenever currentAssert is set.
				if (selectedAssertInfo.getFailedAsserts().containsKey(currentAssert)) {
					errorMessage = ((AssertFailureMotivation) selectedAssertInfo.getFailedAsserts().get(currentAssert)).getShortMessage();
				}
			} else {
				Assert useAssert = null;
				List<Assert> assertList = new ArrayList<Assert>();
				if (testCase == null) {
					List<TestFile> testFiles = new ArrayList<TestFile>();
					if (testFile != null)
						testFiles.add(testFile);
					else
						testFiles.addAll(currentTestSuiteFolder.getTestFiles());
					Iterator iteratorTestFile = testFiles.iterator();
					// The scan over files stops only once both an assert failure and an error
					// message are found, or the files run out.
					while (iteratorTestFile.hasNext() && (useAssert == null || errorMessage == null)) {
						TestFile testF = (TestFile) iteratorTestFile.next();
						// A file-level error is stored under a key with a null test case. A file
						// with such an error has its asserts skipped.
						if (errors.containsKey(new TestFileTestCase(testF, null))) {
							errorMessage = errors.get(new TestFileTestCase(testF, null));
						} else {
							assertList.addAll(testF.getTestSuite().getGlobalAssertList());
							for (TestCase testC : testF.getTestSuite().getTestCases()) {
								assertList.addAll(testC.getAssertList());
							}
							Iterator iterator = assertList.iterator();
							while (iterator.hasNext() && useAssert == null) {
								Assert ass = (Assert) iterator.next();
								if (selectedAssertInfo.getFailedAsserts().containsKey(ass))
									useAssert = ass;
							}
						}
					}
				} else {
					if (errors.containsKey(new TestFileTestCase(testFile, testCase))) {
						errorMessage = errors.get(new TestFileTestCase(testFile, testCase));
					} else {
						// A global test case has no asserts of its own, so the suite's global
						// assert list stands in for it.
						if (TestingUtils.isGlobalTestCase(testCase))
							assertList.addAll(testFile.getTestSuite().getGlobalAssertList());
						else
							assertList.addAll(testCase.getAssertList());
						Iterator iterator = assertList.iterator();
						while (iterator.hasNext() && useAssert == null) {
							Assert ass = (Assert) iterator.next();
							if (selectedAssertInfo.getFailedAsserts().containsKey(ass))
								useAssert = ass;
						}
					}
				}
				// If a failed assert was found, its short message replaces any error message
				// picked up from the errors map.
				if (useAssert != null)
					errorMessage = ((AssertFailureMotivation) selectedAssertInfo.getFailedAsserts().get(useAssert)).getShortMessage();
			}
		} else {
			if (!treeTestSuite.isSelectionEmpty()) {
				Object element = treeTestSuite.getSelectionPath().getLastPathComponent();
				if (element != null) {
					if (element instanceof TestFile) {
						if (errors.containsKey(new TestFileTestCase((TestFile) element, null))) {
							errorMessage = errors.get(new TestFileTestCase((TestFile) element, null));
						}
					} else if (element instanceof TestCase) {
						TestFile testF = (TestFile) catchParentFromNode(element, TestFile.class);
						TestFileTestCase testFileTestCase = new TestFileTestCase(testF, (TestCase) element);
						if (errors.containsKey(testFileTestCase)) {
							errorMessage = errors.get(testFileTestCase);
						}
						
					}
				}
			}
		}
		if (errorMessage != null) {
			String errorMessage2 = "";
			// Long messages are split into 200-character slices joined by <br/>, and the whole is
			// wrapped in <html> so Swing renders the breaks. For example, 450 characters give
			// slices 0-200 and 200-400 inside the loop, then the 50-character tail 400-450 after
			// it.
			int interval = 200;
			int limit = interval;
			while (errorMessage.length() > limit) {
				errorMessage2 += errorMessage.substring(limit-interval, limit) + "<br/>";
				limit = limit+interval;
			}
			if (errorMessage.length() <= limit)
				errorMessage2 += errorMessage.substring(limit-interval);
			if (errorMessage2.equals(""))
				errorMessage2 = errorMessage;
			errorMessage = "<html>" + 
					errorMessage2 +
					"</html>";
		}
		treeTestSuite.setToolTipText(errorMessage);
	}
	
	/**
	 * The file is opened before its editor is looked up, so the view exists. Line selection goes
	 * to the assert if given, else the test case, else nothing, and the file is only opened.
	 */
	private void showDefinition(TestFile testFile, TestCase testCase, Assert testAssert) {
		File file = new File(testFile.getAbsolutePath());
		GuiAbstractManager.getInstance().openFile(file, -1, true);
		TextPosition position = null;
		TestSyntaxEditor testEditor = (TestSyntaxEditor) GuiAbstractManager.getInstance().getEditorInView(GuiAbstractManager.getInstance().getView(file));
		if (testAssert != null) {
			position = testFile.getTestSuite().getLocalizer().get(testAssert);
		} else if (testCase != null) {
			if (!TestingUtils.isGlobalTestCase(testCase))
				position = testFile.getTestSuite().getLocalizer().get(testCase);
			else {
				// A global test case jumps to the first global assert. This assumes the global
				// assert list is non-empty.
				position = testFile.getTestSuite().getLocalizer().get(testFile.getTestSuite().getGlobalAssertList().get(0));
			}
		}
		if (position != null)
			testEditor.selectLine(position.getBeginLine());
		// The main frame is brought to the front before focusing the editor, so the editor is
		// visible when it gets focus.
		GuiAbstractManager.getInstance().getMasterFrame().toFront();
		testEditor.requestFocus();
	}
	
	private void reset(final TreePath path) {
		Object elem = path.getLastPathComponent();
		// A null last component resets every test suite in the project.
		if (elem == null) {
			for (StorageSupport testSuite : project.getTestSuiteList()) {
				resetTest((TestSuiteStorageSupport) testSuite, null, null, null);
			}
			return;
		}
		if (elem instanceof TestSuiteStorageSupport) {
			resetTest((TestSuiteStorageSupport) elem, null, null, null);
		} else if (elem instanceof TestFile) {
			TestFile testFile = (TestFile) elem;
			resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
		} else if (elem instanceof TestSuitesTreeModel.TestCasesTreeItem){
			TestFile testFile = (TestFile) catchParentFromNode(elem, TestFile.class);
			resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
		} else if (elem instanceof TestCase) {
			TestFile testFile = (TestFile) catchParentFromNode(elem, TestFile.class);
			resetTest(testFile.getTestSuiteStorageSupport(), testFile, (TestCase) elem, null);
		} else if (elem instanceof Assert) {
			TestFile testFile = (TestFile) catchParentFromNode(elem, TestFile.class);
			TestCase testCase = (TestCase) catchParentFromNode(elem, TestCase.class);
			resetTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, (Assert) elem);
		}
	}

	private void run(final TreePath path) {
		// The selection is saved here and restored at the end, because running can change it.
		TreePath curPath = treeTestSuite.getSelectionPath();
		Object elem = path.getLastPathComponent();
		if (elem instanceof TestSuiteStorageSupport) {
			executeTestFiles(((TestSuiteStorageSupport)elem).getTestFiles(), false);
		} else if (elem instanceof TestFile) {
			List<TestFile> testFiles = new ArrayList<TestFile>();
			testFiles.add((TestFile) elem);
			executeTestFiles(testFiles, false);
		} else if (elem instanceof TestSuitesTreeModel.TestCasesTreeItem){
			TestFile testFile = (TestFile) catchParentFromNode(elem, TestFile.class);
			List<TestFile> testFiles = new ArrayList<TestFile>();
			testFiles.add(testFile);
			executeTestFiles(testFiles, false);
		} else if (elem instanceof TestCase) {
			TestFile testFile = (TestFile) catchParentFromNode(elem, TestFile.class);
			List<TestCase> testCases = new ArrayList<TestCase>();
			testCases.add((TestCase) elem);
			executeTestCases(testFile, testCases, false);
		} else if (elem instanceof Assert) {
			TestFile testFile = (TestFile) catchParentFromNode(elem, TestFile.class);
			TestCase testCase = (TestCase) catchParentFromNode(elem, TestCase.class);
			Assert testAssert = (Assert) elem;
			// A constraint assert cannot be checked against the existing results. Its whole test
			// case is re-executed, but only after the user confirms.
			if (testAssert.isConstraintType()) {
				int reply = JOptionPane.showConfirmDialog(
					    resultDialog,
					    "To check an assert constraint, the Test Case has to be re-executed.\nDo you want to re-execute the Test Case?",
					    "Re-execution needed",
					    JOptionPane.YES_NO_OPTION);
				 if (reply == JOptionPane.YES_OPTION) {
					 List<TestCase> testCases = new ArrayList<TestCase>();
					 testCases.add(testCase);
					 executeTestCases(testFile, testCases, false);
					 treeTestSuite.clearSelection();
					 treeTestSuite.setSelectionPath(path);
				 }
			} else {
				// A non-constraint assert is injected and evaluated without re-running the test
				// case.
				injectAssert((Assert) elem, testFile, testCase, false);
				updateToolbar();
			}
		}
		treeTestSuite.clearSelection();
		treeTestSuite.setSelectionPath(curPath);
	}
	
	protected void removeSelectedElements() {
		// Each path that remains is removed once, after a single confirmation.
		List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());
		if (!paths.isEmpty()) {
			int reply = JOptionPane.showConfirmDialog(
				    resultDialog,
				    "Are you sure you want to remove selected elements?",
				    "Confirm Removing",
				    JOptionPane.YES_NO_OPTION);
			if (reply == JOptionPane.YES_OPTION) {
				for (TreePath path : paths) {
					Object element = path.getLastPathComponent();
					addRemoveElementsActions(element, true);
				}
				// The tree is refreshed once, after all removals.
				treeTestSuite.updateUI();
			}
		}
	}
	
	private void updateToolbar() {
		if (!treeTestSuite.isSelectionEmpty()) {
			updateToolbar(treeTestSuite.getSelectionPath().getLastPathComponent());
		} else {
			updateToolbar(null);
		}
	}

	private void updateToolbar(Object element) {
		// Every button starts disabled and is re-enabled per node type. While a run is executing,
		// only Stop is enabled.
		butRun.setEnabled(false);
		butRunAll.setEnabled(false);
		butStop.setEnabled(false);
		butReset.setEnabled(false);
		butResetAll.setEnabled(false);
		butAdd.setEnabled(false);
		butRemove.setEnabled(false);
		butShowFirstFailure.setEnabled(false);
		butEdit.setEnabled(false);
		butShowDefinition.setEnabled(false);
		if (isExecuting()) {
			butStop.setEnabled(true);
		} else {
			butRunAll.setEnabled(true);
			butResetAll.setEnabled(true);
			if (element instanceof TestSuiteStorageSupport) {
				butAdd.setEnabled(true);
				butRemove.setEnabled(true);
				butRun.setEnabled(true);
				butShowFirstFailure.setEnabled(canShowFirstFailure());
				boolean found = false;
				for (Iterator iterator = ((TestSuiteStorageSupport)element).getTestFiles().iterator(); iterator.hasNext()
				&& !found;) {
					TestFile testFile = (TestFile) iterator.next();
					TestSuiteExecutor testExec = testFile.getTestExecutor();
					// Reset is enabled for a suite as soon as any of its files has an executor
					// that is not READY.
					if (testExec != null && testExec.getTestSuiteState() != TestSuiteExecutor.TestState.READY) {
						found = true;
					}
				}
				if (found)
					butReset.setEnabled(true);
			} else if (element instanceof TestFile) {
				butAdd.setEnabled(true);
				butRemove.setEnabled(true);
				butRun.setEnabled(true);
				butShowDefinition.setEnabled(true);
				butShowFirstFailure.setEnabled(canShowFirstFailure());
				TestSuiteExecutor testExec = ((TestFile) element).getTestExecutor();
				if (testExec != null && testExec.getTestSuiteState() != TestSuiteExecutor.TestState.READY) {
					butReset.setEnabled(true);
				}
			} else if (element instanceof TestInvocation) {
				butRemove.setEnabled(true);
			} else if (element instanceof TestSuitesTreeModel.InputTreeItem) {
				butRemove.setEnabled(true);
			} else if (element instanceof TestSuitesTreeModel.TestCasesTreeItem) {
				butRun.setEnabled(!isExecuting());
				butAdd.setEnabled(true);
				butRemove.setEnabled(true);
				butShowFirstFailure.setEnabled(canShowFirstFailure());
			} else if (element instanceof TestSuitesTreeModel.ExecutableTreeItem) {
				butRemove.setEnabled(true);
			} else if (element instanceof TestSuitesTreeModel.OptionsTreeItem) {
				butAdd.setEnabled(true);
				if (!((TestSuitesTreeModel.OptionsTreeItem) element).getOptions().isEmpty())
					butRemove.setEnabled(true);
			} else if (element instanceof String) {
				butRemove.setEnabled(true);
			} else if (element instanceof InputTest) {
				butRemove.setEnabled(true);
			} else if (element instanceof TestSuitesTreeModel.TestCaseTreeElement) {
				TestSuitesTreeModel.TestCaseTreeElement treeElem = (TestSuitesTreeModel.TestCaseTreeElement) element;
				TestCase testCase = treeElem.getTestCase();
				// Tree elements of this kind are told apart only by their title string, so these
				// literals must match the titles the tree model uses.
				if (treeElem.getItemTitle().equals("Filter")) {
					if (testCase.getFilter() == null)
						butAdd.setEnabled(true);
					else
						butRemove.setEnabled(true);
				} else if (treeElem.getItemTitle().equals("Check Modularity")) {
					// Add and Remove can both be enabled when exactly one of the two modularity
					// checks is set.
					if (!testCase.isCheckSplittingSet() || !testCase.isCheckDLPFunction())
						butAdd.setEnabled(true);
					if (testCase.isCheckSplittingSet() || testCase.isCheckDLPFunction())
						butRemove.setEnabled(true);
				} else if (treeElem.getItemTitle().equals("Select Rules")) {
					if (testCase.isSomeRuleSelected())
						butRemove.setEnabled(true);
				} else if (treeElem.getItemTitle().equals("Asserts")) {
					butAdd.setEnabled(true);
					butRemove.setEnabled(true);
					butShowFirstFailure.setEnabled(canShowFirstFailure());
				}
			} else if (element instanceof TestCase) {
				butAdd.setEnabled(true);
				butRemove.setEnabled(true);
				butRun.setEnabled(true);
				butShowDefinition.setEnabled(true);
				butShowFirstFailure.setEnabled(canShowFirstFailure());
				TestFile testFile = (TestFile) catchParentFromNode(element, TestFile.class);
				TestCase testCase = (TestCase) element;
				TestSuiteExecutor testExec = testFile.getTestExecutor();
				if (testExec != null) {
					// A global test case takes its reset state from the whole suite executor, not
					// from a per-case executor.
					if (TestingUtils.isGlobalTestCase(testCase)) {
						if (testExec.getTestSuiteState() != TestSuiteExecutor.TestState.READY) {
							butReset.setEnabled(true);
						}
					} else {
						TestCaseExecutor testCaseExec = testExec.getTestCaseExecutor(testCase);
						if (testCaseExec != null && testCaseExec.getTestCaseState() != TestSuiteExecutor.TestState.READY) {
							butReset.setEnabled(true);
						}
					}
				}
			} else if (element instanceof Filter) {
				butRemove.setEnabled(true);
			} else if (element instanceof TestSuitesTreeModel.GroupSelectedRulesItem) {
				butRemove.setEnabled(true);
			} else if (element instanceof TestSuitesTreeModel.RuleTreeItem) {
				butRemove.setEnabled(true);
			} else if (element instanceof Assert) {
				butRemove.setEnabled(true);
				butShowDefinition.setEnabled(true);
				butShowFirstFailure.setEnabled(canShowFirstFailure());
				TestFile testFile = (TestFile) catchParentFromNode(element, TestFile.class);
				TestCase testCase = (TestCase) catchParentFromNode(element, TestCase.class);
				// Reset is offered only if the frozen results hold this exact Assert instance,
				// compared by reference. Otherwise Run is offered. With no frozen results for the
				// file and case, neither is enabled.
				TestingFrozenResults frozen = cashResults.get(new TestFileTestCase(testFile, testCase));
				if (frozen != null) {
					boolean found = false;
					for (Iterator iterator = frozen.getAssertInfos().iterator(); iterator.hasNext()
					&& !found;) {
						AssertInfo assertInfo = (AssertInfo) iterator.next();
						if (assertInfo.getAssert() == (Assert)element)
							found = true;
					}
					if (found)
						butReset.setEnabled(true);
					else 
						butRun.setEnabled(true);
				}
				// Edit stays disabled for assertNoModels asserts.
				if (!((Assert) element).getName().equals("assertNoModels"))
					butEdit.setEnabled(true);
			}
		}
	}
	
}
