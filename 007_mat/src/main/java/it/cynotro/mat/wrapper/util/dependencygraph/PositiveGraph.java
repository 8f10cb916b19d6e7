/*
 * Builds a directed graph over program atoms in which an edge from a body atom to a head atom
 * records that the body atom occurs positively in the body of a rule with that head atom, either
 * as a plain literal or inside an aggregate. buildGraph walks the program's body-rule index, which
 * is keyed by ground atom strings when ground is set and by names otherwise. A local lexicon maps
 * each key to a single Atom instance, so vertices and edges share objects. Two adjacency maps, one
 * for plain and one for aggregate occurrences, get their keys together through addVertex, and
 * getVertices returns their union. The ground and disjunction-link flags must be set before
 * buildGraph runs, and refresh rebuilds everything from scratch; negative edges are never stored
 * here.
 */
package it.cynotro.mat.wrapper.util.dependencygraph;

import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Questa classe rappresenta il grafo dei letterali positivi.
 * 
 * 
 */
public class PositiveGraph extends DependencyGraph {

	/**
	 * Adjacency for plain positive occurrences: the key is a body atom and the list holds the head
	 * atoms it feeds. The map is initialised at declaration so it exists before any constructor
	 * calls buildGraph.
	 */
	private HashMap<Atom, List<Atom>> positiveEdges = new HashMap<Atom, List<Atom>>();
	/**
	 * Has the same keys as positiveEdges. An entry means the key atom appears positively inside an
	 * aggregate in the body of a rule whose head holds the listed atom.
	 */
	private HashMap<Atom, List<Atom>> aggregatePositiveEdges = new HashMap<Atom, List<Atom>>();

	/**
	 * Il costruttore crea il grafo dei letterali positivi
	 * 
	 * @param program
	 *            programma di cui bisogna costruire il grafo.
	 */
	public PositiveGraph(IndexedProgram program) {
		// Nothing is set before building, so the inherited ground and disjunction-link settings
		// apply.
		buildGraph();
	}

	public PositiveGraph(boolean isGround, IndexedProgram program) {
		// ground must be set before buildGraph, which reads it once to choose between atom strings
		// and names as vertex keys.
		setGround(isGround);
		buildGraph();
	}

	public PositiveGraph(IndexedProgram program, boolean showDisjunctionLinks) {
		setShowDisjunctionLinks(showDisjunctionLinks);
		buildGraph();
	}

	public PositiveGraph(boolean isGround, IndexedProgram program,
			boolean showDisjunctionLinks) {
		setShowDisjunctionLinks(showDisjunctionLinks);
		setGround(isGround);
		buildGraph();
	}

	/**
	 * Costruisce il grafo dei letterali positivi.
	 * 
	 */

	@SuppressWarnings("unchecked")
	private void buildGraph() {

		// Read once at the start; a later change to ground takes effect only through refresh.
		boolean isGround = this.ground;

		// lessico globale che contiene le corrispondenze atomi/nuovi atomi.
		HashMap<String, Atom> lexicon = new HashMap<String, Atom>();
		Atom tmpAtom;
		List headerFactor1 = new ArrayList();

		// In ground mode, keys are later compared with Atom.toString; otherwise they are compared
		// with Atom.getName.
		if (isGround)
			headerFactor1.addAll(getProgram().getBodyRulesAtomMap().keySet());
		else
			headerFactor1.addAll(getProgram().getBodyRulesPredicateMap()
					.keySet());

		for (String currentAtomName : (List<String>) headerFactor1) {

			Atom currentAtom;

			// ottiene la rappresentazione dell'atomo dal lessico
			if (!lexicon.containsKey(currentAtomName)) {
				if (isGround) {
					tmpAtom = (Atom) getProgram().getAtomMap().get(
							currentAtomName);
				} else {
					tmpAtom = createAtom(currentAtomName);
				}
				lexicon.put(currentAtomName, tmpAtom);
			}

			currentAtom = (Atom) lexicon.get(currentAtomName);

			// containsVertex rebuilds the vertex list on each call, so this check is linear in the
			// vertex count. The guard matters because addVertex would replace existing edge lists
			// with empty ones.
			if (!containsVertex(currentAtom)) {
				addVertex(currentAtom);
			}

			List currentRuleSet;
			if (isGround)
				currentRuleSet = (List) getProgram().getBodyRulesAtomMap().get(
						currentAtomName);
			else
				currentRuleSet = (List) getProgram().getBodyRulesPredicateMap()
						.get(currentAtomName);

			// per esaminare le regole in cui l'atomo compare nel body
			for (Object bodyRule : currentRuleSet) {
				Rule innerRule = (Rule) bodyRule;

				// These flags record whether the current atom occurs in this rule's body as a
				// positive literal, or as a positive literal inside an aggregate. They decide
				// which edge kind each head atom receives.
				boolean currentAtomHasPositiveRiflexiveEdge = false;
				boolean currentAtomHasAggregatePositiveRiflexiveEdge = false;

				// per esaminare la tipologia di ciascun literal
				for (Object literalBody : innerRule.getBody()) {
					Literal literal = (Literal) literalBody;

					// per vedere se l'atomo ha un edge a lui connesso
					if (literal.isPositive()) {
						boolean isAtomGround = literal.getAtom().isGround();

						// Ground atoms in a ground build are matched by their full string. Every
						// other case compares only names.
						if (isAtomGround && isGround) {
							if (literal.getAtom().toString()
									.equals(currentAtomName))
								currentAtomHasPositiveRiflexiveEdge = true;
						} else {
							if (literal.getAtom().getName()
									.equals(currentAtomName)) {
								currentAtomHasPositiveRiflexiveEdge = true;
							}
						}
					}

					// The aggregate check runs whether or not the aggregate literal itself is
					// positive. It matches inner literals by name even in ground mode.
					boolean isAggregate = (literal.getAtom() instanceof AggregateAtom);
					if (isAggregate) {
						AggregateAtom aggregateAtom = (AggregateAtom) literal
								.getAtom();

						for (Object aggregateAtomBody : aggregateAtom.getBody()) {
							Literal aggregateAtomLiteral = (Literal) aggregateAtomBody;

							if (aggregateAtomLiteral.isPositive()) {
								Atom aggregateBodyAtom = aggregateAtomLiteral
										.getAtom();

								if (aggregateBodyAtom.getName().equals(
										currentAtomName)) {
									currentAtomHasAggregatePositiveRiflexiveEdge = true;
								}
							}
						}
					}
				}

				// per le regole che non sono fatti né vincoli collega l'atomo
				// corrente agli atomi in testa.
				if (!innerRule.isFact() && !innerRule.isConstraint()) {
					// Holds the head atoms already seen in this rule, so that disjuncts can be
					// linked to one another.
					List<Atom> atomsInDisjunction = new LinkedList<Atom>();
					for (Object header : innerRule.head()) {
						Atom atomInHead = (Atom) header;
						Atom headAtom;
						String headAtomName;
						// In ground mode the head atom object itself becomes the vertex, unless
						// the lexicon already holds an atom with the same string.
						if (isGround) {
							headAtom = atomInHead;
							headAtomName = headAtom.toString();
						} else {
							headAtom = createAtom(atomInHead.getName());
							headAtomName = atomInHead.getName();
						}
						// Aggiunge l'atomo appena scoperto al lessico;
						if (!lexicon.containsKey(headAtomName))
							lexicon.put(headAtomName, headAtom);

						headAtom = lexicon.get(headAtomName);

						if (!containsVertex(headAtom))
							addVertex(headAtom);

						// The duplicate checks keep each adjacency list free of repeats, because
						// the add methods append without checking.
						if (currentAtomHasPositiveRiflexiveEdge) {
							if (!hasPositiveEdge(currentAtom, headAtom)) {
								addPositiveEdge(currentAtom, headAtom);
							}
						}

						if (currentAtomHasAggregatePositiveRiflexiveEdge) {
							if (!hasAggregatePositiveEdge(currentAtom, headAtom))
								addAggregatePositiveEdge(currentAtom, headAtom);
						}

						// Each new head atom is linked both ways to every earlier head atom of the
						// same rule. For the head a | b | c, the pairs a–b, a–c and b–c each get
						// two positive edges.
						if (isShowDisjunctionLinks()) {
							for (Atom aid : atomsInDisjunction) {
								if (!hasPositiveEdge(aid, headAtom)) {
									addPositiveEdge(aid, headAtom);
								}
								if (!hasPositiveEdge(headAtom, aid)) {
									addPositiveEdge(headAtom, aid);
								}
							}
						}

						atomsInDisjunction.add(headAtom);
					}
				}
			}
		}

		// esamina i fatti
		for (Rule painter : getProgram().getFacts(true)) {
			List<Atom> atomsInDisjunction = new LinkedList<Atom>();
			for (Object currentAtom : painter.head()) {

				Atom innerAtom = (Atom) currentAtom;
				String innerAtomName;
				Atom tmp;

				if (isGround) {
					tmp = innerAtom;
					innerAtomName = tmp.toString();
				} else {
					tmp = createAtom(innerAtom.getName());
					innerAtomName = tmp.getName();
				}

				// Aggiunge l'atomo appena scoperto al lessico.
				if (!lexicon.containsKey(innerAtomName))
					lexicon.put(innerAtomName, tmp);

				tmp = lexicon.get(innerAtomName);

				if (!containsVertex(tmp))
					addVertex(tmp);

				for (Atom aid : atomsInDisjunction) {
					if (!hasPositiveEdge(aid, tmp))
						addPositiveEdge(aid, tmp);
					if (!hasPositiveEdge(tmp, aid))
						addPositiveEdge(tmp, aid);
				}

				atomsInDisjunction.add(tmp);
			}
		}
	}

	@Override
	public boolean hasPositiveEdge(Atom atom1, Atom atom2) {
		// Returns false when atom1 is not a vertex. Edges point from atom1, a body atom, to atom2,
		// a head atom.
		if (positiveEdges.containsKey(atom1))
			return positiveEdges.get(atom1).contains(atom2);
		return false;
	}

	@Override
	public boolean hasAggregatePositiveEdge(Atom atom1, Atom atom2) {
		if (aggregatePositiveEdges.containsKey(atom1)) {
			return aggregatePositiveEdges.get(atom1).contains(atom2);
		} else
			return false;
	}

	public boolean hasAggregateNegativeEdge(Atom atom1, Atom atom2) {
		// Delegates to the Object overload, which always returns false.
		return hasAggregateNegativeEdge((Object) atom1, (Object) atom2);
	}

	/**
	 * Resolves each name by scanning every key and every adjacency entry. When several atoms share
	 * a name, the last one met in HashMap order wins. Returns false if either name is absent;
	 * otherwise checks for an edge from child to father.
	 */
	public boolean hasPositiveEdge(String child, String father) {
		Atom realChild = null;
		Atom realFather = null;

		for (Atom atom : positiveEdges.keySet()) {

			if (atom.getName().equals(child)) {
				realChild = atom;
			}

			if (atom.getName().equals(father))
				realFather = atom;

			for (Atom atomInner : positiveEdges.get(atom)) {
				if (atomInner.getName().equals(child)) {
					realChild = atomInner;
				}

				if (atomInner.getName().equals(father))
					realFather = atomInner;
			}

		}
		if (realFather == null || realChild == null) {
			return false;
		}

		return hasPositiveEdge(realChild, realFather);
	}

	public boolean hasAggregatePositiveEdge(String child, String father) {
		Atom realChild = null;
		Atom realFather = null;

		for (Atom atom : aggregatePositiveEdges.keySet()) {

			if (atom.getName().equals(child)) {
				realChild = atom;
			}

			if (atom.getName().equals(father))
				realFather = atom;

			for (Atom atomInner : aggregatePositiveEdges.get(atom)) {
				if (atomInner.getName().equals(child)) {
					realChild = atomInner;
				}

				if (atomInner.getName().equals(father))
					realFather = atomInner;
			}

		}
		if (realFather == null || realChild == null) {
			return false;
		}
		return hasAggregatePositiveEdge(realChild, realFather);

	}

	/**
	 * Silently ignores a father that is not a vertex and does not check for duplicates; callers
	 * handle both.
	 */
	private void addPositiveEdge(Atom father, Atom child) {
		if (positiveEdges.containsKey(father))
			positiveEdges.get(father).add(child);
	}

	private void addAggregatePositiveEdge(Atom father, Atom child) {
		if (aggregatePositiveEdges.containsKey(father)) {
			aggregatePositiveEdges.get(father).add(child);
		}
	}

	private boolean containsVertex(Atom currentAtom) {
		return getVertices().contains(currentAtom);
	}

	/**
	 * Overwrites any existing lists, so callers check containsVertex first.
	 */
	private void addVertex(Atom currentAtom) {
		positiveEdges.put(currentAtom, new ArrayList<Atom>());
		aggregatePositiveEdges.put(currentAtom, new ArrayList<Atom>());
	}

	private static Atom createAtom(String atomName) {
		return new NormalAtom(atomName);
	}

	@Override
	public void refresh() {
		// The fresh maps drop every vertex and edge. Since the lexicon is local to buildGraph,
		// non-ground atoms are recreated on rebuild.
		positiveEdges = new HashMap<Atom, List<Atom>>();
		aggregatePositiveEdges = new HashMap<Atom, List<Atom>>();
		buildGraph();
	}

	@Override
	public boolean isStratified() {
		// The answer comes from a component graph that the factory builds from the program, not
		// from this instance's edges.
		StronglyConnectedComponentGraph sccg = (StronglyConnectedComponentGraph) DependencyGraph
				.createStronglyConnectedComponentGraph(getProgram());
		return sccg.isStratified();
	}

	@Override
	public String toString() {
		// Produces one line per vertex, for example "p -> (q.r.)" for edges to q and r, or just
		// "p" when it has none. Line order follows HashMap iteration.
		StringBuffer sb = new StringBuffer();
		for (Atom atom : positiveEdges.keySet()) {
			sb.append(atom.toString());
			if (!positiveEdges.get(atom).isEmpty()) {
				sb.append(" -> (");
				for (Atom innerAtom : positiveEdges.get(atom)) {
					sb.append(innerAtom.toString() + ".");
				}
				sb.append(")");
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	@Override
	public List<Atom> getVertices() {
		// Returns a new list on each call. Both maps normally share keys, so the second loop only
		// adds atoms if the maps diverge.
		List<Atom> result = new ArrayList<Atom>();
		result.addAll(positiveEdges.keySet());
		for (Atom atom : aggregatePositiveEdges.keySet()) {
			if (!result.contains(atom)) {
				result.add(atom);
			}
		}
		return result;
	}

	public List<Atom> getPositiveConnectionsWithNode(Atom atom) {
		// Returns the live list, so changing it changes the graph; returns null for an unknown
		// atom.
		return positiveEdges.get(atom);
	}

	public List<Atom> getAggregatePositiveConnectionsWithNode(Atom atom) {
		return aggregatePositiveEdges.get(atom);
	}

	@Override
	public void removeVertex(Atom vertex) {
		// Drops only the vertex's own lists; entries naming it in other vertices' lists remain.
		positiveEdges.remove(vertex);
		aggregatePositiveEdges.remove(vertex);
	}

	@Override
	public boolean hasNegativeEdge(Object child, Object father) {
		// This graph holds no negative edges, so both negative queries report none. The component
		// graph skips a null negative list.
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List getPositiveConnectionsWithNode(Object node) {
		return positiveEdges.get(node);
	}

	@Override
	public List getNegativeConnectionsWithNode(Object node) {
		return null;
	}

	@Override
	public boolean hasAggregateNegativeEdge(Object child, Object father) {
		return false;
	}
}
