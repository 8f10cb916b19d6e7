/*
 * JUnit tests that drive the DLV-based test-suite runner end to end. Each test parses ASP snippets
 * into Program objects through getProgram and registers one as suite-wide input. It then builds
 * named test cases holding asserts with expected output, plus optional local inputs, excluded
 * inputs, solver options or predicate filters. Every test uses the executor in the same order:
 * construct it with the suite and working directory, call setProgramInput, call setInvocation,
 * call startTestSuiteExecution, then call waitUntilTestExecutionFinishes before any state is read.
 * Results are then checked by index in getTestCaseExecutors, where the tests expect index i to be
 * the i-th test case added to the suite.
 */
package it.cynotro.mat.asp.testing.test;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.Filter;
import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.Options;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.exceptions.ExecutableNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.FileNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.wrapper.DLVInvocationException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import org.junit.Before;
import org.junit.Test;

public class SimpleExecutionTestingTest {
	
	/**
	 * Shared by all tests but replaced in initializeTest before each one, so inputs and cases
	 * added by one test never reach another.
	 */
	TestSuite testSuite;
	/**
	 * Working directory taken from user.dir and handed to every TestSuiteExecutor; the relative
	 * files written in TestWithLocalExcludeInputFromFile are created against this same directory.
	 */
	String currentPath;
	
	@Before
	public void initializeTest() throws FileNotFoundException {
		testSuite = new TestSuite(new TestInvocation("invoc",
				"/Users/someuser/Programmi/DLV/dlv.i386-apple-darwin.bin", null));
		currentPath = System.getProperty("user.dir");
	}
		
	/**
	 * One case, inTutti: assert1 is attached before the executor exists, and assert2 and assert3
	 * are attached after setInvocation but before execution starts. The case and the suite are
	 * both expected FAILED.
	 */
	@Test
	public void TestOneTestCase() throws DLVInvocationException,IOException, ParseException, FileNotFoundInTestSuiteException, ExecutableNotFoundInTestSuiteException
	{
		// Built with the boolean constructor and filled through setContent, unlike the per-case
		// inputs in later tests, which take a Program directly.
		InputTest inputTest = new InputTest(true);
		/*
		 * input (variabile )
		 */
		String programCode = "a(1..10).b(X):-a(X).";
		
		// a(1..10) is a range, so the program yields a(1) to a(10) and, through the rule, b(1) to
		// b(10), which is 20 atoms for the asserts to be checked against.
		inputTest.getInputContent().setContent(getProgram(programCode));
		testSuite.addInputTest(inputTest);
		
		
		/*
		 * test case
		 */
		TestCase testCase = new TestCase("inTutti");

		/*
		 *  assert
		 */
		Assert assert1 = new Assert("assertTrue");

		/*
		 * input (programma da confrontare)
		 */
		assert1.getExpectedOutput().setContent(getProgram("a(1). a(2). a(10). b(5). ciao."));

		// assert1 expects ciao, which the input never derives, so this assert alone is enough to
		// make the case fail.
		testCase.addAssert(assert1);
		// The case is registered while it holds only assert1; the later asserts are added to this
		// same TestCase object.
		testSuite.addTestCase(testCase);
		
		/*
		 * ESECUZIONE TEST
		 */
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		/*
		 * set INPUT
		 */
		executor.setProgramInput();
		
		/*
		 * set INVOCATION
		 */

		executor.setInvocation();
		
		
		/*
		 * AGGIUNGO ASSERT E CONTROLLO 
		 */
		Assert assert2 = new Assert("assertTrue");
		// Every atom listed here (a(1), a(2), a(10), b(5)) is derived by the input, so this assert
		// on its own would hold.
		assert2.getExpectedOutput().setContent(getProgram("a(1). a(2). a(10). b(5)."));
		testCase.addAssert(assert2);
		
		Assert assert3 = new Assert("assertTrue");
		// manzo is never derived, so this is a second failing assert on the same case.
		assert3.getExpectedOutput().setContent(getProgram("a(1). a(2). a(10). b(5). manzo."));
		testCase.addAssert(assert3);

		
		// Start and wait are paired so that states and failure messages are read only after
		// waitUntilTestExecutionFinishes returns.
		executor.startTestSuiteExecution();
		executor.waitUntilTestExecutionFinishes();
		
		//PRINT RESULT
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		
		/*
		 * recupero i risultati dell'esecuzione e visualizzo se ha avuto successo o meno
		 */
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.FAILED);
		// The suite has a single case, so its FAILED state matches that case's state.
		org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.FAILED);
		
		//PRINT FAILED MOTIVATIONS
		System.out.println(executor.getTestCaseExecutors().get(0).getFailedMotivation());
	}
	
	
	/**
	 * Two cases over the same a/b input: inTutti1 has one failing assert (ciao) and one passing
	 * assert, and inTutti2 has two failing asserts (ciao, manzo). Only case 0 and the suite state
	 * are asserted; the outcome of case 1 is only printed.
	 */
	@Test
	public void TestMoreTestCases() throws DLVInvocationException,IOException, ParseException, TestSuiteException
	{
		InputTest inputTest = new InputTest(true);
		/*
		 * input (variabile )
		 */
		String programCode = "a(1..10).b(X):-a(X).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		testSuite.addInputTest(inputTest);
		
		
		/*
		 * test case 1
		 */
		TestCase testCase1 = new TestCase("inTutti1");

		/*
		 *  assert 1
		 */
		Assert assert1TestCase1 = new Assert("assertTrue");

		/*
		 * input (programma da confrontare)
		 */
		assert1TestCase1.getExpectedOutput().setContent(getProgram("a(1). a(2). a(10). b(5). ciao."));

		// testCase1 is added to the suite before its second assert exists; the assert is attached
		// to the same object afterwards.
		testCase1.addAssert(assert1TestCase1);
		testSuite.addTestCase(testCase1);
		
		/*
		 *  assert 2
		 */
		Assert assert2TestCase1 = new Assert("assertTrue");

		/*
		 * input (programma da confrontare)
		 */
		assert2TestCase1.getExpectedOutput().setContent(getProgram("a(1). a(2). a(10). b(5)."));

		// The atoms here are all derived, but the case still fails because of assert1TestCase1.
		testCase1.addAssert(assert2TestCase1);
		
		
		/*
		 * test case 2
		 */
		TestCase testCase2 = new TestCase("inTutti2");

		/*
		 *  assert (1)
		 */
		Assert assert1TestCase2 = new Assert("assertTrue");

		/*
		 * input (programma da confrontare)
		 */
		assert1TestCase2.getExpectedOutput().setContent(getProgram("a(1). a(2). a(10). b(5). ciao."));

		// ciao is not derivable from the shared input, so inTutti2 fails at this first assert
		// already.
		testCase2.addAssert(assert1TestCase2);
		
		/*
		 *  assert (2)
		 */
		Assert assert2TestCase2 = new Assert("assertTrue");

		/*
		 * input (programma da confrontare)
		 */
		assert2TestCase2.getExpectedOutput().setContent(getProgram("a(1). a(2). a(10). b(5). manzo."));

		testCase2.addAssert(assert2TestCase2);
		// Added second, so this case is index 1 in getTestCaseExecutors.
		testSuite.addTestCase(testCase2);
		
		
		/*
		 * ESECUZIONE TEST
		 */
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		/*
		 * set INPUT
		 */
		executor.setProgramInput();
		
		/*
		 * set INVOCATION
		 */

		executor.setInvocation();
		
		
		
		
		// Both cases run against the single suite input registered above.
		executor.startTestSuiteExecution();
		executor.waitUntilTestExecutionFinishes();
		
		//PRINT RESULT
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		
		/*
		 * recupero i risultati dell'esecuzione e visualizzo se ha avuto successo o meno
		 */
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.FAILED);
		// With case 0 FAILED, the suite is expected FAILED as well.
		org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.FAILED);
		
		//PRINT FAILED MOTIVATIONS
		System.out.println(executor.getTestCaseExecutors().get(0).getFailedMotivation());
		// Prints the failure text for inTutti2, whose state is never asserted.
		System.out.println(executor.getTestCaseExecutors().get(1).getFailedMotivation());
	}
	
	/**
	 * The suite input c(1) and b(X) :- a(X), c(X) needs an a fact from each case's local input.
	 * inTutti adds a(1), so X=1 satisfies both a(1) and c(1), b(1) is derived, and the expected
	 * b(1) a(1) holds: PASSED. inTutti2 adds a(2), there is no c(2), so b(1) is missing: FAILED.
	 */
	@Test
	public void TestWithLocalInput() throws DLVInvocationException,IOException, ParseException, TestSuiteException
	{
		InputTest inputTest = new InputTest(true);
		/*
		 * input (variabile )
		 */
		String programCode = "c(1).b(X) :- a(X), c(X).";
		
		// On its own this program derives only c(1), because the rule has no a facts to join with.
		inputTest.getInputContent().setContent(getProgram(programCode));
		testSuite.addInputTest(inputTest);
		
		
		/*
		 * test case 1
		 */
		TestCase testCase1 = new TestCase("inTutti");
		/*
		 * input (locale)
		 */
		testCase1.addInputTest(new InputTest(getProgram("a(1).")));
		

		/*
		 *  assert (1)
		 */
		Assert assert1TestCase1 = new Assert("assertTrue");

		/*
		 * input (programma da confrontare)
		 */
		assert1TestCase1.getExpectedOutput().setContent(getProgram("b(1). a(1)."));

		testCase1.addAssert(assert1TestCase1);

		
		
		/*
		 * test case 2
		 */
		TestCase testCase2 = new TestCase("inTutti2");


		/*
		 *  assert (1)
		 */
		Assert assert1TestCase2 = new Assert("assertTrue");
		// The local input is attached before the assert, and it is built straight from a Program
		// rather than through setContent.
		testCase2.addInputTest(new InputTest(getProgram("a(2).")));
		

		
		/*
		 * input (programma da confrontare)
		 */
		assert1TestCase2.getExpectedOutput().setContent(getProgram("b(1)."));

		// The expected b(1) would need a(1); with only a(2) added, the assert fails.
		testCase2.addAssert(assert1TestCase2);
		
		// Both cases are added only once fully built, in this order, so index 0 is inTutti and
		// index 1 is inTutti2.
		testSuite.addTestCase(testCase1);
		testSuite.addTestCase(testCase2);
		
		/*
		 * ESECUZIONE TEST
		 */
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		/*
		 * set INPUT
		 */
		executor.setProgramInput();
		
		/*
		 * set INVOCATION
		 */

		executor.setInvocation();

		executor.startTestSuiteExecution();
		executor.waitUntilTestExecutionFinishes();
		
		//PRINT RESULT
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		
		/*
		 * recupero i risultati dell'esecuzione e visualizzo se ha avuto successo o meno
		 */
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);
		// Index 1 is inTutti2, where a(2) cannot meet c(1).
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState() == TestSuiteExecutor.TestState.FAILED);
		
		//PRINT FAILED MOTIVATIONS
		System.out.println(executor.getTestCaseExecutors().get(1).getFailedMotivation());
	}
	
	/**
	 * The excluded inputs are expected to take parts of the suite program out for a single case.
	 * inTutti drops c(1), so b(1) can no longer be derived and its b(1) a(1) assert fails.
	 * inTutti2 adds ciao but drops the rule, so b(1) is again missing. Both cases and the suite
	 * are expected FAILED.
	 */
	@Test
	public void TestWithLocalExcludeInput() throws DLVInvocationException,IOException, ParseException, TestSuiteException
	{
		InputTest inputTest = new InputTest(true);
		/*
		 * input (variabile )
		 */
		String programCode = "a(1). c(1).b(X) :- a(X), c(X).";
		
		// Unlike earlier tests, a(1) is already in the suite input, so with nothing excluded b(1)
		// would be derived.
		inputTest.getInputContent().setContent(getProgram(programCode));
		testSuite.addInputTest(inputTest);
		
		
		/*
		 * test case 1
		 */
		TestCase testCase1 = new TestCase("inTutti");

		/*
		 *  assert (1)
		 */
		Assert assert1TestCase1 = new Assert("assertTrue");

		/*
		 * INPUT DA ESCLUDERE
		 */
		testCase1.addExcludeInputTest(new InputTest(getProgram("c(1).")));
		
		/*
		 * input (programma da confrontare)
		 */
		assert1TestCase1.getExpectedOutput().setContent(getProgram("b(1). a(1)."));

		testCase1.addAssert(assert1TestCase1);

		
		
		/*
		 * test case 2
		 */
		TestCase testCase2 = new TestCase("inTutti2");


		/*
		 *  assert (1)
		 */
		Assert assert1TestCase2 = new Assert("assertTrue");
		
		// ciao is added locally so that half of the expected output is met; the case fails only
		// through the missing b(1).
		testCase2.addInputTest(new InputTest(getProgram("ciao.")));
		
		//ESCLUSIONE
		testCase2.addExcludeInputTest(new InputTest(getProgram("b(X) :- a(X), c(X).")));
		
		
		/*
		 * input (programma da confrontare)
		 */
		assert1TestCase2.getExpectedOutput().setContent(getProgram("b(1). ciao."));

		testCase2.addAssert(assert1TestCase2);
		
		testSuite.addTestCase(testCase1);
		testSuite.addTestCase(testCase2);
		
		/*
		 * ESECUZIONE TEST
		 */
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		/*
		 * set INPUT
		 */
		executor.setProgramInput();
		
		/*
		 * set INVOCATION
		 */

		executor.setInvocation();
		
		executor.startTestSuiteExecution();
		executor.waitUntilTestExecutionFinishes();
		
		//PRINT RESULT
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		
		/*
		 * recupero i risultati dell'esecuzione e visualizzo se ha avuto successo o meno
		 */
		org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.FAILED);
		// Index 0 is inTutti, with c(1) excluded.
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.FAILED);
		// Index 1 is inTutti2, with the rule excluded.
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState() == TestSuiteExecutor.TestState.FAILED);
		
		//PRINT FAILED MOTIVATIONS
		System.out.println(executor.getTestCaseExecutors().get(0).getFailedMotivation());
		System.out.println(executor.getTestCaseExecutors().get(1).getFailedMotivation());

	}
	
	/**
	 * Same two cases as TestWithLocalExcludeInput, but the suite input is read from a file. A
	 * third case, inTuttiLocalFile, uses a local input file holding ciao.ciao2. and excludes
	 * ciao., leaving ciao2., which matches its expected output, so it is expected PASSED.
	 */
	@Test
	public void TestWithLocalExcludeInputFromFile() throws DLVInvocationException,IOException, ParseException, TestSuiteException
	{
		InputTest inputTest = new InputTest(true);
		
		
		/*
		 * input (variabile )
		 */
		String programCode = "a(1). c(1).b(X) :- a(X), c(X).";
		// Relative name, so the file is created in the working directory, where it is later
		// referenced by the same name.
		File file = new File("tmpExclude.dl");
		PrintWriter writer = new PrintWriter(file);
		writer.println(programCode);
		writer.flush();
		// The writer is flushed and closed before the file is referenced, so its full contents are
		// on disk when the executor reads it.
		writer.close();
		
		// FileInputId is an inner class, so it is created through the inputTest instance; the
		// content is a reference by file name rather than a parsed Program, and that name must
		// match the file written above.
		inputTest.getInputContent().setContent(inputTest.new FileInputId("tmpExclude.dl"));
		testSuite.addInputTest(inputTest);
		
		
		/*
		 * test case 1
		 */
		TestCase testCase1 = new TestCase("inTutti");

		/*
		 *  assert (1)
		 */
		Assert assert1TestCase1 = new Assert("assertTrue");

		/*
		 * INPUT DA ESCLUDERE
		 */
		testCase1.addExcludeInputTest(new InputTest(getProgram("c(1).")));
		
		/*
		 * input (programma da confrontare)
		 */
		assert1TestCase1.getExpectedOutput().setContent(getProgram("b(1). a(1)."));

		testCase1.addAssert(assert1TestCase1);

		
		/*
		 * test case 2
		 */
		TestCase testCase2 = new TestCase("inTutti2");


		/*
		 *  assert (1)
		 */
		Assert assert1TestCase2 = new Assert("assertTrue");
		
		testCase2.addInputTest(new InputTest(getProgram("ciao.")));
		
		//ESCLUSIONE
		testCase2.addExcludeInputTest(new InputTest(getProgram("b(X) :- a(X), c(X).")));
		
		
		/*
		 * input (programma da confrontare)
		 */
		assert1TestCase2.getExpectedOutput().setContent(getProgram("b(1). ciao."));

		testCase2.addAssert(assert1TestCase2);
		
		/*
		 * test case 3
		 */
		
		File localFile = new File("tmpLocalExclude.dl");
		// A second temporary file, serving as the local input of test case 3.
		PrintWriter localWriter = new PrintWriter(localFile);
		localWriter.println("ciao.ciao2.");
		localWriter.flush();
		localWriter.close();
		
		// Built after the file is written, so its input file exists before execution starts.
		TestCase testCase3 = new TestCase("inTuttiLocalFile");
		// The String constructor takes a file name here, whereas the other local inputs pass a
		// Program.
		testCase3.addInputTest(new InputTest("tmpLocalExclude.dl"));
		// Excluding ciao. from ciao.ciao2. is expected to leave only ciao2.
		testCase3.addExcludeInputTest(new InputTest(getProgram("ciao.")));
		/*
		 *  assert (2)
		 */
		Assert assert2TestCase3 = new Assert("assertTrue");

		/*
		 * input (programma da confrontare)
		 */
		assert2TestCase3.getExpectedOutput().setContent(getProgram("ciao2."));

		// Expected output ciao2. equals what remains after the exclusion, so this is the one
		// passing case.
		testCase3.addAssert(assert2TestCase3);
		
		
		// Added in order, so indices 0, 1 and 2 are inTutti, inTutti2 and inTuttiLocalFile.
		testSuite.addTestCase(testCase1);
		testSuite.addTestCase(testCase2);
		testSuite.addTestCase(testCase3);
		
		/*
		 * ESECUZIONE TEST
		 */
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		/*
		 * set INPUT
		 */
		executor.setProgramInput();
		
		/*
		 * set INVOCATION
		 */

		executor.setInvocation();
		
		executor.startTestSuiteExecution();
		executor.waitUntilTestExecutionFinishes();
		
		//PRINT RESULT
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		
		/*
		 * recupero i risultati dell'esecuzione e visualizzo se ha avuto successo o meno
		 */
		org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.FAILED);
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.FAILED);
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState() == TestSuiteExecutor.TestState.FAILED);
		// The suite stays FAILED even though this case passes, because cases 0 and 1 fail.
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(2).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);

		//PRINT FAILED MOTIVATIONS
		System.out.println(executor.getTestCaseExecutors().get(0).getFailedMotivation());
		System.out.println(executor.getTestCaseExecutors().get(1).getFailedMotivation());
		System.out.println(executor.getTestCaseExecutors().get(2).getFailedMotivation());
	}
	
	/**
	 * c.a :- c. derives both c and a. inTuttiOpzioneFilterDlv passes -filter=c to the solver and
	 * expects a, and is asserted FAILED. inTutti sets no options and expects a, and is asserted
	 * PASSED, since a is in the model.
	 */
	@Test
	public void TestWithNewOptions() throws DLVInvocationException,IOException, ParseException, TestSuiteException
	{
		InputTest inputTest = new InputTest(true);
		
		//INPUT PROGRAM
		String programCode = "c.a :- c.";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		testSuite.addInputTest(inputTest);
		
		
		/*
		 * CASO ESEGUITO CON OPZIONE INSERITA
		 */
		TestCase testCase1 = new TestCase("inTuttiOpzioneFilterDlv");

		/*
		 *  assert (1)
		 */
		Assert assert1TestCase1 = new Assert("assertTrue");

		/*
		 * input (programma da confrontare)
		 */
		assert1TestCase1.getExpectedOutput().setContent(getProgram("a."));
		//DOVREBBE FALLIRE
		
		testCase1.setOptions(new Options("-filter=c"));
		// Options are set only on testCase1; testCase2 sets none and runs with the suite's
		// invocation as is.
		testCase1.addAssert(assert1TestCase1);

		
		
		/*
		 * test case 2 (stessa cosa ma non specifico le opzioni. Dovrebbe passare dato che l'input originale contiene
		 * le inferenze di entrambi i predicati
		 */
		TestCase testCase2 = new TestCase("inTutti");


		/*
		 *  assert (1)
		 */
		Assert assert1TestCase2 = new Assert("assertTrue");
		
		//DOVREBBE PASSARE
		assert1TestCase2.getExpectedOutput().setContent(getProgram("a."));
		// The expected output a is derived from c through the rule, so this assert holds without
		// options.
		testCase2.addAssert(assert1TestCase2);
		
		testSuite.addTestCase(testCase1);
		// Index 0 is the case with options and index 1 the one without, as the asserts below rely
		// on.
		testSuite.addTestCase(testCase2);
		
		/*
		 * ESECUZIONE TEST
		 */
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		/*
		 * set INPUT
		 */
		executor.setProgramInput();
		
		/*
		 * set INVOCATION
		 */

		executor.setInvocation();
		
		executor.startTestSuiteExecution();
		executor.waitUntilTestExecutionFinishes();
		
		//PRINT RESULT
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		
		/*
		 * recupero i risultati dell'esecuzione e visualizzo se ha avuto successo o meno
		 */
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.FAILED);
		// The case without options passes, showing that the same expected output fails only when
		// -filter=c is given.
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);
		
		// One failing case out of two is enough for the suite to be FAILED.
		org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.FAILED);
		
				
		//PRINT FAILED MOTIVATIONS
		System.out.println(executor.getTestCaseExecutors().get(0).getFailedMotivation());
	}
	
	
	
	/**
	 * The input gives c, d(2) and the strongly negated -d(1). Each of the four cases filters on
	 * predicate d with the false flag. The asserted outcomes are: NORMAL expecting -d(1). d(2). is
	 * PASSED; POSITIVE expecting d(2). is PASSED; POSITIVE expecting -d(1). d(2). is FAILED;
	 * NEGATIVE expecting -d(1). d(2). is FAILED.
	 */
	@Test
	public void TestWithFilters() throws DLVInvocationException,IOException, ParseException, TestSuiteException
	{
		InputTest inputTest = new InputTest(true);
		
		//INPUT PROGRAM
		String programCode = "c. d(2).-d(1).";
		
		inputTest.getInputContent().setContent(getProgram(programCode));
		testSuite.addInputTest(inputTest);
		
		
		/*
		 * test case 1
		 */
		TestCase testCase1 = new TestCase("inTuttiFilter");

		/*
		 *  assert (1)
		 */
		Assert assert1TestCase1 = new Assert("assertTrue");

		/*
		 * input (programma da confrontare)
		 */
		assert1TestCase1.getExpectedOutput().setContent(getProgram("-d(1). d(2)."));
		
		//set filter
		Filter filter1 = new Filter(Filter.TypeFilter.NORMAL, false);
		filter1.addPredicate("d");
		// One filter per case, built with its own predicate list; each case below creates a
		// separate Filter instance.
		testCase1.setFilter(filter1);
		testCase1.addAssert(assert1TestCase1);


		/*
		 * test case 2 -> PASSED (FILTRO POSITIVO E IGNORA FLAG, NON MI IMPORTA CHI è LA TESTA
		 */
		TestCase testCase2 = new TestCase("inTuttiPFilterPassed");


		/*
		 *  assert (1)
		 */
		Assert assert1TestCase2 = new Assert("assertTrue");

		/*
		 * input (programma da confrontare)
		 * d(2) non deve contenere il valore, lo dovrei ignorare
		 */
		assert1TestCase2.getExpectedOutput().setContent(getProgram("d(2)."));
		
		//set filter
		Filter filter2 = new Filter(Filter.TypeFilter.POSITIVE, false);
		// Same predicate as filter1, with only the type changed to POSITIVE; the asserts expect
		// -d(1) to no longer count toward the match.
		filter2.addPredicate("d");
		testCase2.setFilter(filter2);

		/**
		 * DOVREBBE PASSARE
		 */
		testCase2.addAssert(assert1TestCase2);

		
		/**
		 * test case 2.2 -> IGNORE FILTER FLAG -> FAILED
		 */
		TestCase testCase22 = new TestCase("inTuttiPFilterFailed");


		/*
		 *  assert (1)
		 */
		Assert assert1TestCase22 = new Assert("assertTrue");

		/*
		 * input (programma da confrontare)
		 */
		assert1TestCase22.getExpectedOutput().setContent(getProgram("-d(1). d(2)."));
		
		//set filter
		Filter filter22 = new Filter(Filter.TypeFilter.POSITIVE, false);
		// Identical filter to filter2; only the expected output differs, which isolates the effect
		// of including -d(1).
		filter22.addPredicate("d");
		testCase22.setFilter(filter22);
		testCase22.addAssert(assert1TestCase22);

		
		/*
		 * test case 3 -> FAILED
		 */
		TestCase testCase3 = new TestCase("inTuttiNFilter");

		/*
		 *  assert (1)
		 */
		Assert assert1TestCase3 = new Assert("assertTrue");

		/*
		 * input (programma da confrontare)
		 */
		assert1TestCase3.getExpectedOutput().setContent(getProgram("-d(1). d(2)."));
		
		//set filter
		Filter filter3 = new Filter(Filter.TypeFilter.NEGATIVE, false);
		// NEGATIVE type on d, with the same expected output as case 1, which is asserted FAILED
		// below.
		filter3.addPredicate("d");
		testCase3.setFilter(filter3);
		
		/**
		 * DOVREBBE FALLIRE
		 */
		testCase3.addAssert(assert1TestCase3);
		
		// Added in this order, so indices 0 to 3 are inTuttiFilter, inTuttiPFilterPassed,
		// inTuttiPFilterFailed and inTuttiNFilter.
		testSuite.addTestCase(testCase1);
		testSuite.addTestCase(testCase2);
		testSuite.addTestCase(testCase22);
		testSuite.addTestCase(testCase3);
		
		/*
		 * ESECUZIONE TEST
		 */
		TestSuiteExecutor executor = new TestSuiteExecutor(testSuite,currentPath);
		
		/*
		 * set INPUT
		 */
		executor.setProgramInput();
		
		/*
		 * set INVOCATION
		 */

		executor.setInvocation();
		
		executor.startTestSuiteExecution();
		executor.waitUntilTestExecutionFinishes();
		
		//PRINT RESULT
		System.out.println(testSuite.toString());
		System.out.println(executor.getTestSuiteState());
		
		/*
		 *PRINT FAILED MOTIVATIONS
		 */
		System.out.println(executor.getTestCaseExecutors().get(1).getFailedMotivation());
		// Indices 1 and 2 are the two POSITIVE cases; their failure texts are printed before the
		// asserts, so they appear even if an assert below stops the test.
		System.out.println(executor.getTestCaseExecutors().get(2).getFailedMotivation());

		
		/*
		 * recupero i risultati dell'esecuzione e visualizzo se ha avuto successo o meno
		 */
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(0).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);
		// POSITIVE with expected d(2) only is asserted to pass.
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(1).getTestCaseState() == TestSuiteExecutor.TestState.PASSED);
		// Adding -d(1) to the expected output under the same POSITIVE filter is asserted to fail.
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(2).getTestCaseState() == TestSuiteExecutor.TestState.FAILED);
		// NEGATIVE filter on d with the full expected output is asserted to fail.
		org.junit.Assert.assertTrue(executor.getTestCaseExecutors().get(3).getTestCaseState() == TestSuiteExecutor.TestState.FAILED);

		
		// Two of the four cases fail, so the suite is FAILED.
		org.junit.Assert.assertTrue(executor.getTestSuiteState() == TestSuiteExecutor.TestState.FAILED);
	
		
	}
	
	
	/**
	 * Parses ASP source into a Program: the text is encoded as UTF-8 bytes, fed to a Director that
	 * drives a SimpleProgramBuilder, and the builder's product is cast to Program.
	 * configureBuilder must come before start so that the parse reaches this builder. Invalid
	 * syntax raises ParseException, which fails the calling test.
	 */
	private Program getProgram(String code) throws UnsupportedEncodingException, ParseException {
		// UTF-8 is a charset every Java platform must support, so this getBytes call does not
		// actually fail, though UnsupportedEncodingException must still be declared.
		Director director = new Director(new ByteArrayInputStream(code.getBytes("UTF-8")));
		Builder builder = new SimpleProgramBuilder();
		director.configureBuilder(builder);
		director.start();
		return (Program) builder.getProductHandler();
	}
	
}
