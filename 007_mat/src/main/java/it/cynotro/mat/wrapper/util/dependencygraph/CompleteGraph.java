/*
 * Builds a predicate-level dependency graph of a logic program with four separate edge sets:
 * positive, non-positive body literals, and positive or non-positive literals inside aggregate
 * bodies. Each edge set is an adjacency map from a source vertex to the list of vertices it points
 * to. The constructors create the four maps and then run buildGraph, which reads the program held
 * by the base class. buildGraph adds one vertex per predicate name and true-negation flag, adds an
 * edge from a body predicate to each head predicate of a rule whose body uses it, and joins the
 * head atoms of disjunctive facts to each other. A vertex must be added before any edge leaves it,
 * because the add-edge methods only write into an existing row. The query methods look edges up by
 * atom or by predicate name, and refresh rebuilds everything from scratch.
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

public class CompleteGraph extends DependencyGraph {

	/**
	 * Maps each source vertex to the targets it reaches through a positive body occurrence.
	 * addVertex gives every vertex an entry in all four maps, possibly empty, and removeVertex
	 * drops it from all four, so their key sets stay the same.
	 */
	private HashMap<Atom,List<Atom>> positiveEdges;
	/**
	 * Edges for body literals that are not positive.
	 */
	private HashMap<Atom,List<Atom>> negativeEdges;
	/**
	 * Edges for positive literals inside an aggregate body; the next map holds the non-positive
	 * ones and has the same layout.
	 */
	private HashMap<Atom,List<Atom>> aggregatePositiveEdges;
	private HashMap<Atom,List<Atom>> aggregateNegativeEdges;
	
	/**
	 * The edges come from getProgram(), the program the DependencyGraph factory set for this graph.
	 * The maps must exist before buildGraph, because addVertex and the add methods write into
	 * them.
	 */
	public CompleteGraph(IndexedProgram program) {
		super();
		this.positiveEdges = new HashMap<Atom,List<Atom>>();
		this.negativeEdges = new HashMap<Atom,List<Atom>>();
		this.aggregatePositiveEdges = new HashMap<Atom,List<Atom>>();
		this.aggregateNegativeEdges = new HashMap<Atom,List<Atom>>();
		buildGraph();
	}
	
	/**
	 * The flag is set before buildGraph because buildGraph reads it when it handles disjunctive
	 * heads; setting it later has no effect until refresh.
	 */
	public CompleteGraph(IndexedProgram program, boolean showDisjunctionLinks) {
		super();
		this.positiveEdges = new HashMap<Atom,List<Atom>>();
		this.negativeEdges = new HashMap<Atom,List<Atom>>();
		this.aggregatePositiveEdges = new HashMap<Atom,List<Atom>>();
		this.aggregateNegativeEdges = new HashMap<Atom,List<Atom>>();
		this.setShowDisjunctionLinks(showDisjunctionLinks);
		buildGraph();
	}

	private void buildGraph() {
		
		IndexedProgram program = getProgram();
		
		program.isGround();
		
		// Holds one vertex object per key, so every rule that mentions the same predicate reuses
		// the same Atom. Body keys come from the predicate map and head keys from the atom's
		// toString.
		HashMap<String, Atom> graphAtoms = new HashMap<String, Atom>();
		
		
		// Each key is read as a predicate name, with a leading minus marking the true-negated
		// form, and its value is scanned as the list of rules to check.
		List<String> keys = new ArrayList<String>();
		keys.addAll(getProgram().getBodyRulesPredicateMap().keySet());
		
		for (String key: keys){  
			
			
			// Example: key -p gives predName p and validBodyR true, so below only true-negated
			// atoms named p count as occurrences. Key p matches only non-negated p atoms.
			boolean validBodyR = key.startsWith("-");
			String predName = key;
		    if(validBodyR)
		    	predName = key.substring(1);
		    

			if (!graphAtoms.containsKey(key)) {
				graphAtoms.put(key, createNegatableAtom(predName, validBodyR));
			}
			
		    Atom currHBodyAtom = graphAtoms.get(key);
			 
			if (!hasVertex(currHBodyAtom)) {
				addVertex(currHBodyAtom);							
			}
			 
		    List<Rule> bodyRules = (List<Rule>)getProgram().getBodyRulesPredicateMap().get(key);
		    
		    for (Rule r : bodyRules){
		    	
		    	
		    	   // The four flags record, for this rule only, how the key predicate occurs in
		    	   // the body: positively, non-positively, or inside an aggregate body positively
		    	   // or not. One rule can set several flags at once.
		    	   Iterator iteratorBody =  r.getBody().iterator();
		    	   boolean p = false;
		    	   boolean n = false;
		    	   boolean aggp = false;
		    	   boolean aggn = false;
		    	   
		    	   while(iteratorBody.hasNext()){
		    		   Literal b = (Literal)iteratorBody.next();
		    		   if(b.isPositive()){
		    				   
		    			   b.getAtom().isGround();
		    			   
		    			   if(b.getAtom() instanceof NormalAtom){
		    				   NormalAtom a = (NormalAtom)b.getAtom();
		    				   if(a.getName().equals(predName)){
		    					   if( (validBodyR && a.isTrueNegated() )
		    							   || ( !validBodyR && !a.isTrueNegated() ) )
		    						   p=true;
			    			   }
		    				   
		    			   }
		    			   
		    		   }
		    		   
		    		   if(!b.isPositive()){
			    				   
			    			   
		    			   b.getAtom().isGround();
		    			   
		    			   if(b.getAtom() instanceof NormalAtom){
		    				   NormalAtom a = (NormalAtom)b.getAtom();
		    				   if(a.getName().equals(predName)){
		    					   if( (validBodyR && a.isTrueNegated() )
		    							   || ( !validBodyR && !a.isTrueNegated() ) )
		    						   n=true;
			    			   }
		    				   
		    			   }
		    			   
		    		   }
		    		   
		    		   
		    		   // This check runs for every literal, whatever its sign; only the sign of
		    		   // the literals inside the aggregate decides between aggp and aggn.
		    		   if(b.getAtom() instanceof AggregateAtom){
			    			  
			    			  AggregateAtom ag = (AggregateAtom)b.getAtom();
			    			  
			    			  Iterator<Literal> agIter = ag.getBody().iterator();
			    			  
			    			  while(agIter.hasNext()){
			    				 
			    				  
			    				  Literal aggLiteral = agIter.next();
			    				  
			    				  if(aggLiteral.isPositive()){
			    					  
			    					  Atom agAtom= aggLiteral.getAtom();
			    					  if(agAtom instanceof NormalAtom){
		    						   NormalAtom a = (NormalAtom)agAtom;
		    				   
		    						   if(a.getName().equals(predName)){
		    							   if( (validBodyR && a.isTrueNegated() )
		    									   || ( !validBodyR && !a.isTrueNegated() ) )
		    								   aggp=true;
		    						   }
					    				   
					    			   }
					    			   
			    				  }else{
			    					  
			    					  Atom agAtom= aggLiteral.getAtom();
			    					  if(agAtom instanceof NormalAtom){
		    						   NormalAtom a = (NormalAtom)agAtom;
		    						   
		    						   if(a.getName().equals(predName)){
		    							   if( (validBodyR && a.isTrueNegated() )
		    									   || ( !validBodyR && !a.isTrueNegated() ) )
		    								   aggn=true;
		    						   }
					    				   
					    			   }
			    					  
			    				  }
			    				  
			    				 
			    				  
			    			  }
			    			  
			    		}

		    	   }
		    	   
		    	   
		    	   
		    	   // Collects the head vertices of this rule handled so far, so that disjunctive
		    	   // head atoms can be joined pairwise.
		    	   List<Atom> disjAtomsList = new LinkedList<Atom>();
		    	   
		    	   // Facts and constraints give no body-to-head edges here; facts are linked in
		    	   // the loop after this one.
		    	   if(!r.isFact() && !r.isConstraint()){
			    	   Iterator<Atom> headIter = r.head().iterator();
			    	   
			    	   while(headIter.hasNext()){
			    		   Atom hd = headIter.next();
			    		   
			    		   
			    		   Atom headAtom;
			    		   // A head atom that is not a NormalAtom is treated as not true-negated.
			    		   // Only the name and the flag are kept, so head atoms of the same
			    		   // predicate and flag map to one key whatever their arguments.
			    		   if(hd instanceof NormalAtom){
			    			   headAtom = createNegatableAtom(hd.getName(), ((NormalAtom)hd).isTrueNegated());
			    		   }else{
			    			   headAtom = createNegatableAtom(hd.getName(), false);
			    		   }
			    		   
			    		   
			    		   
						   String keyHead = headAtom.toString();

						   if (!graphAtoms.containsKey(keyHead)) {
							   graphAtoms.put(keyHead, headAtom);
						   }
						   
				    	   Atom graphHeadAtom = graphAtoms.get(keyHead);
				    	   
				    	   if (!hasVertex(graphHeadAtom)) {
							   addVertex(graphHeadAtom);										
						   }
				    	   
				    	   
				    	   // Edges point from the body predicate to the head predicate. The
				    	   // contains test keeps each target at most once per list.
				    	   if(p){
				    		   if (!this.containsPositiveEdge(currHBodyAtom, graphHeadAtom)) {
				    			   this.addPositiveEdge(currHBodyAtom, graphHeadAtom);
				    		   }
				    	   }
				    	   
				    	   if(n){
				    		   if (!this.containsNegativeEdge(currHBodyAtom, graphHeadAtom)) {
				    			   this.addNegativeEdge(currHBodyAtom, graphHeadAtom);
				    		   }
				    	   }
				    	   
				    	   if(aggp){
				    		   if (!this.hasAggregatePositiveEdge(currHBodyAtom, graphHeadAtom)) {
				    			   this.addAggregatePositiveEdge(currHBodyAtom, graphHeadAtom);
				    		   }
				    	   }
				    		   
				    	   if(aggn){
				    		   if (!this.hasAggregateNegativeEdge(currHBodyAtom, graphHeadAtom)) {
				    			   this.addAggregateNegativeEdge(currHBodyAtom, graphHeadAtom);
				    		   }
				    	   }
				    	   
				    	   // With the flag on, the new head atom is joined both ways, by positive
				    	   // and by negative edges, to each head atom before it. Example: for head
				    	   // a v b v c, b is linked with a, then c with a and b, so every pair
				    	   // ends up connected.
				    	   if(isShowDisjunctionLinks()){
					    		
					    		
				    			   Iterator<Atom> atomsIter = disjAtomsList.iterator();
				    			   while(atomsIter.hasNext()){
				    				   Atom a = atomsIter.next();
				    				   addVertex(a);
				    				   addVertex(graphHeadAtom);
				    				   if(!containsPositiveEdge(a, graphHeadAtom))
				    					   addPositiveEdge(a, graphHeadAtom);
				    				   if(!containsPositiveEdge(graphHeadAtom, a))
				    					   addPositiveEdge(graphHeadAtom, a);
				    				   if(!containsNegativeEdge(a, graphHeadAtom))
				    					   addNegativeEdge(a, graphHeadAtom);
				    				   if(!containsNegativeEdge(graphHeadAtom, a))
				    					   addNegativeEdge(graphHeadAtom, a);
				    			   }
				    		   }
					    		  // The atom is added whether or not links are shown, so the list
					    		  // always holds this rule's earlier head vertices.
					    		  disjAtomsList.add(graphHeadAtom);
			    		   
			    		   
				   }
			    	   
			    	   
		    	   } // fine if non costraint/fatto
			      }// fine ciclo che perlustra rule del dato branch corrente
		    	   
		   }// fine ciclo perlustra rule body 
			
		// parte per i fatti aggiunta al grafo
		
		// perlustra fatti collegamenti tra vertici lato testa agganciati e collegati tutti tra di loro (disi multi), \
		// solo a se stessi
		
		List<Rule> facts = getProgram().getFacts(true);
		
		// Each head atom of a fact becomes a vertex. Atoms of the same fact are joined to each
		// other by positive edges in both directions, so a one-atom fact only adds its vertex.
		Iterator<Rule> iterator = facts.iterator();
		
		while (iterator.hasNext()) {
			Rule f = (Rule) iterator.next();
		    
			List<Atom> prevaFact = new LinkedList<Atom>();
			   Iterator<Atom>it = f.head().iterator();
			   
			   
			   while(it.hasNext()){
				   Atom a = it.next();
				   
				   Atom headAtom;
	    		   if(a instanceof NormalAtom){
	    			   headAtom = createNegatableAtom(a.getName(), ((NormalAtom)a).isTrueNegated());
	    		   }else{
	    			   headAtom = createNegatableAtom(a.getName(), false);
	    		   }
	    		   
				   if (!graphAtoms.containsKey(headAtom.toString())) {
					   graphAtoms.put(headAtom.toString(), headAtom);
				   }
				   
		    	   Atom graphHeadAtom = graphAtoms.get(headAtom.toString());
				   
		    	   if (!hasVertex(graphHeadAtom)) {
					   addVertex(graphHeadAtom);										
				   }
		    	   
		    	   Iterator<Atom> fa = prevaFact.iterator();
		    	   
		    	   while(fa.hasNext()){
		    		   Atom fp = fa.next();
		    		   if (!this.containsPositiveEdge(fp, graphHeadAtom)) {
		    			   this.addPositiveEdge(fp, graphHeadAtom);
		    		   }
		    		   if (!this.containsPositiveEdge(graphHeadAtom, fp)) {
		    			   this.addPositiveEdge(graphHeadAtom, fp);
		    		   }
		    		   
		    		  
		    		   
		    	   }
		    	   
		    	   
		    	   // The atom is appended only after the linking loop, so it is never joined to
		    	   // itself.
		    	   prevaFact.add(graphHeadAtom);
			  
			   }
			 
		}
	}
	
	/**
	 * Like every add method here, the edge is dropped silently when the source has no row, meaning
	 * addVertex was never called for it. Duplicates are not checked here, so callers test for the
	 * edge first.
	 */
	private void addAggregatePositiveEdge(Atom a, Atom b){
		if(aggregatePositiveEdges.containsKey(a)){
			   List<Atom> positiveList = aggregatePositiveEdges.get(a);
			   positiveList.add(b);
		   }
	}
	private void addAggregateNegativeEdge(Atom a, Atom b){
		if(aggregateNegativeEdges.containsKey(a)){
			   List<Atom> negativeList = aggregateNegativeEdges.get(a);
			   negativeList.add(b);
		   }
	}
	/**
	 * Same test as hasPositiveEdge(Atom, Atom): false when fromAtom has no row.
	 */
	private boolean containsPositiveEdge(Atom fromAtom, Atom toAtom){
		if(positiveEdges.containsKey(fromAtom)){
			   List<Atom> positiveList = positiveEdges.get(fromAtom);
			   return positiveList.contains(toAtom);
		   }
		   return false;
	}
	private boolean containsNegativeEdge(Atom fromAtom, Atom toAtom){
		if(negativeEdges.containsKey(fromAtom)){
			   List<Atom> negativeList = negativeEdges.get(fromAtom);
			   return negativeList.contains(toAtom);
		   }
		   return false;
	}
	private void addPositiveEdge(Atom fromAtom, Atom toAtom){
		if(positiveEdges.containsKey(fromAtom)){
			   List<Atom> positiveList = positiveEdges.get(fromAtom);
			   positiveList.add(toAtom);
		   }
	}
	
	/**
	 * Resolves both names to atoms by scanning every row key and every target, then checks the
	 * edge between them. Matching uses getName only, so atoms that share a name but differ in true
	 * negation cannot be told apart, and the last one seen in HashMap iteration order wins.
	 * Returns false when either name is not found.
	 */
	public boolean hasPositiveEdge(String literal,String connectionLiteral){
		Atom fromAtom = null;
		Atom toAtom = null;
		Iterator<Atom> it = positiveEdges.keySet().iterator();
		while(it.hasNext()){
			Atom a = it.next();
			if(a.getName().equals(literal))
				fromAtom = a;
			if(a.getName().equals(connectionLiteral))
				toAtom = a;
			List<Atom> positiveList = positiveEdges.get(a);
			Iterator<Atom> positiveListIterator = positiveList.iterator();
			while(positiveListIterator.hasNext()){
				Atom listAtom = positiveListIterator.next();
				if(listAtom.getName().equals(literal))
					fromAtom = listAtom;
				if(listAtom.getName().equals(connectionLiteral))
					toAtom = listAtom;
			}
			
			
		}
		if(fromAtom != null && toAtom != null){
			return hasPositiveEdge(fromAtom, toAtom);
		}
		else{
			return false;
		}
	}
	
	/**
	 * Uses the same name resolution as hasPositiveEdge(String, String), but over the
	 * aggregate-positive map.
	 */
	public boolean hasAggregatePositiveEdge(String literal,String connectionLiteral){
		Atom fromAtom = null;
		Atom toAtom = null;
		Iterator<Atom> it = aggregatePositiveEdges.keySet().iterator();
		while(it.hasNext()){
			Atom a = it.next();
			if(a.getName().equals(literal))
				fromAtom = a;
			if(a.getName().equals(connectionLiteral))
				toAtom = a;
			List<Atom> positiveList = aggregatePositiveEdges.get(a);
			Iterator<Atom> positiveListIterator = positiveList.iterator();
			while(positiveListIterator.hasNext()){
				Atom listAtom = positiveListIterator.next();
				if(listAtom.getName().equals(literal))
					fromAtom = listAtom;
				if(listAtom.getName().equals(connectionLiteral))
					toAtom = listAtom;
			}
			
			
		}
		if(fromAtom != null && toAtom != null){
			return hasAggregatePositiveEdge(fromAtom, toAtom);
		}
		else{
			return false;
		}
	}
	
	/**
	 * Uses the same name resolution as hasPositiveEdge(String, String), but over the
	 * aggregate-negative map.
	 */
	public boolean hasAggregateNegativeEdge(String literal,String connectionLiteral){
		Atom fromAtom = null;
		Atom toAtom = null;
		Iterator<Atom> it = aggregateNegativeEdges.keySet().iterator();
		while(it.hasNext()){
			Atom a = it.next();
			if(a.getName().equals(literal))
				fromAtom = a;
			if(a.getName().equals(connectionLiteral))
				toAtom = a;
			List<Atom> positiveList = aggregateNegativeEdges.get(a);
			Iterator<Atom> positiveListIterator = positiveList.iterator();
			while(positiveListIterator.hasNext()){
				Atom listAtom = positiveListIterator.next();
				if(listAtom.getName().equals(literal))
					fromAtom = listAtom;
				if(listAtom.getName().equals(connectionLiteral))
					toAtom = listAtom;
			}
			
			
		}
		if(fromAtom != null && toAtom != null){
			return hasAggregateNegativeEdge(fromAtom, toAtom);
		}
		else{
			return false;
		}
	}
	
	
	private void addNegativeEdge(Atom fromAtom, Atom toAtom){
		if(negativeEdges.containsKey(fromAtom)){
			   List<Atom> negativeList = negativeEdges.get(fromAtom);
			   negativeList.add(toAtom);
		   }
	}
	/**
	 * Builds the whole vertex list on each call, so its cost grows with the size of the graph.
	 */
	private boolean hasVertex(Atom atom){
		return getVertices().contains(atom);
	}
	
	
	/**
	 * An existing vertex keeps its rows, so adding it again never wipes its edges. A new vertex
	 * gets an empty row in all four maps, which the add-edge methods need.
	 */
	private void addVertex(Atom atom){
		if(!getVertices().contains(atom)){
			positiveEdges.put(atom, new ArrayList<Atom>());
			negativeEdges.put(atom, new ArrayList<Atom>());
			aggregatePositiveEdges.put(atom, new ArrayList<Atom>());
			aggregateNegativeEdges.put(atom, new ArrayList<Atom>());
		}
	}
	
	/**
	 * The vertex is built from the name and the true-negation flag alone, so the graph works on
	 * predicates rather than on atoms with arguments.
	 */
	private static Atom createNegatableAtom(String name, boolean negated) {
		NormalAtom a = new NormalAtom(name);
		a.setTrueNegated(negated);
		return a;
	}
	
	@Override
	public void refresh() {
		// Rebuilds from this graph's program. showDisjunctionLinks keeps its value.
		positiveEdges = new HashMap<Atom,List<Atom>>();
		negativeEdges = new HashMap<Atom,List<Atom>>();
		aggregatePositiveEdges = new HashMap<Atom,List<Atom>>();
		aggregateNegativeEdges = new HashMap<Atom,List<Atom>>();
		// The maps are replaced, not cleared, so lists returned earlier by the
		// get...ConnectionsWithNode methods keep the old edges.
		buildGraph();
	}
	@Override
	public boolean hasPositiveEdge(Atom fromAtom, Atom toAtom) {
		// Returns false when fromAtom is not a vertex.
		if(positiveEdges.containsKey(fromAtom)){
			   List<Atom> positiveList = positiveEdges.get(fromAtom);
			   if(positiveList.contains(toAtom))
				   return true;
		   }
		   return false;
	}
	
	@Override
	public boolean hasAggregatePositiveEdge(Atom fromAtom, Atom toAtom) {
		if(aggregatePositiveEdges.containsKey(fromAtom)){
			   List<Atom> positiveList = aggregatePositiveEdges.get(fromAtom);
			   if(positiveList.contains(toAtom))
				   return true;
		   }
		   return false;
	}
	
	@Override
	public boolean hasAggregateNegativeEdge(Object fromAtom, Object toAtom) {

		if(aggregateNegativeEdges.containsKey(fromAtom)){
			   List<Atom> negativeList = aggregateNegativeEdges.get(fromAtom);
			   if(negativeList.contains(toAtom))
				   return true;
		   }
		   return false;
		
	}

	@Override
	public boolean hasNegativeEdge(Object fromAtom, Object toAtom) {
		if(negativeEdges.containsKey(fromAtom)){
			   List<Atom> negativeList = negativeEdges.get(fromAtom);
			   if(negativeList.contains(toAtom))
				   return true;
		   }
		   return false;
	}
	
	/**
	 * Uses the same name resolution as hasPositiveEdge(String, String), but over the negative map.
	 */
	public boolean hasNegativeEdge(String literal,String connectionLiteral){
		Atom fromAtom = null;
		Atom toAtom = null;
		Iterator<Atom> it = negativeEdges.keySet().iterator();
		while(it.hasNext()){
			Atom a = it.next();
			if(a.getName().equals(literal))
				fromAtom = a;
			if(a.getName().equals(connectionLiteral))
				toAtom = a;
			List<Atom> negativeList = negativeEdges.get(a);
			Iterator<Atom> negativeListIterator = negativeList.iterator();
			while(negativeListIterator.hasNext()){
				Atom listAtom = negativeListIterator.next();
				if(listAtom.getName().equals(literal))
					fromAtom = listAtom;
				if(listAtom.getName().equals(connectionLiteral))
					toAtom = listAtom;
			}
			
			
		}
		if(fromAtom != null && toAtom != null){
			return hasNegativeEdge(fromAtom, toAtom);
		}
		else{
			return false;
		}
	}
	
	
	/**
	 * Stratification is computed on a new strongly connected component graph of this graph's
	 * program.
	 */
	@Override
	public boolean isStratified() {
		// The factory call also stores this graph's program in the shared static field, where
		// later directly constructed graphs pick it up.
		StronglyConnectedComponentGraph scc = (StronglyConnectedComponentGraph)
			DependencyGraph.createStronglyConnectedComponentGraph(getProgram());
		return scc.isStratified();
	}
	
	@Override
	public String toString() {
		// Lists the vertices of the positive and negative maps, one per line, with their targets
		// in one pair of parentheses. Each target ends with a dot, negative targets carry an
		// asterisk prefix, and aggregate edges are not printed. Example: a with a positive edge to
		// b and a negative edge to c prints a -> (b.*c.), and a vertex with no edges prints on its
		// own.
		StringBuffer buffer = new StringBuffer();
		List<Atom> keys = new ArrayList<Atom>();
		   keys.addAll(positiveEdges.keySet());
		   Iterator<Atom> it = negativeEdges.keySet().iterator();
		   while(it.hasNext()){
			   Atom a = it.next();
			   if(!keys.contains(a))
				   keys.add(a);
		   }
		   it = keys.iterator();
		   while(it.hasNext()){
			   Atom a = it.next();
			   boolean print = false;
			   buffer.append(a.toString());
			   if(positiveEdges.containsKey(a)){
				   List<Atom> atomPositiveEdges = positiveEdges.get(a);
				   if(!atomPositiveEdges.isEmpty()){
					   print = true;
					   buffer.append(" -> (");
					   Iterator<Atom> itPositiveEdges = atomPositiveEdges.iterator();
					   while(itPositiveEdges.hasNext()){
						   Atom b = itPositiveEdges.next();
						   buffer.append(b.toString() + ".");
					   }
				   }
			   }
			   if(negativeEdges.containsKey(a)){
				   List<Atom> atomNegativeEdges = negativeEdges.get(a);
				   if(!atomNegativeEdges.isEmpty()){
					   if(!print){
						   buffer.append(" -> (");
						   print = true;
					   }
					   Iterator<Atom> itNegativeEdges = atomNegativeEdges.iterator();
					   while(itNegativeEdges.hasNext()){
						   Atom b = itNegativeEdges.next();
						   buffer.append("*" + b.toString() + ".");
					   }
				   }
			   }
			   if(print){
				   buffer.append(")");
			   }
			   buffer.append("\n");
		   }
		   return buffer.toString();
	}
	@Override
	public List<Atom> getVertices() {
		// Returns the union of the four maps' key sets as a new list, positive keys first. The
		// list contains check keeps each atom once, so the cost grows with the square of the
		// vertex count.
		List<Atom> keys = new ArrayList<Atom>();
		keys.addAll(positiveEdges.keySet());
		Iterator<Atom> it = negativeEdges.keySet().iterator();
		while(it.hasNext()){
			Atom a = it.next();
			if(!keys.contains(a))
			   keys.add(a);
		}
		
		it = aggregatePositiveEdges.keySet().iterator();
		while(it.hasNext()){
			Atom a = it.next();
			if(!keys.contains(a))
			   keys.add(a);
		}
		it = aggregateNegativeEdges.keySet().iterator();
		while(it.hasNext()){
			Atom a = it.next();
			if(!keys.contains(a))
			   keys.add(a);
		}
		
		return keys;
	}
	
	/**
	 * Returns the first vertex whose getName matches, or null. The name alone does not separate a
	 * predicate from its true-negated form.
	 */
	public Atom getVertex(String name){
		Iterator<Atom> it = getVertices().iterator();
		while(it.hasNext()){
			Atom a = it.next();
			if(a.getName().equals(name))
				return a;
		}
		return null;
	}
	@Override
	public List<Atom> getPositiveConnectionsWithNode(Object node) {
		// Returns the map's own list, not a copy, so changing it changes the graph. Returns null
		// for an atom that is not a vertex.
		return positiveEdges.get(node);
	}
	
	public List<Atom> getAggregatePositiveConnectionsWithNode(Atom node) {
		return aggregatePositiveEdges.get(node);
	}
	@Override
	public List<Atom> getNegativeConnectionsWithNode(Object node) {
		return negativeEdges.get(node);
	}
	
	public List<Atom> getAggregateNegativeConnectionsWithNode(Atom node) {
		return aggregateNegativeEdges.get(node);
	}
	
	@Override
	public void removeVertex(Atom atom){
		positiveEdges.remove(atom);
		aggregatePositiveEdges.remove(atom);
		negativeEdges.remove(atom);
		aggregateNegativeEdges.remove(atom);
		// The atom's own rows are dropped first, then every occurrence of it as a target. The
		// while loop repeats because List.remove takes out only the first match.
		for (List<Atom> l : positiveEdges.values()) while (l.remove(atom));
		for (List<Atom> l : aggregatePositiveEdges.values()) while (l.remove(atom));
		for (List<Atom> l : negativeEdges.values()) while (l.remove(atom));
		for (List<Atom> l : aggregateNegativeEdges.values()) while (l.remove(atom));
		
	}

}
