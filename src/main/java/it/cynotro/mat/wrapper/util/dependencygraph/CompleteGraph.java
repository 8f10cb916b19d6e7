/*
 * Builds a predicate-level dependency graph of a logic program and answers edge queries on it.
 * buildGraph takes each body predicate name, in plain and true-negated form, over the rules that
 * use it. It links that body atom to each head atom with positive, negative, positive-aggregate or
 * negative-aggregate edges, depending on how the body mentions it. Facts, and disjunctive rule
 * heads when the disjunction flag is on, add mutual edges between head atoms. The four edge kinds
 * live in parallel adjacency maps keyed by vertex, and addVertex must run before any edge from
 * that source, since the add methods drop edges whose source has no entry.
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CompleteGraph extends DependencyGraph{
	 
	 /**
	  * Holds targets reached through positive body literals, plus the mutual links between heads;
	  * addVertex gives every new vertex an empty list here and in the other three maps.
	  */
	 HashMap<Atom, List<Atom>> positiveConnections = new HashMap<Atom, List<Atom>>();
	 /**
	  * Holds targets reached through body literals that are not positive, plus the negative half
	  * of the disjunction links.
	  */
	 HashMap<Atom, List<Atom>> negativeConnections = new HashMap<Atom, List<Atom>>();
	 
	 /**
	  * Holds targets reached from atoms inside an aggregate's body; these maps are kept apart from
	  * the plain ones, and toString does not print them.
	  */
	 HashMap<Atom, List<Atom>> positiveAggregateConnections = new HashMap<Atom, List<Atom>>();
	 HashMap<Atom, List<Atom>> negativeAggregateConnections = new HashMap<Atom, List<Atom>>();
	 
	/**
	 * The argument is kept as this graph's program; buildGraph reads it through getProgram().
	 */
	public CompleteGraph(IndexedProgram program) {
		 graphProgram = program;
		 buildGraph();
	}
	
	/**
	 * The flag is set before buildGraph because the build reads isShowDisjunctionLinks() to decide
	 * whether the heads of one rule are linked to each other.
	 */
	public CompleteGraph(IndexedProgram program, boolean showDisjunctionConnections) {
		 graphProgram = program;
		 setShowDisjunctionLinks(showDisjunctionConnections);
		  buildGraph();
	}
	 
	private void buildGraph() {
		 IndexedProgram program = getProgram();
		 boolean isProgramGround = program.isGround();
		 
		 // With the flag forced to false, every lookup below goes through predicate names, so
		 // vertices stand for predicates rather than ground atoms.
		 isProgramGround = false;
		 
		 //If the program is ground this replaces normal atoms with atoms of grounded program
		 //this is useful an more efficent when there are a lot of ground atoms
		 HashMap<String, Atom> atomMap = new HashMap<String, Atom>();
		 
		 // The body index is keyed by predicate name, so each name is tried as it is and with "-",
		 // which denotes a true-negated predicate; an id gets its vertex once a body uses it.
		 List<String> nodesNamesBody = new ArrayList<String>();
		 if(isProgramGround) {
			 nodesNamesBody.addAll(getProgram().getBodyRulesAtomMap().keySet());
		 }else {
			 for(String predicateName : getProgram().getBodyRulesPredicateMap().keySet()) {
				 nodesNamesBody.add(predicateName);
				 nodesNamesBody.add("-" + predicateName);
			 }
		 }
		 
		 for(String atomId : nodesNamesBody) {
			 boolean isTrueNegated = atomId.startsWith("-");
			 String atomName = atomId;
			 if(isTrueNegated) {
				 
				 // For the id "-p" this gives atomName "p", which is the key for the rule lookup
				 // and for name comparisons, while isTrueNegated carries the negation.
				 atomName = atomId.substring(1);
			 }
			 
			 
			 // atomMap caches one Atom per id, so each later use of the same id gets the very
			 // instance the adjacency maps are keyed on.
			 if(!atomMap.containsKey(atomId)) {
				 Atom atom;
				 if(isProgramGround) {
					 atom = getProgram().getAtomMap().get(atomId);
				 }else { 
					 atom = generateAtom(atomName, isTrueNegated);
				 }
				 atomMap.put(atomId, atom);
			 }
			 Atom bodyAtom = atomMap.get(atomId);
			 
			 List<Rule> rulesWithAtomInBody;
			 if(isProgramGround) {
				 rulesWithAtomInBody = getProgram().getBodyRulesAtomMap().get(atomId);
			 }else {
				 // Both "p" and "-p" fetch the same rule list, because this index is keyed by bare
				 // name; the body scan below decides which form the rule really uses.
				 rulesWithAtomInBody = getProgram().getBodyRulesPredicateMap().get(atomName);
			 }
			 
			 
			 for(Rule rule : rulesWithAtomInBody) {
				 
				 boolean isPositive = false;
				 boolean isNegative = false;
				 
				 boolean inPositiveAggregate = false;
				 boolean inNegativeAggregate = false;
				 
				 // A literal matches only when its name and true-negation flag both agree with
				 // this id, and its own polarity picks the flag; for the rule a :- not -p, the id
				 // "-p" sets isNegative while the id "p" sets nothing.
				 for(Literal literal : rule.getBody()) {
					if(literal.isPositive()) {
						boolean literalGround = literal.getAtom().isGround();
						//TODO test this situation
						literalGround = false;
						// literalGround was forced to false just above, so matching always goes
						// through the NormalAtom name check in the else branch.
						if(literalGround) {
							
							if(literal.getAtom().toString().equals(atomId)) {
								isPositive = true;
							}
						}else {
							if(literal.getAtom() instanceof NormalAtom) {
								NormalAtom normAtom = (NormalAtom) literal.getAtom();
								
								if(normAtom.getName().equals(atomName) && 
										((isTrueNegated && normAtom.isTrueNegated()) || (!isTrueNegated && !normAtom.isTrueNegated()))) {
									isPositive = true;
								}
							}
						}
					}
					
					
					if(!literal.isPositive()) {
						
						boolean literalGround = literal.getAtom().isGround();
						//TODO test this situation
						literalGround = false;
						if(literalGround) {
							
							if(literal.getAtom().toString().equals(atomId)) {
								isNegative = true;
							}
						}else {
							
							if(literal.getAtom() instanceof NormalAtom) {
								NormalAtom normAtom = (NormalAtom) literal.getAtom();
								if(normAtom.getName().equals(atomName) && 
										((isTrueNegated && normAtom.isTrueNegated()) || (!isTrueNegated && !normAtom.isTrueNegated()))) {
									isNegative = true;
								}
							}
						}
					}
					
					
					// An aggregate literal never passes the NormalAtom checks above, so its inner
					// body is scanned instead; the inner literal's polarity picks the aggregate
					// flag, whatever the aggregate literal's own polarity.
					if(literal.getAtom() instanceof AggregateAtom) {
						for(Literal aggrLiteral : ((AggregateAtom)literal.getAtom()).getBody()) {
							
							if(aggrLiteral.isPositive()) {
								Atom atom = aggrLiteral.getAtom();
								
									if(atom instanceof NormalAtom) {
										NormalAtom normAtom = (NormalAtom)atom;
										if(normAtom.getName().equals(atomName) && 
												((isTrueNegated && normAtom.isTrueNegated()) || (!isTrueNegated && !normAtom.isTrueNegated()))) {
												inPositiveAggregate = true;
										}
									}
								
								
							}else {
								Atom atom = aggrLiteral.getAtom();
								if(atom instanceof NormalAtom) {
									NormalAtom normAtom = (NormalAtom)atom;
									if(normAtom.getName().equals(atomName) && 
											((isTrueNegated && normAtom.isTrueNegated()) || (!isTrueNegated && !normAtom.isTrueNegated()))) {
										inNegativeAggregate = true;
									}
								}
							}
							
						}
						
					}
				}
				 
				 // The body atom gets a vertex only when this rule uses this exact form, so "-p"
				 // becomes a vertex only if some body contains -p; without a vertex, the edge
				 // additions below are dropped.
				 if((isPositive || isNegative || inPositiveAggregate || inNegativeAggregate) && !containsVertex(bodyAtom)) {
					 addVertex(bodyAtom);
				 }
				 
				 // Collects the heads already handled in this rule, so that each new head can be
				 // linked to every earlier one.
				 List<Atom> visitedHeadAtom = new LinkedList<Atom>();
				 
				 
				 // Heads are processed on every pass, even when no flag is set, and a rule is
				 // revisited once for each body id that fetched it; the contains checks keep each
				 // edge list free of repeats.
				 if(!rule.isFact() && !rule.isConstraint()) {
					 for(Atom headAtom : rule.head()) {
						 Atom atom = headAtom;
						 
						 
						 String atomId2;
						 
						 
						 if(isProgramGround) {
							 atomId2 = atom.toString();
						 }else {
							 if(headAtom instanceof NormalAtom) {
								 // Heads are rebuilt from name and negation alone, so all heads of
								 // one predicate and sign fold into a single vertex through
								 // atomMap.
								 atom = generateAtom(headAtom.getName(), ((NormalAtom)headAtom).isTrueNegated());
							 }else {
								 //TODO mettere se è true negated allora nell'atomId ci va il -
								 atom = generateAtom(headAtom.getName(), false);
							 }
							 atomId2 = atom.toString();
						 }
						 
						 if(!atomMap.containsKey(atomId2)) {
							 atomMap.put(atomId2, atom);
						 }
						 
						 atom = atomMap.get(atomId2);
						 
						
						 if(!containsVertex(atom)) {
							 addVertex(atom);
						 }
						 
						 if(isPositive && !containsPositiveEdge(bodyAtom, atom)) {
								addPositiveEdge(bodyAtom, atom);
						 }
						 if(isNegative && !containsNegativeEdge(bodyAtom, atom)) {
								addNegativeEdge(bodyAtom, atom);
						 }
						 
						 if(inPositiveAggregate && !hasAggregatePositiveEdge(bodyAtom, atom)) {
							 addPositiveAggregateEdge(bodyAtom, atom);
						 }
						 if(inNegativeAggregate && !hasAggregateNegativeEdge(bodyAtom, atom)) {
							 addNegativeAggregateEdge(bodyAtom, atom);
						 }
						 
						 if(isShowDisjunctionLinks()) {
							 
							 
							 // For the head a | b | c, c is linked both ways with a and b, and b
							 // was linked with a earlier, so every pair of heads ends up joined by
							 // positive and negative edges in both directions.
							 for(Atom previousHeadAtom : visitedHeadAtom) {
								 addVertex(previousHeadAtom);
								 addVertex(atom);
								 
								 if(!containsPositiveEdge(previousHeadAtom, atom)) {
										addPositiveEdge(previousHeadAtom, atom);
								 }
									
									if(!containsPositiveEdge(atom, previousHeadAtom)) {
										addPositiveEdge(atom, previousHeadAtom);
									}
									
									if(!containsNegativeEdge(previousHeadAtom, atom)) {
										addNegativeEdge(previousHeadAtom, atom);
									}
									
									if(!containsNegativeEdge(atom, previousHeadAtom)) {
										addNegativeEdge(atom, previousHeadAtom);
									}
									
							}
						 }
						 
						 visitedHeadAtom.add(atom);
						
					 }
				 }
			 }
		 }
		 
		 //add facts to the graph
		 for(Rule fact : getProgram().getFacts(true)) {
			 // Fact heads become vertices even if no rule uses them; a disjunctive fact a | b.
			 // gets the positive edges a -> b and b -> a, with no negative edges, whatever the
			 // disjunction flag says.
			 List<Atom> visitedHeadAtom = new LinkedList<Atom>();
			 
			 for(Atom headAtom : fact.head()) {
				 Atom atom = headAtom;
				
				 String atomId;
				 if(isProgramGround) {
					 atomId = headAtom.toString();
				 }else {
					 if(headAtom instanceof NormalAtom) {
						 atom = generateAtom(headAtom.getName(), ((NormalAtom)headAtom).isTrueNegated());
					 }else {
						 //TODO mettere se è true negated allora nell'atomId ci va il -
						 atom = generateAtom(headAtom.getName(), false);
					 }
					 atomId = atom.toString();
				 }
				 
				 if(!atomMap.containsKey(atomId)) {
					 atomMap.put(atomId, atom);
				 }
				 
				 atom = atomMap.get(atomId);
				 
				
				 if(!containsVertex(atom)) {
					 addVertex(atom);
				 }
				 
				 for(Atom previousHeadAtom : visitedHeadAtom) {
					if(!containsPositiveEdge(previousHeadAtom, atom)) {
						addPositiveEdge(previousHeadAtom, atom);
					}
					
					if(!containsPositiveEdge(atom, previousHeadAtom)) {
						addPositiveEdge(atom, previousHeadAtom);
					}
				}
				 
				 visitedHeadAtom.add(atom);
				
			}
		 }
		 
	 }
	 
	 /**
	  * Drops the edge when the source has no entry, so the vertex must be added first; duplicates
	  * are not filtered here, so callers check for them beforehand.
	  */
	 private void addPositiveAggregateEdge(Atom source, Atom dest) {
		 if(positiveAggregateConnections.containsKey(source)) {
			 positiveAggregateConnections.get(source).add(dest);
		 }
	 }
	 
	 private void addNegativeAggregateEdge(Atom source, Atom dest) {
		 if(negativeAggregateConnections.containsKey(source)) {
			 negativeAggregateConnections.get(source).add(dest);
		 }
	 }
	 
	 private boolean containsPositiveEdge(Atom source, Atom dest) {
		if(positiveConnections.containsKey(source)) {
			return positiveConnections.get(source).contains(dest);
		}
		return false;
	}
	
	private boolean containsNegativeEdge(Atom source, Atom dest) {
		if(negativeConnections.containsKey(source)) {
			return negativeConnections.get(source).contains(dest);
		}
		return false;
	}
	
	private void addPositiveEdge(Atom source, Atom dest) {
		 if(positiveConnections.containsKey(source)) {
			 positiveConnections.get(source).add(dest);
		 }
	 }
	 
	 /**
	  * Finds each name by scanning every key and every target of the positive map, matching on
	  * getName only; when several atoms have the same name, the last one met in HashMap iteration
	  * order wins. Returns false when either name is not found, and otherwise defers to the Atom
	  * overload.
	  */
	 public boolean hasPositiveEdge(String sourceAtomName, String destAtomName) {
		 
		 Atom sourceAtom = null;
		 Atom destAtom = null;
		 
		 for(Atom a : positiveConnections.keySet()) {
			 if(a.getName().equals(sourceAtomName)) {
				 sourceAtom = a; 
			 }
			 if(a.getName().equals(destAtomName)) {
				 destAtom = a; 
			 }
			 
			 for(Atom atom : positiveConnections.get(a)) {
				 if(atom.getName().equals(sourceAtomName)) {
					 sourceAtom = atom; 
				 }
				 if(atom.getName().equals(destAtomName)) {
					 destAtom = atom; 
				 }
				
			 }
		 }
		 
		 if(sourceAtom != null && destAtom != null) {
			 return hasPositiveEdge(sourceAtom, destAtom);
		 }else {
			 return false;
		 }
	 }
	 
	 /**
	  * Resolves names as hasPositiveEdge(String, String) does, but over the positive aggregate
	  * map.
	  */
	 public boolean hasAggregatePositiveEdge(String sourceAtomName, String destAtomName) {
		 
		 Atom sourceAtom = null;
		 Atom destAtom = null;
		 
		 for(Atom a : positiveAggregateConnections.keySet()) {
			 if(a.getName().equals(sourceAtomName)) {
				 sourceAtom = a; 
			 }
			 if(a.getName().equals(destAtomName)) {
				 destAtom = a; 
			 }
			 
			 for(Atom atom : positiveAggregateConnections.get(a)) {
				 if(atom.getName().equals(sourceAtomName)) {
					 sourceAtom = atom; 
				 }
				 if(atom.getName().equals(destAtomName)) {
					 destAtom = atom; 
				 }
			 }
		 }
		 
		 if(sourceAtom != null && destAtom != null) {
			 return hasAggregatePositiveEdge(sourceAtom, destAtom);
		 }else {
			 return false;
		 }
	}
	 
	 /**
	  * Resolves names as hasPositiveEdge(String, String) does, but over the negative aggregate
	  * map.
	  */
	 public boolean hasAggregateNegativeEdge(String sourceAtomName, String destAtomName) {
	 
		 Atom sourceAtom = null;
		 Atom destAtom = null;
		 
		 for(Atom a : negativeAggregateConnections.keySet()) {
			 if(a.getName().equals(sourceAtomName)) {
				 sourceAtom = a; 
			 }
			 if(a.getName().equals(destAtomName)) {
				 destAtom = a; 
			 }
			 
			 for(Atom atom : negativeAggregateConnections.get(a)) {
				 if(atom.getName().equals(sourceAtomName)) {
					 sourceAtom = atom; 
				 }
				 if(atom.getName().equals(destAtomName)) {
					 destAtom = atom; 
				 }
			 }
		 }
		 
		 if(sourceAtom != null && destAtom != null) {
			 return hasAggregateNegativeEdge(sourceAtom, destAtom);
		 }else {
			 return false;
		 }
	}
	 
	 private void addNegativeEdge(Atom source, Atom dest) {
		 if(negativeConnections.containsKey(source)) {
			 negativeConnections.get(source).add(dest);
		 }
	 }
	 
	 /**
	  * getVertices builds a new merged list on every call, so this check, and addVertex, take time
	  * linear in the number of vertices.
	  */
	 private boolean containsVertex(Atom atom) {
		 return getVertices().contains(atom);
	 }
	 
	 /**
	  * A vertex that already exists keeps its lists and edges untouched, which is why buildGraph
	  * may call this repeatedly on the same atom.
	  */
	 private void addVertex(Atom atom) {
		 if(!getVertices().contains(atom)) {
			 positiveConnections.put(atom, new ArrayList<Atom>());
			 negativeConnections.put(atom, new ArrayList<Atom>());
			 positiveAggregateConnections.put(atom, new ArrayList<Atom>());
			 negativeAggregateConnections.put(atom, new ArrayList<Atom>());
		 }
	 }
	 
	 /**
	  * Builds an atom with no arguments from a name and the true-negation flag; both body ids and
	  * heads are reduced to predicate level this way.
	  */
	 private static Atom generateAtom(String name, boolean istrueNegated) {
		 NormalAtom atom = new NormalAtom(name);
		 atom.setTrueNegated(istrueNegated);
		 return atom;
	 }
	 
	
	/**
	 * Discards all edges and rebuilds from getProgram(), the program this graph was created with.
	 */
	@Override
	public void refresh() {
		// The disjunction flag keeps its value, so the rebuilt graph links heads the same way as
		// before.
		positiveConnections  = new HashMap<Atom, List<Atom>>();
		negativeConnections = new HashMap<Atom, List<Atom>>();
		positiveAggregateConnections = new HashMap<Atom, List<Atom>>();
		negativeAggregateConnections = new HashMap<Atom, List<Atom>>();
		buildGraph();
	}
	
	@Override
	public boolean hasPositiveEdge(Atom sourceAtom, Atom targetAtom) {
		if(positiveConnections.containsKey(sourceAtom)) {
			if(positiveConnections.get(sourceAtom).contains(targetAtom)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean hasAggregatePositiveEdge(Atom source, Atom dest) {
		if(positiveAggregateConnections.containsKey(source)) {
			return positiveAggregateConnections.get(source).contains(dest);
		}
		return false;
	}
	
	@Override
	public boolean hasAggregateNegativeEdge(Object source, Object dest) {
		if(negativeAggregateConnections.containsKey(source)) {
			return negativeAggregateConnections.get(source).contains(dest);
		}
		return false;
	}
	
	@Override
	public boolean hasNegativeEdge(Object sourceAtom, Object targetAtom) {
		if(negativeConnections.containsKey(sourceAtom)) {
			if(negativeConnections.get(sourceAtom).contains(targetAtom)) {
				return true;
			}
		}
		return false;
	}
	
	 /**
	  * Resolves names as hasPositiveEdge(String, String) does, but over the negative map.
	  */
	 public boolean hasNegativeEdge(String sourceAtomName, String destAtomName) {
		 
		 Atom sourceAtom = null;
		 Atom destAtom = null;
		 
		 for(Atom a : negativeConnections.keySet()) {
			 if(a.getName().equals(sourceAtomName)) {
				 sourceAtom = a; 
			 }
			 if(a.getName().equals(destAtomName)) {
				 destAtom = a; 
			 }
			 
			 for(Atom atom : negativeConnections.get(a)) {
				 if(atom.getName().equals(sourceAtomName)) {
					 sourceAtom = atom; 
				 }
				 if(atom.getName().equals(destAtomName)) {
					 destAtom = atom; 
				 }
			 }
		 }
		 
		 if(sourceAtom != null && destAtom != null) {
			 return hasNegativeEdge(sourceAtom, destAtom);
		 }else {
			 return false;
		 }
	}
	
	@Override
	public boolean isStratified() {
		// Building the component graph also reassigns the shared static program, here to this
		// graph's own.
		StronglyConnectedComponentGraph graph = (StronglyConnectedComponentGraph) createStronglyConnectedComponentGraph(getProgram());
		return graph.isStratified();
	}
	
	 @Override
	 public String toString() {
		 // Prints one line per vertex of the plain maps: a vertex p with positive target q and
		 // negative target r prints as p -> (q.*r.), assuming those atoms print as their names,
		 // and a vertex with no plain edges prints alone.
		 StringBuffer buffer = new StringBuffer();
		 
		 List<Atom> nodes = new ArrayList<Atom>();
		 nodes.addAll(positiveConnections.keySet());
		 for(Atom a : negativeConnections.keySet())  {
			 if(!nodes.contains(a)) {
				nodes.add(a);
			 }
		 } 
		 for(Atom source : nodes) {
			 boolean init = false;
			 buffer.append(source.toString());
			 
			 if(positiveConnections.containsKey(source) && !positiveConnections.get(source).isEmpty()) {
				 
				 buffer.append(" -> (");
				 init = true; 
				 
				 for(Atom dest : positiveConnections.get(source)) {
					 buffer.append(dest.toString()+".");
				 }
			 }
			 if(negativeConnections.containsKey(source) && !negativeConnections.get(source).isEmpty()) {
				 if(!init) {
					 buffer.append(" -> (");
					 init = true;  
				 }
				 
				 for(Atom dest : negativeConnections.get(source)) {
					 buffer.append("*"+dest.toString()+".");
				 }
			 }
			 if(init) {
				 buffer.append(")");
			 }
			 buffer.append("\n");
		 }
		 
		return buffer.toString(); 
	 }
	
	@Override
	public List<Atom> getVertices() {
		// Merges the key sets of the four maps in this order and skips atoms already listed; the
		// list is new on each call, so changing it leaves the graph as it is.
		List<Atom> nodes = new ArrayList<Atom>();
		nodes.addAll(positiveConnections.keySet());
		 for(Atom a : negativeConnections.keySet())  {
			 if(!nodes.contains(a)) {
				nodes.add(a);
			 }
		 } 
		 
		
		 for(Atom a : positiveAggregateConnections.keySet() )  {
			 if(!nodes.contains(a)) {
				nodes.add(a);
			 }
		 } 
		 
		 for(Atom a : negativeAggregateConnections.keySet() )  {
			 if(!nodes.contains(a)) {
				nodes.add(a);
			 }
		 }
		 
		 return nodes;
	}
	
	
	/**
	 * Scans in getVertices order and returns the first match by getName, or null when nothing
	 * matches.
	 */
	public Atom getVertex(String atomName) {
		for(Atom atom : getVertices()) {
			if(atom.getName().equals(atomName)) {
				return atom;
			}
		}
		return null;
	}
	
	@Override
	public List<Atom> getPositiveConnectionsWithNode(Object source) {
		return positiveConnections.get(source);
	}
	
	
	
	/**
	 * Like the other getters, this returns the live aggregate list, or null for an atom that is
	 * not a vertex.
	 */
	public List<Atom> getAggregatePositiveConnectionsWithNode(Atom source) {
		return positiveAggregateConnections.get(source);
	}

	@Override
	public List<Atom> getNegativeConnectionsWithNode(Object source) {
		return negativeConnections.get(source);
	}

	public List<Atom> getAggregateNegativeConnectionsWithNode(Atom source) {
		return negativeAggregateConnections.get(source);
	}
	
	@Override
	public void removeVertex(Atom vertex) {
		positiveConnections.remove(vertex);
		positiveAggregateConnections.remove(vertex);
		negativeConnections.remove(vertex);
		negativeAggregateConnections.remove(vertex);
		for (List<Atom> l : positiveConnections.values()) while (l.remove(vertex));
		for (List<Atom> l : positiveAggregateConnections.values()) while (l.remove(vertex));
		for (List<Atom> l : negativeConnections.values()) while (l.remove(vertex));
		for (List<Atom> l : negativeAggregateConnections.values()) while (l.remove(vertex));
		
	}
}
