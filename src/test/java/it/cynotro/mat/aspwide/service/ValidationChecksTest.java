/*
 * Runs the checks behind validation on small programs and compares the error strings in the order
 * they are found. The topics are variable safety, predicates used with two arities, annotation
 * names, and syntax and lexical errors. One test drives the parser and its visitor directly, to
 * check that a visitor reused after resetVisitor gives the same errors.
 */
package it.cynotro.mat.aspwide.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.aspwide.service.logic.DevelopmentLogic;
import it.cynotro.mat.aspwide.service.model.development.ValidatableFile;
import it.cynotro.mat.aspwide.service.validation.aspcore2.annotations.AspCore2wAnnotationsParser;
import it.cynotro.mat.aspwide.service.validation.aspcore2.annotations.AspCore2wAnnotationsParserVisitorImpl;
import it.cynotro.mat.aspwide.service.validation.aspcore2.annotations.SimpleNode;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

/**
 * The checks of the parser and of its visitor, as POST /development/validate runs them.
 */
public class ValidationChecksTest {

	private static List<String> errors(String program) {
		// A DevelopmentLogic built with null checks one file whose name and path are both f.lp.
		return new DevelopmentLogic(null).validateCode(new ValidatableFile("f.lp", "f.lp", program)).getErrors();
	}

	@Test
	public void variablesBoundByAPositiveLiteralAnAssignmentOrAConditionAreSafe() {
		// Each variable is bound: Y by Y = X + 1 with X from e(X), N by the assignment from
		// #count, and the anonymous _ needs no binding.
		assertEquals(List.of(), errors("a(X) :- b(X), not c(X), X > 1.\n"
				+ "d(Y) :- e(X), Y = X + 1.\n"
				+ "f(N) :- N = #count{X : b(X)}, not #sum{W, X : w(X, W)} > 3.\n"
				+ "{g(X) : b(X)} :- e(1).\n"
				+ ":~ b(X), w(X, W). [W@1, X]\n"
				+ "#minimize{W@2, X : w(X, W)}.\n"
				+ "h(f(X, -1), \"s\") :- b(X), b(_).\n"));
	}

	@Test
	public void variablesOnlyInTheHeadUnderNotOrInAComparisonAreUnsafe() {
		assertEquals(List.of("line 1, column 1: variable X is not safe in a(X) :- b(1).",
				"line 2, column 1: variable Y, X is not safe in :- not c(Y), X > 1.",
				"line 3, column 1: variable W is not safe in :~ b(1). [W@1]"),
				errors("a(X) :- b(1).\n:- not c(Y), X > 1.\n:~ b(1). [W@1]\n"));
	}

	@Test
	public void aPredicateUsedWithTwoAritiesIsReportedOnce() {
		assertEquals(List.of("line 1, column 12: predicate p is used with arity 1 and with arity 2"),
				errors("a :- p(1), p(1, 2).\n:- p(3, 4)."));
	}

	@Test
	public void aSecondPassKeepsTheAritiesOfTheAtoms() throws Exception {
		SimpleNode program = new AspCore2wAnnotationsParser(new StringReader("a :- p(1), p(1, 2).")).Program();
		AspCore2wAnnotationsParserVisitorImpl visitor = new AspCore2wAnnotationsParserVisitorImpl();
		program.jjtAccept(visitor, null);
		// After resetVisitor, the second pass must give the same single error as the first.
		visitor.resetVisitor();
		program.jjtAccept(visitor, null);
		assertEquals(List.of("line 1, column 12: predicate p is used with arity 1 and with arity 2"), visitor.getErrors());
	}

	@Test
	public void annotationsMustNameRulesAndBlocksOfTheFile() {
		// Expected errors: r1 is followed by another annotation instead of a rule, r2 is defined
		// twice, block b names the undefined r3, and test t names x; the last two carry no place.
		assertEquals(List.of("line 3, column 6: rule annotation \"r1\" is not followed by a rule",
				"line 3, column 6: rule \"r2\" is defined twice",
				"block \"b\" names rule \"r3\", which is not defined",
				"test \"t\" names \"x\", which is no rule or block"),
				errors("%** @rule(name = \"r2\") **% a.\n%** @rule(name = \"r1\") **%\n%** @rule(name = \"r2\") **% b.\n"
						+ "%** @block(name = \"b\", rules = [\"r2\", \"r3\"]) @test(name = \"t\", scope = [\"b\", \"r2\", \"x\"]) **%"));
	}

	@Test
	public void syntaxAndLexicalErrorsGiveTheirPlace() {
		assertEquals(List.of("line 2, column 9: syntax error at \".\""), errors("a.\nb :- c, ."));
		assertEquals(List.of("line 1, column 2: syntax error at end of file"), errors("a "));
		assertTrue(errors("a$.").get(0).startsWith("Lexical error at line 1, column 2."));
	}
}
