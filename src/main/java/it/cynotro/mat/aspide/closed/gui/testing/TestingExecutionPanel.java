/*
 * Runs ASP test suites from a Swing panel and shows their results beside a tree of suites, test
 * files, test cases and asserts. Tree selections, popup menus and toolbar buttons go through run,
 * reset and addRemoveElementsActions. Those reach executeTestFiles or executeTestCases, whose
 * startExecutionTest overloads subscribe handlers on the solver invocation. Those handlers append
 * cleaned models to TestingFrozenResults entries in cashResults, keyed by file and test case, and
 * mark them finished. setCurrentTest and performShowing then load a finished entry into the result
 * dialog. currentExecutingTestFiles and currentTestCasesExecutors decide isExecuting, which gates
 * the toolbar, the menus and the long-execution timer; initialize must run before any of this,
 * since it builds the components.
 */
package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.Filter;
import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.exceptions.ExecutableNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.FileNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.NoInvocationSetException;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.asp.testing.execution.AssertFailureMotivation;
import it.cynotro.mat.asp.testing.execution.DLVExceptionHandler;
import it.cynotro.mat.asp.testing.execution.TestCaseExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.external.connector.ConnectorState;
import it.cynotro.mat.aspide.closed.external.connector.DlvConnectorImpl;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModelConcrete;
import it.cynotro.mat.aspide.closed.gui.debug2.DebugUtils;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspInnerPanel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog;
import it.cynotro.mat.aspide.closed.gui.execution.results.DlvResultsDialog;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestFileTestCase;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.DLVFileNotFoundException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.ToolBarButton;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.wrapper.DLVError;
import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DlvFinishedHandler;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;
import it.cynotro.mat.wrapper.Predicate;
import it.cynotro.mat.wrapper.util.parseModel.ParserModel;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class TestingExecutionPanel extends AspInnerPanel {
	/**
	 * Delay in milliseconds before the long-execution warning; the dialog text divides it by 1000,
	 * so 5000 shows as "5 seconds".
	 */
	private static final int LONG_EXEC_TIMER = 5000;

	/**
	 * Swing timer whose action runs on the event thread once LONG_EXEC_TIMER has passed after
	 * start. startExecutionTest starts it unless the caller asked to ignore the limit.
	 */
	class TimerTestExec extends Timer {
		public TimerTestExec() {
			super(LONG_EXEC_TIMER, new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Runs before the question, so the cached models of the running tests are
					// dropped whatever the answer. cleanCurrentTestMemory also stops this timer,
					// so the warning does not repeat while the dialog waits.
					cleanCurrentTestMemory();
					int reply = JOptionPane.showConfirmDialog(resultDialog,
							"The execution is needing more than "+(LONG_EXEC_TIMER/1000)+" seconds. It might cause a heap space memory problem.\nDo you want to STOP the execution?",
							"Long Execution", JOptionPane.YES_NO_OPTION);
					// Yes stops every registered executor; No lets the solver go on, now without
					// the timer.
					if (reply == JOptionPane.YES_OPTION) {
						stopExecution();
					}
				}
			});
		}
	}

	/**
	 * Tree over a TestSuitesTreeModel; that model's parents map is what catchParentFromNode climbs
	 * to find the file or test case owning a node.
	 */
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

	/**
	 * initialize fills it with the status, failed and passed labels and the progress bar but does
	 * not add it to this panel; updateStatusBar rewrites its labels.
	 */
	public JPanel pnlStatusBar;
	JLabel lblTestStatus;
	JLabel lblTestFailed;
	JLabel lblTestPassed;
	JProgressBar progressBar;

	/**
	 * Dialog where test results are shown.
	 */
	AspResultsDialog resultDialog;
	/**
	 * Current project.
	 */
	ProjectInterface project;
	/**
	 * Suite part of the test now shown in the result dialog, set only by setCurrentTest; null
	 * means no test is shown, and setFailureTooltipOnElements then reads the errors of the
	 * selected node instead.
	 */
	TestSuiteStorageSupport currentTestSuiteFolder;
	/**
	 * Current test file.
	 */
	TestFile testFile;
	/**
	 * Current test case.
	 */
	TestCase testCase;
	Assert currentAssert;
	/**
	 * Container for the assert info shown in the dialog plus the map of failed asserts; the
	 * answer-set tree and table listeners read it to build tooltips, and updateCurrentAssert
	 * colours the assert label from it.
	 */
	AssertInfoContainer selectedAssertInfo;
	/**
	 * After setCurrentTest finds a cached result, this refers to that result's own assert-info
	 * list, so additions made through injectAssert land in the cache entry. newAssert and
	 * checkConstraintsInModel scan it for constraint asserts.
	 */
	List<AssertInfo> assertInfos;
	/**
	 * Cached results per pair of test file and test case. generateCacheForTest creates an entry
	 * before a run, model handlers append to it, dlvFinished marks it finished, and resetTest or
	 * cleanCurrentTestMemory remove it. The tree renderer is given the same map, so node colours
	 * follow it.
	 */
	HashMap<TestFileTestCase, TestingFrozenResults> cashResults;

	/**
	 * Set true in the constructor and only read through shouldReExecute.
	 */
	boolean shouldReExecute;

	/**
	 * Files with a run in progress; an entry is removed by endExecutionLater, stopExecution or the
	 * error paths of the execute methods. Any entry makes isExecuting true.
	 */
	List<TestFile> currentExecutingTestFiles = new ArrayList<TestFile>();
	/**
	 * Executor of a single-test-case run, one per file; starting a second test case of the same
	 * file replaces the entry, and endExecutionLater drops it when the run ends.
	 */
	HashMap<TestFile, TestCaseExecutor> currentTestCasesExecutors = new HashMap<TestFile, TestCaseExecutor>();

	/**
	 * Built once in the constructor and restarted for each run; endExecutionLater and
	 * executeTestFiles stop it once nothing is executing.
	 */
	TimerTestExec timer;

	/**
	 * One-based position of the model being checked. checkAssertInModel and
	 * checkAssertInModelUsingConstraintModel rebuild the missing-model placeholders when it equals
	 * 1, so callers reset it to 0 and increment it before checking each model.
	 */
	int counterModel = 0;
	/**
	 * At most one waiter at a time; setCurrentTest stops and drops the previous one before it
	 * shows or waits for another result.
	 */
	FailuresWaiter failuresWaiter = null;
	/**
	 * Error text per file and test case, where a null test case means the whole file; filled by
	 * executeTestFiles and the executors' exception handlers, read for the tree tooltip, and
	 * cleared for the exact key by resetTest.
	 */
	HashMap<TestFileTestCase, String> errors = new HashMap<TestFileTestCase, String>();

	/**
	 * Sets up only the non-visual state; all components stay null until initialize, which
	 * addEvents and updateStatusBar depend on.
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
		// Created but not started here.
		timer = new TimerTestExec();

	}

	/**
	 * Builds the panel: a split pane with the tree and toolbar on the left and the test header,
	 * assert label, results component and dialog status bar on the right, plus the separate test
	 * status bar. It then wires the listeners and fills the status bar.
	 */
	public void initialize() {
		super.initialize();

		pnlTestManagement = new JPanel();
		pnlTestManagement
				.setLayout(new BoxLayout(pnlTestManagement, BoxLayout.Y_AXIS));
		pnlTestManagement.setBorder(new TitledBorder("Tests Management"));
		pnlTestManagement.setAlignmentY(Component.TOP_ALIGNMENT);

		// The tree model is built from the project given now; setProject later does not rebuild
		// it.
		treeTestSuite = new JTree(new TestSuitesTreeModel(project));
		// The renderer shares cashResults, so nodes are drawn from the results cached at paint
		// time.
		treeTestSuite.setCellRenderer(new TestSuitesTreeRenderer(cashResults));
		treeTestSuite.setShowsRootHandles(false);
		JScrollPane testingTreePane = new JScrollPane(treeTestSuite);
		// The width comes from the panel's preferred size before the tree is added; the height is
		// fixed at 200 pixels.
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

		// resultsComponent is the component passed to the constructor and kept by the base class;
		// the dialog's own status bar goes below it.
		pnlResultsComponents.add(resultsComponent);
		pnlResultsComponents.add(resultDialog.getStatusBarController().getStatusBar());

		// Left side holds tree and toolbar, right side holds header, assert label and results.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				pnlTestManagement, pnlResultsComponents);
		innerTestingPanel.add(splitPane);

		// Removes any children already on this panel, such as those the base initialize may have
		// added, so that only the testing layout remains.
		removeAll();
		add(innerTestingPanel);

		// One row of four equal cells: status, failed count, passed count and progress bar.
		pnlStatusBar = new JPanel();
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

		// Counts the tests of the whole project once, so the status labels are filled before any
		// run.
		updateStatusBar();
	}

	public TestFile getTestFile() {
		return testFile;
	}

	public TestCase getTestCase() {
		return testCase;
	}

	/**
	 * Replaces only the reference used by Run All, Reset All, the executor factory and
	 * updateStatusBar; the tree model keeps the project it was built with.
	 */
	public void setProject(ProjectInterface project) {
		this.project = project;
	}

	/**
	 * Drops a test file from the running ones on the event thread, where the toolbar and the
	 * status bar read them, and stops the timer once nothing runs. A single test case's run also
	 * drops its executor.
	 */
	private void endExecutionLater(final TestFile testFile, final boolean testCaseRun, final boolean refresh) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				currentExecutingTestFiles.remove(testFile);
				if(testCaseRun)
					currentTestCasesExecutors.remove(testFile);
				// The timer stops only when both the running-file list and the test-case executor
				// map are empty, so another file's run keeps it going.
				if(!isExecuting()){
					timer.stop();
				}
				// The dlvFinished handlers pass false because they queue their own toolbar, tree
				// and status refresh after storing the results.
				if(refresh){
					updateToolbar();
					updateStatusBar();
				}
			}
		});
	}

	/**
	 * True while any file run or single-test-case run is registered; menus and toolbar disable
	 * editing actions while it holds.
	 */
	private boolean isExecuting() {
		if (!currentExecutingTestFiles.isEmpty()
				|| !currentTestCasesExecutors.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Turns the node selected in the tree into a setCurrentTest call so the dialog shows its
	 * cached result. A file gives a null test case, a test case or assert climbs the parents map
	 * for its owners, and any other node clears the shown test.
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
				// The assert's test case comes from its tree ancestors; for a global assert this
				// is the global test case node.
				TestFile testFile = (TestFile) catchParentFromNode(selObj,
						TestFile.class);
				TestCase testCase = (TestCase) catchParentFromNode(selObj,
						TestCase.class);
				setCurrentTest(testFile.getTestSuiteStorageSupport(), testFile,
						testCase, (Assert) selObj);
			} else {
				// Grouping nodes such as options, inputs or filters have no result of their own,
				// so the dialog is emptied.
				setCurrentTest(null, null, null, null);
			}
		}
	}

	/**
	 * Selects the first failed assert under the selected node. Suites search each of their files,
	 * and each file searches its global asserts before its test cases in list order; a test case
	 * or assert searches itself. The selection listener then shows that assert, and when nothing
	 * is found a message says so.
	 */
	private void showFirstFailure() {
		TreePath treePath = treeTestSuite.getSelectionPath();
		if (treePath != null) {
			Object selObj = treePath.getLastPathComponent();
			List<TestFile> testFiles = new ArrayList<TestFile>();
			boolean addPathFile = false; 
			TreePath selPath = treePath;
			// For a suite, the path built below has to pass through each file node, so addPathFile
			// makes selPath descend into the file being searched.
			if (selObj instanceof TestSuiteStorageSupport) {
				addPathFile = true; 
				testFiles.addAll(((TestSuiteStorageSupport) selObj)
						.getTestFiles());
			} else if (selObj instanceof TestFile) {
				testFiles.add((TestFile) selObj);
			}

			// Only a suite or a file fills the list; a test case or assert falls through to the
			// branches below.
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
						// Global asserts can only be checked with a cached global result; test
						// cases are searched whenever the file has any.
						if (frozen != null || !testContent.getTestCases().isEmpty()) {
							// A file with no result for its global test case skips only its global
							// asserts; its other test cases are still searched.
							for (Assert assertItem : testContent
									.getGlobalAssertList()) {
								if (frozen != null && frozen.getFailedAsserts().containsKey(assertItem)) {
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
				// A selected test case searches only its own asserts against its own cached result
				// and appends the failed assert to the current path.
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
					// The assert is already selected, so clearing first makes the re-selection
					// fire the listener twice. Clearing gives new lead null and old lead set,
					// which resets the shown test; setting it again gives old lead null, which
					// runs updateToolbar and performShowFailures.
					if (frozen != null
							&& frozen.getFailedAsserts().containsKey((Assert) selObj)) {
						// Without the clear, setting the same path fires no change and the dialog
						// would keep showing nothing.
						treeTestSuite.clearSelection();
						treeTestSuite.setSelectionPath(treePath);
						return;
					}
				}
			}
		}
		// Reached by every search that returns without selecting, including a null selection.
		JOptionPane.showMessageDialog(resultDialog, "No failures to show.",
				"Nothing to show", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Keeps only the topmost selected paths so that an action on both a node and one of its
	 * descendants runs once. For example, selecting suite S and its file S/F leaves only S,
	 * because S/F is a descendant of S and is removed.
	 */
	private List<TreePath> removeDescendentPaths(
			TreePath[] paths) {
		List<TreePath> cleanedPaths = new ArrayList<TreePath>(Arrays.asList(paths));
		for (Iterator<TreePath> iterator = cleanedPaths.iterator(); iterator
				.hasNext();) {
			TreePath treePath = iterator.next();
			boolean found = false;
			// The identity test skips comparing a path with itself, which isDescendant would
			// report as true.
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
	 * Double-click handler: runs the selected file, test case or assert's test case when it has no
	 * result yet, then shows the failures. When a run already happened but its cache entry is
	 * gone, it asks first and, on yes, runs with ignoreLimit so the long-execution timer is not
	 * started.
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
				// A missing executor or one still in READY state means the file was never run, so
				// running is needed.
				boolean exec = false;
				if (testExec == null) {
					exec = true;
				} else if (testExec.getTestSuiteState() == TestSuiteExecutor.TestState.READY) {
					exec = true;
				}
				
				// Only a yes to the heap-space question sets it, so re-executions chosen by the
				// user skip the timer.
				boolean ignoreLimit = false; 
				if(!exec){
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
				
				// Shows whatever the cache holds now; if the run is still going, setCurrentTest
				// starts a FailuresWaiter that shows the result once it finishes.
				performShowFailures();
			} else if (selObj instanceof TestCase) {
				TestFile testFile = (TestFile) catchParentFromNode(selObj,
						TestFile.class);
				TestCase testCase = (TestCase) selObj;
				// For a global test case only the suite state counts, because it has no test-case
				// executor of its own.
				TestSuiteExecutor testExec = testFile.getTestExecutor();
				boolean exec = false;
				if (testExec == null) {
					exec = true;
				} else if (testExec.getTestSuiteState() == TestSuiteExecutor.TestState.READY) {
					exec = true;
				} else if (!TestingUtils.isGlobalTestCase(testCase)) {
					// A non-global test case runs again when its own executor is READY, even if
					// the suite executor is not.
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

	/**
	 * Add events to the components.
	 */
	private void addEvents()
	{
	  /*
	   * Events of the result dialog.
	   */
	  {
	    // add window listener to the result dialog
	    final WindowListener oldWindowListener = resultDialog.getWindowListeners()[0];
	    // Takes the dialog's first window listener and replaces it with a delegate that forwards
	    // every event, adding work only on closing. The dialog must already have at least one
	    // window listener.
	    resultDialog.removeWindowListener(oldWindowListener);

	    resultDialog.addWindowListener(new WindowListener() {

        public void windowOpened(WindowEvent evt) {
          oldWindowListener.windowOpened(evt);
        }

        public void windowIconified(WindowEvent evt) {
          oldWindowListener.windowIconified(evt);
        }

        public void windowDeiconified(WindowEvent evt) {
          oldWindowListener.windowDeiconified(evt);
        }

        public void windowDeactivated(WindowEvent evt) {
          oldWindowListener.windowDeactivated(evt);
        }

        // Running tests are stopped and the cache cleared before the original closing handler
        // runs, so a reopened dialog starts with no cached results.
        public void windowClosing(WindowEvent evt) {
          // stop the execution
          if ( isExecuting() )
            stopExecution();

          // The tree renderer shares this map, so all result colours disappear with it.
          cashResults.clear();

          oldWindowListener.windowClosing(evt);
        }

        public void windowClosed(WindowEvent evt) {
          oldWindowListener.windowClosed(evt);
        }

        public void windowActivated(WindowEvent evt) {
          oldWindowListener.windowActivated(evt);
        }

      });

	    // add events to the tree Program-AnswerSets
      resultDialog.getTreeProgramAnswerSets().addTreeSelectionListener(new TreeSelectionListener() {

        // Shows the motivation of the selected assert as a tooltip on the answer-set tree; with no
        // assert info or no new selection both tooltips are cleared.
        public void valueChanged(TreeSelectionEvent evt) {
          if ( (selectedAssertInfo.getAssertInfo() == null) || (evt.getNewLeadSelectionPath() == null) ) {
            resultDialog.getTreeProgramAnswerSets().setToolTipText(null);
            resultDialog.getTableResults().setToolTipText(null);

            return;
          }

          Object element = evt.getNewLeadSelectionPath().getLastPathComponent();

          if ( element instanceof DefaultMutableTreeNode ) {
            element = ((DefaultMutableTreeNode)element).getUserObject();

            if ( (element instanceof ProgramPredicate) || (element instanceof AssertInfo.MissingPredicate) ) {
              Object parentElement = evt.getNewLeadSelectionPath().getParentPath().getLastPathComponent();

              if ( parentElement instanceof DefaultMutableTreeNode ) {
                // A predicate node sits directly under its model node, so the parent's user object
                // is the AspModel the motivation is asked about.
                AspModel<Model> model = (AspModel<Model>)(((DefaultMutableTreeNode)parentElement).getUserObject());

                Predicate pred = null;

                // Program predicates are mapped back to the solver's Predicate through the dialog;
                // missing predicates are already Predicate objects and are used as they are.
                if ( element instanceof ProgramPredicate )
                  pred = (Predicate)resultDialog.getResultObject(model, (ProgramPredicate)element);
                else if ( element instanceof AssertInfo.MissingPredicate )
                  pred = (AssertInfo.MissingPredicate)element;

                resultDialog.getTreeProgramAnswerSets().setToolTipText(selectedAssertInfo.getAssertInfo().getMotivationForPredicate(model, pred));
              }
            } else if ( element instanceof AspModel ) {
              AspModel<Model> model = (AspModel<Model>)element;

              resultDialog.getTreeProgramAnswerSets().setToolTipText(selectedAssertInfo.getAssertInfo().getMotivationForModel(model));
            } else {
              resultDialog.getTreeProgramAnswerSets().setToolTipText(null);
              resultDialog.getTableResults().setToolTipText(null);
            }
          }
        }

      });

	    // add events to the table Results
	    resultDialog.getTableResults().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

        // Gives a row of the results table the motivation of its literal when an assert is
        // selected; the table model supplies the shown predicate and its model.
        public void valueChanged(ListSelectionEvent evt) {
          int selRow = resultDialog.getTableResults().getSelectedRow();

          if ( (selectedAssertInfo.getAssertInfo() == null) || (selRow < 0) ) {
            resultDialog.getTableResults().setToolTipText(null);

            return;
          }

          DlvResultsDialog.DlvTableModelResults tableModel = (DlvResultsDialog.DlvTableModelResults)resultDialog.getTableResults().getModel();
          AspModel<Model> model = tableModel.getAspModel();

          Predicate predicate = tableModel.getPredicate();
          Literal literal = null;

          // Missing literals are listed after the real ones, so a row past the predicate's last
          // literal indexes the missing list: with 3 literals, row 4 reads missing literal 1.
          if ( selRow > predicate.size() - 1 ) {
            literal = (Literal)selectedAssertInfo.getAssertInfo().getMissingLiterals(predicate).get(selRow - predicate.size());
          } else {
            Predicate.ResultLiteral resLit = predicate.getLiteral(selRow);

            if ( resLit != null )
              literal = new Literal(resLit);
          }

          if ( literal != null )
            resultDialog.getTableResults().setToolTipText(selectedAssertInfo.getAssertInfo().getMotivationForLiteral(model, predicate, literal));
          else
            resultDialog.getTableResults().setToolTipText(null);
        }

      });
	  }

	  /*
	   * Events of the tree test suites.
	   */
	  {
	    // add tree events
	    treeTestSuite.addTreeSelectionListener(new TreeSelectionListener() {

        // Expands every prefix of the new lead path, so a path of four nodes expands the first
        // one, two, three and four components. It refreshes toolbar and dialog only when the
        // selected node changes, and always rebuilds the tree tooltip.
        public void valueChanged(TreeSelectionEvent evt) {
          // expand nodes
          if ( evt.getNewLeadSelectionPath() != null ) {
            // Each prefix is copied into a new array because TreePath is built from a full
            // component array.
            for (int i=0; i<evt.getNewLeadSelectionPath().getPathCount(); i++) {
              Object[] pathEl = new Object[i+1];

              for (int j=0; j<i+1; j++)
                pathEl[j] = evt.getNewLeadSelectionPath().getPathComponent(j);

              treeTestSuite.expandPath(new TreePath(pathEl));
            }

            // First selection, or a change of node, refreshes both toolbar and shown test;
            // re-selecting the same node does nothing here.
            if ( evt.getOldLeadSelectionPath() == null ) {
              updateToolbar(evt.getNewLeadSelectionPath().getLastPathComponent());
              performShowFailures();
            } else {
              if ( evt.getNewLeadSelectionPath().getLastPathComponent() != evt.getOldLeadSelectionPath().getLastPathComponent() ) {
                updateToolbar(evt.getNewLeadSelectionPath().getLastPathComponent());
                performShowFailures();
              }
            }
          } else {
            // A cleared selection disables the node-specific buttons and empties the dialog.
            if ( evt.getOldLeadSelectionPath() != null ) {
              updateToolbar(null);
              setCurrentTest(null, null, null, null);
            }
          }

          // Runs on every selection event, after setCurrentTest has updated the fields it reads.
          setFailureTooltipOnElements();
        }

      });

      treeTestSuite.addMouseListener(new MouseAdapter() {

        // Left double click shows failures; right click builds a popup for the selected node, not
        // for the node under the cursor. Most entries are disabled while any test runs.
        public void mouseClicked(MouseEvent evt) {
          // left-mouse click
          if ( evt.getButton() == MouseEvent.BUTTON1 ) {
            // double left-mouse click
            if ( evt.getClickCount() == 2 )
              showFailures();
          // right-mouse click
          } else if ( evt.getButton() == MouseEvent.BUTTON3 ) {
            // An empty selection still shows an empty popup.
            JPopupMenu popupMenu = new JPopupMenu();

            if ( !treeTestSuite.isSelectionEmpty() ) {
              TreePath selPath = treeTestSuite.getSelectionPath();
              Object element = selPath.getLastPathComponent();

              // test suite
              if ( element instanceof TestSuiteStorageSupport ) {
                JMenuItem mnuItem = new JMenuItem("Execute");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    // Every Execute entry acts on all topmost selected paths, not only on the node
                    // the menu was built for.
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      if ( path != null )
                        run(path);
                  }
                });

                // Enabled state is fixed when the popup is built; a run that starts afterwards
                // does not disable it.
                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                mnuItem = new JMenuItem("Reset");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      reset(path);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = new JMenuItem("New Test File");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    TestSuitesMenus menus = new TestSuitesMenus();
                    // The new file is selected and the tree redrawn so that it appears at once.
                    TestFile testFile = menus.createTestFileAction(resultDialog, (TestSuiteStorageSupport)element);

                    selectTestElement((TestSuiteStorageSupport)element, testFile, null, null);

                    treeTestSuite.updateUI();
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);
              // test file
              } else if ( element instanceof TestFile ) {
                JMenuItem mnuItem = new JMenuItem("Execute");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      if ( path != null )
                        run(path);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                mnuItem = new JMenuItem("Reset");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      reset(path);
                  }
                });

                if ( isExecuting() ) {
                  mnuItem.setEnabled(false);
                } else {
                  // A file whose executor is still READY has never run and has nothing to reset.
                  if ( (((TestFile)element).getTestExecutor() != null) && (((TestFile)element).getTestExecutor().getTestSuiteState() == TestSuiteExecutor.TestState.READY) )
                    mnuItem.setEnabled(false);
                }

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = new JMenuItem("New Test Case");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    TestFile testFile = (TestFile)element;
                    TestSuitesMenus menus = new TestSuitesMenus();
                    TestFileTestCase testCaseSupport = menus.createTestCaseAction(resultDialog, testFile);

                    // Adding a test case changes the file, so its cached results are dropped
                    // before it is saved and the new case is selected.
                    resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);

                    treeTestSuite.updateUI();

                    selectTestElement(testFile.getTestSuiteStorageSupport(), testFile, testCaseSupport.testCase, null);

                    notifyEditedTestFile(testFile);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = new JMenuItem("Show Definition");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    TestFile testFile = (TestFile)element;

                    showDefinition(testFile, null, null);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();
              // test case
              } else if ( element instanceof TestCase ) {
                // Parent file taken from the tree; the Reset, Show Definition and assert menu
                // actions below capture it.
                TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
                TestCase testCase = (TestCase)element;

                JMenuItem mnuItem = new JMenuItem("Execute");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      if ( path != null )
                        run(path);
                  }
                });

                popupMenu.add(mnuItem);

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                mnuItem = new JMenuItem("Reset");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      reset(path);
                  }
                });

                // Reset is offered only after a run: a global test case needs the suite executor
                // past READY, any other case needs its own executor past READY.
                if ( isExecuting() ) {
                  mnuItem.setEnabled(false);
                } else {
                  TestSuiteExecutor testExec = testFile.getTestExecutor();

                  if ( testExec == null ) {
                    mnuItem.setEnabled(false);
                  } else {
                    // The global test case has no entry among the test-case executors, so the
                    // suite state stands in for it.
                    if ( TestingUtils.isGlobalTestCase(testCase) ) {
                      if ( testExec.getTestSuiteState() == TestSuiteExecutor.TestState.READY )
                        mnuItem.setEnabled(false);
                    } else {
                      TestCaseExecutor testCaseExec = testExec.getTestCaseExecutor(testCase);

                      if ( (testCaseExec != null) && (testCaseExec.getTestCaseState() == TestSuiteExecutor.TestState.READY) )
                        mnuItem.setEnabled(false);
                    }
                  }
                }

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                // Uses the assert menu builder with no model, predicates or literals, so each
                // entry opens the input dialogs; its "Assert" label is changed to "New Assert".
                mnuItem = getPopupAsserts(testFile, testCase, null, null, null, null);

                mnuItem.setText("New Assert");

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = new JMenuItem("Show Definition");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    showDefinition(testFile, testCase, null);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();
              // test cases
              } else if ( element instanceof TestSuitesTreeModel.TestCasesTreeItem ) {
                JMenuItem mnuItem = new JMenuItem("Execute");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      if ( path != null )
                        run(path);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = new JMenuItem("New Test Case");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    // The test-cases group node knows its file directly, so the parents map is not
                    // needed here.
                    TestFile testFile = ((TestSuitesTreeModel.TestCasesTreeItem)element).getTestFile();
                    TestSuitesMenus menus = new TestSuitesMenus();
                    TestFileTestCase testCaseSupport = menus.createTestCaseAction(resultDialog, testFile);

                    selectTestElement(testFile.getTestSuiteStorageSupport(), testFile, testCaseSupport.testCase, null);

                    notifyEditedTestFile(testFile);

                    treeTestSuite.updateUI();
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);
              // options
              } else if ( element instanceof TestSuitesTreeModel.OptionsTreeItem ) {
                JMenuItem mnuItem = new JMenuItem("Add Option");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    // Options edits reset the file's cached results first, since the stored runs
                    // used the old options.
                    TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
                    resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);

                    TestCase testCase = (TestCase)catchParentFromNode(element, TestCase.class);

                    // No test case above the options node means the options belong to the file's
                    // invocation; otherwise they belong to the test case.
                    if ( testCase == null ) {
                      TestInvocation invoc = testFile.getTestSuite().getInvocation();

                      String reply = JOptionPane.showInputDialog("Please insert new solver options");

                      if ( reply != null ) {
                        reply = reply.trim();

                        // Trimmed blank input is ignored, and so is a cancel (null), with nothing
                        // saved.
                        if ( !reply.equals("") ) {
                          invoc.getOptions().addOptions(reply);

                          notifyEditedTestFile(testFile);
                        }
                      }
                    } else {
                      String reply = JOptionPane.showInputDialog("Please insert new solver options");

                      if ( reply != null ) {
                        reply = reply.trim();

                        if ( !reply.equals("") ) {
                          testCase.getOptions().addOptions(reply);

                          notifyEditedTestFile(testFile);
                        }
                      }
                    }

                    treeTestSuite.updateUI();
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);
              // test case element
              } else if ( element instanceof TestSuitesTreeModel.TestCaseTreeElement ) {
                TestSuitesTreeModel.TestCaseTreeElement treeElem = (TestSuitesTreeModel.TestCaseTreeElement)element;
                TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);

                TestCase testCase = treeElem.getTestCase();

                // filter
                if ( treeElem.getItemTitle().equals("Filter") ) {
                  // Set Filter is offered only when the test case has no filter; replacing one
                  // goes through Remove first.
                  if ( testCase.getFilter() == null ) {
                    JMenuItem mnuItem = new JMenuItem("Set Filter");

                    mnuItem.addActionListener(new ActionListener() {
                      public void actionPerformed(ActionEvent arg0) {
                        resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
                        // The submenu offers three filter kinds; each stores the entered
                        // predicates, saves the file and redraws the tree.
                        JPopupMenu popupModularity = new JPopupMenu("Filter");

                        // filter
                        JMenuItem mnuFilter = new JMenuItem("filter");

                        mnuFilter.addActionListener(new ActionListener() {
                          public void actionPerformed(ActionEvent e) {
                            String reply = JOptionPane.showInputDialog("Insert predicates to filter");

                            if ( reply != null ) {
                              reply = reply.trim();

                              if ( !reply.equals("") ) {
                                Filter filter = new Filter(Filter.TypeFilter.NORMAL, false);
                                filter.setPredicates(reply);

                                testCase.setFilter(filter);

                                notifyEditedTestFile(testFile);

                                treeTestSuite.updateUI();
                              }
                            }
                          }
                        });

                        popupModularity.add(mnuFilter);

                        // positive filter
                        JMenuItem mnuPFilter = new JMenuItem("pfilter");

                        mnuPFilter.addActionListener(new ActionListener() {
                          public void actionPerformed(ActionEvent e) {
                            String reply = JOptionPane.showInputDialog("Insert predicates to filter");

                            if ( reply != null ) {
                              reply = reply.trim();

                              if ( !reply.equals("") ) {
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

                        // negative filter
                        JMenuItem mnuNFilter = new JMenuItem("nfilter");

                        mnuNFilter.addActionListener(new ActionListener() {
                          public void actionPerformed(ActionEvent e) {
                            String reply = JOptionPane.showInputDialog("Insert predicates to filter");

                            if ( reply != null ) {
                              reply = reply.trim();

                              if ( !reply.equals("") ) {
                                Filter filter = new Filter(Filter.TypeFilter.NEGATIVE, false);
                                filter.setPredicates(reply);

                                testCase.setFilter(filter);

                                notifyEditedTestFile(testFile);

                                treeTestSuite.updateUI();
                              }
                            }

                            treeTestSuite.updateUI();
                          }
                        });

                        popupModularity.add(mnuNFilter);

                        // The filter kinds open at the original right-click position in the tree.
                        popupModularity.show(treeTestSuite, evt.getX(), evt.getY());
                      }
                    });

                    if ( isExecuting() )
                      mnuItem.setEnabled(false);

                    popupMenu.add(mnuItem);
                  }
                // modularity
                } else if ( treeElem.getItemTitle().equals("Check Modularity") ) {
                  JMenuItem mnuItem = new JMenuItem("Add Modularity Check");

                  mnuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                      resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
                      // Offers only the modularity checks that are not yet on; once both are on
                      // the action shows nothing.
                      if ( !testCase.isCheckSplittingSet() || !testCase.isCheckDLPFunction() ) {
                        JPopupMenu popupModularity = new JPopupMenu("Modularity");

                        // splitting set
                        if ( !testCase.isCheckSplittingSet() ) {
                          JMenuItem mnuSplit = new JMenuItem("SPLITTING SET");

                          mnuSplit.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                              testCase.setCheckSplittingSet(true);

                              notifyEditedTestFile(testFile);

                              treeTestSuite.updateUI();
                            }
                          });

                          popupModularity.add(mnuSplit);
                        }

                        // DLP-function
                        if ( !testCase.isCheckDLPFunction() ) {
                          JMenuItem mnuDLP = new JMenuItem("DLP-FUNCTION");

                          mnuDLP.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                              testCase.setCheckDLPFunction(true);

                              notifyEditedTestFile(testFile);

                              treeTestSuite.updateUI();
                            }
                          });

                          popupModularity.add(mnuDLP);
                        }

                        // Opens at the right-click position; each entry turns on one check, saves
                        // and redraws.
                        popupModularity.show(treeTestSuite, evt.getX(), evt.getY());
                      }
                    }
                  });

                  if ( isExecuting() )
                    mnuItem.setEnabled(false);

                  popupMenu.add(mnuItem);
                }
              // assertion
              } else if ( element instanceof Assert ) {
                // check if the Execute and Reset menu items are enabled
                boolean showReset = true;
                // Execute and Reset states below: both off while running; with no executor only
                // Execute; with a cached result, Reset when this assert already has an info in it
                // and Execute otherwise; with an executor but no cached result, both on.
                boolean showExecute = true;

                // catch the test file and test case containing this assert
                TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
                TestCase testCase = (TestCase)catchParentFromNode(element, TestCase.class);

                // Test file and test case were taken from the tree above for the Edit and Show
                // Definition actions too.
                if ( isExecuting() ) {
                  showExecute = false;
                  showReset = false;
                } else {
                  TestSuiteExecutor testExec = testFile.getTestExecutor();

                  if ( testExec == null ) {
                    showReset = false;
                  } else {
                    // The cached result of the assert's own test case decides whether the assert
                    // was already evaluated.
                    TestingFrozenResults frozen = cashResults.get(new TestFileTestCase(testFile, testCase));

                    if ( frozen != null ) {
                      boolean found = false;

                      for (Iterator iterator=frozen.getAssertInfos().iterator(); iterator.hasNext() && !found; ) {
                        AssertInfo assertInfo = (AssertInfo)iterator.next();

                        if ( assertInfo.getAssert() == (Assert)element )
                          found = true;
                      }

                      // An assert already in the result can be reset; one added after the run can
                      // be evaluated against the cached models.
                      if ( found )
                        showExecute = false;
                      else
                        showReset = false;
                    }
                  }
                }

                JMenuItem mnuItem = new JMenuItem("Execute");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      if ( path != null )
                        run(path);
                  }
                });

                if ( !showExecute )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                mnuItem = new JMenuItem("Reset");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

                    for (TreePath path : paths)
                      reset(path);
                  }
                });

                if ( !showReset )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = new JMenuItem("Edit");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    Assert testAssert = (Assert)element;

                    // A confirmed edit drops only this assert's cached info, then injectAssert
                    // re-evaluates it against the cached models without adding it again.
                    if ( fillAssertFromInputBox(testAssert) ) {
                      // reset the test results related to this assert
                      resetTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, testAssert);

                      // inject this assert into the test case
                      injectAssert(testAssert, testFile, testCase, false);
                    }
                  }
                });

                // assertNoModels has no content dialog in fillAssertFromInputBox, so there is
                // nothing to edit.
                if ( isExecuting() )
                  mnuItem.setEnabled(false);
                else if ( ((Assert)element).getName().equals("assertNoModels") )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();

                mnuItem = new JMenuItem("Show Definition");

                mnuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    showDefinition(testFile, testCase, (Assert)element);
                  }
                });

                if ( isExecuting() )
                  mnuItem.setEnabled(false);

                popupMenu.add(mnuItem);

                popupMenu.addSeparator();
              }

              // show first failure
              if ( canShowFirstFailure() ) {
                // Offered only when canShowFirstFailure finds a failed assert under the selected
                // node.
                JMenuItem mnuShowFirstFailure = new JMenuItem("Show First Failure");

                mnuShowFirstFailure.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                    showFirstFailure();
                  }
                });

                if ( isExecuting() )
                  mnuShowFirstFailure.setEnabled(false);

                popupMenu.add(mnuShowFirstFailure);

                popupMenu.addSeparator();
              }

              // remove
              JMenuItem mnuRemove = new JMenuItem("Remove");

              // Remove is shown for every node type; addRemoveElementsActions ignores types it
              // does not handle.
              mnuRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                  removeSelectedElements();
                }
              });

              if ( isExecuting() )
                mnuRemove.setEnabled(false);

              popupMenu.add(mnuRemove);
            }

            // The popup is shown even when the selection is empty.
            popupMenu.show(treeTestSuite, evt.getX(), evt.getY());
          }
        }

      });

      treeTestSuite.addKeyListener(new KeyListener() {

        public void keyTyped(KeyEvent evt) {
        }

        public void keyReleased(KeyEvent evt) {
        }

        // Escape collapses the selected node.
        public void keyPressed(KeyEvent evt) {
          if ( !treeTestSuite.isSelectionEmpty() ) {
            if ( evt.getKeyCode() == KeyEvent.VK_ESCAPE )
              treeTestSuite.collapsePath(treeTestSuite.getSelectionPath());
          }
        }

      });
	  }

	  /*
	   * Events of the buttons.
	   */
	  {
	    butRun.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // Runs every topmost selected path; run restores the selection afterwards.
          List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

          for (TreePath path : paths)
            if ( path != null )
              run(path);
        }
      });

      butRunAll.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // Collects the files of every suite in the project; nothing runs when there are none.
          List<TestFile> testFiles = new ArrayList<TestFile>();

          for (StorageSupport testSuite : project.getTestSuiteList())
            testFiles.addAll(((TestSuiteStorageSupport)testSuite).getTestFiles());

          if ( !testFiles.isEmpty() )
            executeTestFiles(testFiles, false);
        }
      });

      butStop.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          stopExecution();
        }
      });

      butReset.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          List<TreePath> paths = removeDescendentPaths(treeTestSuite.getSelectionPaths());

          for (TreePath path : paths)
            reset(path);
        }
      });

      butResetAll.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // reset the whole project
          for (StorageSupport testSuite : project.getTestSuiteList())
            resetTest((TestSuiteStorageSupport)testSuite, null, null, null);

          // Clears the dialog after all caches are gone.
          setCurrentTest(null, null, null, null);
        }
      });

      butAdd.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // With no selection, Add creates a new test suite.
          if ( !treeTestSuite.isSelectionEmpty() ) {
            TreePath selPath = treeTestSuite.getSelectionPath();
            Object element = selPath.getLastPathComponent();

            addRemoveElementsActions(element, false);
          } else {
            addRemoveElementsActions(null, false);
          }

          treeTestSuite.updateUI();
        }
      });

      butRemove.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          removeSelectedElements();
        }
      });

      butEdit.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // Uses the testFile and testCase fields, which the selection listener set through
          // performShowFailures when the assert was selected.
          if ( (treeTestSuite.getSelectionPath() != null) && (treeTestSuite.getSelectionPath().getLastPathComponent() instanceof Assert) ) {
            Assert testAssert = (Assert)(treeTestSuite.getSelectionPath().getLastPathComponent());

            // A confirmed edit resets only this assert's cache and re-evaluates it in place.
            if ( fillAssertFromInputBox(testAssert) ) {
              // reset the test results related to this assert
              resetTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, testAssert);

              injectAssert(testAssert, testFile, testCase, false);
            }
          }
        }
      });

      butShowDefinition.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          if ( treeTestSuite.getSelectionPath() != null ) {
            Object selElement = treeTestSuite.getSelectionPath().getLastPathComponent();

            if ( selElement instanceof TestFile ) {
              showDefinition((TestFile)selElement, null, null);
            } else if ( selElement instanceof TestCase ) {
              TestFile testFile = (TestFile)catchParentFromNode(selElement, TestFile.class);
              TestCase testCase = (TestCase)selElement;

              showDefinition(testFile, testCase, null);
            } else if ( selElement instanceof Assert ) {
              // An assert's definition is located by the assert itself, so no test case is passed.
              TestFile testFile = (TestFile)catchParentFromNode(selElement, TestFile.class);

              showDefinition(testFile, null, (Assert)selElement);
            }
          }
        }
      });

      butShowFirstFailure.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
          showFirstFailure();
        }
      });
	  }
	}

	/**
	 * Builds the tree tooltip from failures. When a test is shown, it uses an error recorded for
	 * the shown file or test case, or the short message of the first failed assert in the shown
	 * failed-assert map. Otherwise it uses the error recorded for the selected file or test case.
	 * Long text is broken every 200 characters.
	 */
	private void setFailureTooltipOnElements() {
		treeTestSuite.setToolTipText(null);
		String errorMessage = null;
		// A shown test means the failed-assert map in selectedAssertInfo belongs to it.
		if (currentTestSuiteFolder != null) {
			if (currentAssert != null) {
				if (selectedAssertInfo.getFailedAsserts().containsKey(currentAssert)) {
					errorMessage = selectedAssertInfo.getFailedAsserts().get(currentAssert).getShortMessage();
				}
			} else {
				// With no test case shown, a shown file is searched alone; with no file, every
				// file of the shown suite is searched.
				Assert useAssert = null;
				List<Assert> assertList = new ArrayList<Assert>();
				if (testCase == null) {
					List<TestFile> testFiles = new ArrayList<TestFile>();
					if (testFile != null)
						testFiles.add(testFile);
					else
						testFiles.addAll(currentTestSuiteFolder.getTestFiles());
					Iterator iteratorTestFile = testFiles.iterator();
					// Scanning goes on until both an error and a failed assert are found; the
					// assert list keeps growing across files, and a found assert's message
					// replaces any error at the end.
					while (iteratorTestFile.hasNext() && (useAssert == null || errorMessage == null)) {
						TestFile testF = (TestFile) iteratorTestFile.next();
						if (errors.containsKey(new TestFileTestCase(testF, null))) {
							errorMessage = errors.get(new TestFileTestCase(testF, null));
						} else {
							// Global asserts come first, then the asserts of each test case in
							// order, so the earliest failed one wins.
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
					// An execution error of the shown test case takes the place of assert
					// messages.
					if (errors.containsKey(new TestFileTestCase(testFile, testCase))) {
						errorMessage = errors.get(new TestFileTestCase(testFile, testCase));
					} else {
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
				// A failed assert's message overrides any error message picked up while scanning
				// files.
				if (useAssert != null)
					errorMessage = selectedAssertInfo.getFailedAsserts().get(useAssert).getShortMessage();
			}
		} else {
			// With no shown test, only errors recorded by the execute methods or executor handlers
			// can be reported.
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
		// Breaks the text into 200-character pieces. For 450 characters it adds 0 to 200 and 200
		// to 400, each followed by a break, then the last 50; a message of 200 or fewer characters
		// is kept whole.
		if (errorMessage != null) {
			String errorMessage2 = "";
			int interval = 200;
			int limit = interval;
			// The loop runs while text remains beyond the current limit; the final partial piece
			// is appended after it.
			while (errorMessage.length() > limit) {
				errorMessage2 += errorMessage.substring(limit-interval, limit) + "<br/>";
				limit = limit+interval;
			}
			if (errorMessage.length() <= limit)
				errorMessage2 += errorMessage.substring(limit-interval);
			if (errorMessage2.equals(""))
				errorMessage2 = errorMessage;
			// The html wrapper makes Swing render the inserted line breaks.
			errorMessage = "<html>" + 
					errorMessage2 +
					"</html>";
		}
		treeTestSuite.setToolTipText(errorMessage);
	}
	
	/**
	 * Opens the test file in the editor, finds the text position of the assert, the test case, or
	 * for the global test case its first global assert, selects that line, then brings the main
	 * window and editor to the front.
	 */
	private void showDefinition(TestFile testFile, TestCase testCase, Assert testAssert) {
		File file = new File(testFile.getAbsolutePath());
		GuiAbstractManager.getInstance().openFile(file, -1, true);
		TextPosition position = null;
		// The editor opened for a test file is expected to be a TestSyntaxEditor.
		TestSyntaxEditor testEditor = (TestSyntaxEditor) GuiAbstractManager.getInstance().getEditorInView(GuiAbstractManager.getInstance().getView(file));
		if (testAssert != null) {
			position = testFile.getTestSuite().getLocalizer().get(testAssert);
		} else if (testCase != null) {
			if (!TestingUtils.isGlobalTestCase(testCase))
				position = testFile.getTestSuite().getLocalizer().get(testCase);
			else {
				// The global test case has no position of its own, so the first global assert
				// stands in for it.
				position = testFile.getTestSuite().getLocalizer().get(testFile.getTestSuite().getGlobalAssertList().get(0));
			}
		}
		// With no position the file is still opened and focused, just without a line selected.
		if (position != null)
			testEditor.selectLine(position.getBeginLine());
		GuiAbstractManager.getInstance().getMasterFrame().toFront();
		testEditor.requestFocus();
	}
	
	/**
	 * Maps the node of a path to the scope passed to resetTest: suite, file, whole file for the
	 * test-cases group, single test case, or single assert.
	 */
	private void reset(final TreePath path) {
		Object elem = path.getLastPathComponent();
		// A path whose last component is null resets every suite of the project.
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
			// The test-cases group resets the whole file, like the file node itself.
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

	/**
	 * Starts execution for the node of a path: a suite runs all its files, a file or the
	 * test-cases group runs the whole file, and a test case runs only itself. A normal assert is
	 * evaluated against cached models; a constraint assert needs its test case run again. The
	 * earlier selection is restored at the end.
	 */
	private void run(final TreePath path) {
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
			// Constraint asserts are checked by a solver run on the models, so the test case must
			// run again; the user is asked first.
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
					 // Re-selecting the assert path after the run starts refreshes the dialog for
					 // it.
					 treeTestSuite.clearSelection();
					 treeTestSuite.setSelectionPath(path);
				 }
			} else {
				// Other asserts are evaluated on the cached models by injectAssert, without
				// starting the solver.
				injectAssert((Assert) elem, testFile, testCase, false);
				updateToolbar();
			}
		}
		// Clearing first makes the restore fire selection events even when the path is the same.
		treeTestSuite.clearSelection();
		treeTestSuite.setSelectionPath(curPath);
	}
	
	/**
	 * Asks once, then removes the topmost selected nodes one by one through
	 * addRemoveElementsActions and redraws the tree.
	 */
	protected void removeSelectedElements() {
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
				treeTestSuite.updateUI();
			}
		}
	}
	
	/**
	 * Updates the buttons for the current selection, or for none.
	 */
	private void updateToolbar() {
		if (!treeTestSuite.isSelectionEmpty()) {
			updateToolbar(treeTestSuite.getSelectionPath().getLastPathComponent());
		} else {
			updateToolbar(null);
		}
	}

	/**
	 * Disables every button and then enables the ones that fit: only Stop while running; otherwise
	 * Run All, Reset All and the buttons that the selected node type allows.
	 */
	private void updateToolbar(Object element) {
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
		// During a run, selection never enables any editing or run button.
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
				// Reset is enabled for a suite when at least one of its files has an executor past
				// READY.
				boolean found = false;
				for (Iterator iterator = ((TestSuiteStorageSupport)element).getTestFiles().iterator(); iterator.hasNext()
				&& !found;) {
					TestFile testFile = (TestFile) iterator.next();
					TestSuiteExecutor testExec = testFile.getTestExecutor();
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
				// Always true here, since this branch is only reached when nothing runs.
				butRun.setEnabled(!isExecuting());
				butAdd.setEnabled(true);
				butRemove.setEnabled(true);
				butShowFirstFailure.setEnabled(canShowFirstFailure());
			} else if (element instanceof TestSuitesTreeModel.ExecutableTreeItem) {
				butRemove.setEnabled(true);
			} else if (element instanceof TestSuitesTreeModel.OptionsTreeItem) {
				butAdd.setEnabled(true);
				// Remove is offered only when there are options to clear.
				if (!((TestSuitesTreeModel.OptionsTreeItem) element).getOptions().isEmpty())
					butRemove.setEnabled(true);
			} else if (element instanceof String) {
				butRemove.setEnabled(true);
			} else if (element instanceof InputTest) {
				butRemove.setEnabled(true);
			} else if (element instanceof TestSuitesTreeModel.TestCaseTreeElement) {
				TestSuitesTreeModel.TestCaseTreeElement treeElem = (TestSuitesTreeModel.TestCaseTreeElement) element;
				TestCase testCase = treeElem.getTestCase();
				if (treeElem.getItemTitle().equals("Filter")) {
					if (testCase.getFilter() == null)
						butAdd.setEnabled(true);
					else
						butRemove.setEnabled(true);
				} else if (treeElem.getItemTitle().equals("Check Modularity")) {
					// Add while at least one modularity check is off, Remove while at least one is
					// on; both can hold together.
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
				// Reset needs a run: the suite state for the global test case, the case's own
				// executor state otherwise.
				if (testExec != null) {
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
				// With a cached result, an assert already evaluated can be reset and a new one can
				// be run; without one neither is enabled.
				TestingFrozenResults frozen = cashResults.get(new TestFileTestCase(testFile, testCase));
				if (frozen != null) {
					boolean found = false;
					for (Iterator iterator = frozen.getAssertInfos().iterator(); iterator.hasNext()
					&& !found;) {
						AssertInfo assertInfo = (AssertInfo) iterator.next();
						if (assertInfo.getAssert() == (Assert)element)
							found = true;
					}
					// Identity is used, so the assert object in the tree must be the one held in
					// the assert info.
					if (found)
						butReset.setEnabled(true);
					else 
						butRun.setEnabled(true);
				}
				// assertNoModels has no editable content.
				if (!((Assert) element).getName().equals("assertNoModels"))
					butEdit.setEnabled(true);
			}
		}
	}

	/**
	 * Performs Add (remove false) or Remove (remove true) on a tree node. Most branches first
	 * reset the file's cached results, then change the TestSuite model, and then call
	 * notifyEditedTestFile, which saves the file and redraws the tree. Node types not handled do
	 * nothing.
	 */
	private void addRemoveElementsActions(Object element, boolean remove) {
		
		// With no node, Add creates a new suite and selects it; Remove does nothing.
		if(element==null) {
			if(!remove) {
				TestSuitesMenus menus = new TestSuitesMenus();
				TestSuiteStorageSupport testSuiteFolder = menus.createTestSuiteAction(resultsComponent, project);
				selectTestElement(testSuiteFolder, null, null, null);
			}				
			return;
		}
		
		
		// The tree model is needed for the parents map that identifies where strings and inputs
		// hang.
		TestSuitesTreeModel treeModel = (TestSuitesTreeModel)treeTestSuite.getModel();
		if(element instanceof TestSuiteStorageSupport) {
			if(remove) {
				try {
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
			// Add on a file creates a test case; Remove deletes the file through the controller.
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
				// The tree reads the new test case before it is selected, as the popup's New Test Case does.
				treeTestSuite.updateUI();
				selectTestElement(testFile.getTestSuiteStorageSupport(), testFile, testCaseSupport.testCase, null);
				notifyEditedTestFile(testFile);
			}
		}
		
		else if(element instanceof TestInvocation) {
			// Removing the invocation restores the executable to "DLV" and drops its options.
			if(remove) {
				TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
				resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
				TestInvocation invoc = (TestInvocation)element;
				// Resetting happens before the change so that no cached result refers to the old
				// invocation.
				invoc.setExecutable("DLV");
				invoc.setOptions(null);
				notifyEditedTestFile(testFile);
			}
		}
		else if(element instanceof TestSuitesTreeModel.InputTreeItem) {
			TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
			TestCase testCase = (TestCase)catchParentFromNode(element, TestCase.class);
			
			// An input node with no test case above it belongs to the suite; one inside a test
			// case is either the exclude list or the input list, told apart by its title.
			if(testCase==null) { //comes from Test Suite
				if(remove) {
					if(!testFile.getTestSuite().getInputList().isEmpty()) {
						resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
						testFile.getTestSuite().getInputList().clear();
						notifyEditedTestFile(testFile);
					}
				}
			}
			else { //comes from TestCase
				// The item title "Exclude Input" picks the exclude list; any other title means the
				// include list.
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
			// The test-cases group resets its file before both actions; Remove clears global
			// asserts and every test case.
			TestFile testFile = ((TestSuitesTreeModel.TestCasesTreeItem)element).getTestFile();
			resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
			if(remove) {
				// Saves only when something was actually cleared.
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
			resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
			TestCase testCase = (TestCase)catchParentFromNode(element, TestCase.class);
			
			// No test case above the options means the suite invocation's options are edited.
			if(testCase==null) { //comes from test suite testinvocation
				TestInvocation invoc = testFile.getTestSuite().getInvocation();
				if(remove) {
					if(!invoc.getOptions().getOptionsList().isEmpty()) {
						invoc.getOptions().clearOptions();
						notifyEditedTestFile(testFile);
					}
				}
				else {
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
				// A string node is either one option, under an options item, or a modularity check
				// name, under "Check Modularity"; the parents map tells which.
				Object parentElement = treeModel.getParentsMap().get(element);
				if(parentElement instanceof TestSuitesTreeModel.OptionsTreeItem) {
					TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
					resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
					TestSuitesTreeModel.OptionsTreeItem opts = (TestSuitesTreeModel.OptionsTreeItem)treeModel.getParentsMap().get(element);
					
					opts.getOptions().remove((String)element);
					
					notifyEditedTestFile(testFile);
				}
				else if(parentElement instanceof TestSuitesTreeModel.TestCaseTreeElement) {
					TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
					resetTest(testFile.getTestSuiteStorageSupport(), testFile, null, null);
					if(((TestSuitesTreeModel.TestCaseTreeElement)parentElement).getItemTitle().equals("Check Modularity")) {
						TestCase testCase = ((TestSuitesTreeModel.TestCaseTreeElement)parentElement).getTestCase();
						// Only the exact names "SPLITTING_SET" and "DLP_FUNCTION" switch a check
						// off; any other string is ignored, though the file is still saved.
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
					// Inside a test case, the title of the parent input item decides whether the
					// input leaves the exclude list or the include list.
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
			// Filter: Remove clears an existing filter; Add, when none is set, opens a menu of
			// filter kinds.
			if(treeElem.getItemTitle().equals("Filter")) {
				if(testCase.getFilter()!=null) {
					if(remove) {
						testCase.setFilter(null);
						notifyEditedTestFile(testFile);
					}
				}
				else if(!remove) {
					// This path is reached from the Add button, so the menu opens at that button.
					JPopupMenu popupModularity = new JPopupMenu("Filter");
					JMenuItem mnuFilter = new JMenuItem("filter");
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
					
					
					// Shown at the top-left corner of the Add button.
					popupModularity.show(butAdd, 0, 0);
				}
			}
			else if(treeElem.getItemTitle().equals("Select Rules")) {
				// Clears every rule-selection list of the test case; each non-empty list causes
				// its own save.
				if(remove) {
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
					if(testCase.isCheckSplittingSet() || testCase.isCheckDLPFunction()) {
						resetTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, null);
						testCase.setCheckDLPFunction(false);
						testCase.setCheckSplittingSet(false);
						notifyEditedTestFile(testFile);
					}
				}
				else if(!(testCase.isCheckSplittingSet() && testCase.isCheckDLPFunction())) {
					// Offered unless both checks are already on; each entry adds the missing
					// check, saves and redraws.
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
					// Global asserts live on the suite, not on the global test case object.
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
				// Add on a test case opens the new-assert menu at the Add button's corner.
				commandCreateAssert(butAdd, testFile, (TestCase)element, new Point(0, 0));
			}
			else {
				TestCase testCase = (TestCase)element;
				resetTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, null);
				// The global test case cannot be removed, only emptied of its asserts.
				if(TestingUtils.isGlobalTestCase(testCase)) {
					testFile.getTestSuite().clearGlobalAssertList();
				}
				else {
					testFile.getTestSuite().removeTestCase(testCase);	
				}
				
				// Clears the selection, since the removed case's node no longer exists.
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
				// The group's display name chooses which rule-selection list is cleared.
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
				// A single rule is removed from the list that its group's name selects.
				TestSuitesTreeModel.GroupSelectedRulesItem group = ruleItem.getGroup();
				TestFile testFile = (TestFile)catchParentFromNode(element, TestFile.class);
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
				// A global assert is removed from the suite's global list, any other from its test
				// case.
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
	 * Shows a one-entry popup holding the assert menu at the given position of the component.
	 */
	private void commandCreateAssert(Component component, final TestFile testFile, final TestCase testCase, Point position) {
		JPopupMenu popup = new JPopupMenu();
		JMenu mnuNewAssert = getPopupAsserts(testFile, testCase, null, null, null, null);
		mnuNewAssert.setText("New Assert");
		popup.add(mnuNewAssert);
		popup.show(component, (int)position.getX(), (int)position.getY());
	}

	/**
	 * Saves the suite's text form, then sets the same TestSuite object and executor back on the
	 * file, so tree nodes and cache keys built from them still refer to current objects; the tree
	 * is redrawn. Failures are shown in a dialog.
	 */
	private void notifyEditedTestFile(TestFile testFile) {
		try {
			TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
			TestSuite testContent = testFile.getTestSuite();
			
			GuiController.getInstance().saveTestFileContent (
					testFile,
					testFile.getTestSuite().toString ());
			
			// Both were captured before the save and are restored in this order.
			testFile.setTest (testContent);
			testFile.setTestExecutor (testSuiteExec);
			
			refreshTree ();
		}
		catch(Exception e) {
			JOptionPane.showMessageDialog (
					resultDialog,
					"Could not store the editing. If the problem persists, \n" +
					"please contact the Developtment Team\n\n" +
					e.getMessage(),
					"Storing error",
					JOptionPane.ERROR_MESSAGE );
			e.printStackTrace();
		}
	}

	/**
	 * Climbs the tree model's parents map from a node until it reaches an object of exactly the
	 * given class, and returns it, or null once the top is passed. A subclass of the requested
	 * type does not match, since the classes are compared for equality.
	 */
	private Object catchParentFromNode(Object node, Class typeObject) {
		TestSuitesTreeModel treeModel = (TestSuitesTreeModel)treeTestSuite.getModel();
		Object obj = node;
		
		while(obj != null) {
			// The node itself is checked first, so asking a TestFile node for TestFile returns it.
			if(obj.getClass().equals(typeObject))
				return obj;
			else
				obj = treeModel.getParentsMap().get(obj);
		}
		
		// Also returned for nodes with no entry in the parents map.
		return null;
	}

	public AssertInfoContainer getSelectedAssertInfo() {
		return selectedAssertInfo;
	}

	public List<AssertInfo> getAssertInfos() {
		return assertInfos;
	}
	
	/**
	 * Adds every predicate of a model to an assert as a variable pattern; the model is rewound
	 * first so all predicates are read.
	 */
	public void addElementsInAssert (AssertInfo assertInfo, Model model) {
		model.beforeFirst ();
		List<Predicate> preds = new ArrayList<Predicate>();
		
		while(model.hasMorePredicates())
			preds.add (model.nextPredicate());
		
		addElementsInAssert (assertInfo, preds, false);
	}
	
	/**
	 * Adds elements to an assert's expected program. Predicates become atoms with one variable per
	 * argument, while literals are used as they are. A constraint assert gets each literal added
	 * to the body of its single rule; any other assert gets one fact per literal.
	 */
	public void addElementsInAssert (AssertInfo assertInfo, List elements, boolean areLiterals) {
		Program expectedProgram = assertInfo.getAssert().getExpectedOutput().getContent();
		List<Literal> literals = new ArrayList<Literal> ();
		
		if(!areLiterals) {
			for(Object obj:elements) {
				if(obj instanceof Predicate) {
					Predicate pred = (Predicate)obj;
					// For a predicate p of arity 2 the atom is p(X1, X2); arity 0 gives a plain p.
					NormalAtom atom = new NormalAtom(pred.name());
					int counterVar = 1;
					
					while(counterVar <= pred.arity()) {
						atom.addAttribute(new SimpleTerm("X" + counterVar));
						counterVar ++;
					}
					
					literals.add(new Literal(true, atom));
				}
			}
		}
		else
			literals = elements;
		
		// Constraint asserts keep one rule, so the literals go into its body; other asserts hold
		// one fact per expected atom.
		for(Literal litToAdd:literals) {
			if(assertInfo.getAssert().isConstraintType())
				expectedProgram.getRules().get(0).addInBody(litToAdd);
			else
				expectedProgram.add (new Rule(new Disjunction(litToAdd.getAtom())));
		}
		
		// Sets the same assert again on the info, then the assert label is refreshed.
		assertInfo.setAssert(assertInfo.getAssert());
		updateCurrentAssert ();
	}
	
	/**
	 * Reverses addElementsInAssert: removes the literal from the constraint's body, or the
	 * matching fact rule for other asserts.
	 */
	public void removeElementsFromAssert (AssertInfo assertInfo, List<Literal> literals) {
		Program expectedProgram = assertInfo.getAssert().getExpectedOutput().getContent();
		
		for(Literal litToRemove:literals) {
			if(assertInfo.getAssert().isConstraintType())
				expectedProgram.getRules().get(0).getBody().remove(litToRemove);
			else
				expectedProgram.remove (new Rule(new Disjunction(litToRemove.getAtom())));
		}
		
		assertInfo.setAssert(assertInfo.getAssert());
		updateCurrentAssert ();
	}
	
	/**
	 * Builds an assert with no model count (-1).
	 */
	public Assert newAssert (String assertName, List elements, boolean areLiterals) {
		return newAssert (assertName, -1, elements, areLiterals);
	}
	
	/**
	 * Builds a new assert from predicates or literals. Constraint kinds get one rule joining all
	 * literals and a constraint number; other kinds get one fact per literal. The result is not
	 * yet attached to any test.
	 */
	public Assert newAssert (String assertName, int numberModels, List elements, boolean areLiterals) {
		Assert newAssert = new Assert (assertName);
		
		// -1 means no count; checkAssertInModel skips its model-count part for negative values.
		newAssert.setNumberModels(numberModels);
		
		Program expectedOutput = new  Program();
		List<Literal> literals = new ArrayList<Literal> ();
		
		if(!areLiterals) {
			for(Object obj:elements) {
				if(obj instanceof Predicate) {
					Predicate pred = (Predicate)obj;
					NormalAtom atom = new NormalAtom(pred.name());
					int counterVar = 1;
					
					while(counterVar <= pred.arity()) {
						atom.addAttribute(new SimpleTerm("X" + counterVar));
						counterVar ++;
					}
					
					literals.add(new Literal(true, atom));
				}
			}
		}
		else
			literals = elements;
		
		// Only these four names are treated as constraint asserts here.
		if(assertName.equals ("assertConstraint") ||
			assertName.equals("assertConstraintIn") ||
			assertName.equals("assertConstraintInAtLeast") ||
			assertName.equals("assertConstraintInAtMost")) {
		
			Rule rul = new Rule (new Conjunction(literals));
			expectedOutput.add(rul);
			
			// Takes the number of the last constraint assert met in assertInfos order, not the
			// largest: numbers 3 then 1 give 1, so the new one gets 2.
			int counterConstraintAssert = 0;
			
			for(AssertInfo assertInf:assertInfos) {
				if(assertInf.getAssert().isConstraintType())
					counterConstraintAssert = assertInf.getAssert().assertConstraintNumber;
			}
			
			// With no constraint assert in assertInfos the new one gets 1.
			newAssert.assertConstraintNumber = counterConstraintAssert + 1 ;
		}
		else {
			// Each literal's atom becomes a fact in the expected program.
			for(Literal expectedLiteral:literals)
				expectedOutput.add (new Rule(new Disjunction(expectedLiteral.getAtom())));
		}
		
		newAssert.getExpectedOutput().setContent(expectedOutput);
		
		return newAssert;
	}
	
	/**
	 * Attaches an assert and shows it. In testing mode a new assert is added to its test case or
	 * to the global list, checked against the cached models when the last run has finished, shown
	 * and saved. Otherwise it becomes a global assert, the file is saved, testing mode starts and
	 * the whole file runs.
	 */
	private void injectAssert (Assert newAssert, TestFile testFile, TestCase testCase, boolean isNew) {
		if ( resultDialog.isTestingMode () )
		{
			//add the new assert
			if ( isNew && testFile != null )
			{
				// A missing test case or the global test case means the assert goes to the suite's
				// global list.
				if ( testCase != null )
				{
					if ( TestingUtils.isGlobalTestCase (testCase) )
						testFile.getTestSuite().addGlobalAssert(newAssert);
					else
						testCase.addAssert (newAssert);
				}
				else
					testFile.getTestSuite().addGlobalAssert(newAssert);
			}

			//update results on the dialog
			if ( !newAssert.isConstraintType() ) {
				// Evaluation needs a finished run (PASSED or FAILED) and a cache entry holding its
				// models.
				if( testFile.getTestExecutor() != null &&
					(testFile.getTestExecutor().getTestSuiteState() == TestSuiteExecutor.TestState.PASSED || 
					 testFile.getTestExecutor().getTestSuiteState() == TestSuiteExecutor.TestState.FAILED) &&
					cashResults.containsKey(new TestFileTestCase(testFile, testCase))) {
					
					AssertInfo newAssertInfo = new AssertInfo(newAssert);
					assertInfos.add(newAssertInfo);
					TestingFrozenResults frozen = cashResults.get(new TestFileTestCase(testFile, testCase));
					// Reset so the first cached model is checked with counterModel 1, which
					// rebuilds the missing-model placeholders.
					counterModel = 0;						
					
					for(AspModel<Model> aspModel:frozen.getModels()) {
						counterModel++;
						Model m = aspModel.getModel();
						
						// The executor's own state is updated for the assert first, through the
						// test case's executor or the global one.
						if(testCase != null && !TestingUtils.isGlobalTestCase(testCase))
							testFile.getTestExecutor().getTestCaseExecutor(testCase).processModelInAssert(m, newAssert);
						else
							testFile.getTestExecutor().processModelGlobalInAssert(m, newAssert);
						
						if(newAssert.isConstraintType())
							checkConstraintsInModel (aspModel, newAssertInfo, false);
						else
							checkAssertInModel (aspModel, newAssertInfo);
						
						// A temporary failure found in one model marks the assert failed.
						if(newAssertInfo.isTmpFailedAssert())
							newAssertInfo.setFailedAssert(true);
					}
					
					// Called once after all models, then the executor is told its evaluation is
					// done.
					newAssertInfo.finalizePassingFailures ();
					
					// Non-global test cases finish through their own executor, global asserts
					// through the suite executor.
					if(testCase != null && !TestingUtils.isGlobalTestCase(testCase))
						testFile.getTestExecutor().getTestCaseExecutor(testCase).executionFinished();
					else
						testFile.getTestExecutor().executionOnlyGlobalFinished();		
					}
			}
			
			// The tree is redrawn before the assert is shown and the file saved.
			treeTestSuite.updateUI ();
			setCurrentTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, newAssert);
			
			// notify editing and update gui
			if ( testFile != null )
				notifyEditedTestFile (
						testFile );
		}
		else
		{
			// Outside testing mode the assert always becomes global, whatever test case was given.
			testFile.getTestSuite().addGlobalAssert(newAssert);
			
			try {
				testFile.saveTestFileContent(testFile.getTestSuite().toString());
				
				// After the save, the first global assert takes the place of the new one for what
				// follows.
				if(!testFile.getTestSuite().getGlobalAssertList().isEmpty())
					newAssert = testFile.getTestSuite().getGlobalAssertList().get(0);
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(resultDialog, "Could not store the editing.\n\n" + e.getMessage(), "Storing error", JOptionPane.ERROR_MESSAGE);
				return;
			} catch (DLVFileNotFoundException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(resultDialog, "Could not store the editing.\n\n" + e.getMessage(), "Storing error", JOptionPane.ERROR_MESSAGE);
				return;
			}
				
			List<TestFile> tf = new ArrayList<TestFile> ();
			tf.add(testFile);
			// Testing mode is started on the dialog before the run, then the file's global test
			// case and the assert are shown.
			resultDialog.startTestingMode (testFile.getTestSuiteStorageSupport(), testFile, null, newAssert);
			executeTestFiles(tf, false);
			setCurrentTest(testFile.getTestSuiteStorageSupport(), testFile, testFile.getTestSuite().getGlobalTestCase(), newAssert);
		}
	}
	
	public Assert newAssert(String assertName, Model model) {
		return newAssert(assertName, -1, model);
	}
	
	/**
	 * Builds an assert from a single model. Best-cost asserts take the model's first level and its
	 * cost, or ask through a dialog when it has no levels; they return null for a model that is
	 * not best or when the dialog is cancelled. Model-count asserts store only the value; every
	 * other kind takes the model's predicates as patterns.
	 */
	public Assert newAssert(String assertName, int value, Model model) {
		if(assertName.equals("assertBestModelCost")) {
			if(model.isBest()) {
				// A best model with no levels leaves level and cost to the dialog.
				if(model.getLevels ().isEmpty ()) {
					Assert newAssert = new Assert (assertName);
					
					EditBestModelCostLevelDialog dialog = new EditBestModelCostLevelDialog (newAssert);
					
					if(dialog.isConfirmed ())
						return newAssert;
				}
				else {
					// Only the first level from the model's iterator is used.
					Iterator iterator = model.getLevels ().iterator ();
					
					if(iterator.hasNext ()) {
						int level = (Integer)iterator.next();
						Assert newAssert = new Assert (assertName);
						
						int cost = model.getCost(level);
						newAssert.setBestModelLevel (level);
						newAssert.setBestModelCost (cost);
						
						return newAssert;
					}
				}
			}
				
			return null;
		}
		else if (assertName.equals("assertNumberModels") ||
				 assertName.equals("assertNoModels") ) {
			// For these two kinds the value is the model count; the model is not read.
			Assert newAssert = new Assert (assertName);
			newAssert.setNumberModels(value);
			
			return newAssert;
		}
		else {
			// The model is rewound so every predicate is collected.
			model.beforeFirst ();
			List<Predicate> preds = new ArrayList<Predicate>();
			
			while(model.hasMorePredicates())
				preds.add (model.nextPredicate());
			
			return newAssert (assertName, value, preds, false);
		}
	}
	
	/**
	 * Evaluates a constraint assert on one model using constrModel, the solver's output for that
	 * model plus the generated test constraints. Output predicates whose names start with the
	 * assert's constraint predicate name mark violations; the rest of the name is the model
	 * predicate involved, and a "Not_" prefix on that rest marks a negated one.
	 */
	public void checkAssertInModelUsingConstraintModel(
			AspModel<Model> aspModel, Model constrModel, AssertInfo assertInfo) {
		
		// Stays true only if no violation names a predicate present in the model; such a model
		// counts as passing.
		boolean incrementPassedModel = true;
		
		Model model = aspModel.getModel();		
		constrModel.beforeFirst ();
		
		while(constrModel.hasMorePredicates()) {
			Predicate constrPred = constrModel.nextPredicate();
			
			// The bare prefix itself is skipped; only longer names carry a predicate. With prefix
			// P, P followed by "q" refers to q, and P followed by "Not_q" refers to q negated.
			if(!constrPred.name().equals(assertInfo.getAssert().getConstraintPredName()) &&
				constrPred.name ().startsWith (assertInfo.getAssert().getConstraintPredName())) {
				
				String predName = constrPred.name().substring(assertInfo.getAssert().getConstraintPredName().length());
				boolean isNot = false;
				
				// Negated parts give missing literals rather than present ones.
				if(predName.startsWith("Not_")) {
					predName = predName.substring("Not_".length());
					isNot = true;
				}
				
				boolean existsPredicate = false;
				
				model.beforeFirst();
				
				while(model.hasMorePredicates()) {
					Predicate modelPred = model.nextPredicate ();
					
					modelPred.setModel (model);
					
					// A predicate of the model named by the violation is recorded by kind:
					// candidate while the count of passing models has not reached the threshold,
					// failed or cleared once it has.
					if(modelPred.name().equals(predName)) {
						incrementPassedModel = false;
								
						existsPredicate = true;
								
						// At-least: once enough models passed, all candidate predicates become not
						// failed and the candidates are cleared; until then this predicate is a
						// candidate.
						if(assertInfo.getAssert().getName().equals("assertConstraintInAtLeast")) {
							if(assertInfo.counterPassedModelForAtLeastAtMost >= assertInfo.getAssert().getNumberModels()) {
								for(AspModel aspM:assertInfo.getCandidatesFailedPredicates().keySet()) {
									List<Predicate> preds = new ArrayList<Predicate> ((Collection)assertInfo.getCandidatesFailedPredicates().get(aspM));
									for(Predicate pred:preds)
										assertInfo.addNotFailedPredicate(aspM, pred);
								}
										
								assertInfo.getCandidatesFailedPredicates().clear ();
							}
							else
								assertInfo.addCandidateFailedPredicate (aspModel, modelPred);
						}
						else if(assertInfo.getAssert().getName().equals("assertConstraintInAtMost")) {
							// At-most: candidate while passing models are at most the count,
							// failed beyond it.
							if(assertInfo.counterPassedModelForAtLeastAtMost <= assertInfo.getAssert().getNumberModels())
								assertInfo.addCandidateFailedPredicate (aspModel, modelPred);
							else
								assertInfo.addFailedPredicate (aspModel, modelPred);
						}
						else if(assertInfo.getAssert().getName().equals("assertConstraintIn")) {
							// Exact count: candidate below it, candidates cleared at it, failed
							// above it.
							if(assertInfo.counterPassedModelForAtLeastAtMost < assertInfo.getAssert().getNumberModels())
								assertInfo.addCandidateFailedPredicate(aspModel, modelPred);
							else if(assertInfo.counterPassedModelForAtLeastAtMost == assertInfo.getAssert().getNumberModels()) {
								for(AspModel aspM:assertInfo.getCandidatesFailedPredicates().keySet()) {
									List<Predicate> preds = new ArrayList<Predicate> ((Collection)assertInfo.getCandidatesFailedPredicates().get(aspM));
									
									for(Predicate pred:preds)
										assertInfo.addNotFailedPredicate(aspM, pred);
								}
								
								assertInfo.getCandidatesFailedPredicates().clear();
							}
							else
								assertInfo.addFailedPredicate(aspModel, modelPred);
						}
						else
							assertInfo.addFailedPredicate (aspModel, modelPred);		
				
						// Each literal of the violation predicate is copied into an atom named
						// after the model predicate, keeping its terms and its negation flag.
						constrPred.beforeFirst ();
						
						while(constrPred.hasMoreLiterals()) {
							Literal constrLit = constrPred.nextLiteral();
							NormalAtom failedAtom = new NormalAtom(predName);
							Literal failedLit;
							
							// The copy keeps whether the literal in the violation output was
							// negated.
							failedAtom.setTrueNegated (((NormalAtom)constrLit.getAtom()).isNeg());
							
							for(Object term:constrLit.attributes()) {
								failedAtom.addAttribute ((Term)term);
							}
							
							// A negated part gives a missing literal attached to the model
							// predicate.
							if(isNot) {
								failedLit = new AssertInfo.MissingLiteral(failedAtom);
								assertInfo.addMissingLiteral (modelPred, (AssertInfo.MissingLiteral)failedLit);
							}
							else
								failedLit = new Literal(true, failedAtom);
							
							// Literals follow the same thresholds as predicates: candidate,
							// cleared to not failed, or failed.
							if(assertInfo.getAssert().getName().equals("assertConstraintInAtLeast")) {
								if(assertInfo.counterPassedModelForAtLeastAtMost < assertInfo.getAssert().getNumberModels())
									assertInfo.addCandidateFailedLiteral(modelPred, failedLit);
								else{
									for(Predicate pred:assertInfo.getCandidatesFailedLiterals().keySet()) {
										List<Literal> lits = new ArrayList<Literal>((Collection)assertInfo.getCandidatesFailedLiterals().get(pred));
										for(Literal lit:lits)
											assertInfo.addNotFailedLiteral(pred, lit);
									}
									
									assertInfo.getCandidatesFailedLiterals().clear();
								}
							}
							else if(assertInfo.getAssert().getName().equals("assertConstraintInAtMost")) {
								if(assertInfo.counterPassedModelForAtLeastAtMost <= assertInfo.getAssert().getNumberModels())
									assertInfo.addCandidateFailedLiteral(modelPred, failedLit);
								else {
									if(failedLit instanceof AssertInfo.MissingLiteral)
										((AssertInfo.MissingLiteral)failedLit).setFailed();
									else
										assertInfo.addFailedLiteral(modelPred, failedLit);
								}
							}
							else if(assertInfo.getAssert().getName().equals("assertConstraintIn")) {
								if(assertInfo.counterPassedModelForAtLeastAtMost < assertInfo.getAssert().getNumberModels())
									assertInfo.addCandidateFailedLiteral(modelPred, failedLit);
								else if(assertInfo.counterPassedModelForAtLeastAtMost == assertInfo.getAssert().getNumberModels()) {
									for(Predicate pred:assertInfo.getCandidatesFailedLiterals().keySet()) {
										List<Literal> lits = new ArrayList<Literal>((Collection)assertInfo.getCandidatesFailedLiterals().get(pred));
										for(Literal lit:lits)
											assertInfo.addNotFailedLiteral(pred, lit);
									}
									
									assertInfo.getCandidatesFailedLiterals().clear();
								}
								else {
									if(failedLit instanceof AssertInfo.MissingLiteral)
										((AssertInfo.MissingLiteral)failedLit).setFailed();
									else
										assertInfo.addFailedLiteral(modelPred, failedLit);
								}
							}
							else {
								if(failedLit instanceof AssertInfo.MissingLiteral)
									((AssertInfo.MissingLiteral)failedLit).setFailed();
								else
									assertInfo.addFailedLiteral(modelPred, failedLit);
							}
						}
					}
				}
				
				// A negated reference to a predicate absent from the model gives a failed missing
				// predicate.
				if(!existsPredicate && isNot) {
					AssertInfo.MissingPredicate misPred = new AssertInfo.MissingPredicate(predName, constrPred.arity());
					misPred.setModel (constrModel);
					misPred.setFailed ();
					assertInfo.addMissingPredicate(aspModel, misPred);
				}
			}
		}
		
		// Incremented at most once per model, after all violations are read.
		if(incrementPassedModel)
			assertInfo.counterPassedModelForAtLeastAtMost++;
		
		// For at-least and exact counts, missing-model placeholders cover the models still needed.
		// With a count of 3, model 1 creates placeholders 2 and 3, and models 2 and 3 remove
		// theirs.
		if(assertInfo.getAssert().getName().equals("assertConstraintInAtLeast") ||
			assertInfo.getAssert().getName().equals("assertConstraintIn")) {
			
			// Only the first model rebuilds the placeholders, so counterModel must be reset before
			// each pass over the models.
			if(counterModel == 1) {
				assertInfo.getMissingModels().clear();
				for(int i=counterModel + 1;i<=assertInfo.getAssert().getNumberModels();i++)
					assertInfo.addMissingModel(i, new AssertInfo.MissingModel());
			}
			
			if(counterModel <= assertInfo.getAssert().getNumberModels() && counterModel > 1)
				assertInfo.getMissingModels().remove(Integer.valueOf(counterModel));
			
			if(counterModel > 1)
				assertInfo.getMissingModels().remove(Integer.valueOf(counterModel));
			
			// Once the threshold is met, every candidate predicate and literal becomes not failed
			// and the candidate maps are emptied.
			if(assertInfo.counterPassedModelForAtLeastAtMost >= assertInfo.getAssert().getNumberModels()) {
				for(AspModel aspM:assertInfo.getCandidatesFailedPredicates().keySet()) {
					List<Predicate> preds = new ArrayList<Predicate> ((Collection)assertInfo.getCandidatesFailedPredicates().get(aspM));
					
					for(Predicate pred:preds)
						assertInfo.addNotFailedPredicate(aspM, pred);
					
					assertInfo.removePassedModel(aspModel);
				}
				
				assertInfo.getCandidatesFailedPredicates().clear();
				
				for(Predicate pred:assertInfo.getCandidatesFailedLiterals().keySet()) {
					List<Literal> lits = new ArrayList<Literal>((Collection)assertInfo.getCandidatesFailedLiterals().get(pred));
					
					for(Literal lit:lits)
						assertInfo.addNotFailedLiteral(pred, lit);
				}
				
				assertInfo.getCandidatesFailedLiterals().clear();
			}
		}
		
		// A passing model is passed for at-least and plain constraints. For at-most and exact
		// counts it is passed while the count of passing models is within the limit: with limit 1
		// the second passing model is failed.
		if(incrementPassedModel)
		{
			if(assertInfo.getAssert().getName().equals("assertConstraintInAtMost") ||
				assertInfo.getAssert().getName().equals("assertConstraintIn")) {
				if(assertInfo.counterPassedModelForAtLeastAtMost <= assertInfo.getAssert().getNumberModels())
					assertInfo.addPassedModel (aspModel);
				else
					assertInfo.addFailedModel (aspModel);
			}
			else
				assertInfo.addPassedModel (aspModel);
		}
	}

	/**
	 * Checks test assertions model by model and records the outcome in the shared assert information.
	 * Counting asserts rely on state kept across calls: the pass counter and the candidate maps in the
	 * assert information.
	 */
	// Checks one test assertion against a single answer-set model and records the passed,
	// failed and missing predicates and literals in the assert information.
	public void checkAssertInModel(AspModel<Model> aspModel, AssertInfo assertInfo){
		// canContinue turns false when the expected program has rules that are not facts; the
		// whole check is then skipped and no model is counted.
		Program expectedProgram = null;
		boolean canContinue = true;
		boolean incrementPassedModelForAtLeastAtMost = false;
		
		String assertName = assertInfo.getAssert().getName();
		int numberModels = assertInfo.getAssert().getNumberModels();
		
		/************************************************************************************/
		/*-------------------------- ASSERT TRUE/FALSE -----------------------------------------------*/
		/***********************************************************************************/
		if (assertName.equals("assertBravelyTrue")){
        	// Bravely true is checked as true in at least one model, and bravely false below as
        	// false in at least one.
        	assertName = "assertTrueInAtLeast";
        	numberModels = 1;
        }
        else if (assertName.equals("assertBravelyFalse")){
        	assertName = "assertFalseInAtLeast";
        	numberModels = 1;
        }
		
		// Weak-constraint asserts have no expected program to read.
		if (!assertInfo.getAssert().isWeakConstraintType()){
			expectedProgram = assertInfo.getAssert().getExpectedOutput().getContent();
			//To prevent some particular cases with rules having recursion, for instance a :- b, a.
			// The first rule is a fact and the expectedProgram does not interpret b as a fact, but as a rules
			if (expectedProgram != null && !assertInfo.getAssert().isConstraintType()&&
					!expectedProgram.containsOnlyFacts(false)){
				canContinue = false;
			}
		}
		if (canContinue){
			// Main path: each model predicate is recorded as present and then compared with every
			// expected fact. Same-named predicates are matched literal by literal; differently
			// named ones produce missing-predicate records.
			if(!assertInfo.getAssert().isConstraintType() && !assertInfo.getAssert().isWeakConstraintType() && expectedProgram != null){
				Model m = aspModel.getModel();
				m.beforeFirst();
				if (m.hasMorePredicates()){
					while (m.hasMorePredicates()){
						Predicate modelPred = m.nextPredicate();
						modelPred.setModel(m);
						
						//In the map containing as keys the model predicates, I will put all the predicate
						//present in the i-th model.
						assertInfo.addNotMissingPredicate(aspModel, modelPred);
						
						// The expected program is scanned again for each model predicate, so each
						// pair of model predicate and expected fact is visited once.
						Iterator iterator = expectedProgram.getRules().iterator();
						while(iterator.hasNext()){
							Rule rule = (Rule) iterator.next();
							//Since the rule is ground I know that is in the form head :- bodyas (only head because the others parts are empty)
							NormalAtom expectedAtom = (NormalAtom) rule.getHead().get(0);
							Literal expectedLiteral = new Literal(true, expectedAtom);
							boolean contained;
							
							// Only an expected atom with the same predicate name can match
							// literals of this model predicate.
							if (expectedAtom.getName().equals(modelPred.name())){
								//The expected atom is not ground, so I have to match it against the literals of
								//modelPred.
								if (!expectedAtom.isGround()){
									
									//I need to get the new values of terms for the variable present in the expected Atom.
									//I need this to check the failed literals.
									//When a literal of a model predicate matches an expected atom I will pick the values of its
									//terms, and use these new values to check the failed literal.
									HashMap<Term, Term> matching;
									boolean isGood;
									Literal nextLit;
									Term expectedTerm, modelTerm;
									int counterLit;
									Term variableValue;
									
									// Variables of the expected atom are bound anew for each
									// literal of the model predicate.
									modelPred.beforeFirst();
									boolean ok = false;
									while(modelPred.hasMoreLiterals()){
										isGood = true;
										//////If modeLit1 = a(X, c) and modelLit2 = a(X, d)
										//////We pick the values of X, makes a matching, and then when we check for the failed literal
										//////We match 2 number, and not a number with a variable.
										matching = new HashMap();										
										nextLit = modelPred.nextLiteral();											
										
										counterLit = 0;
										// Terms are compared left to right; a variable binds on
										// first use and must then repeat the same value. With
										// expected p(X,X), p(1,1) matches and p(1,2) does not;
										// with p(X,c), p(5,c) matches. Complex expected terms are
										// not compared.
										while (counterLit < expectedAtom.arity() && isGood){
											expectedTerm = expectedAtom.getAttributeAt(counterLit);
											modelTerm = nextLit.getAttributeAt(counterLit);
											
											// Complex terms are skipped, so they match anything.
											if (!expectedTerm.isComplex()){
												if (expectedTerm.isVariable()){
													variableValue = matching.get(expectedTerm);
													
													if (variableValue == null)
														matching.put(expectedTerm, modelTerm);
													else {
														if (variableValue.equals(modelTerm)){
															//Do nothing
														}
														else
															isGood = false;
													}
												}
												else {
													if (expectedTerm.equals(modelTerm)) {
														//Do nothing
													}
													else
														isGood = false;
												}
											}
											
											counterLit++;
										}
										
										// A matching literal is recorded according to the assert
										// kind; ok remembers that at least one literal matched.
										if (isGood){
											ok = true;
											if (assertInfo.isTrue()){
												if (assertName.equals("assertTrueInAtMost") || assertName.equals("assertTrueInAtLeast") || assertName.equals("assertTrueIn")){
													if (assertName.equals("assertTrueInAtMost") ||  assertName.equals("assertTrueIn")){
														// Counted true kinds pass matched literals while
														// fewer models than the count have passed, and fail
														// them afterwards. With a count of 2, models 1 and 2
														// pass and model 3 fails; the pass counter grows
														// only once per model, at the end of the call.
														if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
															assertInfo.addPassedLiteral(modelPred, nextLit);
															incrementPassedModelForAtLeastAtMost = true;
														}
														else
															assertInfo.addFailedLiteral(modelPred, nextLit);
														
														// The threshold is count minus 1 because this model
														// has not been counted yet: with a count of 2,
														// candidates from earlier models are cleared to not
														// failed from the second passing model on.
														if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels - 1) && assertName.equals("assertTrueIn")){
															for(AspModel aspM: assertInfo.getCandidatesFailedPredicates().keySet()){
																List<Predicate> preds = new ArrayList(assertInfo.getCandidatesFailedPredicates().get(aspM));
																for (Predicate pred: preds)
																	assertInfo.addNotFailedPredicate(aspM, pred);
															}
															assertInfo.getCandidatesFailedPredicates().clear();
														}
														
														if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels-1) && assertName.equals("assertTrueIn")){
															for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
																List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
																for (Literal lit : lits)
																	assertInfo.addNotFailedLiteral(pred, lit);
															}
															assertInfo.getCandidatesFailedLiterals().clear();
														}
													}
													else if (assertName.equals("assertTrueInAtLeast")){
														// At-least always passes the literal and counts the
														// model; once the count is reached, earlier
														// candidate literals become not failed.
														assertInfo.addPassedLiteral(modelPred, nextLit);
														
														if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
															incrementPassedModelForAtLeastAtMost = true;
														}
														else {	
															//All the candidates failed literals become not failed
															incrementPassedModelForAtLeastAtMost = true;
															for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
																List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
																for (Literal l : lits)
																	assertInfo.addNotFailedLiteral(pred, l);
															}
															assertInfo.getCandidatesFailedLiterals().clear();
																														
														}
													}
												}
												else {
													assertInfo.addPassedLiteral(modelPred, nextLit);
												}
											}
											else {
												//The assert is assertFalse
												if (assertName.equals("assertFalseInAtMost") || assertName.equals("assertFalseInAtLeast") || assertName.equals("assertFalseIn") ){
													// Both sides of this test record the literal as
													// present; the literal is not failed here.
													if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
														assertInfo.addNotMissingLiteral(modelPred, nextLit);
													}
													else {
														assertInfo.addNotMissingLiteral(modelPred, nextLit);
													}
												}	
												else {
													// Plain false asserts fail any matching literal.
													assertInfo.addFailedLiteral(modelPred, nextLit);
												}
											}
										}	
									}
									// For a variable atom, containment means at least one literal
									// matched.
									contained = ok;
								}
								
								//The expected atom is ground and the model predicate contains that literal.
								//We directly check if it passes the test, or not.
								else {
									//The expected atom is ground and it is contained in the model.
									if (modelPred.containsLiteral(expectedLiteral)){
										// The literal recorded is the model's own copy, looked up
										// by its index in the predicate.
										contained = true;
										Literal lit = new Literal(modelPred.getLiteral(modelPred.indexOf(expectedLiteral)));
										
										if (assertInfo.isTrue()){
											if (assertName.equals("assertTrueInAtMost") || assertName.equals("assertTrueInAtLeast") || assertName.equals("assertTrueIn")){
												if (assertName.equals("assertTrueInAtMost") || assertName.equals("assertTrueIn")){
													if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
														assertInfo.addPassedLiteral(modelPred, lit);
														incrementPassedModelForAtLeastAtMost = true;
													}
													else
														assertInfo.addFailedLiteral(modelPred, lit);
													
													if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels - 1) && assertName.equals("assertTrueIn")){
														for(AspModel aspM: assertInfo.getCandidatesFailedPredicates().keySet()){
															List<Predicate> preds = new ArrayList(assertInfo.getCandidatesFailedPredicates().get(aspM));
															for (Predicate pred: preds)
																assertInfo.addNotFailedPredicate(aspM, pred);
														}
														assertInfo.getCandidatesFailedPredicates().clear();
													}
													
													if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels-1) && assertName.equals("assertTrueIn")){
														for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
															List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
															for (Literal l : lits){
																assertInfo.addNotFailedLiteral(pred, l);
															}
														}
														assertInfo.getCandidatesFailedLiterals().clear();
													}
												}		
												else if (assertName.equals("assertTrueInAtLeast")){
													assertInfo.addPassedLiteral(modelPred, lit);
													
													// Reaching the count clears the candidate literals;
													// in both branches the model is counted.
													if (assertInfo.counterPassedModelForAtLeastAtMost >= numberModels){
														incrementPassedModelForAtLeastAtMost = true;
														for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
															List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
															for (Literal l : lits)
																assertInfo.addNotFailedLiteral(pred, l);
														}
														assertInfo.getCandidatesFailedLiterals().clear();
													}
													else {
														incrementPassedModelForAtLeastAtMost = true;
														
													}
												}
											}
											else {
												//Plain assertTrue
												assertInfo.addPassedLiteral(modelPred, lit);
											}
										}
										else {
											//The assert is assertFalse
											if (assertName.equals("assertFalseInAtMost") || assertName.equals("assertFalseInAtLeast") || assertName.equals("assertFalseIn") ){
												// Below the count, at-least and exact false kinds
												// keep the present literal as a candidate failure;
												// beyond the count, exact false fails it.
												if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
													assertInfo.addNotMissingLiteral(modelPred, lit);
													if (assertName.equals("assertFalseInAtLeast") || assertName.equals("assertFalseIn"))
														assertInfo.addCandidateFailedLiteral(modelPred, lit);
												}
												else {
													assertInfo.addNotMissingLiteral(modelPred, lit);
													if (assertName.equals("assertFalseIn")){
														// Failure needs strictly more passing models than
														// the count.
														if (assertInfo.counterPassedModelForAtLeastAtMost > numberModels){
															assertInfo.addFailedLiteral(modelPred, lit);
														}
													}
												}											
											}	
											else{
												assertInfo.addFailedLiteral(modelPred, lit);
											}
										}
									}
									else
										contained = false;	
								}
								
								//I check if the predicate contained the expected Literal and if so, the assert has passed.
								//I directly add the models as passed.
								if (contained){
									// After literal-level handling, the predicate as a whole is
									// recorded with the same thresholds as its literals.
									if (assertInfo.isTrue()){										
										if (assertName.equals("assertTrueInAtMost") || assertName.equals("assertTrueInAtLeast") || assertName.equals("assertTrueIn")){
											if (assertName.equals("assertTrueInAtMost") ||  assertName.equals("assertTrueIn")){
												if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
													assertInfo.addPassedPredicate(aspModel, modelPred);
													incrementPassedModelForAtLeastAtMost = true;
												}												
												else
													assertInfo.addFailedPredicate(aspModel, modelPred);
												
												if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels - 1) && assertName.equals("assertTrueIn")){
													for(AspModel aspM: assertInfo.getCandidatesFailedPredicates().keySet()){
														List<Predicate> preds = new ArrayList(assertInfo.getCandidatesFailedPredicates().get(aspM));
														for (Predicate pred: preds)
															assertInfo.addNotFailedPredicate(aspM, pred);
													}
													assertInfo.getCandidatesFailedPredicates().clear();
												}
												
												//it may be the case that assertFalseIn(pred(X), 2), and for the second model the condition is not satisfied
												//for any element of pred. So I failed model false in.
												//However I can have a situation like this: 
												//assertTrueIn(p(X), 2) has the models: 1: [p(2) p(3)]; 2: [p(4] p(3)]; 3: [p(x)].
												//I will obtain those models as passed, and those literals as failed. However in the missing mode panel,
												//I have to put p(2), p(4) as missing ones.
												if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels-1) && assertName.equals("assertTrueIn")){
													for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
														List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
														for (Literal lit : lits)
															assertInfo.addNotFailedLiteral(pred, lit);
													}
													assertInfo.getCandidatesFailedLiterals().clear();
												}
											}
											else if (assertName.equals("assertTrueInAtLeast")){
												assertInfo.addPassedPredicate(aspModel, modelPred);
												
												// At-least records a passing predicate, counts the
												// model and, once the count is reached, clears
												// candidate predicates to not failed.
												if (assertInfo.counterPassedModelForAtLeastAtMost >= numberModels){
													incrementPassedModelForAtLeastAtMost = true;
													for(AspModel aspM: assertInfo.getCandidatesFailedPredicates().keySet()){
														List<Predicate> preds = new ArrayList(assertInfo.getCandidatesFailedPredicates().get(aspM));
														for (Predicate p: preds)
															assertInfo.addNotFailedPredicate(aspM, p);
													}
													assertInfo.getCandidatesFailedPredicates().clear();
												}
												else {
													incrementPassedModelForAtLeastAtMost = true;
												}
											}
										}
									}
									else {
										//The Assert is FALSE
										
										if (assertName.equals("assertFalseInAtMost") || assertName.equals("assertFalseInAtLeast") || assertName.equals("assertFalseIn")){
											// A false assert with a present predicate: candidate
											// below the count for at-least and exact, failed above
											// the count for exact, failed at once for plain false.
											if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
												if (assertName.equals("assertFalseInAtLeast") || assertName.equals("assertFalseIn"))
													assertInfo.addCandidateFailedPredicate(aspModel, modelPred);
											}
											else {
												if (assertName.equals("assertFalseIn")){
													if (assertInfo.counterPassedModelForAtLeastAtMost > numberModels){
														assertInfo.addFailedPredicate(aspModel, modelPred);
													}
												}
											}											
										}
										else{
											assertInfo.addFailedPredicate(aspModel, modelPred);
										}
									}
								}
								
								//The expected atom is ground and but the modelPred does not contain the expected Literal,
								//since the modelPred is compared with the predicate of the expectedAtom(which is the same).
								//The fact that the expectedAtom is ground implies that the modelPred cannot contain it again.
								//There is only one case , if I do not find in no model the expected atom, then I can have
								//and.assert true, where every predicate passes.
								//There is one case where I have to check more, it is the case of type 1 assertType, where I have to
								//make a check to settle if the num of models corresponds.
								else{
									// A ground expected fact missing from the same-named predicate
									// becomes a missing literal whose status depends on the assert
									// kind.
									if (expectedAtom.isGround()){
										AssertInfo.MissingLiteral missingLit = new AssertInfo.MissingLiteral(expectedLiteral.getAtom());
										if (assertInfo.isTrue()){
											if (assertName.equals("assertTrueInAtMost") || assertName.equals("assertTrueInAtLeast") || assertName.equals("assertTrueIn")){
												// True kinds with a count keep the missing literal
												// as a candidate until the count is met; exact count
												// fails it once exceeded. Plain true fails it at
												// once.
												if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
													if (assertName.equals("assertTrueInAtLeast") || assertName.equals("assertTrueIn"))
														assertInfo.addCandidateFailedLiteral(modelPred, missingLit);
												}
												else {
													if (assertName.equals("assertTrueIn")){
														if (assertInfo.counterPassedModelForAtLeastAtMost > numberModels){
															missingLit.setFailed();
														}
													}
												}											
											}
											else
												missingLit.setFailed();
										}
										else {
											//The assert is assertFalse
											if (assertName.equals("assertFalseInAtMost") || assertName.equals("assertFalseInAtLeast") || assertName.equals("assertFalseIn") ){
												// For false at-most and exact kinds, absence counts
												// as a pass while under the count and as a failure
												// after it, which also marks the assert as
												// temporarily failed.
												if (assertName.equals("assertFalseInAtMost") || assertName.equals("assertFalseIn")){
													if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
														incrementPassedModelForAtLeastAtMost = true;
														missingLit.setPassed();
													}
													else {
														missingLit.setFailed();
														assertInfo.setTmpFailedAssert(true);
													}
													
													//it may be the case that assertFalseIn(pred(X), 2), and for the second model the condition is not satisfied
													//for any element of pred. So I failed model false in.
													//However I can have a situation like this: 
													//assertTrueIn(p(X), 2) has the models: 1: [p(2) p(3)]; 2: [p(4] p(3)]; 3: [p(x)].
													//I will obtain those models as passed, and those literals as failed. However in the missing mode panel,
													//I have to put p(2), p(4) as missing ones.
													if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels - 1) && assertName.equals("assertFalseIn")){
														for(AspModel aspM: assertInfo.getCandidatesFailedPredicates().keySet()){
															List<Predicate> preds = new ArrayList(assertInfo.getCandidatesFailedPredicates().get(aspM));
															for (Predicate pred: preds)
																assertInfo.addNotFailedPredicate(aspM, pred);
														}
														assertInfo.getCandidatesFailedPredicates().clear();
													}
													
													if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels-1) && assertName.equals("assertFalseIn")){
														for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
															List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
															for (Literal lit : lits)
																assertInfo.addNotFailedLiteral(pred, lit);
														}
														assertInfo.getCandidatesFailedLiterals().clear();
													}
												}		
												else if (assertName.equals("assertFalseInAtLeast")){
													//if the number of model for wich the assertfalse passed is valid,
													//then I add all the already added missing literal as passed
													if (assertInfo.counterPassedModelForAtLeastAtMost >= numberModels){
														incrementPassedModelForAtLeastAtMost = true;
														missingLit.setPassed();
														
														//I set all the candidates Failed literals as not failed
														for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
															List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
															for (Literal lit : lits)
																assertInfo.addNotFailedLiteral(pred, lit);
														}
														assertInfo.getCandidatesFailedLiterals().clear();
															
													}	
													else {
														//I add the missing literal as passed, since there are chances for which it will 
														//be valid
														incrementPassedModelForAtLeastAtMost = true;
														missingLit.setPassed();
													}
												}
												
												// A missing literal that was in fact seen in the
												// model does not count the model as passed.
												if (assertInfo.getNotMissingLiterals(modelPred).contains(missingLit))
													incrementPassedModelForAtLeastAtMost = false;
											}
											else
												missingLit.setPassed();
										}
																	
										// Recorded whatever status it ended up with.
										assertInfo.addMissingLiteral(modelPred, missingLit);
									}								
								}								
							}
							//The model predicate is different from the expected Predicate, however I take
							//the opportunity to check it and if it is ground, I generate the related missing predicate,
							//and also (if not empty) the related missing literal
							else{
								// A model predicate with another name still yields a
								// missing-predicate record for the expected atom in this model,
								// and for a ground atom a missing literal too.
								Predicate expectedPred = new Predicate(expectedAtom.getName(), expectedAtom.arity(), aspModel.getModel());
								AssertInfo.MissingPredicate missingPred = new AssertInfo.MissingPredicate(expectedPred.name(), expectedPred.arity());
								missingPred.setModel(aspModel.getModel());
								
								if (assertInfo.isTrue()){
									if (assertName.equals("assertTrueInAtMost") || assertName.equals("assertTrueInAtLeast") || assertName.equals("assertTrueIn")){
										// True kinds: a candidate failure while under the count
										// for at-least and exact, failed once the exact count is
										// exceeded, failed at once for plain true.
										if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
											if (assertName.equals("assertTrueInAtLeast") || assertName.equals("assertTrueIn"))
												assertInfo.addCandidateFailedPredicate(aspModel, missingPred);
										}
										else {
											if (assertName.equals("assertTrueIn")){
												if (assertInfo.counterPassedModelForAtLeastAtMost > numberModels){
													missingPred.setFailed();
												}
											}
										}											
									}
									else
										missingPred.setFailed();
								}
								else {
									//The assert is assertFalse
									if (assertName.equals("assertFalseInAtMost") || assertName.equals("assertFalseInAtLeast") || assertName.equals("assertFalseIn") ){
										if (assertName.equals("assertFalseInAtMost") || assertName.equals("assertFalseIn")){
											if (assertInfo.counterPassedModelForAtLeastAtMost< numberModels){
												incrementPassedModelForAtLeastAtMost = true;
												missingPred.setPassed();
											}
											else {
												missingPred.setFailed();
											}
											
											//it may be the case that assertFalseIn(pred(X), 2), and for the second model the condition is not satisfied
											//for any element of pred. So I failed model false in.
											//However I can have a situation like this: 
											//assertTrueIn(p(X), 2) has the models: 1: [p(2) p(3)]; 2: [p(4] p(3)]; 3: [p(x)].
											//I will obtain those models as passed, and those literals as failed. However in the missing mode panel,
											//I have to put p(2), p(4) as missing ones.
											if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels - 1) && assertName.equals("assertFalseIn")){
												for(AspModel aspM: assertInfo.getCandidatesFailedPredicates().keySet()){
													List<Predicate> preds = new ArrayList(assertInfo.getCandidatesFailedPredicates().get(aspM));
													for (Predicate pred: preds)
														assertInfo.addNotFailedPredicate(aspM, pred);
												}
												assertInfo.getCandidatesFailedPredicates().clear();
											}
											
											if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels-1) && assertName.equals("assertFalseIn")){
												for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
													List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
													for (Literal lit : lits)
														assertInfo.addNotFailedLiteral(pred, lit);
												}
												assertInfo.getCandidatesFailedLiterals().clear();
											}
										}		
										else if (assertName.equals("assertFalseInAtLeast")){
											//if the number of model for wich the assertfalse passed is valid,
											//then I add all the already added missing literal as passed
											if (assertInfo.counterPassedModelForAtLeastAtMost >= numberModels){
												incrementPassedModelForAtLeastAtMost = true;
												missingPred.setPassed();
												
												//I set all the candidates failed Predicates as not failed
												for(AspModel aspM: assertInfo.getCandidatesFailedPredicates().keySet()){
													List<Predicate> preds = new ArrayList(assertInfo.getCandidatesFailedPredicates().get(aspM));
													for (Predicate pred: preds)
														assertInfo.addNotFailedPredicate(aspM, pred);
												}
												assertInfo.getCandidatesFailedPredicates().clear();
											}	
											else {
												//I add the missing literal as passed, since there are chances for which it will 
												//be valid
												incrementPassedModelForAtLeastAtMost = true;
												missingPred.setPassed();
											}
										}
										
										// If a predicate with the missing name was already seen in
										// this model, its absence is not real: the model is not
										// counted when the ground literal is there or when the
										// atom has variables.
										boolean found = false;
										Predicate notMissingPred = null;
										Iterator it = assertInfo.getNotMissingPredicates(aspModel).iterator();
										while(it.hasNext() && !found){
											Predicate pred = (Predicate) it.next();
											if (pred.name().equals(missingPred.name())){
												found = true;
												notMissingPred = pred;
											}
										}
										
										//It is possible that in the notMissingPredicates there is a predicate for
										//which none of its literals match the missing literals that I generate (or its subset)
										//for example in [p(1) p(2)] the comparison against p(X), returns missingLit p(?-3),
										//suppose that i've already completed a cycle, I am in the second, so p(?-5) 
										//it will be added as missing literal, and then its assert result to true.
										if (found){
											// A ground expected literal cancels the count only if
											// that exact literal was seen.
											if (expectedLiteral.isGround()){
												if (notMissingPred.containsLiteral(expectedLiteral)){
													incrementPassedModelForAtLeastAtMost = false;
												}												
											}
											else {
												//It is not possible to have two "abstract" literals matching: imagine
												//the expected atom is p(X), and the model contains [p(1), p(2)] then p(?-1) is not a missing
												//literal, so I do not increment the passed model
												incrementPassedModelForAtLeastAtMost = false;
											} 
										}
									}
									else
										missingPred.setPassed();
								}
								
								// The missing-literal step below looks up the stored missing
								// predicate by name, not this new object.
								assertInfo.addMissingPredicate(aspModel, missingPred);

								// For a ground atom a missing literal is attached to the stored
								// missing predicate with the same passed or failed status.
								if (expectedAtom.isGround()){
									if (assertInfo.containsMissingPredicate(aspModel, missingPred.name())){
										AssertInfo.MissingPredicate realMissing = assertInfo.getMissingPredicate(aspModel, missingPred.name());
										AssertInfo.MissingLiteral misLit = new AssertInfo.MissingLiteral(expectedAtom);
										if (realMissing.isPassed())
											misLit.setPassed();
										if (realMissing.isFailed())
											misLit.setFailed();
										assertInfo.addMissingLiteral(realMissing, misLit);
									}
								}
							}
						}
					}
				}
				else {
					//No Predicates
					Iterator iterator = expectedProgram.getRules().iterator();
					// A model with no predicates misses every expected atom: true asserts fail
					// except at-least with count 0, and false asserts pass except at-most with
					// count 0.
					while(iterator.hasNext()){
						Rule rule = (Rule) iterator.next();
						//Since the rule is ground I know that is in the form head :- bodyas (only head because the others parts are empty)
						NormalAtom expectedAtom = (NormalAtom) rule.getHead().get(0);
						
						AssertInfo.MissingPredicate missingPred = new AssertInfo.MissingPredicate(expectedAtom.getName(), expectedAtom.arity());
						missingPred.setModel(aspModel.getModel());
						// Count 0 for at-least true means no model needs the atom, so missing it
						// passes.
						if (assertInfo.isTrue()){
							//if the Assert is type 1, and the missing predicate = 0, then I can statue passed, else failed
							if (assertName.equals("assertTrueInAtLeast") && assertInfo.getAssert().getNumberModels() == 0){
								missingPred.setPassed();
							}	
							else
								missingPred.setFailed();
						}
						else {
							//assert is assertFalse
							//if the Assert is type -1, and the missing predicate = 0, then I can statue failed, else passed
							if (assertName.equals("assertFalseInAtMost") && assertInfo.getAssert().getNumberModels() == 0){
								missingPred.setFailed();
							}
							else
								missingPred.setPassed();
						}
						
						assertInfo.addMissingPredicate(aspModel, missingPred);
						
						if (expectedAtom.isGround()){
							if (assertInfo.containsMissingPredicate(aspModel, missingPred.name())){
								AssertInfo.MissingPredicate realMissing = assertInfo.getMissingPredicate(aspModel, missingPred.name());
								AssertInfo.MissingLiteral misLit = new AssertInfo.MissingLiteral(expectedAtom);
								if (realMissing.isPassed())
									misLit.setPassed();
								if (realMissing.isFailed())
									misLit.setFailed();
								assertInfo.addMissingLiteral(realMissing, misLit);
							}
						}
					}
				}
			}
			
			else if (assertInfo.getAssert().isWeakConstraintType()){
				// Best-cost asserts are checked by the executor's static check on this one model
				// and mapped to a failed or passed model.
				TestSuiteExecutor.AssertState assertState = new TestSuiteExecutor.AssertState (assertInfo.getAssert());				
				TestSuiteExecutor.assertBestModelCost(assertState, aspModel.getModel());
				if (assertState.getState() == TestSuiteExecutor.TestState.FAILED)
					assertInfo.addFailedModel(aspModel);
				else if (assertState.getState() == TestSuiteExecutor.TestState.PASSED)
					assertInfo.addPassedModel(aspModel);
			}
			else if (assertInfo.getAssert().isNoModelsType()){
				// Any model at all fails a no-models assert, with every predicate and literal
				// marked failed.
				assertInfo.addFailedModel(aspModel);
				
				Model m = aspModel.getModel();
				m.beforeFirst();
				while (m.hasMorePredicates()){
					Predicate p = m.nextPredicate();
					p.setModel(m);
					assertInfo.addFailedPredicate(aspModel, p);
					
					p.beforeFirst();
					while(p.hasMoreLiterals()){
						Literal l = p.nextLiteral();
						assertInfo.addFailedLiteral(p, l);
					}
				}
			}
			
			/*******NUMBER OF MODELS TYPES*********/
			if (numberModels >= 0){
				//Case: no: assertTrueInAtMost(0) or assertFalseInAtMost(0).
				//Do nothing. I want to keep the models where the check fails as "missing models".
				//The meaning of it is "if there are models where the check fails, then put them in the missing panel
				//otherwise set the BravelySatisfied flag.
				if (assertInfo.getAssert().getName().equals("assertTrueInAtMost") || assertInfo.getAssert().getName().equals("assertFalseInAtMost")){	
					
				}
				else {
					// At the first model the placeholders for models 2 up to the count are
					// rebuilt. With a count of 3 and 4 models: model 1 creates 2 and 3, models 2
					// and 3 remove theirs, and model 4 is past the count.
					if (counterModel == 1){
						assertInfo.getMissingModels().clear();
						for (int i = counterModel+1; i <= numberModels; i++)
							assertInfo.addMissingModel(i, new AssertInfo.MissingModel());
					}
					// Within the count, a number-of-models assert passes the model and the model's
					// placeholder is removed.
					if (counterModel <= numberModels){
						
						if(assertInfo.getAssert().isNumberModelsType())
							assertInfo.addPassedModel(aspModel);
						
						if(counterModel > 1)
							assertInfo.getMissingModels().remove(counterModel);
						
					}
					else{
						//if we are here, then we are considering all the remaining models to failed moses
						if(assertInfo.getAssert().isNumberModelsType()){
							// Past the count, a number-of-models assert fails the model and
							// everything in it.
							assertInfo.addFailedModel(aspModel);
							Model m = aspModel.getModel();
							m.beforeFirst();
							while (m.hasMorePredicates()){
								Predicate p = m.nextPredicate();
								p.setModel(m);
								assertInfo.addFailedPredicate(aspModel, p);
								p.beforeFirst();
								while(p.hasMoreLiterals()){
									Literal l = p.nextLiteral();
									assertInfo.addFailedLiteral(p, l);
								}
							}
						}
						if(counterModel > 1)
							assertInfo.getMissingModels().remove(counterModel);
					}
				}
			}
		}
		
		// The pass counter grows at most once per model, however many literals or predicates set
		// the flag.
		if (incrementPassedModelForAtLeastAtMost)
			assertInfo.counterPassedModelForAtLeastAtMost++;
	}

	public void checkConstraintsInModel(AspModel<Model> aspModel, final AssertInfo currentAssertInfo, final boolean reprocessModel)
	{
		// The light model's facts become the program sent to the solver.
		Model model = aspModel.getLightModel();
		try{
			final DlvConnectorImpl dlvConnector = new DlvConnectorImpl(testFile.getTestExecutor().getSolverPath());
			// Uses the invocation options of the file held in the testFile field, not of a file
			// passed in.
			dlvConnector.setOptions( testFile.getTestSuite().getInvocation().getOptions().getOptionsList() );
			dlvConnector.clearFiles();
			final List<AspModel<Model>> generatedModels = new ArrayList<>();
			dlvConnector.setGeneratedModels(generatedModels);
			
			// The model's facts become a program, and every constraint assert in assertInfos adds
			// its generated test constraints.
			Program programModel = ParserModel.convertInProgram(model);
			
			// All constraint asserts are checked in one solver run, not just the current one.
			for (AssertInfo otherAssertInfo : getAssertInfos()) {
				Assert assertion = otherAssertInfo.getAssert();
				if(assertion.isConstraintType())
				{
					Program constrProg = assertion.getExpectedOutput().getContent(); 
					Rule constrRule = constrProg.getRules().get(0);
					programModel.addAll(TestSuiteExecutor.generateTestConstraint(constrRule, assertion.getConstraintPredName()));
				}
			}
			
			// The solver gets the program built here.
			dlvConnector.setAttachedProgram(programModel);
			final Model model1 = model;
			// Results are handled when the connector reports FINISHED. Without errors, the first
			// generated model gets the original model's best flag and costs, is optionally
			// reprocessed by the executor, and is checked for the current assert; with errors, all
			// messages are shown.
			dlvConnector.setConnectorState(new ConnectorState() {
				
				@Override
				public void setState(int state) {
					super.setState(state);
					boolean error = getErrors().size() > 0;
					// FINISHED is the state this handler reacts to after the run. Every other state
					// only updates the base state.
					if (state == ConnectorState.FINISHED)
					{
						// The error list is read when the state is set, before FINISHED is
						// handled.
						if(!error)
						{	
							// The run over one model's facts is expected to give a single model,
							// and only the first is used.
							AspModel<Model> generatedModel = generatedModels.get(0);
							Model constrModel = generatedModel.getModel();
							constrModel.setBest(model.isBest());
							for (int level : model.getLevels()) {
								constrModel.setCost(level, model.getCost(level));
							}
							// Reprocessing feeds the constraint model to the test case's executor,
							// or to the suite executor for the global test case.
							if(reprocessModel)
							{
								TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
								if(testSuiteExec != null)
								{
									TestCaseExecutor testCaseExec = testSuiteExec.getTestCaseExecutor(testCase);
									if(testCaseExec != null)
										testCaseExec.processModel(constrModel);
									else
										testSuiteExec.processModelGlobal(constrModel);
								}
							}
							// A null assert info means only the executor reprocessing was wanted.
							if(currentAssertInfo != null)
								checkAssertInModelUsingConstraintModel(aspModel, constrModel, currentAssertInfo);
						} else {
							String message = "";
							for (String err : getErrors()) 
								message += err + "\n";
							JOptionPane.showMessageDialog(resultDialog,
									"There was some problem on checking the constraint asserts.\n" +
									"If the problem persists, please contact the ASPIDE developers:\n" +
									message
									,
									"Check Constraint Problem", JOptionPane.ERROR_MESSAGE);	
						}
					}
				};
			});
			// Starts the solver, then the wait below blocks the calling thread until it finishes.
			dlvConnector.executeSystem();
			
			// The FINISHED handler has run its check by the time this returns only if the
			// connector reports the state before the wait ends.
			dlvConnector.getInputInvocation().waitUntilExecutionFinishes();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(resultDialog,
					"There was some problem on checking the constraint asserts.\n" +
					"If the problem persists, please contact the ASPIDE developers:\n"
					,
					"Check Constraint Problem", JOptionPane.ERROR_MESSAGE);	
		}
	}
	
	/**
	 * Returns the flag set in the constructor.
	 */
	public boolean shouldReExecute()
	{
		return shouldReExecute;
	}
	
	/**
	 * Resets and starts each given test case of one file, collecting start failures by test case.
	 * If any failed, the file is taken out of both running collections, the toolbar is refreshed
	 * and one dialog lists every failure.
	 */
	public void executeTestCases(TestFile testFile, List<TestCase> testCases, boolean ignoreLimit) {
		
		HashMap<TestCase, Exception> testsNotExecutable = new HashMap<>();
		
		for (TestCase testCase : testCases) 
		{
			// Each test case's cached result and executor state are dropped before its new run.
			resetTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, null);				
			
			try {
				startExecutionTest(testFile, testCase, ignoreLimit);
			} catch (ExecutableNotFoundInTestSuiteException e) {
				testsNotExecutable.put(testCase, e);
			} catch (FileNotFoundInTestSuiteException e) {
				testsNotExecutable.put(testCase, e);
			} catch (NoInvocationSetException e) {
				testsNotExecutable.put(testCase, e);
			} catch (DLVInvocationException e) {
				testsNotExecutable.put(testCase, e);
			}
			// Recorded for every test case, whether it started or not.
			TestingUtils.setLastTestSuite(testFile.getTestSuiteStorageSupport());
		}
		
		// After any failure the file no longer counts as executing, even if other test cases of it
		// did start.
		if(!testsNotExecutable.isEmpty())
		{
			currentExecutingTestFiles.remove(testFile);
			currentTestCasesExecutors.remove(testFile);
			updateToolbar();
			String message = "Error on executing:";
			for (TestCase testCase : testsNotExecutable.keySet()) {
				message += "\n" + testCase.getName() + " : " + testsNotExecutable.get(testCase).getMessage();
			}
			JOptionPane.showMessageDialog(resultDialog, message, "Test Cases Execution Problem", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	/**
	 * Runs whole files: each gets a new executor, its caches are reset, and it starts. Start
	 * failures are collected per file and also stored in errors under the file with a null test
	 * case, so the tree tooltip shows them.
	 */
	public void executeTestFiles(List<TestFile> testFiles, boolean ignoreLimit) {
		
		HashMap<TestFile, Exception> testsNotExecutable = new HashMap<>();
		
		for (TestFile includedTestFile : testFiles) 
		{
			try{
				
				// A new executor is built per run, using the tab size of a freshly created editor.
				TestSuiteExecutor testExec = GuiUtil.getTestExecutor(project, includedTestFile, new DefaultSyntaxEditor(null).getTabSize());
				// A file for which no executor can be built is skipped without an error.
				if(testExec != null)
				{
					resetTest(includedTestFile.getTestSuiteStorageSupport(), includedTestFile, null, null);
					
					includedTestFile.setTestExecutor(testExec);
					startExecutionTest(includedTestFile, ignoreLimit);
					TestingUtils.setLastTestSuite(includedTestFile.getTestSuiteStorageSupport());
				}
			} catch (DLVInvocationException e1) {
				testsNotExecutable.put(includedTestFile, e1);
			} catch (TestSuiteException e1) {
				testsNotExecutable.put(includedTestFile, e1);
			}
		}
		
		// The failed files are taken out of the running list; the timer stops only if nothing else
		// still runs.
		if(!testsNotExecutable.isEmpty())
		{
			currentExecutingTestFiles.removeAll(testsNotExecutable.keySet());
			if(!isExecuting())
				timer.stop();
			updateToolbar();
			String message = "Error on executing:";
			for (TestFile testFile : testsNotExecutable.keySet()) {
				message += "\n" + testFile.getFileName() + " : " + testsNotExecutable.get(testFile).getMessage();
				// The null test case key marks a file-level error for setFailureTooltipOnElements.
				errors.put(new TestFileTestCase(testFile, null), testsNotExecutable.get(testFile).getMessage());
			}
			JOptionPane.showMessageDialog(resultDialog, message, "Tests Execution Problem", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	/**
	 * Creates an empty cached result holding one assert info per assert: the test case's own
	 * asserts, or the global asserts for a null or global test case. It replaces any earlier entry
	 * for that file and test case.
	 */
	private TestingFrozenResults generateCacheForTest(TestFile testFile, TestCase testCase) throws ExecutableNotFoundInTestSuiteException, FileNotFoundInTestSuiteException,
			NoInvocationSetException, DLVInvocationException {
	
		TestingFrozenResults freeze = new TestingFrozenResults();
		
		List<AssertInfo> assertInfos;
		if(testCase != null && !TestingUtils.isGlobalTestCase(testCase))
			assertInfos = AssertInfo.generateAssertInfos(testCase.getAssertList());
		else
			assertInfos = AssertInfo.generateAssertInfos(testFile.getTestSuite().getGlobalAssertList());
		freeze.setAssertInfos(assertInfos);
				
		// Entries for the global test case are keyed by whatever object the caller passed.
		cashResults.put(new TestFileTestCase(testFile, testCase), freeze);
		
		return freeze;
	}

	/**
	 * Shows the cached result of a file and test case in the dialog, with the given assert
	 * selected. It clears labels and dialog when suite, file or test case changes by identity,
	 * swaps assertInfos to the cached list, and shows at once when the run is done or through a
	 * FailuresWaiter otherwise.
	 */
	public void setCurrentTest(TestSuiteStorageSupport testSuiteFolder, TestFile testFile, TestCase testCase, Assert assertion)
	{
		// Looked up before the fields change; all four arguments null lead to the no-result
		// branch.
		TestingFrozenResults frozen = cashResults.get(new TestFileTestCase(testFile, testCase));
		
		// A change of assert alone keeps the current display, so only the assert selection
		// changes.
		boolean clear = false;
		if(currentTestSuiteFolder != testSuiteFolder)
			clear = true;
		else if(this.testFile != testFile)
			clear = true;
		else if(this.testCase != testCase)
			clear = true;
		
		if(clear)
		{
			lblTestSuite.setText("---");
			lblTestFile.setText("---");
			lblTestCase.setText("---");
			lblAssert.setText("---");
			resultDialog.clearExecution();
		}

		// The fields are set even when there is no cached result.
		currentTestSuiteFolder = testSuiteFolder;
		this.testFile = testFile;
		this.testCase = testCase;
		if(frozen != null)
		{
			assertInfos = frozen.getAssertInfos();
			
			// A waiter for an earlier selection is stopped so it cannot show stale results.
			if(failuresWaiter != null)
			{
				failuresWaiter.forceStop();
				failuresWaiter = null;
			}
			
			// A finished run is shown now; a running one is shown by the waiter when it ends.
			if(canShowFailures(testFile, testCase, frozen))
			{
				performShowing(frozen, assertion);
			} else {
				failuresWaiter  = new FailuresWaiter();
				failuresWaiter.performShowing(testFile, testCase, assertion, frozen);
			}
		} else {
			if(failuresWaiter != null)
			{
				failuresWaiter.forceStop();
				failuresWaiter = null;
			}
			// With no cached result, no assert info is selected and the label shows "---".
			selectedAssertInfo.setAssertInfo(null);
			updateCurrentAssert();
		}
	}

	/**
	 * True when a cached result may be displayed: always when the file has no executor, because
	 * then only stored results exist. Otherwise it is false while the relevant executor is RUNNING
	 * and then follows the result's finished flag.
	 */
	private boolean canShowFailures(TestFile testFile, TestCase testCase, TestingFrozenResults frozen) {
		TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
		// The non-global branch expects the test case to have its own executor.
		if(testSuiteExec == null) //only results memorized
			return true;
		if(testCase != null && !TestingUtils.isGlobalTestCase(testCase))
		{
			TestCaseExecutor testCaseExec = testSuiteExec.getTestCaseExecutor(testCase);
			if(testCaseExec.getTestCaseState() == TestSuiteExecutor.TestState.RUNNING)
				return false;
			return frozen.isExecutionFinished();
		} else {
			if(testSuiteExec.getTestSuiteState() == TestSuiteExecutor.TestState.RUNNING)
				return false;
			return frozen.isExecutionFinished();
		}
	}

	/**
	 * Same search as showFirstFailure, returning whether any failed assert exists under the
	 * selected node; the two must be kept in step.
	 */
	private boolean canShowFirstFailure() {
		TreePath treePath = treeTestSuite.getSelectionPath();
		if(treePath != null)
		{
			Object selObj = treePath.getLastPathComponent();
			TestCase testCase = null;
			List<TestFile> testFiles = new ArrayList<>(); 
			if (selObj instanceof TestSuiteStorageSupport) 
			{
				testFiles.addAll(((TestSuiteStorageSupport) selObj).getTestFiles());
			} else if (selObj instanceof TestFile) 
			{
				testFiles.add((TestFile) selObj);
			}
			
			if(!testFiles.isEmpty())
			{
				for (TestFile testFile : testFiles) 
				{
					TestSuite testContent = testFile.getTestSuite();
					if(testContent != null)
					{
						testCase = testContent.getGlobalTestCase();
						TestingFrozenResults frozen = cashResults.get(new TestFileTestCase(testFile, testCase));
						// Global asserts need a global result; test cases are checked whenever the
						// file has any.
						if(frozen != null || !testContent.getTestCases().isEmpty())
						{
							for (Assert assertion : testContent.getGlobalAssertList()) 
							{
								if(frozen != null && frozen.getFailedAsserts().containsKey(assertion))
									return true;
							}
							
							for (TestCase otherCase : testContent.getTestCases()) {
								frozen = cashResults.get(new TestFileTestCase(testFile, otherCase));
								if(frozen != null)
								{
									for (Assert assertion : otherCase.getAssertList()) 
									{
										if(frozen.getFailedAsserts().containsKey(assertion))
											return true;
									}
								}
							}
						}
					}
				}
				return false;
				
			} else if(selObj instanceof TestCase)
			{
				TestFile testFile = (TestFile) catchParentFromNode(selObj, TestFile.class);
				testCase = (TestCase) selObj;
				if(testFile != null)
				{
					TestingFrozenResults frozen = cashResults.get(new TestFileTestCase(testFile, testCase));
					if(frozen != null)
					{
						for (Assert assertion : testCase.getAssertList()) 
						{
							if(frozen.getFailedAsserts().containsKey(assertion))
								return true;
						}
					}
				}
				
			} else if(selObj instanceof Assert)
			{
				TestFile testFile = (TestFile) catchParentFromNode(selObj, TestFile.class);
				testCase = (TestCase) catchParentFromNode(selObj, TestCase.class);
				if(testFile != null)
				{
					TestingFrozenResults frozen = cashResults.get(new TestFileTestCase(testFile, testCase));
					if(frozen != null && frozen.getFailedAsserts().containsKey((Assert) selObj))
						return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Loads a cached result into the dialog. The first time, every model is added, the assert
	 * infos are finalized and the dialog's answer-set tree model is stored in the result; later
	 * the stored models and tree model are reused. Labels, tree selection and the selected assert
	 * are then updated.
	 */
	private void performShowing(TestingFrozenResults frozen, Assert assertion) {
		resultDialog.clearExecution();
		if(frozen != null)
		{
			selectedAssertInfo.setFailedAsserts(frozen.getFailedAsserts());
			
			// A missing tree model means this result has never been shown.
			if(frozen.getAnswerSetsTreeModel() == null)
			{
				resultDialog.setCounterModels(0);
				// Counts models while they are added.
				counterModel = 0;
				for (AspModel<Model> model : frozen.getModels()) {
					counterModel++;
					resultDialog.addModel(model, resultDialog.getProgramPredicatesOfModel(model), true); 
				}
				for (AssertInfo assertInfo : assertInfos) {
					assertInfo.finalizePassingFailures();
				}
				// Keeping the tree model lets setAssert add and remove missing nodes in the same
				// model later.
				frozen.setAnswerSetsTreeModel(resultDialog.getAnswerSetsTreeModel());
			} else {
				// Reuse avoids rebuilding the model tree from the cached models.
				resultDialog.setModels(frozen.getModels());
				resultDialog.setAnswerSetsTreeModel(frozen.getAnswerSetsTreeModel());
			}
			// The connector of the run is handed back to the dialog.
			resultDialog.setConnector(frozen.getConnector());
		} else {
			resultDialog.setCounterModels(0);
		}
		
		if(currentTestSuiteFolder != null)
		{
			lblTestSuite.setText(currentTestSuiteFolder.getFileName());
			
			// Selects the matching tree node; selectTestElement skips it when that node is already
			// selected, so no new selection event loops back here.
			selectTestElement(testFile.getTestSuiteStorageSupport(), testFile, testCase, assertion);
			
			if(testFile != null)
			{
				lblTestFile.setText(testFile.getFileName());
				String testCaseName = (testCase != null ? testCase.getName() : TestSuite.GLOBAL_TEST_CASE_NAME);
				lblTestCase.setText(testCaseName);
				// setAssert runs only when the requested assert differs from the one shown, so
				// missing nodes are not added twice.
				if(selectedAssertInfo.getAssertInfo() != null)
				{
					if(assertion != selectedAssertInfo.getAssertInfo().getAssert())
					{
						setAssert(frozen, assertion);
					}
				}else {
					setAssert(frozen, assertion);
				}
			}
		}
		updateCurrentAssert();
	}
	
	/**
	 * Selects and scrolls to the tree node of a suite, file, test case or assert, built by the
	 * tree model. It selects only when the last component differs from the current selection, so
	 * an already selected node fires no further event.
	 */
	public void selectTestElement(TestSuiteStorageSupport testSuiteFolder, TestFile testFile, TestCase testCase, Assert assertion)
	{
		if(testSuiteFolder != null)
		{
			TestSuitesTreeModel treeModel = (TestSuitesTreeModel) treeTestSuite.getModel();
			TreePath path = treeModel.buildTreePath(testSuiteFolder, testFile, testCase, assertion);
			
			// A null suite does nothing.
			boolean canSelect;
			if(treeTestSuite.isSelectionEmpty())
				canSelect = true;
			else
			{
				if(path.getLastPathComponent() != treeTestSuite.getSelectionPath().getLastPathComponent())
					canSelect = true;
				else
					canSelect = false;
			}
			if(canSelect)
			{
				treeTestSuite.setSelectionPath(path);
				treeTestSuite.scrollPathToVisible(path);
				Rectangle bounds = treeTestSuite.getPathBounds(path);
				if(bounds != null)
				{
					// Scrolling to x 0 keeps the left edge of the tree visible instead of
					// scrolling sideways to the node.
					bounds.x = 0;
					treeTestSuite.scrollRectToVisible(bounds);
				}
			}
		}
	}

	/**
	 * Shows the selected assert in the header: red when it is in the failed-assert map, green when
	 * not, "---" in black when there is no assert info or no selected one.
	 */
	public void updateCurrentAssert() {
		if(!assertInfos.isEmpty()) 
		{
			if(selectedAssertInfo.getAssertInfo() != null)
			{
				AssertInfo selAssertInf = selectedAssertInfo.getAssertInfo();
				
				lblAssert.setText(selAssertInf.getAssert().toString());
				// Keys are compared as the map compares them; the failed-assert map elsewhere is
				// an IdentityHashMap.
				if(selectedAssertInfo.getFailedAsserts().keySet().contains(selAssertInf.getAssert()))
				{
					lblAssert.setForeground(Color.RED);
				} else {
					lblAssert.setForeground(Color.GREEN);
				}
			}else {
				lblAssert.setText("---");
				lblAssert.setForeground(Color.BLACK);
			}
		} else {
			lblAssert.setText("---");
			lblAssert.setForeground(Color.BLACK);
		}
	}

	/*
	 * Selecting an assertion in the testing panel keeps the answer-set tree
	 * in step with it: missing predicates and missing models are added and
	 * removed as nodes, and the first failed model, predicate or literal is
	 * highlighted.
	 */
    private void setAssert(TestingFrozenResults frozen, Assert assertion) {
        if (frozen != null) {
            if (!assertInfos.isEmpty()) {
                // Asserts are matched by identity against the shown infos.
                AssertInfo selAssertInf = null;
                if (assertion != null) {
                    Iterator iterator = assertInfos.iterator();
                    while (iterator.hasNext() && selAssertInf == null) {
                        AssertInfo assInf = (AssertInfo) iterator.next();
                        if (assInf.getAssert() == assertion) {
                            selAssertInf = assInf;
                        }
                    }
                }
                // Selecting a new assert removes the previous one's missing-predicate and
                // missing-model nodes before adding the new ones.
                if (selAssertInf != null) {
                    if (selectedAssertInfo.getAssertInfo() != selAssertInf) {
                        // The previous assert's nodes must go first, while it is still the
                        // selected one.
                        if (selectedAssertInfo.getAssertInfo() != null) {
                            removeMissingPredicates(frozen, selectedAssertInfo.getAssertInfo());
                            removeMissingModels(frozen, selectedAssertInfo.getAssertInfo());
                        }
                        // Set before the tree changes, so the tooltip listeners already see the
                        // new assert.
                        selectedAssertInfo.setAssertInfo(selAssertInf);
                        addMissingPredicates(frozen, selAssertInf);
                        addMissingModels(frozen, selAssertInf);
                        // Finds the first cached model that isPassedOrFailedModel reports for the
                        // new assert, then chooses what to highlight in it: the model, a failed
                        // predicate, a failed missing predicate, or the predicate of a failed
                        // literal or failed missing literal, in that order.
                        boolean foundFailedModel = false;
                        Iterator iteratorModel = frozen.getModels().iterator();
                        while (iteratorModel.hasNext() && !foundFailedModel) {
                            AspModel<Model> aspModel = (AspModel) iteratorModel.next();
                            if (selAssertInf.isPassedOrFailedModel(aspModel, true)) {
                                foundFailedModel = true;
                                DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) resultDialog.getAnswerSetsTreeModel().getRoot();
                                DefaultMutableTreeNode modelNode = null;
                                // The model node is found among the root's children by identity;
                                // missing models were appended at the end just above.
                                for (int i = 0; i < rootNode.getChildCount() && modelNode == null; i++) {
                                    if (((DefaultMutableTreeNode) rootNode.getChildAt(i)).getUserObject() == aspModel) {
                                        modelNode = (DefaultMutableTreeNode) rootNode.getChildAt(i);
                                    }
                                }
                                // Missing and failed models are highlighted as a whole model node.
                                if (aspModel instanceof AssertInfo.MissingModel) {
                                    TreePath path = new TreePath(new Object[]{resultDialog.getAnswerSetsTreeModel().getRoot(), modelNode});
                                    EventQueue.invokeLater(new Runnable() {
                                        public void run() {
                                            resultDialog.getTreeProgramAnswerSets().setSelectionPath(path);
                                            resultDialog.getTreeProgramAnswerSets().scrollPathToVisible(path);
                                        }
                                    });
                                } else if (selAssertInf.getFailedModels().contains(aspModel)) {
                                    TreePath path = new TreePath(new Object[]{resultDialog.getAnswerSetsTreeModel().getRoot(), modelNode});
                                    EventQueue.invokeLater(new Runnable() {
                                        public void run() {
                                            resultDialog.getTreeProgramAnswerSets().setSelectionPath(path);
                                            resultDialog.getTreeProgramAnswerSets().scrollPathToVisible(path);
                                        }
                                    });
                                } else if (!selAssertInf.getFailedPredicatesNames(aspModel).isEmpty()) {
                                    // The first failed predicate name of the model is looked up
                                    // among program predicates and missing predicates.
                                    String failedPredName = (selAssertInf.getFailedPredicatesNames(aspModel)).get(0);
                                    DefaultMutableTreeNode predNode = null;
                                    for (int i = 0; i < modelNode.getChildCount() && predNode == null; i++) {
                                        Object childObject = ((DefaultMutableTreeNode) modelNode.getChildAt(i)).getUserObject();
                                        if (childObject instanceof ProgramPredicate) {
                                            if (((ProgramPredicate) childObject).getName().equals(failedPredName)) {
                                                predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                            }
                                        } else if (childObject instanceof AssertInfo.MissingPredicate
                                                && ((AssertInfo.MissingPredicate) childObject).name().equals(failedPredName)) {
                                            predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                        }
                                    }
                                    if (predNode != null) {
                                        TreePath path = new TreePath(new Object[]{resultDialog.getAnswerSetsTreeModel().getRoot(),
                                                modelNode, predNode});
                                        EventQueue.invokeLater(new Runnable() {
                                            public void run() {
                                                resultDialog.getTreeProgramAnswerSets().setSelectionPath(path);
                                                resultDialog.getTreeProgramAnswerSets().scrollPathToVisible(path);
                                            }
                                        });
                                    }
                                } else if (!selAssertInf.getMissingPredicates(aspModel).isEmpty()) {
                                    // The first failed missing predicate names the node to select.
                                    String misPredName = null;
                                    Iterator iteratorMisPred = selAssertInf.getMissingPredicates(aspModel).iterator();
                                    while (iteratorMisPred.hasNext() && misPredName == null) {
                                        AssertInfo.MissingPredicate misPred = (AssertInfo.MissingPredicate) iteratorMisPred.next();
                                        if (misPred.isFailed()) {
                                            misPredName = misPred.name();
                                        }
                                    }
                                    if (misPredName != null) {
                                        DefaultMutableTreeNode predNode = null;
                                        for (int i = 0; i < modelNode.getChildCount() && predNode == null; i++) {
                                            Object childObject = ((DefaultMutableTreeNode) modelNode.getChildAt(i)).getUserObject();
                                            if (childObject instanceof ProgramPredicate) {
                                                if (((ProgramPredicate) childObject).getName().equals(misPredName)) {
                                                    predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                                }
                                            } else if (childObject instanceof AssertInfo.MissingPredicate
                                                    && ((AssertInfo.MissingPredicate) childObject).name().equals(misPredName)) {
                                                predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                            }
                                        }
                                        if (predNode != null) {
                                            TreePath path = new TreePath(new Object[]{resultDialog.getAnswerSetsTreeModel().getRoot(),
                                                    modelNode, predNode});
                                            EventQueue.invokeLater(new Runnable() {
                                                public void run() {
                                                    resultDialog.getTreeProgramAnswerSets().setSelectionPath(path);
                                                    resultDialog.getTreeProgramAnswerSets().scrollPathToVisible(path);
                                                }
                                            });
                                        }
                                    }
                                } else if (!selAssertInf.getFailedPredicatesLiterals().isEmpty()) {
                                    // Takes the first predicate among all failed literals and
                                    // looks for its name under this model's node; nothing is
                                    // selected when it is not there.
                                    Predicate pred = (Predicate) selAssertInf.getFailedPredicatesLiterals().keySet().iterator().next();
                                    String failedPredName = pred.name();
                                    DefaultMutableTreeNode predNode = null;
                                    for (int i = 0; i < modelNode.getChildCount() && predNode == null; i++) {
                                        Object childObject = ((DefaultMutableTreeNode) modelNode.getChildAt(i)).getUserObject();
                                        if (childObject instanceof ProgramPredicate) {
                                            if (((ProgramPredicate) childObject).getName().equals(failedPredName)) {
                                                predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                            }
                                        } else if (childObject instanceof AssertInfo.MissingPredicate
                                                && ((AssertInfo.MissingPredicate) childObject).name().equals(failedPredName)) {
                                            predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                        }
                                    }
                                    if (predNode != null) {
                                        TreePath path = new TreePath(new Object[]{resultDialog.getAnswerSetsTreeModel().getRoot(),
                                                modelNode, predNode});
                                        EventQueue.invokeLater(new Runnable() {
                                            public void run() {
                                                resultDialog.getTreeProgramAnswerSets().setSelectionPath(path);
                                                resultDialog.getTreeProgramAnswerSets().scrollPathToVisible(path);
                                            }
                                        });
                                    }
                                } else if (!selAssertInf.getMissingPredicatesLiterals().isEmpty()) {
                                    // The literal loop does not stop, so the last failed missing
                                    // literal of the first predicate that has one gives the name.
                                    String failedPredName = null;
                                    Iterator iterator = selAssertInf.getMissingPredicatesLiterals().keySet().iterator();
                                    while (iterator.hasNext() && failedPredName == null) {
                                        Predicate pred = (Predicate) iterator.next();
                                        for (AssertInfo.MissingLiteral misLit : selAssertInf.getMissingLiterals(pred)) {
                                            // Reads the literal's isFailed field directly.
                                            if (misLit.isFailed) {
                                                failedPredName = misLit.getName();
                                            }
                                        }
                                    }
                                    if (failedPredName != null) {
                                        DefaultMutableTreeNode predNode = null;
                                        for (int i = 0; i < modelNode.getChildCount() && predNode == null; i++) {
                                            Object childObject = ((DefaultMutableTreeNode) modelNode.getChildAt(i)).getUserObject();
                                            if (childObject instanceof ProgramPredicate) {
                                                if (((ProgramPredicate) childObject).getName().equals(failedPredName)) {
                                                    predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                                }
                                            } else if (childObject instanceof AssertInfo.MissingPredicate
                                                    && ((AssertInfo.MissingPredicate) childObject).name().equals(failedPredName)) {
                                                predNode = (DefaultMutableTreeNode) modelNode.getChildAt(i);
                                            }
                                        }
                                        if (predNode != null) {
                                            TreePath path = new TreePath(new Object[]{resultDialog.getAnswerSetsTreeModel().getRoot(),
                                                    modelNode, predNode});
                                            EventQueue.invokeLater(new Runnable() {
                                                public void run() {
                                                    resultDialog.getTreeProgramAnswerSets().setSelectionPath(path);
                                                    resultDialog.getTreeProgramAnswerSets().scrollPathToVisible(path);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // An assert with no info in the shown result clears the selection and the
                    // previous assert's extra nodes.
                    if (selectedAssertInfo.getAssertInfo() != null) {
                        removeMissingPredicates(frozen, selectedAssertInfo.getAssertInfo());
                        removeMissingModels(frozen, selectedAssertInfo.getAssertInfo());
                    }
                    selectedAssertInfo.setAssertInfo(null);
                }
            } else {
                if (selectedAssertInfo.getAssertInfo() != null) {
                    removeMissingPredicates(frozen, selectedAssertInfo.getAssertInfo());
                    removeMissingModels(frozen, selectedAssertInfo.getAssertInfo());
                }
                selectedAssertInfo.setAssertInfo(null);
            }
        } else {
            selectedAssertInfo.setAssertInfo(null);
        }
    }

    /**
     * Adds each missing predicate of the assert under its model's node. The root's children must
     * be in the order of frozen.getModels(), since the k-th child is taken as the k-th model.
     */
    private void addMissingPredicates(TestingFrozenResults frozen, AssertInfo assertInfo) {
        if (assertInfo.containsMissingPredicates()) {
            DefaultTreeModel answerSetsTreeModel = resultDialog.getAnswerSetsTreeModel();
            int indexModel = 0;
            for (AspModel aspModel : frozen.getModels()) {
                // Missing-model nodes are appended after the real models, so indexes below the
                // model count still point at real models.
                DefaultMutableTreeNode nodeModel = (DefaultMutableTreeNode) answerSetsTreeModel.getChild(answerSetsTreeModel.getRoot(), indexModel);
                for (AssertInfo.MissingPredicate pred : assertInfo.getMissingPredicates(aspModel)) {
                    DefaultMutableTreeNode nodePredicate = new DefaultMutableTreeNode(pred);
                    answerSetsTreeModel.insertNodeInto(nodePredicate, nodeModel, answerSetsTreeModel.getChildCount(nodeModel));
                    answerSetsTreeModel.nodesWereInserted(nodeModel, new int[]{answerSetsTreeModel.getChildCount(nodeModel) - 1});
                }
                indexModel++;
            }
        }
    }

    /**
     * Removes every missing-predicate node under each model, whichever assert added it.
     */
    private void removeMissingPredicates(TestingFrozenResults frozen, AssertInfo assertInfo) {
        if (assertInfo.containsMissingPredicates()) {
            DefaultTreeModel answerSetsTreeModel = resultDialog.getAnswerSetsTreeModel();
            int indexModel = 0;
            for (AspModel aspModel : frozen.getModels()) {
                DefaultMutableTreeNode nodeModel = (DefaultMutableTreeNode) answerSetsTreeModel.getChild(answerSetsTreeModel.getRoot(), indexModel);
                // Nodes are collected first so removal does not shift the indexes being scanned.
                List<DefaultMutableTreeNode> nodesToRemove = new ArrayList<>();
                for (int i = 0; i < nodeModel.getChildCount(); i++) {
                    if (((DefaultMutableTreeNode) nodeModel.getChildAt(i)).getUserObject() instanceof AssertInfo.MissingPredicate) {
                        nodesToRemove.add((DefaultMutableTreeNode) nodeModel.getChildAt(i));
                    }
                }
                for (DefaultMutableTreeNode treeNode : nodesToRemove) {
                    answerSetsTreeModel.removeNodeFromParent(treeNode);
                }
                indexModel++;
            }
        }
    }

    /**
     * Appends one root node per missing model of the assert, after the real model nodes.
     */
    private void addMissingModels(TestingFrozenResults frozen, AssertInfo assertInfo) {
        if (!assertInfo.getMissingModels().isEmpty()) {
            DefaultTreeModel answerSetsTreeModel = resultDialog.getAnswerSetsTreeModel();
            for (AspModel missingModel : assertInfo.getMissingModels().values()) {
                // The missing model itself is the node's user object, which setAssert compares by
                // identity.
                DefaultMutableTreeNode nodeModel = new DefaultMutableTreeNode(missingModel);
                answerSetsTreeModel.insertNodeInto(nodeModel, (MutableTreeNode) answerSetsTreeModel.getRoot(),
                        answerSetsTreeModel.getChildCount(answerSetsTreeModel.getRoot()));
                answerSetsTreeModel.nodesWereInserted((MutableTreeNode) answerSetsTreeModel.getRoot(),
                        new int[]{answerSetsTreeModel.getChildCount((MutableTreeNode) answerSetsTreeModel.getRoot()) - 1});
            }
        }
    }

    /**
     * Removes as many trailing root children as the assert has missing models, relying on
     * missing-model nodes being last. With 3 real models and 2 missing, indexes 4 and then 3 are
     * removed.
     */
    private void removeMissingModels(TestingFrozenResults frozen, AssertInfo assertInfo) {
        if (!assertInfo.getMissingModels().isEmpty()) {
            DefaultTreeModel answerSetsTreeModel = resultDialog.getAnswerSetsTreeModel();
            MutableTreeNode root = (MutableTreeNode) answerSetsTreeModel.getRoot();
            for (AspModel missingModel : assertInfo.getMissingModels().values()) {
                // Always the current last child, since each removal shortens the list.
                int indexModel = root.getChildCount() - 1;
                DefaultMutableTreeNode nodeModel = (DefaultMutableTreeNode) root.getChildAt(indexModel);
                answerSetsTreeModel.removeNodeFromParent(nodeModel);
            }
        }
    }

	/**
	 * Runs a whole file. It refuses a file with no asserts and no test cases, creates empty cache
	 * entries, registers the file as running, and subscribes error, model and finish handlers. It
	 * then resets the executor, starts the timer unless told not to, and starts the run.
	 */
	private void startExecutionTest(final TestFile testFile,final boolean ignoreLimit) throws DLVInvocationException, ExecutableNotFoundInTestSuiteException, FileNotFoundInTestSuiteException, NoInvocationSetException, TestSuiteException{
		// An empty file is reported as a TestSuiteException, which executeTestFiles collects.
		if(testFile.getTestSuite().getGlobalAssertList().isEmpty() && testFile.getTestSuite().getTestCases().isEmpty()){
			throw new TestSuiteException(testFile.getTestSuite(), "No Test Cases Specified");	
		}
		
		// A global entry is made only when there are global asserts, so a file without them has no
		// global result.
		if(!testFile.getTestSuite().getGlobalAssertList().isEmpty()){
			generateCacheForTest(testFile, testFile.getTestSuite().getGlobalTestCase());
		}
		
		// Every test case gets a fresh empty entry before the run.
		for(TestCase testCase : testFile.getTestSuite().getTestCases()){
			generateCacheForTest(testFile, testCase);
		}

		// executeTestFiles set this executor on the file just before the call.
		final TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
		if(!currentExecutingTestFiles.contains(testFile)){
			currentExecutingTestFiles.add(testFile);
		}
		
		updateToolbar();
		

		DLVInvocation invocation = testSuiteExec.getInvocation();

		// Each model is cleaned and appended to the entry of the test case the executor is
		// running, or of the global test case when none is.
		ModelHandler modelHandler = new ModelHandler() {

			@Override
			public void handleResult(DLVInvocation observed,
					ModelResult result) {

				Model model = TestSuiteExecutor
						.getCleanedModel((Model) result);
				// No current test-case execution means the global asserts are being checked.
				TestCaseExecutor testCaseExec = testSuiteExec.getCurrentTestCaseExecution();
				TestingFrozenResults frozenTestCase;
				if(testCaseExec != null){
					frozenTestCase = cashResults.get(new TestFileTestCase(testFile,testCaseExec.getTestCase()));
				}else{
					frozenTestCase = cashResults.get(new TestFileTestCase(testFile,testFile.getTestSuite().getGlobalTestCase()));
				}
				
				// An entry removed by cleanCurrentTestMemory or a reset makes later models of that
				// run be dropped.
				if(frozenTestCase!=null){
					frozenTestCase.addModel(new AspModelConcrete<>(model));
				}
			}
		};
		
		// Executor errors are stored per test case for tooltips, shown together, and the file is
		// taken out of the running list.
		testSuiteExec.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
			
			@Override
			public void handle(List<TestSuiteException> exceptions) {
				String errorMessage =  "Errors on the Test File '" + testFile.getFileName()+"'"+ " of the Test Suite '"+testFile.getTestSuiteStorageSupport().getFileName() +"'.\n";
				for(TestSuiteException exp : exceptions){
					errorMessage=errorMessage+" - "+exp.getMessage()+"\n";
					// exp.getTestCase() may be null, which files the message as a file-level
					// error.
					errors.put(new TestFileTestCase(testFile, exp.getTestCase()), exp.getMessage());
				}
				showMessage(errorMessage);
			}

			private void showMessage(String errorMessage) {
				// The file stays registered until the queued removal runs.
				endExecutionLater(testFile, false, true);
				JOptionPane.showMessageDialog(resultDialog, "Cannot Execute.\n" + errorMessage, "Cannot Execute.", JOptionPane.ERROR_MESSAGE);
				try {
					// The executor's test-case execution is put back so a later run can start
					// again.
					testSuiteExec.reInitTestCaseExecution();
				} catch (FileNotFoundInTestSuiteException e) {
					JOptionPane.showMessageDialog(resultDialog, "Cannot not reset test case execution.\n" + e.getMessage(), "Cannot Reset.", JOptionPane.ERROR_MESSAGE);
				} catch (DLVInvocationException e) {
					JOptionPane.showMessageDialog(resultDialog, "Cannot not reset test case execution.\n" + e.getMessage(), "Cannot Reset.", JOptionPane.ERROR_MESSAGE);
				}
				
			}
		});
		
		// Handlers are subscribed before the reset and start, so no model of this run is missed.
		testSuiteExec.resetTestSuite();	// Reset Work Info

		// Without an invocation no model or finish handler is attached, and the cache entries stay
		// empty.
		if (invocation != null) {

			invocation.subscribe(modelHandler);

			invocation.subscribe(new DlvFinishedHandler() {

				@Override
				public void dlvFinished(DLVInvocation observed,
						List<DLVError> errors) {

					// The queued removal does not refresh; the refresh queued below does, after
					// the results are stored.
					endExecutionLater(testFile, false, false);
					// Failed asserts go to the entry of the test case that ran last, or to the
					// global entry.
					TestCaseExecutor testCaseExec = testSuiteExec.getCurrentTestCaseExecution();
					TestingFrozenResults frozen;
					if(testCaseExec != null){
						frozen = cashResults.get(new TestFileTestCase(testFile, testCaseExec.getTestCase()));
						if(frozen!=null){
							frozen.setFailedAsserts(testCaseExec.getFailedAsserts());
							frozen.setExecutionFinished(true);
						}
					}else{
						frozen = cashResults.get(new TestFileTestCase(testFile, testFile.getTestSuite().getGlobalTestCase()));
						if(frozen!=null){
							frozen.setFailedAsserts(testSuiteExec.getFailedGlobalAsserts());
							frozen.setExecutionFinished(true);
						}
					}
					// Swing updates are queued on the event thread after the cache is updated.
					EventQueue.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							// Update Status Bar
							updateToolbar();
							treeTestSuite.updateUI();
							updateStatusBar();
						}
					});
				}

			});

		}
		
		// ignoreLimit comes from runs the user already confirmed in showFailures.
		if(!ignoreLimit){
			timer.start();
		}
		
		// Called after all subscriptions are in place.
		testSuiteExec.startTestSuiteExecution();
	
	}

	
	/**
	 * Runs one test case of a file, or only the global asserts for the global test case. It makes
	 * the cache entry, builds an executor when the file has none, and subscribes the same kind of
	 * handlers with test-case cleanup. It then registers the run and shows the executor's
	 * failed-assert map in the dialog.
	 */
	private void startExecutionTest(final TestFile testFile, final TestCase testCase,final boolean ignoreLimit)
			throws ExecutableNotFoundInTestSuiteException, FileNotFoundInTestSuiteException, NoInvocationSetException, DLVInvocationException {
		  
		// The entry is created even when no executor can be built below.
		generateCacheForTest(testFile, testCase);
		
		// An executor left by an earlier run is reused.
		if (testFile.getTestExecutor() == null){
			testFile.setTestExecutor(GuiUtil.getTestExecutor(project, testFile, new DefaultSyntaxEditor(null).getTabSize()));
		}
			
		
		// With no executor nothing starts and nothing is registered.
		if(testFile.getTestExecutor() != null){
			
			// HANDLE ERRORS
			final TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
			
			testSuiteExec.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
				
				@Override
				public void handle(List<TestSuiteException> exceptions) {
					String errorMessage =  "Errors on the Test File '" + testFile.getFileName()+"'"+ " of the Test Suite '"+testFile.getTestSuiteStorageSupport().getFileName() +"'.\n";
					for(TestSuiteException exp : exceptions){
						errorMessage=errorMessage+" - "+exp.getMessage()+"\n";
						errors.put(new TestFileTestCase(testFile, exp.getTestCase()), exp.getMessage());
					}
					showMessage(errorMessage);
				}

				private void showMessage(String errorMessage) {
					// true also drops this file's entry among the test-case executors.
					endExecutionLater(testFile, true, true);
					JOptionPane.showMessageDialog(resultDialog, "Cannot Execute.\n" + errorMessage, "Cannot Execute.", JOptionPane.ERROR_MESSAGE);
					try {
						testSuiteExec.reInitTestCaseExecution();
					} catch (FileNotFoundInTestSuiteException e) {
						JOptionPane.showMessageDialog(resultDialog, "Cannot not reset test case execution.\n" + e.getMessage(), "Cannot Reset.", JOptionPane.ERROR_MESSAGE);
					} catch (DLVInvocationException e) {
						JOptionPane.showMessageDialog(resultDialog, "Cannot not reset test case execution.\n" + e.getMessage(), "Cannot Reset.", JOptionPane.ERROR_MESSAGE);
					}
					
				}
			});

			DLVInvocation invocation = testSuiteExec	.getInvocation();
			if (invocation != null) {

				ModelHandler modelHandler = new ModelHandler() {

					@Override
					public void handleResult(DLVInvocation observed,
							ModelResult result) {

						Model model = TestSuiteExecutor
								.getCleanedModel((Model) result);
						TestCaseExecutor testCaseExec = testSuiteExec.getCurrentTestCaseExecution();
						TestingFrozenResults frozenTestCase;
						if(testCaseExec != null){
							frozenTestCase = cashResults.get(new TestFileTestCase(testFile,testCaseExec.getTestCase()));
						}else{
							frozenTestCase = cashResults.get(new TestFileTestCase(testFile,testFile.getTestSuite().getGlobalTestCase()));
						}
						
						if(frozenTestCase!=null){
							frozenTestCase.addModel(new AspModelConcrete<>(model));
						}
					
					}
				};

				// Subscribed before the start call below.
				invocation.subscribe(modelHandler);

				invocation.subscribe(new DlvFinishedHandler() {

					@Override
					public void dlvFinished(DLVInvocation observed,
							List<DLVError> errors) {

						// Drops the running file and its test-case executor on the event thread
						// without refreshing; the queued refresh follows.
						endExecutionLater(testFile, true, false);
						TestCaseExecutor testCaseExec = testSuiteExec.getCurrentTestCaseExecution();
						TestingFrozenResults frozen;
						if(testCaseExec != null){
							frozen = cashResults.get(new TestFileTestCase(testFile, testCaseExec.getTestCase()));
							if(frozen!=null){
								frozen.setFailedAsserts(testCaseExec.getFailedAsserts());
								frozen.setExecutionFinished(true);
								
							}
							
						}else{
							frozen = cashResults.get(new TestFileTestCase(testFile, testFile.getTestSuite().getGlobalTestCase()));
							if(frozen!=null){
								frozen.setFailedAsserts(testSuiteExec.getFailedGlobalAsserts());
								frozen.setExecutionFinished(true);
							}
						}
						
						EventQueue.invokeLater(new Runnable() {
							
							@Override
							public void run() {
								
								updateToolbar();
								treeTestSuite.updateUI();
								updateStatusBar();
							}
						});

					}

				});

			}
			
			// Start Execution

			
			if(testCase != null && !TestingUtils.isGlobalTestCase(testCase)){
				
				// A non-global case runs through its own executor, which is registered so
				// isExecuting stays true and stopExecution can reach it.
				TestCaseExecutor testCaseExec = testSuiteExec.getTestCaseExecutor(testCase);
				if(!currentExecutingTestFiles.contains(testFile)){
					currentExecutingTestFiles.add(testFile);
				}
				// Replaces any earlier single-case executor of the same file.
				currentTestCasesExecutors.put(testFile, testCaseExec);
				updateToolbar();

				if(!ignoreLimit){
					timer.start();
				}
				// The toolbar is refreshed after the start call as well.
				testSuiteExec.startTestCaseExecution(testCaseExec);
				updateToolbar();
				// The dialog is given the executor's map of failed asserts for this test case.
				selectedAssertInfo.setFailedAsserts(testCaseExec.getFailedAsserts());
			}else{
				if(!currentExecutingTestFiles.contains(testFile)){
					currentExecutingTestFiles.add(testFile);
				}
				updateToolbar();
				if(!ignoreLimit){
					timer.start();
				}
				// Only the global asserts of the file are checked here.
				testSuiteExec.startTestSuiteExecutionOnlyGlobal();
				updateToolbar();
				// The dialog is given the suite executor's failed global-assert map.
				selectedAssertInfo.setFailedAsserts(testSuiteExec.getFailedGlobalAsserts());
			}
				updateCurrentAssert();
			
		
		}

	}
	
	/**
	 * Counts tests over the whole project and sets the status label, the passed and failed labels
	 * and the progress bar. The global asserts of a file count as one test and each test-case
	 * executor as one more. Counts add up over suites, and the state from the last suite stays.
	 */
	private void updateStatusBar() {
		String state = "NOT-READY";
		int passedTest = 0;
		int failedTest = 0;
		int numTest = 0;
		int inRunning = 0;
		int inNotReady = 0;
		
		lblTestStatus.setText(state);
		lblTestPassed.setText("");
		lblTestFailed.setText("");
		progressBar.setValue(0);
		
		// Files without an executor have never run and add nothing.
		for (StorageSupport testSuite : project.getTestSuiteList()) {
			for(TestFile includedTestFile : ((TestSuiteStorageSupport)testSuite).getTestFiles()){
				TestSuiteExecutor testSuiteExec = includedTestFile.getTestExecutor();
				if (testSuiteExec != null) {
					
					// Global Assert Test Cases
					if(!includedTestFile.getTestSuite().getGlobalAssertList().isEmpty()){
						// The global test is counted as passed only when it ran, has no failed
						// asserts and the suite state is PASSED or FAILED; a global test with
						// failed asserts counts as failed.
						numTest++;
						if (testSuiteExec.isExecutedGlobalTestCase()) {
							if(testSuiteExec.getFailedGlobalAsserts().isEmpty()){
								if (testSuiteExec.getTestSuiteState() == TestSuiteExecutor.TestState.FAILED
										|| testSuiteExec.getTestSuiteState() == TestSuiteExecutor.TestState.PASSED) {
									// Example: one file with global asserts that all passed, and
									// three test cases of which two passed and one failed, gives 4
									// tests, 3 passed and 1 failed, so the state is FAILED.
									passedTest++;
								}
							}else{
								failedTest++;
							}
						}
					}

					// TestCases
					passedTest += testSuiteExec.getNumberPassedTestCases();
					// Passed and failed counts of test cases come straight from the executor.
					failedTest += testSuiteExec.getNumberFailedTestCases();
					// Every test-case executor adds one test, run or not.
					for (TestCaseExecutor testCaseExec : testSuiteExec
							.getTestCaseExecutors()) {
						numTest++;
					}

					if (testSuiteExec.getTestSuiteState() == TestSuiteExecutor.TestState.NOT_READY) {
						inNotReady++;
					}

					if (testSuiteExec.getTestSuiteState() == TestSuiteExecutor.TestState.RUNNING) {
						inRunning++;
					}
				}
			}
			
			// READY only if no file is NOT_READY; RUNNING, PASSED or FAILED below replace it.
			if (inNotReady == 0) {
				state = TestSuiteExecutor.TestState.READY.toString();
			}
			
			// PASSED needs every counted test passed; otherwise FAILED needs at least one failure,
			// or the state stays as set.
			if (inRunning > 0) {
				state = TestSuiteExecutor.TestState.RUNNING.toString();
			} else {
				// At the end
				if (numTest > 0) {
					if (passedTest == numTest) {
						state = TestSuiteExecutor.TestState.PASSED.toString();
					} else {
						if (failedTest > 0) {
							state = TestSuiteExecutor.TestState.FAILED.toString();
						}
					}
				}
			}
			// Labels are left empty while the project has no counted tests.
			if(numTest>0){
				lblTestPassed.setText("Passed Test Cases: " + passedTest + "/" + numTest);
				lblTestFailed.setText("Failed Test Cases: " + failedTest + "/" + numTest);
			}
		}
		
		// Registered runs force RUNNING and an indeterminate progress bar, whatever the counts
		// say.
		if(isExecuting()){
			progressBar.setIndeterminate(true);
			state = TestSuiteExecutor.TestState.RUNNING.toString();
		}else{
			progressBar.setIndeterminate(false);
		}
		
		lblTestStatus.setText(state);
	}
	/**
	 * Stops every registered run, reporting stop errors in dialogs, then clears both running
	 * collections, stops the timer and refreshes toolbar and status bar.
	 */
	private void stopExecution() {
		// Iterates a copy, so changes to the list during a stop call do not disturb the loop.
		for(TestFile testFile :new ArrayList<TestFile>(currentExecutingTestFiles)){
			if (testFile.getTestExecutor() != null) {
				try {
					testFile.getTestExecutor().stopExecution();
				} catch (DLVInvocationException e) {
					JOptionPane.showMessageDialog(resultDialog, e.getMessage(), "Error while stopping execution", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		
		// Single test-case runs are stopped through their suite executor.
		for(TestFile testFile : currentTestCasesExecutors.keySet()){
			try {
				currentTestCasesExecutors.get(testFile).getTestSuiteExecutor().stopExecution();
			} catch (DLVInvocationException e) {
				JOptionPane.showMessageDialog(resultDialog, e.getMessage(), "Error while stopping execution",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		// Cleared at once, so isExecuting is false immediately, without waiting for the queued
		// endExecutionLater calls.
		currentExecutingTestFiles.clear();
		currentTestCasesExecutors.clear();
		
		timer.stop();
		
		updateToolbar();
		updateStatusBar();
	}
	

	/**
	 * Drops cached results and executor state for a scope. A suite alone resets each of its files.
	 * A file alone resets its executor and removes every cache entry and the executor itself. With
	 * an assert only that assert's info is removed; the global test case resets the file; another
	 * test case resets its own executor. The display is then cleared or re-shown.
	 */
	private void resetTest(TestSuiteStorageSupport testSuiteFolder, TestFile testFile, TestCase testCase, Assert assertion){
		// Only the error of this exact file and test case is removed; a suite-wide reset removes
		// each file's entry through the recursive calls.
		errors.remove(new TestFileTestCase(testFile, testCase));
		if(testSuiteFolder != null){

			// A suite alone recurses into each of its files with no test case.
			if(testFile == null){
				for(TestFile testF : testSuiteFolder.getTestFiles()){
					// Reset All Test Files
					resetTest(testSuiteFolder, testF, null, null);
					
				}
			}else{
			
				TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();

				if (testSuiteExec != null) {
					// No test case: the whole file's caches go, and the executor is removed so the
					// next run builds a new one.
					if(testCase == null){
					
						testSuiteExec.resetTestSuite();
						// Remove global Assert Cache for Test File
						TestCase globalTestC = testFile.getTestSuite().getGlobalTestCase();
						TestFileTestCase gloabalTestCaseSupport = new TestFileTestCase(testFile, globalTestC);
						cashResults.remove(gloabalTestCaseSupport);
											
						// Remove Test Cases Cache
						for(TestCase testC : testFile.getTestSuite().getTestCases()){			
							TestFileTestCase testCaseSupport = new TestFileTestCase(testFile, testC);
							cashResults.remove(testCaseSupport);
						}
						
						testFile.setTestExecutor(null);
						
					}else{
						TestFileTestCase testCaseSupport = new TestFileTestCase(testFile, testCase);
						// With an assert only its info and failed entry are removed; the rest of
						// the result and the executor stay.
						if(assertion!=null){
							// Find TestingFrozenResults Select For Removing Info From HashSet
							TestingFrozenResults frozen = cashResults.get(testCaseSupport);
							if(frozen!=null){
								// If that assert is shown, its missing-predicate nodes are removed
								// while its info still exists.
								if(selectedAssertInfo.getAssertInfo() != null && selectedAssertInfo.getAssertInfo().getAssert() == assertion)
									removeMissingPredicates(frozen, selectedAssertInfo.getAssertInfo());
								boolean found = false;
								for(Iterator<AssertInfo> iterator = frozen.getAssertInfos().iterator();iterator.hasNext() && !found;){
									AssertInfo assertInfo = iterator.next();
									if(assertInfo.getAssert()==assertion){
										// Remove Assert Cache
										iterator.remove();
										found=true;
									}
								}
								// Also removes the assert from the result's failed-assert map.
								frozen.getFailedAsserts().remove(assertion);
							}
										
						}else{
						
							// Resetting the global test case resets the whole suite executor and
							// every cached entry of the file.
							if(TestingUtils.isGlobalTestCase(testCase)){
								// Reset All Test Files
								testSuiteExec.resetTestSuite();
								// Remove global Assert Cache for Test File
								cashResults.remove(new TestFileTestCase(testFile, testCase));
								
								// Remove Test Cases Cache
								for(TestCase testC : testFile.getTestSuite().getTestCases()){			
									cashResults.remove(new TestFileTestCase(testFile, testC));
								}
								
							}else{
								// A non-global case resets only its own executor and cache entry.
								testSuiteExec.getTestCaseExecutor(testCase).resetTest();
								cashResults.remove(testCaseSupport);
							}
							// In both test-case branches the executor is removed from the file
							// afterwards.
							testFile.setTestExecutor(null);
						}
							
					}
				}
		
			}
		}	
		// If is Selecting it
		if(currentTestSuiteFolder == testSuiteFolder && this.testFile == testFile && this.testCase == testCase){
			// Clears the dialog when the reset target is the shown test.
			setCurrentTest(null, null, null, null);
		}
		
		// With an assert, the shown test is set again for that assert.
		if(assertion != null){
			setCurrentTest(testSuiteFolder, testFile, testCase,assertion);
		}
		
		// Redraw, toolbar and status refresh are queued on the event thread after the reset.
		EventQueue.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				treeTestSuite.updateUI();
				updateToolbar();
				updateStatusBar();
			}
		});
	}

	/**
	 * Returns the map held in selectedAssertInfo.
	 */
	public IdentityHashMap<Assert, AssertFailureMotivation> getFailedAsserts(){
		return selectedAssertInfo.getFailedAsserts();
	}

	/**
	 * Stores the map in selectedAssertInfo.
	 */
	public void setFailedAsserts(
			IdentityHashMap<Assert, AssertFailureMotivation> failedAsserts) {
		selectedAssertInfo.setFailedAsserts(failedAsserts);
	}

	/**
	 * Redraws the tree so edited nodes show up.
	 */
	public void refreshTree(){
		treeTestSuite.updateUI();
	}

    /**
     * Builds the "Assert" menu. When menus is given, each entry is a submenu and its action is
     * registered in menus; otherwise each entry runs its action directly when clicked.
     */
    public JMenu getPopupAsserts(final TestFile testFile, final TestCase testCase, TestSuitesMenus menus, final AspModel<Model> m, final List<Predicate> predicates, final List<Literal> literals){
        // All entries share the same test file, test case and optional model, predicates and
        // literals.
        JMenu mnuAssert = new JMenu("Assert");
        final TestSuitesMenus.RunnableAssert action1 = new TestSuitesMenus.RunnableAssert() {
            @Override
            public void run() {
                // Defaults are level 1 and cost 0; a given best model supplies its first level and
                // that level's cost, which the dialog then shows.
                int cost = 0;
                int level = 1;
                if (m != null && m.getModel().isBest()) {
                    level = m.getModel().getLevels().get(0);
                    cost = m.getModel().getCost(level);
                }
                Assert newAssert = new Assert("assertBestModelCost");
                newAssert.setBestModelLevel(level);
                newAssert.setBestModelCost(cost);
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        // setTestFile is called on each action before its menu item exists.
        action1.setTestFile(testFile);
        JMenuItem menuItemBestModel;
        // With a menus object the entry is a submenu and the action is stored under the assert
        // name; otherwise clicking the item runs the action.
        if (menus != null) {
            menuItemBestModel = new JMenu("Assert Best Model Cost");
            menus.getAssertsCreatingActions().put("assertBestModelCost", action1);
        } else {
            menuItemBestModel = new JMenuItem("Assert Best Model Cost");
            menuItemBestModel.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action1.run();} });
        }
        menuItemBestModel.setName("assertBestModelCost");
        mnuAssert.add(menuItemBestModel);
        mnuAssert.addSeparator();
        // Model-count asserts always go through the input dialog.
        final TestSuitesMenus.RunnableAssert action2 = new TestSuitesMenus.RunnableAssert() {
            @Override
            public void run() {
                Assert newAssert = new Assert("assertNumberModels");
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action2.setTestFile(testFile);
        JMenuItem menuItemNumberModels;
        if (menus != null) {
            menuItemNumberModels = new JMenu("Assert Number Models");
            menus.getAssertsCreatingActions().put("assertNumberModels", action2);
        } else {
            menuItemNumberModels = new JMenuItem("Assert Number Models");
            menuItemNumberModels.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action2.run();} });
        }
        menuItemNumberModels.setName("assertNumberModels");
        final TestSuitesMenus.RunnableAssert action3 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert = new Assert("assertNoModels");
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action3.setTestFile(testFile);
        JMenuItem menuItemNoModels;
        if (menus != null) {
            menuItemNoModels = new JMenu("Assert No Models");
            menus.getAssertsCreatingActions().put("assertNoModels", action3);
        } else {
            menuItemNoModels = new JMenuItem("Assert No Models");
            menuItemNoModels.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action3.run();} });
        }
        menuItemNoModels.setName("assertNoModels");
        mnuAssert.add(menuItemNumberModels);
        mnuAssert.add(menuItemNoModels);
        mnuAssert.addSeparator();
        // Plain true and false, cautious and brave kinds use the first source given: literals,
        // then predicates, then the model; only when none is given do they open the content
        // dialog.
        final TestSuitesMenus.RunnableAssert action4 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                // Assert contents built from literals, predicates or a model are injected without
                // asking.
                if(literals != null && !literals.isEmpty()) {
                    Assert newAssert = newAssert("assertTrue", literals, true);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    Assert newAssert = newAssert("assertTrue", predicates, false);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if (m != null){
                    Assert newAssert = newAssert("assertTrue", m.getModel());
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else {
                    Assert newAssert = new Assert("assertTrue");
                    if (fillAssertFromInputBox(newAssert))
                        injectAssert(newAssert, testF, testCase, true);
                }
            }
        };
        action4.setTestFile(testFile);
        JMenuItem menuItemTrue1;
        if (menus != null) {
            menuItemTrue1 = new JMenu("Assert True");
            menus.getAssertsCreatingActions().put("assertTrue", action4);
        } else {
            menuItemTrue1 = new JMenuItem("Assert True");
            menuItemTrue1.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent arg0) {action4.run();} });
        }
        menuItemTrue1.setName("assertTrue");
        final TestSuitesMenus.RunnableAssert action5 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                if(literals != null && !literals.isEmpty()) {
                    Assert newAssert = newAssert("assertCautiouslyTrue", literals, true);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    Assert newAssert = newAssert("assertCautiouslyTrue", predicates, false);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if (m != null){
                    Assert newAssert = newAssert("assertCautiouslyTrue", m.getModel());
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else {
                    Assert newAssert = new Assert("assertCautiouslyTrue");
                    if (fillAssertFromInputBox(newAssert))
                        injectAssert(newAssert, testF, testCase, true);
                }
            }
        };
        action5.setTestFile(testFile);
        JMenuItem menuItemTrue2;
        if (menus != null) {
            menuItemTrue2 = new JMenu("Assert Cautiously True");
            menus.getAssertsCreatingActions().put("assertCautiouslyTrue", action5);
        } else {
            menuItemTrue2 = new JMenuItem("Assert Cautiously True");
            menuItemTrue2.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent arg0) {action5.run();} });
        }
        menuItemTrue2.setName("assertCautiouslyTrue");
        final TestSuitesMenus.RunnableAssert action6 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                if(literals != null && !literals.isEmpty()) {
                    Assert newAssert = newAssert("assertBravelyTrue", literals, true);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    Assert newAssert = newAssert("assertBravelyTrue", predicates, false);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if (m != null){
                    Assert newAssert = newAssert("assertBravelyTrue", m.getModel());
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else {
                    Assert newAssert = new Assert("assertBravelyTrue");
                    if (fillAssertFromInputBox(newAssert))
                        injectAssert(newAssert, testF, testCase, true);
                }
            }
        };
        action6.setTestFile(testFile);
        JMenuItem menuItemTrue3;
        if (menus != null) {
            menuItemTrue3 = new JMenu("Assert Bravely True");
            menus.getAssertsCreatingActions().put("assertBravelyTrue", action6);
        } else {
            menuItemTrue3 = new JMenuItem("Assert Bravely True");
            menuItemTrue3.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action6.run();} });
        }
        menuItemTrue3.setName("assertBravelyTrue");
        // Counted kinds start with 1 model and always open the input dialog, even when built from
        // a model.
        final TestSuitesMenus.RunnableAssert action7 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertTrueIn", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertTrueIn", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertTrueIn", 1, m.getModel());
                } else {
                    // With no source the assert starts empty with a count of 1.
                    newAssert = new Assert("assertTrueIn");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action7.setTestFile(testFile);
        JMenuItem menuItemTrue4;
        if (menus != null) {
            menuItemTrue4 = new JMenu("Assert True in");
            menus.getAssertsCreatingActions().put("assertTrueIn", action7);
        } else {
            menuItemTrue4 = new JMenuItem("Assert True in");
            menuItemTrue4.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action7.run();} });
        }
        menuItemTrue4.setName("assertTrueIn");
        final TestSuitesMenus.RunnableAssert action8 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertTrueInAtLeast", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertTrueInAtLeast", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertTrueInAtLeast", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertTrueInAtLeast");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action8.setTestFile(testFile);
        JMenuItem menuItemTrue5;
        if (menus != null) {
            menuItemTrue5 = new JMenu("Assert True in at least");
            menus.getAssertsCreatingActions().put("assertTrueInAtLeast", action8);
        } else {
            menuItemTrue5 = new JMenuItem("Assert True in at least");
            menuItemTrue5.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action8.run();} });
        }
        menuItemTrue5.setName("assertTrueInAtLeast");
        final TestSuitesMenus.RunnableAssert action9 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertTrueInAtMost", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertTrueInAtMost", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertTrueInAtMost", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertTrueInAtMost");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action9.setTestFile(testFile);
        JMenuItem menuItemTrue6;
        if (menus != null) {
            menuItemTrue6 = new JMenu("Assert True in at most");
            menus.getAssertsCreatingActions().put("assertTrueInAtMost", action9);
        } else {
            menuItemTrue6 = new JMenuItem("Assert True in at most");
            menuItemTrue6.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action9.run();} });
        }
        menuItemTrue6.setName("assertTrueInAtMost");
        final TestSuitesMenus.RunnableAssert action10 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                if(literals != null && !literals.isEmpty()) {
                    Assert newAssert = newAssert("assertFalse", literals, true);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    Assert newAssert = newAssert("assertFalse", predicates, false);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if (m != null){
                    Assert newAssert = newAssert("assertFalse", m.getModel());
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else {
                    Assert newAssert = new Assert("assertFalse");
                    if (fillAssertFromInputBox(newAssert))
                        injectAssert(newAssert, testF, testCase, true);
                }
            }
        };
        action10.setTestFile(testFile);
        JMenuItem menuItemFalse1;
        if (menus != null) {
            menuItemFalse1 = new JMenu("Assert False");
            menus.getAssertsCreatingActions().put("assertFalse", action10);
        } else {
            menuItemFalse1 = new JMenuItem("Assert False");
            menuItemFalse1.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action10.run();} });
        }
        menuItemFalse1.setName("assertFalse");
        final TestSuitesMenus.RunnableAssert action11 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                if(literals != null && !literals.isEmpty()) {
                    Assert newAssert = newAssert("assertCautiouslyFalse", literals, true);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    Assert newAssert = newAssert("assertCautiouslyFalse", predicates, false);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if (m != null){
                    Assert newAssert = newAssert("assertCautiouslyFalse", m.getModel());
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else {
                    Assert newAssert = new Assert("assertCautiouslyFalse");
                    if (fillAssertFromInputBox(newAssert))
                        injectAssert(newAssert, testF, testCase, true);
                }
            }
        };
        action11.setTestFile(testFile);
        JMenuItem menuItemFalse2;
        if (menus != null) {
            menuItemFalse2 = new JMenu("Assert Cautiously False");
            menus.getAssertsCreatingActions().put("assertCautiouslyFalse", action11);
        } else {
            menuItemFalse2 = new JMenuItem("Assert Cautiously False");
            menuItemFalse2.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action11.run();} });
        }
        menuItemFalse2.setName("assertCautiouslyFalse");
        final TestSuitesMenus.RunnableAssert action12 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                if(literals != null && !literals.isEmpty()) {
                    Assert newAssert = newAssert("assertBravelyFalse", literals, true);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    Assert newAssert = newAssert("assertBravelyFalse", predicates, false);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if (m != null){
                    Assert newAssert = newAssert("assertBravelyFalse", m.getModel());
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else {
                    Assert newAssert = new Assert("assertBravelyFalse");
                    if (fillAssertFromInputBox(newAssert))
                        injectAssert(newAssert, testF, testCase, true);
                }
            }
        };
        action12.setTestFile(testFile);
        JMenuItem menuItemFalse3;
        if (menus != null) {
            menuItemFalse3 = new JMenu("Assert Bravely False");
            menus.getAssertsCreatingActions().put("assertBravelyFalse", action12);
        } else {
            menuItemFalse3 = new JMenuItem("Assert Bravely False");
            menuItemFalse3.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action12.run();} });
        }
        menuItemFalse3.setName("assertBravelyFalse");
        final TestSuitesMenus.RunnableAssert action13 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertFalseIn", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertFalseIn", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertFalseIn", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertFalseIn");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action13.setTestFile(testFile);
        JMenuItem menuItemFalse4;
        if (menus != null) {
            menuItemFalse4 = new JMenu("Assert False in");
            menus.getAssertsCreatingActions().put("assertFalseIn", action13);
        } else {
            menuItemFalse4 = new JMenuItem("Assert False in");
            menuItemFalse4.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action13.run();} });
        }
        menuItemFalse4.setName("assertFalseIn");
        final TestSuitesMenus.RunnableAssert action14 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertFalseInAtLeast", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertFalseInAtLeast", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertFalseInAtLeast", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertFalseInAtLeast");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action14.setTestFile(testFile);
        JMenuItem menuItemFalse5;
        if (menus != null) {
            menuItemFalse5 = new JMenu("Assert False in at least");
            menus.getAssertsCreatingActions().put("assertFalseInAtLeast", action14);
        } else {
            menuItemFalse5 = new JMenuItem("Assert False in at least");
            menuItemFalse5.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action14.run();} });
        }
        menuItemFalse5.setName("assertFalseInAtLeast");
        final TestSuitesMenus.RunnableAssert action15 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertFalseInAtMost", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertFalseInAtMost", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertFalseInAtMost", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertFalseInAtMost");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action15.setTestFile(testFile);
        JMenuItem menuItemFalse6;
        if (menus != null) {
            menuItemFalse6 = new JMenu("Assert False in at most");
            menus.getAssertsCreatingActions().put("assertFalseInAtMost", action15);
        } else {
            menuItemFalse6 = new JMenuItem("Assert False in at most");
            menuItemFalse6.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action15.run();} });
        }
        menuItemFalse6.setName("assertFalseInAtMost");
        // Menu order: six true kinds, separator, six false kinds, separator, then the four
        // constraint kinds.
        mnuAssert.add(menuItemTrue1);
        mnuAssert.add(menuItemTrue2);
        mnuAssert.add(menuItemTrue3);
        mnuAssert.add(menuItemTrue4);
        mnuAssert.add(menuItemTrue5);
        mnuAssert.add(menuItemTrue6);
        mnuAssert.addSeparator();
        mnuAssert.add(menuItemFalse1);
        mnuAssert.add(menuItemFalse2);
        mnuAssert.add(menuItemFalse3);
        mnuAssert.add(menuItemFalse4);
        mnuAssert.add(menuItemFalse5);
        mnuAssert.add(menuItemFalse6);
        mnuAssert.addSeparator();
        // A plain constraint built from data is injected without the dialog.
        final TestSuitesMenus.RunnableAssert action16 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                if(literals != null && !literals.isEmpty()) {
                    Assert newAssert = newAssert("assertConstraint",literals, true);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    Assert newAssert = newAssert("assertConstraint",predicates, false);
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else if (m != null) {
                    Assert newAssert = newAssert("assertConstraint", m.getModel());
                    if (newAssert != null)
                        injectAssert(newAssert, testF, testCase, true);
                } else {
                    Assert newAssert = new Assert("assertConstraint");
                    if (fillAssertFromInputBox(newAssert))
                        injectAssert(newAssert, testF, testCase, true);
                }
            }
        };
        action16.setTestFile(testFile);
        JMenuItem menuItemConstraint;
        if (menus != null) {
            menuItemConstraint = new JMenu("Assert Constraint");
            menus.getAssertsCreatingActions().put("assertConstraint", action16);
        } else {
            menuItemConstraint = new JMenuItem("Assert Constraint");
            menuItemConstraint.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent arg0) {action16.run();} });
        }
        menuItemConstraint.setName("assertConstraint");
        // Counted constraint asserts default to 1 model and always open the dialog.
        final TestSuitesMenus.RunnableAssert action17 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertConstraintInAtLeast", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertConstraintInAtLeast", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertConstraintInAtLeast", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertConstraintInAtLeast");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action17.setTestFile(testFile);
        JMenuItem menuItemConstraintInAtLeast;
        if (menus != null) {
            menuItemConstraintInAtLeast = new JMenu("Assert Constraint in at least");
            menus.getAssertsCreatingActions().put("assertConstraintInAtLeast", action17);
        } else {
            menuItemConstraintInAtLeast = new JMenuItem("Assert Constraint in at least");
            menuItemConstraintInAtLeast.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action17.run();} });
        }
        menuItemConstraintInAtLeast.setName("assertConstraintInAtLeast");
        final TestSuitesMenus.RunnableAssert action18 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertConstraintInAtMost", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertConstraintInAtMost", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertConstraintInAtMost", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertConstraintInAtMost");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action18.setTestFile(testFile);
        JMenuItem menuItemConstraintInAtMost;
        if (menus != null) {
            menuItemConstraintInAtMost = new JMenu("Assert Constraint in at most");
            menus.getAssertsCreatingActions().put("assertConstraintInAtMost", action18);
        } else {
            menuItemConstraintInAtMost = new JMenuItem("Assert Constraint in at most");
            menuItemConstraintInAtMost.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action18.run();} });
        }
        menuItemConstraintInAtMost.setName("assertConstraintInAtMost");
        final TestSuitesMenus.RunnableAssert action19 = new TestSuitesMenus.RunnableAssert(){
            @Override
            public void run() {
                Assert newAssert;
                if(literals != null && !literals.isEmpty()) {
                    newAssert = newAssert("assertConstraintIn", 1, literals, true);
                } else if(predicates != null && !predicates.isEmpty()) {
                    newAssert = newAssert("assertConstraintIn", 1, predicates, false);
                } else if (m != null){
                    newAssert = newAssert("assertConstraintIn", 1, m.getModel());
                } else {
                    newAssert = new Assert("assertConstraintIn");
                    newAssert.setNumberModels(1);
                }
                if (fillAssertFromInputBox(newAssert))
                    injectAssert(newAssert, testF, testCase, true);
            }
        };
        action19.setTestFile(testFile);
        JMenuItem menuItemConstraintIn;
        if (menus != null) {
            menuItemConstraintIn = new JMenu("Assert Constraint in");
            menus.getAssertsCreatingActions().put("assertConstraintIn", action19);
        } else {
            menuItemConstraintIn = new JMenuItem("Assert Constraint in");
            menuItemConstraintIn.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {action19.run();} });
        }
        menuItemConstraintIn.setName("assertConstraintIn");
        // Constraint entries are added last.
        mnuAssert.add(menuItemConstraint);
        mnuAssert.add(menuItemConstraintInAtLeast);
        mnuAssert.add(menuItemConstraintInAtMost);
        mnuAssert.add(menuItemConstraintIn);
        return mnuAssert;
    }

	/**
	 * Fills an assert through dialogs and returns false when the user cancels. Model counts are
	 * asked for as a non-negative integer; no-models is set to -1 without a dialog; best cost uses
	 * its own dialog; every other kind gets placeholder content if empty and then the content
	 * dialog.
	 */
	public boolean fillAssertFromInputBox(Assert assertion) {
		// assertNumberModels asks until it gets a non-negative integer or a blank or cancelled
		// answer.
		if (assertion.getName().equals("assertNumberModels")) {
			// number models case
			int numberModels = assertion.getNumberModels();
			// A negative stored count is shown as 1 in the prompt.
			if (numberModels < 0)
				numberModels = 1;
			String valueString = JOptionPane.showInputDialog(resultDialog, "Please insert the Answer Sets number of the assertion", numberModels);

			int value = -1;
			// The loop ends only on a value of 0 or more; a blank answer returns false.
			while (true) {
				if (value >= 0)
					break;

				try {
					if (valueString == null)
						valueString = "";
					// Cancel gives null, which is turned into "" and ends the loop as cancelled.
					if (!valueString.trim().equals(""))
						value = Integer.parseInt(valueString);
					else {
						JOptionPane.showMessageDialog(resultDialog, "No value inserted. Operation Canceled.", "Operation Canceled", JOptionPane.WARNING_MESSAGE);
						return false;
					}

					// "-2" and "abc" both reach the error message and a new prompt; "3" ends the
					// loop with 3.
					if (value < 0)
						throw new NumberFormatException();

				} catch (NumberFormatException ex) {
					value = -1;
					JOptionPane.showMessageDialog(resultDialog, "Please insert a valid positive integer", "Number format error", JOptionPane.ERROR_MESSAGE);
					valueString = JOptionPane.showInputDialog(resultDialog, "Please insert the Answer Sets number of the assertion", numberModels);
				}
			}

			if (value >= 0)
				assertion.setNumberModels(value);

		} else {
			// Only asserts other than no-models and best cost reach the content dialog.
			boolean fillContent = true;
			// No-models always stores -1 and needs no content.
			if (assertion.getName().equals("assertNoModels")) {
				assertion.setNumberModels(-1);
				fillContent = false;
			} else if (assertion.getName().equals("assertBestModelCost")) {
				// Best cost is confirmed in its own dialog; a cancel returns false.
				EditBestModelCostLevelDialog dialog = new EditBestModelCostLevelDialog(assertion);
				if (!dialog.isConfirmed())
					return false;
				else
					fillContent = false;
			}

			if (fillContent) {
				// Constraint kinds get one rule body as default content; other kinds get two
				// facts.
				boolean isConstraint = false;
				Program programContent = assertion.getExpectedOutput().getContent();
				if (assertion.getName().equals("assertConstraint") || assertion.getName().equals("assertConstraintIn")
						|| assertion.getName().equals("assertConstraintInAtLeast") || assertion.getName().equals("assertConstraintInAtMost")) {
					isConstraint = true;
					// Counted constraint asserts are set to 1 model before the dialog, whatever
					// count they held.
					if (!assertion.getName().equals("assertConstraint"))
						assertion.setNumberModels(1);
					// An empty constraint gets a rule with body literal a to edit.
					if (programContent == null) {
						programContent = new Program();
						assertion.getExpectedOutput().setContent(programContent);
						programContent.add(new Rule(new Conjunction(new Literal(new NormalAtom("a")))));
					}
				} else {
					// Other kinds get atom1 and atom2 as starting facts.
					if (programContent == null) {
						programContent = new Program();
						assertion.getExpectedOutput().setContent(programContent);
						programContent.add(new Rule(new Disjunction(new NormalAtom("atom1"))));
						programContent.add(new Rule(new Disjunction(new NormalAtom("atom2"))));
					}
				}

				// The content dialog edits the assert in place; its isConfirmed field decides the
				// result.
				ManageAssertContentDialog dialog = new ManageAssertContentDialog(resultDialog, assertion, isConstraint);
				if (!dialog.isConfirmed)
					return false;
			}

		}

		return true;
	}

	/**
	 * Background thread that waits for a run to finish and then shows its cached result on the
	 * event thread.
	 */
	private class FailuresWaiter extends Thread {

		TestFile testFile;
		TestCase testCase;
		Assert assertion;
		TestingFrozenResults frozen;
		/**
		 * Volatile so the worker sees a stop set from the event thread.
		 */
		volatile boolean forceStop = false;

		@Override
		public void run() {
			// Polled once a second until failures can be shown or the waiter is stopped.
			boolean canShowFailures = TestingExecutionPanel.this.canShowFailures(testFile, testCase, frozen);
			while (!canShowFailures && !forceStop) {

				try {
					sleep(1000); // wait 1 second
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				canShowFailures = TestingExecutionPanel.this.canShowFailures(testFile, testCase, frozen);
			}

			// A stopped waiter exits its loop without showing anything.
			if (canShowFailures) {
				EventQueue.invokeLater(new Runnable() {

					@Override
					public void run() {
						// Checked again on the event thread, because a stop may arrive after the
						// result was queued.
						if (!forceStop)
							TestingExecutionPanel.this.performShowing(frozen, assertion);
					}
				});
			}
		}

		/**
		 * Only sets the flag; the thread notices it at its next check.
		 */
		public void forceStop() {
			forceStop = true;
		}

		/**
		 * Stores what to show and starts the thread; a Thread can be started only once, so each
		 * waiter is used for one result.
		 */
		public void performShowing(TestFile testFile, TestCase testCase, Assert assertion, TestingFrozenResults frozen) {
			this.testFile = testFile;
			this.testCase = testCase;
			this.assertion = assertion;
			this.frozen = frozen;
			start();
		}
	}

	/**
	 * Method to be called to avoid heapSpace problem during caching
	 */
	private void cleanCurrentTestMemory() {
		// Each running file's current entry is its running test case, or its global test case when
		// none runs.
		for (TestFile testFile : this.currentExecutingTestFiles) {
			if (testFile.getTestExecutor() != null) {
				TestCaseExecutor testCaseExec = testFile.getTestExecutor().getCurrentTestCaseExecution();
				TestFileTestCase testFileTestCase;
				if (testCaseExec != null)
					testFileTestCase = new TestFileTestCase(testFile, testCaseExec.getTestCase());
				else
					testFileTestCase = new TestFileTestCase(testFile, testFile.getTestSuite().getGlobalTestCase());

				// Clearing models and removing the entry lets the model handlers drop further
				// models for this run, since they find no entry.
				if (this.cashResults.containsKey(testFileTestCase)) {
					TestingFrozenResults frozen = cashResults.get(testFileTestCase);
					frozen.getModels().clear();
					this.cashResults.remove(testFileTestCase);
				}
			}
		}

		// Stopped so the warning is not repeated for this run.
		this.timer.stop();
	}

	/**
	 * Starts the external debugger for the selected assert when it failed. It builds assert
	 * statements per failed model, or fix models for no-models asserts, writes them with the test
	 * case's input program to an XML file, and launches the debugger. Without the debugger
	 * installed it offers the preferences instead.
	 */
	public void startDebug() {
		// Declining to install, or opening the preferences, ends the call without debugging.
		if (!DebugUtils.isInstalledDebugger()) {
			int reply = JOptionPane.showConfirmDialog(resultDialog, "The DWasp GUI debugger is not installed.\nDo you want to install it?", "DWasp not installed",
					JOptionPane.YES_NO_OPTION);
			if (reply == JOptionPane.YES_OPTION) {
				GuiAbstractManager.getInstance().showPreferenceDialog(DebugUtils.class);
			}
			return;
		} else {

			// The assert comes from the dialog's selection, the file and test case from the shown
			// test.
			AssertInfo info = selectedAssertInfo.getAssertInfo();
			if (info != null) {
				// A passing or never-run assert is not debugged.
				if (!isPassedAssert(testFile, testCase, info.getAssert())) {
					HashMap<Model, StringBuffer> debugTestCases = null;
					StringBuffer directFixModel = null;

					AspModel<Model> aspModel;
					StringBuffer globalAssertsStat = new StringBuffer();
					// A failed constraint assert adds its statements, generated from its expected
					// output on one line, to a buffer shared by every model.
					if (info.getAssert().isConstraintType() && selectedAssertInfo.getFailedAsserts().keySet().contains(info.getAssert())
							&& info.getAssert().getExpectedOutput().getContent() != null) {
						globalAssertsStat.append(DebugUtils.generateConstraintAssertsStatements(info.getAssert().getExpectedOutput().toString().replaceAll("\n", ""), globalAssertsStat));
					}

					// For no-models asserts each failed model becomes a fix model, separated by
					// newlines.
					if (info.getAssert().isNoModelsType()) {
						directFixModel = new StringBuffer();
						for (AspModel<Model> fModel : info.getFailedModels()) {
							directFixModel.append(DebugUtils.buildFixModel(fModel.getModel()));
							directFixModel.append("\n");
						}

					} else {

						// Failed Predicates
						debugTestCases = new HashMap<Model, StringBuffer>();
						// One statement buffer per model, each starting with the shared constraint
						// statements.
						StringBuffer assertStat;

						Predicate pred;
						boolean firstBuild;
						for (Object p : info.getFailedPredicatesLiterals().keySet()) {
							pred = (Predicate) p;

							assertStat = null;
							firstBuild = false;
							// firstBuild is true only when a model's buffer is created, and is
							// passed to the statement generator.
							if (debugTestCases.containsKey(pred.getModel())) {
								assertStat = debugTestCases.get(pred.getModel());
							} else {
								assertStat = new StringBuffer();
								assertStat.append(globalAssertsStat);
								debugTestCases.put(pred.getModel(), assertStat);
								firstBuild = true;
							}

							// Failed literals are grouped under their predicate, and the assert's
							// truth kind is passed along.
							StringBuffer newAsserts = DebugUtils.generateAssertsStatements(pred.getModel(), null, (List) info.getFailedPredicatesLiterals().get(pred), info.isTrue(), assertStat, firstBuild);
							if (newAsserts != null) {
								assertStat.append(newAsserts);
							}
						}

						// missingPredicates
						for (Object p : info.getMissingPredicatesLiterals().keySet()) {
							pred = (Predicate) p;

							assertStat = null;
							firstBuild = false;
							if (debugTestCases.containsKey(pred.getModel())) {
								assertStat = debugTestCases.get(pred.getModel());
							} else {
								assertStat = new StringBuffer();
								assertStat.append(globalAssertsStat);
								debugTestCases.put(pred.getModel(), assertStat);
								firstBuild = true;
							}

							// Only failed missing literals are passed on.
							List<Literal> failedLits = new ArrayList<Literal>();
							boolean foundAtLeastOneFailed = false;

							for (AssertInfo.MissingLiteral l : (List<AssertInfo.MissingLiteral>) info.getMissingPredicatesLiterals().get(pred)) {
								if (l.isFailed()) {
									foundAtLeastOneFailed = true;
									failedLits.add(l);
								}
							}

							if (foundAtLeastOneFailed) {
								StringBuffer newAsserts = DebugUtils.generateAssertsStatements(pred.getModel(), null, failedLits, true, assertStat, firstBuild);
								if (newAsserts != null) {
									assertStat.append(newAsserts);
								}
							}
						}

						// Missing Models Predicates
						for (Object m : info.getMissingModelsPredicates().keySet()) {
							// Missing predicates of missing models are handled per model.
							aspModel = (AspModel<Model>) m;

							assertStat = null;
							firstBuild = false;
							if (debugTestCases.containsKey(aspModel.getModel())) {
								assertStat = debugTestCases.get(aspModel.getModel());
							} else {
								assertStat = new StringBuffer();
								assertStat.append(globalAssertsStat);
								debugTestCases.put(aspModel.getModel(), assertStat);
								firstBuild = true;
							}

							List<Predicate> failedPreds = new ArrayList<Predicate>();
							boolean foundAtLeastOneFailed = false;

							for (AssertInfo.MissingPredicate p : (List<AssertInfo.MissingPredicate>) info.getMissingModelsPredicates().get(aspModel)) {
								if (p.isFailed()) {
									foundAtLeastOneFailed = true;
									// Any failed missing predicate enables the call, but only
									// zero-arity ones are passed to it.
									if (p.arity() == 0) {
										failedPreds.add(p);
									}
								}
							}
							if (foundAtLeastOneFailed) {
								StringBuffer newAsserts = DebugUtils.generateAssertsStatements(aspModel.getModel(), failedPreds, null, true, assertStat, firstBuild);
								if (newAsserts != null) {
									assertStat.append(newAsserts);
								}
							}

						}

					}

					// getting file

					try {
						// Builds the test case's input program, whose files and program text go
						// into the XML with the statements.
						testFile.getTestExecutor().buildInputProgram(testCase);
						DLVInputProgram inputProgram = testFile.getTestExecutor().getInputProgram();
						File xmlFile = DebugUtils.generateXml(debugTestCases, null, inputProgram.getFiles(), inputProgram.getProgram(), new File(testFile.getProject().getAbsolutePath()), testFile,
								directFixModel);
						DebugUtils.startDebug(xmlFile);
					} catch (TestSuiteException ex) {
						// Failures are printed and reported to the user in a dialog.
						ex.printStackTrace();
						JOptionPane.showMessageDialog(resultDialog, "Could not start the debugger.\n" + ex.getMessage(), "Debug error", JOptionPane.ERROR_MESSAGE);
					} catch (DLVInvocationException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(resultDialog, "Could not start the debugger.\n" + e.getMessage(), "Debug error", JOptionPane.ERROR_MESSAGE);
					} catch (IOException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(resultDialog, "Could not start the debugger.\n" + e.getMessage(), "Debug error", JOptionPane.ERROR_MESSAGE);
					} catch (Exception e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(resultDialog, "Could not start the debugger.\n" + e.getMessage(), "Debug error", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					JOptionPane.showMessageDialog(resultDialog, "The selected assertion is not failed. Please select a failed assertion.", "Assertion not failded", JOptionPane.WARNING_MESSAGE);
				}

			} else {
				JOptionPane.showMessageDialog(resultDialog, "No assertion was selected for debugging.", "No assertion selected", JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Method that says if the given assert is passed or not
	 * 
	 * @param testFile
	 * @param testCase
	 * @param assertion
	 * @return true if the assertion was executed and did not fail
	 */
	public boolean isPassedAssert(TestFile testFile, TestCase testCase, Assert assertion) {
		// Without an executor the assert never ran and counts as not passed.
		TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
		if (testSuiteExec != null) {
			// An executor error for the same suite and test case, or any global error for a global
			// test case, makes the assert not passed.
			boolean canContinueCheck = true;
			for (Object error : testSuiteExec.getErrors()) {
				TestSuiteException exp = (TestSuiteException) error;
				if (exp.getTest() == testFile.getTestSuite()) {
					if (exp.getTestCase() != null) {
						if (TestingUtils.isGlobalTestCase(exp.getTestCase()) && TestingUtils.isGlobalTestCase(testCase)) {
							canContinueCheck = false;
							break;
						} else if (exp.getTestCase() == testCase) {
							canContinueCheck = false;
							break;
						}
					}
				}
			}

			if (canContinueCheck) {
				// An executor still READY has not run.
				if (testSuiteExec.getTestSuiteState() != TestSuiteExecutor.TestState.READY) {

					// First of all checking with frozen Data
					TestingFrozenResults frozen = null;
					boolean foundAssert = false;
					// When the test case has a cached result, it must contain an info for the
					// assert, so asserts added after the run count as not passed.
					if (cashResults != null) {
						frozen = cashResults.get(new TestFileTestCase(testFile, testCase));

						if (frozen != null) {
							Iterator<AssertInfo> iterAssertInfo = frozen.getAssertInfos().iterator();
							AssertInfo assertInfo;
							while (iterAssertInfo.hasNext() && !foundAssert) {
								assertInfo = iterAssertInfo.next();
								if (assertInfo.getAssert() == assertion) {
									foundAssert = true;
								}
							}
						}

					}
					// Checks the executor's failed asserts when there is no cached result or the
					// assert was found in it.
					if (frozen == null || foundAssert) {
						// Global asserts need the global part executed and no failure entry.
						if (TestingUtils.isGlobalTestCase(testCase)) {
							if (testSuiteExec.isExecutedGlobalTestCase()) {
								if (!testSuiteExec.getFailedGlobalAsserts().containsKey(assertion))
									return true;
							}
						} else {
							// A non-global case needs its own executor past READY and no failure
							// entry.
							TestCaseExecutor testCaseExec = testSuiteExec.getTestCaseExecutor(testCase);
							if (testCaseExec.getTestCaseState() != TestSuiteExecutor.TestState.READY) {

								if (!testCaseExec.getFailedAsserts().containsKey(assertion))
									return true;
							}
						}
					}
				}

				return false;
			} else
				return false;
		}
		return false;
	}

}
