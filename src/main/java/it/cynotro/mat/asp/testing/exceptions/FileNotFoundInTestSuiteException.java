/*
 * Reports an input file missing from a test suite; the short constructor delegates, so
 * fileNotFound a.lp gives the message Input File 'a.lp' not found.
 */
package it.cynotro.mat.asp.testing.exceptions;

import it.cynotro.mat.asp.testing.TestSuite;

public class FileNotFoundInTestSuiteException extends TestSuiteException{

	String fileNotFound;

	public FileNotFoundInTestSuiteException(TestSuite test, String fileNotFound) {
	    this(test, fileNotFound, "Input File '" + fileNotFound + "' not found.");
	}

	public FileNotFoundInTestSuiteException(TestSuite test, String fileNotFound, String message) {
		super(test, message);
		this.fileNotFound = fileNotFound;
	}

}
