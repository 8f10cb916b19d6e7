/*
 * Parses test-suite text with TestParser and checks the objects built for each kind of statement
 * and the source position kept for each element. It also checks that printing a suite and parsing
 * the print again gives the same text. The last test checks where and how a mistake in the text is
 * reported.
 */
package it.cynotro.mat.asp.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.cynotro.mat.asp.testing.parser.ParseException;
import it.cynotro.mat.asp.testing.parser.TestParser;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class TestParserTest {

	static TestSuite parse(String text) throws Exception {
		// The text is encoded as UTF-8 and read from memory; start() parses the whole suite and
		// returns it.
		return new TestParser(new ByteArrayInputStream(text.getBytes("UTF-8"))).start();
	}

	@Test
	public void parsesEveryStatementAndPrintsBackTheSameSuite() throws Exception {
		TestSuite suite = parse("invocation(\"inv\", \"DLV\", \"-n=3 -N=10\");\n"
				+ "input(\"p(1).\");\ninputFile(\"prog.dl\");\n"
				+ "selected(SELECTED_RULES, SELECT_RULES_IN_SCC) {\n"
				+ "  newOptions(\"-nofacts\"); inputFile(\"more.dl\"); excludeInput(\"p(1).\"); excludeInputFile(\"old.dl\");\n"
				+ "  pfilter[SELECTED_RULES](\"p, q\"); checkModularity(SPLITTING_SET, \"p(1)\");\n"
				+ "  checkModularity(DLP_FUNCTION, \"q(2)\", \"q(1)\"); selectRule(\"r1\"); selectRulesWithPredicateInHead(\"q\");\n"
				+ "  % each kind of assert\n"
				+ "  assertTrue(\"p(X).\"); assertCautiouslyFalse(\"-q(1).\"); assertBravelyTrue(\"q(1).\");\n"
				+ "  assertFalseInAtMost(2, \"q(2).\"); assertConstraintInAtLeast(1, \":- p(X), not q(X).\");\n"
				+ "  assertBestModelCost(3, 1); assertNumberModels(4); assertNoModels;\n}\n"
				+ "split(SPLIT_PROGRAM) { selectRulesWithPredicateInBody(\"a\"); selectRulesWithPredicateInPositiveBody(\"b\");"
				+ " selectRulesWithPredicateInNegativeBody(\"c\"); selectRulesWithPredicateInAggregates(\"d\"); }\n"
				+ "whole() { assertConstraint(\":- q(3).\"); assertCautiouslyTrue(\"a.\"); assertFalse(\"a.\"); assertBravelyFalse(\"a.\");"
				+ " assertTrueIn(1, \"a.\"); assertTrueInAtLeast(1, \"a.\"); assertTrueInAtMost(1, \"a.\"); assertFalseIn(1, \"a.\");"
				+ " assertFalseInAtLeast(1, \"a.\"); assertConstraintIn(1, \":- a.\"); assertConstraintInAtMost(1, \":- a.\"); }\n"
				+ "assertBestModelCost(2);\n");
		// The options string is kept exactly as written in the invocation.
		assertEquals("-n=3 -N=10", suite.getInvocation().getOptions().getOptionsAsString());
		assertTrue(suite.getInputList().get(1).getInputContent().getContent() instanceof InputTest.FileInputId);
		TestCase selected = suite.getTestCases().get(0);
		assertEquals(TestCase.ExecuteOn.SELECTED_RULES, selected.getExecuteOn());
		// SELECT_RULES_IN_SCC in the header sets this flag next to the SELECTED_RULES execution
		// mode.
		assertTrue(selected.isIncludeComponentRulesInSlice());
		// The count of two comes from one excludeInput and one excludeInputFile.
		assertEquals(2, selected.getExcludeInputList().size());
		// The p prefix of pfilter gives the POSITIVE type, and [SELECTED_RULES] restricts the
		// filter to the selected rules.
		assertEquals(Filter.TypeFilter.POSITIVE, selected.getFilter().getTypeFilter());
		assertTrue(selected.getFilter().isOnSelectedRules());
		// Input atoms keep their written order, q(2) before q(1), rather than a sorted one.
		assertEquals("[q(2), q(1)]", selected.getInputAtomsDLPFunction().toString());
		assertEquals("[q]", selected.getSelectedRulesWithPredicatesInHead().toString());
		assertEquals(8, selected.getAssertList().size());
		// Index 4 is assertConstraintInAtLeast(1, ...), so its number is the 1 written before the
		// constraint.
		assertEquals(1, selected.getAssertList().get(4).assertConstraintNumber);
		TestCase split = suite.getTestCases().get(1);
		assertEquals(TestCase.ExecuteOn.SPLIT_PROGRAM, split.getExecuteOn());
		// Each of the four predicate-selection statements fills its own list, in the order the
		// getters are concatenated.
		assertEquals("[a][b][c][d]", "" + split.getSelectedRulesWithPredicatesInBody() + split.getSelectedRulesWithPredicatesInPositiveBody()
				+ split.getSelectedRulesWithPredicatesInNegativeBody() + split.getSelectedRulesWithPredicatesInAggregates());
		assertEquals(3, suite.getTestCases().get(2).getConstraintsAssert().get(2).assertConstraintNumber);
		// Empty parentheses after a test case name mean the whole program.
		assertEquals(TestCase.ExecuteOn.PROGRAM, suite.getTestCases().get(2).getExecuteOn());
		// assertBestModelCost with a single argument gets level -1.
		assertEquals(-1, suite.getGlobalAssertList().get(0).getBestModelLevel());
		// every element has its position: the second test case starts on line 13
		assertEquals(13, suite.getLocalizer().get(suite.getTestCases().get(1)).getBeginLine());
		assertEquals(11, suite.getLocalizer().get(selected.getAssertList().get(7)).getBeginLine());
		// The printed form must parse again and print identically, so toString and the grammar
		// have to change together.
		TestSuite printed = parse(suite.toString());
		assertEquals(suite.toString(), printed.toString());
		// The selected predicates survive the round trip, not just the text.
		assertEquals("[a]", printed.getTestCases().get(1).getSelectedRulesWithPredicatesInBody().toString());
	}

	@Test
	public void aMistakeIsReportedWithItsPosition() throws Exception {
		try {
			parse("t() {\n  assertTrue(\"a.\")\n}");
			fail();
		} catch (ParseException e) {
			assertEquals(3, e.currentToken.next.beginLine);
			assertTrue(e.getMessage().contains("at line 3, column 1."));
		}
		try {
			// Column 14 is the opening quote of the string, after two spaces, the ten letters of
			// assertTrue and the parenthesis. The error inside the embedded program is reported
			// there.
			parse("t() {\n  assertTrue(\"a(.\");\n}");
			fail();
		} catch (ParseException e) {
			assertTrue(e.getMessage().startsWith("Wrong program in the string at line 2, column 14."));
		}
		try {
			// A second checkModularity on splitting sets in the same test case is rejected.
			parse("t() { checkModularity(SPLITTING_SET); checkModularity(SPLITTING_SET, \"a\"); }");
			fail();
		} catch (ParseException e) {
			assertEquals("Only one checkModularity referred to splitting sets is admitted", e.getMessage());
		}
	}
}
