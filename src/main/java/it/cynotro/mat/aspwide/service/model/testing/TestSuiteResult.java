/*
 * A TestSuite extended with per-test results and errors, so a reply carries the suite together
 * with its outcomes. Both lists start empty, and results and errors accumulate through their add
 * methods.
 */
package it.cynotro.mat.aspwide.service.model.testing;

import java.util.ArrayList;

public class TestSuiteResult extends TestSuite{
	
	private ArrayList<TestResult> testResults;
	private ArrayList<TestError> testErrors;
	
	public TestSuiteResult() {
		super();
		this.testResults = new ArrayList<TestResult>();
		this.testErrors = new ArrayList<TestError>();
	}
	
	/**
	 * Copies the suite's blocks, rules and tests through the TestSuite copy constructor, starting
	 * with no results or errors.
	 */
	public TestSuiteResult(TestSuite ts) {
		super(ts);
		this.testResults = new ArrayList<TestResult>();
		this.testErrors = new ArrayList<TestError>();
	}
	
	public void addTestResult(TestResult tr) {
		this.testResults.add(tr);
	}
	
	public void addTestError(TestError err) {
		this.testErrors.add(err);
	}
	
	public ArrayList<TestError> getTestErrors() {
		return testErrors;
	}
	
	public ArrayList<TestResult> getTestResults() {
		return testResults;
	}
	
	public void setTestResults(ArrayList<TestResult> testResults) {
		this.testResults = testResults;
	}
}
