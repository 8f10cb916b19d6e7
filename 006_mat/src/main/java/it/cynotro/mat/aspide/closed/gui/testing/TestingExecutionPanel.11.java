package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.asp.testing.execution.TestCaseExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.gui.debug2.DebugUtils;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspInnerPanel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestFileTestCase;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Results panel for ASP test runs. It keeps frozen results per test file and test case in
 * cashResults, and uses a timer to watch long executions.
 */
public class TestingExecutionPanel extends AspInnerPanel {

	AspResultsDialog resultDialog;
	TestFile testFile;
	TestCase testCase;
	AssertInfoContainer selectedAssertInfo;

	/**
	 * Keyed by test file plus test case. cleanCurrentTestMemory drops entries while a run is in
	 * progress, so a lookup can return null even for a test case that has already run.
	 */
	HashMap<TestFileTestCase, TestingFrozenResults> cashResults;

	List<TestFile> currentExecutingTestFiles = new ArrayList<TestFile>();

	// TimeExecutionControl
	TimerTestExec timer;

	/**
	 * Asks the user for the data of the assertion. Returns false when the user cancels, and true
	 * once the assertion has been filled.
	 */
	public boolean fillAssertFromInputBox(Assert assertion) {
		if (assertion.getName().equals("assertNumberModels")) {
			// number models case
			int numberModels = assertion.getNumberModels();
			// A negative stored count, such as the -1 set for assertNoModels, is shown as a
			// default of 1.
			if (numberModels < 0)
				numberModels = 1;
			String valueString = JOptionPane.showInputDialog(resultDialog, "Please insert the Answer Sets number of the assertion", numberModels);

			// -1 means no valid value yet, so the loop keeps prompting until a non-negative
			// integer is parsed.
			int value = -1;
			while (true) {
				if (value >= 0)
					break;

				try {
					// A cancelled dialog gives null. It is handled like empty input, so the whole
					// operation is cancelled.
					if (valueString == null)
						valueString = "";
					if (!valueString.trim().equals(""))
						value = Integer.parseInt(valueString);
					else {
						JOptionPane.showMessageDialog(resultDialog, "No value inserted. Operation Canceled.", "Operation Canceled", JOptionPane.WARNING_MESSAGE);
						return false;
					}

					// Negative numbers take the same error path as text that is not a number. For
					// example, "-3" shows the error and asks again.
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
			boolean fillContent = true;
			if (assertion.getName().equals("assertNoModels")) {
				// assertNoModels stores -1 as its count and needs no content dialog.
				assertion.setNumberModels(-1);
				fillContent = false;
			} else if (assertion.getName().equals("assertBestModelCost")) {
				EditBestModelCostLevelDialog dialog = new EditBestModelCostLevelDialog(assertion);
				if (!dialog.isConfirmed())
					return false;
				else
					fillContent = false;
			}

			if (fillContent) {
				boolean isConstraint = false;
				Program programContent = (Program) assertion.getExpectedOutput().getContent();
				if (assertion.getName().equals("assertConstraint") || assertion.getName().equals("assertConstraintIn")
						|| assertion.getName().equals("assertConstraintInAtLeast") || assertion.getName().equals("assertConstraintInAtMost")) {
					isConstraint = true;
					// The In, AtLeast and AtMost variants are reset to a count of 1. Plain
					// assertConstraint keeps its count.
					if (!assertion.getName().equals("assertConstraint"))
						assertion.setNumberModels(1);
					// Placeholder content gives the dialog something to edit: a rule with the
					// single body literal "a" for constraints, and two facts for the other kinds.
					if (programContent == null) {
						programContent = new Program();
						assertion.getExpectedOutput().setContent(programContent);
						programContent.add(new Rule(new Conjunction(new Literal(new NormalAtom("a")))));
					}
				} else {
					if (programContent == null) {
						programContent = new Program();
						assertion.getExpectedOutput().setContent(programContent);
						programContent.add(new Rule(new Disjunction(new NormalAtom("atom1"))));
						programContent.add(new Rule(new Disjunction(new NormalAtom("atom2"))));
					}
				}

				ManageAssertContentDialog dialog = new ManageAssertContentDialog(resultDialog, assertion, isConstraint);
				if (!dialog.isConfirmed)
					return false;
			}

		}

		return true;
	}

	/**
	 * Polls every second until failures can be shown or forceStop is set, then shows them. It is a
	 * Thread, so performShowing can start it only once.
	 */
	private class FailuresWaiter extends Thread {

		TestFile testFile;
		TestCase testCase;
		Assert assertion;
		TestingFrozenResults frozen;
		boolean forceStop = false;

		@Override
		public void run() {
			boolean canShowFailures = TestingExecutionPanel.this.canShowFailures(testFile, testCase, frozen);
			while (!canShowFailures && !forceStop) {

				try {
					sleep(1000); // wait 1 second
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				canShowFailures = TestingExecutionPanel.this.canShowFailures(testFile, testCase, frozen);
			}

			if (canShowFailures) {
				// Showing results touches Swing components, so it is handed to the event dispatch
				// thread.
				EventQueue.invokeLater(new Runnable() {

					@Override
					public void run() {
						TestingExecutionPanel.this.performShowing(frozen, assertion);
					}
				});
			}
		}

		public void forceStop() {
			forceStop = true;
		}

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
		// For each running file, drops the cached results of the test case being executed, or of
		// the global test case if none is. The models list is cleared first, so any other holder
		// of the frozen object also stops retaining the models.
		for (TestFile testFile : this.currentExecutingTestFiles) {
			if (testFile.getTestExecutor() != null) {
				TestCaseExecutor testCaseExec = testFile.getTestExecutor().getCurrentTestCaseExecution();
				TestFileTestCase testFileTestCase;
				if (testCaseExec != null)
					testFileTestCase = new TestFileTestCase(testFile, testCaseExec.getTestCase());
				else
					testFileTestCase = new TestFileTestCase(testFile, testFile.getTestSuite().getGlobalTestCase());

				if (this.cashResults.containsKey(testFileTestCase)) {
					TestingFrozenResults frozen = cashResults.get(testFileTestCase);
					frozen.getModels().clear();
					this.cashResults.remove(testFileTestCase);
				}
			}
		}

		// Stopping the repeating timer here means its dialog appears only once per start.
		this.timer.stop();
	}

	/**
	 * Fires every 5000 ms on the event dispatch thread. The cache is cleaned before the question
	 * is asked, whatever the user answers.
	 */
	class TimerTestExec extends Timer {

		public TimerTestExec() {
			super(5000, new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					cleanCurrentTestMemory();

					int reply = JOptionPane.showConfirmDialog(resultDialog, "The execution is needing more than 5 seconds. It might cause a heap space memory problem.\nDo you want to STOP the execution?",
							"Long Execution", JOptionPane.YES_NO_OPTION);
					if (reply == JOptionPane.YES_OPTION)
						stopExecution();

				}
			});
		}
	}

	/**
	 * If the debugger is missing, this only offers the preference dialog and returns.
	 */
	public void startDebug() {
		if (!DebugUtils.isInstalledDebugger()) {
			int reply = JOptionPane.showConfirmDialog(resultDialog, "The DWasp GUI debugger is not installed.\nDo you want to install it?", "DWasp not installed",
					JOptionPane.YES_NO_OPTION);
			if (reply == JOptionPane.YES_OPTION) {
				GuiAbstractManager.getInstance().showPreferenceDialog(DebugUtils.class);
			}
			return;
		} else {

			AssertInfo info = selectedAssertInfo.getAssertInfo();
			if (info != null) {
				if (!isPassedAssert(testFile, testCase, info.getAssert())) {
					HashMap<Model, StringBuffer> debugTestCases = null;
					StringBuffer directFixModel = null;

					AspModel<Model> aspModel;
					StringBuffer globalAssertsStat = new StringBuffer();
					// A failed constraint assertion adds statements that are copied into every
					// model's buffer when that buffer is first created.
					if (info.getAssert().isConstraintType() && selectedAssertInfo.getFailedAsserts().keySet().contains(info.getAssert())
							&& info.getAssert().getExpectedOutput().getContent() != null) {
						globalAssertsStat.append(DebugUtils.generateConstraintAssertsStatements(info.getAssert().getExpectedOutput().toString().replaceAll("\n", ""), globalAssertsStat));
					}

					// For no-models assertions, one fix model per failed model is built, one per
					// line. debugTestCases stays null in this case.
					if (info.getAssert().isNoModelsType()) {
						directFixModel = new StringBuffer();
						for (AspModel<Model> fModel : info.getFailedModels()) {
							directFixModel.append(DebugUtils.buildFixModel(fModel.getModel()));
							directFixModel.append("\n");
						}

					} else {

						// Failed Predicates
						debugTestCases = new HashMap<Model, StringBuffer>();
						StringBuffer assertStat;

						Predicate pred;
						boolean firstBuild;
						for (Object p : info.getFailedPredicatesLiterals().keySet()) {
							pred = (Predicate) p;

							assertStat = null;
							firstBuild = false;
							// The same buffer per model collects statements from all three loops.
							// firstBuild is true only when the buffer is new.
							if (debugTestCases.containsKey(pred.getModel())) {
								assertStat = debugTestCases.get(pred.getModel());
							} else {
								assertStat = new StringBuffer();
								assertStat.append(globalAssertsStat);
								debugTestCases.put(pred.getModel(), assertStat);
								firstBuild = true;
							}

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
									// Any failed predicate enables generation, but only zero-arity
									// ones are passed on. The list can therefore be empty.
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
						// The input program is rebuilt for this test case before it is read.
						testFile.getTestExecutor().buildInputProgram(testCase);
						DLVInputProgram inputProgram = testFile.getTestExecutor().getInputProgram();
						File xmlFile = DebugUtils.generateXml(debugTestCases, null, inputProgram.getFiles(), inputProgram.getProgram(), new File(testFile.getProject().getAbsolutePath()), testFile,
								directFixModel);
						DebugUtils.startDebug(xmlFile);
					} catch (TestSuiteException ex) {
						// Failures are only printed, and the user gets no message.
						ex.printStackTrace();
					} catch (DLVInvocationException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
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
		TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
		if (testSuiteExec != null) {
			boolean canContinueCheck = true;
			for (Object error : testSuiteExec.getErrors()) {
				TestSuiteException exp = (TestSuiteException) error;
				if (exp.getTest() == testFile.getTestSuite()) {
					if (exp.getTestCase() != null) {
						// Errors on the global test case match any global test case by kind, not
						// by identity.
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
				if (testSuiteExec.getTestSuiteState() != TestSuiteExecutor.TestState.READY) {

					// First of all checking with frozen Data
					TestingFrozenResults frozen = null;
					boolean foundAssert = false;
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
					// Without cached results the live executor decides. Cached results that do not
					// contain the assertion mean it did not pass.
					if (frozen == null || foundAssert) {
						if (TestingUtils.isGlobalTestCase(testCase)) {
							if (testSuiteExec.isExecutedGlobalTestCase()) {
								if (!testSuiteExec.getFailedGlobalAsserts().containsKey(assertion))
									return true;
							}
						} else {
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
