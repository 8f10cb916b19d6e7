/*
 * Runs each assertion kind of the ASP testing layer end to end against a real solver run. Each
 * test turns small logic programs into Program objects with getProgram and registers them as
 * shared suite input, and some test cases get extra per-case input. It then adds assertions to
 * test cases and to the suite itself and hands the suite to a TestSuiteExecutor. The executor is
 * always driven the same way: both setters, then the start call, then the wait, and only after
 * that are per-case and suite states read. Most tests pair a test case with a global assertion on
 * the bare suite input, then check case states by index and the overall suite state.
 */
package it.cynotro.mat.asp.testing.test;

import static org.junit.Assert.assertTrue;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.exceptions.FileNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor.TestState;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import org.junit.Before;
import org.junit.Test;

public class AssertTestingTest
{
	/**
	 * Rebuilt by initializeTest before every test, so inputs, cases and global assertions added by
	 * one test never carry into the next; each test also builds its own executor around it.
	 */
	TestSuite testSuite;
	/**
	 * JVM working directory, passed to every executor; the relative file path written in
	 * TestGlobalFileInput resolves against this same directory through Java's own path handling.
	 */
	String currentPath;
	@Before
	public void initializeTest() throws FileNotFoundException
	{
		// Every test runs through this one invocation, which holds a fixed absolute path to a
		// solver binary and a null third argument.
		testSuite = new TestSuite(new TestInvocation("invoc",
				 "/Users/user/Programmi/DLV/dlv.i386-apple-darwin.bin",
				 null));
	
		
		currentPath=System.getProperty("user.dir");
	}

	/**
	 * Suite input is c and d(2), and the test case adds d(1). The case assertion asks for d(1) and
	 * d(2), which needs the added fact. The global assertion asks only for d(2), which the suite
	 * input gives on its own. TestGlobalAssertFailed differs only in that the global assertion
	 * also asks for d(1), and there the suite is expected to fail. So the extra per-case input is
	 * not in view when global assertions are checked.
	 */
	@Test
	public void TestGlobalAssertPassed() throws Exception, FileNotFoundInTestSuiteException
	{
		// Built with true and then filled with parsed program content; the same pairing appears
		// wherever a program string is the input.
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c. d(2).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		// Shared input: the base program for every test case and the only program the global
		// assertions see.
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inTutti"); //inTutteLeRisposte
		// Per-case input, added only to this case and merged with the suite input when this case
		// runs.
		testCase1.addInputTest(new InputTest(getProgram("d(1).")));
		
		
		Assert assert2TestCase1 = new Assert("assertTrue");
		
		// Both facts are needed: d(1) comes from the case input just above, d(2) from the suite
		// input.
		assert2TestCase1.getExpectedOutput().setContent(getProgram("d(1). d(2)."));
		
		testCase1.addAssert(assert2TestCase1);
		
		
		Assert assert1TestSuite = new Assert("assertTrue");
		
		assert1TestSuite.getExpectedOutput().setContent(getProgram("d(2)."));
		
		// Global assertion, held by the suite rather than by any test case; d(2) is in the suite
		// input, so it holds without the case input.
		testSuite.addGlobalAssert(assert1TestSuite);
		testSuite.addTestCase(testCase1);
		
		
		
		// Created only after the suite is fully filled. The two setters come before the start
		// call, and every state read comes after the wait.
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		// Every state check in this file follows this call, so no check reads a run that is still
		// under way.
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		
		// Passes only if the case assertion and the global assertion both hold.
		assertTrue(executor.getTestSuiteState()==TestState.PASSED);
		
	}
	
	/**
	 * Same setup as TestGlobalAssertPassed, except the global assertion also expects d(1). d(1)
	 * exists only in the test case's own input, and the suite is expected to fail. That outcome
	 * shows the global check is made against the suite input c, d(2) alone.
	 */
	@Test
	public void TestGlobalAssertFailed() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c. d(2).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inTutti"); //inTutteLeRisposte
		Assert assert1TestCase1 = new Assert("assertTrue");
		testCase1.addInputTest(new InputTest(getProgram("d(1).")));
		assert1TestCase1.getExpectedOutput().setContent(getProgram("d(1). d(2)."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertTrue");
		// d(1) is missing from the suite input, so this global expectation cannot be met there.
		assert1TestCase3.getExpectedOutput().setContent(getProgram("d(1). d(2)."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		// Prints the failure explanation, so the missing d(1) is visible in the output when the
		// suite fails.
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * Suite input comes from a file rather than parsed text. That program has c(1) and a(2), so
	 * b(X) :- a(X), c(X) derives nothing. The test case adds a(1), which together with c(1) yields
	 * b(1), so its assertion on b(1) and a(1) holds. The global assertion on b(1) sees only the
	 * file program, where b(1) is never derived, so the case is expected to pass while the suite
	 * fails.
	 */
	@Test
	public void TestGlobalFileInput() throws Exception
	{
		InputTest inputTest = new InputTest(false);
		
		String programCode = "c(1).b(X) :- a(X), c(X). a(2).";
		
		// Relative path, resolved against the working directory. The files directory must already
		// exist there, or the PrintWriter constructor throws FileNotFoundException and the test
		// aborts before any solver call.
		File file = new File("files/fileA.dl");
		
		
		PrintWriter printWriter = new PrintWriter(file);
		printWriter.println(programCode);
		// Flushed and closed before the executor starts, so the file is complete when the solver
		// reads it.
		printWriter.flush();
		printWriter.close();
		
		// Points at the file by the same relative path, through an inner FileInputId bound to this
		// InputTest. The false flag is used only with this file-based input in this file.
		inputTest.getInputContent().setContent(inputTest.new FileInputId("files/fileA.dl"));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inTutti"); //inTutteLeRisposte
		
		// a(1) joins c(1) to fire the b rule for X = 1; with the file's a(2), c(2) is absent, so
		// b(2) never appears.
		testCase1.addInputTest(new InputTest(getProgram("a(1).")));
		Assert assert1TestCase1 = new Assert("assertTrue");
		assert1TestCase1.getExpectedOutput().setContent(getProgram("b(1). a(1)."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assertGlobal = new Assert("assertTrue");
		assertGlobal.getExpectedOutput().setContent(getProgram("b(1)."));
		
		

		testSuite.addTestCase(testCase1);
		testSuite.addGlobalAssert(assertGlobal);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		
		// Case state is read by index 0, which matches the order in which cases were added to the
		// suite.
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	
	/**
	 * The program c. a v b :- c. has two answer sets, {c, a} and {c, b}. c is in both, so the case
	 * assertion on c is expected to pass. a is in only one, so the global assertion on a is
	 * expected to fail, and the suite with it.
	 */
	@Test
	public void TestAssertCautiouslyTrue() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c. a v b :- c.";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inTutti"); //inTutteLeRisposte
		
		Assert assert1TestCase1 = new Assert("assertCautiouslyTrue");
		assert1TestCase1.getExpectedOutput().setContent(getProgram("c."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertCautiouslyTrue");
		// a holds in one of the two answer sets only, which is the split that makes this global
		// check fail.
		assert1TestCase3.getExpectedOutput().setContent(getProgram("a."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		// The case passed, so this FAILED state comes only from the global assertion.
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * Same two answer sets, {c, a} and {c, b}, with a bound of 1 on both assertions. a is true in
	 * exactly one answer set, within the bound, so the case is expected to pass. c is true in
	 * both, 2 > 1, so the global assertion and the suite are expected to fail.
	 */
	@Test
	public void TestAssertTrueInAtMost() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c. a v b :- c.";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inAlPi\u00ef\u00bf\u00bd");
		
		// The second constructor argument is the count bound used by counting assertion kinds;
		// here 1.
		Assert assert1TestCase1 = new Assert("assertTrueInAtMost",1);
		assert1TestCase1.getExpectedOutput().setContent(getProgram("a."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertTrueInAtMost",1);
		// c is in both answer sets, so its count is 2, one over this bound.
		assert1TestCase3.getExpectedOutput().setContent(getProgram("c."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * Over the answer sets {c, a} and {c, b}: c holds in 2, which meets at least 1. b holds in 1,
	 * which misses at least 2, so the case is expected to fail. The global a also holds in only 1
	 * of the required 2. Case and suite are both expected to fail.
	 */
	@Test
	public void TestAssertTrueInAtLeast() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c. a v b :- c.";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inAlmeno");
		
		Assert assert1TestCase1 = new Assert("assertTrueInAtLeast",1);
		assert1TestCase1.getExpectedOutput().setContent(getProgram("c."));
		testCase1.addAssert(assert1TestCase1);
		
		// One failing assertion is enough to mark the whole test case failed, even though the
		// assertion above holds.
		Assert assert2TestCase1 = new Assert("assertTrueInAtLeast",2);
		assert2TestCase1.getExpectedOutput().setContent(getProgram("b."));
		testCase1.addAssert(assert2TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertTrueInAtLeast",2);
		assert1TestCase3.getExpectedOutput().setContent(getProgram("a."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		// FAILED here is caused by the b assertion, not the c one, which holds in both answer
		// sets.
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.FAILED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * Over {c, a} and {c, b}: c appears in at least one answer set, so the case is expected to
	 * pass. d appears in none, since no rule derives it, so the global assertion is expected to
	 * fail.
	 */
	@Test
	public void TestAssertBravelyTrue() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c. a v b :- c.";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inAlmenoUno");
		
		Assert assert1TestCase1 = new Assert("assertBravelyTrue");
		assert1TestCase1.getExpectedOutput().setContent(getProgram("c."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertBravelyTrue");
		// Nothing in the program derives d, so it is absent from every answer set.
		assert1TestCase3.getExpectedOutput().setContent(getProgram("d."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * Over the two answer sets: a is true in exactly 1, so the bound-1 case assertion holds and
	 * the bound-2 one on the same atom fails, and the case fails. Globally, c is true in 2, not 1,
	 * so the first global fails, while a is true in 1, not 2, so the second fails as well.
	 */
	@Test
	public void TestAssertTrueIn() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c. a v b :- c.";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inEsattamente");
		
		Assert assert1TestCase1 = new Assert("assertTrueIn",1);
		assert1TestCase1.getExpectedOutput().setContent(getProgram("a."));
		testCase1.addAssert(assert1TestCase1);
		
		// Same atom as the assertion above with a different exact count; at most one of the two
		// can hold, so this case cannot pass.
		Assert assert2TestCase1 = new Assert("assertTrueIn",2);
		assert2TestCase1.getExpectedOutput().setContent(getProgram("a."));
		testCase1.addAssert(assert2TestCase1);
		
		
		Assert assert1Global = new Assert("assertTrueIn",1);
		assert1Global.getExpectedOutput().setContent(getProgram("c."));
		
		// Global assertions accumulate, and the suite below is checked against both.
		testSuite.addGlobalAssert(assert1Global);
		
		Assert assert2Global = new Assert("assertTrueIn",2);
		assert2Global.getExpectedOutput().setContent(getProgram("a."));	
		
		testSuite.addGlobalAssert(assert2Global);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.FAILED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * The case uses plain assertFalse on d, which no rule derives, so d is false in both answer
	 * sets and the case is expected to pass. The global assertion on a fails because a is true in
	 * {c, a}, so a is not false in every answer set.
	 */
	@Test
	public void TestAssertCautiouslyFalse() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c. a v b :- c.";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inTuttiFalse");
		
		// Only the case uses the plain false kind; the cautious kind is tested by the global
		// assertion below.
		Assert assert1TestCase1 = new Assert("assertFalse");
		assert1TestCase1.getExpectedOutput().setContent(getProgram("d."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertCautiouslyFalse");
		assert1TestCase3.getExpectedOutput().setContent(getProgram("a."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * a is false in one of the two answer sets, {c, b}, which stays within the bound of 1, so the
	 * case is expected to pass. d is false in both answer sets, count 2, which exceeds 1, so the
	 * global assertion and the suite are expected to fail.
	 */
	@Test
	public void TestAssertFalseInAtMost() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c. a v b :- c.";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inAlPi\u00ef\u00bf\u00bd");
		
		Assert assert1TestCase1 = new Assert("assertFalseInAtMost",1);
		assert1TestCase1.getExpectedOutput().setContent(getProgram("a."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertFalseInAtMost",1);
		// d is never derived, so it is false in both answer sets and the count here is 2.
		assert1TestCase3.getExpectedOutput().setContent(getProgram("d."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * a is false in 1 answer set, which meets at least 1. c is a fact, so it is false in none,
	 * short of 2, and the case is expected to fail. d is false in both answer sets, which meets
	 * the global at least 2. The suite's expected FAILED therefore goes with the failed case
	 * rather than with this global assertion.
	 */
	@Test
	public void TestAssertFalseInAtLeast() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c. a v b :- c.";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inAlmeno");
		
		Assert assert1TestCase1 = new Assert("assertFalseInAtLeast",1);
		assert1TestCase1.getExpectedOutput().setContent(getProgram("a."));
		testCase1.addAssert(assert1TestCase1);
		
		Assert assert2TestCase1 = new Assert("assertFalseInAtLeast",2);
		// c is a fact and holds in every answer set, so its false count is 0.
		assert2TestCase1.getExpectedOutput().setContent(getProgram("c."));
		testCase1.addAssert(assert2TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertFalseInAtLeast",2);
		// Count is 2 here, matching the bound, so this global assertion is not what fails the
		// suite.
		assert1TestCase3.getExpectedOutput().setContent(getProgram("d."));
		testSuite.addGlobalAssert(assert1TestCase3);
		testSuite.addTestCase(testCase1);
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		executor.setProgramInput();
		executor.setInvocation();
		executor.startTestSuiteExecution();
		executor.waitUntilTestExecutionFinishes();
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.FAILED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
	}
	
	/**
	 * d is false in both answer sets, so it is false in at least one and the case is expected to
	 * pass. c is a fact and false in none, so the global assertion on c is expected to fail.
	 */
	@Test
	public void TestAssertBravelyFalse() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c. a v b :- c.";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inAlmenoUno");
		
		Assert assert1TestCase1 = new Assert("assertBravelyFalse");
		assert1TestCase1.getExpectedOutput().setContent(getProgram("d."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertBravelyFalse");
		assert1TestCase3.getExpectedOutput().setContent(getProgram("c."));
		testSuite.addGlobalAssert(assert1TestCase3);
		testSuite.addTestCase(testCase1);
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		executor.setProgramInput();
		executor.setInvocation();
		executor.startTestSuiteExecution();
		executor.waitUntilTestExecutionFinishes();
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
	}
	
	/**
	 * a is false in exactly 1 answer set and d in exactly 2, so both case assertions hold and the
	 * case is expected to pass. Globally, c is false in 0, not 3, and d is false in 2, not 1, so
	 * both fail and the suite fails.
	 */
	@Test
	public void TestAssertFalseIn() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c. a v b :- c.";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inEsattamenteNon");
		
		Assert assert1TestCase1 = new Assert("assertFalseIn",1);
		assert1TestCase1.getExpectedOutput().setContent(getProgram("a."));
		testCase1.addAssert(assert1TestCase1);
		
		Assert assert2TestCase1 = new Assert("assertFalseIn",2);
		assert2TestCase1.getExpectedOutput().setContent(getProgram("d."));
		testCase1.addAssert(assert2TestCase1);
		
		
		// A count of 3 is more than the two answer sets the program has, so this cannot hold for
		// any atom.
		Assert assert1Global = new Assert("assertFalseIn",3);
		assert1Global.getExpectedOutput().setContent(getProgram("c."));
		
		testSuite.addGlobalAssert(assert1Global);
		Assert assert2Global = new Assert("assertFalseIn",1);
		assert2Global.getExpectedOutput().setContent(getProgram("d."));	
		testSuite.addGlobalAssert(assert2Global);
		testSuite.addTestCase(testCase1);
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		executor.setProgramInput();
		executor.setInvocation();
		executor.startTestSuiteExecution();
		executor.waitUntilTestExecutionFinishes();
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
	}
	
	
	
	
	
	
	/**
	 * Same shape as TestAssertCautiouslyTrue, with the atoms given the argument 1, so the answer
	 * sets are {c(1), a(1)} and {c(1), b(1)}. The assertions use the variable X. c(X) matches c(1)
	 * in both answer sets, so the case is expected to pass. a(X) matches in only one, so the
	 * global assertion is expected to fail.
	 */
	@Test
	public void TestAssertCautiouslyTrueNonGround() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). a(1) v b(1) :- c(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inTutti"); //inTutteLeRisposte
		
		Assert assert1TestCase1 = new Assert("assertCautiouslyTrue");
		// Non-ground expected output, parsed like any rule body text; X is left for the assertion
		// to match against the answer sets' atoms.
		assert1TestCase1.getExpectedOutput().setContent(getProgram("c(X)."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertCautiouslyTrue");
		assert1TestCase3.getExpectedOutput().setContent(getProgram("a(X)."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}



	
	/**
	 * Over {c(1), a(1)} and {c(1), b(1)}: a(X) matches in 1 answer set, within the bound of 1, so
	 * the case is expected to pass. c(X) matches in 2, over the bound, so the suite is expected to
	 * fail.
	 */
	@Test
	public void TestAssertTrueInAtMostNonGround() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). a(1) v b(1) :- c(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inAlPiu");
		
		Assert assert1TestCase1 = new Assert("assertTrueInAtMost",1);
		assert1TestCase1.getExpectedOutput().setContent(getProgram("a(X)."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertTrueInAtMost",1);
		assert1TestCase3.getExpectedOutput().setContent(getProgram("c(X)."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * c(X) matches in 2 answer sets, which meets at least 1. b(X) matches in only 1, short of 2,
	 * so the case is expected to fail. a(X) also matches in only 1 against the global at least 2.
	 */
	@Test
	public void TestAssertTrueInAtLeastNonGround() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). a(1) v b(1) :- c(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inAlmeno");
		
		Assert assert1TestCase1 = new Assert("assertTrueInAtLeast",1);
		assert1TestCase1.getExpectedOutput().setContent(getProgram("c(X)."));
		testCase1.addAssert(assert1TestCase1);
		
		Assert assert2TestCase1 = new Assert("assertTrueInAtLeast",2);
		assert2TestCase1.getExpectedOutput().setContent(getProgram("b(X)."));
		testCase1.addAssert(assert2TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertTrueInAtLeast",2);
		assert1TestCase3.getExpectedOutput().setContent(getProgram("a(X)."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.FAILED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * c(X) matches in at least one answer set, so the case is expected to pass. No rule derives
	 * any d atom, so d(X) matches nothing and the global assertion is expected to fail.
	 */
	@Test
	public void TestAssertBravelyTrueNonGround() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). a(1) v b(1) :- c(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inAlmenoUno");
		
		Assert assert1TestCase1 = new Assert("assertBravelyTrue");
		assert1TestCase1.getExpectedOutput().setContent(getProgram("c(X)."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertBravelyTrue");
		assert1TestCase3.getExpectedOutput().setContent(getProgram("d(X)."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * a(X) matches in exactly 1 answer set, so the bound-1 case assertion holds and the bound-2
	 * one fails, and the case fails. Globally, c(X) matches in 2, not 1, and a(X) in 1, not 2.
	 */
	@Test
	public void TestAssertTrueInNonGround() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). a(1) v b(1) :- c(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inEsattamente");
		
		Assert assert1TestCase1 = new Assert("assertTrueIn",1);
		assert1TestCase1.getExpectedOutput().setContent(getProgram("a(X)."));
		testCase1.addAssert(assert1TestCase1);
		
		Assert assert2TestCase1 = new Assert("assertTrueIn",2);
		assert2TestCase1.getExpectedOutput().setContent(getProgram("a(X)."));
		testCase1.addAssert(assert2TestCase1);
		
		
		Assert assert1Global = new Assert("assertTrueIn",1);
		assert1Global.getExpectedOutput().setContent(getProgram("c(X)."));
		
		testSuite.addGlobalAssert(assert1Global);
		
		Assert assert2Global = new Assert("assertTrueIn",2);
		assert2Global.getExpectedOutput().setContent(getProgram("a(X)."));	
		
		testSuite.addGlobalAssert(assert2Global);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.FAILED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}

	
	
	
	/**
	 * The case assertion mixes the non-ground d(X) with the ground e(1); neither predicate is
	 * derived, so both are false everywhere and the case is expected to pass. a(X) is true in
	 * {c(1), a(1)}, so the global assertion is expected to fail.
	 */
	@Test
	public void TestAssertCautiouslyFalseNonGround() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). a(1) v b(1) :- c(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inTuttiFalse");
		
		Assert assert1TestCase1 = new Assert("assertFalse");
		// Two atoms in one expected output, with no space between them; the parser accepts them as
		// consecutive facts.
		assert1TestCase1.getExpectedOutput().setContent(getProgram("d(X).e(1)."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertCautiouslyFalse");
		assert1TestCase3.getExpectedOutput().setContent(getProgram("a(X)."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * a(X) is false only in {c(1), b(1)}, count 1, within the bound, so the case is expected to
	 * pass. d(X) is false in both answer sets, count 2 > 1, so the global assertion is expected to
	 * fail.
	 */
	@Test
	public void TestAssertFalseInAtMostNonGround() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). a(1) v b(1) :- c(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inAlPi\u00ef\u00bf\u00bd");
		
		Assert assert1TestCase1 = new Assert("assertFalseInAtMost",1);
		assert1TestCase1.getExpectedOutput().setContent(getProgram("a(X)."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertFalseInAtMost",1);
		assert1TestCase3.getExpectedOutput().setContent(getProgram("d(X)."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * a(X) is false in 1 answer set, which meets at least 1. c(X) is false in none, short of 2, so
	 * the case is expected to fail. d(X) is false in both answer sets, which meets the global
	 * bound, so the suite's expected FAILED goes with the failed case.
	 */
	@Test
	public void TestAssertFalseInAtLeastNonGround() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). a(1) v b(1) :- c(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inAlmeno");
		
		Assert assert1TestCase1 = new Assert("assertFalseInAtLeast",1);
		assert1TestCase1.getExpectedOutput().setContent(getProgram("a(X)."));
		testCase1.addAssert(assert1TestCase1);
		
		Assert assert2TestCase1 = new Assert("assertFalseInAtLeast",2);
		assert2TestCase1.getExpectedOutput().setContent(getProgram("c(X)."));
		testCase1.addAssert(assert2TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertFalseInAtLeast",2);
		assert1TestCase3.getExpectedOutput().setContent(getProgram("d(X)."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.FAILED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * d(X) is false in every answer set, so the case is expected to pass. c(1) is a fact, so c(X)
	 * is false in none and the global assertion is expected to fail.
	 */
	@Test
	public void TestAssertBravelyFalseNonGround() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). a(1) v b(1) :- c(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inAlmenoUno");
		
		Assert assert1TestCase1 = new Assert("assertBravelyFalse");
		assert1TestCase1.getExpectedOutput().setContent(getProgram("d(X)."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assert1TestCase3 = new Assert("assertBravelyFalse");
		assert1TestCase3.getExpectedOutput().setContent(getProgram("c(X)."));
		
		testSuite.addGlobalAssert(assert1TestCase3);
		
		testSuite.addTestCase(testCase1);
		
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		executor.setProgramInput();
		executor.setInvocation();
		
		
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * a(X) is false in exactly 1 answer set and d(X) in exactly 2, so the case is expected to
	 * pass. Globally, c(X) is false in 0, not 3, and d(X) in 2, not 1, so the suite is expected to
	 * fail.
	 */
	@Test
	public void TestAssertFalseInNonGround() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). a(1) v b(1) :- c(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("inEsattamenteNon");
		
		Assert assert1TestCase1 = new Assert("assertFalseIn",1);
		assert1TestCase1.getExpectedOutput().setContent(getProgram("a(X)."));
		testCase1.addAssert(assert1TestCase1);
		
		Assert assert2TestCase1 = new Assert("assertFalseIn",2);
		assert2TestCase1.getExpectedOutput().setContent(getProgram("d(X)."));
		testCase1.addAssert(assert2TestCase1);
		
		
		Assert assert1Global = new Assert("assertFalseIn",3);
		assert1Global.getExpectedOutput().setContent(getProgram("c(X)."));
		
		testSuite.addGlobalAssert(assert1Global);
		Assert assert2Global = new Assert("assertFalseIn",1);
		assert2Global.getExpectedOutput().setContent(getProgram("d(X)."));	
		testSuite.addGlobalAssert(assert2Global);
		testSuite.addTestCase(testCase1);
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		executor.setProgramInput();
		executor.setInvocation();
		executor.startTestSuiteExecution();
		executor.waitUntilTestExecutionFinishes();
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
	}

	
	
	/**
	 * Constraint assertions use a rule with an empty head. It is satisfied in an answer set where
	 * its body is false. Over {c(1), a(1)} and {c(1), b(1)}, the first case's bodies d(X) and c(2)
	 * never hold, so it is expected to pass. The second case's body c(X), a(X), not b(X) is true
	 * in {c(1), a(1)}, so it is expected to fail. The global constraint on a(X) is violated in
	 * that same answer set.
	 */
	@Test
	public void TestAssertConstraint() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). a(1) v b(1) :- c(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("soddisfattiInTuttiOk");
		
		Assert assert1TestCase1 = new Assert("assertConstraint");
		assert1TestCase1.getExpectedOutput().setContent(getProgram(":- d(X)."));
		testCase1.addAssert(assert1TestCase1);
		
		
		Assert assert2TestCase1 = new Assert("assertConstraint");
		// c(2) is never derived because only c(1) is a fact, so this body is false in both answer
		// sets.
		assert2TestCase1.getExpectedOutput().setContent(getProgram(":- c(2)."));
		testCase1.addAssert(assert2TestCase1);
		
		
		
		// A second test case in the same suite; its state is read by index 1 below.
		TestCase testCase2 = new TestCase("soddisfattiInTuttiFallito");
		
		Assert assert1TestCase2 = new Assert("assertConstraint");
		// In {c(1), a(1)} this body holds, since b(1) is absent, so the constraint is violated
		// there.
		assert1TestCase2.getExpectedOutput().setContent(getProgram(":- c(X), a(X), not b(X)."));
		testCase2.addAssert(assert1TestCase2);
		
		
		Assert assert1Global = new Assert("assertConstraint");
		assert1Global.getExpectedOutput().setContent(getProgram(":-a(X)."));
		testSuite.addGlobalAssert(assert1Global);
		
		testSuite.addTestCase(testCase1);
		testSuite.addTestCase(testCase2);
		
	
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		
		// Invocation is set before program input here, the reverse of the other tests; both orders
		// appear in this file with the results they expect.
		executor.setInvocation();
		executor.setProgramInput();
		
			
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		
		
		
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
			
		assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState()==TestState.FAILED);

		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * The three-way disjunction gives three answer sets: {c(1), a(1)}, {c(1), b(1)} and {c(1),
	 * d(1)}. The constraint on a(X) is satisfied in the two without a(1), which meets at least 2.
	 * The constraint on d(X) is also satisfied in only 2, short of 3, so the second case fails.
	 * The global constraint on a(X) holds in 2, at least 1, so the suite's FAILED goes with the
	 * second case.
	 */
	@Test
	public void TestAssertConstraintInAtLeast() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). a(1) v b(1) v d(1) :- c(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("soddisfattiInAlmeno2");
		
		Assert assert1TestCase1 = new Assert("assertConstraintInAtLeast",2);
		assert1TestCase1.getExpectedOutput().setContent(getProgram(":- a(X)."));
		testCase1.addAssert(assert1TestCase1);
	
		
		
		
		TestCase testCase2 = new TestCase("soddisfattiInAlmeno3");
		
		Assert assert1TestCase2 = new Assert("assertConstraintInAtLeast",3);
		// d(1) is in one of the three answer sets, leaving 2 where this constraint is satisfied.
		assert1TestCase2.getExpectedOutput().setContent(getProgram(":- d(X)."));
		testCase2.addAssert(assert1TestCase2);
		
		
		Assert assert1Global = new Assert("assertConstraintInAtLeast",1);
		assert1Global.getExpectedOutput().setContent(getProgram(":-a(X)."));
		testSuite.addGlobalAssert(assert1Global);
			
		testSuite.addTestCase(testCase1);
		testSuite.addTestCase(testCase2);
		
	
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		
		executor.setProgramInput();
		executor.setInvocation();
		
			
			
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		
		
		
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
			
		assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState()==TestState.FAILED);

		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * Over the same three answer sets, the constraint on a(X) is satisfied in 2, which stays
	 * within at most 2, so the first case passes. The constraint on d(X) is satisfied in 2, over
	 * the bound of 1, so the second case fails. The global constraint on a(X) is also satisfied in
	 * 2 against a bound of 1 and fails.
	 */
	@Test
	public void TestAssertConstraintInAtMost() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). a(1) v b(1) v d(1) :- c(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("soddisfattiInAlPiu2");
		
		Assert assert1TestCase1 = new Assert("assertConstraintInAtMost",2);
		assert1TestCase1.getExpectedOutput().setContent(getProgram(":- a(X)."));
		testCase1.addAssert(assert1TestCase1);
	
		
		
		
		TestCase testCase2 = new TestCase("soddisfattiInAlPiu1");
		
		Assert assert1TestCase2 = new Assert("assertConstraintInAtMost",1);
		assert1TestCase2.getExpectedOutput().setContent(getProgram(":- d(X)."));
		testCase2.addAssert(assert1TestCase2);
		
		
		Assert assert1Global = new Assert("assertConstraintInAtMost",1);
		assert1Global.getExpectedOutput().setContent(getProgram(":-a(X)."));
		testSuite.addGlobalAssert(assert1Global);
			
		testSuite.addTestCase(testCase1);
		testSuite.addTestCase(testCase2);
		
	
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		
		executor.setProgramInput();
		executor.setInvocation();
		
			
			
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		
		
		
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
			
		assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState()==TestState.FAILED);

		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * The constraint on a(X) is satisfied in exactly 2 of the three answer sets. Only the case
	 * asking for exactly 2 is expected to pass; the cases asking for 1 and 3 both fail. No global
	 * assertion is added, so the suite state follows the cases alone.
	 */
	@Test
	public void TestAssertConstraintIn() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). a(1) v b(1) v d(1) :- c(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("soddisfattiIn2");
		
		Assert assert1TestCase1 = new Assert("assertConstraintIn",2);
		assert1TestCase1.getExpectedOutput().setContent(getProgram(":- a(X)."));
		testCase1.addAssert(assert1TestCase1);
	
		
		TestCase testCase2 = new TestCase("soddisfattiIn1");
		
		Assert assert1TestCase2 = new Assert("assertConstraintIn",1);
		assert1TestCase2.getExpectedOutput().setContent(getProgram(":- a(X)."));
		testCase2.addAssert(assert1TestCase2);
		
		TestCase testCase3 = new TestCase("soddisfattiIn3");
		
		Assert assert1TestCase3 = new Assert("assertConstraintIn",3);
		assert1TestCase3.getExpectedOutput().setContent(getProgram(":- a(X)."));
		testCase3.addAssert(assert1TestCase3);
		
		
		
		testSuite.addTestCase(testCase1);
		testSuite.addTestCase(testCase2);
		// Cases are added in order 2, 1, 3, and the index checks below follow that order, not the
		// counts.
		testSuite.addTestCase(testCase3);
		
	
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		
		executor.setProgramInput();
		executor.setInvocation();
		
			
			
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		
		
		
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
			
		assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState()==TestState.FAILED);
	

		assertTrue(executor.getTestCaseExecutors().get(2).getTestCaseState()==TestState.FAILED);


		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * c(1), c(2) and a(X) v b(X) :- c(X) give four answer sets, with 0, 1, 1 and 2 a atoms. The =0
	 * body is true only where the count is 0, so the constraint is satisfied in 3 sets, at least
	 * 1. The >0 body is false only at count 0, 1 set, exactly 1. The <2 body is false only at
	 * count 2, 1 set, at most 1. A count of 2 is the maximum, so the >2 constraint never fires.
	 * Every assertion holds and the suite is expected to pass.
	 */
	@Test
	public void TestAssertConstraintAggregates() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "c(1). c(2). a(X) v b(X) :- c(X).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("soddisfatti");
		
		Assert assert1TestCase1 = new Assert("assertConstraintInAtLeast",1);
		// Aggregate #count{X: a(X)} counts the distinct X with a(X) in an answer set; here it
		// ranges from 0 to 2.
		assert1TestCase1.getExpectedOutput().setContent(getProgram(":- #count{X: a(X)} = 0."));
		testCase1.addAssert(assert1TestCase1);
	
		
		Assert assert1TestCase2 = new Assert("assertConstraintIn",1);
		assert1TestCase2.getExpectedOutput().setContent(getProgram(":- #count{X: a(X)} > 0."));
		testCase1.addAssert(assert1TestCase2);
	
		
		Assert assert1TestCase3 = new Assert("assertConstraintInAtMost",1);
		assert1TestCase3.getExpectedOutput().setContent(getProgram(":- #count{X: a(X)} < 2."));
		testCase1.addAssert(assert1TestCase3);
	
		
		
		Assert assert1TestCase4 = new Assert("assertConstraint");
		assert1TestCase4.getExpectedOutput().setContent(getProgram(":- #count{X: a(X)} > 2."));
		testCase1.addAssert(assert1TestCase4);
	
		
			
		// Only test case, with no global assertion, so the suite state rests on this case alone.
		testSuite.addTestCase(testCase1);
		
	
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		
		executor.setProgramInput();
		executor.setInvocation();
		
			
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		
		
		
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
			
		assertTrue(executor.getTestSuiteState()==TestState.PASSED);
		
	}
	
	/**
	 * Five employees split into two groups by the disjunction. The weak constraints cost 1 each at
	 * level 2 for married or same_skill pairs grouped together, and 1 each at level 1 for each
	 * ordered pair in a group that is not in know. The best split keeps a and b apart and c and d
	 * apart. For example, {a, d, e} and {b, c} give 6 + 2 = 8 ordered pairs, less the known d to e
	 * and b to c, for a cost of 6 at level 1 and 0 at level 2.
	 */
	@Test
	public void TestAssertBestModelCost() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		// Weak constraint annotations use weight:level, so [1:1] is weight 1 at level 1 and [1:2]
		// is weight 1 at level 2.
		String programCode = "employee(a). employee(b). employee(c). employee(d). employee(e)." +
				"know(a,b). know(b,c). know(c,d). know(d,e)." +
		"same_skill(a,b)." +
		"married(c,d)." +
		"member(X,p1) v member(X,p2) :- employee(X)." +
		":~ member(X,P), member(Y,P), X != Y, not know(X,Y). [1:1]" +
		":~ member(X,P), member(Y,P), X != Y, married(X,Y). [1:2]" +
		":~ member(X,P), member(Y,P), X != Y, same_skill(X,Y). [1:2]";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("cost");
		
		// Cost-only constructor without a kind string; both single-number assertions in this case
		// are expected to hold, matching the 6 and 0 figures of the best model.
		Assert assert1TestCase1 = new Assert(6);
		testCase1.addAssert(assert1TestCase1);
	
		
		Assert assert2TestCase1 = new Assert(0);
		testCase1.addAssert(assert2TestCase1);
		
		
		
		TestCase testCase2 = new TestCase("costLevel");
		
		// The second argument is a level: 6 at level 1 and 0 at level 2, as traced in the comment
		// above the test.
		Assert assert1TestCase2 = new Assert(6,1);
		testCase2.addAssert(assert1TestCase2);
	
		
		Assert assert2TestCase2 = new Assert(0,2);
		testCase2.addAssert(assert2TestCase2);
		
		
		
		
		
		
		TestCase testCase3 = new TestCase("costFailed");
		
		// 7 matches neither figure of the best model, so this case is expected to fail.
		Assert assert1TestCase3 = new Assert(7);
		testCase3.addAssert(assert1TestCase3);
	
		
		
	
		
		TestCase testCase4 = new TestCase("costLevelFailed");
		
		// The weak constraints use only levels 1 and 2, so nothing can cost 6 at level 3.
		Assert assert1TestCase4 = new Assert(6,3);
		testCase4.addAssert(assert1TestCase4);
	
		
		
	
		testSuite.addTestCase(testCase1);
		testSuite.addTestCase(testCase2);
		testSuite.addTestCase(testCase3);
		testSuite.addTestCase(testCase4);
	
	
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		
		
		executor.setProgramInput();
		executor.setInvocation();
		
			
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		
		
		
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
			
		assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState()==TestState.PASSED);

		assertTrue(executor.getTestCaseExecutors().get(2).getTestCaseState()==TestState.FAILED);

		assertTrue(executor.getTestCaseExecutors().get(3).getTestCaseState()==TestState.FAILED);
		
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	/**
	 * The base program is stratified and gives one answer set {a, b, c, d}. Adding e v f :- d
	 * splits it into two, with e or with f. Adding :- a, b leaves none, because both are facts.
	 * Cases expecting these counts pass, and the mismatches fail: 1 against the split program, 2
	 * against the base, no models against the base. The global expects 2 on the base alone, which
	 * has one, so the suite fails.
	 */
	@Test
	public void TestAssertNumberModels() throws Exception
	{
		InputTest inputTest = new InputTest(true);
		
		String programCode = "a. b. c. d :- c.";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		// Test case1
		TestCase testCase1 = new TestCase("OneModelOk");
		
		Assert assert1TestCase1 = new Assert("assertNumberModels",1);
		testCase1.addAssert(assert1TestCase1);
		
		
		TestCase testCase2 = new TestCase("TwoModelsOk");
		
		// Since d always holds, this disjunctive rule forces a choice between e and f and yields
		// exactly two answer sets.
		Assert assert1TestCase2 = new Assert("assertNumberModels",2);
		InputTest inputTest2 = new InputTest(true);
		programCode = "e v f :- d.";
		inputTest2.getInputContent().setContent(getProgram(programCode));
		testCase2.addInputTest(inputTest2);
	
		testCase2.addAssert(assert1TestCase2);
	
		
		
		TestCase testCase3 = new TestCase("OneModelFail");
		
		Assert assert1TestCase3 = new Assert("assertNumberModels",1);
		InputTest inputTest3 = new InputTest(true);
		programCode = "e v f :- d.";
		inputTest3.getInputContent().setContent(getProgram(programCode));
		// Same added rule as the second case, so this program also has two answer sets against an
		// expected 1.
		testCase3.addInputTest(inputTest3);
		testCase3.addAssert(assert1TestCase3);
	
		
		
	
		
		TestCase testCase4 = new TestCase("TwoModelsFail");
		
		Assert assert1TestCase4 = new Assert("assertNumberModels",2);
		testCase4.addAssert(assert1TestCase4);
	
		
		
	
		TestCase testCase5 = new TestCase("NoModelsOk");
		
		// Kind with no expected output and no count; only the model count of the combined program
		// matters here.
		Assert assert1TestCase5 = new Assert("assertNoModels");
		InputTest inputTest5 = new InputTest(true);
		programCode = ":- a, b.";
		// Both a and b are facts, so this constraint rules out the only candidate and no answer
		// set remains.
		inputTest5.getInputContent().setContent(getProgram(programCode));
		testCase5.addInputTest(inputTest5);
	
		testCase5.addAssert(assert1TestCase5);
	
	
		
		TestCase testCase6 = new TestCase("NoModelsFail");
		
		Assert assert1TestCase6 = new Assert("assertNoModels");
		testCase6.addAssert(assert1TestCase6);
	
		
	
		testSuite.addTestCase(testCase1);
		testSuite.addTestCase(testCase2);
		testSuite.addTestCase(testCase3);
		testSuite.addTestCase(testCase4);
		testSuite.addTestCase(testCase5);
		testSuite.addTestCase(testCase6);
		
		
		// Added after the cases. It is checked against the suite input alone, which has a single
		// answer set.
		Assert assert1Global = new Assert("assertNumberModels",2);
		
		testSuite.addGlobalAssert(assert1Global);
	
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		
		
		executor.setProgramInput();
		executor.setInvocation();
		
			
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		
		
		
		
		assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState()==TestState.PASSED);
			
		assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState()==TestState.PASSED);

		assertTrue(executor.getTestCaseExecutors().get(2).getTestCaseState()==TestState.FAILED);

		assertTrue(executor.getTestCaseExecutors().get(3).getTestCaseState()==TestState.FAILED);
		
		assertTrue(executor.getTestCaseExecutors().get(4).getTestCaseState()==TestState.PASSED);

		assertTrue(executor.getTestCaseExecutors().get(5).getTestCaseState()==TestState.FAILED);
		
		assertTrue(executor.getTestSuiteState()==TestState.FAILED);
		
	}
	
	
	

	/**
	 * The constraint :- a, b sits in the suite input itself, and a and b are facts, so the program
	 * has no answer set. The only assertion is the global no-models check, which holds. No test
	 * case is added, so this expects a suite with only global assertions to report PASSED.
	 */
	@Test
	public void TestAssertNumberModelsGlobal() throws Exception
	{
		// Solo globali, passed
		
		
		InputTest inputTest = new InputTest(true);
		
		String programCode = "a. b. c. d :- c. :- a, b.";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		
		testSuite.addInputTest(inputTest);
		
		
		Assert assert1Global = new Assert("assertNoModels");
		
		testSuite.addGlobalAssert(assert1Global);
	
		
		
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		
		
		executor.setProgramInput();
		executor.setInvocation();
		
			
		executor.startTestSuiteExecution();
		
		executor.waitUntilTestExecutionFinishes();
		
		
	
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		System.out.println(executor.getFailedMotivation(false));
		
		
		
		
		
	
		// With no test cases the suite state comes from the single global assertion.
		assertTrue(executor.getTestSuiteState()==TestState.PASSED);
		
	}
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Parses ASP source text into a Program. The text is streamed as bytes into a Director, which
	 * drives a SimpleProgramBuilder. configureBuilder comes before start so the parse goes into
	 * this builder, and the product is then read back and cast to Program. Malformed text surfaces
	 * as ParseException and aborts the calling test before any executor is built.
	 */
	private Program getProgram(String code) throws UnsupportedEncodingException, ParseException {
		// UTF-8 is a charset every Java platform must support, so the encoding exception in the
		// signature is not expected here in practice.
		Director director = new Director(new ByteArrayInputStream(code
				.getBytes("UTF-8")));
		Builder builder = new SimpleProgramBuilder();
		director.configureBuilder(builder);
		director.start();
		// The cast assumes SimpleProgramBuilder's product is a Program; every caller in this file
		// passes the result straight into input or expected output content.
		return (Program) builder.getProductHandler();
	}

}
