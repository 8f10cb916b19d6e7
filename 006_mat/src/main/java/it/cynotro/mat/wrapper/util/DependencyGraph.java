package it.cynotro.mat.wrapper.util;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

/**
 * This class represents the Dependency Graph of a Datalog program.
 */
@Deprecated
public class DependencyGraph {

	/**
	 * The graph will be built using this program.
	 */
	private IndexedProgram program;

	/**
	 * List containing the strongly connected components of the graph.
	 */
	private List<Set<Atom>> stronglyConnectedComponent;

	/**
	 * The graph itself.
	 */
	private DirectedGraph<Atom, DefaultEdge> graph;

	private DirectedGraph<Atom, DefaultEdge> currentGraph;

	private DirectedGraph<Atom, DefaultEdge> completeGraph;
	private DirectedGraph<Atom, DefaultEdge> positiveGraph;
	private DirectedGraph<Atom, DefaultEdge> connectedComponentGraph;

	/**
	 * List containing disabled edges.
	 */
	private ArrayList<DefaultEdge> disabledEdges = new ArrayList<DefaultEdge>();

	/**
	 * If true, this graph is built using a ground program.
	 */
	private boolean ground;


	/**
	 * Creates a dependency graph of <tt>program</tt>. A set of posible sub-graphs
	 * is related to this graph: for instance, the graph with just positive
	 * dependency edges. In order to navigate into these sub-graphs, the method
	 * <tt>getGraph</tt> can be used.
	 *
	 * @param program
	 *            An instance of <tt>Program</tt>.
	 */
	protected DependencyGraph(Program program, DirectedGraph<Atom, DefaultEdge> graph,
			List<Set<Atom>> stronglyConnectedComponent) {
		this.graph = graph;
		this.stronglyConnectedComponent = stronglyConnectedComponent;
		if (program instanceof IndexedProgram)
			this.program = (IndexedProgram) program;
		else
			this.program = new IndexedProgram(program);

		this.ground = program.isGround();

		buildGraphs();
		// The positive and connected-component graphs are copied from completeGraph, so
		// buildGraphs must run before any view is selected. Queries then start on the complete
		// graph until getGraph switches it.
		currentGraph = completeGraph;
	}

	public IndexedProgram getProgram() {
		return program;
	}

	public List<Set<Atom>> getStronglyConnectedComponent() {
		return stronglyConnectedComponent;
	}

	/**
	 * Collects every atom that reaches the given atom through incoming edges of the current graph,
	 * depth first. The list works as the visited set, so cycles end. Results are appended to the
	 * caller's list.
	 */
	public void getDependenciesFromNode(Atom atom, List<Atom> list) {
		Set<DefaultEdge> l = new HashSet<DefaultEdge>();
		l = currentGraph.incomingEdgesOf(atom);
		if (!l.isEmpty()) {
			for (DefaultEdge edge : l) {
				Atom a = currentGraph.getEdgeSource(edge);
				if (!list.contains(a) && (a != atom)) {
					list.add(a);
					getDependenciesFromNode(a, list);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * This method returns the dependency set related to a specific occurrence in
	 * the body of a specific rule. By occurrence we mean the occurrence of an atom
	 * p(t) in the body of a rule r.
	 *
	 * @param sourceAtom
	 *            is the atom p(t) in body.
	 * @param targetAtom
	 *            is the atom in the head of the rule r containing p(t) in its body.
	 * @return List containing the atoms from which sourceAtom depends, or null if
	 *         there is no such edge.
	 */
	public List<Atom> getDependenciesFromEdge(Atom sourceAtom, Atom targetAtom) {
		// Returns null when no such edge exists in the current graph. Returns an empty list when
		// the edge exists but its source has no incoming edges.
		DefaultEdge edge = currentGraph.getEdge(sourceAtom, targetAtom);
		if (edge != null) {
			List<Atom> list = new ArrayList<Atom>();
			getDependenciesFromNode(currentGraph.getEdgeSource(edge), list);
			return list;
		}
		return null;
	}

	/**
	 * This method return true if the edge connecting sourceAtom and targetAtom is
	 * positive.
	 */
	public boolean isPositiveEdge(Atom sourceAtom, Atom targetAtom) {
		// Collapsed component vertices are named after their set's toString(), so a name match
		// tells a group vertex apart from a plain atom.
		Set<Atom> sourceConnComp = null;
		Set<Atom> targetConnComp = null;
		for (Set<Atom> atomSet : getStronglyConnectedComponent()) {
			if (sourceAtom.getName().equals(atomSet.toString())) {
				sourceConnComp = atomSet;
			}
		}
		for (Set<Atom> atomSet : getStronglyConnectedComponent()) {
			if (targetAtom.getName().equals(atomSet.toString())) {
				targetConnComp = atomSet;
			}
		}
		// For two plain atoms, the edge is negative only if some rule has the source negated in
		// its body and the target in its head.
		if (sourceConnComp == null && targetConnComp == null) {
			for (String s : program.getBodyRulesAtomMap().keySet()) {
				for (Rule rule : (List<Rule>) (List) program.getBodyRulesAtomMap().get(s)) {
					for (Literal bodyLit : rule.body()) {
						// A non-ground graph has one vertex per predicate, with placeholder terms,
						// so there the atoms of the rule match a vertex by name.
						if (!bodyLit.isPositive() && (ground ? bodyLit.getAtom().equals(sourceAtom)
								: sourceAtom.getName().equals(bodyLit.getAtom().getName()))) {
							for (Atom headAtom : rule.head())
								if (ground ? headAtom.equals(targetAtom) : targetAtom.getName().equals(headAtom.getName()))
									return false;
						}
					}
				}
			}
			return true;
		} else if (sourceConnComp != null && targetConnComp == null) {
			for (Atom a : sourceConnComp)
				if (!isPositiveEdge(a, targetAtom)) {
					return false;
				}
			return true;
		} else if (targetConnComp != null && sourceConnComp == null) {
			for (Atom a : targetConnComp)
				if (!isPositiveEdge(sourceAtom, a)) {
					return false;
				}
			return true;
		} else if (targetConnComp != null && sourceConnComp != null) {
			for (Atom a : sourceConnComp)
				if (!isPositiveEdge(a, targetAtom)) {
					return false;
				}
			return true;
		}
		return true;
	}

	public boolean isGround() {
		return ground;
	}

	// Graph builders

	private void buildCompleteGraph() {
		completeGraph = new DefaultDirectedGraph<Atom, DefaultEdge>(DefaultEdge.class);

		for (Atom a : graph.vertexSet()) {
			completeGraph.addVertex(a);
		}
		for (DefaultEdge e : graph.edgeSet()) {
			completeGraph.addEdge(graph.getEdgeSource(e), graph.getEdgeTarget(e));
		}
	}

	private void buildPositiveGraph() {
		positiveGraph = new DefaultDirectedGraph<Atom, DefaultEdge>(DefaultEdge.class);

		for (Atom a : completeGraph.vertexSet()) {
			positiveGraph.addVertex(a);
		}
		for (DefaultEdge e : completeGraph.edgeSet()) {
			positiveGraph.addEdge(completeGraph.getEdgeSource(e), completeGraph.getEdgeTarget(e));
		}
		// Edges are read from completeGraph and removed from its separate copy, so the loop never
		// changes the set it iterates.
		for (DefaultEdge edge : completeGraph.edgeSet()) {
			if (!isPositiveEdge(completeGraph.getEdgeSource(edge), completeGraph.getEdgeTarget(edge))) {
				positiveGraph.removeEdge(completeGraph.getEdgeSource(edge), completeGraph.getEdgeTarget(edge));
			}
		}
	}

	private void buildConnectedComponentGraph() {
		connectedComponentGraph = new DefaultDirectedGraph<Atom, DefaultEdge>(DefaultEdge.class);

		for (Atom a : completeGraph.vertexSet()) {
			connectedComponentGraph.addVertex(a);
		}
		for (DefaultEdge e : completeGraph.edgeSet()) {
			connectedComponentGraph.addEdge(completeGraph.getEdgeSource(e), completeGraph.getEdgeTarget(e));
		}

		Atom atomGroup;
		// Each component with more than one atom is replaced by a single vertex. Components of
		// size one keep their original atom vertex.
		for (Set<Atom> atomSet : getStronglyConnectedComponent()) {
			if (atomSet.size() > 1) {
				String atomName = atomSet.toString();
				atomGroup = new NormalAtom(atomName);

				connectedComponentGraph.addVertex(atomGroup);

				for (Atom a : atomSet) {
					for (DefaultEdge e : connectedComponentGraph.outgoingEdgesOf(a)) {
						// The graph keeps at most one edge per ordered pair, so edges redirected
						// from several members onto the group merge.
						connectedComponentGraph.addEdge(atomGroup, connectedComponentGraph.getEdgeTarget(e));
					}
					for (DefaultEdge e : connectedComponentGraph.incomingEdgesOf(a)) {
						connectedComponentGraph.addEdge(connectedComponentGraph.getEdgeSource(e), atomGroup);
					}
					connectedComponentGraph.removeVertex(a);
				}
				// Edges between members of the same component have become loops on the group
				// vertex, so they are dropped.
				connectedComponentGraph.removeAllEdges(atomGroup, atomGroup);
			}
		}
	}

	/**
	 * Selecting a view also sets currentGraph, which the dependency and edge queries use. Any
	 * unknown name falls back to the complete graph.
	 */
	public DirectedGraph<Atom, DefaultEdge> getGraph(String type) {
		if (type.equals("Complete"))
			currentGraph = completeGraph;
		else if (type.equals("Positive")) {
			currentGraph = positiveGraph;
		} else if (type.equals("Connected Component"))
			currentGraph = connectedComponentGraph;
		else
			currentGraph = completeGraph;

		System.out.println("archi disabilitati: " + disabledEdges);
		System.out.println("grafo principale: " + graph);
		// Disabled edges are removed from the graph object itself, so they stay missing from that
		// view until buildGraphs rebuilds it.
		if (!disabledEdges.isEmpty()) {
			for (DefaultEdge e : disabledEdges) {
				if (currentGraph.containsEdge(currentGraph.getEdgeSource(e), currentGraph.getEdgeTarget(e))) {
					currentGraph.removeEdge(currentGraph.getEdgeSource(e), currentGraph.getEdgeTarget(e));
				} else {
					System.out.println(
							"non contenuto " + currentGraph.getEdgeSource(e) + "," + currentGraph.getEdgeTarget(e));
					System.out.println(currentGraph);
				}
			}
		}

		return currentGraph;
	}

	public void buildGraphs() {
		buildCompleteGraph();
		buildPositiveGraph();
		buildConnectedComponentGraph();
	}

	public void disableEdge(Atom sourceAtom, Atom targetAtom) {
		// The edge is looked up in whichever graph is current at call time. It only takes effect
		// on the next getGraph call.
		DefaultEdge edge = currentGraph.getEdge(sourceAtom, targetAtom);
		if (edge != null)
			this.disabledEdges.add(edge);
	}

	public void enableEdge(DefaultEdge edge) {
		// A rebuild is needed because earlier getGraph calls already removed the edge from the
		// graph copies. currentGraph then follows its rebuilt view, without the edges still
		// disabled.
		if (disabledEdges.remove(edge)) {
			boolean positive = currentGraph == positiveGraph;
			boolean connected = currentGraph == connectedComponentGraph;
			buildGraphs();
			currentGraph = positive ? positiveGraph : connected ? connectedComponentGraph : completeGraph;
			for (DefaultEdge disabled : disabledEdges)
				currentGraph.removeEdge(currentGraph.getEdgeSource(disabled), currentGraph.getEdgeTarget(disabled));
		}
	}

}
