/*
 * Wraps a prebuilt atom dependency graph and its strongly connected components, and derives three
 * views from it. The first is a full copy, the second drops every edge that passes through a
 * negated body literal, and the third merges each component of more than one atom into a single
 * vertex. The constructor builds all three and makes the full copy active. getGraph switches the
 * active view, and the dependency queries walk whichever view is active. Edges passed to
 * disableEdge are kept in a list and removed from the active view on each getGraph call, while
 * enableEdge rebuilds the views to bring one back.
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
 * @deprecated
 */
@Deprecated
public class DependencyGraph {

	/**
	 * Always indexed, because isPositiveEdge scans its body-rule map.
	 */
	private IndexedProgram program;
	private List<Set<Atom>> stronglyConnectedComponents;
	private DirectedGraph<Atom, DefaultEdge> graph;
	/**
	 * The view read by getDependenciesFromNode, getDependenciesFromEdge and disableEdge; it is set
	 * only to one of the three derived views, never to graph itself.
	 */
	private DirectedGraph<Atom, DefaultEdge> activeGraph;
	private DirectedGraph<Atom, DefaultEdge> completeGraph;
	private DirectedGraph<Atom, DefaultEdge> positiveGraph;
	private DirectedGraph<Atom, DefaultEdge> connectedComponentGraph;
	/**
	 * Edge objects taken from whichever view was active when disableEdge ran; views drop them by
	 * their endpoints.
	 */
	private ArrayList<DefaultEdge> disabledEdges = new ArrayList<>();
	/**
	 * Decides how isPositiveEdge matches atoms: by equality when true, by predicate name when
	 * false.
	 */
	private boolean ground;

	protected DependencyGraph(Program program, DirectedGraph<Atom, DefaultEdge> graph, List<Set<Atom>> stronglyConnectedComponents) {
		this.graph = graph;
		this.stronglyConnectedComponents = stronglyConnectedComponents;
		if(program instanceof IndexedProgram)
			this.program = (IndexedProgram) program;
		else this.program = new IndexedProgram(program);
		this.ground = program.isGround();
		// The views do not exist until buildGraphs has run, so activeGraph can only be set after
		// it.
		buildGraphs();
		activeGraph = completeGraph;
	}

	public IndexedProgram getProgram() {
		return program;
	}

	public List<Set<Atom>> getStronglyConnectedComponent() {
		return stronglyConnectedComponents;
	}

	/**
	 * Depth-first walk backwards along incoming edges of the active view, appending each
	 * transitive predecessor of node to deps. deps also serves as the visited set, so a cycle
	 * stops once an atom is already listed, and atoms already in deps on entry are neither
	 * re-added nor expanded. Example: with edges a→b and b→c, calling with c and an empty list
	 * gives [b, a].
	 */
	public void getDependenciesFromNode(Atom node, List<Atom> deps) {
		Set<DefaultEdge> incomingEdges = new HashSet<DefaultEdge>();
		if(!(incomingEdges = activeGraph.incomingEdgesOf(node)).isEmpty()) {
			for(DefaultEdge edge : incomingEdges) {
				Atom atom = activeGraph.getEdgeSource(edge);
				// The identity check skips a self-loop on the current node.
				if(!deps.contains(atom) && atom != node) {
					deps.add(atom);
					getDependenciesFromNode(atom, deps);
				}
			}
		}
	}

	/**
	 * Returns null, not an empty list, when the active view has no source→target edge; otherwise
	 * it returns the transitive predecessors of source.
	 */
	public List<Atom> getDependenciesFromEdge(Atom source, Atom target) {
		DefaultEdge edge;
		List<Atom> deps = null;
		if((edge = activeGraph.getEdge(source, target)) != null) {
			deps = new ArrayList<Atom>();
			getDependenciesFromNode(activeGraph.getEdgeSource(edge), deps);
		}
		return deps;
	}

	/**
	 * An edge is positive unless some rule has source as a negated body literal and target in its
	 * head. A vertex whose name equals a component set's toString is a merged component, and the
	 * test is then repeated for its members.
	 */
	public boolean isPositiveEdge(Atom source, Atom target) {
		Set<Atom> sourceSet = null;
		Set<Atom> targetSet = null;
		
		for (Set<Atom> stronglyConnectedSet : getStronglyConnectedComponent()) {
        	if(source.getName().equals(stronglyConnectedSet.toString())) sourceSet = stronglyConnectedSet;
        }
		
		for (Set<Atom> stronglyConnectedSet : getStronglyConnectedComponent()) {
        	if(target.getName().equals(stronglyConnectedSet.toString())) targetSet = stronglyConnectedSet;
        }
        
		// Neither endpoint is a merged component, so the rules are scanned directly.
		if(sourceSet == null && targetSet == null) {
	        for (String key : program.getBodyRulesAtomMap().keySet()) {
	            for (Rule rule : program.getBodyRulesAtomMap().get(key)) {
	            	for (Literal literal : rule.body()) {
	            		// A non-ground graph has one vertex per predicate, with placeholder terms, so
	            		// there the atoms of the rule match a vertex by name.
	                	if(!literal.isPositive() && (ground ? literal.getAtom().equals(source) : source.getName().equals(literal.getAtom().getName()))) {
	                		// One matching head is enough to make the edge negative.
	                		for (Atom head : rule.head())
	                			if(ground ? head.equals(target) : target.getName().equals(head.getName()))
	                				return false;
	                	}
	                }
	            }
	        }
		}
		else {
			if(sourceSet != null && targetSet == null) {
				for (Atom sourceElement : sourceSet) {
					if(!isPositiveEdge(sourceElement,target)) return false;
				}
			}
			else if(targetSet != null && sourceSet == null) {
				for (Atom element: targetSet) {
					if(!isPositiveEdge(source,element)) return false;
				}
			}
			else if(targetSet != null && sourceSet != null) {
				for (Atom sourceElement : sourceSet) {
					if(!isPositiveEdge(sourceElement,target)) return false;
				}
			}
		}
        return true;
	}

	public boolean isGround() {
		return ground;
	}

	private void buildCompleteGraph() {
		// A fresh copy, so removing edges from the views never alters graph.
		completeGraph = new DefaultDirectedGraph<Atom, DefaultEdge>(DefaultEdge.class);
		for (Atom vertex : graph.vertexSet())
			completeGraph.addVertex(vertex);
		for(DefaultEdge edge : graph.edgeSet())
			completeGraph.addEdge(graph.getEdgeSource(edge), graph.getEdgeTarget(edge));
	}

	private void buildPositiveGraph() {
		positiveGraph = new DefaultDirectedGraph<Atom, DefaultEdge>(DefaultEdge.class);
		for (Atom vertex : completeGraph.vertexSet())
			positiveGraph.addVertex(vertex);
		for(DefaultEdge edge : completeGraph.edgeSet())
			positiveGraph.addEdge(completeGraph.getEdgeSource(edge), completeGraph.getEdgeTarget(edge));
		// Iterates the full copy's edges while removing from the separate positive copy, so the
		// set being iterated is not changed.
		for (DefaultEdge edge : completeGraph.edgeSet()) {
			if(!isPositiveEdge(completeGraph.getEdgeSource(edge),completeGraph.getEdgeTarget(edge)))
				positiveGraph.removeEdge(completeGraph.getEdgeSource(edge),completeGraph.getEdgeTarget(edge));
		}
	}

	/**
	 * Components of size one are left as they are. Example: component {p, q} with r→p and q→s
	 * becomes one vertex named by the set's toString, with r→it and it→s. The edges p→q and q→p
	 * first become a self-loop on that vertex, which is then removed.
	 */
	private void buildConnectedComponentGraph() {
		connectedComponentGraph = new DefaultDirectedGraph<Atom, DefaultEdge>(DefaultEdge.class);
		for (Atom vertex : completeGraph.vertexSet())
			connectedComponentGraph.addVertex(vertex);
		for (DefaultEdge edge : completeGraph.edgeSet())
			connectedComponentGraph.addEdge(completeGraph.getEdgeSource(edge), completeGraph.getEdgeTarget(edge));
        for (Set<Atom> stronglyConnectedSet : getStronglyConnectedComponent()) {
        	if(stronglyConnectedSet.size() > 1) {
        		String name = stronglyConnectedSet.toString();
        		Atom atom = new NormalAtom(name);
        		connectedComponentGraph.addVertex(atom);
        		for (Atom node : stronglyConnectedSet) {
        			for(DefaultEdge edge : connectedComponentGraph.outgoingEdgesOf(node))
        				connectedComponentGraph.addEdge(atom, connectedComponentGraph.getEdgeTarget(edge));
        			for(DefaultEdge edge : connectedComponentGraph.incomingEdgesOf(node))
        				connectedComponentGraph.addEdge(connectedComponentGraph.getEdgeSource(edge), atom);
    				// Removing the member also drops its edges, after they were copied onto the
    				// new vertex.
    				connectedComponentGraph.removeVertex(node);
				}
        		connectedComponentGraph.removeAllEdges(atom, atom);
        	}
		}
	}

	/**
	 * An unknown mode falls back to the full copy, and a null mode throws at equals. Disabled
	 * edges are removed from the chosen view on every call, and the view stays changed afterwards.
	 */
	public DirectedGraph<Atom, DefaultEdge> getGraph(String mode) {
		if(mode.equals("Complete"))
			activeGraph = completeGraph;
		else {
			if(mode.equals("Positive"))
				activeGraph = positiveGraph;
			else {
				if(mode.equals("Connected Component"))
					activeGraph = connectedComponentGraph;
				else activeGraph = completeGraph;
			}
		}
		
		System.out.println("archi disabilitati: " + disabledEdges);
		System.out.println("grafo principale: " + graph);
		
		if(!disabledEdges.isEmpty()) {
			for (DefaultEdge edge : disabledEdges) {
				// Removal goes by the recorded edge's endpoints, not by the edge object.
				if(activeGraph.containsEdge(activeGraph.getEdgeSource(edge),activeGraph.getEdgeTarget(edge)))
					activeGraph.removeEdge(activeGraph.getEdgeSource(edge),activeGraph.getEdgeTarget(edge));
				else {
					System.out.println("non contenuto " +activeGraph.getEdgeSource(edge)+ "," +activeGraph.getEdgeTarget(edge));
					System.out.println(activeGraph);
				}
			}
		}
				
		return activeGraph;
	}
	
	/**
	 * Order matters: the positive and merged views are copied from completeGraph, so it must be
	 * rebuilt first. Rebuilding replaces the three fields but leaves activeGraph pointing at the
	 * old object.
	 */
	public void buildGraphs() {
		buildCompleteGraph();
		buildPositiveGraph();
		buildConnectedComponentGraph();
	}

	/**
	 * Only records the edge; it stays in the active view until the next getGraph call.
	 */
	public void disableEdge(Atom source, Atom target) {
		disabledEdges.add(activeGraph.getEdge(source, target));	
	}

	/**
	 * Rebuilding restores every edge in all three graphs; edges still listed as disabled are
	 * removed again from the active graph here and by the next getGraph call.
	 */
	public void enableEdge(DefaultEdge edge) {
		if(disabledEdges.remove(edge)) {
			// Records which view was active before buildGraphs replaces the objects these
			// references point to.
			boolean positive = activeGraph == positiveGraph;
			boolean connected = activeGraph == connectedComponentGraph;
			buildGraphs();
			activeGraph = positive ? positiveGraph : connected ? connectedComponentGraph : completeGraph;
			for (DefaultEdge disabled : disabledEdges)
				activeGraph.removeEdge(activeGraph.getEdgeSource(disabled), activeGraph.getEdgeTarget(disabled));
		}
	}
	
}
