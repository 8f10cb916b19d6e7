/*
 * Exercises ProgramSupportBuilder by parsing small ASP programs through the shared
 * getAspProgramSupport helper and checking the AspProgramSupport it returns. The checks cover
 * predicate arities keyed by name, how text is split into rules, queries and weak constraints, and
 * the variables gathered from heads, positive bodies and negated bodies. They also cover the
 * source offsets recorded for rules, queries, predicates and variables, and the counts of safety
 * errors. Each test builds a fresh program from a literal string, so no state passes between
 * tests. The helper turns every newline into '^' before parsing, so each newline counts as exactly
 * one character in the expected offsets.
 */
package it.cynotro.mat.programmodel.builder;

import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.programmodel.AspProgramSupport;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import static org.junit.Assert.assertTrue;
import org.junit.Test;

public class ProgramSupportBuilderTest {

	@Test
	public void headSimpleTest() throws UnsupportedEncodingException,
			ParseException {
		// The '%co' line ahead of the rule adds nothing to the predicate map. After its newline
		// becomes '^', the three-atom disjunction is still parsed, giving one rule with three head
		// predicates and an empty body.
		AspProgramSupport aspProgramSupport = getAspProgramSupport("%co\n"
				+ " predicateHead1(1)    v predicateHead2(1,2)   v predicateHead3(1,2,3).");
		System.out.println(aspProgramSupport.getPredicateMap());
		assertTrue(aspProgramSupport.getPredicateMap().size() == 3);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateHead1")
				.getArity() == 1);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateHead2")
				.getArity() == 2);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateHead3")
				.getArity() == 3);
		assertTrue(aspProgramSupport.getRuleList().size() == 1);
		assertTrue(aspProgramSupport.getRuleList().get(0).getPredicatesInHead()
				.size() == 3);
		assertTrue(aspProgramSupport.getRuleList().get(0).getPredicatesInBody()
				.size() == 0);
	}

	@Test
	public void bodySimpleTest() throws UnsupportedEncodingException,
			ParseException {
		// A constraint starting with ':-' still lands in the rule list, as a rule with no head
		// predicates and three body predicates.
		AspProgramSupport aspProgramSupport = getAspProgramSupport(":-   predicateBody1(1)   , predicateBody2(1,2)   , predicateBody3(1,2,3).");
		assertTrue(aspProgramSupport.getPredicateMap().size() == 3);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateBody1")
				.getArity() == 1);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateBody2")
				.getArity() == 2);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateBody3")
				.getArity() == 3);
		assertTrue(aspProgramSupport.getRuleList().size() == 1);
		assertTrue(aspProgramSupport.getRuleList().get(0).getPredicatesInHead()
				.size() == 0);
		assertTrue(aspProgramSupport.getRuleList().get(0).getPredicatesInBody()
				.size() == 3);
	}

	@Test
	public void variableLocalizerTest() throws UnsupportedEncodingException,
			ParseException {

		// Variable offsets are 0-based indices into the string. Three spaces, the 13-character
		// predicateHead and '(' put H2_1 at 17, and after ',' H2_2 sits at 22. predicateBody2
		// starts at 30, so B2_1 is at 45 and B2_2 at 50.
		AspProgramSupport aspProgramSupport = getAspProgramSupport("   predicateHead(H2_1,H2_2):- predicateBody2(B2_1,B2_2).");

		// The map is keyed by variable name, so four distinct names give four keys. Each value is
		// a list, and the assertions check only its first entry.
		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().size() == 4);

		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("H2_1").get(0).getStart() == 17);
		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("H2_1").get(0).getLenght() == 4);

		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("H2_2").get(0).getStart() == 22);
		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("H2_2").get(0).getLenght() == 4);

		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("B2_1").get(0).getStart() == 45);
		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("B2_1").get(0).getLenght() == 4);

		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("B2_2").get(0).getStart() == 50);
		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("B2_2").get(0).getLenght() == 4);


		//il localizer mi prende anche se vado a capo sul nome del predicato
		aspProgramSupport = getAspProgramSupport("   predicateHead(H2_1,H2_2)\n" + ":- predicateBody2(B2_1,B2_2).");
		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().size() == 4);

		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("H2_1").get(0).getStart() == 17);
		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("H2_1").get(0).getLenght() == 4);

		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("H2_2").get(0).getStart() == 22);
		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("H2_2").get(0).getLenght() == 4);

		// With the newline now a single '^' before ':-', every body offset moves by one: B2_1 goes
		// from 45 to 46 and B2_2 from 50 to 51, while head offsets stay put.
		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("B2_1").get(0).getStart() == 46);
		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("B2_1").get(0).getLenght() == 4);

		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("B2_2").get(0).getStart() == 51);
		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesLocalizerMap().get("B2_2").get(0).getLenght() == 4);
	}

	@Test
	public void predicateLocalizerTest() throws UnsupportedEncodingException,	ParseException {

		// One rule and two facts: the expression list counts all three, and the rule's own
		// predicate localizer holds only its two names. The program-wide position map keeps three
		// entries for predicateHead, matching the three places it appears.
		AspProgramSupport aspProgramSupport = getAspProgramSupport("   predicateHead(H2_1,H2_2):- predicateBody2(B2_1,B2_2). predicateHead(1,2). predicateHead(2,22).");

		System.out.println(aspProgramSupport.getRuleList().get(0).getPredicatesLocalizerMap().get("predicateHead"));
		assertTrue(aspProgramSupport.getExpressionList().size() == 3);
		assertTrue(aspProgramSupport.getRuleList().get(0).getPredicatesLocalizerMap().size() == 2);
		System.out.println(aspProgramSupport.getRuleList().get(0).getPredicatesLocalizerMap());
		assertTrue(aspProgramSupport.getPredicatePositionMap().get("predicateHead").size() == 3);

		// Predicate offsets use the same 0-based count as variables: three leading spaces put
		// predicateHead at 3, with length 13.
		assertTrue(aspProgramSupport.getRuleList().get(0).getPredicatesLocalizerMap().get("predicateHead").get(0).getStart() == 3);
		assertTrue(aspProgramSupport.getRuleList().get(0).getPredicatesLocalizerMap().get("predicateHead").get(0).getLenght() == 13);

	}

	@Test
	public void ruleSimpleTest() throws UnsupportedEncodingException,
			ParseException {

		// Two rules: the predicate map holds the six names from the first rule plus
		// predicateR2Head1 and predicateR2Head3, giving 8.
		AspProgramSupport aspProgramSupport = getAspProgramSupport("     predicateHead1(H1_1)    v predicateHead2(H2_1,H2_2)   v predicateHead3(H3_1,H3_2,H3_3) :-   predicateBody1(B1_1)   , predicateBody2(B2_1,B2_2)   , predicateBody3(B3_1,B3_2,B3_3).  "
				+ "predicateR2Head1(V1_1,V1_1,V1_2):-predicateR2Head3(V1_1,V1_1,V1_2).");

		assertTrue(aspProgramSupport.getPredicateMap().size() == 8);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateHead1")
				.getArity() == 1);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateHead2")
				.getArity() == 2);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateHead3")
				.getArity() == 3);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateBody1")
				.getArity() == 1);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateBody2")
				.getArity() == 2);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateBody3")
				.getArity() == 3);
		assertTrue(aspProgramSupport.getRuleList().size() == 2);

		assertTrue(aspProgramSupport.getRuleList().get(0).getPredicatesInHead()
				.size() == 3);
		assertTrue(aspProgramSupport.getRuleList().get(0).getPredicatesInBody()
				.size() == 3);

		assertTrue(aspProgramSupport.getRuleList().get(1).getPredicatesInHead()
				.size() == 1);
		assertTrue(aspProgramSupport.getRuleList().get(1).getPredicatesInBody()
				.size() == 1);

		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesInHead()
				.size() == 6);
		System.out.println(aspProgramSupport.getRuleList().get(0).getVariablesInBody());
		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesInBody()
				.size() == 6);

		// V1_1 appears twice in each atom of the second rule yet is counted once, so head and body
		// each hold two variables.
		assertTrue(aspProgramSupport.getRuleList().get(1).getVariablesInHead()
				.size() == 2);
		assertTrue(aspProgramSupport.getRuleList().get(1).getVariablesInBody()
				.size() == 2);
	}

	@Test
	public void ruleNegatedSimpleTest() throws UnsupportedEncodingException,
			ParseException {

		AspProgramSupport aspProgramSupport = getAspProgramSupport(" predicateHead(H3_1,H3_2,H3_3) :-   predicateBody1(V1)   , not predicateBody2(V1, V2)."
				+ "  predicateR2Head1(V1_1,V1_1,V1_2):- not predicateR2Head3(V1_1,V1_1,V1_2).");

		// Five distinct predicate names appear across the two rules.
		assertTrue(aspProgramSupport.getPredicateMap().size() == 5);
		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesInHead()
				.size() == 3);
		
		System.out.println(aspProgramSupport.getRuleList().get(0).getVariablesInBody());
		assertTrue(aspProgramSupport.getRuleList().get(0).getVariablesInBody()
				.size() == 1);
		// A variable can be counted in both sets. V1 is the only positive body variable, while the
		// negated set holds V1 and V2 from the 'not' literal.
		assertTrue(aspProgramSupport.getRuleList().get(0)
				.getNegatedVariablesInBody().size() == 2);

		assertTrue(aspProgramSupport.getRuleList().get(1).getVariablesInHead()
				.size() == 2);
		// The second rule's only body literal is negated, so the positive set is empty. The
		// repeated V1_1 leaves two negated variables.
		assertTrue(aspProgramSupport.getRuleList().get(1).getVariablesInBody()
				.size() == 0);
		assertTrue(aspProgramSupport.getRuleList().get(1)
				.getNegatedVariablesInBody().size() == 2);
	}

	@Test
	public void ruleLocalizerTest() throws UnsupportedEncodingException,
			ParseException {
		// Rule localizer starts are one past the 0-based index: the first 'a' sits at index 6 and
		// the start is 7. The length runs from that character up to the one before the closing
		// '.', so 42 covers 'aaaaa(1)' through 'bbbbb(1)', counting each '^' as one. The trailing
		// '%comment' is not included.
		AspProgramSupport aspProgramSupport = getAspProgramSupport("      aaaaa(1)\n"
				+ "\n      v aaaaa(2)\n"
				+ "\n:-    bbbbb(1). %comment");

		assertTrue(aspProgramSupport.getRuleList().get(0).getLocalizer().getStart() == 7);
		assertTrue(aspProgramSupport.getRuleList().get(0).getLocalizer().getLenght() == 42);

		aspProgramSupport = getAspProgramSupport("      aaaaa(1)\n"
				+ "\n      v aaaaa(2)\n" + "\n:-    bbbbb(1).\n"
				+ "\naaaaa(1)\n" + "\n:-    bbbbb(1).");

		assertTrue(aspProgramSupport.getRuleList().get(0).getLocalizer().getStart() == 7);
		assertTrue(aspProgramSupport.getRuleList().get(0).getLocalizer().getLenght() == 42);
		
		// The second rule's 'a' is at index 51, after '.', '^', '^', giving start 52. Its length
		// of 24 ends at the ')' just before its '.'.
		assertTrue(aspProgramSupport.getRuleList().get(1).getLocalizer().getStart() == 52);
		assertTrue(aspProgramSupport.getRuleList().get(1).getLocalizer().getLenght() == 24);
		
		aspProgramSupport = getAspProgramSupport("     :-"
				+ "aaaaa(1)    .\n"
				+ "\n :-    bbbbb(1)  .\n"
				+ "\n:-    bbbbb(22)." );


		// Here the span starts at ':-' (index 5, start 6) and keeps the blanks before '.', so
		// ':-aaaaa(1)' plus four spaces gives length 14. The next two constraints follow the same
		// rule, giving 16 and 15.
		assertTrue(aspProgramSupport.getRuleList().get(0).getLocalizer().getStart() == 6);
		assertTrue(aspProgramSupport.getRuleList().get(0).getLocalizer().getLenght() == 14);
		
		assertTrue(aspProgramSupport.getRuleList().get(1).getLocalizer().getStart() == 24);
		assertTrue(aspProgramSupport.getRuleList().get(1).getLocalizer().getLenght() == 16);
		
		assertTrue(aspProgramSupport.getRuleList().get(2).getLocalizer().getStart() == 43);
		assertTrue(aspProgramSupport.getRuleList().get(2).getLocalizer().getLenght() == 15);
	}

	@Test
	public void querySimpleTest() throws UnsupportedEncodingException,
			ParseException {

		// Queries end at '?' and commas join their atoms. predicateHead1 is used in both queries,
		// yet the map, keyed by name, holds three entries.
		AspProgramSupport aspProgramSupport = getAspProgramSupport("     predicateHead1(1)    , predicateHead2(1,2)   , predicateHead3(1,2,3)?   predicateHead1(1)?");

		assertTrue(aspProgramSupport.getPredicateMap().size() == 3);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateHead1")
				.getArity() == 1);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateHead2")
				.getArity() == 2);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateHead3")
				.getArity() == 3);

		assertTrue(aspProgramSupport.getQueryList().size() == 2);

		assertTrue(aspProgramSupport.getQueryList().get(0).getPredicatesInBody()
				.size() == 3);

		assertTrue(aspProgramSupport.getQueryList().get(1).getPredicatesInBody()
				.size() == 1);
	}

	@Test
	public void queryNegatedSimpleTest() throws UnsupportedEncodingException,
			ParseException {

		AspProgramSupport aspProgramSupport = getAspProgramSupport("predicateBody1(V1)   , "
				+ "not predicateBody2(V1, V2)?" + "not predicateR2Head3(V1_1,V1_1,V1_2)?");
		assertTrue(aspProgramSupport.getPredicateMap().size() == 3);
		// As with rules, V1 counts once among positive variables and again among the negated ones.
		// The second query, fully negated, has no positive variables.
		assertTrue(aspProgramSupport.getQueryList().get(0)
				.getVariablesInBody().size() == 1);
		assertTrue(aspProgramSupport.getQueryList().get(0)
				.getNegatedVariablesInBody().size() == 2);

		assertTrue(aspProgramSupport.getQueryList().get(1)
				.getVariablesInBody().size() == 0);
		assertTrue(aspProgramSupport.getQueryList().get(1)
				.getNegatedVariablesInBody().size() == 2);

	}

	@Test
	public void queryLocalizerTest() throws UnsupportedEncodingException,
			ParseException {
		AspProgramSupport aspProgramSupport = getAspProgramSupport("      aaaaa(1)\n"
				+ "\n      , aaaaa(2)\n"
				+ "\n,    bbbbb(1)?"
				);

		// As with rules, the start is the 0-based index plus one (6 becomes 7), and the length
		// stops before '?': 41 characters from 'aaaaa(1)' to 'bbbbb(1)'.
		assertTrue(aspProgramSupport.getQueryList().get(0).getLocalizer().getStart() == 7);
		assertTrue(aspProgramSupport.getQueryList().get(0).getLocalizer().getLenght() == 41);

		aspProgramSupport = getAspProgramSupport("      aaaaa(1)\n"
				+ "\n      , aaaaa(2)\n" + "\n,    bbbbb(1)? \n"
						+ "      a?");

		assertTrue(aspProgramSupport.getQueryList().get(0).getLocalizer().getStart() == 7);
		assertTrue(aspProgramSupport.getQueryList().get(0).getLocalizer().getLenght() == 41);
		
		// After '?', a space, '^' and six spaces, the lone 'a' is at index 56, so the start is 57
		// and the length is 1.
		assertTrue(aspProgramSupport.getQueryList().get(1).getLocalizer().getStart() == 57);
		assertTrue(aspProgramSupport.getQueryList().get(1).getLocalizer().getLenght() == 1);
	}

	@Test
	public void weakConstraintSimpleTest() throws UnsupportedEncodingException,
			ParseException {

		// Each ':~ ... .' becomes one entry of the weak constraint list: two here, with three and
		// one body predicates.
		AspProgramSupport aspProgramSupport = getAspProgramSupport("   :~  predicateHead1(1)    , predicateHead2(1,2)   , predicateHead3(1,2,3).   :~  predicateHead1(1).");

		assertTrue(aspProgramSupport.getPredicateMap().size() == 3);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateHead1")
				.getArity() == 1);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateHead2")
				.getArity() == 2);
		assertTrue(aspProgramSupport.getPredicateMap().get("predicateHead3")
				.getArity() == 3);

		assertTrue(aspProgramSupport.getWeakConstraintList().size() == 2);

		assertTrue(aspProgramSupport.getWeakConstraintList().get(0)
				.getPredicatesInBody().size() == 3);

		assertTrue(aspProgramSupport.getWeakConstraintList().get(1)
				.getPredicatesInBody().size() == 1);

	}

	@Test
	public void weakConstraintNegatedSimpleTest()
			throws UnsupportedEncodingException, ParseException {

		AspProgramSupport aspProgramSupport = getAspProgramSupport(":~ predicateBody1(V1)   , not predicateBody2(V1, V2)."
				+ ":~ not predicateR2Head3(V1_1,V1_1,V1_2).");
		assertTrue(aspProgramSupport.getPredicateMap().size() == 3);
		// Weak constraints split positive and negated body variables the same way rules do.
		assertTrue(aspProgramSupport.getWeakConstraintList().get(0)
				.getVariablesInBody().size() == 1);
		assertTrue(aspProgramSupport.getWeakConstraintList().get(0)
				.getNegatedVariablesInBody().size() == 2);

		assertTrue(aspProgramSupport.getWeakConstraintList().get(1)
				.getVariablesInBody().size() == 0);
		assertTrue(aspProgramSupport.getWeakConstraintList().get(1)
				.getNegatedVariablesInBody().size() == 2);

	}
	
	@Test
	public void safetyErrorRuleTest() throws UnsupportedEncodingException, ParseException {
		
		// The values below are sizes of the collection of safety errors. A single rule can yield
		// more than one entry, as 'a(X) :- not b(X).' further down expects 2.
		AspProgramSupport p = getAspProgramSupport("a(X) :- b(Y).");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		// Equality with a constant marks X as bound on whichever side it stands.
		p = getAspProgramSupport("a(X) :- X=2.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		p = getAspProgramSupport("a(X) :- 2=X.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		// Binding flows through chains of equalities in either order: X=3 binds X, and Y=X then
		// binds Y.
		p = getAspProgramSupport("a(Y) :- Y=X, X=3.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		p = getAspProgramSupport("a(Y) :- Y=X, 3=X.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		// An anonymous variable under 'not' still counts as one error.
		p = getAspProgramSupport(":- not a(_).");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		// Equating two variables binds neither of them, and R in a(R) does not help.
		p = getAspProgramSupport(":- X=Y, a(R).");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		p = getAspProgramSupport("a(X) :- X=2+4.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		p = getAspProgramSupport("a(Y) :- Y=X, X=3+4.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		p = getAspProgramSupport("a(Y) :- Y=3+X, 3=X.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		p = getAspProgramSupport("a(Y) :- Y=X+Z, 3=X, Z=6.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		// Arithmetic whose other operands are all bound still binds the left side: U binds Z, and
		// X with Z binds Y.
		p = getAspProgramSupport("a(Y) :- Y=X+Z, 3=X, Z=6+U, 5=U.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		p = getAspProgramSupport("a(Z) :- Y=X+Z, 3=X, Z=6+U, U=5.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		// Y occurs only in the second disjunct of the head, and nothing in the body binds it.
		p = getAspProgramSupport("a(X) v a(Y) :- b(X).");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		// An aggregate compared with '=' binds X, on either side.
		p = getAspProgramSupport("a(X) :- X=#count{Z : r(Z), a(Z, V)}.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		p = getAspProgramSupport("a(X) :- #count{Z : r(Z), a(Z, V)}=X.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		p = getAspProgramSupport("a(X) :- Y=X+3, #count{Z : r(Z), a(Z, V)}=X.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		p = getAspProgramSupport("a(X) :- Y=X+T, #count{Z : r(Z), a(Z, V)}=X, T = #count{Z1 : c(Z1), d(Z1, V1)}.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		// In this case and the last case of the trio, Y occurs inside both aggregates and one
		// error is expected. The middle case shares no variable between the aggregates and expects
		// none.
		p = getAspProgramSupport("a :- #count{X : b(X, XNO, Y)} <= 1, #count{XNO : c(X1, X1, Y)} <= 1.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		p = getAspProgramSupport("a :- #count{X : b(X, Y)} <= 1, #count{XNO : c(X1, X1), d(XNO)} <= 1.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		p = getAspProgramSupport("a :- #count{Y : b(X, X, Y)} <= 1, #count{X1 : c(X1, X1, Y)} <= 1.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		
		// This matches the earlier T = #count case except for T < #count. The comparison does not
		// bind T, and the expected count goes from 0 to 2.
		p = getAspProgramSupport("a(X) :- Y=X+T, #count{Z : r(Z), a(Z, V)}=X, T < #count{Z1 : c(Z1), d(Z1, V1)}.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 2);
		// X is used in the weight after the body but appears in the body only inside the
		// aggregate, giving one error.
		p = getAspProgramSupport(":~ #count{X, Y : b(X, Y, Z)} <= 1, a(T). [X:]");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		p = getAspProgramSupport("a(X) :- not b(X).");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 2);
		// A literal with classical negation '-' binds U in either position, unlike the 'not b(X)'
		// case just above.
		p = getAspProgramSupport("a(X) :- c(X), -b(U).");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		p = getAspProgramSupport("a(U) :- c(X), -b(U).");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		// Comparisons bind nothing: one unbound variable gives one error, and H>V with two gives
		// two. d(Y) binding Y first clears X<=Y.
		p = getAspProgramSupport("a(X) :- c(X), H>2.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		// Even though c(X) binds X, X=Y is expected to leave one error for Y.
		p = getAspProgramSupport("a(X) :- c(X), X=Y.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		p = getAspProgramSupport("a(X) :- c(X), X>Y.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		p = getAspProgramSupport("a(X) :- c(X), X<Y.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		p = getAspProgramSupport("a(X) :- c(X), X>=Y.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		p = getAspProgramSupport("a(X) :- c(X), X<=Y.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		p = getAspProgramSupport("a(X) :- c(X), H>V.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 2);	
		p = getAspProgramSupport("a(X) :- c(X), d(Y), X<=Y.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		// Y equated with a constant is bound, on whichever side the constant stands.
		p = getAspProgramSupport("a(X) :- c(X), 2=Y.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		p = getAspProgramSupport("a(X) :- c(X), Y=2.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
		// An equation with Y inside a sum is expected to give one error even when the other addend
		// X is bound. The two variants with H also expect one each.
		p = getAspProgramSupport("a(X) :- c(X), 2=Y+X.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		p = getAspProgramSupport("a(X) :- c(X), 2=Y+H.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
		p = getAspProgramSupport("a(X) :- c(X), Y=Y+H.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 1);
	}

	@Test
	public void prova() throws UnsupportedEncodingException, ParseException  {
		// Repeats the aggregate case from safetyErrorRuleTest on its own: the two aggregates share
		// no variable, and no error is expected.
		AspProgramSupport p = getAspProgramSupport("a :- #count{X : b(X, Y)} <= 1, #count{XNO : c(X1, X1), d(XNO)} <= 1.");
		assertTrue(p.getExpressionWithSafetyErrors().size() == 0);
	}


	/**
	 * Parses code with a Director that feeds a fresh ProgramSupportBuilder, then returns the
	 * builder's product cast to AspProgramSupport. Text the parser rejects surfaces as
	 * ParseException.
	 */
	@SuppressWarnings("unchecked")
	public static AspProgramSupport getAspProgramSupport(String code)
			throws UnsupportedEncodingException, ParseException {

		// Every newline becomes '^' before parsing, so offsets in the tests count a line break as
		// one character. headSimpleTest shows that code after a '%' line and its '^' is still
		// read.
		code = code.replace('\n','^');
		
		// getBytes with a charset name declares UnsupportedEncodingException, which is why every
		// test lists it. UTF-8 is a charset every Java platform must support.
		Director director = new Director(new ByteArrayInputStream(code
				.getBytes("UTF-8")));
		Builder builder = new ProgramSupportBuilder();
		// The builder is registered and existential terms are enabled before start(), and the
		// product is fetched only after start(). These calls keep that order.
		director.configureBuilder(builder);
		director.setExistentialTerms(true);
		director.start();
		return (AspProgramSupport) builder.getProductHandler();
	}

}
