/*
 * Signals a test suite, or one test case of it, whose input is unusable; only the context and the
 * message are kept.
 */
package it.cynotro.mat.asp.testing.exceptions;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestSuite;

public class BadInputInTestException extends TestSuiteException{

	public BadInputInTestException(TestSuite testSuite, String message) {
		super(testSuite, message);
	}
	public BadInputInTestException(TestSuite test, TestCase testCase, String message) {
		super(test, testCase, message);
	}
}
