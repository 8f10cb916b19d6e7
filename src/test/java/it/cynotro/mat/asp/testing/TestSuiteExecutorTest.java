/*
 * Runs the test suite in groups.test through TestSuiteExecutor and an external solver executable.
 * The covered cases are a full run, one test case, only the global asserts, stopping and
 * resetting, errors before and during a run, and the command-line entry. The executor(suite)
 * helper fixes the set-up order every test uses: build with the suite's folder, set the solver
 * path, load the program input, then the invocation. Runs are asynchronous, so each test waits for
 * the end before reading states.
 */
package it.cynotro.mat.asp.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.cynotro.mat.asp.testing.exceptions.ExecutableNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.FileNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.asp.testing.execution.DLVExceptionHandler;
import it.cynotro.mat.asp.testing.execution.TestCaseExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor.TestState;
import it.cynotro.mat.asp.testing.parser.TestParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Runs src/test/resources/testing/groups.test through the solver stand-in stubs/solver/dlv.
 */
public class TestSuiteExecutorTest {

	/**
	 * The dlv.path system property can point to another solver; the path is made absolute before
	 * use.
	 */
	static final String SOLVER = new File(System.getProperty("dlv.path", "stubs/solver/dlv")).getAbsolutePath();
	static final File SUITE = new File("src/test/resources/testing/groups.test");

	static TestSuiteExecutor executor(TestSuite suite) throws Exception {
		// The folder of groups.test is passed as the executor's base folder.
		TestSuiteExecutor executor = new TestSuiteExecutor(suite, SUITE.getAbsoluteFile().getParent());
		executor.setSolverPath(SOLVER);
		// A missing input file is reported here, as whatCannotRunIsReported shows.
		executor.setProgramInput();
		// A missing solver is reported here, with ExecutableNotFoundInTestSuiteException.
		executor.setInvocation();
		return executor;
	}

	static TestSuiteExecutor executor() throws Exception {
		return executor(new TestParser(new FileInputStream(SUITE)).start());
	}

	@Test
	public void runsAWholeSuiteAndGivesTheReasonsOfTheFailures() throws Exception {
		TestSuiteExecutor executor = executor();
		// Start returns before the run ends, so waitUntilTestExecutionFinishes must come before
		// any state is read.
		executor.startTestSuiteExecution();
		executor.waitUntilTestExecutionFinishes();
		assertEquals(TestState.PASSED, executor.getTestCaseExecutors().get(0).getTestCaseState());
		assertEquals(TestState.PASSED, executor.getTestCaseExecutors().get(1).getTestCaseState());
		TestCaseExecutor wrong = executor.getTestCaseExecutors().get(2);
		assertEquals(TestState.FAILED, wrong.getTestCaseState());
		// The test case "wrong" fails on two asserts, one of them assertNoModels.
		assertEquals(2, wrong.getFailedAsserts().size());
		assertTrue(executor.getFailedMotivation(false).contains(
				"Failed Assert 'assertNoModels;' on test case 'wrong' : The program has an answer set."));
		// The global asserts ran and all passed, yet the suite is FAILED because one test case
		// failed.
		assertTrue(executor.isExecutedGlobalTestCase());
		assertTrue(executor.getFailedGlobalAsserts().isEmpty());
		assertEquals(TestState.FAILED, executor.getTestSuiteState());
		// Failed asserts are not errors, so the error list stays empty.
		assertTrue(executor.getErrors().isEmpty());
	}

	@Test
	public void runsOneTestCase() throws Exception {
		TestSuiteExecutor executor = executor();
		executor.startTestCaseExecution(executor.getTestCaseExecutors().get(2));
		executor.waitUntilTestExecutionFinishes();
		// Only the chosen test case runs: the first one stays READY and the global asserts are not
		// run.
		assertEquals(TestState.READY, executor.getTestCaseExecutors().get(0).getTestCaseState());
		assertEquals(TestState.FAILED, executor.getTestCaseExecutors().get(2).getTestCaseState());
		assertFalse(executor.isExecutedGlobalTestCase());
	}

	@Test
	public void runsOnlyTheGlobalAsserts() throws Exception {
		TestSuite suite = new TestParser(new FileInputStream(SUITE)).start();
		// assertNumberModels(7) is added as a global assert that must fail.
		suite.addGlobalAssert(new Assert("assertNumberModels", 7));
		TestSuiteExecutor executor = executor(suite);
		executor.startTestSuiteExecutionOnlyGlobal();
		executor.waitUntilTestExecutionFinishes();
		assertTrue(executor.isExecutedGlobalTestCase());
		// Running only the global asserts leaves every test case READY.
		assertEquals(TestState.READY, executor.getTestCaseExecutors().get(2).getTestCaseState());
		assertEquals("[assertNumberModels(7);]", executor.getFailedGlobalAsserts().keySet().toString());
		assertEquals(TestState.FAILED, executor.getTestSuiteState());
	}

	@Test
	public void stopsAndResetsARun() throws Exception {
		TestSuite suite = new TestParser(new FileInputStream(SUITE)).start();
		// The inputs are replaced by 30 disjunctive choices, about 2^30 answer sets, so the run
		// lasts long enough to be stopped.
		suite.getInputList().clear();
		suite.addInputTest(new InputTest(it.cynotro.mat.asp.testing.parser.ParserUtil.getProgram("p(1..30). a(X) v b(X) :- p(X).")));
		TestSuiteExecutor executor = executor(suite);
		executor.startTestSuiteExecution();
		executor.stopExecution(); // before the solver starts: no run starts
		executor.waitUntilTestExecutionFinishes();
		assertEquals(TestState.READY, executor.getTestCaseExecutors().get(0).getTestCaseState());
		long start = System.currentTimeMillis();
		executor.startTestSuiteExecution();
		// The pause lets the solver start before the stop.
		Thread.sleep(500);
		executor.stopExecution();
		executor.waitUntilTestExecutionFinishes();
		// Stopping must end the run well before a full run could finish.
		assertTrue(System.currentTimeMillis() - start < 20000);
		// A stopped run goes back to READY rather than FAILED.
		assertEquals(TestState.READY, executor.getTestSuiteState());
		// After a reset every test case is READY again, and the failed global asserts are cleared.
		executor.resetTestSuite();
		for (TestCaseExecutor testCase : executor.getTestCaseExecutors())
			assertEquals(TestState.READY, testCase.getTestCaseState());
		assertTrue(executor.getFailedGlobalAsserts().isEmpty());
	}

	@Test
	public void whatCannotRunIsReported() throws Exception {
		TestSuite suite = new TestParser(new FileInputStream(SUITE)).start();
		// The missing input file is added to the suite, so building the executor fails before any
		// run.
		suite.addInputTest(new InputTest("missing.dl"));
		try {
			executor(suite);
			fail();
		} catch (FileNotFoundInTestSuiteException e) {
			assertEquals("Input File 'missing.dl' not found.", e.getMessage());
		}
		// A separate executor with an unknown solver name reaches setInvocation without a
		// program-input step.
		TestSuiteExecutor executor = new TestSuiteExecutor(new TestParser(new FileInputStream(SUITE)).start(), ".");
		executor.setSolverPath("no-solver");
		try {
			executor.setInvocation();
			fail();
		} catch (ExecutableNotFoundInTestSuiteException e) {
			assertEquals("Solver 'no-solver' not found  on the test.", e.getMessage());
		}
		suite = new TestParser(new FileInputStream(SUITE)).start();
		// The unsafe rule a(X) :- not b(X) goes only into test case 1, so only that test case gets
		// a solver error.
		suite.getTestCases().get(1).addInputTest(new InputTest(it.cynotro.mat.asp.testing.parser.ParserUtil.getProgram("a(X) :- not b(X).")));
		executor = executor(suite);
		final List<TestSuiteException> reported = new ArrayList<TestSuiteException>();
		// Solver errors reach subscribed handlers as a list of exceptions, each tied to its test
		// case.
		executor.subscribeDLVExceptionHandler(new DLVExceptionHandler() {
			@Override
			public void handle(List<TestSuiteException> exceptions) {
				reported.addAll(exceptions);
			}
		});
		executor.startTestSuiteExecution();
		executor.waitUntilTestExecutionFinishes();
		assertEquals(1, reported.size());
		assertEquals("aInP1", reported.get(0).getTestCase().getName());
		assertTrue(reported.get(0).getMessage(), reported.get(0).getMessage().contains("unsafe"));
		// The error fails test case 1 and leaves test case 0 passing.
		assertEquals(TestState.FAILED, executor.getTestCaseExecutors().get(1).getTestCaseState());
		assertEquals(TestState.PASSED, executor.getTestCaseExecutors().get(0).getTestCaseState());
	}

	@Test
	public void standAloneExecutionPrintsTheResults() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is captured, because StandAloneExecution prints its results there; the
		// finally block puts it back even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			StandAloneExecution.main(new String[] { "--input", "src/test/resources/testing/extra.dl", "--testFile", SUITE.getPath(),
					"--solver", SOLVER });
		} finally {
			System.setOut(out);
		}
		// employee(d) doubles the models and puts d in a group
		assertTrue(printed.toString(), printed.toString().contains("Test case 'oneGroup': FAILED"));
		assertTrue(printed.toString().contains("Global asserts: FAILED"));
		// The summary counts one passed and two failed test cases.
		assertTrue(printed.toString().contains("Test suite: FAILED (1 passed, 2 failed)"));
	}
}
