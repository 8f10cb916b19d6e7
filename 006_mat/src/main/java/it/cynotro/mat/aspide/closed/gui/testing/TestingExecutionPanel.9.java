package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.exceptions.ExecutableNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.FileNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.NoInvocationSetException;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.asp.testing.execution.AssertFailureMotivation;
import it.cynotro.mat.asp.testing.execution.DLVExceptionHandler;
import it.cynotro.mat.asp.testing.execution.TestCaseExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModelConcrete;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspInnerPanel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestFileTestCase;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.wrapper.DLVError;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DlvFinishedHandler;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTree;

public class TestingExecutionPanel extends AspInnerPanel{

	JTree treeTestSuite;
	JLabel lblTestStatus;
	JLabel lblTestFailed;
	JLabel lblTestPassed;
	JProgressBar progressBar;
	AspResultsDialog resultDialog;
	ProjectInterface project;
	TestSuiteStorageSupport currentTestSuiteFolder;
	TestFile testFile;
	TestCase testCase;
	AssertInfoContainer selectedAssertInfo;
	HashMap<TestFileTestCase, TestingFrozenResults> cashResults;
	List<TestFile> currentExecutingTestFiles = new ArrayList<TestFile>();
	HashMap<TestFile, TestCaseExecutor> currentTestCasesExecutors = new HashMap<TestFile, TestCaseExecutor>();
	TimerTestExec timer;
	HashMap<TestFileTestCase,String> errors = new HashMap<>();


	

	/**
	 * Runs every test case of the file, plus the global test case when global asserts exist.
	 * Throws when the suite has neither. Cache entries are created before execution starts so the
	 * model and finish handlers below have somewhere to store results.
	 */
	private void startExecutionTest(final TestFile testFile,final boolean ignoreLimit) throws DLVInvocationException, ExecutableNotFoundInTestSuiteException, FileNotFoundInTestSuiteException, NoInvocationSetException, TestSuiteException{
		if(testFile.getTestSuite().getGlobalAssertList().isEmpty() && testFile.getTestSuite().getTestCases().isEmpty()){
			throw new TestSuiteException(testFile.getTestSuite(), "No Test Cases Specified");	
		}
		
		if(!testFile.getTestSuite().getGlobalAssertList().isEmpty()){
			generateCacheForTest(testFile, testFile.getTestSuite().getGlobalTestCase());
		}
		
		for(TestCase testCase : testFile.getTestSuite().getTestCases()){
			generateCacheForTest(testFile, testCase);
		}

		final TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
		if(!currentExecutingTestFiles.contains(testFile)){
			currentExecutingTestFiles.add(testFile);
		}
		
		updateToolbar();
		

		DLVInvocation invocation = testSuiteExec.getInvocation();

		ModelHandler modelHandler = new ModelHandler() {

			@Override
			public void handleResult(DLVInvocation observed,
					ModelResult result) {

				Model model = TestSuiteExecutor
						.getCleanedModel((Model) result);
				TestCaseExecutor testCaseExec = testSuiteExec.getCurrentTestCaseExecution();
				TestingFrozenResults frozenTestCase;
				// A null current test case executor means the running invocation belongs to the
				// global test case, so its models go to the global cache entry.
				if(testCaseExec != null){
					frozenTestCase = cashResults.get(new TestFileTestCase(testFile,testCaseExec.getTestCase()));
				}else{
					frozenTestCase = cashResults.get(new TestFileTestCase(testFile,testFile.getTestSuite().getGlobalTestCase()));
				}
				
				// The cache entry can be gone if the test was reset during the run; the model is
				// then dropped instead of recreating the entry.
				if(frozenTestCase!=null){
					frozenTestCase.addModel(new AspModelConcrete<>(model));
				}
			}
		};
		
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
				// The error path ends this file's run like a normal finish, but the shared timer
				// stops only when no other file is still executing.
				currentExecutingTestFiles.remove(testFile);
				if(!isExecuting()){
					timer.stop();	
				}
				updateToolbar();
				updateStatusBar();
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
		
		// The suite is reset after the exception handler is subscribed and before the invocation
		// handlers are attached, so results from a previous run are cleared first.
		testSuiteExec.resetTestSuite();	// Reset Work Info

		if (invocation != null) {

			invocation.subscribe(modelHandler);

			invocation.subscribe(new DlvFinishedHandler() {

				@Override
				public void dlvFinished(DLVInvocation observed,
						List<DLVError> errors) {

					currentExecutingTestFiles.remove(testFile);
					if(!isExecuting()){
						timer.stop();	
					}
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
					// Cache updates happen in the calling thread, while Swing components are
					// refreshed only through the event queue.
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
		
		if(!ignoreLimit){
			timer.start();
		}
		
		testSuiteExec.startTestSuiteExecution();
	
	}

	
	/**
	 * Runs a single test case. A null or global test case runs only the global asserts. The
	 * executor is built lazily. If none can be built, nothing runs, but the cache entry from the
	 * first step stays.
	 */
	private void startExecutionTest(final TestFile testFile, final TestCase testCase,final boolean ignoreLimit)
			throws ExecutableNotFoundInTestSuiteException, FileNotFoundInTestSuiteException, NoInvocationSetException, DLVInvocationException {
		  
		generateCacheForTest(testFile, testCase);
		
		if (testFile.getTestExecutor() == null){
			testFile.setTestExecutor(GuiUtil.getTestExecutor(project, testFile, new DefaultSyntaxEditor(null).getTabSize()));
		}
			
		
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
					currentExecutingTestFiles.remove(testFile);
					// Unlike the whole-file path, this path also tracks a per-file test case
					// executor, which must be dropped on error as well as on finish.
					currentTestCasesExecutors.remove(testFile);
					if(!isExecuting()){
						timer.stop();	
					}
					updateToolbar();
					updateStatusBar();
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

				invocation.subscribe(modelHandler);

				invocation.subscribe(new DlvFinishedHandler() {

					@Override
					public void dlvFinished(DLVInvocation observed,
							List<DLVError> errors) {

						currentExecutingTestFiles.remove(testFile);
						currentTestCasesExecutors.remove(testFile);
						if(!isExecuting()){
							timer.stop();	
						}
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
				
				TestCaseExecutor testCaseExec = testSuiteExec.getTestCaseExecutor(testCase);
				if(!currentExecutingTestFiles.contains(testFile)){
					currentExecutingTestFiles.add(testFile);
				}
				// The map holds one test case executor per file, so starting another case of the
				// same file replaces the entry that stopExecution would use.
				currentTestCasesExecutors.put(testFile, testCaseExec);
				updateToolbar();

				if(!ignoreLimit){
					timer.start();
				}
				testSuiteExec.startTestCaseExecution(testCaseExec);
				updateToolbar();
				// The failed-assert map is read after the start call returns and is handed to the
				// selected assert view.
				selectedAssertInfo.setFailedAsserts(testCaseExec.getFailedAsserts());
			}else{
				if(!currentExecutingTestFiles.contains(testFile)){
					currentExecutingTestFiles.add(testFile);
				}
				updateToolbar();
				if(!ignoreLimit){
					timer.start();
				}
				testSuiteExec.startTestSuiteExecutionOnlyGlobal();
				updateToolbar();
				selectedAssertInfo.setFailedAsserts(testSuiteExec.getFailedGlobalAsserts());
			}
				updateCurrentAssert();
			
		
		}

	}
	
	/**
	 * Totals are counted over every test file of every suite in the project. A file with global
	 * asserts counts as one extra test. That test passes only if it ran, has no failed global
	 * asserts and the suite ended as PASSED or FAILED. For example, 3 tests with 2 passed and 1
	 * failed give state FAILED and the label "Passed Test Cases: 2/3".
	 */
	private void updateStatusBar() {
		String state = "NOT-READY";
		int passedTest = 0;
		int failedTest = 0;
		int numTest = 0;
		int inRunning = 0;
		int inNotReady = 0;
		
		// Labels are cleared first so they stay blank when the project has no executed test files.
		lblTestStatus.setText(state);
		lblTestPassed.setText("");
		lblTestFailed.setText("");
		progressBar.setValue(0);
		
		for (StorageSupport testSuite : project.getTestSuiteList()) {
			for(TestFile includedTestFile : ((TestSuiteStorageSupport)testSuite).getTestFiles()){
				TestSuiteExecutor testSuiteExec = includedTestFile.getTestExecutor();
				if (testSuiteExec != null) {
					
					// Global Assert Test Cases
					if(!includedTestFile.getTestSuite().getGlobalAssertList().isEmpty()){
						numTest++;
						if (testSuiteExec.isExecutedGlobalTestCase()) {
							if(testSuiteExec.getFailedGlobalAsserts().isEmpty()){
								if (testSuiteExec.getTestSuiteState() == TestSuiteExecutor.TestState.FAILED
										|| testSuiteExec.getTestSuiteState() == TestSuiteExecutor.TestState.PASSED) {
									passedTest++;
								}
							}else{
								failedTest++;
							}
						}
					}

					// TestCases
					passedTest += testSuiteExec.getNumberPassedTestCases();
					failedTest += testSuiteExec.getNumberFailedTestCases();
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
			
			// Counters are not reset per suite, so the state and labels set here reflect the
			// running totals. The values left after the last suite are what is shown.
			if (inNotReady == 0) {
				state = TestSuiteExecutor.TestState.READY.toString();
			}
			
			// RUNNING overrides READY. PASSED needs every counted test to pass. FAILED needs at
			// least one failure. Otherwise the earlier state is kept.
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
			if(numTest>0){
				lblTestPassed.setText("Passed Test Cases: " + passedTest + "/" + numTest);
				lblTestFailed.setText("Failed Test Cases: " + failedTest + "/" + numTest);
			}
		}
		
		// Any file still in the executing list forces RUNNING and an indeterminate bar, whatever
		// the executors report.
		if(isExecuting()){
			progressBar.setIndeterminate(true);
			state = TestSuiteExecutor.TestState.RUNNING.toString();
		}else{
			progressBar.setIndeterminate(false);
		}
		
		lblTestStatus.setText(state);
	}
	private void stopExecution() {
		// Iterates over a copy so that entries removed from the executing list while stopping
		// cannot break the loop.
		for(TestFile testFile :new ArrayList<TestFile>(currentExecutingTestFiles)){
			if (testFile.getTestExecutor() != null) {
				try {
					testFile.getTestExecutor().stopExecution();
				} catch (DLVInvocationException e) {
					JOptionPane.showMessageDialog(resultDialog, e.getMessage(), "Error while stopping execution", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		
		for(TestFile testFile : currentTestCasesExecutors.keySet()){
			try {
				currentTestCasesExecutors.get(testFile).getTestSuiteExecutor().stopExecution();
			} catch (DLVInvocationException e) {
				JOptionPane.showMessageDialog(resultDialog, e.getMessage(), "Error while stopping execution",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		// Both lists are cleared even if a stop call failed, so the toolbar and status bar always
		// show no execution afterwards.
		currentExecutingTestFiles.clear();
		currentTestCasesExecutors.clear();
		
		timer.stop();
		
		updateToolbar();
		updateStatusBar();
	}
	

	/**
	 * The arguments choose the scope. A null file resets every file of the suite. A null test case
	 * drops all caches of the file and its executor. A non-null assertion removes only that
	 * assert's info and failure. A global test case resets the suite and all caches of the file.
	 * Otherwise only that test case is reset. The error entry is removed in every case.
	 */
	private void resetTest(TestSuiteStorageSupport testSuiteFolder, TestFile testFile, TestCase testCase, Assert assertion){
		errors.remove(new TestFileTestCase(testFile, testCase));
		if(testSuiteFolder != null){

			if(testFile == null){
				for(TestFile testF : testSuiteFolder.getTestFiles()){
					// Reset All Test Files
					resetTest(testSuiteFolder, testF, null, null);
					
				}
			}else{
			
				TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();

				if (testSuiteExec != null) {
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
						
						// Discarding the executor makes the next single-case run build a fresh
						// one.
						testFile.setTestExecutor(null);
						
					}else{
						TestFileTestCase testCaseSupport = new TestFileTestCase(testFile, testCase);
						if(assertion!=null){
							// Find TestingFrozenResults Select For Removing Info From HashSet
							TestingFrozenResults frozen = cashResults.get(testCaseSupport);
							if(frozen!=null){
								removeMissingPredicates(frozen, selectedAssertInfo.getAssertInfo());
								boolean found = false;
								// Asserts are matched by identity, in line with the identity map
								// of failed asserts, and only the first match is removed.
								for(Iterator<AssertInfo> iterator = frozen.getAssertInfos().iterator();iterator.hasNext() && !found;){
									AssertInfo assertInfo = iterator.next();
									if(assertInfo.getAssert()==assertion){
										// Remove Assert Cache
										iterator.remove();
										found=true;
									}
								}
								frozen.getFailedAsserts().remove(assertion);
							}
										
						}else{
						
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
								testSuiteExec.getTestCaseExecutor(testCase).resetTest();
								cashResults.remove(testCaseSupport);
							}
							// Both the global and the single-case reset discard the executor, so
							// the whole file gets a new executor on the next run.
							testFile.setTestExecutor(null);
						}
							
					}
				}
		
			}
		}	
		// If is Selecting it
		if(currentTestSuiteFolder == testSuiteFolder && this.testFile == testFile && this.testCase == testCase){
			// The selection is cleared only when the reset target is exactly the current
			// selection, compared by reference.
			setCurrentTest(null, null, null, null);
		}
		
		if(assertion != null){
			// Reselecting with the assertion refreshes the selected assert view after its cached
			// info was removed.
			setCurrentTest(testSuiteFolder, testFile, testCase,assertion);
		}
		
		// The tree and bars are refreshed later on the event queue, after all cache removals
		// above.
		EventQueue.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				treeTestSuite.updateUI();
				updateToolbar();
				updateStatusBar();
			}
		});
	}

	public IdentityHashMap<Assert, AssertFailureMotivation> getFailedAsserts(){
		return selectedAssertInfo.getFailedAsserts();
	}

	public void setFailedAsserts(
			IdentityHashMap<Assert, AssertFailureMotivation> failedAsserts) {
		selectedAssertInfo.setFailedAsserts(failedAsserts);
	}

	public void refreshTree(){
		treeTestSuite.updateUI();
	}
}
