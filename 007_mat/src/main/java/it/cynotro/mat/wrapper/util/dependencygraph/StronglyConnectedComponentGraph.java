/*
 * Condenses a dependency graph into its strongly connected components. Between distinct
 * components, it records which of four edge kinds (positive, negative, aggregate positive,
 * aggregate negative) link some atom of one to some atom of the other. buildComponentGraph copies
 * the underlying graph's vertices and its positive and negative connections into a JGraphT
 * directed graph, lets StrongConnectivityInspector split it into components, then fills four maps
 * keyed by component. Component sets act as map keys and are looked up by content, while
 * atom-based queries first find the atom's component by linear search. isStratified reads the
 * underlying graph directly, and refresh rebuilds the maps from the same underlying graph object.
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

/**
 * Questa classe rappresenta il dependency graph delle componenti fortemente
 * connesse.
 * 
 * 
 */
public class StronglyConnectedComponentGraph extends DependencyGraph {

	/**
	 * The atom-level graph that this one condenses; set by the constructor and never replaced.
	 */
	private DependencyGraph dependencyGraph;
	/**
	 * Edges come only from the underlying graph's positive and negative connection lists.
	 */
	private DefaultDirectedGraph<Atom, DefaultEdge> atomGraph;
	/**
	 * The inspector's output, in which each vertex of atomGraph lies in exactly one set. It also
	 * serves as this graph's vertex list.
	 */
	private List<Set<Atom>> stronglyConnectedSets;
	/**
	 * Component-to-component adjacency. A key appears only after its component has been compared
	 * with another, so with a single component all four maps stay empty.
	 */
	private HashMap<Set<Atom>, List<Set<Atom>>> positiveEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
	private HashMap<Set<Atom>, List<Set<Atom>>> negativeEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
	private HashMap<Set<Atom>, List<Set<Atom>>> aggregatePositiveEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
	private HashMap<Set<Atom>, List<Set<Atom>>> aggregateNegativeEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();

	public StronglyConnectedComponentGraph(IndexedProgram program) {
		// isShowDisjunctionLinks is read before anything sets it here, so the inherited default
		// applies.
		this.dependencyGraph = (CompleteGraph) DependencyGraph.createCompleteGraph(program,
				this.isShowDisjunctionLinks());
		buildComponentGraph();
	}

	public StronglyConnectedComponentGraph(boolean b, boolean isGround,
			IndexedProgram program) {
		// b selects the positive-only graph, whose negative queries always return false; otherwise
		// the complete graph is used.
		if (b)
			this.dependencyGraph = DependencyGraph.createPositiveGraph(isGround, program, this.isShowDisjunctionLinks());
		else
			this.dependencyGraph = (CompleteGraph) DependencyGraph.createCompleteGraph(program,
					this.isShowDisjunctionLinks());
		buildComponentGraph();
	}

	public StronglyConnectedComponentGraph(IndexedProgram program,
			boolean showDisjunctionLinks) {
		// Set first so that the value is passed to the factory.
		this.setShowDisjunctionLinks(showDisjunctionLinks);
		this.dependencyGraph = (CompleteGraph) DependencyGraph.createCompleteGraph(program,
				this.isShowDisjunctionLinks());
		buildComponentGraph();

	}
	
	/**
	 * Returns every component that reaches vertex through edges of any of the four kinds, each
	 * listed once. Returns null when vertex is not a component. The recursive calls share one
	 * list.
	 */
	public List<Set<Atom>> getIncomingHierarchyVertices(Set<Atom> vertex) {
		return getIncomingHierarchyVertices(vertex, new ArrayList<Set<Atom>>());
	}

	/**
	 * tmp serves as both the result and the visited list. A component is added before the
	 * recursion into it, so cycles among components stop. Example: with edges A->B and B->C, a
	 * call on C adds B, then the recursion on B adds A. Null comes back only at the top level,
	 * when vertex is not a component; recursive results are ignored.
	 */
	private List<Set<Atom>> getIncomingHierarchyVertices(Set<Atom> vertex, List<Set<Atom>> tmp) {
		if (!stronglyConnectedSets.contains(vertex))
			return null;
		else {

			for (int i = 1; i <= 4; i++) {
				HashMap<Set<Atom>, List<Set<Atom>>> currentList;
				if (i == 1)
					currentList = positiveEdges;
				else if (i == 2)
					currentList = negativeEdges;
				else if (i == 3)
					currentList = aggregatePositiveEdges;
				else
					currentList = aggregateNegativeEdges;

				for (Set<Atom> vertexInner : currentList.keySet()) {
					if (currentList.get(vertexInner).contains(vertex)) {
						if (!tmp.contains(vertexInner)) {
							tmp.add(vertexInner);
							getIncomingHierarchyVertices(vertexInner, tmp);
						}
					}
				}
			}
			return tmp;
		}
	}

	private void buildComponentGraph() {
		// Built anew on each call. DefaultDirectedGraph keeps at most one edge per ordered pair,
		// so a pair linked both positively and negatively yields one edge, which is all that
		// connectivity needs.
		atomGraph = new DefaultDirectedGraph<Atom, DefaultEdge>(
				DefaultEdge.class);
		for (Atom atom : (List<Atom>) (this.dependencyGraph.getVertices())) {
			atomGraph.addVertex(atom);
		}
		for (Atom atom : (List<Atom>) (this.dependencyGraph.getVertices())) {
			for (Atom adjAtom : (List<Atom>) (this.dependencyGraph
					.getPositiveConnectionsWithNode(atom))) {
				// JGraphT's addEdge throws if either end is not a vertex, so every connected atom
				// must be among the underlying vertices.
				atomGraph.addEdge(atom, adjAtom);
			}
		}
		for (Atom atom : (List<Atom>) (this.dependencyGraph.getVertices())) {
			// A graph with no negative list for an atom, such as PositiveGraph, returns null here,
			// and that atom is skipped.
			if (this.dependencyGraph.getNegativeConnectionsWithNode(atom) == null)
				continue;
			for (Atom adjAtom : (List<Atom>) (this.dependencyGraph
					.getNegativeConnectionsWithNode(atom))) {
				atomGraph.addEdge(atom, adjAtom);
			}
		}

		StrongConnectivityInspector<Atom, DefaultEdge> inspector = new StrongConnectivityInspector<Atom, DefaultEdge>(
				atomGraph);
		this.stronglyConnectedSets = inspector.stronglyConnectedSets();

		// Visits every ordered pair of distinct components; the pair of a component with itself is
		// skipped by identity, not equality.
		for (Set<Atom> s : stronglyConnectedSets) {
			for (Set<Atom> s2 : stronglyConnectedSets) {
				if (s == s2)
					continue;

				if (!positiveEdges.containsKey(s)) {
					positiveEdges.put(s, new ArrayList<Set<Atom>>());
				}

				if (!negativeEdges.containsKey(s)) {
					negativeEdges.put(s, new ArrayList<Set<Atom>>());
				}

				if (!aggregatePositiveEdges.containsKey(s)) {
					aggregatePositiveEdges.put(s, new ArrayList<Set<Atom>>());
				}

				if (!aggregateNegativeEdges.containsKey(s)) {
					aggregateNegativeEdges.put(s, new ArrayList<Set<Atom>>());
				}

				// Examines every atom pair across the two components, so the cost grows with the
				// product of their sizes, and each kind adds s2 to s's list at most once. Example:
				// positive p->q and q->p plus negative q->r give components {p,q} and {r}, and
				// negativeEdges then maps {p,q} to [{r}].
				for (Atom vertex : s) {
					for (Atom vertex2 : s2) {
						if (dependencyGraph.hasPositiveEdge(vertex, vertex2)) {
							if (!positiveEdges.get(s).contains(s2)) {
								positiveEdges.get(s).add(s2);
							}
						}

						if (dependencyGraph.hasNegativeEdge(vertex, vertex2)) {
							if (!negativeEdges.get(s).contains(s2)) {
								negativeEdges.get(s).add(s2);
							}
						}

						if (dependencyGraph.hasAggregatePositiveEdge(vertex,
								vertex2)) {
							if (!aggregatePositiveEdges.get(s).contains(s2)) {
								aggregatePositiveEdges.get(s).add(s2);
							}
						}

						if (dependencyGraph.hasAggregateNegativeEdge(vertex,
								vertex2)) {
							if (!aggregateNegativeEdges.get(s).contains(s2)) {
								aggregateNegativeEdges.get(s).add(s2);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Set<Atom>> getStronglyConnectedSets() {
		return stronglyConnectedSets;
	}

	/**
	 * Aggiorna il grafo ricostruendo tutti gli archi.
	 */
	@Override
	public void refresh() {
		// Only the component maps are cleared here; buildComponentGraph then rebuilds atomGraph
		// and the components from the existing dependencyGraph. That graph is not refreshed here,
		// so it must be refreshed first for program changes to show.
		positiveEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
		negativeEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
		aggregatePositiveEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
		aggregateNegativeEdges = new HashMap<Set<Atom>, List<Set<Atom>>>();
		buildComponentGraph();
	}

	/**
	 * The Set overloads look up the given component directly, by content; an unknown component
	 * gives false.
	 */
	public boolean hasPositiveEdge(Set<Atom> child, Set<Atom> father) {
		if (positiveEdges.containsKey(child)) {
			return positiveEdges.get(child).contains(father);
		} else
			return false;
	}

	public boolean hasAggregateNegativeEdge(Set<Atom> child, Set<Atom> father) {
		if (aggregateNegativeEdges.containsKey(child)) {
			return aggregateNegativeEdges.get(child).contains(father);
		} else
			return false;
	}

	public boolean hasNegativeEdge(Set<Atom> child, Set<Atom> father) {
		if (negativeEdges.containsKey(child)) {
			return negativeEdges.get(child).contains(father);
		} else
			return false;
	}

	public boolean hasAggregatePositiveEdge(Set<Atom> child, Set<Atom> father) {
		if (aggregatePositiveEdges.containsKey(child)) {
			return aggregatePositiveEdges.get(child).contains(father);
		} else
			return false;
	}

	/**
	 * Restituisce true se esiste un link positivo dall'atomo A all'atomo B,
	 * altrimenti false.
	 * 
	 * 
	 * @param atomA
	 *            Atomo di partenza del quale verificare l'appartenenza
	 *            dell'atomo B al suo link positivo
	 * @param atomB
	 *            Atomo di cui verificare l'appartenenza al link positivo
	 *            dellatomo A
	 * @return true se esiste un link positivo dall'atomo A all'atomo B,
	 *         altrimenti false.
	 */
	@Override
	public boolean hasPositiveEdge(Atom atomA, Atom atomB) {
		// If atomA lies in no component, the key is null and the result is false. An atomB outside
		// every component likewise yields false.
		Set<Atom> setA = getConnectedComponentContains(atomA);
		if (positiveEdges.containsKey(setA)) {
			Set<Atom> setB = getConnectedComponentContains(atomB);
			return positiveEdges.get(setA).contains(setB);
		} else
			return false;
	}

	public boolean hasAggregateNegativeEdge(Atom atomA, Atom atomB) {
		Set<Atom> vertexFather = getConnectedComponentContains(atomA);
		if (aggregateNegativeEdges.containsKey(vertexFather)) {
			Set<Atom> vertexChild = getConnectedComponentContains(atomB);
			return aggregateNegativeEdges.get(vertexFather)
					.contains(vertexChild);
		} else
			return false;
	}

	public boolean hasNegativeEdge(Atom atomA, Atom atomB) {
		Set<Atom> vertexFather = getConnectedComponentContains(atomA);
		if (negativeEdges.containsKey(vertexFather)) {
			Set<Atom> vertexChild = getConnectedComponentContains(atomB);
			return negativeEdges.get(vertexFather).contains(vertexChild);
		} else
			return false;
	}

	@Override
	public boolean hasAggregatePositiveEdge(Atom atomA, Atom atomB) {
		Set<Atom> vertexFather = getConnectedComponentContains(atomA);
		if (aggregatePositiveEdges.containsKey(vertexFather)) {
			Set<Atom> vertexChild = getConnectedComponentContains(atomB);
			return aggregatePositiveEdges.get(vertexFather)
					.contains(vertexChild);
		} else
			return false;
	}

	/**
	 * The name becomes a new NormalAtom, so a component is found only if that atom equals a vertex
	 * under Atom's equality.
	 */
	public boolean hasPositiveEdge(String atomA, String atomB) {

		Atom atomASource, atomBSource;

		atomASource = createAtom(atomA);
		atomBSource = createAtom(atomB);

		Set<Atom> vertexFather = getConnectedComponentContains(atomASource);
		if (positiveEdges.containsKey(vertexFather)) {
			Set<Atom> vertexChild = getConnectedComponentContains(atomBSource);
			return positiveEdges.get(vertexFather).contains(vertexChild);
		} else
			return false;
	}

	public boolean hasAggregateNegativeEdge(String atomA, String atomB) {
		Atom atomASource, atomBSource;

		atomASource = createAtom(atomA);
		atomBSource = createAtom(atomB);

		Set<Atom> vertexFather = getConnectedComponentContains(atomASource);
		if (aggregateNegativeEdges.containsKey(vertexFather)) {
			Set<Atom> vertexChild = getConnectedComponentContains(atomBSource);
			return aggregateNegativeEdges.get(vertexFather).contains(
					vertexChild);
		} else
			return false;
	}

	public boolean hasNegativeEdge(String atomA, String atomB) {
		Atom atomASource, atomBSource;

		atomASource = createAtom(atomA);
		atomBSource = createAtom(atomB);

		Set<Atom> vertexFather = getConnectedComponentContains(atomASource);
		if (negativeEdges.containsKey(vertexFather)) {
			Set<Atom> vertexChild = getConnectedComponentContains(atomBSource);
			return negativeEdges.get(vertexFather).contains(vertexChild);
		} else
			return false;
	}

	public boolean hasAggregatePositiveEdge(String atomA, String atomB) {
		Atom atomASource, atomBSource;

		atomASource = createAtom(atomA);
		atomBSource = createAtom(atomB);

		Set<Atom> vertexFather = getConnectedComponentContains(atomASource);
		if (aggregatePositiveEdges.containsKey(vertexFather)) {
			Set<Atom> vertexChild = getConnectedComponentContains(atomBSource);
			return aggregatePositiveEdges.get(vertexFather).contains(
					vertexChild);
		} else
			return false;
	}

	@Override
	public boolean isStratified() {
		// Compares every ordered pair of atoms within each component, including each atom paired
		// with itself.
		for (Set<Atom> component : getVertices()) {
			for (Atom atomA : component) {
				for (Atom atomB : component) {
					// Pairs with the same name are skipped unless both are NormalAtoms with
					// different isTrueNegated values, in which case they count as distinct. So a
					// negative edge from an atom to itself never fails the test, while one between
					// a name and its true negation does.
					boolean atomsHaveSimilarName = atomA.getName().equals(
							atomB.getName());
					if (atomsHaveSimilarName) {
						boolean atomAPositive = false;
						boolean atomBPositive = false;

						if (atomA instanceof NormalAtom
								&& atomB instanceof NormalAtom) {
							NormalAtom atomASource = (NormalAtom) atomA;
							NormalAtom atomBSource = (NormalAtom) atomB;

							atomAPositive = atomASource.isTrueNegated();
							atomBPositive = atomBSource.isTrueNegated();
						}

						if (atomAPositive != atomBPositive) {
							atomsHaveSimilarName = false;
						}
					}
					// un arco negativo fra atomi distinti della stessa
					// componente rende il programma non stratificato
					if (!atomsHaveSimilarName) {
						// Queries the atom-level graph. When that graph is a PositiveGraph this is
						// always false, so the method returns true.
						if (dependencyGraph.hasNegativeEdge(atomA, atomB)) {
							return false;
						}
					}
				}
			}
		}
		// Also returned when there are no components.
		return true;
	}

	@Override
	public List<Set<Atom>> getVertices() {
		// Returns the live component list; removeVertex does not shrink it.
		return getStronglyConnectedSets();
	}

	public List<Set<Atom>> getPositiveConnectionsWithNode(Set<Atom> vertex) {
		// Unlike the Object overloads, the Set overloads return a fresh empty list for an unknown
		// component instead of null. A known component's list is returned live.
		if (!positiveEdges.containsKey(vertex))
			return new ArrayList<Set<Atom>>();
		return positiveEdges.get(vertex);
	}

	public List<Set<Atom>> getNegativeConnectionsWithNode(Set<Atom> vertex) {
		if (!negativeEdges.containsKey(vertex))
			return new ArrayList<Set<Atom>>();
		return negativeEdges.get(vertex);
	}

	public List<Set<Atom>> getAggregatePositiveConnectionsWithNode(
			Set<Atom> vertex) {
		if (!aggregatePositiveEdges.containsKey(vertex))
			return new ArrayList<Set<Atom>>();
		return aggregatePositiveEdges.get(vertex);
	}

	public List<Set<Atom>> getAggregateNegativeConnectionsWithNode(
			Set<Atom> vertex) {
		if (!aggregateNegativeEdges.containsKey(vertex))
			return new ArrayList<Set<Atom>>();
		return aggregateNegativeEdges.get(vertex);
	}

	public Set<Atom> getConnectedComponentContains(String atomString) {
		Atom atomSource = createAtom(atomString);
		return getConnectedComponentContains(atomSource);
	}

	public Set<Atom> getConnectedComponentContains(Atom atom) {
		// Linear search that returns null when the atom lies in no component.
		for (Set<Atom> component : stronglyConnectedSets) {
			if (component.contains(atom)) {
				return component;
			}
		}
		return null;
	}

	private static Atom createAtom(String atomName) {
		return new NormalAtom(atomName);
	}

	public void removeVertex(Set<Atom> vertex) {
		// Drops only the component's outgoing lists; other lists still name it, and it stays in
		// getVertices.
		positiveEdges.remove(vertex);
		aggregatePositiveEdges.remove(vertex);
		negativeEdges.remove(vertex);
		aggregateNegativeEdges.remove(vertex);
	}

	@Override
	public void removeVertex(Atom vertex) {
		// If the atom lies in no component, the lookup gives null and each removal does nothing.
		positiveEdges.remove(getConnectedComponentContains(vertex));
		aggregatePositiveEdges.remove(getConnectedComponentContains(vertex));
		negativeEdges.remove(getConnectedComponentContains(vertex));
		aggregateNegativeEdges.remove(getConnectedComponentContains(vertex));
	}

	@SuppressWarnings("unchecked")
	@Override
	public List getPositiveConnectionsWithNode(Object node) {
		// Returns the live list, or null for a key that is not a component.
		return positiveEdges.get(node);
	}

	@Override
	public List getNegativeConnectionsWithNode(Object node) {
		return negativeEdges.get(node);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean hasNegativeEdge(Object child, Object father) {
		// Gives the same result as the Set overload; this one is chosen when the arguments are
		// statically typed Object.
		if (this.negativeEdges.containsKey(child)) {
			List list = this.negativeEdges.get(child);
			if (list.contains(father))
				return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean hasAggregateNegativeEdge(Object child, Object father) {
		if (aggregateNegativeEdges.containsKey(child)) {
			return aggregateNegativeEdges.get(child).contains(father);
		} else
			return false;
	}

}
