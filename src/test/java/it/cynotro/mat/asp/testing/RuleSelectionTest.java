/*
 * Checks that test cases which restrict the rules they run derive the expected atoms, and that
 * modularity checks pass or are reported. The first two tests hand a program and its test cases to
 * AssertVerdictTest.check, followed by one trailing string per test case. The last two go through
 * checkReported, which takes the expected outcome from each test case's name.
 */
package it.cynotro.mat.asp.testing;

import static it.cynotro.mat.asp.testing.AssertVerdictTest.check;
import static it.cynotro.mat.asp.testing.AssertVerdictTest.run;
import static org.junit.Assert.assertEquals;

import it.cynotro.mat.asp.testing.execution.TestCaseExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;

import org.junit.Test;

/**
 * The rules a test case runs on (SELECTED_RULES, SPLIT_PROGRAM, SELECT_RULES_IN_SCC), the filter on
 * selected rules and the modularity checks, through the solver stand-in.
 */
public class RuleSelectionTest {

	/**
	 * With input b(2), selecting by head predicate a keeps the three a rules and drops the facts
	 * c(1) and c(3). So not c(3) holds and a(3) is derived next to a(2), while c(1) stays false.
	 */
	@Test
	public void selectsByNameAndByWhereAPredicateStands() throws Exception {
		// By body predicate c, only a(3) :- not c(3) and a(4) :- c(4) run, so b(2) gives no a(2).
		// The positive and negative variants split those two rules between them. By aggregate
		// predicate k only the count rule runs, giving d(2) from k(1) and k(2).
		check("c(1). c(3). a(3) :- not c(3). a(4) :- c(4).\n%@name = byB\na(X) :- b(X).\nd(X) :- X = #count{Z : k(Z)}.",
				"head(SELECTED_RULES) { input(\"b(2).\"); selectRulesWithPredicateInHead(\"a\"); assertTrue(\"a(2). a(3).\"); assertFalse(\"c(1).\"); }"
				+ "body(SELECTED_RULES) { input(\"b(2). c(4).\"); selectRulesWithPredicateInBody(\"c\"); assertTrue(\"a(3). a(4).\"); assertFalse(\"a(2).\"); }"
				+ "positive(SELECTED_RULES) { input(\"c(4).\"); selectRulesWithPredicateInPositiveBody(\"c\"); assertTrue(\"a(4).\"); assertFalse(\"a(3).\"); }"
				+ "negative(SELECTED_RULES) { input(\"c(4).\"); selectRulesWithPredicateInNegativeBody(\"c\"); assertTrue(\"a(3).\"); assertFalse(\"a(4).\"); }"
				+ "aggregate(SELECTED_RULES) { input(\"k(1). k(2).\"); selectRulesWithPredicateInAggregates(\"k\"); assertTrue(\"d(2).\"); assertFalse(\"a(3).\"); }"
				+ "named(SELECTED_RULES) { input(\"b(5).\"); selectRule(\"byB\"); assertTrue(\"a(5).\"); assertFalse(\"a(3). c(1).\"); }",
				"PP", "PP", "PP", "PP", "PP", "PP");
	}

	/**
	 * The same selection of r1 gives different results by execution mode. Alone, r1 cannot derive
	 * c. SPLIT_PROGRAM adds the chain f, e, c that r1's body needs, but not d, which only depends
	 * on c.
	 */
	@Test
	public void splitProgramComponentsAndFilterOnSelectedRules() throws Exception {
		// In scc, g and h both hold from input i, which r2 (g :- h) alone could not give. In
		// filtered, c stays visible while the derived f and e are expected false. In whole, the
		// whole program runs, but only d, named in the filter, and c are expected visible; e is
		// not.
		check("f. e :- f. c :- e. d :- c.\n%@name = r1\na :- b, c.\nb :- a.\n%@name = r2\ng :- h.\nh :- g. h :- i.",
				"slice(SELECTED_RULES) { selectRule(\"r1\"); assertFalse(\"c.\"); }"
				+ "split(SPLIT_PROGRAM) { selectRule(\"r1\"); assertTrue(\"f. e. c.\"); assertFalse(\"d.\"); }"
				+ "scc(SELECTED_RULES, SELECT_RULES_IN_SCC) { input(\"i.\"); selectRule(\"r2\"); assertTrue(\"g. h.\"); }"
				+ "filtered(SPLIT_PROGRAM) { selectRule(\"r1\"); filter[SELECTED_RULES]; assertFalse(\"f. e.\"); assertTrue(\"c.\"); }"
				+ "whole() { selectRule(\"r1\"); filter[SELECTED_RULES](\"d\"); assertTrue(\"d. c.\"); assertFalse(\"e.\"); }",
				"P", "PP", "P", "PP", "PP");
	}

	/** Each test case is named ok… when its check must pass, bad… when it must be reported. */
	static void checkReported(String program, String testCases) throws Exception {
		// A test case counts as reported when the executor's exception map has an entry for it,
		// whatever its assertions gave.
		TestSuiteExecutor executor = run(program, testCases);
		// The failed motivation goes into the message, so a mismatch shows the executor's own
		// reason next to the test case name.
		for (TestCaseExecutor testCase : executor.getTestCaseExecutors())
			assertEquals(testCase.getTestCase().getName() + ": " + testCase.getFailedMotivation(),
					testCase.getTestCase().getName().startsWith("bad"), executor.getTestCasesExceptions().containsKey(testCase));
	}

	/**
	 * A set of atoms splits a program when every rule whose head meets the set has all its atoms
	 * inside it. Only r3, x :- y, shares no atom with the rest. Selecting r1 with r2 is reported
	 * because b is also the head of b :- w, and its body atom w lies outside their atoms.
	 */
	@Test
	public void checksSplittingSets() throws Exception {
		// {a, k, b, z, w} splits the program: a v k :- b, b v z :- a and b :- w stay inside it,
		// and t :- b has its head outside. {a, k} leaves out b, the body atom of r1.
		checkReported("%@name = r1\na v k :- b.\n%@name = r2\nb v z :- a.\nt :- b. b :- w.\n%@name = r3\nx :- y.",
				"okSelected(SELECTED_RULES) { selectRule(\"r3\"); checkModularity(SPLITTING_SET); }"
				+ "badSelected(SELECTED_RULES) { selectRule(\"r1\"); selectRule(\"r2\"); checkModularity(SPLITTING_SET); }"
				+ "okGiven() { checkModularity(SPLITTING_SET, \"a\", \"k\", \"b\", \"z\", \"w\"); }"
				+ "badGiven() { checkModularity(SPLITTING_SET, \"a\", \"k\"); }");
	}

	@Test
	public void checksDLPFunctions() throws Exception {
		// okInput and badInput differ only in excludeInput, so d left in the input is what gets
		// badInput reported. badInputAtom names z, a head atom of r2, as an input atom. With input
		// b and c, okInput expects two answer sets, one with a and one with k.
		checkReported("%@name = r1\na v k :- b.\n%@name = r2\nb v z :- a, c.\nc :- a.",
				"ok(SELECTED_RULES) { selectRule(\"r1\"); selectRule(\"r2\"); checkModularity(DLP_FUNCTION); }"
				+ "okInput(SELECTED_RULES) { input(\"b. c. d.\"); excludeInput(\"d.\"); selectRule(\"r1\"); selectRule(\"r2\");"
				+ " checkModularity(DLP_FUNCTION, \"a\", \"b\", \"c\"); assertNumberModels(2); }"
				+ "badInput(SELECTED_RULES) { input(\"b. c. d.\"); selectRule(\"r1\"); selectRule(\"r2\"); checkModularity(DLP_FUNCTION, \"a\", \"b\", \"c\"); }"
				+ "badInputAtom(SELECTED_RULES) { selectRule(\"r1\"); selectRule(\"r2\"); checkModularity(DLP_FUNCTION, \"a\", \"b\", \"z\"); }");
		// Here c is derived from a through w (r3, then c :- w), and the single test case selecting
		// r1, r2 and r3 must be reported.
		checkReported("%@name = r1\na v k :- b.\n%@name = r2\nb v z :- a, c.\n%@name = r3\nw :- a.\nc :- w.",
				"badJoin(SELECTED_RULES) { selectRule(\"r1\"); selectRule(\"r2\"); selectRule(\"r3\"); checkModularity(DLP_FUNCTION); }");
	}
}
