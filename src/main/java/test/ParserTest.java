/*
 * Exercises the DLV program parser and the analyses that run on its output. Most tests feed source
 * text through the private getProgram helpers, which drive a Director into a SimpleProgramBuilder
 * and return the built Program, then check safety errors, arity errors, shyness, source positions,
 * toString renderings or parsed metadata. A second path, through getOutput, getOutputModels and
 * getQueryOutput, sends solver-style output text through a Director configured with a
 * DLVInvocationImpl, whose subscribed handler collects facts, models or query results. The only
 * state shared between tests is the trace flag, which gates diagnostic printing; every test builds
 * its own programs and rules.
 */
package test;

import it.cynotro.mat.dlv.metainfo.Attribute;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.ConstDirective;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.ExistentialAtom;
import it.cynotro.mat.dlv.program.ExportDirective;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.IncludeDirective;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.MaxIntDirective;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.ShynessCalculator;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.WeakConstraint;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.SafetyError;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVInvocationImpl;
import it.cynotro.mat.wrapper.FactHandler;
import it.cynotro.mat.wrapper.FactResult;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class ParserTest {
	

/**
 * Gates the diagnostic printing inside the tests; while it is false, only the unconditional
 * println calls produce output, and no assertion depends on it.
 */
boolean trace=false;

/**
 * Each case builds a new ShynessCalculator over a parsed program and checks only whether
 * getShynessError returns null. The first two programs differ only in their last rule: with the
 * extra strongerThan(Y,X) literal no error is reported, and without it an error is expected.
 */
@Test
public void shynessTest() throws UnsupportedEncodingException, ParseException, FileNotFoundException{
	
	Program p =getProgram("#exists{Z} pursues(Z,X) :- escapes(X)." +
			"hungry(Y) :- pursues(Y,X), fast(X)." +
			"pursues(X,Y) :- pursues(X,W), prey(Y)." +
			"afraid(X) :- pursues(Y,X), hungry(Y), strongerThan(Y,X).");
	
	ShynessCalculator shynessCalculator=new ShynessCalculator(p);
	it.cynotro.mat.dlv.error.Error shy=shynessCalculator.getShynessError();
	Assert.assertTrue(shy==null);
	
	
	p =getProgram("#exists{Z} pursues(Z,X) :- escapes(X)." +
			"hungry(Y) :- pursues(Y,X), fast(X)." +
			"pursues(X,Y) :- pursues(X,W), prey(Y)." +
			"afraid(X) :- pursues(Y,X), hungry(Y).");
	
	shynessCalculator=new ShynessCalculator(p);
	shy=shynessCalculator.getShynessError();
	Assert.assertTrue(shy!=null);
	
	// Here #exists{Z} fills the second argument of subOrganizationOf, and the last rule joins two
	// subOrganizationOf atoms through Y, which occupies exactly that position in the first atom;
	// the calculator is expected to report an error.
	p =getProgram("#exists{Z}subOrganizationOf(X,Z) :- Organization(X)." +
			"Organization(Y) :- subOrganizationOf(X,Y)." +
			"auxSEBD2013(X,Z) :- subOrganizationOf(X,Y), subOrganizationOf(Y,Z).");
	
	shynessCalculator=new ShynessCalculator(p);
	shy=shynessCalculator.getShynessError();
	Assert.assertTrue(shy!=null);
	
	// The path is resolved against the process working directory, so the test must run from a
	// directory that contains the files folder; a missing file surfaces as FileNotFoundException
	// from the File overload of getProgram.
	p =getProgram(new File("files/AX_dlvex.dl"));
	
	shynessCalculator=new ShynessCalculator(p);
	shy=shynessCalculator.getShynessError();
	Assert.assertTrue(shy==null);
	
	// The rule is appended to the already parsed program, and a new calculator is then built so
	// that the check runs over the enlarged program; the addition turns a program that passed into
	// one with a shyness error.
	p.add(new Rule("prova(Z) :- assistsWith(X,Y), AUX11(Z,Y)."));

	shynessCalculator=new ShynessCalculator(p);
	shy=shynessCalculator.getShynessError();
	Assert.assertTrue(shy!=null);
	
	p =getProgram(new File("files/lubm.dl"));
	shynessCalculator=new ShynessCalculator(p);
	shy=shynessCalculator.getShynessError();
	
	Assert.assertTrue(shy==null);
}

/**
 * Checks only that a body using the #succ built-in parses without throwing; the printed program is
 * not asserted on.
 */
@Test
public void arithmeticPredicatesTest() throws UnsupportedEncodingException, ParseException{
	Program p = getProgram(" p(Y) :- p(X), #succ(X,Y).");
	System.out.println(p);
}

/**
 * Parses #exists in rule heads and in query bodies and pins down the rendering: the variable list
 * inside the braces is printed with ", " separators and the atom arguments are respaced, while the
 * #exists prefix stays glued to the atom name.
 */
@Test
public void existentialTest() throws UnsupportedEncodingException, ParseException{
	
	Program p = getProgram("#exists{Z}AUX0(X,Z) :- Ability(X).");
	Assert.assertTrue(p.size()==1);
	// The existential marker belongs to the head atom itself, so the first head element is an
	// ExistentialAtom rather than a plain atom wrapped in something else.
	Assert.assertTrue(((Rule)p.get(0)).head().get(0) instanceof ExistentialAtom);
	Assert.assertTrue(p.get(0).toString().equals("#exists{Z}AUX0(X, Z) :- Ability(X)."));
	
	p = getProgram("#exists{Z,V}AUX0(X,Z) :- Ability(X).");
	Assert.assertTrue(p.size()==1);
	Assert.assertTrue(((Rule)p.get(0)).head().get(0) instanceof ExistentialAtom);
	Assert.assertTrue(p.get(0).toString().equals("#exists{Z, V}AUX0(X, Z) :- Ability(X)."));
	
	p = getProgram("#exists{Z}AUX0(X,Z), a(1), a(2)?");
	Assert.assertTrue(p.size()==1);
	// In a query the existential atom is reached through the first body literal's getAtom, and the
	// other body atoms a(1) and a(2) stay ordinary literals in source order.
	Assert.assertTrue(((Query)p.get(0)).body().get(0).getAtom() instanceof ExistentialAtom);
	Assert.assertTrue(p.get(0).toString().equals("#exists{Z}AUX0(X, Z), a(1), a(2)?"));
	
	p = getProgram("#exists{Z,X}AUX0(X,Z), a(1), a(2)?");
	Assert.assertTrue(p.size()==1);
	Assert.assertTrue(((Query)p.get(0)).body().get(0).getAtom() instanceof ExistentialAtom);
	Assert.assertTrue(p.get(0).toString().equals("#exists{Z, X}AUX0(X, Z), a(1), a(2)?"));
}

/**
 * Pins the number of safety errors reported for existential rules and queries. The baseline rule,
 * with Z only in the head and X bound by Ability(X), has none; the other cases vary which
 * variables are declared existential, where they occur and whether the head holds an unbound
 * variable.
 */
@Test
public void existentialSafetyTest() throws UnsupportedEncodingException, ParseException{
	
	Program p = getProgram("#exists{Z}AUX0(X,Z) :- Ability(X).");
	Assert.assertTrue(((Rule)p.get(0)).getSafetyErrors().size()==0);
	
	p = getProgram("#exists{Z}AUX0(X,Y) :- Ability(X).");
	Assert.assertTrue(((Rule)p.get(0)).getSafetyErrors().size()==2);
	
	p = getProgram("#exists{Z,X}AUX0(X) :- Ability(Z).");
	Assert.assertTrue(((Rule)p.get(0)).getSafetyErrors().size()==2);
	
	p = getProgram("#exists{Z,C}AUX0(X) :- Ability(Z,C,X).");
	Assert.assertTrue(((Rule)p.get(0)).getSafetyErrors().size()==4);
	
	p = getProgram("#exists{Z}AUX0(X) :- Ability(V,C,X).");
	Assert.assertTrue(((Rule)p.get(0)).getSafetyErrors().size()==1);
	
	// A constant inside the braces, whether the number 1 or the lowercase symbol const, yields
	// exactly one safety error with the same body, so the check does not reject non-variables
	// silently.
	p = getProgram("#exists{1}AUX0(X) :- Ability(V,C,X).");
	Assert.assertTrue(((Rule)p.get(0)).getSafetyErrors().size()==1);
	
	p = getProgram("#exists{const}AUX0(X) :- Ability(V,C,X).");
	Assert.assertTrue(((Rule)p.get(0)).getSafetyErrors().size()==1);
	
	
	// Queries have no head, so an existential variable counts as used when it occurs in a query
	// atom: #exists{X}AUX0(X)? is clean, while #exists{X,Z}AUX0(X)? reports one error for the
	// unused Z.
	p = getProgram("#exists{const}AUX0(X)?");
	Assert.assertTrue(((Query)p.get(0)).getSafetyErrors().size()==1);
	
	p = getProgram("#exists{X}AUX0(X)?");
	Assert.assertTrue(((Query)p.get(0)).getSafetyErrors().size()==0);
	
	
	p = getProgram("#exists{X,Z}AUX0(X), AUX1(Z)?");
	Assert.assertTrue(((Query)p.get(0)).getSafetyErrors().size()==0);
	
	p = getProgram("#exists{X,Z}AUX0(X)?");
	Assert.assertTrue(((Query)p.get(0)).getSafetyErrors().size()==1);
		
	// Neither declared variable occurs in the atom, and V is free, giving two errors.
	p = getProgram("#exists{X,Z}AUX0(V)?");
	Assert.assertTrue(((Query)p.get(0)).getSafetyErrors().size()==2);
	
}

@Test
public void simpleTest() throws UnsupportedEncodingException, ParseException{
	// A quoted string can serve as a predicate name and round-trips through toString with its
	// quotes intact.
	Program p = getProgram("\"string\"(1).");
	Assert.assertTrue(p.get(0).toString().equals("\"string\"(1)."));
	
	// Mixes a #sum aggregate with an arithmetic assignment in one body; it only prints the
	// program, so only the absence of a ParseException is tested.
	p = getProgram("max(I) :- emp(I, S),  #sum{S,I : emp(I, S)} = Y, Z = Y / X.");
	System.out.println(p);
}

@Test
public void underScoreTest() throws UnsupportedEncodingException, ParseException{
	// The first two assignments are overwritten before any check, so only the last program, with
	// an anonymous variable in the head, is asserted on.
	Program p = getProgram("a(1):-b(1,_).");
	p = getProgram("a(1):-b(1,_).");
	p = getProgram("a(_,R):-b(R).");
	
	if (trace) {
		System.out.println(p);
		System.out.println(p.getSafetyErrors());
	}
	// The head's anonymous variable cannot be bound by b(R), and exactly one safety error is
	// expected.
	Assert.assertTrue(p.getSafetyErrors().size()==1);
}

@Test
public void indexedProgramTest() throws UnsupportedEncodingException, ParseException{
	// The predicate b occurs only inside the #count aggregate, yet the index lists this rule under
	// b, so body lookups reach into aggregate bodies.
	Program p = getProgram("a:-33 = #count {X1: b(X1)}.");
	IndexedProgram ie = new IndexedProgram(p);
	Assert.assertTrue(ie.getRulesWithPredicateInBody("b").size()==1);
}

@Test
public void commentEOFtest() throws UnsupportedEncodingException, ParseException{
	// A trailing comment without a final line break is kept as its own program entry, giving two
	// entries: the constraint and the comment.
	Program p = getProgram("a:-33 = #count {X1: b(X1)}.\n%comment");
	Assert.assertTrue(p.size()==2);
}

@Test
public void trueNegatedTest() throws UnsupportedEncodingException, ParseException, DLVInvocationException{
	// A leading minus marks true negation: the head atom reports isTrueNegated and prints with the
	// minus, while the predicate name is still a.
	Program p = getProgram("-a(1).");
	Assert.assertTrue(((NormalAtom)((Rule)p.get(0)).getHead().get(0)).isTrueNegated());
	Assert.assertTrue(((NormalAtom)((Rule)p.get(0)).getHead().get(0)).toString().equals("-a(1)"));
	
	// The same atom arriving as solver output inside braces takes the getOutput path, is re-parsed
	// as a fact and must carry the same flag and rendering.
	p = getOutput("{-a(1)}");
	Assert.assertTrue(((NormalAtom)((Rule)p.get(0)).getHead().get(0)).isTrueNegated());
	Assert.assertTrue(((NormalAtom)((Rule)p.get(0)).getHead().get(0)).toString().equals("-a(1)"));
	
	
}


@Test
public void builtinTest() throws UnsupportedEncodingException, ParseException{
	// The rendering puts single spaces around arithmetic and comparison operators and after
	// commas, so Z-1 comes back as "Z - 1"; the equality check depends on that exact spacing.
	Program p = getProgram("panDiaUp(X,Y,O) :- panDiaUp(Z,W,O), X = Z-1, X > 0, next(W,Y).");
	System.out.println(p.get(0).toString());
	Assert.assertTrue(p.get(0).toString().equals("panDiaUp(X, Y, O) :- panDiaUp(Z, W, O), X = Z - 1, X > 0, next(W, Y)."));
}

@Test
public void builtinIntTest() throws UnsupportedEncodingException, ParseException{
	// #int with parentheses parses as a built-in literal in the body; contrast aggregateTest,
	// where #int followed by braces becomes an aggregate.
	Program p = getProgram("prime(A) :- #int(A), not productOfPrimes(A).");
	Assert.assertTrue(p.get(0).toString().equals("prime(A) :- #int(A), not productOfPrimes(A)."));
}

@Test
public void arityErrorQueryTest() throws UnsupportedEncodingException, ParseException{
	//ARITY: a
	if (trace) {
		System.out.println("-------   Arity error query test   ---------");
	}
	// Predicate a is used with two arguments and with one inside the same query, giving one arity
	// error.
	Program p = getProgram("a(X,Y),a(X)?");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).toString()+'\n');
	}
	
	//ARITY: a,b
	p = getProgram("a(X,Y),a(X), b(X), b(X,Y)?");
	Assert.assertTrue(p.getArityErrors().size()==2);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0));
		System.out.println(p.getArityErrors().get(1).toString()+'\n');
	}
	
}

@Test
public void arityErrorRuleTest() throws UnsupportedEncodingException, ParseException{
	//ARITY: a
	if (trace) {
		System.out.println("-------   Arity error rule test   ---------");
	}
	// Arity errors are collected across head and body of the same rule: a has two arguments in the
	// head and one in the body.
	Program p = getProgram("a(X,Y):- b(X), a(Y).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).toString()+'\n');
	}
	
	//ARITY: a
	p = getProgram("a(X) v a(X,Y):- b(X), a(Y).");
	Assert.assertTrue(p.getArityErrors().size()==2);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0));
		System.out.println(p.getArityErrors().get(1).toString()+'\n');
	}
	
	//ARITY: a,b
	p = getProgram("a(X,Y) v b(X,Y):- b(X), a(Y).");
	Assert.assertTrue(p.getArityErrors().size()==2);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0));
		System.out.println(p.getArityErrors().get(1).toString()+'\n');
	}
	
	//ARITY: b
	p = getProgram("a(X,Y):- b(X), a(Y,U), b(X,Y).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).toString()+'\n');
	}
	
	//ARITY: a
	p = getProgram("a(X) :- b(X). a(X, Y):-c(X,Y).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).toString()+'\n');
	}
	
	//ARITY: a
	p = getProgram("a(X) :- b(X). c(X, Y):-a(X,Y).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).toString()+'\n');
	}
	
	//ARITY: b
	p = getProgram("a(X) :- b(X). c(X, Y):-b(X,Y).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).toString()+'\n');
	}
	
	//ARITY: a body aggregate
	p = getProgram("b(X):-#count{V : a(V,U)}>100, a(T).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	//ARITY: a aggregate
	p = getProgram("a(X):-#count{V : a(V,U)}>100, b(T).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	//ARITY: a body aggregate
	p = getProgram("c(X):-#count{V : a(V,U)}>100, b(X).b(X):-a(X).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	//ARITY: a body aggregate
	p = getProgram("c(X):-#count{V : a(V,U)}>100, b(X).a(X):-b(X).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	//ARITY: a aggregate
	p = getProgram("c(X):-#count{V : a(V,U)}>100, b(X), #count{V : a(V)}>100.");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	//ARITY: a aggregate
	p = getProgram("c(X):-#count{V : a(V,U)}>100, b(X).c(X):-#count{V : a(V)}>100, b(X).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	//ARITY: body without var
	p = getProgram("q.r(\"\").~q(1) :- r(1).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
}

/**
 * Repeats the rule arity cases for headless constraints, including conflicts between a fact and a
 * constraint and between atoms inside aggregates.
 */
@Test
public void arityErrorConstraintTest() throws UnsupportedEncodingException, ParseException{
	//ARITY: a
	if (trace) {
		System.out.println("-------   Arity error constraint test   ---------");
	}
	Program p = getProgram(":-a(X,Y), b(X), a(T).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	//ARITY: a
	p = getProgram("a(1).:-a(X,Y), b(X).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	//ARITY: a body aggregate
	p = getProgram("a(1).:-#count{V : a(V,U)}>100, b(T).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	//ARITY: a aggregate
	p = getProgram(":-#count{V : a(V,U)}>100, a(T).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	//ARITY: a aggregate
	p = getProgram(":-#count{V : a(V,U)}>100, b(T).:-#count{V : a(V)}>100, b(T).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	
}

/**
 * Same cases as the constraint test but with weak constraints introduced by ":~", confirming that
 * they are collected by getArityErrors too.
 */
@Test
public void arityErrorWeakConstraintTest() throws UnsupportedEncodingException, ParseException{
	//ARITY: a
	if (trace) {
		System.out.println("-------   Arity error weak-constraint test   ---------");
	}
	Program p = getProgram(":~a(X,Y), b(X), a(T).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	//ARITY: a
	p = getProgram("a(1).:~a(X,Y), b(X).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	//ARITY: a body aggregate
	p = getProgram("a(1).:~ #count{V : a(V,U)}>100, b(T).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	//ARITY: a aggregate
	p = getProgram(":~ #count{V : a(V,U)}>100, a(T).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	//ARITY: a aggregate
	p = getProgram(":~ #count{V : a(V,U)}>100, b(T).:~ #count{V : a(V)}>100, b(T).");
	Assert.assertTrue(p.getArityErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
}


@Test
public void safetyErrorRuleTest() throws UnsupportedEncodingException, ParseException{
	//safety error check: 
	if (trace) {
		System.out.println("-------   Safety error rule test   ---------");
	}
	// X occurs in the head but not in any body atom, while Y is bound by b(Y); one safety error.
	Program p = getProgram("a(X) :- b(Y).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X) :- X=2.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("a(X) :- 2=X.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("a(Y) :- Y=X, X=3.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("a(Y) :- Y=X, 3=X.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":- not a(_).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage());
	}
	
	// X and Y are bound only by each other, with no constant or positive atom to anchor either,
	// and the suite expects three errors for this rule.
	p = getProgram("a(X) :- X=Y.");
	Assert.assertTrue(p.getSafetyErrors().size()==3);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage());
		System.out.println(p.getSafetyErrors().get(1).getMessage());
		System.out.println(p.getSafetyErrors().get(2).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X) :- X=2+4.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	p = getProgram("a(Y) :- Y=X, X=3+4.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	p = getProgram("a(Y) :- Y=3+X, 3=X.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	p = getProgram("a(Y) :- Y=X+Z, 3=X, Z=6.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	p = getProgram("a(Y) :- Y=X+Z, 3=X, Z=6+U, 5=U.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	p = getProgram("a(Z) :- Y=X+Z, 3=X, Z=6+U, U=5.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("a(X) v a(Y) :- b(X).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X) :- X=#count{Z : r(Z), a(Z, V)}.");
	System.out.println(p);
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("a(X) :- #count{Z : r(Z), a(Z, V)}=X.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("a(X) :- Y=X+3, #count{Z : r(Z), a(Z, V)}=X.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
		
	//safety error check: 
	p = getProgram("a(X) :- Y=X+T, #count{Z : r(Z), a(Z, V)}=X, T = #count{Z1 : c(Z1), d(Z1, V1)}.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("a :- #count{Y : b(X, X, Y)} <= 1, #count{X1 : c(X1, X1, Y)} <= 1.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	// Changing the second aggregate from T = #count to T < #count removes the binding of T, and
	// the body that was safe in the previous case now gives two errors.
	p = getProgram("a(X) :- Y=X+T, #count{Z : r(Z), a(Z, V)}=X, T < #count{Z1 : c(Z1), d(Z1, V1)}.");
	Assert.assertTrue(p.getSafetyErrors().size()==2);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
		System.out.println(p.getSafetyErrors().get(1).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ #count{X, Y : b(X, Y, Z)} <= 1, a(T). [X:]");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	
	//safety error check: 
	p = getProgram("a(X) :- not b(X).");
	Assert.assertTrue(p.getSafetyErrors().size()==2);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0));
		System.out.println(p.getSafetyErrors().get(1).getMessage()+'\n');
	}
	
	
	//safety error check: 
	p = getProgram("a(X) :- c(X), -b(U).");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("a(U) :- c(X), -b(U).");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("a(X) :- c(X), H>2.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X) :- c(X), X=Y.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X) :- c(X), X>Y.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X) :- c(X), X<Y.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X) :- c(X), X>=Y.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X) :- c(X), X<=Y.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X) :- c(X), H>V.");
	Assert.assertTrue(p.getSafetyErrors().size()==2);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0));
		System.out.println(p.getSafetyErrors().get(1).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X) :- c(X), d(Y), X<=Y.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("a(X) :- c(X), 2=Y.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("a(X) :- c(X), Y=2.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("a(X) :- c(X), 2=Y+X.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	
	//safety error check: 
	p = getProgram("a(X) :- c(X), 2=Y+H.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	
	//safety error check: 
	p = getProgram("a(X) :- c(X), Y=Y+H.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	
	
}

/**
 * Checks how aggregate guards bind. An "=" guard with a variable binds that variable; constant
 * guards need no binding; a comparison guard holding a variable leaves it unbound. Variables used
 * only inside the aggregate body, such as Z, are bound by that body.
 */
@Test
public void safetyAggregateErrorRuleTest() throws UnsupportedEncodingException, ParseException{
	if (trace) {
		System.out.println("-------   Safety error rule with aggregates test   ---------");
	}
	//safety error check: 
	Program p = getProgram("c(X):- X = #count {T: b(T,Y), T > Y}, a(Z).");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("p(X) :- q(X, Y, V), VAR = #max{Z : r(Z), a(Z, V)}.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("p(X) :- q(X, Y, V), #max{Z : r(Z), a(Z, V)} = 10.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("p(X) :- q(X, Y, V), 10 = #max{Z : r(Z), a(Z, V)}.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	
	//safety error check: 
	p = getProgram("p(X) :- q(X, Y, V), 10 < #max{Z : r(Z), a(Z, V)}.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("p(X) :- q(X, Y, V), #max{Z : r(Z), a(Z, V)} > 10.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("p(X) :- q(X, Y, V), 10 <= #max{Z : r(Z), a(Z, V)}.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("p(X) :- q(X, Y, V), #max{Z : r(Z), a(Z, V)} >= 10.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("p(X) :- q(X, Y, V), 10 < #max{Z : r(Z), a(Z, V)} >= 10.");
	// A two-sided aggregate with constant bounds on both sides has nothing to bind, and the rule
	// is safe.
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("p(X) :- q(X, Y, V), VAR = #max{Z : r(Z), a(Z, V)} >= 10.");
	// An assignment lower guard binds VAR even when an upper comparison guard is also present.
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("p(X) :- q(X, Y, V), #max{Z : r(Z), a(Z, V)} > VAR.");
	// A variable used as a comparison guard is not bound, giving one error; the three cases below
	// repeat this for the other comparison operators.
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("p(X) :- q(X, Y, V), #max{Z : r(Z), a(Z, V)} < VAR.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("p(X) :- q(X, Y, V), #max{Z : r(Z), a(Z, V)} >= VAR.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("p(X) :- q(X, Y, V), #max{Z : r(Z), a(Z, V)} <= VAR.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	
	//safety error check: 
	p = getProgram("p(X) :- q(X, Y, V), VAR1 > #max{Z : r(Z), a(Z, V)} > VAR2.");
	// Both guards are unbound variables under comparisons, giving two errors.
	Assert.assertTrue(p.getSafetyErrors().size()==2);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0));
		System.out.println(p.getSafetyErrors().get(1).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X):- 10>#count{Z : r( X ,Z )}, c(VAR).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X):- 10>#count{VAR : r( X ,Z )}, c(X).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X):- 10>#count{VAR1, VAR2, VAR3 : r( VAR1 , VAR2 ), c(VAR3)}, c(X).");
	// Every element variable (VAR1, VAR2, VAR3) must be bound inside the aggregate body; dropping
	// c(VAR3) in the next case turns zero errors into one.
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("a(X):- 10>#count{VAR1, VAR2, VAR3 : r( VAR1 , VAR2 )}, c(X).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X):- 10>#count{X : r( X ,Z )}, c(X).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(X):- 10>#count{X : r( X ,Z )}, c(X).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(Y):- 10>#count{X : r( X ,Z )}, c(Y), b(X).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(1, 5) :- 12 <= #count{X5 : newPredicate(X5)} <= 15, a(X5,8).");
	// X5 is both the aggregate element and an argument of a body atom outside the aggregate; one
	// error.
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
}

@Test
public void safetyAggregateConjunction() throws UnsupportedEncodingException, ParseException{
	if (trace) {
		System.out.println("-------   Safety error rule with aggregates test   ---------");
	}
	
	//safety error check: 
	Program p = getProgram("a(1,5):- 12 = #count {X0: newPredicate(X0), H=P}.");
	Assert.assertTrue(p.getSafetyErrors().size()==2);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
		System.out.println(p.getSafetyErrors().get(1).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram("a(1,5):- 12 = #count {X0: newPredicate(X0), H=2}.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram("c(aX) :- UK = #count{X : not a(Y), b(X)}.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	 
}

/**
 * Repeats the aggregate guard cases from safetyAggregateErrorRuleTest for weak constraints, which
 * have no head, so only body and guard binding matter.
 */
@Test
public void safetyAggregateErrorWeakConstraintTest() throws UnsupportedEncodingException, ParseException{
	if (trace) {
		System.out.println("-------   Safety error rule with aggregates test   ---------");
	}
	
	//safety error check: 
	Program p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} = VAR.");
	// Unlike the rule version, an aggregate on the left of "= VAR" is used here, and it still
	// binds VAR.
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":~ q(X, Y, V), VAR = #max{Z : r(Z), a(Z, V)}.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} = 10.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":~ q(X, Y, V), 10 = #max{Z : r(Z), a(Z, V)}.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	
	//safety error check: 
	p = getProgram(":~ q(X, Y, V), 10 < #max{Z : r(Z), a(Z, V)}.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} > 10.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":~ q(X, Y, V), 10 <= #max{Z : r(Z), a(Z, V)}.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} >= 10.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":~ q(X, Y, V), 10 < #max{Z : r(Z), a(Z, V)} >= 10.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":~ q(X, Y, V), VAR = #max{Z : r(Z), a(Z, V)} >= 10.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} > VAR.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} < VAR.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} >= VAR.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ q(X, Y, V), #max{Z : r(Z), a(Z, V)} <= VAR.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	
	//safety error check: 
	p = getProgram(":~ q(X, Y, V), VAR1 > #max{Z : r(Z), a(Z, V)} > VAR2.");
	Assert.assertTrue(p.getSafetyErrors().size()==2);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0));
		System.out.println(p.getSafetyErrors().get(1).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ 10>#count{VAR : r( X ,Z )}, c(X).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ 10>#count{VAR1, VAR2, VAR3 : r( VAR1 , VAR2 ), c(VAR3)}, c(X).");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":~ 10>#count{VAR1, VAR2, VAR3 : r( VAR1 , VAR2 )}, c(X).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ 10>#count{X : r( X ,Z )}, c(X).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ 10>#count{X : r( X ,Z )}, c(X).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ 10>#count{X : r( X ,Z )}, c(Y), b(X).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	
}

@Test
public void safetyErrorWeakConstraintTest() throws UnsupportedEncodingException, ParseException{
	if (trace) {
		System.out.println("-------   Safety error weak-constraint test   ---------");
	}
	//safety error check: 
	Program p = getProgram(":~ a(Y), not b(X).");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ c(X), -b(U).");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":~ c(X), H>2.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ c(X), X=X1.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ c(X), X>Y.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ c(X), X<Y.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ c(X), X>=Y.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ c(X), X<=Y.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ c(X), H>V.");
	Assert.assertTrue(p.getSafetyErrors().size()==2);
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0));
		System.out.println(p.getSafetyErrors().get(1).getMessage()+'\n');
	}
	
	//safety error check: 
	p = getProgram(":~ c(X), d(Y), X<=Y.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":~ c(X), 2=Y.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":~ c(X), Y=2.");
	Assert.assertTrue(p.getSafetyErrors().size()==0);
	
	//safety error check: 
	p = getProgram(":~ c(X), 2=Y+X.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	
	//safety error check: 
	p = getProgram(":~ c(X), 2=Y+H.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	
	//safety error check: 
	p = getProgram(":~ c(X), Y=Y+H.");
	Assert.assertTrue(p.getSafetyErrors().size()==1);
	
	
}

/**
 * Feeds a solver-style answer set containing names that start with # and a numeric term prefixed
 * by # into the output parser; the test passes as long as no exception is thrown.
 */
@Test
public void testOutput() throws UnsupportedEncodingException, ParseException, DLVInvocationException{
	getOutput("{#a(1), #a, #2, faux_exists72(ci, #2)}");
}
	
@Test
public void testOutputDLV2() throws UnsupportedEncodingException, ParseException, DLVInvocationException{
	
	// Five models separated by cost lines, with Windows and Unix line endings mixed and OPTIMUM at
	// the end; each parsed model is printed with the cost for each of its levels, and nothing is
	// asserted.
	List<Model> models = getOutputModels("{OK(1), ok(6), ok(5)}\r\n" + 
			"COST 0@4 1@3 1@2 11@1\n" + 
			"{OK(1), ok(6), ok(5)}\n" + 
			"COST 0@4 1@3 1@2 11@1\n" + 
			"{OK(1), ok(6), ok(5)}\n" + 
			"COST 0@4 1@3 1@2 11@1\n" + 
			"{OK(1), ok(6), ok(5)}\n" + 
			"COST 0@4 1@3 1@2 11@1\n" + 
			"{OK(1), ok(6), ok(5)}\n" + 
			"OPTIMUM\n");
	int i = 1;
	for (Model m : models) {
		System.out.println(i);
		for (Integer l : m.getLevels()) {
			System.out.println("Cost: " + m.getCost(l) + " Level: " + l);
		}
		i++;
	}
}

@Test
public void testOutputListTest() throws UnsupportedEncodingException, ParseException, DLVInvocationException{
	// Output facts may contain list terms such as [x,y]; only the absence of an exception is
	// tested.
	getOutput("{a(x,1), a(y,2), aNext(1,2), aNotMin(2), aMin(1), aNotMax(1), aMax(2), partialAList(1,[x,y]), partialAList(2,[y])}");
}

@Test(expected = ParseException.class)
public void testOutputException1() throws UnsupportedEncodingException, ParseException, DLVInvocationException{
	// Text that is not wrapped in braces is rejected with a ParseException, which the test
	// expects.
	getOutput("sample");
}

@Test(expected = ParseException.class)
public void testOutputException2() throws UnsupportedEncodingException, ParseException, DLVInvocationException{
	// An unclosed brace also has to raise a ParseException rather than yield a partial model.
	getOutput("{ a,b,c");
}

@Test
public void queryParserTest() throws UnsupportedEncodingException, ParseException{
	// Repeated atoms in one query are accepted; this first parse is never asserted on.
	Program p=getProgram("a(X),b(X),c(X),gg(X),b(X),m(X),a(X),b(X),c(X),gg(X),b(X), m(X)?");
	
	p=getProgram("not a(X), b(X)?");
	Assert.assertTrue(p.get(0).toString().equals("not a(X), b(X)?"));
	
	// A query may consist of an assignment aggregate; its rendering adds spaces around "=" and
	// ":".
	p=getProgram("X=#count{V: a(V), b(H)}?");
	Assert.assertTrue(p.get(0).toString().equals("X = #count{V : a(V), b(H)}?"));
}

/**
 * Runs query-mode output through getQueryOutput, where each result is re-parsed as a program.
 * Ground answers of the form "... is cautiously/bravely true/false" collapse into one
 * QueryGroundResult entry, and non-ground answers give one QueryResult per line.
 */
public void queryOutputTest() throws UnsupportedEncodingException, ParseException, DLVInvocationException{
	Program p=getQueryOutput("c(1), c(2) is cautiously true.");
	Assert.assertTrue(p.size()==1);
	Assert.assertTrue(p.get(0).toString().equals("QueryGroundResult(true)."));
	
	p=getQueryOutput("c(1), c(2) is bravely true, evidenced by {c(1), c(2), c(3), c(4), c(5), c(6), c(7), c(8), c(9), c(10)}");
	Assert.assertTrue(p.size()==1);
	Assert.assertTrue(p.get(0).toString().equals("QueryGroundResult(true)."));
	
	// A comma-separated line of values becomes a single QueryResult fact with those values as
	// arguments.
	p=getQueryOutput("1, 10");
	Assert.assertTrue(p.size()==1);
	System.out.println(p);
	Assert.assertTrue(p.get(0).toString().equals("QueryResult(1, 10)."));
	
	p=getQueryOutput("a, b is bravely true, evidenced by {c(1), c(2), c(3), c(4), c(5), c(6), c(7), c(8), c(9), c(10), a, b}");
	Assert.assertTrue(p.size()==1);
	Assert.assertTrue(p.get(0).toString().equals("QueryGroundResult(true)."));
	
	p=getQueryOutput("c(33), c(1) is cautiously false, evidenced by {c(1), c(2), c(3), c(4), c(5), c(6), c(7), c(8), c(9), c(10), b}");
	Assert.assertTrue(p.size()==1);
	Assert.assertTrue(p.get(0).toString().equals("QueryGroundResult(false)."));
	
	p=getQueryOutput("1, 11\n" + 
			"2, 12\n" + 
			"3, 13\n" + 
			"4, 14\n" + 
			"5, 15\n");
	Assert.assertTrue(p.size()==5);
	Assert.assertTrue(p.get(0).toString().equals("QueryResult(1, 11)."));
	Assert.assertTrue(p.get(1).toString().equals("QueryResult(2, 12)."));
	Assert.assertTrue(p.get(2).toString().equals("QueryResult(3, 13)."));
	Assert.assertTrue(p.get(3).toString().equals("QueryResult(4, 14)."));
	Assert.assertTrue(p.get(4).toString().equals("QueryResult(5, 15)."));
	
	// Lines that start with "Query ... replaces ..." do not add entries, so four value lines give
	// four results, and two value lines after three such lines give two.
	p=getQueryOutput("Query c(_0) replaces -c(_0).\n" + 
			"1\n" + 
			"2\n" + 
			"3\n" + 
			"4\n");
	Assert.assertTrue(p.size()==4);
	Assert.assertTrue(p.get(0).toString().equals("QueryResult(1)."));
	Assert.assertTrue(p.get(1).toString().equals("QueryResult(2)."));
	Assert.assertTrue(p.get(2).toString().equals("QueryResult(3)."));
	Assert.assertTrue(p.get(3).toString().equals("QueryResult(4)."));
	
	p=getQueryOutput("Query c(_0) replaces -c(_0).\n" + 
			"Query h(_0,_1), c(_0) replaces c(_0).\n" + 
			"Query b(_0) replaces h(_0,_1), c(_0).\n" + 
			"1\n" + 
			"5\n");
	Assert.assertTrue(p.size()==2);
	Assert.assertTrue(p.get(0).toString().equals("QueryResult(1)."));
	Assert.assertTrue(p.get(1).toString().equals("QueryResult(5)."));
	
}

@Test
public void ruleLocalizerTest() throws UnsupportedEncodingException, ParseException{
	Program p=getProgram("\n\n   %COMMENT\n");
	Assert.assertTrue(p.get(0).getBeginLine()==3);
	Assert.assertTrue(p.get(0).getEndLine()==3);
	Assert.assertTrue(p.get(0).getBeginColumn()==4);
	Assert.assertTrue(p.get(0).getEndColumn()==12);
	
	p=getProgram("\n\n   predicateName\n(X)\n:-b(X)\n     .\n");
	Assert.assertTrue(p.get(0).getBeginLine()==3);
	Assert.assertTrue(p.get(0).getBeginColumn()==4);
	Assert.assertTrue(p.get(0).getEndLine()==6);
	Assert.assertTrue(p.get(0).getEndColumn()==6);
	
	p=getProgram("\n\n   predicateName\n\n\n     .\n");
	Assert.assertTrue(p.get(0).getBeginLine()==3);
	Assert.assertTrue(p.get(0).getBeginColumn()==4);
	Assert.assertTrue(p.get(0).getEndLine()==6);
	Assert.assertTrue(p.get(0).getEndColumn()==6);
	
	p=getProgram("\n\n   :-\npredicateName\n\n\n     .\n");
	Assert.assertTrue(p.get(0).getBeginLine()==3);
	Assert.assertTrue(p.get(0).getBeginColumn()==4);
	Assert.assertTrue(p.get(0).getEndLine()==7);
	Assert.assertTrue(p.get(0).getEndColumn()==6);
	
	p=getProgram("\n\n   predicateName\n(X),\np(Y)\n     ?\n");
	Assert.assertTrue(p.get(0).getBeginLine()==3);
	Assert.assertTrue(p.get(0).getBeginColumn()==4);
	Assert.assertTrue(p.get(0).getEndLine()==6);
	Assert.assertTrue(p.get(0).getEndColumn()==6);
	
	p=getProgram("\n\n   :~\npredicateName\n(X)\n\n     .\n");
	Assert.assertTrue(p.get(0).getBeginLine()==3);
	Assert.assertTrue(p.get(0).getBeginColumn()==4);
	Assert.assertTrue(p.get(0).getEndLine()==7);
	Assert.assertTrue(p.get(0).getEndColumn()==6);
}

@Test
public void atomLocalizerTest() throws UnsupportedEncodingException, ParseException{
	// An atom's span covers only its predicate name: "predicateName" is 13 characters starting at
	// column 4, so it ends at column 16, before the parentheses.
	Program p=getProgram("\n\n   predicateName(1).\n");
	
	Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomBeginLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomBeginColumn()==4);
	Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomEndLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomEndColumn()==16);
	
	// Replacing the constant argument with a variable leaves the atom span unchanged, because the
	// arguments are not part of it.
	p=getProgram("\n\n   predicateName(X).\n");
	
	Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomBeginLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomBeginColumn()==4);
	Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomEndLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).head().get(0).getAtomEndColumn()==16);
	
	// The second head atom starts after "predicateName(1) v " (columns 4 to 22), so it begins at
	// column 23 and its name ends at 35.
	p=getProgram("\n\n   predicateName(1) v predicateName(2) :- a.\n");
	
	Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomBeginLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomBeginColumn()==23);
	Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomEndLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomEndColumn()==35);
	
	p=getProgram("\n\n   predicateName(1) v predicateName(X) :- a.\n");
	
	Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomBeginLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomBeginColumn()==23);
	Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomEndLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).head().get(1).getAtomEndColumn()==35);
	
	// In "a(1) v a(2) :- " the head and the neck take columns 4 to 18, so the first body atom
	// begins at column 19 and its 13-character name ends at 31.
	p=getProgram("\n\n   a(1) v a(2) :- predicateName(1).\n");
	Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomBeginLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomBeginColumn()==19);
	Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomEndLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomEndColumn()==31);
	
	p=getProgram("\n\n   a(1) v a(2) :- predicateName(X).\n");
	Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomBeginLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomBeginColumn()==19);
	Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomEndLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).body().get(0).getAtom().getAtomEndColumn()==31);
	
	// The second body atom follows "predicateName(1), " (columns 19 to 36), so it begins at 37,
	// and its 14-character name ends at 50.
	p=getProgram("\n\n   a(1) v a(2) :- predicateName(1), predicateName2(1).\n");
	
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginColumn()==37);
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndColumn()==50);
	
	p=getProgram("\n\n   a(1) v a(2) :- predicateName(1), predicateName2(X).\n");
	
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginColumn()==37);
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndColumn()==50);
	
	// Atoms inside an aggregate keep their own positions: after ":- X = #count{V : " the atom
	// begins at column 22 and ends at 34.
	p=getProgram("\n\n   :- X = #count{V : predicateName(V)}.\n");
	AggregateAtom aggregateAtom = (AggregateAtom)((Rule)p.get(0)).body().get(0).getAtom();
	
	Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomBeginLine()==3);
	Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomBeginColumn()==22);
	Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomEndLine()==3);
	Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomEndColumn()==34);
	
	// The second aggregate atom begins at column 40, and the body atom after the aggregate, at
	// column 60, is still reached as the rule's second body literal, so the aggregate counts as
	// one literal.
	p=getProgram("\n\n   :- X = #count{V : predicateName(V), predicateName2(V)}, predicateName(V).\n");
	aggregateAtom = (AggregateAtom)((Rule)p.get(0)).body().get(0).getAtom();
	
	Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomBeginLine()==3);
	Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomBeginColumn()==40);
	Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomEndLine()==3);
	Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomEndColumn()==53);
	
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginColumn()==60);
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndColumn()==72);
	
	
	// With the aggregate first and its guard after it, the inner atom moves to columns 18 to 30,
	// since "X = " no longer comes before it.
	p=getProgram("\n\n   :- #count{V : predicateName(V)}=X.\n");
	aggregateAtom = (AggregateAtom)((Rule)p.get(0)).body().get(0).getAtom();
	
	Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomBeginLine()==3);
	Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomBeginColumn()==18);
	Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomEndLine()==3);
	Assert.assertTrue(aggregateAtom.getBody().get(0).getAtom().getAtomEndColumn()==30);
	
	p=getProgram("\n\n   :- #count{V : predicateName(V), predicateName2(V)} = X ,predicateName(V).\n");
	aggregateAtom = (AggregateAtom)((Rule)p.get(0)).body().get(0).getAtom();
	
	Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomBeginLine()==3);
	Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomBeginColumn()==36);
	Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomEndLine()==3);
	Assert.assertTrue(aggregateAtom.getBody().get(1).getAtom().getAtomEndColumn()==49);
	
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomBeginColumn()==60);
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndLine()==3);
	Assert.assertTrue(((Rule)p.get(0)).body().get(1).getAtom().getAtomEndColumn()==72);
	
}

@Test
public void variableLocalizerTest() throws UnsupportedEncodingException, ParseException{
	// Variables have character spans of their own: VAR covers columns 18 to 20 just after
	// "predicateName(", and VAR2 covers 23 to 26 after ", ".
	Program p=getProgram("\n\n   predicateName(VAR, VAR2) v predicateName2(VAR, VAR2).\n");
	
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(0)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(0)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(0)).getBeginColumn()==18);
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(0)).getEndColumn()==20);
	
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(1)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(1)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(1)).getBeginColumn()==23);
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(0)).getVariables().get(1)).getEndColumn()==26);
	
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(0)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(0)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(0)).getBeginColumn()==46);
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(0)).getEndColumn()==48);
	
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(1)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(1)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(1)).getBeginColumn()==51);
	Assert.assertTrue(((SimpleTerm)(((Rule)p.get(0)).head().get(1)).getVariables().get(1)).getEndColumn()==54);
	
	// The line begins with two spaces, so body variables start at column 24; the second body
	// atom's variables fall at 51 and 56.
	p=getProgram("\n\n  a(X):- predicateName(VAR, VAR2), predicateName2(VAR, VAR2).\n");
	
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(0)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(0)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(0)).getBeginColumn()==24);
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(0)).getEndColumn()==26);
	
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(1)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(1)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(1)).getBeginColumn()==29);
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(0).getAtom().getVariables().get(1)).getEndColumn()==32);
	
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(0)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(0)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(0)).getBeginColumn()==51);
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(0)).getEndColumn()==53);
	
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(1)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(1)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(1)).getBeginColumn()==56);
	Assert.assertTrue(((SimpleTerm)((Rule)p.get(0)).body().get(1).getAtom().getVariables().get(1)).getEndColumn()==59);

	
	// Guards and element variables of an aggregate each keep a span. LGUARD covers columns 8 to 13
	// after ":-a(X),", and UGUARD comes after "} < " at 85 to 90.
	p=getProgram("\n\n:-a(X),LGUARD<  #count{VAR, VAR2 : predicateName(VAR, VAR2), predicateName2(VAR)} < UGUARD ,predicateName(VAR3).\n");
	
	AggregateAtom aggregateAtom = (AggregateAtom)((Rule)p.get(0)).body().get(1).getAtom();
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getLowerGuard()).getBeginLine()==3);
	// Prints the lower guard's end line before asserting it; the output only helps diagnose a
	// failure.
	System.out.println(((SimpleTerm)aggregateAtom.getLowerGuard()).getEndLine());
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getLowerGuard()).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getLowerGuard()).getBeginColumn()==8);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getLowerGuard()).getEndColumn()==13);
	
	// The aggregate's getVariables lists the element variables VAR and VAR2 in order, at columns
	// 24 and 29 inside "#count{".
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(0)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(0)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(0)).getBeginColumn()==24);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(0)).getEndColumn()==26);
	
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(1)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(1)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(1)).getBeginColumn()==29);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getVariables().get(1)).getEndColumn()==32);
	
	// Body atoms of the aggregate are reached through getBody; in predicateName2(VAR) the variable
	// VAR is at column 77.
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(0)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(0)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(0)).getBeginColumn()==50);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(0)).getEndColumn()==52);
	
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(1)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(1)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(1)).getBeginColumn()==55);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(0).getVariables().get(1)).getEndColumn()==58);
	
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(1).getVariables().get(0)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(1).getVariables().get(0)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(1).getVariables().get(0)).getBeginColumn()==77);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getBody().get(1).getVariables().get(0)).getEndColumn()==79);
	
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getUpperGuard()).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getUpperGuard()).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getUpperGuard()).getBeginColumn()==85);
	Assert.assertTrue(((SimpleTerm)aggregateAtom.getUpperGuard()).getEndColumn()==90);

	
	// A built-in such as VAR2=10 is a NormalAtom whose attributes are the operands; its first
	// attribute VAR2 covers columns 39 to 42, just after "), ".
	p=getProgram("\n\na(VAR) :-   predicateName(VAR, VAR2), VAR2=10.");
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginColumn()==39);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndColumn()==42);
	
	// With the constant on the left, the variable becomes the second attribute and moves to
	// columns 42 to 45.
	p=getProgram("\n\na(VAR) :-   predicateName(VAR, VAR2), 10=VAR2.");
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginColumn()==42);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndColumn()==45);
	
	p=getProgram("\n\na(VAR) :-   predicateName(VAR, VAR2), VAR=VAR2.");
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginColumn()==39);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndColumn()==41);
	
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginColumn()==43);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndColumn()==46);
	
	// The third body literal VAR3>VAR4 also keeps positions for both operands, at 49 to 52 and 54
	// to 57.
	p=getProgram("\n\na(VAR) :-   predicateName(VAR, VAR2), VAR=VAR2, VAR3>VAR4.");
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginColumn()==39);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndColumn()==41);
	
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginColumn()==43);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndColumn()==46);
	
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(0)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(0)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(0)).getBeginColumn()==49);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(0)).getEndColumn()==52);
	
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(1)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(1)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(1)).getBeginColumn()==54);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(2).getAtom()).getAttrs().get(1)).getEndColumn()==57);
	
	// An arithmetic assignment lists its operands as flat attributes: VAR1 at 46, then VAR2 at 51
	// and VARI4 at 56, the two operands of the sum.
	p=getProgram("\n\na(VAR) :-   predicateName(VAR, VAR2, VARI4), VAR1=VAR2+VARI4.");
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getBeginColumn()==46);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(0)).getEndColumn()==49);
	
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getBeginColumn()==51);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(1)).getEndColumn()==54);
	
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(2)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(2)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(2)).getBeginColumn()==56);
	Assert.assertTrue(((SimpleTerm)((NormalAtom)((Rule)p.get(0)).body().get(1).getAtom()).getAttrs().get(2)).getEndColumn()==60);
	
	// Inside an aggregate, a comparison's attributes are terms whose variables are reached through
	// getVariables; VAR begins at column 62 and VAR2 at 66.
	p=getProgram("\n\n:-a(X),LGUARD<  #count{VAR, VAR2 : predicateName(VAR, VAR2), VAR>VAR2} < UGUARD ,predicateName(VAR3).\n");
	aggregateAtom = (AggregateAtom)((Rule)p.get(0)).body().get(1).getAtom();
	
	Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(0)).getVariables().get(0)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(0)).getVariables().get(0)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(0)).getVariables().get(0)).getBeginColumn()==62);
	Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(0)).getVariables().get(0)).getEndColumn()==64);
	
	Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(1)).getVariables().get(0)).getBeginLine()==3);
	Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(1)).getVariables().get(0)).getEndLine()==3);
	Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(1)).getVariables().get(0)).getBeginColumn()==66);
	Assert.assertTrue(((SimpleTerm)(((NormalAtom)aggregateAtom.getBody().get(1).getAtom()).getAttrs().get(1)).getVariables().get(0)).getEndColumn()==69);
	
	// Line numbering continues across rules: the fact on the fourth line starts at column 1 and
	// its five-character name ends at column 5.
	p=getProgram("\n\na(VAR) :-   predicateName(VAR, VAR2), VAR2=10.\npred2(4).\n");
	
	Assert.assertTrue(((Rule)p.get(1)).head().get(0).getAtomBeginLine()==4);
	Assert.assertTrue(((Rule)p.get(1)).head().get(0).getAtomEndLine()==4);
	Assert.assertTrue(((Rule)p.get(1)).head().get(0).getAtomBeginColumn()==1);
	Assert.assertTrue(((Rule)p.get(1)).head().get(0).getAtomEndColumn()==5);
}

@Test
public void cloneTest() throws UnsupportedEncodingException, ParseException{
	// Each case checks that a cloned rule renders exactly like the original, covering true and
	// default negation, disjunction, constants, built-ins and aggregates with one or two guards;
	// it does not test whether the clone shares state with the source rule.
	Rule r=new Rule("a(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):-b(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):- -b(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X,u,2):-b(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):- not b(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):- not -b(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X,u,2) v c(U):-b(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X,u,2) v c(U):-b(X), a(VAR,VAR2,VAR3).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X,u,2) v c(U):-b(X), a(const1, const2).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X,u,2) v c(U):-b(X), a(const1, const2), X=Y.");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X,u,2) v c(U):-b(X), a(const1, const2), X>=Y.");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X,u,2) v c(U):-b(X), a(const1, const2), X<=Y.");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X,u,2) v c(U):-b(X), a(const1, const2), X<Y.");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X,u,2) v c(U):-b(X), a(const1, const2), X>Y.");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):- 10>#count{X : r( X ,Z )}, c(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):- #count{X : r( X ,Z )} >56, c(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):- 10=#count{X : r( X ,Z )}, c(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):- #count{X : r( X ,Z )} =56, c(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):- 10>=#count{X : r( X ,Z )}, c(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):- #count{X : r( X ,Z )} >=56, c(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):- 12 > #count{X : r( X ,Z )} >56, c(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):- 10=#count{X : r( X ,Z )}, c(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):- X>=#count{X : r( X ,Z )} =56, c(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):- 10>=#count{X : r( X ,Z )}>=H, c(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	r=new Rule("a(X):- R<= #count{X : r( X ,Z )} >=56, c(X).");
	Assert.assertTrue(r.toString().equals(r.clone().toString()));
	
	// Parses a #sum aggregate rule and prints it; nothing is asserted.
	Program p = getProgram("a(X2) :- X2 = #sum{Y6 : stadio(X1, Y5, Y6), stadioScelto(X1)}.");
	System.out.println(p);
}

@Test
public void metainfoTest() throws UnsupportedEncodingException, ParseException{
	// Annotation parsing needs getProgramWithAnnotations. Every comment line is a program entry,
	// so the entries are numbered by source line: the first rule is entry 6, the second 8, the
	// query 12 and the weak constraint 17.
	Program p=getProgramWithAnnotations("% @start-program-comment\n" + 
			"% program comment line 1\n" + 
			"% program comment line 2\n" + 
			"% @end-program-comment\n" + 
			"% @start-comment\n" + 
			"% simple comment line 1\n" + 
			"a(X):-b(X).\n" + 
			"% simple comment line 2\n" + 
			"aa(XX):-bb(XX).\n" + 
			"% @end-comment\n" + 
			"% @start-comment\n" + 
			"% simple query line 1\n" + 
			"b(1), b(4)?\n" + 
			"% simple query line 2\n" + 
			"% @end-comment\n" + 
			"% @start-comment\n" + 
			"% simple weak line 1\n" + 
			":~ b(1), b(4).\n" + 
			"% simple weak line 2\n" + 
			"% @end-comment\n" + 
			"% @schema predicateName(attr1:ANY, attr2, attr3:ANY:VARCHAR(255))\n");
	// The program comment keeps the lines between its start and end markers, joined by line
	// breaks, with the "% " prefix and trailing break removed.
	Assert.assertTrue(p.getProgramComment().getComment().equals("program comment line 1\n" + 
			"program comment line 2"));
	
	Assert.assertTrue(((Rule)p.get(6)).getComment().getContent().equals("simple comment line 1\n" + 
			"simple comment line 2"));
	Assert.assertTrue(((Rule)p.get(8)).getComment().getContent().equals("simple comment line 1\n" + 
			"simple comment line 2"));
	// Both rules inside the same start/end block share one comment object, checked by identity,
	// and its content joins every comment line of the block.
	Assert.assertTrue(((Rule)p.get(6)).getComment() == ((Rule)p.get(8)).getComment());
	
	Assert.assertTrue(((Query)p.get(12)).getComment().getContent().equals("simple query line 1\n" + 
			"simple query line 2"));
	
	Assert.assertTrue(((WeakConstraint)p.get(17)).getComment().getContent().equals("simple weak line 1\n" + 
			"simple weak line 2"));
	System.out.println(p.getSchemaDirectives().get("predicateName").get(0).getSchemaAsString());
	// An attribute declared without a type is rendered with type ANY, so attr2 becomes attr2:ANY
	// in the schema string.
	Assert.assertTrue(p.getSchemaDirectives().get("predicateName").get(0).getSchemaAsString().equals("predicateName(attr1:ANY, attr2:ANY, attr3:ANY:VARCHAR(255))"));
	
	// This part goes through plain getProgram, which does not switch on annotation parsing, yet an
	// "@name=" comment still names the entry that follows it, and the name keeps its space.
	p=getProgram("% @name=regola 1\n" + 
			"a(X):-b(X).\n" + 
			"% @name=regola 2\n" + 
			"a(X):-b(X).\n" + 
			"% @name=query 1\n" + 
			"b(X)?\n" + 
			"% @name=weak 1\n" + 
			":~b(X).\n");
	
	Assert.assertTrue(((Rule)p.get(1)).getName().equals("regola 1"));
	Assert.assertTrue(((Rule)p.get(3)).getName().equals("regola 2"));
	Assert.assertTrue(((Query)p.get(5)).getName().equals("query 1"));
	Assert.assertTrue(((WeakConstraint)p.get(7)).getName().equals("weak 1"));
}

@Test
public void schemaAnnotationTest() throws UnsupportedEncodingException, ParseException{
	// Schema.getSchema parses a single directive string; arity is the number of attributes, and an
	// attribute without a second type has a null original datatype.
	String dir1="@schema ciccio(attribute1:ANY, attribute2:String)\n";
	Schema schema1=Schema.getSchema(dir1);
	Assert.assertTrue(schema1.getArity()==2);
	Assert.assertEquals(schema1.getAttributes().get(0).getName(), "attribute1");
	Assert.assertEquals(schema1.getAttributes().get(1).getDatatype().getName(), "String");
	Assert.assertNull(schema1.getAttributes().get(1).getOriginalDatatype());
	
	// A third part after the type, such as INT or VARCHAR(255), becomes the original datatype; its
	// precision and scale default to 0 when omitted, so INT reports 0 and 0, VARCHAR(255) reports
	// 255 and 0, and VARCHAR(350,329) reports both.
	String dir2="@schema ciccio(attribute0:Date, attribute1:ANY:INT, attribute2:String:VARCHAR(255), attribute3:String:VARCHAR(350,329))";
	Schema schema2=Schema.getSchema(dir2);
	Assert.assertTrue(schema2.getArity()==4);
	Assert.assertNull(schema2.getAttributes().get(0).getOriginalDatatype());
	Assert.assertEquals(schema2.getAttributes().get(1).getDatatype().getName(), "ANY");
	Assert.assertEquals(schema2.getAttributes().get(1).getOriginalDatatype().getName(), "INT");
	Assert.assertTrue(schema2.getAttributes().get(1).getOriginalDatatype().getPrecision()==0);
	Assert.assertTrue(schema2.getAttributes().get(1).getOriginalDatatype().getScale()==0);
	
	Assert.assertEquals(schema2.getAttributes().get(2).getOriginalDatatype().getName(), "VARCHAR");
	Assert.assertTrue(schema2.getAttributes().get(2).getOriginalDatatype().getPrecision()==255);
	Assert.assertTrue(schema2.getAttributes().get(2).getOriginalDatatype().getScale()==0);
	
	Assert.assertEquals(schema2.getAttributes().get(3).getOriginalDatatype().getName(), "VARCHAR");
	Assert.assertTrue(schema2.getAttributes().get(3).getOriginalDatatype().getPrecision()==350);
	Assert.assertTrue(schema2.getAttributes().get(3).getOriginalDatatype().getScale()==329);
	
}

@Test
public void unusedPredicateTest() throws UnsupportedEncodingException, ParseException{
	// Every predicate is either derived or queried against a defined one, so none is reported as
	// unused.
	Program p=getProgram("a(true).\n" + 
			"b(X,1) v c(X):- a(X).\n" + 
			"a(X)?");
	
	Assert.assertTrue(p.getUnusedPredicate().isEmpty());
	
	// A query on a predicate that no rule defines makes that predicate unused, and it is the only
	// entry reported.
	p=getProgram("a(true).\n" + 
			"b(X,1) v c(X):- a(X).\n" + 
			"unusedPredicate(X)?");
	
	Assert.assertTrue(p.getUnusedPredicate().size()==1);
	Assert.assertTrue(p.getUnusedPredicate().get(0).getName().equals("unusedPredicate"));
	
	// The same holds when the undefined predicate is used only in a rule body and a constraint.
	p=getProgram("a(true).\n" + 
			"b(X,1) v c(X):- unusedPredicate(X).\n" + 
			":-unusedPredicate(X).");
	
	Assert.assertTrue(p.getUnusedPredicate().size()==1);
	Assert.assertTrue(p.getUnusedPredicate().get(0).getName().equals("unusedPredicate"));
	
}

@Test
public void factsShortcutTest() throws UnsupportedEncodingException, ParseException{
	// The range "1..455" stays a single fact atom of arity 1 flagged as a facts shortcut, and it
	// renders unexpanded.
	Program p=getProgram("predicateName(1..455).");
	
	Assert.assertTrue(((Rule)p.get(0)).isFact());
	Assert.assertTrue(((NormalAtom)((Rule)p.get(0)).head().get(0)).isFactsShortcut());
	Assert.assertTrue(((NormalAtom)((Rule)p.get(0)).head().get(0)).arity()==1);
	Assert.assertTrue(((NormalAtom)((Rule)p.get(0)).head().get(0)).getName().equals("predicateName"));
	Assert.assertTrue(((Rule)p.get(0)).toString().equals("predicateName(1..455)."));
	
	// The upper bound may be a named constant; the #const directive is entry 0, so the fact is
	// entry 1, and it renders with n rather than 100.
	p=getProgram("#const n=100. \n predicateName(1..n).");
	
	Assert.assertTrue(((NormalAtom)((Rule)p.get(1)).head().get(0)).isFactsShortcut());
	Assert.assertTrue(((NormalAtom)((Rule)p.get(1)).head().get(0)).arity()==1);
	Assert.assertTrue(((NormalAtom)((Rule)p.get(1)).head().get(0)).getName().equals("predicateName"));
	Assert.assertTrue(((Rule)p.get(1)).toString().equals("predicateName(1..n)."));
	
}

@Test
public void directiveTest() throws UnsupportedEncodingException, ParseException{
	// Each directive becomes a typed program entry in source order, indices 0 to 8, with the
	// quotes stripped from the getter values and the rendering respaced.
	Program p=getProgram("#maxint=19.\n"
			+ "#include<string_lib>.\n"
			+ "#import(testodbc,\"dlvodbc\",\"password\",\"SELECT * FROM p\",predicateName).\n"
			+ "#import (cdt,\"dlv_test\",\"dlvtest\",\"SELECT dimension_name FROM dimension d JOIN tree t ON d.tree_id=t.tree_id WHERE t.tree_id=2\", dimension, type: CONST).\n"
			+ "#import (cdt,\"dlv_test\",\"dlvtest\",\"SELECT dimension_name FROM dimension d JOIN tree t ON d.tree_id=t.tree_id WHERE t.tree_id=2\", dimension, type: CONST, U_INT, UT_INT).\n"
			+ "#export(databasename, \"username\", \"password\", predname, tablename).\n"
			+ "#export(databasename, \"username\", \"password\", predname, tablename, \"REPLACE where SQL-Condition\").\n"
			+ "#const rate = 5.\n"
			+ "#const new_rate = rate."
			);
	Assert.assertTrue(p.get(0) instanceof MaxIntDirective);
	Assert.assertTrue(((Directive)p.get(0)).getName().equals("maxint"));
	Assert.assertTrue(((MaxIntDirective)p.get(0)).getMaxIntValue()==19);
	// The rendering adds spaces around "=", so "#maxint=19." comes back as "#maxint = 19.".
	Assert.assertTrue(p.get(0).toString().equals("#maxint = 19."));
	
	
	Assert.assertTrue(p.get(1) instanceof IncludeDirective);
	Assert.assertTrue(((IncludeDirective)p.get(1)).getIncludeValue().equals("string_lib"));
	Assert.assertTrue(((IncludeDirective)p.get(1)).getName().equals("include"));
	Assert.assertTrue(p.get(1).toString().equals("#include<string_lib>."));
	
	Assert.assertTrue(p.get(2) instanceof ImportDirective);
	Assert.assertTrue(p.get(2).toString().equals("#import(testodbc, \"dlvodbc\", \"password\", \"SELECT * FROM p\", predicateName)."));
	Assert.assertTrue(((ImportDirective)p.get(2)).getDatabaseName().equals("testodbc"));
	Assert.assertTrue(((ImportDirective)p.get(2)).getUsername().equals("dlvodbc"));
	Assert.assertTrue(((ImportDirective)p.get(2)).getPassword().equals("password"));
	Assert.assertTrue(((ImportDirective)p.get(2)).getQuery().equals("SELECT * FROM p"));
	Assert.assertTrue(((ImportDirective)p.get(2)).getPredicateName().equals("predicateName"));
	
	Assert.assertTrue(p.get(3) instanceof ImportDirective);
	// The space before "(" is dropped in the rendering, and the optional "type:" list is kept as
	// ImportDirectiveTypes values in source order.
	Assert.assertTrue(p.get(3).toString().equals("#import(cdt, \"dlv_test\", \"dlvtest\", \"SELECT dimension_name FROM dimension d JOIN tree t ON d.tree_id=t.tree_id WHERE t.tree_id=2\", dimension, type: CONST)."));
	Assert.assertTrue(((ImportDirective)p.get(3)).getDatabaseName().equals("cdt"));
	Assert.assertTrue(((ImportDirective)p.get(3)).getUsername().equals("dlv_test"));
	Assert.assertTrue(((ImportDirective)p.get(3)).getPassword().equals("dlvtest"));
	Assert.assertTrue(((ImportDirective)p.get(3)).getQuery().equals("SELECT dimension_name FROM dimension d JOIN tree t ON d.tree_id=t.tree_id WHERE t.tree_id=2"));
	Assert.assertTrue(((ImportDirective)p.get(3)).getPredicateName().equals("dimension"));
	Assert.assertTrue(((ImportDirective)p.get(3)).getTypes().get(0)==ImportDirective.ImportDirectiveTypes.CONST);
	
	
	Assert.assertTrue(p.get(4) instanceof ImportDirective);
	Assert.assertTrue(p.get(4).toString().equals("#import(cdt, \"dlv_test\", \"dlvtest\", \"SELECT dimension_name FROM dimension d JOIN tree t ON d.tree_id=t.tree_id WHERE t.tree_id=2\", dimension, type: CONST, U_INT, UT_INT)."));
	Assert.assertTrue(((ImportDirective)p.get(4)).getDatabaseName().equals("cdt"));
	Assert.assertTrue(((ImportDirective)p.get(4)).getUsername().equals("dlv_test"));
	Assert.assertTrue(((ImportDirective)p.get(4)).getPassword().equals("dlvtest"));
	Assert.assertTrue(((ImportDirective)p.get(4)).getQuery().equals("SELECT dimension_name FROM dimension d JOIN tree t ON d.tree_id=t.tree_id WHERE t.tree_id=2"));
	Assert.assertTrue(((ImportDirective)p.get(4)).getPredicateName().equals("dimension"));
	Assert.assertTrue(((ImportDirective)p.get(4)).getTypes().get(0)==ImportDirective.ImportDirectiveTypes.CONST);
	Assert.assertTrue(((ImportDirective)p.get(4)).getTypes().get(1)==ImportDirective.ImportDirectiveTypes.U_INT);
	Assert.assertTrue(((ImportDirective)p.get(4)).getTypes().get(2)==ImportDirective.ImportDirectiveTypes.UT_INT);
	
	Assert.assertTrue(p.get(5) instanceof ExportDirective);
	Assert.assertTrue(p.get(5).toString().equals("#export(databasename, \"username\", \"password\", predname, tablename)."));
	Assert.assertTrue(((ExportDirective)p.get(5)).getDatabaseName().equals("databasename"));
	Assert.assertTrue(((ExportDirective)p.get(5)).getUsername().equals("username"));
	Assert.assertTrue(((ExportDirective)p.get(5)).getPassword().equals("password"));
	Assert.assertTrue(((ExportDirective)p.get(5)).getPredicateName().equals("predname"));
	Assert.assertTrue(((ExportDirective)p.get(5)).getTableName().equals("tablename"));
	
	Assert.assertTrue(p.get(6) instanceof ExportDirective);
	System.out.println(p.get(6));
	// The optional sixth argument of #export is exposed through getReplaceQuery without its
	// quotes.
	Assert.assertTrue(p.get(6).toString().equals("#export(databasename, \"username\", \"password\", predname, tablename, \"REPLACE where SQL-Condition\")."));
	Assert.assertTrue(((ExportDirective)p.get(6)).getDatabaseName().equals("databasename"));
	Assert.assertTrue(((ExportDirective)p.get(6)).getUsername().equals("username"));
	Assert.assertTrue(((ExportDirective)p.get(6)).getPassword().equals("password"));
	Assert.assertTrue(((ExportDirective)p.get(6)).getPredicateName().equals("predname"));
	Assert.assertTrue(((ExportDirective)p.get(6)).getTableName().equals("tablename"));
	Assert.assertTrue(((ExportDirective)p.get(6)).getReplaceQuery().equals("REPLACE where SQL-Condition"));
	
	Assert.assertTrue(p.get(7) instanceof ConstDirective);
	Assert.assertTrue(((Directive)p.get(7)).getName().equals("const"));
	Assert.assertTrue(((ConstDirective)p.get(7)).getNamedConstant().equals("rate"));
	Assert.assertTrue(((ConstDirective)p.get(7)).getConstant().equals("5"));
	Assert.assertTrue(p.get(7).toString().equals("#const rate = 5."));
	
	Assert.assertTrue(p.get(8) instanceof ConstDirective);
	Assert.assertTrue(((Directive)p.get(8)).getName().equals("const"));
	Assert.assertTrue(((ConstDirective)p.get(8)).getNamedConstant().equals("new_rate"));
	// A constant may be defined through another named constant; the value is kept as the text
	// "rate", not resolved to 5.
	Assert.assertTrue(((ConstDirective)p.get(8)).getConstant().equals("rate"));
	Assert.assertTrue(p.get(8).toString().equals("#const new_rate = rate."));
	
	
	
}

@Test
public void directiveTest2() throws UnsupportedEncodingException, ParseException{
	// Directives and rules can be interleaved in either order and keep their source order in the
	// program.
	Program p=getProgram("a(1).\n#maxint=19.\n");
	Assert.assertTrue(p.get(0) instanceof Rule);
	Assert.assertTrue(p.get(1) instanceof Directive);
	
	p=getProgram("#maxint = 24.\n    a(X).\n");
	Assert.assertTrue(p.get(0) instanceof Directive);
	Assert.assertTrue(p.get(1) instanceof Rule);
	Rule rule=(Rule)p.get(1);
	
	// Positions remain correct after a directive: the rule on the second line starts at column 5
	// after four spaces.
	Assert.assertTrue(rule.getBeginLine()==2);
	Assert.assertTrue(rule.getBeginColumn()==5);
	
}

@Test
public void commentiTest() throws UnsupportedEncodingException, ParseException{
	// Lines with "%@schema" but no valid schema, with or without a following name, have to parse
	// as plain comments without an exception.
	getProgram("a(1). %@schema\n" + 
			"rule.\n" + 
			"%@schema askjf\n");
	
}

@Test
public void renameUnusedVariableTest() throws UnsupportedEncodingException, ParseException{
	// renameUnusedVariables replaces with "_" each variable that occurs only once in the rule; X
	// appears in head and body and stays.
	Rule r = new Rule("a(X) :- b(X, Y).");
	r.renameUnusedVariables("_");
	Assert.assertTrue(r.toString().equals("a(X) :- b(X, _)."));
	
	r = new Rule("a(X) :- b(Z, X, Y).");
	r.renameUnusedVariables("_");
	Assert.assertTrue(r.toString().equals("a(X) :- b(_, X, _)."));
	
	r = new Rule("a(X) :- b(Z, X, Y), c(Z).");
	r.renameUnusedVariables("_");
	Assert.assertTrue(r.toString().equals("a(X) :- b(Z, X, _), c(Z)."));
	
	// A variable repeated within one atom, like X, counts as used, while Z, which occurs once, is
	// renamed.
	r = new Rule(":- b(Z, X, X).");
	r.renameUnusedVariables("_");
	Assert.assertTrue(r.toString().equals(":- b(_, X, X)."));
	
	// An occurrence in a built-in counts too, so Z in Z>2 keeps Z, and Y in Z>Y keeps Y in the
	// case after it.
	r = new Rule(":- b(Z, X, X), Z>2.");
	r.renameUnusedVariables("_");
	Assert.assertTrue(r.toString().equals(":- b(Z, X, X), Z > 2."));
	
	r = new Rule(":- b(Z, X, X, Y), Z>Y.");
	r.renameUnusedVariables("_");
	Assert.assertTrue(r.toString().equals(":- b(Z, X, X, Y), Z > Y."));
	
	// Occurrences inside an aggregate count: X appears twice there and Z is shared with the outer
	// body, so nothing is renamed; the rendering still normalizes the aggregate spacing.
	r = new Rule("a(Y,Y,Z):- #count{ X: b(X,Z)}=3, c(Y,Z).");
	r.renameUnusedVariables("_");
	Assert.assertTrue(r.toString().equals("a(Y, Y, Z) :- #count{X : b(X, Z)} = 3, c(Y, Z)."));
	
	// With constants in the head, Y occurs only in c(Y,Z) and is renamed, while Z stays because it
	// is shared with the aggregate.
	r = new Rule("a(1,1,Z):- #count{ X: b(X,Z)}=3, c(Y,Z).");
	r.renameUnusedVariables("_");
	Assert.assertTrue(r.toString().equals("a(1, 1, Z) :- #count{X : b(X, Z)} = 3, c(_, Z)."));
}

@Test
public void safetyBuiltinRuleTest() throws UnsupportedEncodingException, ParseException{
	// A negated #sum aggregate whose body contains built-ins that chain bindings (D from N and I,
	// then J from D) is expected to be safe.
	Rule r = new Rule(":- type(normal), sum(S), not #sum { A: num(I), size(N), D = N-I, J = D+1, sqr(I,J,A) } = S.");
	System.out.println(r);
	Assert.assertTrue(r.getSafetyErrors().size()==0);
	
	r = new Rule("a:-X=Y+Z.");
	Assert.assertTrue(r.getSafetyErrors().size()>0);
	
	// Inside the aggregate, X under not is bound by the positive c(X) in the same aggregate body,
	// so the rule is safe.
	r = new Rule("d(1) :- #count{X : not a(X), c(X)}< 1.");
	Assert.assertTrue(r.getSafetyErrors().size()==0);
}

@Test
public void shiftRuleTest() throws UnsupportedEncodingException, ParseException{
	// shift turns a disjunctive head of two atoms into two rules. Each keeps one head atom and
	// appends the others as default-negated literals after the original body, in head order.
	Rule r = new Rule("a(X) v b(X) :- c(X, Y).");
	List<Rule> shiftRules = r.shift();
	Assert.assertTrue(shiftRules.size()==2);
	Assert.assertTrue(shiftRules.get(0).toString().equals("a(X) :- c(X, Y), not b(X)."));
	Assert.assertTrue(shiftRules.get(1).toString().equals("b(X) :- c(X, Y), not a(X)."));

	// The same transformation applies to ground atoms of different arities.
	r = new Rule("a(1,2) v b(1,2,3) :- c(1, 3).");
	shiftRules = r.shift();
	Assert.assertTrue(shiftRules.size()==2);
	Assert.assertTrue(shiftRules.get(0).toString().equals("a(1, 2) :- c(1, 3), not b(1, 2, 3)."));
	Assert.assertTrue(shiftRules.get(1).toString().equals("b(1, 2, 3) :- c(1, 3), not a(1, 2)."));
	
}

@Test
public void trueFalseTest() throws UnsupportedEncodingException, ParseException{
	// true and false are accepted both as propositional atoms and as a predicate name with
	// arguments; only the absence of an exception is tested.
	getProgram("true. a v false. false v true. a :- true, false. a:- false(X).");
}

@Test
public void symbolFunctionTest() throws UnsupportedEncodingException, ParseException{
	getProgram("a(newid(X,Y)) :- b(X,Yuuu).");
}

@Test
public void symbolFunctionSafetyTest() throws UnsupportedEncodingException, ParseException{
	// The first assignment is overwritten. In the second rule, Y inside the functional term
	// newid(X,Y) is not bound by b(X), giving one safety error.
	Program p=getProgram("a(newid(X,Y)) :- b(X,Yuuu).");
	p=getProgram("a(newid(X,Y)):-b(X).");
	Rule rule=(Rule)p.get(0);
	Assert.assertTrue(rule.getSafetyErrors().size()==1);
	
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getSafetyErrors().get(0).getMessage()+'\n');
	}
	
	// A functional term in a positive body atom binds its inner variables, so both X and Y are
	// safe.
	p=getProgram("b(X,Y):-a(newid(X,Y)).");
	rule=(Rule)p.get(0);
	Assert.assertTrue(rule.getSafetyErrors().size()==0);
}

@Test
public void symbolFunctionParserTest() throws UnsupportedEncodingException, ParseException{
	// Functional terms can appear in assignments and in arithmetic, and each rule renders back
	// exactly as written apart from the spacing.
	Program p=getProgram("a(Y) :- Y = f(1).a(Y) :- Y = X.a(X) :- X = f(1) + f(2).");
	Assert.assertTrue(p.get(0).toString().equals("a(Y) :- Y = f(1)."));
	Assert.assertTrue(p.get(1).toString().equals("a(Y) :- Y = X."));
	Assert.assertTrue(p.get(2).toString().equals("a(X) :- X = f(1) + f(2)."));
}

@Test
public void symbolFunctionArityTest() throws UnsupportedEncodingException, ParseException{
	// The two head atoms differ only in the number of arguments of newid, and one arity error is
	// expected; the constraint below repeats this in a body.
	Program p=getProgram("a(newid(X,Y)) v a(newid(X)):- b(X,Y).");
	Rule rule=(Rule)p.get(0);
	Assert.assertTrue(rule.getArityErrors().size()==1);
	
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
	p=getProgram(":-a(newid(X,Y)), a(newid(X)).");
	rule=(Rule)p.get(0);
	Assert.assertTrue(rule.getArityErrors().size()==1);
	
	if (trace) {
		System.out.println(p.toString());
		System.out.println(p.getArityErrors().get(0).getMessage()+'\n');
	}
	
}

@Test
public void listTest() throws UnsupportedEncodingException, ParseException{
	// Lists may nest and render with ", " between elements.
	Program p=getProgram("a(1).\n"
			+ "lista(a, [X, [Y, Z]]) :- a(X).");
	Assert.assertTrue(p.get(1).toString().equals("lista(a, [X, [Y, Z]]) :- a(X)."));
	
	// Head|tail notation keeps the "|" without spaces, and a repeated element V stays as written.
	p=getProgram("a(1).\n"
			+ "lista([Y|[Z, V, V]]) :- a(X).");
	Assert.assertTrue(p.get(1).toString().equals("lista([Y|[Z, V, V]]) :- a(X)."));
	
	// Braces inside an atom form a set term that renders like a list but keeps its braces.
	p=getProgram("a(1).\n"
			+ "multiSet({X,a,b,c}, X, [X]) :- a(X).");
	Assert.assertTrue(p.get(1).toString().equals("multiSet({X, a, b, c}, X, [X]) :- a(X)."));
}

@Test
public void example1ListTest() throws ParseException, UnsupportedEncodingException{
	// Builds a multi-rule program that uses anonymous variables, negation and recursive list
	// construction; only parsing is tested.
	StringBuffer ruleCode=new StringBuffer();
	ruleCode.append("a( x, 1).");
	ruleCode.append("\n");
	
	ruleCode.append("a( y, 2).");
	ruleCode.append("\n");
	
	ruleCode.append("aNext(X,Y) :- a(_,X), a(_,Y), X<Y, not aNotNext(X,Y).");
	ruleCode.append("\n");

	ruleCode.append("aNotNext(X,Y) :- a(_,X), a(_,Z), a(_,Y), X<Z, Z<Y.");
	ruleCode.append("\n");
	
	ruleCode.append("aNotMin(X) :- aNext(_,X).");
	ruleCode.append("\n");
	
	ruleCode.append("aMin(X) :- a(_,X), not aNotMin(X).");
	ruleCode.append("\n");

	ruleCode.append("aNotMax(X) :- aNext(X,_).");
	ruleCode.append("\n");
	
	ruleCode.append("aMax(X) :- a(_,X), not aNotMax(X).");
	ruleCode.append("\n");
	
	ruleCode.append("partialAList(X,[Id]) :- aMax(X),a(Id,X).");
	ruleCode.append("\n");
	
	ruleCode.append("partialAList(X,[Id|YL]) :- partialAList(Y,YL), aNext(X,Y), a(Id,X).");
	ruleCode.append("\n");
	
	getProgram(ruleCode.toString());
} 

@Test
public void disjunctionTest() throws ParseException, UnsupportedEncodingException{
	// The predicate name v is accepted even though the same letter is the disjunction keyword.
	getProgram("v(1) v v(2).");
	
} 

@Test
public void emptyBodyTest() throws ParseException, UnsupportedEncodingException{
	// A ":-" followed directly by the dot, with an empty body, is accepted.
	getProgram("v(1) v v(2) :- .");
	
} 

@Test
public void simpleBuiltInTest() throws ParseException, UnsupportedEncodingException{
	StringBuffer ruleCode=new StringBuffer();
	// Both "<>" and "!=" are accepted as inequality operators in the same body.
	ruleCode.append("a(X) :- X > 3, X < Y, X <> Y, X != Y, X = 3.");
	ruleCode.append("\n");
	getProgram(ruleCode.toString());
	
} 

@Test
public void arithmeticBuiltInTest() throws ParseException, UnsupportedEncodingException{
	StringBuffer ruleCode=new StringBuffer();
	ruleCode.append("a(X) :- X = Y + Z, X = Y - Z, X = Y * Z, X = Y / Z.");
	ruleCode.append("\n");
	getProgram(ruleCode.toString());
} 

@Test
public void aggrRule() throws ParseException, UnsupportedEncodingException{
	StringBuffer ruleCode=new StringBuffer();
	// Aggregates may appear with the variable on either side of "=" and with a multi-term element
	// list such as "P, X"; the program is only printed.
	ruleCode.append(":- X2 = #count{X1 : inUovo(X1), eSorpresa(X1)}, #int(X2), X2 <> 1.");
	ruleCode.append("\n");
	ruleCode.append(":- #count{ I : inUovo(I, _, _), eSorpresa(I) } = X, #int(X), X != 1.");
	ruleCode.append("\n");
	ruleCode.append("peso(T) :- #sum{ P, X : inUovo(X, _, P) } = T, #int(T).");
	ruleCode.append("\n");
	Program p=getProgram(ruleCode.toString());
	System.out.println("Aggr : "+p.toString());
} 

@Test
public void aggregateTest() throws UnsupportedEncodingException, ParseException{
	StringBuffer ruleCode=new StringBuffer();
	// A #sum used with "=" is stored as an AggregateAtom in the first body literal.
	ruleCode.append("a(X2) :- X2 = #sum{Y6 : stadio(X1, Y5, Y6), stadioScelto(X1)}.");
	Rule rule=(Rule)getProgram(ruleCode.toString()).get(0);
	Assert.assertTrue(rule.body().get(0).getAtom() instanceof AggregateAtom);
	
	// #int followed by braces is also parsed as an aggregate named "#int", unlike the #int(A)
	// built-in in builtinIntTest.
	rule=(Rule)getProgram("a(X2) :- X2 = #int{Y6 : stadio(X1, Y5, Y6), stadioScelto(X1)}.").get(0);
	Assert.assertTrue(rule.body().get(0).getAtom() instanceof AggregateAtom);
	Assert.assertTrue(((AggregateAtom)rule.body().get(0).getAtom()).getName().equals("#int"));
}

/**
 * Parses source text into a Program. The string is encoded as UTF-8 into an in-memory stream; the
 * builder is attached and existential terms are switched on before start(), because start() drives
 * the parse into whatever builder is configured, and every #exists test goes through this helper.
 * A syntax error propagates as ParseException.
 */
private Program getProgram(String code) throws UnsupportedEncodingException, ParseException{
	Director director=new Director(new ByteArrayInputStream(code.getBytes("UTF-8")));
	Builder builder=new SimpleProgramBuilder();
	director.configureBuilder(builder);
	director.setExistentialTerms(true);
	director.start();
	// The product is read from the builder only after start() returns, and the cast assumes a
	// SimpleProgramBuilder, whose product is a Program.
	return (Program)builder.getProductHandler();
}

/**
 * File counterpart of getProgram(String), with the same configuration; used by the shyness test to
 * load program files.
 */
private Program getProgram(File file) throws UnsupportedEncodingException, ParseException, FileNotFoundException{
	FileInputStream in=new FileInputStream(file);
	try {
		Director director=new Director(in);
		Builder builder=new SimpleProgramBuilder();
		director.configureBuilder(builder);
		director.setExistentialTerms(true);
		director.start();
		return (Program)builder.getProductHandler();
	} finally {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

private Program getProgramWithAnnotations(String code) throws UnsupportedEncodingException, ParseException{
	Director director=new Director(new ByteArrayInputStream(code.getBytes("UTF-8")));
	Builder builder=new SimpleProgramBuilder();
	director.configureBuilder(builder);
	director.setParseAnnotation(true);
	director.start();
	return (Program)builder.getProductHandler();
}

/**
 * Parses solver output instead of a program. The Director is configured with an invocation whose
 * fact handler receives each parsed fact, and startOutput runs the parse. Callers read the
 * returned Program right after startOutput returns, so they rely on every fact having been
 * delivered by then.
 */
private Program getOutput(String code) throws UnsupportedEncodingException, ParseException, DLVInvocationException{
	Director director=new Director(new ByteArrayInputStream(code.getBytes("UTF-8")));
	DLVInvocationImpl invocation=new DLVInvocationImpl();
	
	final Program p=new Program();
	// The handler captures the final local p. It prints each fact, then turns the fact's text into
	// a one-fact rule by appending a dot and re-parsing it through the Rule constructor.
	FactHandler factHandler=new FactHandler(){
		@Override
		public void handleResult(DLVInvocation observed, FactResult result) {
			System.out.println(result);
			p.add(new Rule(result.toString()+"."));
		}
		
	};
	invocation.subscribe(factHandler);
	director.configureDlvInvocation(invocation);
	director.startOutput();
	return p;
}

/**
 * Same output path as getOutput, but it subscribes a model handler and collects whole models, so
 * tests can read the levels and costs of each one.
 */
private List<Model> getOutputModels(String code) throws UnsupportedEncodingException, ParseException, DLVInvocationException{
	Director director=new Director(new ByteArrayInputStream(code.getBytes("UTF-8")));
	DLVInvocationImpl invocation=new DLVInvocationImpl();
	
	final List<Model> models=new ArrayList<Model>();
	ModelHandler modelHandler=new ModelHandler(){
		@Override
		public void handleResult(DLVInvocation observed, ModelResult result) {
			// The cast assumes each ModelResult delivered here is a Model.
			models.add((Model)result);
		}
		
	};
	invocation.subscribe(modelHandler);
	director.configureDlvInvocation(invocation);
	director.startOutput();
	return models;
}

/**
 * Query-mode counterpart: parseQueryOutput replaces startOutput, and each result is re-parsed as
 * program text and merged into one Program.
 */
private Program getQueryOutput(String code) throws UnsupportedEncodingException, ParseException, DLVInvocationException{
	Director director=new Director(new ByteArrayInputStream(code.getBytes("UTF-8")));
	DLVInvocationImpl invocation=new DLVInvocationImpl();
	
	final Program p=new Program();
	ModelHandler modelHandler=new ModelHandler(){
		@Override
		public void handleResult(DLVInvocation observed, ModelResult result) {
			try {
				// Each result's toString is parsed through getProgram and every resulting entry is
				// appended. A parse failure inside the handler is printed and skipped rather than
				// thrown, so it shows up only as missing entries.
				p.addAll(getProgram(result.toString()));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
	};
	invocation.subscribe(modelHandler);
	director.configureDlvInvocation(invocation);
	director.parseQueryOutput();
	return p;
}




}
