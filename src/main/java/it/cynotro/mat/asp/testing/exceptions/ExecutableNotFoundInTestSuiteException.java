/*
 * Reports a solver executable missing from a test suite and keeps its name; the short constructor
 * puts that name into a fixed message.
 */
package it.cynotro.mat.asp.testing.exceptions;

import it.cynotro.mat.asp.testing.TestSuite;

public class ExecutableNotFoundInTestSuiteException extends TestSuiteException{

	/**
	 * Name of the missing executable, as passed by the caller.
	 */
	String fileNotFound;
	
	public ExecutableNotFoundInTestSuiteException(TestSuite testSuite, String fileNotFound) {
		super(testSuite, "Solver '" + fileNotFound + "' not found  on the test.");
		this.fileNotFound = fileNotFound;
	}

	public ExecutableNotFoundInTestSuiteException(TestSuite testSuite, String fileNotFound, String message) {
		super(testSuite, message);
		this.fileNotFound = fileNotFound;
	}

}
