/*
 * Callback that receives all collected test suite exceptions in one list.
 */
package it.cynotro.mat.asp.testing.execution;

import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;

import java.util.List;

public interface DLVExceptionHandler {

	public void handle(List<TestSuiteException> testExceptions) ;
	
}
