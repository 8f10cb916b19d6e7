/*
 * Checks the dependency graphs built from parsed programs: the complete graph with its positive
 * and negative edges, the graph of strongly connected components with its stratification test, and
 * the components and positive graph that GraphFactory gives. Each test parses a program text
 * through CoreTestSupport.program, builds a graph with a static factory of DependencyGraph or
 * GraphFactory, and asserts on its vertices, edges or component sets. An edge runs from a body
 * predicate to the head predicate, so "c(X) :- d(X)" gives d->c. A graph made first must still
 * answer for its own program after a graph of another program has been built.
 */
package it.cynotro.mat.dlv;

import static it.cynotro.mat.dlv.CoreTestSupport.program;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.wrapper.util.GraphFactory;
import it.cynotro.mat.wrapper.util.dependencygraph.CompleteGraph;
import it.cynotro.mat.wrapper.util.dependencygraph.DependencyGraph;
import it.cynotro.mat.wrapper.util.dependencygraph.StronglyConnectedComponentGraph;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.junit.Test;

/** Dependency graphs of a program and their strongly connected components. */
public class DependencyGraphsTest {

	/**
	 * c and d depend on each other positively, e depends on f positively and on g through
	 * negation, and a depends on b through negation; of the seven predicates only c and d share a
	 * cycle.
	 */
	private static final String CODE = "c(X) :- d(X). d(X) :- c(X), e(X). e(X) :- f(X), not g(X). a(X) :- not b(X).";

	/**
	 * Atoms are built from a name alone, so the sets compare equal to components of positive
	 * predicates of any arity.
	 */
	private static Set<Atom> atoms(String... names) {
		Set<Atom> atoms = new HashSet<Atom>();
		for (String name : names)
			atoms.add(new NormalAtom(name));
		return atoms;
	}

	@Test
	public void edgesAndComponents() throws Exception {
		Program p = program(CODE);
		// The cast reaches hasPositiveEdge and hasNegativeEdge, which the tests below need.
		CompleteGraph complete = (CompleteGraph) DependencyGraph.createCompleteGraph(p);
		assertTrue(complete.hasPositiveEdge("d", "c"));
		// "not g(X)" gives g->e only a negative edge, so the positive lookup must miss it while
		// the negative lookup below finds it.
		assertFalse(complete.hasPositiveEdge("g", "e"));
		assertTrue(complete.hasNegativeEdge(new NormalAtom("g"), new NormalAtom("e")));
		StronglyConnectedComponentGraph scc = (StronglyConnectedComponentGraph) DependencyGraph.createStronglyConnectedComponentGraph(p);
		// The component of c holds every predicate on a cycle through it, here {c, d}; e lies on
		// no cycle and stands alone.
		assertEquals(atoms("c", "d"), scc.getConnectedComponentContains("c"));
		assertEquals(atoms("e"), scc.getConnectedComponentContains("e"));
		// The negative edges g->e and b->a both join different components, so no component holds a
		// negation and the program is stratified.
		assertTrue(scc.isStratified());
	}

	@Test
	public void negationInsideAComponentIsNotStratified() throws Exception {
		// a depends on b through negation and b on a positively, so one component holds a negative
		// edge; win depends on itself through not in the same way.
		StronglyConnectedComponentGraph scc = (StronglyConnectedComponentGraph) DependencyGraph
				.createStronglyConnectedComponentGraph(program("a :- not b. b :- a."));
		assertFalse(scc.isStratified());
		assertFalse(program("win(X) :- move(X,Y), not win(Y).").isStratified());
	}

	@Test
	public void incomingComponentsWhereAggregateEdgesRunBothWays() throws Exception {
		// Each aggregate names the other predicate, yet the expected sets keep {a} and {b} apart,
		// with b's component among those feeding a's.
		StronglyConnectedComponentGraph scc = (StronglyConnectedComponentGraph) DependencyGraph
				.createStronglyConnectedComponentGraph(program("a(1) :- #count{X : b(X)} > 0. b(1) :- #count{X : a(X)} > 0."));
		assertTrue(scc.getIncomingHierarchyVertices(atoms("a")).contains(atoms("b")));
	}

	@Test
	public void trueNegatedPredicatesAreVerticesOfTheirOwn() throws Exception {
		CompleteGraph complete = (CompleteGraph) DependencyGraph.createCompleteGraph(program("e :- -f. g :- not f, e. -h. h :- g."));
		// A true-negated atom -f is a vertex distinct from f, and the body literal -f gives a
		// positive edge -f->e.
		assertTrue(complete.hasPositiveEdge(new NormalAtom(true, "f"), new NormalAtom("e")));
		// Six vertices: f comes from "not f", -f from "-f", and -h from the fact "-h" while h
		// comes from the last rule.
		assertEquals(new HashSet<Atom>(Arrays.asList(new NormalAtom("e"), new NormalAtom(true, "f"), new NormalAtom("f"),
				new NormalAtom("g"), new NormalAtom(true, "h"), new NormalAtom("h"))), new HashSet<Atom>(complete.getVertices()));
		// -b depends on a and a on -b through negation, a cycle with a negative edge, which shows
		// -b is one vertex in both rules.
		assertFalse(program("-b :- a. a :- not -b.").isStratified());
	}

	@Test
	public void aGraphKeepsItsProgramWhenAGraphOfAnotherIsMade() throws Exception {
		CompleteGraph complete = (CompleteGraph) DependencyGraph.createCompleteGraph(program(CODE));
		// The graph built here is discarded; it only has to leave the first graph untouched.
		DependencyGraph.createCompleteGraph(program("a :- not b. b :- a."));
		assertTrue(complete.isStratified());
		// refresh rebuilds from the graph's own program, which must still give the edge d->c of
		// CODE.
		complete.refresh();
		assertTrue(complete.hasPositiveEdge("d", "c"));
	}

	@Test
	public void graphFactoryComponents() throws Exception {
		Set<Set<String>> components = new HashSet<Set<String>>();
		// Atom names are collected so the comparison of components does not depend on any other
		// field of an atom.
		for (Set<Atom> component : GraphFactory.getDependencyGraph(program(CODE)).getStronglyConnectedComponent()) {
			Set<String> names = new HashSet<String>();
			for (Atom atom : component)
				names.add(atom.getName());
			components.add(names);
		}
		// Seven predicates with c and d merged make six components.
		assertEquals(6, components.size());
		assertTrue(components.toString(), components.contains(new HashSet<String>(Arrays.asList("c", "d"))));
	}

	@Test
	public void graphFactoryPositiveGraphDropsNegatedEdgesOfANonGroundProgram() throws Exception {
		// In the positive graph the rules of CODE give d->c, c->d, e->d and f->e; the negated g->e
		// and b->a are left out.
		DirectedGraph<Atom, DefaultEdge> positive = GraphFactory.getDependencyGraph(program(CODE)).getGraph("Positive");
		Set<String> edges = new HashSet<String>();
		for (DefaultEdge edge : positive.edgeSet())
			edges.add(positive.getEdgeSource(edge).getName() + "->" + positive.getEdgeTarget(edge).getName());
		assertEquals(new HashSet<String>(Arrays.asList("d->c", "c->d", "e->d", "f->e")), edges);
	}
}
