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
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.StrongConnectivityInspector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

/**
 * This abstract class contains the methods used to build the Dependency Graph
 * of a given Datalog program.
 *
 */
@Deprecated
public abstract class GraphFactory {

	/**
	 * This method is used to build the Dependency Graph of <tt>program</tt>. The
	 * returned object is a <tt>DependencyGraph</tt> which contains the complete
	 * graph, the positive graph and the connected components graph.
	 *
	 * @param program
	 *            is the instance of the Datalog Program used to generate the
	 *            dependency graphs.
	 * @return a <tt>DependencyGraph</tt>.
	 */
	public static DependencyGraph getDependencyGraph(Program program) {
		return buildDependencyGraph(program);
	}

	/**
	 * This method builds the dependency graph of <tt>program</tt>, using the
	 * Jgraph-T library. Using this library, directed graphs can be built.
	 */
	private static DependencyGraph buildDependencyGraph(Program program) {

		// Ground programs get one vertex per ground atom, keyed by toString(). Other programs get
		// one vertex per predicate, keyed by name.
		boolean isProgramGround = program.isGround();

		// Maps each key to one shared Atom instance, so every occurrence of an atom or predicate
		// lands on the same vertex.
		HashMap<String, Atom> atomMap = new HashMap<String, Atom>();
		DirectedGraph<Atom, DefaultEdge> graph = new DefaultDirectedGraph<Atom, DefaultEdge>(DefaultEdge.class);

		IndexedProgram indProgram;
		if (!(program instanceof IndexedProgram))
			indProgram = new IndexedProgram(program);
		else
			indProgram = (IndexedProgram) program;

		List<String> nodesNamesBody = new ArrayList<String>();

		if (isProgramGround) // program is ground
			nodesNamesBody.addAll(indProgram.getBodyRulesAtomMap().keySet());
		else // program isn't ground
			nodesNamesBody.addAll(indProgram.getBodyRulesPredicateMap().keySet());

		Atom bodyAtom;
		String atomId;
		for (String atomId1 : nodesNamesBody) {
			atomId = atomId1;

			if (!atomMap.containsKey(atomId)) {
				if (isProgramGround)
					bodyAtom = (Atom) indProgram.getAtomMap().get(atomId);
				else
					bodyAtom = GraphFactory.generateAtom(atomId,
							((NormalAtom) indProgram.getPredicateMap().get(atomId)).arity());
				atomMap.put(atomId, bodyAtom);
			}

			bodyAtom = atomMap.get(atomId);

			// we add the vertex only if it is not already present
			if (!graph.containsVertex(bodyAtom))
				graph.addVertex(bodyAtom);

			List<Rule> rulesWithAtomInBody;

			if (isProgramGround)
				rulesWithAtomInBody = (List) indProgram.getBodyRulesAtomMap().get(atomId);
			else
				rulesWithAtomInBody = (List) indProgram.getBodyRulesPredicateMap().get(atomId);

			for (Rule rule : rulesWithAtomInBody) {
				if (!rule.isFact() && !rule.isConstraint()) {
					// this rule is neither a fact nor a constraint
					Atom headAtom2;
					String atomId2;
					List<Atom> visitedHeadAtom2 = new LinkedList<Atom>();
					for (Atom headAtom : rule.head()) {
						headAtom2 = headAtom;
						// Head keys must match the body-map keys built above, or a head atom and a
						// body atom for the same thing would become two vertices.
						if (isProgramGround)
							atomId2 = headAtom2.toString();
						else {
							headAtom2 = GraphFactory.generateAtom(headAtom.getName(),
									((NormalAtom) headAtom).arity());
							atomId2 = headAtom.getName();
						}

						if (!atomMap.containsKey(atomId2))
							atomMap.put(atomId2, headAtom2);

						headAtom2 = atomMap.get(atomId2);

						// we add the vertex only if it is not already present
						if (!graph.containsVertex(headAtom2))
							graph.addVertex(headAtom2);

						// Each body atom gets an edge to every atom in the head of a rule that
						// uses it.
						if (!graph.containsEdge(bodyAtom, headAtom2))
							graph.addEdge(bodyAtom, headAtom2);

						// Atoms sharing one head are linked both ways. A head a v b v c yields
						// edges in both directions between every pair, which places them in one
						// strongly connected component.
						for (Atom previousHeadAtom : visitedHeadAtom2) {
							if (!graph.containsEdge(previousHeadAtom, headAtom2))
								graph.addEdge(previousHeadAtom, headAtom2);
							if (!graph.containsEdge(headAtom2, previousHeadAtom))
								graph.addEdge(headAtom2, previousHeadAtom);
						}

						visitedHeadAtom2.add(headAtom2);
					}
				}
			}
		}
		{
			Atom headAtom2;
			String atomId2;
			for (Rule fact : indProgram.getFacts(true)) {
				List<Atom> visitedHeadAtom2 = new LinkedList<Atom>();
				for (Atom headAtom : fact.head()) {
					headAtom2 = headAtom;
					if (isProgramGround)
						atomId2 = headAtom.toString();
					else {
						headAtom2 = GraphFactory.generateAtom(headAtom.getName(), ((NormalAtom) headAtom).arity());
						atomId2 = headAtom2.getName();
					}

					if (!atomMap.containsKey(atomId2))
						atomMap.put(atomId2, headAtom2);

					headAtom2 = atomMap.get(atomId2);

					// we add the vertex only if it is not already present
					if (!graph.containsVertex(headAtom2))
						graph.addVertex(headAtom2);

					for (Atom previousHeadAtom : visitedHeadAtom2) {
						if (!graph.containsEdge(previousHeadAtom, headAtom2))
							graph.addEdge(previousHeadAtom, headAtom2);
						if (!graph.containsEdge(headAtom2, previousHeadAtom))
							graph.addEdge(headAtom2, previousHeadAtom);
					}

					visitedHeadAtom2.add(headAtom2);
				}
			}
		}
		StrongConnectivityInspector<Atom, DefaultEdge> sci = new StrongConnectivityInspector<Atom, DefaultEdge>(graph);

		// These components drive both the group vertices and the positivity checks in
		// DependencyGraph.
		List<Set<Atom>> stronglyConnectedComponent = sci.stronglyConnectedSets();

		DependencyGraph depGraph = new DependencyGraph(indProgram, graph, stronglyConnectedComponent);

		return depGraph;
	}

	/**
	 * With num 0 the atom gets an empty term list.
	 */
	private static Atom generateAtom(String name, int num) {
		ArrayList<SimpleTerm> terms = new ArrayList<SimpleTerm>();
		for (int i = 0; i < num; i++) {
			terms.add(new SimpleTerm("_" + i));
		}
		return new NormalAtom(name, terms);
	}

	public static void main(String[] args) {
		try {
			// The path is resolved against the working directory. Any parse or I/O failure is only
			// printed.
			File file = new File("./files/test.dl");
			try (FileInputStream fis = new FileInputStream(file)) {
				Director director = new Director(fis);
				Builder builder = new SimpleProgramBuilder();
				director.configureBuilder(builder);
				director.start();
				Program program = (Program) builder.getProductHandler();
				IndexedProgram ip = new IndexedProgram(program);
				GraphFactory.getDependencyGraph(ip);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
