/*
 * Condenses a program's atom-level dependency graph into its strongly connected components and
 * answers edge queries between those components. Each constructor first gets the atom graph from
 * createCompleteGraph or createPositiveGraph. buildGraph then copies its atoms and edges into a
 * JGraphT directed graph and lets StrongConnectivityInspector split it into component sets. For
 * each ordered pair of distinct components, it records whether any positive, negative, aggregate
 * positive or aggregate negative atom edge runs between them. The four maps keyed by component set
 * are the state every query reads, and refresh rebuilds them from the same atom graph.
 */
package it.cynotro.mat.wrapper.util.dependencygraph;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.NormalAtom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.jgrapht.alg.StrongConnectivityInspector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

public class StronglyConnectedComponentGraph extends DependencyGraph {

	/**
	 * Atom-level source of the components; buildGraph and isStratified read its edges directly.
	 */
	private DependencyGraph completeGraph;
	
	/**
	 * Positive and negative edges go in unsigned, because component membership depends only on
	 * reachability, so atoms joined only through negative edges still share a component.
	 */
	private DefaultDirectedGraph<Atom, DefaultEdge> graph;
	/**
	 * Components in the order the inspector returns them; these Set objects are the keys and
	 * targets of the four maps, and each atom of completeGraph lies in exactly one of them.
	 */
	private List<Set<Atom>> stronglyConnectedSets;
	
	/**
	 * Maps a component to the other components reached by at least one positive atom edge; no
	 * component lists itself, and with a single component the map stays empty.
	 */
	private HashMap<Set<Atom>, List<Set<Atom>>> positiveEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
	private HashMap<Set<Atom>, List<Set<Atom>>> negativeEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
	private HashMap<Set<Atom>, List<Set<Atom>>> aggregatePositiveEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
	private HashMap<Set<Atom>, List<Set<Atom>>> aggregateNegativeEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
	
	public StronglyConnectedComponentGraph(IndexedProgram program) {
		super();
		// Uses whatever disjunction-link setting the superclass starts with.
		completeGraph = createCompleteGraph(program, isShowDisjunctionLinks());
		buildGraph();
	}

	public StronglyConnectedComponentGraph(boolean positiveGraph, boolean aggregates, IndexedProgram program) {
		super();
		if (positiveGraph) {
			// The aggregates flag only matters on this branch; with positiveGraph false it is
			// ignored.
			completeGraph = createPositiveGraph(aggregates, program, isShowDisjunctionLinks());
		} else {
			completeGraph = createCompleteGraph(program, isShowDisjunctionLinks());
		}
		buildGraph();
	}

	public StronglyConnectedComponentGraph(IndexedProgram program, boolean showDisjunctionLinks) {
		super();
		// Must precede createCompleteGraph, which reads the setting back through
		// isShowDisjunctionLinks.
		setShowDisjunctionLinks(showDisjunctionLinks);
		completeGraph = createCompleteGraph(program, isShowDisjunctionLinks());
		buildGraph();
	}
	
	
	
	/**
	 * Ritorna la lista dei vertici che sono connessi con il vertice passato
	 */
	public List<Set<Atom> > getIncomingHierarchyVertices(Set<Atom> vertex) {
		// Starts the walk with an empty accumulator; the result is null when vertex is not equal
		// to any listed component.
		return getIncomingHierarchyVertices(vertex, new ArrayList<Set<Atom>>());
	}

	/**
	 * Follows edges backwards: adds every component with an edge of any of the four kinds into
	 * vertex, then recurses on each, so the result holds the components that reach vertex through
	 * component edges, in depth-first order.
	 */
	private List<Set<Atom> > getIncomingHierarchyVertices(Set<Atom> vertex, List<Set<Atom>> vertices) {

		// Recursive calls pass only listed components, so only the outer call can return null
		// here.
		if (!stronglyConnectedSets.contains(vertex)) return null;
		
		// Scans the four maps in a fixed order, each over all its keys, so one level costs time
		// proportional to the number of components times their target lists.
		for (int i = 1; i <= 4; i++) {
			HashMap<Set<Atom>, List<Set<Atom>>> map;
			if (i == 1) { // adiacenti positivi
				map = positiveEdges;
			} else if (i == 2) { // adiacenti negativi
				map = negativeEdges;
			} else if (i == 3) { // adiacenti positivi aggregati
				map = aggregatePositiveEdges;
			} else {// adiacenti negativi aggregati
				map = aggregateNegativeEdges;
			}

			for (Set<Atom> ver : map.keySet()) {
				if (map.get(ver).contains(vertex) && !vertices.contains(ver)) {
					vertices.add(ver);

					// The calls share one list, so a set already listed is not followed again and
					// the recursion ends even where aggregate edges, which do not form the
					// components, run both ways between two components.
					getIncomingHierarchyVertices(ver, vertices);
				}

			}
		}

		// Example: with positive component edges A→B→C, querying C finds B in the positive scan,
		// recursion on B finds A, and the result is [B, A].
		return vertices;
	}
	
	/**
	 * Costruisce il grafo
	 */
	private void buildGraph() {
		
		// A new graph on each call keeps refresh from inheriting edges of an earlier build.
		graph = new DefaultDirectedGraph<Atom, DefaultEdge>(DefaultEdge.class);
		
		// All vertices are added before any edge, since JGraphT's addEdge rejects endpoints not
		// yet in the graph.
		for (Object node: completeGraph.getVertices()) {
			graph.addVertex((Atom) node);
		}
		
		for (Object node: completeGraph.getVertices()) {
			for (Object destination: completeGraph.getPositiveConnectionsWithNode(node)){
				// DefaultDirectedGraph keeps one edge per ordered pair, so a pair linked both
				// positively and negatively gets a single edge; self-loops are allowed.
				graph.addEdge((Atom) node, (Atom) destination);
			}
		}
		
		for (Object node: completeGraph.getVertices()) {
			// Atoms whose negative connection list is null are skipped.
			if (completeGraph.getNegativeConnectionsWithNode(node)!= null) {
				for (Object destination: completeGraph.getNegativeConnectionsWithNode(node)) {
					graph.addEdge((Atom) node, (Atom) destination);
				}
			}
		}
		
		StrongConnectivityInspector<Atom, DefaultEdge> inspector = 
				new StrongConnectivityInspector<Atom, DefaultEdge>(graph);
		// Each set is one component; an atom that lies on no cycle forms a singleton set.
		stronglyConnectedSets = inspector.stronglyConnectedSets();
		
		for (Set<Atom> atomOfSet1:stronglyConnectedSets) {
			for (Set<Atom> atomOfSet2:stronglyConnectedSets) {
				// Identity comparison suffices because the sets come from one list as distinct
				// objects, so only the pairing of a component with itself is skipped.
				if (atomOfSet1 != atomOfSet2) {  // sono connessioni diverse
					
					// Lists are created the first time a component is a source, so once there are
					// at least two components every component has an entry in all four maps.
					if(!positiveEdges.containsKey(atomOfSet1)){
						positiveEdges.put(atomOfSet1,new ArrayList<Set<Atom>>());
					}
					if(!negativeEdges.containsKey(atomOfSet1)){
						negativeEdges.put(atomOfSet1,new ArrayList<Set<Atom>>());
					}
					if(!aggregatePositiveEdges.containsKey(atomOfSet1)){
						aggregatePositiveEdges.put(atomOfSet1,new ArrayList<Set<Atom>>());
					}
					if(!aggregateNegativeEdges.containsKey(atomOfSet1)){
						aggregateNegativeEdges.put(atomOfSet1,new ArrayList<Set<Atom>>());
					}
						
					
					// Example: for components {p, q} and {r}, atom edges q→r and p→r, both
					// positive, put {r} into the positive list of {p, q} once, because the
					// contains check drops the second.
					for (Atom atom1 : atomOfSet1) {
						for(Atom atom2: atomOfSet2){
							if (completeGraph.hasPositiveEdge(atom1,atom2) && !positiveEdges.get(atomOfSet1).contains(atomOfSet2)) {
								positiveEdges.get(atomOfSet1).add(atomOfSet2);
							}
							if (completeGraph.hasNegativeEdge(atom1, atom2) && !negativeEdges.get(atomOfSet1).contains(atomOfSet2)) {
								negativeEdges.get(atomOfSet1).add(atomOfSet2);
							}
							if (completeGraph.hasAggregatePositiveEdge(atom1, atom2) && !aggregatePositiveEdges.get(atomOfSet1).contains(atomOfSet2)) {
								aggregatePositiveEdges.get(atomOfSet1).add(atomOfSet2);
							}
							if (completeGraph.hasAggregateNegativeEdge(atom1, atom2) && !aggregateNegativeEdges.get(atomOfSet1).contains(atomOfSet2)) {
								aggregateNegativeEdges.get(atomOfSet1).add(atomOfSet2);
							}
						}
					}
					
					
				}
			}
		}
	}
	
	public List<Set<Atom>> getStronglyConnectedSets() {
		return stronglyConnectedSets;
	}

	@Override
	public void refresh() {
		// Fresh maps are required because buildGraph only adds entries and would otherwise keep
		// targets from the previous build.
		positiveEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
		negativeEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
		aggregatePositiveEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
		aggregateNegativeEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
		buildGraph();
	}
	
	/**
	 * The Set overloads look the component up directly; a set that is not a source key gives
	 * false.
	 */
	public boolean hasPositiveEdge(Set<Atom> atom1, Set<Atom> atom2) {
		if (positiveEdges.containsKey(atom1)) {
			return positiveEdges.get(atom1).contains(atom2);
		}
		return false;
	}

	public boolean hasAggregateNegativeEdge(Set<Atom> atom1, Set<Atom> atom2) {
		if (aggregateNegativeEdges.containsKey(atom1)) {
			return aggregateNegativeEdges.get(atom1).contains(atom2);
		}
		return false;
	}
	
	@Override
	public boolean hasPositiveEdge(Atom atom1, Atom atom2) {
		// Atoms are first mapped to their components; an atom in no component gives null, which no
		// map key or list entry matches, so the result is false, and two atoms in the same
		// component also give false since no component lists itself.
		Set<Atom> vertex1 = getConnectedComponentContains(atom1);
		Set<Atom> vertex2 = getConnectedComponentContains(atom2);
		if (positiveEdges.containsKey(vertex1)) {
			return positiveEdges.get(vertex1).contains(vertex2);
		}
		return false;
	}

	public boolean hasAggregateNegativeEdge(Atom atom1, Atom atom2) {
		Set<Atom> vertex1 = getConnectedComponentContains(atom1);
		Set<Atom> vertex2 = getConnectedComponentContains(atom2);
		if (aggregateNegativeEdges.containsKey(vertex1)) {
			return aggregateNegativeEdges.get(vertex1).contains(vertex2);
		}
		return false;
	}
	
	
	public boolean hasNegativeEdge(Set<Atom> atom1, Set<Atom> atom2) {
		if (negativeEdges.containsKey(atom1)) {
			return negativeEdges.get(atom1).contains(atom2);
		}
		return false;
	}

	public boolean hasAggregatePositiveEdge(Set<Atom> atom1, Set<Atom> atom2) {
		if (aggregatePositiveEdges.containsKey(atom1)) {
			return aggregatePositiveEdges.get(atom1).contains(atom2);
		}
		return false;
	}
	
	public boolean hasNegativeEdge(Atom atom1, Atom atom2) {
		Set<Atom> vertex1 = getConnectedComponentContains(atom1);
		Set<Atom> vertex2 = getConnectedComponentContains(atom2);
		if (negativeEdges.containsKey(vertex1)) {
			return negativeEdges.get(vertex1).contains(vertex2);
		}
		return false;
	}

	@Override
	public boolean hasAggregatePositiveEdge(Atom atom1, Atom atom2) {
		Set<Atom> vertex1 = getConnectedComponentContains(atom1);
		Set<Atom> vertex2 = getConnectedComponentContains(atom2);
		if (aggregatePositiveEdges.containsKey(vertex1)) {
			return aggregatePositiveEdges.get(vertex1).contains(vertex2);
		}
		return false;
	}
	
	
	/**
	 * The String overloads build a NormalAtom from the text, so a match depends on that atom
	 * equalling one stored in the graph.
	 */
	public boolean hasPositiveEdge(String atom1, String atom2) {
		Atom at1 = createAtom(atom1);
		Atom at2 = createAtom(atom2);
		Set<Atom> vertex1 = getConnectedComponentContains(at1);
		Set<Atom> vertex2 = getConnectedComponentContains(at2);
		if (positiveEdges.containsKey(vertex1)) {
			return positiveEdges.get(vertex1).contains(vertex2);
		}
		return false;
	}

	public boolean hasAggregateNegativeEdge(String atom1, String atom2) {
		Atom at1 = createAtom(atom1);
		Atom at2 = createAtom(atom2);
		Set<Atom> vertex1 = getConnectedComponentContains(at1);
		Set<Atom> vertex2 = getConnectedComponentContains(at2);
		if (aggregateNegativeEdges.containsKey(vertex1)) {
			return aggregateNegativeEdges.get(vertex1).contains(vertex2);
		}
		return false;
	}
	
	
	public boolean hasNegativeEdge(String atom1, String atom2) {
		Atom at1 = createAtom(atom1);
		Atom at2 = createAtom(atom2);
		Set<Atom> vertex1 = getConnectedComponentContains(at1);
		Set<Atom> vertex2 = getConnectedComponentContains(at2);
		if (negativeEdges.containsKey(vertex1)) {
			return negativeEdges.get(vertex1).contains(vertex2);
		}
		return false;
	}

	public boolean hasAggregatePositiveEdge(String atom1, String atom2) {
		Atom at1 = createAtom(atom1);
		Atom at2 = createAtom(atom2);
		Set<Atom> vertex1 = getConnectedComponentContains(at1);
		Set<Atom> vertex2 = getConnectedComponentContains(at2);
		if (aggregatePositiveEdges.containsKey(vertex1)) {
			return aggregatePositiveEdges.get(vertex1).contains(vertex2);
		}
		return false;
	}

	
	@Override
	public boolean isStratified() {
		// Not stratified when a negative edge of the full graph joins two atoms of one component,
		// or an atom to itself, as in "a :- not a.".
		for (Set<Atom> vertex:getVertices()) {
			// Checks every ordered atom pair inside each component, the atom with itself included,
			// so the cost grows with the square of component size.
			for (Atom vertex1:vertex) {
				for (Atom vertex2:vertex) {
					if (completeGraph.hasNegativeEdge(vertex1, vertex2)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public List<Set<Atom>> getVertices() {
		// Vertices of this graph are component sets, not atoms.
		return getStronglyConnectedSets();
	}
	
	public List<Set<Atom>> getPositiveConnectionsWithNode(Set<Atom> vertex){
		// A missing key yields a new empty list, while a present key yields the stored list
		// itself, so adding to the result changes the graph.
		if (!positiveEdges.containsKey(vertex)) return new ArrayList<Set<Atom>>();
		return positiveEdges.get(vertex);
	}

	public List<Set<Atom>> getNegativeConnectionsWithNode(Set<Atom> vertex){
		if (!negativeEdges.containsKey(vertex)) return new ArrayList<Set<Atom>>();
		return negativeEdges.get(vertex);
	}
	
	
	public List<Set<Atom>> getAggregatePositiveConnectionsWithNode(Set<Atom> vertex){
		if (!aggregatePositiveEdges.containsKey(vertex)) return new ArrayList<Set<Atom>>();
		return aggregatePositiveEdges.get(vertex);
	}
	
	public List<Set<Atom>> getAggregateNegativeConnectionsWithNode(Set<Atom> vertex){
		if (!aggregateNegativeEdges.containsKey(vertex)) return new ArrayList<Set<Atom>>();
		return aggregateNegativeEdges.get(vertex);
	}
	
	
	/**
	 * Ritorna il gruppo di nodi con cui è connesso
	 */
	public Set<Atom> getConnectedComponentContains(String node) {
		// Returns null when no component holds an atom equal to the one built from the text.
		Atom atom = createAtom(node);
		for (Set<Atom> nod : stronglyConnectedSets) {
			if (nod.contains(atom)) {
				return nod;
			}
		}
		return null;
	}
	
	public Set<Atom> getConnectedComponentContains(Atom atom) {

		// Linear scan over the components; returns null when the atom is in none of them.
		for (Set<Atom> nod : stronglyConnectedSets) {
			if (nod.contains(atom)) {
				return nod;
			}
		}
		return null;
	}
	
	private static Atom createAtom(String literal){
		return new NormalAtom(literal);
	}
	

	/**
	 * Drops only the outgoing entries of the component; it stays in stronglyConnectedSets and in
	 * other components' target lists, so incoming-edge queries still reach it.
	 */
	public void removeVertex(Set<Atom> vertex) {
		positiveEdges.remove(vertex);
		aggregatePositiveEdges.remove(vertex);
		negativeEdges.remove(vertex);
		aggregateNegativeEdges.remove(vertex);
	}


	@Override
	public void removeVertex(Atom vertex) {

		// An atom in no component gives null, and removing a null key from these maps changes
		// nothing.
		positiveEdges.remove(getConnectedComponentContains(vertex));
		aggregatePositiveEdges.remove(getConnectedComponentContains(vertex));
		negativeEdges.remove(getConnectedComponentContains(vertex));
		aggregateNegativeEdges.remove(getConnectedComponentContains(vertex));
	}


	@Override
	public List getPositiveConnectionsWithNode(Object vertex) {
		// Unlike the typed overloads, a vertex that is not a key returns null here instead of an
		// empty list; the vertex must be a component set to match.
		return positiveEdges.get(vertex);
	}


	@Override
	public List getNegativeConnectionsWithNode(Object vertex) {
		return negativeEdges.get(vertex);
	}


	@Override
	public boolean hasNegativeEdge(Object atom1, Object atom2) {
		// Both arguments must be component sets to match; atoms give false.
		if (negativeEdges.containsKey(atom1) && negativeEdges.get(atom1).contains(atom2))
			return true;
		else
			return false;
	}


	@Override
	public boolean hasAggregateNegativeEdge(Object atom1, Object atom2) {
		if (aggregateNegativeEdges.containsKey(atom1)) {
			return aggregateNegativeEdges.get(atom1).contains(atom2);
		}
		return false;
	}
	
}
