/*
 * Signals that no input was specified for a test suite or one of its test cases; only the context
 * and the message are stored.
 */
package it.cynotro.mat.asp.testing.exceptions;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestSuite;

public class NoInputSpecifiedException extends TestSuiteException{

	public NoInputSpecifiedException(TestSuite test, String message) {
		super(test, message);
	}
	public NoInputSpecifiedException(TestSuite test, TestCase testCase, String message) {
		super(test, testCase, message);
	}
}
