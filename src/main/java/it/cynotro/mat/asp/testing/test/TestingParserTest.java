/*
 * Checks the test-description parser end to end. Each check builds a source string in the suite
 * language and passes it to getTest, which wraps the UTF-8 bytes in a stream, runs
 * TestParser.start() and returns a TestSuite. The method then asserts on the object graph that
 * comes back: the invocation, the input lists, the test cases with their flags and bodies, the
 * per-case and global assertion lists, and the ParseException messages for duplicate
 * checkModularity statements. Every check assigns a fresh string and a fresh suite to the same
 * locals, so no check reads state left by an earlier one. The final method reparses the suite's
 * own toString output, so the printed form must stay within the grammar checked here.
 */
package it.cynotro.mat.asp.testing.test;

import it.cynotro.mat.asp.testing.TestCase.ExecuteOn;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.parser.ParseException;
import it.cynotro.mat.asp.testing.parser.TestParser;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.SimpleTerm;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Has no fields and no setup methods. Each test method declares throws Exception, so a parse
 * failure outside the try blocks ends the method with an error instead of an assertion failure.
 * That makes a grammar regression easy to tell apart from a wrong value in the built suite.
 */
public class TestingParserTest {

	/**
	 * Checks the suite-level directives that sit outside any test case: invocation with one or
	 * three string arguments, and the input and inputFile statements that together fill the
	 * suite's input list in source order.
	 */
	@Test
	public void directiveTest() throws Exception {
		// This is the one-argument invocation form. Only the name is read back, so the executable
		// and options this form leaves behind are not asserted anywhere in this method.
		String code = "invocation(\"name\");";
		TestSuite test = getTest(code);
		// The name must come back as the exact quoted text with the quotes removed. Here "name" in
		// the source gives the string name.
		Assert.assertTrue(test.getInvocation().getName().equals("name"));
		// This is the three-argument form. The options string is read back through
		// getOptionsAsString and must equal the quoted text unchanged, with no splitting or
		// trimming.
		code = "invocation(\"name\", \"executable\", \"options\");";
		test = getTest(code);
		Assert.assertTrue(test.getInvocation().getName().equals("name"));
		Assert.assertTrue(test.getInvocation().getExecutable().equals("executable"));
		Assert.assertTrue(test.getInvocation().getOptions().getOptionsAsString().equals("options"));
		
		// A single inputFile after the invocation must become the first entry of the suite input
		// list.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"inputFile(\"pathFile\");";
		test = getTest(code);
		// A file input's content prints as the bare path rather than as a parsed program. For that
		// reason the comparison uses the exact text pathFile with no trailing newline.
		Assert.assertTrue( test.getInputList().get(0).getInputContent().getContent().toString().equals("pathFile"));
		
		// Three inputFile statements must give three list entries. Declaration order decides the
		// index, so pathFile1 is at 0, pathFile2 at 1 and pathFile3 at 2. A parser that collected
		// them in another order would fail these index-based checks.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"inputFile(\"pathFile1\");"
				+"inputFile(\"pathFile2\");"
				+"inputFile(\"pathFile3\");";
		test = getTest(code);
		Assert.assertTrue( test.getInputList().get(0).getInputContent().getContent().toString().equals("pathFile1"));
		Assert.assertTrue( test.getInputList().get(1).getInputContent().getContent().toString().equals("pathFile2"));
		Assert.assertTrue( test.getInputList().get(2).getInputContent().getContent().toString().equals("pathFile3"));
		
		
		
		// input and inputFile feed one shared list, and order follows the source. The inline
		// program is declared first, so it sits at index 0, and the file path sits at 1.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+ "input(\"program.\");"
				+"inputFile(\"pathFile\");";
		test = getTest(code);
		// Inline text is parsed into a Program rather than kept as a string. Its toString ends
		// with a newline, so the source program. reads back as "program.\n".
		Assert.assertTrue( test.getInputList().get(0).getInputContent().getContent() instanceof Program);
		Assert.assertTrue( test.getInputList().get(0).getInputContent().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getInputList().get(1).getInputContent().getContent().toString().equals("pathFile"));
		

		
		
		// The same three-file suite is parsed again, this time checking the invocation fields
		// alongside the list. Adding several inputFile lines must leave name, executable and
		// options as they were.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"inputFile(\"pathFile1\");"
				+"inputFile(\"pathFile2\");"
				+"inputFile(\"pathFile3\");";
		test = getTest(code);
		Assert.assertTrue(test.getInvocation().getName().equals("name"));
		Assert.assertTrue(test.getInvocation().getExecutable().equals("executable"));
		Assert.assertTrue(test.getInvocation().getOptions().getOptionsAsString().equals("options"));
		Assert.assertTrue( test.getInputList().get(0).getInputContent().getContent().toString().equals("pathFile1"));
		Assert.assertTrue( test.getInputList().get(1).getInputContent().getContent().toString().equals("pathFile2"));
		Assert.assertTrue( test.getInputList().get(2).getInputContent().getContent().toString().equals("pathFile3"));
		
	}

	
	
	/**
	 * Checks test-case blocks of the form name(flags){ body }. The header flags choose ExecuteOn
	 * and the SELECT_RULES_IN_SCC switch. The body can hold options, inputs, exclusions,
	 * modularity checks, rule selections and assertions. Every check reads only
	 * getTestCases().get(0), because each source string declares exactly one test case.
	 */
	@Test
	public void testCaseTest() throws Exception {
		// Empty parentheses and an empty body are accepted. In that case ExecuteOn must default to
		// PROGRAM.
		String code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ }";
		TestSuite test = getTest(code);
		// The identifier before the parentheses becomes the test case name, here test1.
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		
		// A single mode keyword in the header sets ExecuteOn directly to the matching enum
		// constant.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(SELECTED_RULES){ }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.SELECTED_RULES);
		
		// With only a mode keyword, isIncludeComponentRulesInSlice must stay false. This holds for
		// PROGRAM here and for SPLIT_PROGRAM below.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(PROGRAM){ }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).isIncludeComponentRulesInSlice() == false);
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(SPLIT_PROGRAM){ }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).isIncludeComponentRulesInSlice() == false);
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.SPLIT_PROGRAM);
		
		
		// SELECT_RULES_IN_SCC as the second header argument turns isIncludeComponentRulesInSlice
		// on and leaves the mode from the first argument unchanged. This block and the next two
		// repeat that for each of the three modes in turn.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(SELECTED_RULES, SELECT_RULES_IN_SCC){ }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).isIncludeComponentRulesInSlice() == true);
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.SELECTED_RULES);
		
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(PROGRAM, SELECT_RULES_IN_SCC){ }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).isIncludeComponentRulesInSlice() == true);
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(SPLIT_PROGRAM, SELECT_RULES_IN_SCC){ }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).isIncludeComponentRulesInSlice() == true);
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.SPLIT_PROGRAM);
		
		
		
		
		
		
		
		
		
		
		// The single-flag headers are checked again, with assertFalse on the slice flag. The
		// default is therefore covered in both assertion styles.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(SELECTED_RULES){ }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertFalse( test.getTestCases().get(0).isIncludeComponentRulesInSlice());
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.SELECTED_RULES);
		
		
		
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(PROGRAM){ }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(SPLIT_PROGRAM){ }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.SPLIT_PROGRAM);
		
		
		
		
		
		
		
		
		// newOptions inside the body becomes the test case's own options. They are read back as
		// the quoted text, and ExecuteOn still defaults to PROGRAM.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ newOptions(\"new options\");}";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getOptions().getOptionsAsString().equals("new options"));	
		
		
		// A body-level inputFile goes into the test case's own input list, which is separate from
		// the suite-level list checked in directiveTest. Its content prints as the bare path.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ inputFile(\"inputFile\");}";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getInputList().get(0).getInputContent().getContent().toString().equals("inputFile"));
		
		
		// A body-level input is parsed into a Program in the same way as the suite-level
		// statement, including the trailing newline in its string form.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ input(\"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getInputList().get(0).getInputContent().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getInputList().get(0).getInputContent().getContent().toString().equals("program.\n"));


		
		
		// excludeInput fills a separate exclude list on the test case, distinct from the input
		// list. Its argument is also parsed into a Program that prints as "program.\n".
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ excludeInput(\"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getExcludeInputList().get(0).getInputContent().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getExcludeInputList().get(0).getInputContent().getContent().toString().equals("program.\n"));
		
		
		
		
		
		// checkModularity(SPLITTING_SET) with no atom arguments turns on only the splitting-set
		// check. The DLP-function flag must stay false, so the two modes set independent flags.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(SELECTED_RULES){ excludeInput(\"program.\"); checkModularity(SPLITTING_SET);}";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.SELECTED_RULES);
		Assert.assertTrue( test.getTestCases().get(0).getExcludeInputList().get(0).getInputContent().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).isCheckSplittingSet() );
		Assert.assertFalse( test.getTestCases().get(0).isCheckDLPFunction() );
		
		
		// Quoted strings after the mode are parsed as atoms. Here "a(1)" and "a(2)" must give a
		// splitting set of size 2.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(SELECTED_RULES){ excludeInput(\"program.\"); checkModularity(SPLITTING_SET, \"a(1)\", \"a(2)\");}";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.SELECTED_RULES);
		Assert.assertTrue( test.getTestCases().get(0).getExcludeInputList().get(0).getInputContent().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).isCheckSplittingSet() );
		Assert.assertFalse( test.getTestCases().get(0).isCheckDLPFunction() );
		Assert.assertTrue( test.getTestCases().get(0).getSplittingSet().size() == 2 );
		// Builds a(1) and a(2) by hand, each as predicate a with one SimpleTerm added as an
		// attribute. The contains checks below therefore pass only if atoms built separately match
		// the parsed ones by value rather than by identity.
		NormalAtom a1 = new NormalAtom("a");
		a1.addAttribute(new SimpleTerm("1"));
		NormalAtom a2 = new NormalAtom("a");
		a2.addAttribute(new SimpleTerm("2"));
		Assert.assertTrue( test.getTestCases().get(0).getSplittingSet().contains(a1) );
		Assert.assertTrue( test.getTestCases().get(0).getSplittingSet().contains(a2) );
		
		
		
		
		// The DLP_FUNCTION mode mirrors SPLITTING_SET: only isCheckDLPFunction becomes true and
		// the splitting-set flag stays false.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(SELECTED_RULES){ excludeInput(\"program.\"); checkModularity(DLP_FUNCTION);}";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.SELECTED_RULES);
		Assert.assertTrue( test.getTestCases().get(0).getExcludeInputList().get(0).getInputContent().getContent() instanceof Program);
		Assert.assertFalse( test.getTestCases().get(0).isCheckSplittingSet() );
		Assert.assertTrue( test.getTestCases().get(0).isCheckDLPFunction() );
		
		
		// One DLP_FUNCTION and one SPLITTING_SET statement may share a body, and together they set
		// both flags. The limit on duplicates is per mode, not per body.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(SELECTED_RULES){ excludeInput(\"program.\"); "
				+"checkModularity(DLP_FUNCTION, \"a(1)\", \"a(2)\");"
				+"checkModularity(SPLITTING_SET);}";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.SELECTED_RULES);
		Assert.assertTrue( test.getTestCases().get(0).getExcludeInputList().get(0).getInputContent().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).isCheckSplittingSet() );
		Assert.assertTrue( test.getTestCases().get(0).isCheckDLPFunction() );
		// The DLP-function atoms are kept as an ordered list rather than a set, so a(1) is at 0
		// and a(2) is at 1. Their toString is trimmed before comparing, so surrounding whitespace
		// in the printed atom does not matter here.
		Assert.assertTrue( test.getTestCases().get(0).getInputAtomsDLPFunction().size() == 2);
		Assert.assertTrue( test.getTestCases().get(0).getInputAtomsDLPFunction().get(0).toString().trim().equals("a(1)"));
		Assert.assertTrue( test.getTestCases().get(0).getInputAtomsDLPFunction().get(1).toString().trim().equals("a(2)"));
		
		
		// Two DLP_FUNCTION statements in one body must be rejected with a ParseException. The
		// exact message is compared, so any change to the wording must be copied into this
		// assertion.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(SELECTED_RULES){ "
				+"checkModularity(DLP_FUNCTION, \"a(1)\", \"a(2)\");"
				+"checkModularity(DLP_FUNCTION, \"a(1)\", \"a(2)\");"
				+"}";
		// Assert.fail throws AssertionError, which the ParseException catch does not intercept. If
		// parsing returns normally, the test still fails with the duplicate message.
		try{
			test = getTest(code);
			Assert.fail("Expected duplicate checkModularity");
		} catch (ParseException e) {
			// The message refers to DLP-Functions, which separates this rejection from the
			// splitting-set one checked next.
			Assert.assertEquals("Only one checkModularity referred to DLP-Functions is admitted", e.getMessage());
		}
		
		
		// The same limit applies to SPLITTING_SET. The first statement has no atoms and the second
		// lists two, yet the second is still rejected, so statements are counted per mode whatever
		// their arguments.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(SELECTED_RULES){ "
				+"checkModularity(SPLITTING_SET);"
				+"checkModularity(SPLITTING_SET, \"a(1)\", \"a(2)\");"
				+"}";
		try{
			test = getTest(code);
			Assert.fail("Expected duplicate checkModularity");
		} catch (ParseException e) {
			Assert.assertEquals("Only one checkModularity referred to splitting sets is admitted", e.getMessage());
		}
		
		
		
		
		
		// Each assertion keeps its keyword as its name. assertTrue carries an expected output
		// parsed into a Program, and its constraint-type flag is false.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ assertTrue(\"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertTrue"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		// isConstraintType is false for every assertion keyword checked before assertConstraint.
		// The flag is tied to the keyword, not to the shape of the program text.
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		// The cautious form has the same shape as assertTrue, one program argument, and differs
		// only in the stored name.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ assertCautiouslyTrue(\"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertCautiouslyTrue"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		// The brave form also takes one program argument. Its name assertBravelyTrue is kept
		// verbatim.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ assertBravelyTrue(\"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertBravelyTrue"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		// The In forms take an integer first and the program second. The integer is stored as
		// getNumberModels, so 2 in the source reads back as 2.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ assertTrueIn(2, \"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertTrueIn"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		// The model count is compared with == on the getter result, so it is read back as a number
		// and not as text.
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		// The AtLeast form stores its count in the same field as assertTrueIn. Which bound applies
		// is known only from the stored name.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ assertTrueInAtLeast(2, \"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertTrueInAtLeast"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		// The AtMost form follows the same pattern: the count 2 in getNumberModels, and the bound
		// direction in the name.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ assertTrueInAtMost(2, \"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertTrueInAtMost"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		
		
		
		// The False family mirrors the True family argument for argument. The keyword is kept as
		// the name, the program is parsed, and the constraint-type flag is false.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ assertFalse(\"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertFalse"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ assertCautiouslyFalse(\"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertCautiouslyFalse"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ assertBravelyFalse(\"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertBravelyFalse"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		// assertFalseIn stores its leading count the same way assertTrueIn does.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ assertFalseIn(2, \"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertFalseIn"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		// assertFalseInAtLeast repeats the AtLeast pattern with the False keyword, so the count 2
		// and the program are stored as before.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ assertFalseInAtLeast(2, \"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertFalseInAtLeast"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		// assertFalseInAtMost is the form reused below as a fixed assertion next to each
		// rule-selection statement.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ assertFalseInAtMost(2, \"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertFalseInAtMost"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
	
		
		
		
		
		// selectRule before an assertion records the quoted rule text in getSelectedRules. The
		// assertion is still at index 0 of the assertion list, which shows that selections and
		// assertions are kept in separate lists.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ "
				+"  selectRule(\"rule1\");"
				+"    assertFalseInAtMost(2, \"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertFalseInAtMost"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertTrue( test.getTestCases().get(0).getSelectedRules().get(0).equals("rule1"));
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		
		// Each selectRulesWithPredicateIn statement fills its own list on the test case, named for
		// where the predicate occurs. This block covers the head, and the predicate name p1 is
		// stored exactly as written.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ "
				+"  selectRulesWithPredicateInHead(\"p1\");"
				+"    assertFalseInAtMost(2, \"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertFalseInAtMost"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertTrue( test.getTestCases().get(0).getSelectedRulesWithPredicatesInHead().get(0).equals("p1"));
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		// The body variant is read back through getSelectedRulesWithPredicatesInBody. The same
		// assertion sits beside it, to show that it does not disturb the assertion list.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ "
				+"  selectRulesWithPredicateInBody(\"p1\");"
				+"    assertFalseInAtMost(2, \"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertFalseInAtMost"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertTrue( test.getTestCases().get(0).getSelectedRulesWithPredicatesInBody().get(0).equals("p1"));
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		// The positive-body variant has its own getter and list, separate from the plain body one.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ "
				+"  selectRulesWithPredicateInPositiveBody(\"p1\");"
				+"    assertFalseInAtMost(2, \"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertFalseInAtMost"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertTrue( test.getTestCases().get(0).getSelectedRulesWithPredicatesInPositiveBody().get(0).equals("p1"));
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		
		
		// The negative-body variant is likewise stored in a distinct list.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ "
				+"  selectRulesWithPredicateInNegativeBody(\"p1\");"
				+"    assertFalseInAtMost(2, \"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertFalseInAtMost"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertTrue( test.getTestCases().get(0).getSelectedRulesWithPredicatesInNegativeBody().get(0).equals("p1"));
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
	
		
		
		// The aggregates variant completes the set. Each of the five selector keywords maps to
		// exactly one getter checked in these blocks.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ "
				+"  selectRulesWithPredicateInAggregates(\"p1\");"
				+"    assertFalseInAtMost(2, \"program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertFalseInAtMost"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertTrue( test.getTestCases().get(0).getSelectedRulesWithPredicatesInAggregates().get(0).equals("p1"));
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		
		

		// assertConstraint takes a program that starts with :-. The parsed Program prints the
		// constraint back as ":- program.\n", and isConstraintType is true, unlike the assertions
		// above.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ "
				+"  assertConstraint(\":- program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertConstraint"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals(":- program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		
		
		// Constraint assertions also accept a leading model count, stored in getNumberModels like
		// the other In forms.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ "
				+"  assertConstraintIn(2, \":- program.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertConstraintIn"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals(":- program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		
		
		// A constraint with two body literals must print back with its comma-separated body
		// intact, as ":- program1, program2.\n".
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ "
				+"  assertConstraintInAtLeast(2, \":- program1, program2.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertConstraintInAtLeast"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals(":- program1, program2.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
	
		
		
		
		// The AtMost constraint form keeps both the count 2 and the constraint-type flag.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ "
				+"  assertConstraintInAtMost(2, \":- program1, program2.\"); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertConstraintInAtMost"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals(":- program1, program2.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		
		
		
		
		
		// assertNumberModels has no program argument. The expected-output wrapper still exists,
		// because getContent is called on it without a null check, but its content is null. The
		// argument 3 becomes the stored model count.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ "
				+"  assertNumberModels(3); }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertNumberModels"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() == null);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 3 );
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );
		
		
		
		// assertNoModels is written without parentheses. Its content is null, and the check
		// getNumberModels() >= 0 must be false, so the stored count has to be negative.
		code = "invocation(\"name\", \"executable\", \"options\");"
				+"test1(){ "
				+"  assertNoModels; }";
		test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertNoModels"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() == null);
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() >= 0);
		Assert.assertFalse( test.getTestCases().get(0).getAssertList().get(0).isConstraintType() );

	}
	

	/**
	 * An assertion written after the closing brace of a test case belongs to the suite. It is read
	 * back from getGlobalAssertList with the same name, program and count fields as an assertion
	 * inside a test case.
	 */
	@Test
	public void globalAssertTest() throws Exception {

		String code = "invocation(\"name\", \"executable\", \"options\");"
				+ "test1(){ "
				+ " assertFalseInAtMost(2, \"program.\"); }"
				+ "assertFalseInAtMost(2, \"program.\");";
		TestSuite test = getTest(code);
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.PROGRAM);
		// The identical statement inside test1 is not counted as global. Only the trailing one is
		// expected at index 0 of the global list.
		Assert.assertTrue( test.getGlobalAssertList().get(0).getName().equals("assertFalseInAtMost"));
		Assert.assertTrue( test.getGlobalAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getGlobalAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getGlobalAssertList().get(0).getNumberModels() == 2 );

	}
	
	
	
	
	/**
	 * Round trip. The method parses a suite that combines many statements, checks the resulting
	 * graph, prints it with toString, parses that text again and repeats the checks. A field that
	 * toString leaves out, or prints in a form the grammar rejects, shows up in the second half as
	 * a failed assertion or a ParseException.
	 */
	@Test
	public void toStringTest() throws Exception {

		// Statements are separated by newlines here, so this source also checks that whitespace
		// between statements is skipped. The assertBravelyFalse argument has a newline inside the
		// quotes, and it parses into a two-rule program that prints as "program.\nprogram2.\n".
		String code = "invocation(\"name\", \"executable\", \"options\");\n"
				+ "input(\"program.\");\n"
				+ "inputFile(\"pathFile\");\n"
				+ "test1(SPLIT_PROGRAM, SELECT_RULES_IN_SCC){ \n"
				+ "    newOptions(\"new options\");\n"
				+ "    inputFile(\"inputFile\");\n"
				+ "    input(\"program.\");\n"
				+ "    excludeInput(\"program.\");\n"
				+ "    filter(\"pred1, pred2, pred3\");\n"
				+ "    checkModularity(SPLITTING_SET, \"a(1)\", \"a(2)\");\n"
				+ "    checkModularity(DLP_FUNCTION, \"a(3)\", \"a(4)\");\n"
				+ "    selectRule(\"rule1\");\n"
				+ "    selectRule(\"rule2\");\n"
				+ "    assertFalseInAtMost(2, \"program.\");\n"
				+ "    assertBravelyFalse(\"program.\nprogram2.\");\n}\n"
				+ "assertFalseInAtMost(2, \"program.\");";
		
		
		// The first pass checks the suite exactly as parsed from the hand-written source.
		TestSuite test = getTest(code);
		Assert.assertTrue(test.getInvocation().getName().equals("name"));
		Assert.assertTrue(test.getInvocation().getExecutable().equals("executable"));
		// In this pass the invocation options are compared through toString, and after reparsing
		// through getOptionsAsString. Both must give the text options.
		Assert.assertTrue(test.getInvocation().getOptions().toString().equals("options"));
		Assert.assertTrue( test.getInputList().get(0).getInputContent().getContent() instanceof Program);
		Assert.assertTrue( test.getInputList().get(0).getInputContent().getContent().toString().equals("program.\n"));
		// The suite inputs keep declaration order: the inline program at 0 and the file path at 1.
		Assert.assertTrue( test.getInputList().get(1).getInputContent().getContent().toString().equals("pathFile"));
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.SPLIT_PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).isIncludeComponentRulesInSlice());
		// Inside the test case, inputFile is declared before input. The path is therefore at index
		// 0 and the parsed program at 1, the reverse of the suite-level order.
		Assert.assertTrue( test.getTestCases().get(0).getInputList().get(0).getInputContent().getContent().toString().equals("inputFile"));
		Assert.assertTrue( test.getTestCases().get(0).getOptions().getOptionsAsString().equals("new options"));
		Assert.assertTrue( test.getTestCases().get(0).getInputList().get(1).getInputContent().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getInputList().get(1).getInputContent().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getExcludeInputList().get(0).getInputContent().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getExcludeInputList().get(0).getInputContent().getContent().toString().equals("program.\n"));
		// filter takes one quoted string. The names inside it are split at the commas into three
		// predicates in order, with the spaces after each comma not kept, so the second entry is
		// exactly pred2.
		Assert.assertTrue( test.getTestCases().get(0).getFilter().getPredicates().get(0).equals("pred1"));
		Assert.assertTrue( test.getTestCases().get(0).getFilter().getPredicates().get(1).equals("pred2"));
		Assert.assertTrue( test.getTestCases().get(0).getFilter().getPredicates().get(2).equals("pred3"));
		// Each modularity mode appears once, so neither duplicate rule applies. The DLP atoms a(3)
		// and a(4) are compared without trim here, so their toString must carry no padding.
		Assert.assertTrue( test.getTestCases().get(0).isCheckDLPFunction());
		Assert.assertTrue( test.getTestCases().get(0).getInputAtomsDLPFunction().get(0).toString().equals("a(3)"));
		Assert.assertTrue( test.getTestCases().get(0).getInputAtomsDLPFunction().get(1).toString().equals("a(4)"));
		Assert.assertTrue( test.getTestCases().get(0).isCheckSplittingSet() );
		// The splitting-set atoms are matched against hand-built a(1) and a(2), in the same way as
		// in testCaseTest.
		NormalAtom a1 = new NormalAtom("a");
		a1.addAttribute(new SimpleTerm("1"));
		NormalAtom a2 = new NormalAtom("a");
		a2.addAttribute(new SimpleTerm("2"));
		Assert.assertTrue( test.getTestCases().get(0).getSplittingSet().contains(a1) );
		Assert.assertTrue( test.getTestCases().get(0).getSplittingSet().contains(a2) );
		Assert.assertTrue( test.getTestCases().get(0).getSelectedRules().get(0).equals("rule1"));
		Assert.assertTrue( test.getTestCases().get(0).getSelectedRules().get(1).equals("rule2"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertFalseInAtMost"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		// The second assertion stays at index 1 after assertFalseInAtMost, so the assertion list
		// keeps source order.
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(1).getName().equals("assertBravelyFalse"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(1).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(1).getExpectedOutput().getContent().toString().equals("program.\nprogram2.\n"));
		// The statement after the test block's closing brace is the global assertion, and its
		// count is 2.
		Assert.assertTrue( test.getGlobalAssertList().get(0).getName().equals("assertFalseInAtMost"));
		Assert.assertTrue( test.getGlobalAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getGlobalAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getGlobalAssertList().get(0).getNumberModels() == 2 );
		Assert.assertTrue( test.getTestCases().get(0).getSelectedRules().get(0).equals("rule1"));
		
		// The printed text is exactly what the next getTest call parses, so this output shows the
		// input of the second pass.
		System.out.println(test.toString());
		
		
		// Second pass. The suite's own toString output goes back through the same parser, so the
		// printed syntax must follow the grammar exercised above.
		test = getTest(test.toString());
		Assert.assertTrue(test.getInvocation().getName().equals("name"));
		Assert.assertTrue(test.getInvocation().getExecutable().equals("executable"));
		Assert.assertTrue(test.getInvocation().getOptions().getOptionsAsString().equals("options"));
		Assert.assertTrue( test.getInputList().get(0).getInputContent().getContent() instanceof Program);
		Assert.assertTrue( test.getInputList().get(0).getInputContent().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getInputList().get(1).getInputContent().getContent().toString().equals("pathFile"));
		// The checks below match the first pass except that isIncludeComponentRulesInSlice is not
		// read again. The SELECT_RULES_IN_SCC flag is asserted only on the directly parsed suite.
		Assert.assertTrue( test.getTestCases().get(0).getName().equals("test1"));
		Assert.assertTrue( test.getTestCases().get(0).getExecuteOn() == ExecuteOn.SPLIT_PROGRAM);
		Assert.assertTrue( test.getTestCases().get(0).getInputList().get(0).getInputContent().getContent().toString().equals("inputFile"));
		Assert.assertTrue( test.getTestCases().get(0).getOptions().getOptionsAsString().equals("new options"));
		Assert.assertTrue( test.getTestCases().get(0).getInputList().get(1).getInputContent().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getInputList().get(1).getInputContent().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getExcludeInputList().get(0).getInputContent().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getExcludeInputList().get(0).getInputContent().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getFilter().getPredicates().get(0).equals("pred1"));
		Assert.assertTrue( test.getTestCases().get(0).getFilter().getPredicates().get(1).equals("pred2"));
		Assert.assertTrue( test.getTestCases().get(0).getFilter().getPredicates().get(2).equals("pred3"));
		Assert.assertTrue( test.getTestCases().get(0).isCheckDLPFunction());
		Assert.assertTrue( test.getTestCases().get(0).getInputAtomsDLPFunction().get(0).toString().equals("a(3)"));
		Assert.assertTrue( test.getTestCases().get(0).getInputAtomsDLPFunction().get(1).toString().equals("a(4)"));
		Assert.assertTrue( test.getTestCases().get(0).isCheckSplittingSet() );
		// New variable names are needed because a1 and a2 are already declared in this method. The
		// atoms themselves are built the same way.
		NormalAtom a11 = new NormalAtom("a");
		a11.addAttribute(new SimpleTerm("1"));
		NormalAtom a12 = new NormalAtom("a");
		a12.addAttribute(new SimpleTerm("2"));
		Assert.assertTrue( test.getTestCases().get(0).getSplittingSet().contains(a11) );
		Assert.assertTrue( test.getTestCases().get(0).getSplittingSet().contains(a12) );
		Assert.assertTrue( test.getTestCases().get(0).getSelectedRules().get(0).equals("rule1"));
		Assert.assertTrue( test.getTestCases().get(0).getSelectedRules().get(1).equals("rule2"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getName().equals("assertFalseInAtMost"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(0).getNumberModels() == 2 );
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(1).getName().equals("assertBravelyFalse"));
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(1).getExpectedOutput().getContent() instanceof Program);
		// The two-rule program must survive printing and reparsing, with both rules and both
		// newlines in order.
		Assert.assertTrue( test.getTestCases().get(0).getAssertList().get(1).getExpectedOutput().getContent().toString().equals("program.\nprogram2.\n"));
		Assert.assertTrue( test.getGlobalAssertList().get(0).getName().equals("assertFalseInAtMost"));
		Assert.assertTrue( test.getGlobalAssertList().get(0).getExpectedOutput().getContent() instanceof Program);
		Assert.assertTrue( test.getGlobalAssertList().get(0).getExpectedOutput().getContent().toString().equals("program.\n"));
		Assert.assertTrue( test.getGlobalAssertList().get(0).getNumberModels() == 2 );
		Assert.assertTrue( test.getTestCases().get(0).getSelectedRules().get(0).equals("rule1"));
		
		
	}

	
	
	
	
	
	/**
	 * The throws clause lists both the testing parser's ParseException and the one from the dlv
	 * parser package, so either kind can escape to the calling test. UnsupportedEncodingException
	 * is declared only because getBytes takes the charset by name, and UTF-8 is always available
	 * on the Java platform.
	 */
	private TestSuite getTest(String code) throws ParseException, UnsupportedEncodingException, it.cynotro.mat.dlv.parser.ParseException {
		// Each call builds a new parser over its own byte stream. No parser state is carried from
		// one check to the next, and start() returns the whole suite built from that one string.
		TestParser typParser = new TestParser(new ByteArrayInputStream(code.getBytes("UTF-8")));
		return typParser.start();
	}

}
