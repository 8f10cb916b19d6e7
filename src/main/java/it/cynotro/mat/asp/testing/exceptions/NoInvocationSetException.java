/*
 * Signals a test suite with no invocation; the one-argument constructor supplies a default message
 * and the other takes a custom one.
 */
package it.cynotro.mat.asp.testing.exceptions;

import it.cynotro.mat.asp.testing.TestSuite;

public class NoInvocationSetException extends TestSuiteException{
	
	public NoInvocationSetException(TestSuite testContent) {
		this(testContent, "The invocation for the test is not set.");
	}

	public NoInvocationSetException(TestSuite testContent, String message) {
		super(testContent, message);
	}
}
