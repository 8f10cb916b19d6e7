/*
 * Runs small suites in the test language through TestParser and TestSuiteExecutor, and compares
 * each assert's outcome with an expected letter. run puts an invocation and the program input in
 * front of the test cases. It then configures the executor, starts the run and blocks until it
 * ends. check reads the verdicts test case by test case, in the order they are written.
 */
package it.cynotro.mat.asp.testing;

import static org.junit.Assert.assertEquals;

import it.cynotro.mat.asp.testing.execution.TestCaseExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.asp.testing.parser.TestParser;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;

/**
 * The verdict of each kind of assert, through the solver stand-in: each test case is written with
 * its asserts, and the expected verdicts are given as one letter an assert, P passed, F failed.
 */
public class AssertVerdictTest {

	/** Runs the test cases on the program through the solver stand-in. */
	static TestSuiteExecutor run(String program, String testCases) throws Exception {
		// Every test case follows this header, so all of them share the invocation "v" and the
		// given program.
		TestSuite suite = new TestParser(new ByteArrayInputStream(
				("invocation(\"v\", \"DLV\", \"\"); input(\"" + program + "\");" + testCases).getBytes("UTF-8"))).start();
		TestSuiteExecutor executor = new TestSuiteExecutor(suite, ".");
		executor.setSolverPath(new File(System.getProperty("dlv.path", "stubs/solver/dlv")).getAbsolutePath());
		// The solver path, program input and invocation are set before the run starts. The wait
		// blocks so that the results are complete when check reads them.
		executor.setProgramInput();
		executor.setInvocation();
		executor.startTestSuiteExecution();
		executor.waitUntilTestExecutionFinishes();
		return executor;
	}

	static TestSuiteExecutor check(String program, String testCases, String... verdicts) throws Exception {
		TestSuiteExecutor executor = run(program, testCases);
		// verdicts[i] belongs to the i-th test case. Test cases past the last verdict are not
		// checked.
		for (int i = 0; i < verdicts.length; i++) {
			TestCaseExecutor testCase = executor.getTestCaseExecutors().get(i);
			String actual = "";
			for (Assert assertion : testCase.getTestCase().getAssertList())
				actual += testCase.getFailedAsserts().containsKey(assertion) ? "F" : "P";
			assertEquals(testCase.getFailedMotivation(), verdicts[i], actual);
			// The case is expected to be FAILED exactly when any letter is F.
			assertEquals(verdicts[i].contains("F") ? TestSuiteExecutor.TestState.FAILED : TestSuiteExecutor.TestState.PASSED,
					testCase.getTestCaseState());
		}
		return executor;
	}

	@Test
	public void trueAndFalseInAllOrSomeAnswerSets() throws Exception {
		// The answer sets are {c,a} and {c,b}. assertTrue needs every set, so "a." fails.
		// assertBravelyTrue needs one set, so "a." passes and "d." fails. assertBravelyFalse("a.")
		// passes because {c,b} lacks a.
		check("c. a v b :- c.", "t() { assertTrue(\"c.\"); assertTrue(\"a.\"); assertCautiouslyTrue(\"c.\"); assertFalse(\"d.\");"
				+ " assertFalse(\"a.\"); assertCautiouslyFalse(\"c.\"); assertBravelyTrue(\"a.\"); assertBravelyTrue(\"d.\");"
				+ " assertBravelyFalse(\"a.\"); assertBravelyFalse(\"c.\"); assertTrue(\"c. a.\"); }", "PFPPFFPFPFF");
	}

	@Test
	public void trueAndFalseInANumberOfAnswerSets() throws Exception {
		// "a." holds in exactly one answer set and "c." in both. So assertTrueIn(1) on a passes,
		// assertTrueInAtMost(1) on c fails, and assertFalseInAtMost(0) on a fails.
		check("c. a v b :- c.", "t() { assertTrueIn(1, \"a.\"); assertTrueIn(2, \"a.\"); assertTrueIn(0, \"a.\");"
				+ " assertTrueInAtLeast(2, \"c.\"); assertTrueInAtLeast(2, \"a.\"); assertTrueInAtMost(1, \"a.\");"
				+ " assertTrueInAtMost(1, \"c.\"); assertFalseIn(1, \"b.\"); assertFalseInAtLeast(1, \"a.\");"
				+ " assertFalseInAtMost(0, \"c.\"); assertFalseInAtMost(0, \"a.\"); }", "PFFPFPFPPPF");
	}

	@Test
	public void nonGroundAtomsAndFilters() throws Exception {
		// e(1,1) matches e(X,X), so assertFalse on it fails. pfilter("d") keeps d(2) and -d(1) but
		// drops c(1). nfilter("d") keeps only -d(1), so d(2) fails. filter("d, c") keeps d and c
		// atoms and drops e.
		check("c(1). a(1) v b(1) :- c(1). -d(1). d(2). e(1,1). e(1,2).",
				"t() { assertTrue(\"c(X).\"); assertTrue(\"a(X).\"); assertTrue(\"d(X). -d(Y).\"); assertFalse(\"c(2).\");"
				+ " assertTrue(\"e(X,X).\"); assertFalse(\"e(X,X).\"); assertFalse(\"e(2,X).\"); }"
				+ "p() { pfilter(\"d\"); assertTrue(\"d(2).\"); assertTrue(\"-d(1).\"); assertFalse(\"c(1).\"); }"
				+ "n() { nfilter(\"d\"); assertTrue(\"-d(1).\"); assertTrue(\"d(2).\"); }"
				+ "f() { filter(\"d, c\"); assertTrue(\"-d(1). d(2). c(1).\"); assertFalse(\"e(1,1).\"); }",
				"PFPPPFP", "PFP", "PF", "PP");
	}

	@Test
	public void constraints() throws Exception {
		// The three answer sets each hold one of a, b or d. ":- a(X)." is satisfied in the two
		// sets without a, so the In(2) check passes and the In(1) check fails.
		check("c(1). a(1) v b(1) v d(1) :- c(1).", "t() { assertConstraint(\":- e(X).\"); assertConstraint(\":- a(X).\");"
				+ " assertConstraintIn(2, \":- a(X).\"); assertConstraintIn(1, \":- a(X).\"); assertConstraintInAtLeast(3, \":- d(X).\");"
				+ " assertConstraintInAtMost(1, \":- d(X).\"); assertConstraintInAtMost(2, \":- d(X), not b(X).\");"
				+ " assertConstraint(\":- #count{X: a(X)} > 1.\"); }", "PFPFFFPP");
	}

	@Test
	public void numberOfAnswerSets() throws Exception {
		// The second case adds ":- c(1).", which leaves no answer set. assertTrue("z.") then
		// passes with no set to refute it, while assertBravelyTrue fails.
		check("c(1). a(1) v b(1) v d(1) :- c(1).", "t() { assertNumberModels(3); assertNumberModels(2); assertNumberModels(4);"
				+ " assertNoModels; }"
				+ "none() { input(\":- c(1).\"); assertNoModels; assertNumberModels(0); assertTrue(\"z.\"); assertBravelyTrue(\"c(1).\"); }",
				"PFFF", "PPPF");
	}

	@Test
	public void costOfTheBestModel() throws Exception {
		// b and c are married, so the [1:2] weak constraint is avoided by putting them in
		// different projects. The best model is checked for cost 0 with 2 and cost 1 with 1, while
		// 2 and (1, 3) fail.
		check("employee(a). employee(b). employee(c). know(a,b). married(b,c). member(X,p1) v member(X,p2) :- employee(X)."
				+ " :~ member(X,P), member(Y,P), X != Y, not know(X,Y). [1:1]"
				+ " :~ member(X,P), member(Y,P), X != Y, married(X,Y). [1:2]",
				"t() { assertBestModelCost(1); assertBestModelCost(0); assertBestModelCost(1, 1); assertBestModelCost(0, 2);"
				+ " assertBestModelCost(2); assertBestModelCost(1, 3); }", "PPPPFF");
	}
}
