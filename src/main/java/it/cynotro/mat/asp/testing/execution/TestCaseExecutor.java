/*
 * Tracks one test case as a solver reports models: processModel checks each model against every
 * assert of the case through TestSuiteExecutor.assertion, undecided asserts of certain kinds are
 * kept pending, and executionFinished settles them and fixes the final state. Failures also set
 * the owning suite to FAILED. Call processModel for each model, then executionFinished; resetTest
 * prepares a new run.
 */
package it.cynotro.mat.asp.testing.execution;

import static it.cynotro.mat.asp.testing.execution.TestSuiteExecutor.assertion;
import static it.cynotro.mat.asp.testing.execution.TestSuiteExecutor.managePendingAsserts;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor.AssertState;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor.TestState;
import it.cynotro.mat.wrapper.Model;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class TestCaseExecutor {

	TestSuiteExecutor testSuiteExecutor;

	TestCase testCase;

	/**
	 * READY until the first model, RUNNING during the run, then PASSED or FAILED after
	 * executionFinished.
	 */
	TestState state = TestState.READY;

	String failureMotivation = "";

	/**
	 * Keyed by reference, so equal but distinct Assert objects are kept apart; any entry makes
	 * executionFinished fail the case.
	 */
	IdentityHashMap<Assert, AssertFailureMotivation> failedAsserts = new IdentityHashMap<Assert, AssertFailureMotivation>();

	/**
	 * Used to track what assert is getting checked.
	 */
	private List<AssertState> assertsChecking = new ArrayList<>();

	/**
	 * Used to track the asserts which needs an end of model checking
	 */
	private List<Assert> pendingAsserts = new ArrayList<>();

	/**
	 * Used to count the number of models found.
	 */
	private int numberModelsFound = 0;

	public TestCaseExecutor(TestSuiteExecutor testSuiteExecutor,
			TestCase testCase) {
		this.testSuiteExecutor = testSuiteExecutor;
		this.testCase = testCase;
	}

	public TestSuiteExecutor getTestSuiteExecutor() {
		return testSuiteExecutor;
	}

	public TestCase getTestCase() {
		return testCase;
	}

	public void setTestCase(TestCase testCase) {
		this.testCase = testCase;
	}

	/**
	 * Scans by reference and creates and stores a state on first request, so each assert has one
	 * state until assertsChecking is cleared.
	 */
	public AssertState getAssertState(Assert assertion) {
		for (AssertState assertState : assertsChecking)
			if (assertState.getAssert() == assertion)
				return assertState;
		AssertState assertState = new AssertState(assertion);
		assertsChecking.add(assertState);
		return assertState;
	}

	/**
	 * model is null when executionFinished checks a run that produced no models.
	 */
	public void processModelInAssert(Model model, Assert assertion) {
		AssertState assertState = getAssertState(assertion);
		assertion(assertState, failedAsserts, model, numberModelsFound,
				testCase.getFilter());

		if (assertState.state == TestState.FAILED) {
			state = TestState.FAILED;
			testSuiteExecutor.setTestSuiteState(TestState.FAILED);
		}
		if (assertState.state == TestState.PASSED) {
			pendingAsserts.remove(assertion);
		} else if (assertState.state == TestState.FAILED) {
			state = TestState.FAILED;
			testSuiteExecutor.setTestSuiteState(TestState.FAILED);
			pendingAsserts.remove(assertion);
		} else {
			// These asserts are not settled by one model, so while still undecided they are queued
			// once for managePendingAsserts at the end.
			if ((assertion.getName().equals("assertTrueInAtLeast")
					|| assertion.getName().equals("assertBravelyTrue")
					|| assertion.getName().equals("assertTrueIn")
					|| assertion.getName().equals("assertFalseInAtLeast")
					|| assertion.getName().equals("assertFalseIn")
					|| assertion.getName().equals("assertBravelyFalse")
					|| assertion.getName().equals("assertConstraintIn")
					|| assertion.getName().equals("assertConstraintInAtLeast")
					|| assertion.getName().equals("assertNumberModels") || assertion
					.getName().equals("assertNoModels"))
					&& !pendingAsserts.contains(assertion)) {
				pendingAsserts.add(assertion);
			}
		}
	}

	/**
	 * Counts before checking, so the first model is checked with numberModelsFound 1.
	 */
	public void processModel(Model model) {
		if (state == TestState.READY)
			state = TestState.RUNNING;
		numberModelsFound++;
		for (Assert assertion : testCase.getAssertList())
			processModelInAssert(model, assertion);
	}

	public TestState getTestCaseState() {
		return state;
	}

	public void setTestCaseState(TestState state) {
		this.state = state;
	}

	public void executionFinished() {
        // Drops the state from the model pass so that the no-model check below starts each assert
        // fresh.
        assertsChecking.clear();
		// With no models, each assert is still checked once, with a null model and a count of 0.
		if (numberModelsFound == 0) {
			if (state == TestState.READY)
				state = TestState.RUNNING;
			for (Assert assertion : testCase.getAssertList())
				processModelInAssert(null, assertion);
		}
		// Set before the pending and failed checks, which may still turn it into FAILED.
		if (state == TestState.RUNNING)
			state = TestState.PASSED;
		managePendingAsserts(pendingAsserts, failedAsserts);
		// Asserts still pending after managePendingAsserts fail the case.
		if (pendingAsserts.size() > 0) {
			state = TestState.FAILED;
			pendingAsserts.clear();
		}
		if (failedAsserts.size() > 0) {
			this.state = TestState.FAILED;
		}
	}

	public String getFailedMotivation() {
		StringBuffer reasons = new StringBuffer();
		// Errors that the suite recorded for this executor take priority; their messages are
		// joined with no separator.
		if (testSuiteExecutor.getTestCasesExceptions().containsKey(this)) {
			reasons.append("The test case could not be executed because of the following errors :\n");
			for (Exception exc : testSuiteExecutor.getTestCasesExceptions()
					.get(this))
				reasons.append(exc.getMessage());
		} else {
			boolean writtenFilter = false;
			reasons.append(failureMotivation);
			// IdentityHashMap iteration order is not guaranteed; each line ends with the
			// motivation's verbose message, which is its toString.
			for (Assert failedAssert : failedAsserts.keySet()) {
				// Write the filters on the test case if it contains at least one
				// failed assert
				if (testCase.getFilter() != null && !writtenFilter) {
					reasons.append("Applied filters : ");
					reasons.append(testCase.getFilter().toString());
					reasons.append("\n");
					writtenFilter = true;
				}
				reasons.append("Failed Assert '" + failedAssert.toString()
						+ "'");
				reasons.append(" on test case '" + testCase.getName() + "'");
				reasons.append(" : ");
				reasons.append(failedAsserts.get(failedAssert));
				reasons.append("\n");
			}
		}
		return reasons.toString();
	}

	/**
	 * Keeps the suite executor and the test case, so the same executor can run again.
	 */
	public void resetTest() {
		this.state = TestState.READY;
		this.failedAsserts.clear();
		this.failureMotivation = "";
		this.pendingAsserts.clear();
		assertsChecking.clear();
        numberModelsFound = 0;
	}

	@Override
	public String toString() {
	    if(getTestCaseState() == TestState.FAILED)
	        return getFailedMotivation();
		return getTestCase().toString();
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public IdentityHashMap<Assert, AssertFailureMotivation> getFailedAsserts() {
		return failedAsserts;
	}
}
