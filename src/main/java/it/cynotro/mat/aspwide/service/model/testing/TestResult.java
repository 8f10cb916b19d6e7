/*
 * Records whether one assertion of a named test passed; the fields are set only at construction,
 * since there are no setters.
 */
package it.cynotro.mat.aspwide.service.model.testing;

/**
 * The verdict of one assertion of a test.
 */
public class TestResult {
	
	private String testName;
	private Assertion assertion;
	private boolean passed;
	
	/**
	 * Leaves the name and assertion null and passed false.
	 */
	public TestResult() {
		
	}
	
	public TestResult(String testName, Assertion assertion, boolean passed) {
		this.testName = testName;
		this.assertion = assertion;
		this.passed = passed;
	}
	
	public String getTestName() {
		return testName;
	}
	
	public Assertion getAssertion() {
		return assertion;
	}
	
	public boolean isPassed() {
		return passed;
	}
}
