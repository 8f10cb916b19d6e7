/*
 * Holds an atom dependency graph built by GraphFactory, together with three copies derived from
 * it. The copies are the complete graph, a positive graph without the edges isPositiveEdge
 * rejects, and a graph where each strongly connected component of two or more atoms is collapsed
 * into one vertex. The constructor builds all three and selects the complete one as currentGraph.
 * getGraph switches currentGraph by name and strips the recorded disabled edges from it. The
 * dependency queries and disableEdge read currentGraph, so their results depend on the last
 * selection.
 */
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
 * A dependency directed graph, with auxiliary structures.
 */
@Deprecated
public class DependencyGraph {

	private IndexedProgram program;
	/**
	 * Used as given; isPositiveEdge and buildConnectedComponentGraph both identify a collapsed
	 * vertex by the name returned from its set's toString.
	 */
	private List<Set<Atom>> stronglyConnectedComponent;
	/**
	 * Only read by buildCompleteGraph, so removals made in getGraph never reach it.
	 */
	private DirectedGraph<Atom, DefaultEdge> graph;
	/**
	 * The graph the query methods read; it points at one of the three derived graphs, whose edges
	 * getGraph may have removed.
	 */
	private DirectedGraph<Atom, DefaultEdge> currentGraph;
	private DirectedGraph<Atom, DefaultEdge> completeGraph;
	private DirectedGraph<Atom, DefaultEdge> positiveGraph;
	private DirectedGraph<Atom, DefaultEdge> connectedComponentGraph;
	/**
	 * Filled by disableEdge and emptied one edge at a time by enableEdge; every getGraph call
	 * applies whatever it holds.
	 */
	private ArrayList<DefaultEdge> disabledEdges = new ArrayList<DefaultEdge>();

	private boolean ground;

	/**
	 * @param program
	 *            the indexed program associated with this dependency graph.
	 * @param graph
	 *            the graph the derived graphs are built from.
	 * @param stronglyConnectedComponents
	 *            the strongly connected components of the graph.
	 */
	protected DependencyGraph(Program program, DirectedGraph<Atom, DefaultEdge> graph,
			List<Set<Atom>> stronglyConnectedComponents) {
		this.graph = graph;
		this.stronglyConnectedComponent = stronglyConnectedComponents;
		if (program instanceof IndexedProgram) {
			this.program = (IndexedProgram) program;
		} else {
			this.program = new IndexedProgram(program);
		}
		// Must be set before buildGraphs, because isPositiveEdge, called while building the
		// positive graph, reads it to choose exact-atom or by-name matching.
		this.ground = program.isGround();
		buildGraphs();
		// Assigned after buildGraphs, since completeGraph is still null until then.
		this.currentGraph = completeGraph;
	}

	/**
	 * @return the program associated with this dependency graph.
	 */
	public IndexedProgram getProgram() {
		return program;
	}

	/**
	 * @return the list of strongly connected components related to this
	 *         dependency graph.
	 */
	public List<Set<Atom>> getStronglyConnectedComponent() {
		return stronglyConnectedComponent;
	}

	/**
	 * Depth-first walk over incoming edges that adds every transitive predecessor of nodo to
	 * dependencies. The contains check stops revisits, so cycles terminate. On a cycle A <- B <-
	 * A, starting from A adds B, then A itself.
	 */
	public void getDependenciesFromNode(Atom nodo, List<Atom> dependencies) {
		Set<DefaultEdge> allEdges = new HashSet<DefaultEdge>();
		allEdges = currentGraph.incomingEdgesOf(nodo);

		if (!allEdges.isEmpty()) {
			for (DefaultEdge dep : allEdges) {
				Atom source = currentGraph.getEdgeSource(dep);
				if (!dependencies.contains(source) && source != nodo) {
					dependencies.add(source);

					getDependenciesFromNode(source, dependencies);
				}
			}
		} else {
			return;
		}

	}

	/**
	 * Returns null when currentGraph has no edge a1 -> a2. Otherwise returns all transitive
	 * predecessors of a1, the edge's source; a2 is included only if reached through a cycle.
	 */
	public List<Atom> getDependenciesFromEdge(Atom a1, Atom a2) {
		List<Atom> dependencies;

		DefaultEdge edge = currentGraph.getEdge(a1, a2);

		if (edge != null) {
			dependencies = new ArrayList<Atom>();
			Atom dep = currentGraph.getEdgeSource(edge);
			getDependenciesFromNode(dep, dependencies);
			return dependencies;
		} else {
			dependencies = null;
		}

		return dependencies;

	}

	/**
	 * Returns false when some rule has the source atom in a negated body literal and the target in
	 * its head. A vertex whose name equals an SCC set's toString is a collapsed group, and the
	 * recursion expands one side per call. With both sides grouped, each source member is checked
	 * against the target group, which the next call expands, so every member pair is tested.
	 */
	public boolean isPositiveEdge(Atom sourceN, Atom targetN) {

		Set<Atom> sourceCC = null;
		Set<Atom> targetCC = null;
		for (Set<Atom> s : getStronglyConnectedComponent()) {
			if (sourceN.getName().equals(s.toString()))
				sourceCC = s;
		}
		for (Set<Atom> s : getStronglyConnectedComponent()) {
			if (targetN.getName().equals(s.toString()))
				targetCC = s;
		}
		if (sourceCC == null && targetCC == null) {
			// Scans every rule of the body index for each edge tested, so building the positive
			// graph costs edges times rules.
			for (String s : program.getBodyRulesAtomMap().keySet()) {
				for (Rule r : program.getBodyRulesAtomMap().get(s)) {
					for (Literal l : r.body()) {
						// A non-ground graph has one vertex per predicate, with placeholder terms,
						// so there the atoms of the rule match a vertex by name.
						if (!l.isPositive()
								&& (ground ? l.getAtom().equals(sourceN) : sourceN.getName().equals(l.getAtom().getName())))
							for (Atom h : r.head())
								if (ground ? h.equals(targetN) : targetN.getName().equals(h.getName()))
									return false;
					}
				}
			}
		} else if (sourceCC != null && targetCC == null) {
			for (Atom e1 : sourceCC) {
				if (!isPositiveEdge(e1, targetN))
					return false;

			}
		} else if (targetCC != null && sourceCC == null) {
			for (Atom e2 : targetCC) {
				if (!isPositiveEdge(sourceN, e2))
					return false;

			}
		} else if (targetCC != null && sourceCC != null) {

			for (Atom ec : sourceCC) {
				if (!isPositiveEdge(ec, targetN))
					return false;
			}

		}

		return true;
	}

	/**
	 * @return <code>true</code> if the programs that originated the dependency
	 *         graph is ground, <code>false</code> otherwise.
	 */
	public boolean isGround() {
		return ground;
	}

	/**
	 * Copies the vertices and edges of graph so later edge removals in getGraph act on the copy
	 * and leave graph intact.
	 */
	private void buildCompleteGraph() {
		completeGraph = new DefaultDirectedGraph<Atom, DefaultEdge>(
				DefaultEdge.class);
		for (Atom a : graph.vertexSet()) {
			completeGraph.addVertex(a);
		}

		for (DefaultEdge e : graph.edgeSet()) {
			completeGraph
					.addEdge(graph.getEdgeSource(e), graph.getEdgeTarget(e));
		}

	}

	/**
	 * Must run after buildCompleteGraph because it reads completeGraph.
	 */
	private void buildPositiveGraph() {
		positiveGraph = new DefaultDirectedGraph<Atom, DefaultEdge>(
				DefaultEdge.class);
		for (Atom a : completeGraph.vertexSet()) {
			positiveGraph.addVertex(a);
		}

		for (DefaultEdge e : completeGraph.edgeSet()) {
			positiveGraph.addEdge(completeGraph.getEdgeSource(e),
					completeGraph.getEdgeTarget(e));
		}

		// Iterates completeGraph while removing from positiveGraph, so the set being traversed is
		// never modified.
		for (DefaultEdge e : completeGraph.edgeSet()) {
			if (!this.isPositiveEdge(completeGraph.getEdgeSource(e),
					completeGraph.getEdgeTarget(e))) {
				positiveGraph.removeEdge(completeGraph.getEdgeSource(e),
						completeGraph.getEdgeTarget(e));
			}
		}

	}

	private void buildConnectedComponentGraph() {
		connectedComponentGraph = new DefaultDirectedGraph<Atom, DefaultEdge>(
				DefaultEdge.class);

		for (Atom a : completeGraph.vertexSet()) {
			connectedComponentGraph.addVertex(a);
		}

		for (DefaultEdge e : completeGraph.edgeSet()) {
			connectedComponentGraph.addEdge(completeGraph.getEdgeSource(e),
					completeGraph.getEdgeTarget(e));
		}

		for (Set<Atom> s : this.getStronglyConnectedComponent()) {

			// Singleton components keep their original vertex; only cycles are collapsed.
			if (s.size() > 1) {
				String nameS = s.toString();
				// The group vertex is named by the set's toString, the string isPositiveEdge
				// compares against atom names.
				NormalAtom groupVertex = new NormalAtom(nameS);

				connectedComponentGraph.addVertex(groupVertex);

				// Each member's edges are redirected to the group vertex and then the member is
				// removed. Edges between members end up as edges from the group vertex to itself,
				// because an earlier member's redirected edge becomes an incoming edge of a later
				// one.
				for (Atom v : s) {
					for (DefaultEdge e : connectedComponentGraph
							.outgoingEdgesOf(v)) {
						connectedComponentGraph.addEdge(groupVertex,
								connectedComponentGraph.getEdgeTarget(e));
					}

					for (DefaultEdge e : connectedComponentGraph
							.incomingEdgesOf(v)) {
						connectedComponentGraph.addEdge(
								connectedComponentGraph.getEdgeSource(e),
								groupVertex);
					}
					connectedComponentGraph.removeVertex(v);

				}
				// Drops the self-loop left by redirecting edges between members of the same
				// component.
				connectedComponentGraph.removeAllEdges(groupVertex, groupVertex);
			}

		}

	}

	/**
	 * Any unrecognised name selects the complete graph. The removal of disabled edges changes the
	 * stored graph itself, so it stays in effect until buildGraphs replaces the graphs.
	 */
	public DirectedGraph<Atom, DefaultEdge> getGraph(String graphType) {

		if (graphType.equals("Complete")) {
			currentGraph = completeGraph;
		} else if (graphType.equals("Positive")) {
			currentGraph = positiveGraph;

		} else if (graphType.equals("Connected Component")) {
			currentGraph = connectedComponentGraph;

		} else {

			currentGraph = completeGraph;
		}
		// Writes the disabled edges and the source graph to standard output on every call.
		System.out.println("archi disabilitati: " + disabledEdges);
		System.out.println("grafo principale: " + graph);

		if (!disabledEdges.isEmpty()) {
			for (DefaultEdge e : disabledEdges) {
				if (currentGraph.containsEdge(currentGraph.getEdgeSource(e),
						currentGraph.getEdgeTarget(e))) {
					currentGraph.removeEdge(currentGraph.getEdgeSource(e),
							currentGraph.getEdgeTarget(e));
				} else {
					System.out.println("non contenuto "
							+ currentGraph.getEdgeSource(e) + ","
							+ currentGraph.getEdgeTarget(e));
					System.out.println(currentGraph);
				}
			}
		}
		return currentGraph;
	}

	/**
	 * The order is required: the positive and collapsed graphs are copied from completeGraph.
	 * currentGraph keeps pointing at the old object until getGraph is called again.
	 */
	public void buildGraphs() {
		buildCompleteGraph();
		buildPositiveGraph();
		buildConnectedComponentGraph();
	}

	/**
	 * The edge is only recorded here and is removed on the next getGraph call. Nothing is
	 * recorded if currentGraph has no such edge.
	 */
	public void disableEdge(Atom sourceNode, Atom targetNode) {
		// Looks the edge up in currentGraph, so the result depends on which graph getGraph last
		// selected.
		DefaultEdge edge = currentGraph.getEdge(sourceNode, targetNode);
		if (edge != null) {
			disabledEdges.add(edge);
		}
	}

	/**
	 * Graphs are rebuilt only if the edge was disabled. The graph in use is then selected again,
	 * so getGraph reapplies the remaining disabled edges.
	 */
	public void enableEdge(DefaultEdge edge) {
		if (disabledEdges.remove(edge)) {
			// Records which graph was selected before rebuilding, since the identity comparison no
			// longer matches once buildGraphs replaces the objects.
			boolean positive = currentGraph == positiveGraph;
			boolean connected = currentGraph == connectedComponentGraph;
			buildGraphs();
			getGraph(positive ? "Positive" : connected ? "Connected Component" : "Complete");
		}
	}

}
