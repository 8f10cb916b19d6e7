/*
 * Checks how a LazyProgram filled by the parser stores facts, rules and comments. Each test parses
 * a source string through getProgram, prints the result and compares entries by position with the
 * equals of Rule and Comment. The expected contents show the lazy behaviour: for facts only the
 * first one seen per predicate name and arity is kept, rules and constraints are all kept, and of
 * the comments only the annotation survives.
 */
package test;

import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Comment;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.LazyProgram;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlv.program.SimpleTerm;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class LazyProgramTest {

	@Test
	public void factsTest() throws UnsupportedEncodingException, ParseException{

		// Ten facts over a/2, a/3, a/1 and b/1; only the first of each group is expected, giving
		// a(1,1), a(1,2,5), a(1) and b(1).
		String code = "a(1,1). a(1,2). a(1,3).a(1,2,5).a(5,6,7).a(7,10). a(1). b(1). b(2). b(3).";

		Program p = getProgram(code);
		System.out.println(p.toString());

		Assert.assertTrue(p.size() == 4);

		Assert.assertEquals(p.get(0),
				new Rule(new Disjunction(new NormalAtom("a", new ArrayList<SimpleTerm>(Arrays.asList(new SimpleTerm[]{new SimpleTerm("1"), new SimpleTerm("1")}))))));

		Assert.assertEquals(p.get(1),
				new Rule(new Disjunction(new NormalAtom("a", new ArrayList<SimpleTerm>(Arrays.asList(new SimpleTerm[]{new SimpleTerm("1"), new SimpleTerm("2"), new SimpleTerm("5")}))))));

		Assert.assertEquals(p.get(2),
				new Rule(new Disjunction(new NormalAtom("a", new ArrayList<SimpleTerm>(Arrays.asList(new SimpleTerm[]{new SimpleTerm("1")}))))));

		Assert.assertEquals(p.get(3),
				new Rule(new Disjunction(new NormalAtom("b", new ArrayList<SimpleTerm>(Arrays.asList(new SimpleTerm[]{new SimpleTerm("1")}))))));
	}


	@Test
	public void factsAndRulesTest() throws UnsupportedEncodingException, ParseException{

		String code = "a(1,1). a(1,2). a(1,3).a(1,2,5).a(5,6,7).a(X) :- b(X).a(X) :- b(X).a(7,10). a(1). :- b(X).b(1). b(2). b(3).";

		Program p = getProgram(code);
		System.out.println(p.toString());

		// Seven entries: a(1,1) and a(1,2,5) as the first a/2 and a/3 facts, both identical a(X)
		// :- b(X) rules with no deduplication, a(1), the constraint, and b(1); a(7,10) is dropped
		// because an a/2 fact was already kept.
		Assert.assertTrue(p.size() == 7);

		Assert.assertEquals(p.get(0),
				new Rule(new Disjunction(new NormalAtom("a", new ArrayList<SimpleTerm>(Arrays.asList(new SimpleTerm[]{new SimpleTerm("1"), new SimpleTerm("1")}))))));

		Assert.assertEquals(p.get(1),
				new Rule(new Disjunction(new NormalAtom("a", new ArrayList<SimpleTerm>(Arrays.asList(new SimpleTerm[]{new SimpleTerm("1"), new SimpleTerm("2"), new SimpleTerm("5")}))))));

		// The two rules are checked only as non-facts, not for their exact structure.
		Assert.assertFalse(((Rule) p.get(2)).isFact());
		Assert.assertFalse(((Rule) p.get(3)).isFact());

		Assert.assertEquals(p.get(4),
				new Rule(new Disjunction(new NormalAtom("a", new ArrayList<SimpleTerm>(Arrays.asList(new SimpleTerm[]{new SimpleTerm("1")}))))));

		Assert.assertTrue(((Rule) p.get(5)).isConstraint());

		Assert.assertEquals(p.get(6),
				new Rule(new Disjunction(new NormalAtom("b", new ArrayList<SimpleTerm>(Arrays.asList(new SimpleTerm[]{new SimpleTerm("1")}))))));

	}


	@Test
	public void commentsTest() throws UnsupportedEncodingException, ParseException{

		// Three plain comments and one annotation; only the @schema line is expected to remain,
		// while a(1,2) and a(1,3) drop out as later a/2 facts.
		String code = "a(1,1). a(1,2). a(1,3).% ciccio \n% pasticcio \n% @schema \n% miao \n";

		Program p = getProgram(code);
		System.out.println(p.toString());

		Assert.assertTrue(p.size() == 2);

		Assert.assertEquals(p.get(0),
				new Rule(new Disjunction(new NormalAtom("a", new ArrayList<SimpleTerm>(Arrays.asList(new SimpleTerm[]{new SimpleTerm("1"), new SimpleTerm("1")}))))));

		// The kept comment is expected with the space after % and the trailing space and newline
		// removed.
		Assert.assertEquals(p.get(1),
				new Comment("%@schema"));
	}


	/*
	 * Costruisce un LazyProgram analizzando il codice dato in input
	 */
	private Program getProgram(String code) throws UnsupportedEncodingException,
												   ParseException {

		Director director = new Director(
				new ByteArrayInputStream(code.getBytes("UTF-8")));
		Builder builder = new SimpleProgramBuilder();
		// Replacing the builder's default product handler with a LazyProgram is what produces the
		// filtering these tests check.
		builder.configureProductHandler(new LazyProgram());
		director.configureBuilder(builder);
		// Enabled so that annotation comments such as % @schema are parsed; commentsTest depends
		// on it.
		director.setParseAnnotation(true);

		director.start();

		return (Program) builder.getProductHandler();
	}
}
