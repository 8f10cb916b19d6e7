/*
 * Parses programs of the solver's dialect, through CoreTestSupport.program or through a Director
 * with a chosen builder, and checks the Program printed back statement by statement and the
 * analyses it offers: safety and arity errors, stratification, shyness of existential rules and
 * unused predicates. Director.start drives the parser, which hands what it reads to the builder
 * given to configureBuilder; the product is then taken from getProductHandler, so configureBuilder
 * and any option setter must come before start. Syntax errors must carry their line and column,
 * and Director.main must print the program read on standard input.
 */
package it.cynotro.mat.dlv;

import static it.cynotro.mat.dlv.CoreTestSupport.program;
import static it.cynotro.mat.dlv.CoreTestSupport.runMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.cynotro.mat.aspide.closed.errorManager.ErrorManagerImpl;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.ShynessCalculator;
import it.cynotro.mat.dlv.program.error.SafetyError;
import it.cynotro.mat.programmodel.AspProgramSupport;
import it.cynotro.mat.programmodel.builder.ProgramSupportBuilder;

import org.junit.Test;

/** Parsing programs of the solver's dialect into a Program, and the checks Program offers. */
public class DlvProgramTest {

	@Test
	public void parsesAProgramAndPrintsItBack() throws Exception {
		// Eleven statements of different kinds: fact, rule with negation, disjunction, constraint,
		// query, range, #maxint, list term, set term, aggregate assignment and arithmetic.
		Program p = program("a(1). b(X) :- a(X), not c(X).\nc(X) v d(X) :- b(X).\n:- d(1). q(X)?\n"
				+ "p(1..5). #maxint=19. l([X|T]) :- a(X), m(T). m({a,b}). s(S) :- S = #count{X : a(X)}. d(Y) :- a(X), Y = X-1.");
		// Printing normalizes spacing, so "#maxint=19" comes back as "#maxint = 19", "{a,b}" as
		// "{a, b}" and "X-1" as "X - 1".
		String[] expected = { "a(1).", "b(X) :- a(X), not c(X).", "c(X) v d(X) :- b(X).", ":- d(1).", "q(X)?",
				"p(1..5).", "#maxint = 19.", "l([X|T]) :- a(X), m(T).", "m({a, b}).", "s(S) :- S = #count{X : a(X)}.",
				"d(Y) :- a(X), Y = X - 1." };
		// size counts every statement, query and #maxint included, so 11.
		assertEquals(expected.length, p.size());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], p.get(i).toString());
	}

	@Test
	public void negativeNumbers() throws Exception {
		// The minus binds to the number: the range starts at -1 and -2 and -1 print with no space
		// after the sign.
		Program p = program("p(-1..3). q(X) :- p(X, -2), X > -1.");
		assertEquals("p(-1..3).", p.get(0).toString());
		assertEquals("q(X) :- p(X, -2), X > -1.", p.get(1).toString());
	}

	@Test
	public void trueNegationIsKeptAndPrinted() throws Exception {
		// The first head atom of the fact -a(1) keeps its true negation and prints with the
		// leading minus.
		NormalAtom atom = (NormalAtom) ((Rule) program("-a(1). b(2).").get(0)).getHead().get(0);
		assertTrue(atom.isTrueNegated());
		assertEquals("-a(1)", atom.toString());
		assertFalse(((NormalAtom) ((Rule) program("b(2).").get(0)).getHead().get(0)).isTrueNegated());
	}

	@Test
	public void safetyAndArityErrors() throws Exception {
		// X of the head occurs in no body literal of "a(X) :- b.", one error; in the next rule
		// c(X) binds X so even the negated b(X) is safe.
		assertEquals(1, program("a(X) :- b.").getSafetyErrors().size());
		assertEquals(0, program("a(X) :- c(X), not b(X).").getSafetyErrors().size());
		// c(Y) binds only Y, so the unsafe variable reported is X.
		assertEquals("X", program("a(X,Y) :- c(Y).").getSafetyErrors().get(0).getUnsafeVariable());
		// the IDE's error manager shows an error through its text
		SafetyError error = program("a(X) :- b.").getSafetyErrors().get(0);
		assertEquals(error.getMessage(), new ErrorManagerImpl<SafetyError>(error).getMessage());
		// An arity error is counted once per predicate used with two arities: a alone gives 1, a
		// and b give 2, and a(1) with a(2) give none.
		assertEquals(1, program("a(X,Y), a(X)?").getArityErrors().size());
		assertEquals(2, program("a(X,Y), a(X), b(X), b(X,Y)?").getArityErrors().size());
		assertEquals(0, program("a(1). b :- a(2).").getArityErrors().size());
	}

	@Test
	public void anEqualityMakesEitherSideSafeWhenTheOtherIsBound() throws Exception {
		// p(X) binds X, and the equality then binds Y whichever side of "=" it stands on.
		assertEquals(0, program("a(Y) :- p(X), Y = X.").getSafetyErrors().size());
		assertEquals(0, program("a(Y) :- p(X), X = Y.").getSafetyErrors().size());
	}

	@Test
	public void aRuleContainsATermAfterANestedTermOrBesideAnAggregate() throws Exception {
		// Y must be found after the nested term f(b) and after an aggregate literal.
		assertTrue(((Rule) program("a :- c(f(b), Y).").get(0)).containsTerm("Y"));
		assertTrue(((Rule) program("s :- #count{X : a(X)} > 1, b(Y).").get(0)).containsTerm("Y"));
	}

	@Test
	public void stratification() throws Exception {
		// "c v d :- b" makes c depend on b while b depends on c through negation, a cycle with a
		// negation; in the second program c depends only on d and no cycle forms.
		assertFalse(program("b :- a, not c. c v d :- b.").isStratified());
		assertTrue(program("b :- a, not c. c :- d.").isStratified());
	}

	@Test
	public void shyness() throws Exception {
		String rules = "#exists{Z} pursues(Z,X) :- escapes(X). hungry(Y) :- pursues(Y,X), fast(X)."
				+ "pursues(X,Y) :- pursues(X,W), prey(Y).";
		// The two programs differ only in the literal strongerThan(Y,X), which decides between no
		// shyness error and one.
		assertNull(new ShynessCalculator(existential(rules + "afraid(X) :- pursues(Y,X), hungry(Y), strongerThan(Y,X).")).getShynessError());
		assertNotNull(new ShynessCalculator(existential(rules + "afraid(X) :- pursues(Y,X), hungry(Y).")).getShynessError());
	}

	@Test
	public void shynessOfAProgramWithAQueryWhoseLaterLiteralHasMoreArguments() throws Exception {
		// The query's later literal pursues(Y,X) has more arguments than hungry(Y) before it; the
		// program must still report no shyness error.
		assertNull(new ShynessCalculator(existential("#exists{Z} pursues(Z,X) :- escapes(X). hungry(Y) :- pursues(Y,X), fast(X)."
				+ " hungry(Y), pursues(Y,X)?")).getShynessError());
	}

	/**
	 * Parses as program does but with existential terms turned on before start, so heads such as
	 * "#exists{Z} pursues(Z,X)" are read.
	 */
	private static Program existential(String text) throws Exception {
		Director director = new Director(new java.io.ByteArrayInputStream(text.getBytes("UTF-8")));
		it.cynotro.mat.dlv.program.SimpleProgramBuilder builder = new it.cynotro.mat.dlv.program.SimpleProgramBuilder();
		director.configureBuilder(builder);
		director.setExistentialTerms(true);
		director.start();
		return (Program) builder.getProductHandler();
	}

	@Test
	public void programSupportFilesFactsApartFromRulesAndConstraints() throws Exception {
		Director director = new Director(new java.io.ByteArrayInputStream(
				"a(1). a(2). b(X) :- a(X). :- b(2). c(1) v c(2).".getBytes("UTF-8")));
		ProgramSupportBuilder builder = new ProgramSupportBuilder();
		director.configureBuilder(builder);
		director.start();
		AspProgramSupport support = (AspProgramSupport) builder.getProductHandler();
		// Only a(1) and a(2) are facts; the rule, the constraint and the bodiless disjunction
		// "c(1) v c(2)" make the three entries of the rule list.
		assertEquals(2, support.getFactsList().size());
		assertEquals(3, support.getRuleList().size());
	}

	@Test
	public void programSupportKeepsTheAtomsAfterABuiltinWithTheirOwnArity() throws Exception {
		Director director = new Director(new java.io.ByteArrayInputStream("a(X) :- c(Y), Y = 3, b(X, Y), e(Y).".getBytes("UTF-8")));
		ProgramSupportBuilder builder = new ProgramSupportBuilder();
		director.configureBuilder(builder);
		director.start();
		AspProgramSupport support = (AspProgramSupport) builder.getProductHandler();
		// c(Y) binds Y, so the equality Y = 3 adds no safety error, and b and e read after it keep
		// arities 2 and 1.
		assertEquals(0, support.getExpressionWithSafetyErrors().size());
		assertEquals(2, support.getPredicateMap().get("b").getArity());
		assertEquals(1, support.getPredicateMap().get("e").getArity());
	}

	@Test
	public void unusedPredicates() throws Exception {
		Program p = program("a(X) :- b(X), c(X). c(1). :- b(2).");
		// Of a, b and c only b is reported.
		assertEquals(1, p.getUnusedPredicate().size());
		assertEquals("b", p.getUnusedPredicate().get(0).getName());
	}

	@Test
	public void syntaxErrorGivesItsPosition() throws Exception {
		try {
			program("a(1).\nb(X :- a(X).");
			fail("no ParseException");
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("at line 2, column 5."));
			assertEquals(2, e.currentToken.next.beginLine);
		}
	}

	@Test
	public void aRuleFromTextThatDoesNotParseIsRefused() {
		try {
			// The Rule constructor parses its text and reports a ParseException as the cause of an
			// IllegalArgumentException.
			new Rule("b(X :- a(X).");
			fail("no IllegalArgumentException");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getCause() instanceof ParseException);
		}
	}

	@Test
	public void directorMainPrintsTheProgram() throws Exception {
		// Director.main reads the program on standard input and prints it back one statement per
		// line.
		String printed = runMain("a(1).\nb(X) :- a(X), not c(X).\n", () -> Director.main(new String[0]));
		assertEquals("a(1).\nb(X) :- a(X), not c(X).", printed.trim());
	}
}
