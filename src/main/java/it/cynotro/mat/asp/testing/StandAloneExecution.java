/*
 * Runs one test suite from the command line and prints its results. Arguments are grouped under
 * the --input, --testFile and --solver switches, and the test file is parsed into a TestSuite. The
 * extra inputs and a default invocation are added, then a TestSuiteExecutor is set up and run.
 * Setup must go in order: setSolverPath, then setProgramInput, then setInvocation, which checks
 * that the solver path is a file.
 */
package it.cynotro.mat.asp.testing;

import it.cynotro.mat.asp.testing.execution.TestCaseExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.asp.testing.parser.TestParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a test file from the command line and prints the results:
 * --input f1 f2 ... --testFile t --solver s. The inputs are added to those of the suite; the
 * input files the test file names are found from its folder.
 */
public class StandAloneExecution {

	public static void main(String[] args) {
		List<String> inputs = new ArrayList<String>();
		String testFile = null;
		String solver = null;
		String option = "";
		// A "--" argument picks the current option, and the plain arguments after it go to that
		// option. For example, "--input a b --solver s" adds a and b as inputs. Arguments before
		// any switch, or under an unknown one, are ignored.
		for (String arg : args) {
			if (arg.startsWith("--"))
				option = arg;
			else if (option.equals("--input"))
				inputs.add(arg);
			else if (option.equals("--testFile"))
				testFile = arg;
			else if (option.equals("--solver"))
				solver = arg;
		}
		if (testFile == null || solver == null) {
			System.err.println("Usage: --input file ... --testFile file --solver file");
			return;
		}
		try {
			// The path is made absolute so that getParent gives a folder for relative input files.
			File file = new File(testFile).getAbsoluteFile();
			TestSuite testSuite = new TestParser(new FileInputStream(file)).start();
			for (String input : inputs)
				testSuite.addInputTest(new InputTest(new File(input).getAbsolutePath()));
			if (testSuite.getInvocation() == null)
				testSuite.setInvocation(new TestInvocation(file.getName(), solver, new Options()));
			TestSuiteExecutor executor = new TestSuiteExecutor(testSuite, file.getParent());
			executor.setSolverPath(solver);
			executor.setProgramInput();
			executor.setInvocation();
			executor.startTestSuiteExecution();
			// The suite runs on its own thread, so main joins it before reading any state.
			executor.waitUntilTestExecutionFinishes();
			for (TestCaseExecutor testCaseExecutor : executor.getTestCaseExecutors())
				System.out.println("Test case '" + testCaseExecutor.getTestCase().getName() + "': " + testCaseExecutor.getTestCaseState());
			if (!testSuite.getGlobalAssertList().isEmpty())
				System.out.println("Global asserts: " + (executor.getFailedGlobalAsserts().isEmpty() ? "PASSED" : "FAILED"));
			System.out.print(executor.getFailedMotivation(false));
			for (TestSuiteException error : executor.getErrors())
				System.out.println("Error: " + error.getMessage());
			System.out.println("Test suite: " + executor.getTestSuiteState() + " (" + executor.getNumberPassedTestCases() + " passed, "
					+ executor.getNumberFailedTestCases() + " failed) in " + executor.getExecutionTime() + " ms");
		} catch (Exception e) {
			// Parse, setup and run failures all end here, and only the message is printed.
			System.err.println("Cannot execute the test: " + e.getMessage());
		}
	}
}
