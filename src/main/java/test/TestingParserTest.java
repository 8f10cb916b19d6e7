/*
 * JUnit tests for the test-specification parser. Each case parses a string such as
 * IN_ALL_MODELS{...}, NUMBER_OF_MODELS(n,"op"){...} or IN_N_MODELS(n,"op"){...} into a DlvTest and
 * runs it against a logic program through a DLV invocation. Each run calls prepareTest, then
 * executeTest, then waitUntilTestExecutionFinishes before getState is read. setInputProgram is
 * called once per method, and later cases only replace the text of the same inputProgram object
 * with cleanText and addText.
 */
package test;

import it.cynotro.mat.dlv.testing.DlvTest;
import it.cynotro.mat.dlv.testing.parser.ParseException;
import it.cynotro.mat.dlv.testing.parser.TestParser;
import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInputProgramImpl;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVWrapper;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestingParserTest {

	DLVInputProgram inputProgram;
	DLVInvocation invocation;
	
	/**
	 * Runs before every test method, so each starts with an empty program and a new invocation of
	 * the executable at files/dlv.exe.
	 */
	@Before
	public void initializeTest() throws FileNotFoundException{
		inputProgram = new DLVInputProgramImpl();
		
		invocation = DLVWrapper.getInstance().createInvocation("files/dlv.exe");
		
	}
	
	@Test
	public void IN_ALL_MODELS_Test() throws ParseException, DLVInvocationException, IOException{
		// a(1..10) gives a(1) to a(10) and b(X) copies each, so the single model holds a(1), a(2),
		// a(10) and b(5), and the test is expected to pass.
		String code = "IN_ALL_MODELS{a(1). a(2). a(10). b(5).};";
		inputProgram.addText("a(1..10).b(X):-a(X).");
		invocation.setInputProgram(inputProgram);
		DlvTest test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		System.out.println(test1.getState());
		Assert.assertTrue(test1.getState() == DlvTest.TestState.PASSED);
		
		
		// With b(X) v c(X) some models pick c(10), so b(10) is not in every model and the test is
		// expected to fail.
		code = "IN_ALL_MODELS{a(1). a(2). b(10).};";
		inputProgram.cleanText();
		inputProgram.addText("a(1..10).b(X) v c(X) :- a(X).");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.FAILED);
		
		System.out.println(test1.get(0).getFailedReason());
		
		
		// The constraint rejects any model holding an a atom, and every a(1) to a(10) is a fact,
		// so no model exists and the test is expected to fail.
		code = "IN_ALL_MODELS{a(1). a(2).};";
		inputProgram.cleanText();
		inputProgram.addText("a(1..10).:-a(X).");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.FAILED);
		System.out.println(test1.get(0).getFailedReason());
	}

	@Test
	public void NUMBER_OF_MODELS_Test() throws ParseException, DLVInvocationException, IOException{
		
		// a v b has two models, {a} and {b}, so a count equal to 2 passes.
		String code = "NUMBER_OF_MODELS(2,\"=\"){};";
		inputProgram.addText("a v b.");
		invocation.setInputProgram(inputProgram);
		DlvTest test1 = getTest(code);
		
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.PASSED);
		
		// a v b v c has three models, so 3 > 2 and, below, 3 < 4 pass, while 3 = 4, 3 > 4 and 3 <
		// 2 fail.
		code = "NUMBER_OF_MODELS(2,\">\"){};";
		inputProgram.cleanText();
		inputProgram.addText("a v b v c.");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.PASSED);
		
		code = "NUMBER_OF_MODELS(4,\"<\"){};";
		inputProgram.cleanText();
		inputProgram.addText("a v b v c.");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.PASSED);
		
		code = "NUMBER_OF_MODELS(4,\"=\"){};";
		inputProgram.cleanText();
		inputProgram.addText("a v b v c.");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.FAILED);
		
		System.out.println(test1.get(0).getFailedReason());

		code = "NUMBER_OF_MODELS(4,\">\"){};";
		inputProgram.cleanText();
		inputProgram.addText("a v b v c.");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.FAILED);
		System.out.println(test1.get(0).getFailedReason());

		code = "NUMBER_OF_MODELS(2,\"<\"){};";
		inputProgram.cleanText();
		inputProgram.addText("a v b v c.");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.FAILED);
		System.out.println(test1.get(0).getFailedReason());


	}
	
	@Test
	public void IN_N_MODELS_Test() throws ParseException, DLVInvocationException, IOException{
		
		// Each of c(1) and c(2) picks a or b, giving 4 models that all hold c(1) and c(2); 4 < 1
		// is false, so the test is expected to fail.
		String code = "IN_N_MODELS(1,\"<\"){c(1).c(2).};";
		inputProgram.addText("a(X) v b(X):-c(X).c(1).c(2).");
		invocation.setInputProgram(inputProgram);
		DlvTest test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.FAILED);
		System.out.println(test1.get(0).getFailedReason());
		
		// With only c(1) there are 2 models, and the empty set is in both, so 2 = 2 passes.
		code = "IN_N_MODELS(2,\"=\"){};";
		inputProgram.cleanText();
		inputProgram.addText("a(X) v b(X):-c(X).c(1).");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.PASSED);

		// c(1) is in both of the 2 models, and 2 = 1 is false.
		code = "IN_N_MODELS(1,\"=\"){c(1).};";
		inputProgram.cleanText();
		inputProgram.addText("a(X) v b(X):-c(X).c(1).");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.FAILED);
		System.out.println(test1.get(0).getFailedReason());

		code = "IN_N_MODELS(1,\"=\"){c(1).};";
		inputProgram.cleanText();
		inputProgram.addText("a(X) v b(X):-c(X).c(1).");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.FAILED);
		System.out.println(test1.get(0).getFailedReason());

		// c(3) is in no model, and 0 = 2 is false.
		code = "IN_N_MODELS(2,\"=\"){c(3).};";
		inputProgram.cleanText();
		inputProgram.addText("a(X) v b(X):-c(X).c(1).");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.FAILED);
		System.out.println(test1.get(0).getFailedReason());

		// not c(3) holds in both models, so 2 = 2 passes.
		code = "IN_N_MODELS(2,\"=\"){not c(3).};";
		inputProgram.cleanText();
		inputProgram.addText("a(X) v b(X):-c(X).c(1).");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.PASSED);
		System.out.println(test1.get(0).getFailedReason());


		// Only the model that picked b(1) holds both atoms, so 1 = 1 passes.
		code = "IN_N_MODELS(1,\"=\"){c(1). b(1).};";
		inputProgram.cleanText();
		inputProgram.addText("a(X) v b(X):-c(X).c(1).");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.PASSED);

		// c(1) is in 2 models, and 2 > 1 holds.
		code = "IN_N_MODELS(1,\">\"){c(1).};";
		inputProgram.cleanText();
		inputProgram.addText("a(X) v b(X):-c(X).c(1).");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.PASSED);

		// c(1) is in 2 models, and 2 < 2 is false.
		code = "IN_N_MODELS(2,\"<\"){c(1).};";
		inputProgram.cleanText();
		inputProgram.addText("a(X) v b(X):-c(X).c(1).");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.FAILED);
		System.out.println(test1.get(0).getFailedReason());

		code = "IN_N_MODELS(1,\">\"){c(1).};";
		inputProgram.cleanText();
		inputProgram.addText("a(X) v b(X):-c(X).c(1).");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.PASSED);

		// c(1) is in 2 models, and 2 > 2 is false.
		code = "IN_N_MODELS(2,\">\"){c(1).};";
		inputProgram.cleanText();
		inputProgram.addText("a(X) v b(X):-c(X).c(1).");
		test1 = getTest(code);
		test1.prepareTest(invocation);
		test1.executeTest();
		test1.waitUntilTestExecutionFinishes();
		Assert.assertTrue(test1.getState() == DlvTest.TestState.FAILED);
		System.out.println(test1.get(0).getFailedReason());

	}
	
	/**
	 * Parses the specification from its UTF-8 bytes; start() returns the DlvTest that the parser
	 * builds from that string.
	 */
	private DlvTest getTest(String code) throws ParseException, UnsupportedEncodingException{
		
		TestParser parser = new TestParser(new ByteArrayInputStream(code.getBytes(
                "UTF-8")));
		return parser.start();
	}
}
