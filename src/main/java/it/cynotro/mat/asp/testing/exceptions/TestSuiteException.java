/*
 * Base of the testing exceptions, carrying the suite and, when given, the test case that the error
 * belongs to.
 */
package it.cynotro.mat.asp.testing.exceptions;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestSuite;

public class TestSuiteException extends Exception {

	TestSuite testSuite;
	/**
	 * Stays null when a constructor without a TestCase is used.
	 */
	TestCase testCase;
	
	public TestSuiteException(TestSuite testSuite, String message) {
		super(message);
		this.testSuite = testSuite;
	}
	
	public TestSuiteException(TestSuite testSuite,TestCase testCase, String message) {
		super(message);
		this.testSuite = testSuite;
        this.testCase = testCase;
	}

	/**
	 * The message then comes from the cause, since Exception(Throwable) uses the cause's toString.
	 */
	public TestSuiteException(TestSuite testSuite, Exception e) {
		super(e);
		this.testSuite = testSuite;
	}
	
	public TestSuiteException(TestSuite testSuite,TestCase testCase, Exception e) {
		super(e);
		this.testSuite = testSuite;
        this.testCase = testCase;
	}

	public TestSuite getTest() {
		return testSuite;
	}
	
	public TestCase getTestCase() {
	    return testCase;
	}
}
