/*
 * Checks the modularity tools: IndexedProgram's splitting sets, split bottoms and components of a
 * sub-program, and the input atoms that DLPFunction accepts. The expected sets show a splitting
 * set built from some atoms as those atoms plus every atom they depend on and every atom sharing a
 * head with them. getSplitBottom keeps the rules whose heads lie in a given set and throws
 * BadSplittingSetException for a set not closed in that way.
 */
package it.cynotro.mat.dlv;

import static it.cynotro.mat.dlv.CoreTestSupport.program;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.DLPFunction;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.wrapper.exception.BadInputAtomInDLPFunctionException;
import it.cynotro.mat.wrapper.exception.BadSplittingSetException;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Splitting sets, split bottoms, components and DLP functions. */
public class ModularityTest {

	/**
	 * e, f and k depend on each other, e also depends on b, and c and d share a disjunctive head
	 * that depends on a, which depends on b.
	 */
	private static final String CODE = "c v d :- a. a :- b. e :- b, f. e :- k. f :- e. k :- e.";

	private static Set<Atom> atoms(String... names) {
		Set<Atom> atoms = new HashSet<Atom>();
		for (String name : names)
			atoms.add(new NormalAtom(name));
		return atoms;
	}

	@Test
	public void splittingSetAndBottom() throws Exception {
		IndexedProgram program = new IndexedProgram(program(CODE));
		Set<Atom> splittingSet = program.getSplittingSet(atoms("e"));
		// e needs b and f through "e :- b, f" and k through "e :- k", and f and k lead back to e,
		// giving {e, b, f, k}.
		assertEquals(atoms("e", "b", "f", "k"), splittingSet);
		Program bottom = program.getSplitBottom(splittingSet);
		// The four rules with heads e, f and k; b has no rule, so nothing more is kept.
		assertEquals(4, bottom.size());
		assertTrue(bottom.containsAll(program("e :- b, f. e :- k. f :- e. k :- e.")));
		// c shares its head with d, that head depends on a and a on b, giving {c, d, a, b}.
		assertEquals(atoms("c", "d", "a", "b"), program.getSplittingSet(atoms("c")));
	}

	@Test
	public void setThatIsNotClosedIsNoSplittingSet() throws Exception {
		try {
			// {e, b} leaves out f and k, which e depends on, so the set is refused.
			new IndexedProgram(program(CODE)).getSplitBottom(atoms("e", "b"));
			fail("no BadSplittingSetException");
		} catch (BadSplittingSetException e) {
		}
	}

	@Test
	public void componentsOfASubProgram() throws Exception {
		// Starting from "e :- k", the components bring in every rule whose head is e, f or k, four
		// rules in all.
		Program components = new IndexedProgram(program(CODE)).getComponentsSubProgram(program("e :- k."));
		assertEquals(4, components.size());
		assertTrue(components.containsAll(program("e :- k. k :- e. e :- b, f. f :- e.")));
	}

	@Test
	public void dlpFunctionInputs() throws Exception {
		DLPFunction function = new DLPFunction(program("a :- b. b :- c. k :- d. d."));
		// c occurs only in the body of "b :- c", so it is accepted; a, defined by a rule, and d,
		// defined by a fact, are refused below.
		function.addInput(new NormalAtom("c"));
		assertTrue(function.getInputSignature().contains(new NormalAtom("c")));
		try {
			function.addInput(new NormalAtom("a"));
			fail("an atom defined by a rule of its own was accepted as input");
		} catch (BadInputAtomInDLPFunctionException e) {
		}
		try {
			function.addInput(new NormalAtom("d"));
			fail("an atom defined by a fact was accepted as input");
		} catch (BadInputAtomInDLPFunctionException e) {
		}
	}
}
