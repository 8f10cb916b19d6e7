package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.execution.TestCaseExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspInnerPanel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestFileTestCase;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.ToolBarButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;

/**
 * Testing tab of the results dialog: a tree of test suites, files, test cases and asserts on the
 * left, the selected test's results on the right. Results of finished runs are kept in
 * cashResults, keyed by file and test case.
 */
public class TestingExecutionPanel extends AspInnerPanel {
	/**
	 * Delay in milliseconds before a running test counts as long; the dialog text shows it in
	 * seconds (5000 / 1000 = 5).
	 */
	private static final int LONG_EXEC_TIMER = 5000;

	/**
	 * Timer that warns about long executions. Building it does not start it. A Swing Timer repeats
	 * unless told otherwise, so the question can come back every 5 seconds while a run goes on.
	 */
	class TimerTestExec extends Timer {
		public TimerTestExec() {
			super(LONG_EXEC_TIMER, new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Memory of the current test is released before the modal question is shown,
					// so it is freed whichever answer is given.
					cleanCurrentTestMemory();
					int reply = JOptionPane.showConfirmDialog(resultDialog,
							"The execution is needing more than "+(LONG_EXEC_TIMER/1000)+" seconds. It might cause a heap space memory problem.\nDo you want to STOP the execution?",
							"Long Execution", JOptionPane.YES_NO_OPTION);
					// Only an explicit YES stops the run; NO or closing the dialog lets it
					// continue.
					if (reply == JOptionPane.YES_OPTION) {
						stopExecution();
					}
				}
			});
		}
	}

	JTree treeTestSuite;

	JPanel pnlTestManagement;
	JPanel innerTestingPanel;
	JPanel pnlTestHeader;
	JLabel lblTestSuiteTitle;
	JLabel lblTestSuite;
	JLabel lblTestFileTitle;
	JLabel lblTestFile;
	JLabel lblTestCaseTitle;
	JLabel lblTestCase;
	JLabel lblAssertTitle;
	JLabel lblAssert;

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

	public JPanel pnlStatusBar;
	JLabel lblTestStatus;
	JLabel lblTestFailed;
	JLabel lblTestPassed;
	JProgressBar progressBar;

	AspResultsDialog resultDialog;
	ProjectInterface project;
	TestSuiteStorageSupport currentTestSuiteFolder;
	TestFile testFile;
	TestCase testCase;
	Assert currentAssert;
	AssertInfoContainer selectedAssertInfo;
	List<AssertInfo> assertInfos;
	/**
	 * Results kept per (file, test case) pair. Lookups always build a new TestFileTestCase key, so
	 * they only hit if that class compares keys by content.
	 */
	HashMap<TestFileTestCase, TestingFrozenResults> cashResults;

	boolean shouldReExecute;

	/**
	 * Together with currentTestCasesExecutors this decides isExecuting(); both must be emptied
	 * when a run ends or the panel stays in the executing state.
	 */
	List<TestFile> currentExecutingTestFiles = new ArrayList<TestFile>();
	HashMap<TestFile, TestCaseExecutor> currentTestCasesExecutors = new HashMap<TestFile, TestCaseExecutor>();

	TimerTestExec timer;

	int counterModel = 0;
	FailuresWaiter failuresWaiter = null;
	HashMap<TestFileTestCase, String> errors = new HashMap<TestFileTestCase, String>();

	/**
	 * Only builds the models and the timer; no component exists until initialize() is called.
	 */
	public TestingExecutionPanel(AspResultsDialog resultDialog,
			JComponent resultsComponent, ProjectInterface project) {
		super(resultsComponent);
		this.resultDialog = resultDialog;
		this.project = project;
		assertInfos = new ArrayList<AssertInfo>();
		selectedAssertInfo = new AssertInfoContainer();
		cashResults = new HashMap<TestFileTestCase, TestingFrozenResults>();
		shouldReExecute = true;
		timer = new TimerTestExec();

	}

	public void initialize() {
		super.initialize();

		pnlTestManagement = new JPanel();
		pnlTestManagement
				.setLayout(new BoxLayout(pnlTestManagement, BoxLayout.Y_AXIS));
		pnlTestManagement.setBorder(new TitledBorder("Tests Management"));
		pnlTestManagement.setAlignmentY(Component.TOP_ALIGNMENT);

		treeTestSuite = new JTree(new TestSuitesTreeModel(project));
		// The renderer is given the same map instance used for the results, so the tree colours
		// follow what is stored there.
		treeTestSuite.setCellRenderer(new TestSuitesTreeRenderer(cashResults));
		treeTestSuite.setShowsRootHandles(false);
		JScrollPane testingTreePane = new JScrollPane(treeTestSuite);
		// Width is read while the management panel is still empty, so only the 200 pixel height is
		// a real choice here.
		testingTreePane.setPreferredSize(new Dimension((int) pnlTestManagement
				.getPreferredSize().getWidth(), 200));
		testingTreePane.setAlignmentX(Component.LEFT_ALIGNMENT);

		pnlTestManagement.add(testingTreePane);

		innerTestingPanel = new JPanel();
		innerTestingPanel.setLayout(new BoxLayout(innerTestingPanel,
				BoxLayout.X_AXIS));
		innerTestingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		JToolBar toolbar = new JToolBar();
		toolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		butRun = new ToolBarButton(GuiAbstractManager.getIcon("RUN_ICON"));
		butRun.setToolTipText("Run Test");
		toolbar.add(butRun); 

		butRunAll = new ToolBarButton(
				GuiAbstractManager.getIcon("RUN_ALL_ICON"));
		butRunAll.setToolTipText("Run All Tests");
		toolbar.add(butRunAll); 

		butStop = new ToolBarButton(
				GuiAbstractManager.getIcon("STOP_EXECUTION_ICON"));
		butStop.setToolTipText("Stop Execution");
		toolbar.add(butStop); 

		butReset = new ToolBarButton(GuiAbstractManager.getIcon("RESET_ICON"));
		butReset.setToolTipText("Reset Test");
		toolbar.add(butReset); 

		butResetAll = new ToolBarButton(
				GuiAbstractManager.getIcon("RESET_ALL_TESTS"));
		butResetAll.setToolTipText("Reset All Tests");
		toolbar.add(butResetAll); 

		butAdd = new ToolBarButton(
				GuiAbstractManager.getIcon("ADD_BUTTON_ICON"));
		butAdd.setToolTipText("Add");
		toolbar.add(butAdd); 

		butRemove = new ToolBarButton(
				GuiAbstractManager.getIcon("REMOVE_BUTTON_ICON"));
		butRemove.setToolTipText("Remove");
		toolbar.add(butRemove); 

		butEdit = new ToolBarButton(
				GuiAbstractManager.getIcon("EDIT_ENTITY_NAME"));
		butEdit.setToolTipText("Edit");
		toolbar.add(butEdit); 

		butShowDefinition = new ToolBarButton(
				GuiAbstractManager.getIcon("EDIT_TAB_PANE_ICON"));
		butShowDefinition.setToolTipText("Show Definition");
		toolbar.add(butShowDefinition); 

		butShowFirstFailure = new ToolBarButton(
				GuiAbstractManager.getIcon("TEST_MOTIVATION_ICON"));
		butShowFirstFailure.setToolTipText("Show First Failure occurrence");
		toolbar.add(butShowFirstFailure); 

		pnlTestManagement.add(toolbar);

		JPanel pnlResultsComponents = new JPanel();
		pnlResultsComponents.setLayout(new BoxLayout(pnlResultsComponents,
				BoxLayout.Y_AXIS));

		pnlTestHeader = new JPanel();
		pnlTestHeader.setLayout(new BoxLayout(pnlTestHeader, BoxLayout.X_AXIS));
		pnlTestHeader.setAlignmentX(Component.LEFT_ALIGNMENT);

		lblTestSuiteTitle = new JLabel("Test Suite: ");
		lblTestSuiteTitle.setFont(new Font("bold", Font.BOLD, 14));
		pnlTestHeader.add(lblTestSuiteTitle);
		lblTestSuite = new JLabel("---");
		pnlTestHeader.add(lblTestSuite);
		pnlTestHeader.add(Box.createHorizontalStrut(10));

		lblTestFileTitle = new JLabel("Test File: ");
		lblTestFileTitle.setFont(new Font("bold", Font.BOLD, 14));
		pnlTestHeader.add(lblTestFileTitle);
		lblTestFile = new JLabel("---");
		pnlTestHeader.add(lblTestFile);
		pnlTestHeader.add(Box.createHorizontalStrut(10));

		lblTestCaseTitle = new JLabel("Test Case: ");
		lblTestCaseTitle.setFont(new Font("bold", Font.BOLD, 14));
		pnlTestHeader.add(lblTestCaseTitle);
		lblTestCase = new JLabel("---");
		pnlTestHeader.add(lblTestCase);
		pnlTestHeader.add(Box.createHorizontalStrut(10));

		pnlResultsComponents.add(pnlTestHeader);

		lblAssertTitle = new JLabel("Assert: ");
		lblAssertTitle.setFont(new Font("bold", Font.BOLD, 14));
		lblAssert = new JLabel();

		JPanel pnlAssert = new JPanel();
		pnlAssert.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlAssert.setLayout(new BoxLayout(pnlAssert, BoxLayout.X_AXIS));
		pnlAssert.add(lblAssertTitle);
		pnlAssert.add(lblAssert);

		pnlResultsComponents.add(pnlAssert);

		pnlResultsComponents.add(resultsComponent);
		pnlResultsComponents.add(resultDialog.getStatusBarController().getStatusBar());

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				pnlTestManagement, pnlResultsComponents);
		innerTestingPanel.add(splitPane);

		// Drops whatever the superclass put into this panel, so only the split pane shows;
		// resultsComponent is placed inside it instead.
		removeAll();
		add(innerTestingPanel);

		pnlStatusBar = new JPanel();
		// One row of four cells: status, failed count, passed count, progress. The bar is public
		// and is not added to this panel here, so the caller has to place it.
		pnlStatusBar.setLayout(new GridLayout(1, 4));
		pnlStatusBar.setAlignmentX(Component.LEFT_ALIGNMENT);

		lblTestStatus = new JLabel();
		lblTestStatus.setBorder(BorderFactory.createLineBorder(Color.GRAY, 2));
		pnlStatusBar.add(lblTestStatus);

		lblTestFailed = new JLabel();
		lblTestFailed.setBorder(BorderFactory.createLineBorder(Color.GRAY, 2));
		pnlStatusBar.add(lblTestFailed);

		lblTestPassed = new JLabel();
		lblTestPassed.setBorder(BorderFactory.createLineBorder(Color.GRAY, 2));
		pnlStatusBar.add(lblTestPassed);

		progressBar = new JProgressBar();
		pnlStatusBar.add(progressBar);

		// events
		addEvents();

		updateStatusBar();
	}

	public TestFile getTestFile() {
		return testFile;
	}

	public TestCase getTestCase() {
		return testCase;
	}

	public void setProject(ProjectInterface project) {
		this.project = project;
	}

	/**
	 * True while any file is queued or any single test case executor is registered.
	 */
	private boolean isExecuting() {
		if (!currentExecutingTestFiles.isEmpty()
				|| !currentTestCasesExecutors.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Points the results view at the selected node. For a test case with no file above it, nothing
	 * is changed; any other node type clears the view.
	 */
	private void performShowFailures() {
		TreePath treePath = treeTestSuite.getSelectionPath();
		if (treePath != null) {
			Object selObj = treePath.getLastPathComponent();
			if (selObj instanceof TestFile) {
				TestFile testFile = (TestFile) selObj;
				setCurrentTest(testFile.getTestSuiteStorageSupport(), testFile,
						null, null);
			} else if (selObj instanceof TestCase) {
				TestFile testFile = (TestFile) catchParentFromNode(selObj,
						TestFile.class);
				TestCase testCase = (TestCase) selObj;
				if (testFile != null) {
					setCurrentTest(testFile.getTestSuiteStorageSupport(),
							testFile, testCase, null);
				}
			} else if (selObj instanceof Assert) {
				TestFile testFile = (TestFile) catchParentFromNode(selObj,
						TestFile.class);
				TestCase testCase = (TestCase) catchParentFromNode(selObj,
						TestCase.class);
				setCurrentTest(testFile.getTestSuiteStorageSupport(), testFile,
						testCase, (Assert) selObj);
			} else {
				setCurrentTest(null, null, null, null);
			}
		}
	}

	/**
	 * Selects the first failed assert under the selected node. Order: for each file, its global
	 * asserts first, then each test case in list order. Only results already in cashResults are
	 * used; nothing is run. If nothing matches, or nothing is selected, an information dialog is
	 * shown.
	 */
	private void showFirstFailure() {
		TreePath treePath = treeTestSuite.getSelectionPath();
		if (treePath != null) {
			Object selObj = treePath.getLastPathComponent();
			List<TestFile> testFiles = new ArrayList<TestFile>();
			boolean addPathFile = false; 
			TreePath selPath = treePath;
			// A suite selection searches all of its files; the tree paths must then go through
			// each file node, which is why selPath is rebuilt per file.
			if (selObj instanceof TestSuiteStorageSupport) {
				addPathFile = true; 
				testFiles.addAll(((TestSuiteStorageSupport) selObj)
						.getTestFiles());
			} else if (selObj instanceof TestFile) {
				testFiles.add((TestFile) selObj);
			}

			if (!testFiles.isEmpty()) {

				for (TestFile testFile : testFiles) {
					if(addPathFile){// the selection is a test suite: descend into the file
						selPath = treePath.pathByAddingChild(testFile);
					}
					TestSuite testContent = testFile.getTestSuite();
					if (testContent != null) {
						TestCase globalTestCase = testContent
								.getGlobalTestCase();
						TestingFrozenResults frozen = cashResults
								.get(new TestFileTestCase(testFile,
										globalTestCase));
						if (frozen != null) {
							// A file with no result for its global test case is skipped entirely,
							// so failures in its other test cases are not searched either.
							for (Assert assertItem : testContent
									.getGlobalAssertList()) {
								if (frozen.getFailedAsserts().containsKey(assertItem)) {
									treePath = selPath.pathByAddingChild(globalTestCase);
									treePath = treePath.pathByAddingChild(assertItem);
									treeTestSuite.setSelectionPath(treePath);
									return;
								}
							}

							for (TestCase testCase : testContent
									.getTestCases()) {
								frozen = cashResults.get(new TestFileTestCase(
										testFile, testCase));
								if (frozen != null) {
									for (Assert assertItem : testCase
											.getAssertList()) {
										if (frozen.getFailedAsserts()
												.containsKey(assertItem)) {
											treePath = selPath.pathByAddingChild(testCase);
											treePath = treePath.pathByAddingChild(assertItem);
											treeTestSuite.setSelectionPath(treePath);
											return;
										}
									}
								}
							}
						}
					}
				}
			} else if (selObj instanceof TestCase) {
				TestFile testFile = (TestFile) catchParentFromNode(selObj,
						TestFile.class);
				TestCase testCase = (TestCase) selObj;
				if (testFile != null) {
					TestingFrozenResults frozen = cashResults
							.get(new TestFileTestCase(testFile, testCase));
					if (frozen != null) {
						for (Assert assertItem : testCase.getAssertList()) {
							if (frozen.getFailedAsserts().containsKey(assertItem)) {
								treePath = treePath.pathByAddingChild(assertItem);
								treeTestSuite.setSelectionPath(treePath);
								
								return;
							}
						}
					}
				}
			} else if (selObj instanceof Assert) {
				TestFile testFile = (TestFile) catchParentFromNode(selObj,
						TestFile.class);
				TestCase testCase = (TestCase) catchParentFromNode(selObj,
						TestCase.class);
				if (testFile != null) {
					TestingFrozenResults frozen = cashResults
							.get(new TestFileTestCase(testFile, testCase));
					if (frozen != null
							&& frozen.getFailedAsserts().containsKey((Assert) selObj)) {
						// Setting the same path again does not count as a selection change;
						// clearing first makes the tree report the selection again.
						treeTestSuite.clearSelection();
						treeTestSuite.setSelectionPath(treePath);
						return;
					}
				}
			}
		}
		JOptionPane.showMessageDialog(resultDialog, "No failures to show.",
				"Nothing to show", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Keeps only the topmost paths. Example: [/A, /A/B, /C] gives [/A, /C]. The identity check
	 * stops a path from removing itself, since isDescendant is true for the path itself.
	 */
	private List<TreePath> removeDescendentPaths(
			TreePath[] paths) {
		List<TreePath> cleanedPaths = new ArrayList<TreePath>(Arrays.asList(paths));
		for (Iterator<TreePath> iterator = cleanedPaths.iterator(); iterator
				.hasNext();) {
			TreePath treePath = iterator.next();
			boolean found = false;
			for (int i = 0; i < paths.length && !found; i++) {
				TreePath origTreePath = paths[i];
				if (treePath != origTreePath
						&& origTreePath.isDescendant(treePath)) {
					iterator.remove();
					found = true;
				}
			}

		}
		return cleanedPaths;
	}
	
	/**
	 * Runs the selected file, test case or assert when it has not been run yet, then shows its
	 * failures. A run is started when there is no executor or the executor is READY. When it was
	 * already run but no result is stored, the user is asked first; a YES runs it with the
	 * execution limit ignored.
	 */
	private void showFailures() {
		String heapSpaceMessage = "Failures cannot be show on the selected Test because it needs a long time to be executed.\n"
				+"Checking failures atoms means a heap space memory problem might happen.\n"
				+"Do you want to continue?";
		TreePath treePath = treeTestSuite.getSelectionPath();
		if (treePath != null) {
			Object selObj = treePath.getLastPathComponent();
			if (selObj instanceof TestFile) {
				TestFile testFile = (TestFile) selObj;
				TestSuiteExecutor testExec = testFile.getTestExecutor();
				boolean exec = false;
				if (testExec == null) {
					exec = true;
				} else if (testExec.getTestSuiteState() == TestSuiteExecutor.TestState.READY) {
					exec = true;
				}
				
				boolean ignoreLimit = false; 
				if(!exec){
					// For a whole file, the stored result is looked up under the file's global
					// test case.
					TestFileTestCase testFileTestCase = new TestFileTestCase(testFile, testFile.getTestSuite().getGlobalTestCase());
					if(!cashResults.containsKey(testFileTestCase)){
						int reply = JOptionPane.showConfirmDialog(resultDialog, 
								heapSpaceMessage, "Long Execution needed", JOptionPane.YES_NO_OPTION);
						if(reply == JOptionPane.YES_OPTION){
							exec = true;
							ignoreLimit = true;
						}
					}
				}
				if (exec) {
					List<TestFile> testFiles = new ArrayList<TestFile>();
					testFiles.add(testFile);
					executeTestFiles(testFiles, ignoreLimit);
				}
				
				// Called even when nothing was executed, so results already stored are shown.
				performShowFailures();
			} else if (selObj instanceof TestCase) {
				TestFile testFile = (TestFile) catchParentFromNode(selObj,
						TestFile.class);
				TestCase testCase = (TestCase) selObj;
				TestSuiteExecutor testExec = testFile.getTestExecutor();
				boolean exec = false;
				if (testExec == null) {
					exec = true;
				} else if (testExec.getTestSuiteState() == TestSuiteExecutor.TestState.READY) {
					exec = true;
				} else if (!TestingUtils.isGlobalTestCase(testCase)) {
					TestCaseExecutor testCaseExec = testExec
							.getTestCaseExecutor(testCase);
					if (testCaseExec.getTestCaseState() == TestSuiteExecutor.TestState.READY) {
						exec = true;
					}
				}
								
				boolean ignoreLimit = false; 
				if(!exec){
					TestFileTestCase testFileTestCase = new TestFileTestCase(testFile, testCase);
					if(!cashResults.containsKey(testFileTestCase)){
						int reply = JOptionPane.showConfirmDialog(resultDialog, 
								heapSpaceMessage, "Long Execution needed", JOptionPane.YES_NO_OPTION);
						if(reply == JOptionPane.YES_OPTION){
							exec = true;
							ignoreLimit = true;
						}
					}
				}
				
				if (exec) {
					List<TestCase> testCases = new ArrayList<TestCase>();
					testCases.add(testCase);
					executeTestCases(testFile, testCases, ignoreLimit);
				}
				performShowFailures();
			} else if (selObj instanceof Assert) {
				TestFile testFile = (TestFile) catchParentFromNode(selObj,
						TestFile.class);
				TestCase testCase = (TestCase) catchParentFromNode(selObj,
						TestCase.class);
				TestSuiteExecutor testExec = testFile.getTestExecutor();
				boolean exec = false;
				if (testExec == null) {
					exec = true;
				} else if (testExec.getTestSuiteState() == TestSuiteExecutor.TestState.READY) {
					exec = true;
				} else if (!TestingUtils.isGlobalTestCase(testCase)) {
					TestCaseExecutor testCaseExec = testExec
							.getTestCaseExecutor(testCase);
					if (testCaseExec.getTestCaseState() == TestSuiteExecutor.TestState.READY) {
						exec = true;
					}
				}
				
				boolean ignoreLimit = false; 
				if(!exec){
					TestFileTestCase testFileTestCase = new TestFileTestCase(testFile, testCase);
					if(!cashResults.containsKey(testFileTestCase)){
						int reply = JOptionPane.showConfirmDialog(resultDialog, 
								heapSpaceMessage, "Long Execution needed", JOptionPane.YES_NO_OPTION);
						if(reply == JOptionPane.YES_OPTION){
							exec = true;
							ignoreLimit = true;
						}
					}
				}
								
				if (exec) {
					List<TestCase> testCases = new ArrayList<TestCase>();
					testCases.add(testCase);
					executeTestCases(testFile, testCases, ignoreLimit);
				}
				performShowFailures();
			}

		}

	}

}
