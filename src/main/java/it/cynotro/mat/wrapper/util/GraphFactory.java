/*
 * Builds a DependencyGraph from a program. Every atom in a rule body gets a vertex with an edge to
 * each head atom of that rule, and atoms sharing a head, including those of facts, get edges both
 * ways. A ground program uses its concrete atoms, keyed by toString. A non-ground one uses one
 * vertex per predicate whose terms are numbered placeholders. The strongly connected components
 * are then computed with jgrapht and passed to the DependencyGraph constructor together with the
 * graph and the indexed program.
 */
package it.cynotro.mat.wrapper.util;

import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlv.program.SimpleTerm;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.StrongConnectivityInspector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

/**
 * A factory for DependencyGraph instances.
 * 
 * @see DependencyGraph.
 */
@Deprecated
public abstract class GraphFactory {

	/**
	 * Get a DependencyGraph instance from a program.
	 * 
	 * @param program
	 *            the program to be used for obtaining the dependency graph.
	 * @return the DependencyGraph instance.
	 */
	public static DependencyGraph getDependencyGraph(Program program) {
		return buildDependencyGraph(program);
	}

	/**
	 * Auxiliary method to build a dependency graph along with its associated
	 * strongly connected components.
	 * 
	 * @param program
	 *            program used to build the graph.
	 * @return the dependency graph instance.
	 */
	private static DependencyGraph buildDependencyGraph(Program program) {
		boolean isProgramGround = program.isGround();

		@SuppressWarnings("unchecked")
		HashMap<String, Atom> atomMap = new HashMap<String, Atom>();
		DirectedGraph<Atom, DefaultEdge> graph = new DefaultDirectedGraph<Atom, DefaultEdge>(DefaultEdge.class);
		IndexedProgram indProgram;
		if (!(program instanceof IndexedProgram)) {
			indProgram = new IndexedProgram(program);
		} else {
			indProgram = (IndexedProgram) program;
		}
		List<String> nodesNamesBody = new ArrayList<String>();

		// Ground programs index body rules by atom, non-ground ones by predicate name; the same
		// choice is repeated when picking the rules below.
		if (isProgramGround) {
			nodesNamesBody.addAll(indProgram.getBodyRulesAtomMap().keySet());
		} else {
			nodesNamesBody.addAll(indProgram.getBodyRulesPredicateMap().keySet());
		}

		for (String atomId : nodesNamesBody) {
			if (!atomMap.containsKey(atomId)) {
				Atom atom;
				if (isProgramGround) {
					atom = indProgram.getAtomMap().get(atomId);
				} else {
					// A predicate p of arity 2 becomes p(_0, _1), so all occurrences of p share
					// one vertex.
					atom = generateAtom(atomId,
							((NormalAtom) indProgram.getPredicateMap().get(atomId)).arity());
				}
				atomMap.put(atomId, atom);
			}
			Atom bodyAtom = atomMap.get(atomId);
			if (!graph.containsVertex(bodyAtom))
				graph.addVertex(bodyAtom);
			List<Rule> rulesWithAtomInBody;

			if (isProgramGround) {
				rulesWithAtomInBody = indProgram.getBodyRulesAtomMap()
						.get(atomId);
			} else {
				rulesWithAtomInBody = indProgram
						.getBodyRulesPredicateMap().get(atomId);
			}
			// Constraints and facts are skipped here; facts get their vertices in the loop further
			// down.
			for (Rule rule : rulesWithAtomInBody) {
				if (rule.isFact() || rule.isConstraint()) {
					continue;
				}
				@SuppressWarnings("unchecked")
				List<Atom> visitedHeadAtom = new LinkedList<Atom>();

				for (@SuppressWarnings("unchecked")
				Iterator<Atom> headIt = rule.head().iterator(); headIt.hasNext();) {
					Atom headAtom = headIt.next();
					Atom atom = headAtom;
					String atomId2;
					// In the ground case head atoms are keyed by toString, so they join an
					// existing body vertex only when that matches the key the body index uses.
					if (isProgramGround) {
						atomId2 = atom.toString();
					} else {
						atom = generateAtom(headAtom.getName(),
								((NormalAtom) headAtom).arity());
						atomId2 = headAtom.getName();
					}
					if (!atomMap.containsKey(atomId2))
						atomMap.put(atomId2, atom);

					atom = atomMap.get(atomId2);
					if (!graph.containsVertex(atom))
						graph.addVertex(atom);
					

					if (!graph.containsEdge(bodyAtom, atom)) {
						graph.addEdge(bodyAtom, atom);
					}

					// Links the current head atom both ways with each earlier head atom of the
					// rule. A head a | b | c yields a<->b, a<->c and b<->c, placing all three in
					// one strongly connected component.
					for (Iterator<Atom> iteratorAtom = visitedHeadAtom.iterator(); iteratorAtom
							.hasNext();) {

						Atom visitedAtom = iteratorAtom.next();
						if (!graph.containsEdge(visitedAtom, atom)) {
							graph.addEdge(visitedAtom, atom);
						}

						if (!graph.containsEdge(atom, visitedAtom)) {
							graph.addEdge(atom, visitedAtom);
						}

					}
					visitedHeadAtom.add(atom);

				}

			}

		}

		// Facts add their head atoms as vertices and, for disjunctive facts, the same two-way
		// links between head atoms; they add no body-to-head edges.
		for (Rule rule : indProgram.getFacts(true)) {
			@SuppressWarnings("unchecked")
			List<Atom> visitedHeadAtom = new LinkedList<Atom>();
			for (Iterator<Atom> headIt = rule.head().iterator(); headIt.hasNext();) {
				Atom headAtom = headIt.next();
				String atomId;
				Atom atom = headAtom;
				if (isProgramGround) {
					atomId = headAtom.toString();
				} else {
					atom = generateAtom(headAtom.getName(),
							((NormalAtom) headAtom).arity());
					atomId = atom.getName();
				}
				if (!atomMap.containsKey(atomId))
					atomMap.put(atomId, atom);

				atom = atomMap.get(atomId);
				if (!graph.containsVertex(atom))
					graph.addVertex(atom);

				for (Iterator<Atom> iteratorAtom = visitedHeadAtom.iterator(); iteratorAtom
						.hasNext();) {

					Atom visitedAtom = iteratorAtom.next();
					if (!graph.containsEdge(visitedAtom, atom)) {
						graph.addEdge(visitedAtom, atom);
					}

					if (!graph.containsEdge(atom, visitedAtom)) {
						graph.addEdge(atom, visitedAtom);
					}

				}
				visitedHeadAtom.add(atom);

			}

		}
		// Components are computed on the finished graph, after the fact pass, so the links between
		// fact heads count.
		StrongConnectivityInspector<Atom, DefaultEdge> sci = new StrongConnectivityInspector<Atom, DefaultEdge>(
				graph);

        return new DependencyGraph(indProgram, graph, sci.stronglyConnectedSets());
	}

	/**
	 * Makes an atom named name with num terms "_0" to "_num-1"; num 0 gives an atom with no terms.
	 */
	private static Atom generateAtom(String name, int num) {
		ArrayList<SimpleTerm> terms = new ArrayList<SimpleTerm>();
		for (int i = 0; i < num; i++) {
			terms.add(new SimpleTerm("_" + i));
		}

		return new NormalAtom(name, terms);
	}

	/**
	 * Parses the program at the relative path ./files/test.dl and builds its graph, discarding the
	 * result. Any exception is printed rather than thrown, and the stream is closed in finally.
	 */
	public static void main(String[] args) {
		try {
			File file = new File("./files/test.dl");
			FileInputStream fis = new FileInputStream(file);
			try {
			Director director = new Director(fis);
			Builder b = new SimpleProgramBuilder();
			director.configureBuilder(b);
			director.start();
			Program program = (Program) b.getProductHandler();
			IndexedProgram indProgram = new IndexedProgram(program);
			getDependencyGraph(indProgram);
			} finally {
				fis.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
