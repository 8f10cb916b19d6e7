package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.exceptions.ExecutableNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.FileNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.NoInvocationSetException;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.asp.testing.execution.TestCaseExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.external.connector.ConnectorState;
import it.cynotro.mat.aspide.closed.external.connector.DlvConnectorImpl;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspInnerPanel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestFileTestCase;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.util.parseModel.ParserModel;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TestingExecutionPanel extends AspInnerPanel {
	
	JTree treeTestSuite;
	JLabel lblTestSuite;
	JLabel lblTestFile;
	JLabel lblTestCase;
	JLabel lblAssert;
	AspResultsDialog resultDialog;
	ProjectInterface project;
	TestSuiteStorageSupport currentTestSuiteFolder;
	TestFile testFile;
	TestCase testCase;
	AssertInfoContainer selectedAssertInfo;
	List<AssertInfo> assertInfos;
	HashMap<TestFileTestCase, TestingFrozenResults> cashResults;
	boolean shouldReExecute;
	List<TestFile> currentExecutingTestFiles = new ArrayList<>();
	HashMap<TestFile, TestCaseExecutor> currentTestCasesExecutors = new HashMap<>();
	TimerTestExec timer;
	int counterModel = 0;
	FailuresWaiter failuresWaiter = null;
	HashMap<TestFileTestCase, String> errors = new HashMap<>();
	
	/**
	 * Re-solves an answer set with every constraint-type assert of the current asserts added as
	 * test constraints, so constraint asserts can be judged against it. Blocks until the solver
	 * run finishes; any exception is reported in a dialog instead of being thrown.
	 */
	public void checkConstraintsInModel(AspModel<Model> aspModel, final AssertInfo currentAssertInfo, final boolean reprocessModel)
	{
		Model model = aspModel.getLightModel();
		try{
			final DlvConnectorImpl dlvConnector = new DlvConnectorImpl(testFile.getTestExecutor().getSolverPath());
			// The solver gets the same options as the test suite's invocation, so the re-solve
			// runs under the same settings as the tested program.
			dlvConnector.setOptions( testFile.getTestSuite().getInvocation().getOptions().getOptionsList() );
			dlvConnector.clearFiles();
			final List<AspModel<Model>> generatedModels = new ArrayList<>();
			dlvConnector.setGeneratedModels(generatedModels);
			
			Program programModel = ParserModel.convertInProgram(model);
			
			// Each constraint-type assert is turned into test constraints, not just the current
			// one. Only the first rule of an assert's expected program is used.
			for (AssertInfo otherAssertInfo : getAssertInfos()) {
				Assert assertion = otherAssertInfo.getAssert();
				if(assertion.isConstraintType())
				{
					Program constrProg = (Program) assertion.getExpectedOutput().getContent(); 
					Rule constrRule = (Rule) constrProg.getRules().get(0);
					programModel.addAll(TestSuiteExecutor.generateTestConstraint(constrRule, assertion.getConstraintPredName()));
				}
			}
			
			dlvConnector.setAttachedProgram(programModel);
			final Model model1 = model;
			dlvConnector.setConnectorState(new ConnectorState() {
				
				@Override
				public void setState(int state) {
					super.setState(state);
					boolean error = getErrors().size() > 0;
					// State 3 is the state this handler reacts to after the run. Every other state
					// only updates the base state.
					if (state == 3)
					{
						if(!error)
						{	
							// The constraint program is built from a single answer set, so only
							// the first generated model is taken.
							AspModel<Model> generatedModel = generatedModels.get(0);
							Model constrModel = generatedModel.getModel();
							// The re-solved model does not carry the original's optimality data,
							// so the best flag and the cost of every level are copied over.
							constrModel.setBest(model.isBest());
							for (int level : model.getLevels()) {
								constrModel.setCost(level, model.getCost(level));
							}
							if(reprocessModel)
							{
								TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
								if(testSuiteExec != null)
								{
									TestCaseExecutor testCaseExec = testSuiteExec.getTestCaseExecutor(testCase);
									// With no executor for this test case, the model is processed
									// at test-suite level instead.
									if(testCaseExec != null)
										testCaseExec.processModel(constrModel);
									else
										testSuiteExec.processModelGlobal(constrModel);
								}
							}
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
			dlvConnector.executeSystem();
			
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
	
	public boolean shouldReExecute()
	{
		return shouldReExecute;
	}
	
	/**
	 * Each test case is reset before it starts, so no results from an earlier run remain. Cases
	 * that cannot start are collected rather than stopping the loop.
	 */
	public void executeTestCases(TestFile testFile, List<TestCase> testCases, boolean ignoreLimit) {
		
		HashMap<TestCase, Exception> testsNotExecutable = new HashMap<>();
		
		for (TestCase testCase : testCases) 
		{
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
			TestingUtils.setLastTestSuite(testFile.getTestSuiteStorageSupport());
		}
		
		if(!testsNotExecutable.isEmpty())
		{
			// A single failing case removes the whole test file from the running set, including
			// cases that did start.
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

	public void executeTestFiles(List<TestFile> testFiles, boolean ignoreLimit) {
		
		HashMap<TestFile, Exception> testsNotExecutable = new HashMap<>();
		
		for (TestFile includedTestFile : testFiles) 
		{
			try{
				
				// A file with no executor is skipped without an error entry.
				TestSuiteExecutor testExec = GuiUtil.getTestExecutor(project, includedTestFile, new DefaultSyntaxEditor(null).getTabSize());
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
		
		if(!testsNotExecutable.isEmpty())
		{
			currentExecutingTestFiles.removeAll(testsNotExecutable.keySet());
			// The shared timer is stopped only when no other execution is still running.
			if(!isExecuting())
				timer.stop();
			updateToolbar();
			String message = "Error on executing:";
			for (TestFile testFile : testsNotExecutable.keySet()) {
				message += "\n" + testFile.getFileName() + " : " + testsNotExecutable.get(testFile).getMessage();
				// The failure is stored under the file with a null test case, the same key shape
				// used for file-level results.
				errors.put(new TestFileTestCase(testFile, null), testsNotExecutable.get(testFile).getMessage());
			}
			JOptionPane.showMessageDialog(resultDialog, message, "Tests Execution Problem", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	/**
	 * Creates empty frozen results for a test and registers them in the cache, replacing any entry
	 * for the same file and case. A null or global test case takes the suite's global asserts.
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
				
		cashResults.put(new TestFileTestCase(testFile, testCase), freeze);
		
		return freeze;
	}

	public void setCurrentTest(TestSuiteStorageSupport testSuiteFolder, TestFile testFile, TestCase testCase, Assert assertion)
	{
		// The cache is read with the new file and case before the fields are overwritten.
		TestingFrozenResults frozen = cashResults.get(new TestFileTestCase(testFile, testCase));
		
		boolean clear = false;
		// Labels and results are cleared only when the suite folder, file or case differs by
		// identity. Choosing another assert in the same test keeps what is shown.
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

		currentTestSuiteFolder = testSuiteFolder;
		this.testFile = testFile;
		this.testCase = testCase;
		if(frozen != null)
		{
			assertInfos = frozen.getAssertInfos();
			
			// Any waiter for an earlier selection is stopped, so at most one waiter can show
			// failures at a time.
			if(failuresWaiter != null)
			{
				failuresWaiter.forceStop();
				failuresWaiter = null;
			}
			
			if(canShowFailures(testFile, testCase, frozen))
			{
				performShowing(frozen, assertion);
			} else {
				failuresWaiter  = new FailuresWaiter();
				failuresWaiter.performShowing(testFile, testCase, assertion, frozen);
			}
		} else {
			selectedAssertInfo.setAssertInfo(null);
			updateCurrentAssert();
		}
	}

	private boolean canShowFailures(TestFile testFile, TestCase testCase, TestingFrozenResults frozen) {
		TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
		// With no executor, only stored results exist and nothing can still be running, so they
		// can be shown at once.
		if(testSuiteExec == null) //only results memorized
			return true;
		if(testCase != null && !TestingUtils.isGlobalTestCase(testCase))
		{
			TestCaseExecutor testCaseExec = testSuiteExec.getTestCaseExecutor(testCase);
			// While the test is running, its results are still partial and are not shown. The same
			// holds at suite level below.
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
	 * Reports whether any cached result under the selected tree node has a failed assert. For a
	 * suite or file, the global test case is checked first and then each test case.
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
						if(frozen != null)
						{
							for (Assert assertion : testContent.getGlobalAssertList()) 
							{
								if(frozen.getFailedAsserts().containsKey(assertion))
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
	
	private void performShowing(TestingFrozenResults frozen, Assert assertion) {
		resultDialog.clearExecution();
		if(frozen != null)
		{
			selectedAssertInfo.setFailedAsserts(frozen.getFailedAsserts());
			
			// The first showing builds the answer-set tree by adding models one at a time and then
			// finalizes assert failures. The built tree is cached, so later showings reuse it and
			// skip that work.
			if(frozen.getAnswerSetsTreeModel() == null)
			{
				resultDialog.setCounterModels(0);
				counterModel = 0;
				for (AspModel<Model> model : frozen.getModels()) {
					counterModel++;
					resultDialog.addModel(model, resultDialog.getProgramPredicatesOfModel(model), true); 
				}
				for (AssertInfo assertInfo : assertInfos) {
					assertInfo.finalizePassingFailures();
				}
				frozen.setAnswerSetsTreeModel(resultDialog.getAnswerSetsTreeModel());
			} else {
				resultDialog.setModels(frozen.getModels());
				resultDialog.setAnswerSetsTreeModel(frozen.getAnswerSetsTreeModel());
			}
			resultDialog.setConnector(frozen.getConnector());
		} else {
			resultDialog.setCounterModels(0);
		}
		
		if(currentTestSuiteFolder != null)
		{
			lblTestSuite.setText(currentTestSuiteFolder.getFileName());
			
			selectTestElement(testFile.getTestSuiteStorageSupport(), testFile, testCase, assertion);
			
			if(testFile != null)
			{
				lblTestFile.setText(testFile.getFileName());
				String testCaseName = (testCase != null ? testCase.getName() : TestSuite.GLOBAL_TEST_CASE_NAME);
				lblTestCase.setText(testCaseName);
				// The assert is set again only when none is selected or a different one was asked
				// for.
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
	
	public void selectTestElement(TestSuiteStorageSupport testSuiteFolder, TestFile testFile, TestCase testCase, Assert assertion)
	{
		if(testSuiteFolder != null)
		{
			TestSuitesTreeModel treeModel = (TestSuitesTreeModel) treeTestSuite.getModel();
			TreePath path = treeModel.buildTreePath(testSuiteFolder, testFile, testCase, assertion);
			
			boolean canSelect;
			// The tree selection changes only when the target node differs from the one already
			// selected, so an identical selection is left as it is.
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
					// With x set to 0, scrolling also moves back to the left edge, so the start of
					// the row is visible even for deep nodes.
					bounds.x = 0;
					treeTestSuite.scrollRectToVisible(bounds);
				}
			}
		}
	}

	public void updateCurrentAssert() {
		// A failed assert is shown in red and a passing one in green. With no asserts or no
		// selection, the label is reset to "---" in black.
		if(!assertInfos.isEmpty()) 
		{
			if(selectedAssertInfo.getAssertInfo() != null)
			{
				AssertInfo selAssertInf = selectedAssertInfo.getAssertInfo();
				
				lblAssert.setText(selAssertInf.getAssert().toString());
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

}
