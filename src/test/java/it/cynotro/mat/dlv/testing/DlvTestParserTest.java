/*
 * Runs tests written in the test language against a solver invocation and checks the counts of
 * passed and failed sub-tests. run points the invocation at the executable named by dlv.path,
 * gives it one fixed program, parses the test text and then prepares, executes and waits for the
 * test, in that order, before the state is read. The program has three facts a(1..3) and a
 * disjunction b or c for each, so it has 2^3 = 8 answer sets, b(1) true in 4 of them.
 */
package it.cynotro.mat.dlv.testing;

import static org.junit.Assert.assertEquals;

import it.cynotro.mat.dlv.testing.parser.TestParser;
import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInputProgramImpl;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVWrapper;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;

public class DlvTestParserTest {

	static DlvTest run(String test) throws Exception {
		// The executable path comes from the property dlv.path or the default relative path, made
		// absolute.
		DLVInvocation invocation = DLVWrapper.getInstance().createInvocation(new File(System.getProperty("dlv.path", "stubs/solver/dlv")).getAbsolutePath());
		DLVInputProgram program = new DLVInputProgramImpl();
		program.addText("a(1). a(2). a(3). b(X) v c(X) :- a(X).");
		invocation.setInputProgram(program);
		DlvTest dlvTest = new TestParser(new ByteArrayInputStream(test.getBytes("UTF-8"))).start();
		// prepareTest must come before executeTest, and the wait ends the run so the state and
		// counts below are final.
		dlvTest.prepareTest(invocation);
		dlvTest.executeTest();
		dlvTest.waitUntilTestExecutionFinishes();
		return dlvTest;
	}

	@Test
	public void theOlderLanguageBuildsATestThatRunsAndReportsItsState() throws Exception {
		// a(1) is in every model and d(1) in none, there are 8 models, and b(1) is in exactly 4,
		// so all three sub-tests pass.
		DlvTest passing = run("% three sub-tests\nIN_ALL_MODELS{a(1). not d(1).};\nNUMBER_OF_MODELS(8,\"=\"){};\nIN_N_MODELS(4,\"=\"){b(1).};");
		assertEquals(3, passing.getSubTestNumber());
		assertEquals(DlvTest.TestState.PASSED, passing.getState());
		// b(1) misses half the models and 8 > 9 is false, so both sub-tests fail.
		DlvTest failing = run("IN_ALL_MODELS{b(1).}; NUMBER_OF_MODELS(9,\">\"){};");
		assertEquals(DlvTest.TestState.FAILED, failing.getState());
		assertEquals(2, failing.getFailedSubTestNumber());
	}

	@Test
	public void subTestsThatHoldEndPassedAndTheOthersFailed() throws Exception {
		// 8 = 8, 8 > 7, 4 = 4 and 4 > 3 hold; 8 = 9 and 4 > 4 do not, giving 4 passed and 2
		// failed.
		DlvTest test = run("NUMBER_OF_MODELS(8,\"=\"){}; NUMBER_OF_MODELS(7,\">\"){}; IN_N_MODELS(4,\"=\"){b(1).}; IN_N_MODELS(3,\">\"){b(1).};"
				+ " NUMBER_OF_MODELS(9,\"=\"){}; IN_N_MODELS(4,\">\"){b(1).};");
		assertEquals(4, test.getPassedSubTestNumber());
		assertEquals(2, test.getFailedSubTestNumber());
	}

	@Test
	public void numberOfModelsComparesStrictly() throws Exception {
		// 8 > 7 and 8 < 9 pass, while 8 > 8 and 8 < 8 both fail, so the comparisons are strict.
		assertEquals(2, run("NUMBER_OF_MODELS(7,\">\"){}; NUMBER_OF_MODELS(9,\"<\"){};").getPassedSubTestNumber());
		assertEquals(2, run("NUMBER_OF_MODELS(8,\">\"){}; NUMBER_OF_MODELS(8,\"<\"){};").getFailedSubTestNumber());
	}

	@Test(expected = IllegalArgumentException.class)
	public void aSubTestWhoseAtomsAreNotAModelIsRefused() throws Exception {
		// The atom a(X) holds a variable, and the run refuses it with an IllegalArgumentException.
		run("IN_ALL_MODELS{a(X).};");
	}
}
