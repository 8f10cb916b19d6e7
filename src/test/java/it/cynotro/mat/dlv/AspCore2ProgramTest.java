/*
 * Parses ASP-Core-2 text through Util.getAspCore2Program into a Program and checks the rules'
 * printed forms, their classes, counts of safety errors, negative numbers and the error for
 * #times. It also checks what AspCore2Parser.main prints for a program fed to it by
 * CoreTestSupport.runMain.
 */
package it.cynotro.mat.dlv;

import static it.cynotro.mat.dlv.CoreTestSupport.runMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.cynotro.mat.aspcore2.parser.AspCore2Parser;
import it.cynotro.mat.aspcore2.parser.ParseException;
import it.cynotro.mat.aspcore2.program.ChoiceRule;
import it.cynotro.mat.aspcore2.program.WeakConstraint_C2;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.wrapper.util.Util;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Parsing ASP-Core-2 programs: choice rules, aggregates, weak constraints. */
public class AspCore2ProgramTest {

	private static Program program(String text) throws Exception {
		return Util.getAspCore2Program(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), false);
	}

	@Test
	public void choiceRulesAggregatesAndWeakConstraints() throws Exception {
		Program p = program("a(1) | b(1).\n1 <= {p(X) : a(X); q(X) : b(X)} <= 2 :- c(1).\n"
				+ "s(N) :- N = #count{X : a(X)}.\n:~ a(X), b(X). [X@1, X]\nu(X) :- c(X), #count{Y : b(Y)} > X.");
		// The rules are read with get in source order.
		assertEquals("a(1) | b(1).", p.get(0).toString());
		assertTrue(p.get(1) instanceof ChoiceRule);
		// The printed form drops the spaces around ":" and ";" inside the braces.
		assertEquals("1 <= {p(X):a(X);q(X):b(X)} <= 2 :- c(1).", p.get(1).toString());
		assertEquals("s(N) :- N = #count{X : a(X)}.", p.get(2).toString());
		assertTrue(p.get(3) instanceof WeakConstraint_C2);
		assertEquals(":~ a(X), b(X). [X@1, X]", p.get(3).toString());
		// the terms of a weak constraint do not leak into the head of the next rule
		assertEquals("u(X) :- c(X), #count{Y : b(Y)} > X.", p.get(4).toString());
	}

	@Test
	public void safetyOfAggregatesAndChoices() throws Exception {
		assertEquals(0, program("s(N) :- N = #count{X : a(X)}.").getSafetyErrors().size());
		// X is only in the head, and an aggregate alone binds nothing, so there is one error.
		assertEquals(1, program("a(X) :- #count{Y : b(Y)} > 1.").getSafetyErrors().size());
		// the terms and literals of each element are checked, and a variable the body binds is global
		assertEquals(1, program("a(X) :- c(X), #count{V : r(X,Z)} > 1.").getSafetyErrors().size());
		// H and P appear only in H = P, which no literal binds, and two errors are counted.
		assertEquals(2, program("a(1) :- 12 = #count{X : b(X), H = P}.").getSafetyErrors().size());
		// Y is bound by c(Y) in the body, so the comparison X < Y inside the element is safe.
		assertEquals(0, program("d :- c(Y), #count{X : b(X), X < Y} > 1.").getSafetyErrors().size());
		assertEquals(0, program("{p(X) : a(X)} :- c(Y), #count{Z : b(Z), Z < Y} > 1.").getSafetyErrors().size());
		assertEquals(1, program(":~ #count{X, Y : b(X, Y, Z)} <= 1, a(T). [X@1]").getSafetyErrors().size());
	}

	@Test
	public void aChoiceVariableOnlyInANegatedConditionIsUnsafe() throws Exception {
		// A negated condition does not bind X.
		assertFalse(program("{a(X) : not b(X)}.").getSafetyErrors().isEmpty());
		// X appears only in the negated condition, and exactly one error is counted.
		assertEquals(1, program("{a : not b(X)}.").getSafetyErrors().size());
		// the body binds X
		assertEquals(0, program("{a(X) : not b(X)} :- c(X).").getSafetyErrors().size());
	}

	@Test
	public void negativeNumbersKeepTheirSign() throws Exception {
		// Minus signs in the interval, in both comparisons and in the aggregate guard must all
		// survive printing.
		Program p = program("p(-1..3). q(X) :- p(X), -1 < X, X > -1, #count{Y : p(Y)} > -1.");
		assertEquals("p(-1..3).", p.get(0).toString());
		assertEquals("q(X) :- p(X), -1 < X, X > -1, #count{Y : p(Y)} > -1.", p.get(1).toString());
	}

	@Test
	public void anUnsupportedAggregateIsNamedInTheError() throws Exception {
		// #times is tried both as an assignment and as a comparison guard.
		for (String text : new String[] { "s(S) :- S = #times{X : a(X)}.", "s :- #times{X : a(X)} > 1." })
			try {
				program(text);
				fail("no ParseException");
			} catch (ParseException e) {
				// The message itself is the failure text, so a wrong message is shown.
				assertTrue(e.getMessage(), e.getMessage().endsWith("Aggregate #times are not supported."));
			}
	}

	@Test
	public void aspCore2ParserMainPrintsTheProgram() throws Exception {
		// runMain feeds the text to main and returns what it printed, which is compared after
		// trimming.
		String printed = runMain("a(1).\n{b(X) : a(X)} :- c.\n", () -> AspCore2Parser.main(new String[0]));
		assertEquals("a(1).\n{b(X):a(X)} :- c.", printed.trim());
	}
}
