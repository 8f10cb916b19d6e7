/*
 * Tests splitting-set analysis of parsed disjunctive logic programs and the DLPFunction module
 * API: signatures, composition checks, composition and automatic signature assignment. Each test
 * turns rule text into a Program through getProgram. It then either queries a new IndexedProgram
 * for splitting sets, bottoms and component sub-programs, or wraps programs in DLPFunction
 * objects. Those objects get input, output and hidden atoms and are passed to the static
 * DLPFunction checks, compose or makeDLPFunctionsComposible. Expected results are written out as
 * atom sets or parsed programs and compared by size and membership.
 */
package test;

import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.DLPFunction;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.wrapper.exception.BadDLPFunctionCompositionException;
import it.cynotro.mat.wrapper.exception.BadInputAtomInDLPFunctionException;
import it.cynotro.mat.wrapper.exception.BadSplittingSetException;
import it.cynotro.mat.wrapper.exception.NotMutuallyIndependentDLPFunctionsException;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

/**
 * Each test builds its own programs and atoms and no fields are shared, so tests do not depend on
 * run order. Expected sets are HashSets filled with separately built NormalAtom objects, so every
 * comparison relies on atoms with the same name and attributes being equal and hashing alike.
 */
public class ModularityTest
{
	@Test
	public void splittingSetTest() throws UnsupportedEncodingException, ParseException {
		// Rules are joined with no spaces or newlines, so each closing period is the only
		// separator the parser gets. Seeding with c: c's rule also has d in its head and a in its
		// body, and a's rule brings b. e, f and k are never reached, which gives the four atoms
		// checked below.
		String p = "c v d :- a."
		          +"a :- b."
		          +"e :- b, f, k."
		          +"f :- e."
		          +"k :- e.";
		Program program = getProgram(p);
		Set<Atom> atoms = new HashSet<Atom>();
		atoms.add(new NormalAtom("c"));
		// A new IndexedProgram is built over the current program for each query, while the seed
		// set atoms is reused and grown between queries.
		Set<Atom> splittingSet = (new IndexedProgram(program)).getSplittingSet(atoms);
		Set<Atom> expectedSplit = new HashSet<Atom>();
		expectedSplit.add(new NormalAtom("c"));
		expectedSplit.add(new NormalAtom("d"));
		expectedSplit.add(new NormalAtom("a"));
		expectedSplit.add(new NormalAtom("b"));
		Assert.assertEquals(splittingSet.size(), 4);
		Assert.assertEquals(splittingSet,expectedSplit);
		
		// Adding e to the seeds pulls in b, f and k from the body of e's rule; f and k lead back
		// only to e. The expected set therefore grows from 4 to 7 atoms.
		atoms.add(new NormalAtom("e"));
		splittingSet = (new IndexedProgram(program)).getSplittingSet(atoms);
		expectedSplit.add(new NormalAtom("e"));
		expectedSplit.add(new NormalAtom("f"));
		expectedSplit.add(new NormalAtom("k"));
		Assert.assertEquals(splittingSet.size(), 7);
		Assert.assertEquals(splittingSet,expectedSplit);
		
		// With c removed, the seeds are just {e}. The added rule k :- c is one literal built with
		// flag true over c, and it makes c reachable from k. c then brings d and a, and a brings
		// b, so the same seven atoms are expected without c among the seeds.
		atoms.remove(new NormalAtom("c"));
		program.add(new Rule(new Disjunction(new NormalAtom("k")), new Conjunction(new Literal(true ,new NormalAtom("c")))));
		// The IndexedProgram is created after program.add, so this query runs over a rule list
		// that already includes k :- c.
		splittingSet = (new IndexedProgram(program)).getSplittingSet(atoms);
		Assert.assertEquals(splittingSet.size(), 7);
		Assert.assertEquals(splittingSet,expectedSplit);
	}
	
	@Test
	public void splittingSetFromSubProgramTest() throws UnsupportedEncodingException, ParseException {
		// Unlike the first program, e has two rules here and k is no longer in the body of e's
		// first rule. e and k still depend on each other through e :- k and k :- e.
		String p = "c v d :- a."
		          +"a :- b."
		          +"e :- b, f."
		          +"e :- k."
		          +"f :- e."
		          +"k :- e.";
		String subP = "e :- k.";
		Program program = getProgram(p);
		Program subProgram = getProgram(subP);	
		IndexedProgram indProgram = new IndexedProgram(program);
		// The seeds are the predicate atoms of e :- k, that is e and k. Following bodies: e gives
		// b, f and k, and f and k give back e. b is never a head, and a, c and d only sit above b,
		// so the expected set has four atoms.
		Set<Atom> splittingSet = indProgram.getSplittingSet(subProgram.getPredicateSymbolsAsAtoms());
		Set<Atom> expectedSplit = new HashSet<Atom>();
		expectedSplit.add(new NormalAtom("e"));
		expectedSplit.add(new NormalAtom("b"));
		expectedSplit.add(new NormalAtom("f"));
		expectedSplit.add(new NormalAtom("k"));
		
		Assert.assertEquals(splittingSet.size(), 4);
		Assert.assertEquals(splittingSet,expectedSplit);
	}
	
	@Test
	public void splitBottomTest() throws UnsupportedEncodingException, ParseException, BadSplittingSetException {
		String p = "c v d :- a."
		          +"a :- b."
		          +"e :- b, f."
		          +"e :- k."
		          +"f :- e."
		          +"k :- e.";
		String subP = "e :- k.";
		// The expected bottom for the splitting set {e, b, f, k} is the four rules whose heads lie
		// in that set. It leaves out c v d :- a and a :- b, whose heads c, d and a lie outside it.
		String expectedBottomP = "e :- b, f."
				          +"e :- k."
				          +"f :- e."
				          +"k :- e.";
		Program program = getProgram(p);
		Program subProgram = getProgram(subP);
		Program expectedBottomProgram = getProgram(expectedBottomP);
		
		IndexedProgram indProgram = new IndexedProgram(program);
		// getSplitBottom receives the set computed from the sub-program's atoms, so this test also
		// depends on getSplittingSet giving the result checked in splittingSetFromSubProgramTest.
		Program bottom = indProgram.getSplitBottom(indProgram.getSplittingSet(subProgram.getPredicateSymbolsAsAtoms()));
		// Order is ignored here: sizes must match, and every rule of the bottom must be found with
		// contains in the expected program. That relies on equality between rules parsed
		// separately from identical text.
		Assert.assertEquals(bottom.size(), expectedBottomProgram.size());
		for (Expression expr : bottom)
			Assert.assertTrue(expectedBottomProgram.contains(expr));
	}
	
	@Test
	public void componentsSubProgramTest() throws UnsupportedEncodingException, ParseException {
		String p = "c v d :- a."
		          +"a :- b."
		          +"e :- b, f."
		          +"e :- k."
		          +"f :- e."
		          +"k :- e.";
		String subP = "e :- k.";
		// The expected rules are the same four found in the split bottom above, listed in another
		// order, so the membership check below must stay independent of order.
		String expectedComponentR = "e :- k."
				           +"k :- e."
				           +"e :- b, f."
				           +"f :- e.";
		Program program = getProgram(p);
		Program subProgram = getProgram(subP);
		Program expectedComponentRules = getProgram(expectedComponentR);
		
		// Unlike getSplitBottom, getComponentsSubProgram takes the sub-program itself rather than
		// a set of seed atoms.
		Program componentRules = (new IndexedProgram(program)).getComponentsSubProgram(subProgram);
		Assert.assertEquals(componentRules.size(),expectedComponentRules.size());
		for (Expression expr : componentRules)
			Assert.assertTrue(expectedComponentRules.contains(expr));
	}
	
	@Test
	public void dlpFunctionInputTest() throws UnsupportedEncodingException, ParseException {
		// c and d occur only in rule bodies, and both are expected to be accepted as inputs
		// without an exception.
		String p = "a :- b."
		          +"b :- c."
		          +"k :- d.";
		Program program = getProgram(p);
		
		DLPFunction function = new DLPFunction(program);
		NormalAtom atomC = new NormalAtom("c");
		NormalAtom atomD = new NormalAtom("d");
		// The checked exception is caught and turned into a failure with a message rather than
		// declared, so a rejected input shows as a failed assertion instead of a test error.
		try {
			function.addInput(atomC);
			function.addInput(atomD);
		}
		catch (BadInputAtomInDLPFunctionException e) {
			Assert.fail("Unexpected exception");
		}
	}
	
	@Test
	public void dlpFunctionDisjunctionInputTest() throws UnsupportedEncodingException, ParseException {
		// Atoms carry arguments here. a(1) is one of two atoms in the disjunctive head a(1) v
		// z(2), and c(3) occurs only in a body; the test expects both to be accepted as inputs.
		String p = "a(1) v z(2):- b(2)."
		          +"b(2) :- c(3)."
		          +"k(1) :- d.";
		Program program = getProgram(p);
		
		DLPFunction function = new DLPFunction(program);
		NormalAtom atomA = new NormalAtom("a");
		// Adding the term 1 to a bare NormalAtom builds a(1), so that it matches the parsed atom
		// with its argument.
		atomA.addAttribute(new SimpleTerm("1"));
		NormalAtom atomC = new NormalAtom("c");
		atomC.addAttribute(new SimpleTerm("3"));
		try {
			function.addInput(atomA);
			function.addInput(atomC);
		}
		catch (BadInputAtomInDLPFunctionException e) {
			// The exception is appended to the message so the failure shows which atom was
			// rejected and why.
			Assert.fail("Unexpected exception "+e);
		}
	}
	
	/**
	 * The test passes only if one of the addInput calls throws. The same program accepted c in
	 * dlpFunctionInputTest, and a here is the head of the normal rule a :- b.
	 */
	@Test(expected = BadInputAtomInDLPFunctionException.class)
	public void dlpFunctionWrongInputTest() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException {
		String p = "a :- b."
		          +"b :- c."
		          +"k :- d.";
		Program program = getProgram(p);
		
		DLPFunction function = new DLPFunction(program);
		NormalAtom atomC = new NormalAtom("c");
		NormalAtom atomA = new NormalAtom("a");
		function.addInput(atomC);
		function.addInput(atomA);
	}
	
	/**
	 * The atom held in the variable atomC is z(2). Together with a(1) it covers both atoms of the
	 * head a(1) v z(2), and the test expects an exception from one of the two calls.
	 * dlpFunctionDisjunctionInputTest accepted a(1) on its own.
	 */
	@Test(expected = BadInputAtomInDLPFunctionException.class)
	public void dlpFunctionDisjuctionWrongInputTest() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException {
		String p = "a(1) v z(2):- b(2)."
		          +"b(2) :- c(2)."
		          +"k(1) :- d.";
		Program program = getProgram(p);
		
		DLPFunction function = new DLPFunction(program);
		NormalAtom atomC = new NormalAtom("z");
		atomC.addAttribute(new SimpleTerm("2"));
		NormalAtom atomA = new NormalAtom("a");
		atomA.addAttribute(new SimpleTerm("1"));
		function.addInput(atomC);
		function.addInput(atomA);
	}
	
	@Test
	public void dlpFunctionCompositionInterferHiddenAtomsTest() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException {
		// Atoms of f1 carry argument 2 and atoms of f2 argument 1, except d, which has none, and
		// k(1) in f1. So a(2) and a(1) are different atoms, and at first the two functions share
		// only d across their signatures.
		String f1 = "a(2) v z(2):- b(2)."
		          +"b(2) :- c(2)."
		          +"k(1) :- d.";
		String f2 =  "a(1) v z(1):- b(1)."
                  +"a(1) :- t(1)."
                  +"d.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		NormalAtom atomA = new NormalAtom("a");
		atomA.addAttribute(new SimpleTerm("2"));
		function1.addInput(atomA);
		NormalAtom atomC = new NormalAtom("c");
		atomC.addAttribute(new SimpleTerm("2"));
		function1.addInput(atomC);
		NormalAtom atomD = new NormalAtom("d");
		function1.addInput(atomD);
		NormalAtom atomZ = new NormalAtom("z");
		atomZ.addAttribute(new SimpleTerm("2"));
		function1.addOutput(atomZ);
		NormalAtom atomB = new NormalAtom("b");
		atomB.addAttribute(new SimpleTerm("2"));
		function1.addOutput(atomB);
		NormalAtom atomK = new NormalAtom("k");
		atomK.addAttribute(new SimpleTerm("1"));
		function1.addHidden(atomK);
		
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		NormalAtom atomZ2 = new NormalAtom("z");
		atomZ2.addAttribute(new SimpleTerm("1"));
		function2.addInput(atomZ2);
		NormalAtom atomB2 = new NormalAtom("b");
		atomB2.addAttribute(new SimpleTerm("1"));
		function2.addInput(atomB2);
		NormalAtom atomA2 = new NormalAtom("a");
		atomA2.addAttribute(new SimpleTerm("1"));
		function2.addOutput(atomA2);
		NormalAtom atomD2 = new NormalAtom("d");
		function2.addOutput(atomD2);
		NormalAtom atomT2 = new NormalAtom("t");
		atomT2.addAttribute(new SimpleTerm("1"));
		function2.addHidden(atomT2);
		
		// d is an input of function1 and an output of function2, and each hidden atom appears in
		// only one function, so the hidden-interface check is expected to hold.
		Assert.assertTrue(DLPFunction.respectHiddenInterface(function1, function2));
		// Marking d hidden in function2, while function1 uses it as an input, is expected to make
		// the check fail.
		function2.addHidden(new NormalAtom("d"));
		Assert.assertFalse(DLPFunction.respectHiddenInterface(function1, function2));
		// The assertion after this call passes only if adding d as an output again means it is no
		// longer counted among function2's hidden atoms.
		function2.addOutput(new NormalAtom("d"));
		Assert.assertTrue(DLPFunction.respectHiddenInterface(function1, function2));
		NormalAtom atomK3 = new NormalAtom("k");
		atomK3.addAttribute(new SimpleTerm("1"));
		// The fact k(1) is added to function2's program, and k(1) becomes an output of function2
		// while it is still hidden in function1; the check is expected to reject this.
		function2.getProgram().add(new Rule(new Disjunction(atomK3)));
		function2.addOutput(atomK3);
		Assert.assertFalse(DLPFunction.respectHiddenInterface(function1, function2));
	}
	
	@Test
	public void dlpFunctionCompositionDisjointOutputTest() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException {
		// Outputs start as {z, b} for function1 and {a, d} for function2, which share no atom, so
		// the first check is expected to pass.
		String f1 = "a v z:- b."
		          +"b :- c."
		          +"k :- d.";
		String f2 = "a v z:- b."
		          +"a :- t."
		          +"d.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		function1.addInput(new NormalAtom("a"));
		function1.addInput(new NormalAtom("c"));
		function1.addInput(new NormalAtom("d"));
		function1.addOutput(new NormalAtom("z"));
		function1.addOutput(new NormalAtom("b"));
		function1.addHidden(new NormalAtom("k"));
		
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		function2.addInput(new NormalAtom("z"));
		function2.addInput(new NormalAtom("b"));
		function2.addOutput(new NormalAtom("a"));
		function2.addOutput(new NormalAtom("d"));
		function2.addHidden(new NormalAtom("t"));
		
		Assert.assertTrue(DLPFunction.respectDisjointOutput(function1, function2));
		// z becomes an output of both functions, so the disjoint-output check is expected to fail.
		function2.addOutput(new NormalAtom("z"));
		Assert.assertFalse(DLPFunction.respectDisjointOutput(function1, function2));
	}
	
	@Test
	public void dlpFunctionCompositionOutputDefinitionTest() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException {
		// Signatures follow dlpFunctionCompositionInterferHiddenAtomsTest, but every atom with an
		// argument uses 1. So a(1), z(1) and b(1) are shared between the two functions, as an
		// input on one side and an output on the other.
		String f1 = "a(1) v z(1):- b(1)."
				  +"b(1) :- c(1)."
				  +"k(1) :- d.";
		String f2 = "a(1) v z(1):- b(1)."
		          +"a(1) :- t(1)."
		          +"d.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		NormalAtom atomA = new NormalAtom("a");
		atomA.addAttribute(new SimpleTerm("1"));
		function1.addInput(atomA);
		NormalAtom atomC = new NormalAtom("c");
		atomC.addAttribute(new SimpleTerm("1"));
		function1.addInput(atomC);
		NormalAtom atomD = new NormalAtom("d");
		function1.addInput(atomD);
		NormalAtom atomZ = new NormalAtom("z");
		atomZ.addAttribute(new SimpleTerm("1"));
		function1.addOutput(atomZ);
		NormalAtom atomB = new NormalAtom("b");
		atomB.addAttribute(new SimpleTerm("1"));
		function1.addOutput(atomB);
		NormalAtom atomK = new NormalAtom("k");
		atomK.addAttribute(new SimpleTerm("1"));
		function1.addHidden(atomK);
		
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		NormalAtom atomZ2 = new NormalAtom("z");
		atomZ2.addAttribute(new SimpleTerm("1"));
		function2.addInput(atomZ2);
		NormalAtom atomB2 = new NormalAtom("b");
		atomB2.addAttribute(new SimpleTerm("1"));
		function2.addInput(atomB2);
		NormalAtom atomA2 = new NormalAtom("a");
		atomA2.addAttribute(new SimpleTerm("1"));
		function2.addOutput(atomA2);
		NormalAtom atomD2 = new NormalAtom("d");
		function2.addOutput(atomD2);
		NormalAtom atomT2 = new NormalAtom("t");
		atomT2.addAttribute(new SimpleTerm("1"));
		function2.addHidden(atomT2);
		
		Assert.assertTrue(DLPFunction.respectOutputDefinition(function1, function2));
		// r1 is the single rule parsed from its text. Its head a(1) v b(1) joins a(1), an output
		// of function2, with b(1), an output of function1.
		Rule r1 = (Rule)getProgram("a(1) v b(1) :- c(1).").get(0);
		// Only function1's program gains r1 here, and the check is expected to fail. Once the same
		// rule object is added to function2 as well, it is expected to hold again.
		function1.getProgram().add(r1);
		Assert.assertFalse(DLPFunction.respectOutputDefinition(function1, function2));
		function2.getProgram().add(r1);
		Assert.assertTrue(DLPFunction.respectOutputDefinition(function1, function2));
		// The fact a(3) differs from a(1) by its argument and is in neither function's signature,
		// and the check is expected to remain true.
		function2.getProgram().add(getProgram("a(3).").get(0));
		Assert.assertTrue(DLPFunction.respectOutputDefinition(function1, function2));
		// The fact b(1) gives function2 a rule for b(1), an output of function1 that no rule of
		// function1 states as a fact, and the check is expected to fail.
		function2.getProgram().add(getProgram("b(1).").get(0));
		Assert.assertFalse(DLPFunction.respectOutputDefinition(function1, function2));
	}
	
	@Test
	public void dlpFunctionMutuallyIndependentTest() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
		 BadDLPFunctionCompositionException {
		// The outputs are split as {a} and {b} over one program. b depends on a only through not
		// a, and the pair is expected to count as mutually independent.
		String composedF = "a :- b."
				         + "b :- not a.";
		DLPFunction composedFunction = new DLPFunction(getProgram(composedF));
		Set<Atom> outputF1 = new HashSet<Atom>();
		Set<Atom> outputF2 = new HashSet<Atom>();
		outputF1.add(new NormalAtom("a"));
		outputF2.add(new NormalAtom("b"));
		Assert.assertTrue(DLPFunction.areMutuallyIndependent(outputF1, outputF2, composedFunction.getProgram()));
		
		// With b :- a, the two outputs depend on each other through positive bodies in both
		// directions, and the check is expected to return false.
		composedF = "a :- b."
		          + "b :- a.";
		composedFunction = new DLPFunction(getProgram(composedF));
		outputF1 = new HashSet<Atom>();
		outputF2 = new HashSet<Atom>();
		outputF1.add(new NormalAtom("a"));
		outputF2.add(new NormalAtom("b"));
		Assert.assertFalse(DLPFunction.areMutuallyIndependent(outputF1, outputF2, composedFunction.getProgram()));	
	}
	
	@Test
	public void dlpFunctionCompositionTest() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
	           BadDLPFunctionCompositionException {
		// function1 takes a, c and d as inputs and outputs z and b. function2 takes z and b and
		// outputs a and d. k and t are hidden, one in each function.
		String f1 = "a v z:- b."
		          +"b :- c."
		          +"k :- d.";
		String f2 = "a v z:- b."
		          +"a :- t."
		          +"d.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		NormalAtom atomA = new NormalAtom("a");
		function1.addInput(atomA);
		NormalAtom atomC = new NormalAtom("c");
		function1.addInput(atomC);
		function1.addInput(new NormalAtom("d"));
		NormalAtom atomZ = new NormalAtom("z");
		function1.addOutput(atomZ);
		NormalAtom atomB = new NormalAtom("b");
		function1.addOutput(atomB);
		NormalAtom atomK = new NormalAtom("k");
		function1.addHidden(atomK);
		
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		NormalAtom atomZ2 = new NormalAtom("z");
		function2.addInput(atomZ2);
		NormalAtom atomB2 = new NormalAtom("b");
		function2.addInput(atomB2);
		NormalAtom atomA2 = new NormalAtom("a");
		function2.addOutput(atomA2);
		function2.addOutput(new NormalAtom("d"));
		NormalAtom atomT = new NormalAtom("t");
		function2.addHidden(atomT);
		
		DLPFunction fComp = DLPFunction.compose(function1, function2);
		
		// The expected program is function1's three rules followed by function2's three, so a v z
		// :- b. appears once for each operand.
		String expectedCompP = "a v z :- b."
				             + "b :- c."
				             + "k :- d."
				             + "a v z:- b."
				             + "a :- t."
				             + "d.";
		Program expectedCompProgram = getProgram(expectedCompP);
		// Inputs of the result are the union of both input sets, {a, c, d} and {z, b}, minus every
		// atom either function outputs, {z, b, a, d}. That leaves only c.
		Set<Atom> expectedInput = new HashSet<Atom>();
		NormalAtom atomC2 = new NormalAtom("c");
		expectedInput.add(atomC2);
		// Outputs are the union of {z, b} and {a, d}. Hidden atoms are the union of {k} and {t}.
		Set<Atom> expectedOutput = new HashSet<Atom>();
		expectedOutput.add(new NormalAtom("a"));
		expectedOutput.add(new NormalAtom("d"));
		expectedOutput.add(new NormalAtom("z"));
		expectedOutput.add(new NormalAtom("b"));
		Set<Atom> expectedHidden = new HashSet<Atom>();
		expectedHidden.add(new NormalAtom("t"));
		expectedHidden.add(new NormalAtom("k"));
		
		// Each part of the result is compared by size and then by membership of every actual
		// element, so the order of rules and atoms in the composed function does not matter.
		Assert.assertEquals(fComp.getProgram().size(), expectedCompProgram.size());
		for (Expression expr : fComp.getProgram())
			Assert.assertTrue(expectedCompProgram.contains(expr));
		
		Assert.assertEquals(fComp.getInputSignature().size(), expectedInput.size());
		for (Atom atom : fComp.getInputSignature())
			Assert.assertTrue(expectedInput.contains(atom));
		Assert.assertEquals(fComp.getOutputSignature().size(), expectedOutput.size());
		for (Atom atom : fComp.getOutputSignature())
			Assert.assertTrue(expectedOutput.contains(atom));
		Assert.assertEquals(fComp.getHiddenSignature().size(), expectedHidden.size());
		for (Atom atom : fComp.getHiddenSignature())
			Assert.assertTrue(expectedHidden.contains(atom));
	}
	
	@Test
	public void dlpFunctionMakeComposibleTest1() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
	    BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException {
		String f1 = "a(1) v z(1):- b(1)."
				  +"b(1) :- c(1)."
				  +"k(1) :- d.";
		String f2 = "a(1) v z(1):- b(1)."
		          +"a(1) :- t(1)."
		          +"d.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		// No signatures are set before this call with flag false. The sets below check the input,
		// output and hidden atoms the call is expected to leave on both functions.
		DLPFunction.makeDLPFunctionsComposible(function1, function2, false);
		
		// Expected: function2 owns a(1), which it defines through a(1) :- t(1), and the fact d, so
		// function1 takes both as inputs. function1 owns b(1) and z(1), the other atom of the
		// shared head a(1) v z(1). c(1) and k(1) occur only in function1 and t(1) only in
		// function2, and these end up hidden rather than as inputs.
		Set<Atom> expectedInputF1 = new HashSet<Atom>();
		NormalAtom atomA = new NormalAtom("a");
		atomA.addAttribute(new SimpleTerm("1"));
		expectedInputF1.add(atomA);
		expectedInputF1.add(new NormalAtom("d"));
		Set<Atom> expectedOutputF1 = new HashSet<Atom>();
		NormalAtom atomB = new NormalAtom("b");
		atomB.addAttribute(new SimpleTerm("1"));
		expectedOutputF1.add(atomB);
		NormalAtom atomZ = new NormalAtom("z");
		atomZ.addAttribute(new SimpleTerm("1"));
		expectedOutputF1.add(atomZ);
		Set<Atom> expectedHiddenF1 = new HashSet<Atom>();
		NormalAtom atomK = new NormalAtom("k");
		atomK.addAttribute(new SimpleTerm("1"));
		expectedHiddenF1.add(atomK);
		NormalAtom atomC = new NormalAtom("c");
		atomC.addAttribute(new SimpleTerm("1"));
		expectedHiddenF1.add(atomC);
		
		Set<Atom> expectedInputF2 = new HashSet<Atom>();
		NormalAtom atomZ2 = new NormalAtom("z");
		atomZ2.addAttribute(new SimpleTerm("1"));
		expectedInputF2.add(atomZ2);
		NormalAtom atomB2 = new NormalAtom("b");
		atomB2.addAttribute(new SimpleTerm("1"));
		expectedInputF2.add(atomB2);
		Set<Atom> expectedOutputF2 = new HashSet<Atom>();
		NormalAtom atomA2 = new NormalAtom("a");
		atomA2.addAttribute(new SimpleTerm("1"));
		expectedOutputF2.add(atomA2);
		expectedOutputF2.add(new NormalAtom("d"));
		Set<Atom> expectedHiddenF2 = new HashSet<Atom>();
		NormalAtom atomT = new NormalAtom("t");
		atomT.addAttribute(new SimpleTerm("1"));
		expectedHiddenF2.add(atomT);
		
		// The size comparison plus membership of each actual atom is repeated for all three
		// signatures of both functions, in this and the next four makeComposible tests; only the
		// expected sets differ.
		Assert.assertEquals(expectedInputF1.size(), function1.getInputSignature().size());
		for (Atom atom : function1.getInputSignature())
			Assert.assertTrue(expectedInputF1.contains(atom));
		Assert.assertEquals(expectedOutputF1.size(), function1.getOutputSignature().size());
		for (Atom atom : function1.getOutputSignature())
			Assert.assertTrue(expectedOutputF1.contains(atom));
		Assert.assertEquals(expectedHiddenF1.size(), function1.getHiddenSignature().size());
		for (Atom atom : function1.getHiddenSignature())
			Assert.assertTrue(expectedHiddenF1.contains(atom));
		
		Assert.assertEquals(expectedInputF2.size(), function2.getInputSignature().size());
		for (Atom atom : function2.getInputSignature())
			Assert.assertTrue(expectedInputF2.contains(atom));
		Assert.assertEquals(expectedOutputF2.size(), function2.getOutputSignature().size());
		for (Atom atom : function2.getOutputSignature())
			Assert.assertTrue(expectedOutputF2.contains(atom));
		Assert.assertEquals(expectedHiddenF2.size(), function2.getHiddenSignature().size());
		for (Atom atom : function2.getHiddenSignature())
			Assert.assertTrue(expectedHiddenF2.contains(atom));
	}
	
	@Test
	public void dlpFunctionMakeComposibleTest2() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
	    BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException {
		// b is a fact in function2 and is expected to become its output, which leaves a, from the
		// shared head a v b, to function1. c is in the body of both copies of the rule and is
		// expected as an input of both; nothing is hidden.
		String f1 = "a v b :- c.";
		String f2 = "a v b:- c."
		          +"b.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		DLPFunction.makeDLPFunctionsComposible(function1, function2, false);
		
		Set<Atom> expectedInputF1 = new HashSet<Atom>();
		expectedInputF1.add(new NormalAtom("b"));
		expectedInputF1.add(new NormalAtom("c"));
		Set<Atom> expectedOutputF1 = new HashSet<Atom>();
		expectedOutputF1.add(new NormalAtom("a"));
		Set<Atom> expectedHiddenF1 = new HashSet<Atom>();
		
		Set<Atom> expectedInputF2 = new HashSet<Atom>();
		expectedInputF2.add(new NormalAtom("a"));
		expectedInputF2.add(new NormalAtom("c"));
		Set<Atom> expectedOutputF2 = new HashSet<Atom>();
		expectedOutputF2.add(new NormalAtom("b"));
		Set<Atom> expectedHiddenF2 = new HashSet<Atom>();
		
		Assert.assertEquals(expectedInputF1.size(), function1.getInputSignature().size());
		for (Atom atom : function1.getInputSignature())
			Assert.assertTrue(expectedInputF1.contains(atom));
		Assert.assertEquals(expectedOutputF1.size(), function1.getOutputSignature().size());
		for (Atom atom : function1.getOutputSignature())
			Assert.assertTrue(expectedOutputF1.contains(atom));
		Assert.assertEquals(expectedHiddenF1.size(), function1.getHiddenSignature().size());
		for (Atom atom : function1.getHiddenSignature())
			Assert.assertTrue(expectedHiddenF1.contains(atom));
		
		Assert.assertEquals(expectedInputF2.size(), function2.getInputSignature().size());
		for (Atom atom : function2.getInputSignature())
			Assert.assertTrue(expectedInputF2.contains(atom));
		Assert.assertEquals(expectedOutputF2.size(), function2.getOutputSignature().size());
		for (Atom atom : function2.getOutputSignature())
			Assert.assertTrue(expectedOutputF2.contains(atom));
		Assert.assertEquals(expectedHiddenF2.size(), function2.getHiddenSignature().size());
		for (Atom atom : function2.getHiddenSignature())
			Assert.assertTrue(expectedHiddenF2.contains(atom));
	}
	
	@Test
	public void dlpFunctionMakeComposibleTest3() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
	    BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException {
		// The facts place c with function1 and b with function2. The remaining head atom a is
		// expected to go to function2, and d, a body atom in both programs, is an input of both.
		String f1 = "a v b v c :- d."
				  + "c.";
		String f2 = "a v b v c :- d."
		          + "b.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		DLPFunction.makeDLPFunctionsComposible(function1, function2, false);
		
		Set<Atom> expectedInputF1 = new HashSet<Atom>();
		expectedInputF1.add(new NormalAtom("d"));
		expectedInputF1.add(new NormalAtom("a"));
		expectedInputF1.add(new NormalAtom("b"));
		Set<Atom> expectedOutputF1 = new HashSet<Atom>();
		expectedOutputF1.add(new NormalAtom("c"));
		Set<Atom> expectedHiddenF1 = new HashSet<Atom>();
		
		Set<Atom> expectedInputF2 = new HashSet<Atom>();
		expectedInputF2.add(new NormalAtom("c"));
		expectedInputF2.add(new NormalAtom("d"));
		Set<Atom> expectedOutputF2 = new HashSet<Atom>();
		expectedOutputF2.add(new NormalAtom("b"));
		expectedOutputF2.add(new NormalAtom("a"));
		Set<Atom> expectedHiddenF2 = new HashSet<Atom>();
		
		Assert.assertEquals(expectedInputF1.size(), function1.getInputSignature().size());
		for (Atom atom : function1.getInputSignature())
			Assert.assertTrue(expectedInputF1.contains(atom));
		Assert.assertEquals(expectedOutputF1.size(), function1.getOutputSignature().size());
		for (Atom atom : function1.getOutputSignature())
			Assert.assertTrue(expectedOutputF1.contains(atom));
		Assert.assertEquals(expectedHiddenF1.size(), function1.getHiddenSignature().size());
		for (Atom atom : function1.getHiddenSignature())
			Assert.assertTrue(expectedHiddenF1.contains(atom));
		
		Assert.assertEquals(expectedInputF2.size(), function2.getInputSignature().size());
		for (Atom atom : function2.getInputSignature())
			Assert.assertTrue(expectedInputF2.contains(atom));
		Assert.assertEquals(expectedOutputF2.size(), function2.getOutputSignature().size());
		for (Atom atom : function2.getOutputSignature())
			Assert.assertTrue(expectedOutputF2.contains(atom));
		Assert.assertEquals(expectedHiddenF2.size(), function2.getHiddenSignature().size());
		for (Atom atom : function2.getHiddenSignature())
			Assert.assertTrue(expectedHiddenF2.contains(atom));
	}
	
	@Test
	public void dlpFunctionMakeComposibleTest4() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
	    BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException {
		// Both programs are identical and contain no facts. The expected split gives a and c to
		// function1 and b to function2, so heads a v b and b v c each keep one atom on each side,
		// and k is an input of both.
		String f1 = "a v b :- c."
		          + "b v c :- k.";
		String f2 = "a v b :- c."
		          + "b v c :- k.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		DLPFunction.makeDLPFunctionsComposible(function1, function2, false);
		
		Set<Atom> expectedInputF1 = new HashSet<Atom>();
		expectedInputF1.add(new NormalAtom("b"));
		expectedInputF1.add(new NormalAtom("k"));
		Set<Atom> expectedOutputF1 = new HashSet<Atom>();
		expectedOutputF1.add(new NormalAtom("a"));
		expectedOutputF1.add(new NormalAtom("c"));
		Set<Atom> expectedHiddenF1 = new HashSet<Atom>();
		
		Set<Atom> expectedInputF2 = new HashSet<Atom>();
		expectedInputF2.add(new NormalAtom("a"));
		expectedInputF2.add(new NormalAtom("c"));
		expectedInputF2.add(new NormalAtom("k"));
		Set<Atom> expectedOutputF2 = new HashSet<Atom>();
		expectedOutputF2.add(new NormalAtom("b"));
		Set<Atom> expectedHiddenF2 = new HashSet<Atom>();
		
		Assert.assertEquals(expectedInputF1.size(), function1.getInputSignature().size());
		for (Atom atom : function1.getInputSignature())
			Assert.assertTrue(expectedInputF1.contains(atom));
		Assert.assertEquals(expectedOutputF1.size(), function1.getOutputSignature().size());
		for (Atom atom : function1.getOutputSignature())
			Assert.assertTrue(expectedOutputF1.contains(atom));
		Assert.assertEquals(expectedHiddenF1.size(), function1.getHiddenSignature().size());
		for (Atom atom : function1.getHiddenSignature())
			Assert.assertTrue(expectedHiddenF1.contains(atom));
		
		Assert.assertEquals(expectedInputF2.size(), function2.getInputSignature().size());
		for (Atom atom : function2.getInputSignature())
			Assert.assertTrue(expectedInputF2.contains(atom));
		Assert.assertEquals(expectedOutputF2.size(), function2.getOutputSignature().size());
		for (Atom atom : function2.getOutputSignature())
			Assert.assertTrue(expectedOutputF2.contains(atom));
		Assert.assertEquals(expectedHiddenF2.size(), function2.getHiddenSignature().size());
		for (Atom atom : function2.getHiddenSignature())
			Assert.assertTrue(expectedHiddenF2.contains(atom));
	}
	
	@Test
	public void dlpFunctionMakeComposibleTest5() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
	    BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException {
		// The programs are identical again. function1 is expected to own k and c, and function2 b
		// and a. Each head then has atoms on both sides: a v b v c splits c against a and b, c v b
		// splits c against b, and b v k splits k against b. In all five makeComposible tests,
		// every disjunctive head present in both programs ends up with atoms owned by both
		// functions.
		String f1 = "a v b v c :- d."
		          + "c v b :- k."
		          + "b v k.";
		String f2 = "a v b v c :- d."
		          + "c v b :- k."
		          + "b v k.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		DLPFunction.makeDLPFunctionsComposible(function1, function2, false);
		
		Set<Atom> expectedInputF1 = new HashSet<Atom>();
		expectedInputF1.add(new NormalAtom("b"));
		expectedInputF1.add(new NormalAtom("a"));
		expectedInputF1.add(new NormalAtom("d"));
		Set<Atom> expectedOutputF1 = new HashSet<Atom>();
		expectedOutputF1.add(new NormalAtom("k"));
		expectedOutputF1.add(new NormalAtom("c"));
		Set<Atom> expectedHiddenF1 = new HashSet<Atom>();
		
		Set<Atom> expectedInputF2 = new HashSet<Atom>();
		expectedInputF2.add(new NormalAtom("k"));
		expectedInputF2.add(new NormalAtom("c"));
		expectedInputF2.add(new NormalAtom("d"));
		Set<Atom> expectedOutputF2 = new HashSet<Atom>();
		expectedOutputF2.add(new NormalAtom("b"));
		expectedOutputF2.add(new NormalAtom("a"));
		Set<Atom> expectedHiddenF2 = new HashSet<Atom>();
		
		Assert.assertEquals(expectedInputF1.size(), function1.getInputSignature().size());
		for (Atom atom : function1.getInputSignature())
			Assert.assertTrue(expectedInputF1.contains(atom));
		Assert.assertEquals(expectedOutputF1.size(), function1.getOutputSignature().size());
		for (Atom atom : function1.getOutputSignature())
			Assert.assertTrue(expectedOutputF1.contains(atom));
		Assert.assertEquals(expectedHiddenF1.size(), function1.getHiddenSignature().size());
		for (Atom atom : function1.getHiddenSignature())
			Assert.assertTrue(expectedHiddenF1.contains(atom));
		
		Assert.assertEquals(expectedInputF2.size(), function2.getInputSignature().size());
		for (Atom atom : function2.getInputSignature())
			Assert.assertTrue(expectedInputF2.contains(atom));
		Assert.assertEquals(expectedOutputF2.size(), function2.getOutputSignature().size());
		for (Atom atom : function2.getOutputSignature())
			Assert.assertTrue(expectedOutputF2.contains(atom));
		Assert.assertEquals(expectedHiddenF2.size(), function2.getHiddenSignature().size());
		for (Atom atom : function2.getHiddenSignature())
			Assert.assertTrue(expectedHiddenF2.contains(atom));
	}
	
	@Test
	public void dlpFunctionMakeJoinablePassTest1() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
	    BadDLPFunctionCompositionException {
		// From here on the third argument is true. With it, the call is expected to throw
		// NotMutuallyIndependentDLPFunctionsException for some pairs. Here a depends on b only
		// through not b, and no exception is expected.
		String f1 = "a :- not b.";
		String f2 = "b :- a.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		try {
			DLPFunction.makeDLPFunctionsComposible(function1, function2, true);
		}
		catch (NotMutuallyIndependentDLPFunctionsException e) {
			Assert.fail("Unexpected exception "+e);
		}
	}
	
	@Test(expected = NotMutuallyIndependentDLPFunctionsException.class)
	public void dlpFunctionMakeJoinableFailTest1() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
	    BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException {
		// a :- b and b :- a sit in separate functions and depend on each other positively, and the
		// call is expected to throw.
		String f1 = "a :- b.";
		String f2 = "b :- a.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		DLPFunction.makeDLPFunctionsComposible(function1, function2, true);
	}
	
	@Test(expected = NotMutuallyIndependentDLPFunctionsException.class)
	public void dlpFunctionMakeJoinableFailTest2() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
	    BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException {
		// The positive chain, b from a and a from c in function1 and c from b in function2, closes
		// a loop across the two functions, and the call is expected to throw.
		String f1 = "b :- a."
		          + "a :- c.";
		String f2 = "c :- b.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		DLPFunction.makeDLPFunctionsComposible(function1, function2, true);
	}
	
	@Test(expected = NotMutuallyIndependentDLPFunctionsException.class)
	public void dlpFunctionMakeJoinableFailTest3() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
		BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException {
		// function1 adds the facts k and b to the two shared rules and function2 adds none, and
		// the call is expected to throw.
		String f1 = "a v k :- b."
				  + "b v z :- a."
				  + "k."
				  +"b.";
		String f2 = "a v k :- b."
				  + "b v z :- a.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		DLPFunction.makeDLPFunctionsComposible(function1, function2, true);
	}
	
	@Test
	public void dlpFunctionMakeJoinablePassTest2() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
	    BadDLPFunctionCompositionException {
		// The shared rules are the same, but the fact b is in function1 and the fact k in
		// function2. With the facts split this way, no exception is expected.
		String f1 = "a v k :- b."
				  + "b v z :- a."
				  + "b.";
		String f2 = "a v k :- b."
				  + "b v z :- a."
				  + "k.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		try {
			DLPFunction.makeDLPFunctionsComposible(function1, function2, true);
		}
		catch (NotMutuallyIndependentDLPFunctionsException e) {
			Assert.fail("Unexpected exception "+e);
		}
		catch (BadDLPFunctionCompositionException e) {
			Assert.fail("Unexpected exception "+e);
		}
	}
	
	@Test
	public void dlpFunctionMakeJoinablePassTest3() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
		BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException {
		// c :- a exists only in function2, and no exception is expected even though a, b and c
		// depend on one another through positive bodies.
		String f1 = "a v k :- b."
				  + "b v z :- a, c.";
		String f2 = "a v k :- b."
				  + "b v z :- a, c."
				  + "c :- a.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		try {
			DLPFunction.makeDLPFunctionsComposible(function1, function2, true);
		}
		catch (NotMutuallyIndependentDLPFunctionsException e) {
			Assert.fail("Unexpected exception "+e);
		}
		catch (BadDLPFunctionCompositionException e) {
			Assert.fail("Unexpected exception "+e);
		}
	}
	
	@Test
	public void dlpFunctionMakeJoinableFailTest4() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
		BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException {
		// The differences from dlpFunctionMakeJoinablePassTest3 are that c is defined from w in
		// function2 and w from a in function1. Either exception is accepted.
		String f1 = "a v k :- b."
				  + "b v z :- a, c."
				  + "w :- a.";
		String f2 = "a v k :- b."
				  + "b v z :- a, c."
				  + "c :- w.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		try {
			DLPFunction.makeDLPFunctionsComposible(function1, function2, true);
			// Assert.fail sits directly after the call inside try, so it runs only if nothing is
			// thrown. Its AssertionError is neither of the two caught types, so it still fails the
			// test; the empty catch blocks are the passing path.
			Assert.fail("Expected NotMutuallyIndependentDLPFunctionsException or BadDLPFunctionCompositionException");
		}
		catch (NotMutuallyIndependentDLPFunctionsException e) {
		}
		catch (BadDLPFunctionCompositionException e) {
		}
	}
	
	@Test
	public void dlpFunctionMakeJoinableFixedInputF1PassTest1() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
	    BadDLPFunctionCompositionException {
		// k and z are set as inputs of function1 before the five-argument form is called with
		// true, true, false, and no exception is expected.
		String f1 = "a v k :- b."
				  + "b v z :- a."
				  + "b.";
		String f2 = "a v k :- b."
				  + "b v z :- a."
				  + "k.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		function1.addInput(new NormalAtom("k"));
		function1.addInput(new NormalAtom("z"));
		try {
			DLPFunction.makeDLPFunctionsComposible(function1, function2, true, true, false);
		}
		catch (NotMutuallyIndependentDLPFunctionsException e) {
			Assert.fail("Unexpected exception "+e);
		}
	}
	
	@Test
	public void dlpFunctionMakeJoinableFixedInputF1FailTest1() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException {
		String f1 = "a v k :- b."
				  + "b v z :- a.";
		String f2 = "a v k :- b."
				  + "b v z :- a.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		// The shared rules have no facts here, and k and b are preset as inputs of function1.
		// Either exception is expected from the same true, true, false call.
		function1.addInput(new NormalAtom("k"));
		function1.addInput(new NormalAtom("b"));
		try {
			DLPFunction.makeDLPFunctionsComposible(function1, function2, true, true, false);
			Assert.fail("Expected NotMutuallyIndependentDLPFunctionsException or BadDLPFunctionCompositionException");
		}
		catch (NotMutuallyIndependentDLPFunctionsException e) {
		}
		catch (BadDLPFunctionCompositionException e) {
		}
	}
	
	@Test
	public void dlpFunctionMakeJoinableFixedInputF2PassTest1() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException, 
	    BadDLPFunctionCompositionException {
		String f1 = "a v k :- b."
				  + "b v z :- a.";
		String f2 = "a v k :- b."
				  + "b v z :- a.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		// This mirrors the function1 case: k and z are preset as inputs of function2, and the
		// flags are true, false, true.
		function2.addInput(new NormalAtom("k"));
		function2.addInput(new NormalAtom("z"));
		try {
			DLPFunction.makeDLPFunctionsComposible(function1, function2, true, false, true);
		}
		catch (NotMutuallyIndependentDLPFunctionsException e) {
			Assert.fail("Unexpected exception "+e);
		}
		catch (BadDLPFunctionCompositionException e) {
			Assert.fail("Unexpected exception "+e);
		}
	}
	
	@Test
	public void dlpFunctionMakeJoinableFixedInputF2FailTest1() throws UnsupportedEncodingException, ParseException, BadInputAtomInDLPFunctionException {
		String f1 = "a v k :- b."
				  + "b v z :- a.";
		String f2 = "a v k :- b."
				  + "b v z :- a.";
		DLPFunction function1 = new DLPFunction(getProgram(f1));
		DLPFunction function2 = new DLPFunction(getProgram(f2));
		// z and a are preset as inputs of function2 with the same flags, and either exception is
		// expected.
		function2.addInput(new NormalAtom("z"));
		function2.addInput(new NormalAtom("a"));
		try {
			DLPFunction.makeDLPFunctionsComposible(function1, function2, true, false, true);
			Assert.fail("Expected NotMutuallyIndependentDLPFunctionsException or BadDLPFunctionCompositionException");
		}
		catch (NotMutuallyIndependentDLPFunctionsException e) {
		}
		catch (BadDLPFunctionCompositionException e) {
		}
	}
	
	private Program getProgram(String code) throws UnsupportedEncodingException, ParseException
	{
		// getBytes with a charset name declares UnsupportedEncodingException, which is why every
		// test lists it. The parser reads the rule text from an in-memory stream.
		Director director = new Director(new ByteArrayInputStream(code.getBytes("UTF-8")));
		Builder builder = new SimpleProgramBuilder();
		// The builder is attached before start() runs the parse, and its product is read only
		// after start() returns. The cast relies on SimpleProgramBuilder producing a Program.
		director.configureBuilder(builder);
		director.start();
		return (Program)builder.getProductHandler();
	}
}
