/*
 * Builds the dependency graph of a parsed program and wraps it, with its strongly connected
 * components, in a DependencyGraph. In a ground program each vertex is a concrete atom; otherwise
 * each predicate gets one vertex, an atom with placeholder terms. Each rule listed under a body
 * key that is neither fact nor constraint adds an edge from that key's vertex to each of its head
 * atoms. Atoms sharing the head of one rule or fact are linked both ways, so disjunctive heads
 * fall into one component. getDependencyGraph and buildDependencyGraph follow the same steps.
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
import java.util.LinkedList;
import java.util.List;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.StrongConnectivityInspector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

/**
 * @deprecated
 */
@Deprecated
public abstract class GraphFactory {
	
	public static DependencyGraph getDependencyGraph(Program pr) {
		Program program = pr;
		boolean ground = program.isGround();
		// Maps a vertex key to its single vertex object, so every rule that mentions an atom or
		// predicate reuses the same vertex.
		HashMap<String, Atom> atomMap = new HashMap<>();
		DirectedGraph<Atom, DefaultEdge> graph = new DefaultDirectedGraph<Atom, DefaultEdge>(DefaultEdge.class);
		
		IndexedProgram iProgram;
		if(!(program instanceof IndexedProgram))
			iProgram = new IndexedProgram(program);
		else iProgram = (IndexedProgram) program;

		// Keys come from the atom-indexed body map for ground programs and from the
		// predicate-indexed one otherwise; the same keys are used in atomMap.
		List<String> keys = new ArrayList<>();
		if(ground)
			keys.addAll(iProgram.getBodyRulesAtomMap().keySet());
		else keys.addAll(iProgram.getBodyRulesPredicateMap().keySet());
		
        for (String key : keys) {
        	Atom tail;
        	if(!atomMap.containsKey(key)) {
        		Atom atom;
				if(ground) {
					atom = iProgram.getAtomMap().get(key);
				}
				else {
					// A non-ground vertex is rebuilt from the predicate's arity, so one predicate
					// always maps to the same placeholder atom whatever terms the rules used.
					atom = createAtom(key, ((NormalAtom)iProgram.getPredicateMap().get(key)).arity());
				}
        		atomMap.put(key, atom);
        	}
			tail = atomMap.get(key);
			if(!graph.containsVertex(tail))			
				graph.addVertex(tail);

            List<Rule> rules;

			if(ground) {
				rules=iProgram.getBodyRulesAtomMap().get(key);
			}
			else {
				rules=iProgram.getBodyRulesPredicateMap().get(key);
			}
            for (Rule rule : rules) {

	        	// Facts and constraints add no body-to-head edge here; fact heads are handled in
	        	// the loop below.
	        	if(rule.isFact() || rule.isConstraint())
	        		continue;

				List<Atom> currentHeadVertices = new LinkedList<Atom>();
	        	for (Atom atom : rule.head()) {

	        		String h;
	        		Atom head = atom;

					// Ground heads are keyed by their printed form, non-ground ones by predicate
					// name.
					if(ground) {
						h = head.toString();
					}
					else {
						head = createAtom(atom.getName(),((NormalAtom) atom).arity());
						h = atom.getName();
					}

	        		if(!atomMap.containsKey(h)) {
	            		atomMap.put(h, head);
	            	}
	            	head = atomMap.get(h);
	            	if(!graph.containsVertex(head))
						graph.addVertex(head);

					if (!graph.containsEdge(tail, head)) {
						graph.addEdge(tail, head);
					}

					// Links this head both ways with each earlier head of the same rule. Example:
					// for head a | b | c, b is linked with a, then c with a and b, giving a cycle
					// through all three.
					for (Atom prevHead: currentHeadVertices) {
						if (!graph.containsEdge(prevHead, head)) {
							graph.addEdge(prevHead, head);
						}
						if (!graph.containsEdge(head, prevHead)) {
							graph.addEdge(head, prevHead);
						}
					}

					currentHeadVertices.add(head);
				}
	        }
        }
        
        // Adds fact heads as vertices even when no rule body mentions them, with the same two-way
        // links between the heads of one fact.
        for (Rule fact : iProgram.getFacts(true)) {
			List<Atom> currentHeadVertices = new LinkedList<Atom>();
        	for (Atom atom : fact.head()) {
				String h;
        		Atom head = atom;

				if(ground) {
					h = head.toString();
				}
				else {
					head = createAtom(atom.getName(),((NormalAtom) atom).arity());
					h = head.getName();
				}

        		if(!atomMap.containsKey(h)) {
            		atomMap.put(h, head);
            	}
            	head = atomMap.get(h);
            	if(!graph.containsVertex(head))
            		graph.addVertex(head);

				for (Atom prevHead: currentHeadVertices) {
					if (!graph.containsEdge(prevHead, head)) {
						graph.addEdge(prevHead, head);
					}
					if (!graph.containsEdge(head, prevHead)) {
						graph.addEdge(head, prevHead);
					}
				}

				currentHeadVertices.add(head);
			}
        }

		// Components are computed only once the graph is complete; DependencyGraph merges those
		// larger than one atom.
		StrongConnectivityInspector<Atom, DefaultEdge> sci = new StrongConnectivityInspector<>(graph);
		DependencyGraph dependencyGraph;
		return dependencyGraph = new DependencyGraph(iProgram, graph, sci.stronglyConnectedSets());

	}

	/**
	 * Same construction as getDependencyGraph, step for step.
	 */
	private static DependencyGraph buildDependencyGraph(Program pr) {
		boolean ground = pr.isGround();
		HashMap<String, Atom> atomMap = new HashMap<>();
		DirectedGraph<Atom, DefaultEdge> graph;
		graph = new DefaultDirectedGraph<Atom, DefaultEdge>(DefaultEdge.class);
		IndexedProgram program;
		
		if(!(pr instanceof IndexedProgram))
			program = new IndexedProgram(pr);
		else program = (IndexedProgram) pr;

		List<String> keys = new ArrayList<>();
		if(ground)
			keys.addAll(program.getBodyRulesAtomMap().keySet());
		else keys.addAll(program.getBodyRulesPredicateMap().keySet());
		for (String key : keys) {
			Atom tail;
			if(!atomMap.containsKey(key)) {
				Atom atom;
				if(ground) {
					atom = program.getAtomMap().get(key);
				}
				else {
					atom = createAtom(key, ((NormalAtom)program.getPredicateMap().get(key)).arity());
				}
				atomMap.put(key, atom);
			}
			tail = atomMap.get(key);
			if(!graph.containsVertex(tail))			
				graph.addVertex(tail);

			List<Rule> rules;

			if(ground) {
				rules=program.getBodyRulesAtomMap().get(key);
			}
			else {
				rules=program.getBodyRulesPredicateMap().get(key);
			}
			for (Rule rule : rules) {

				if(rule.isFact() || rule.isConstraint())
					continue;

				List<Atom> currentHeadVertices = new LinkedList<Atom>();
				for (Atom atom : rule.head()) {

					String h;
					Atom head = atom;

					if(ground) {
						h = head.toString();
					}
					else {
						head = createAtom(atom.getName(),((NormalAtom) atom).arity());
						h = atom.getName();
					}

					if(!atomMap.containsKey(h)) {
						atomMap.put(h, head);
					}
					head = atomMap.get(h);
					if(!graph.containsVertex(head))
						graph.addVertex(head);

					if (!graph.containsEdge(tail, head)) {
						graph.addEdge(tail, head);
					}

					for (Atom prevHead: currentHeadVertices) {
						if (!graph.containsEdge(prevHead, head)) {
							graph.addEdge(prevHead, head);
						}
						if (!graph.containsEdge(head, prevHead)) {
							graph.addEdge(head, prevHead);
						}
					}

					currentHeadVertices.add(head);
				}
			}
		}

		for (Rule fact : program.getFacts(true)) {
			List<Atom> currentHeadVertices = new LinkedList<Atom>();
			for (Atom atom : fact.head()) {
				String h;
				Atom head = atom;

				if(ground) {
					h = head.toString();
				}
				else {
					head = createAtom(atom.getName(),((NormalAtom) atom).arity());
					h = head.getName();
				}

				if(!atomMap.containsKey(h)) {
					atomMap.put(h, head);
				}
				head = atomMap.get(h);
				if(!graph.containsVertex(head))
					graph.addVertex(head);

				for (Atom prevHead: currentHeadVertices) {
					if (!graph.containsEdge(prevHead, head)) {
						graph.addEdge(prevHead, head);
					}
					if (!graph.containsEdge(head, prevHead)) {
						graph.addEdge(head, prevHead);
					}
				}

				currentHeadVertices.add(head);
			}
		}

		StrongConnectivityInspector<Atom, DefaultEdge> sci = new StrongConnectivityInspector<>(graph);
		DependencyGraph dependencyGraph;
		dependencyGraph = new DependencyGraph(program, graph, sci.stronglyConnectedSets());
		return dependencyGraph;

	}
	
	// Builds a non-ground atom with placeholder terms _0, _1, ... for the given arity
	private static Atom createAtom(String name, int arity) {
		ArrayList terms = new ArrayList();
		// Example: arity 2 gives the terms _0 and _1, and arity 0 gives an atom with an empty term
		// list.
		for (int i = 0; i < arity; i++) {
			String s = "_"+i;
			terms.add(new SimpleTerm(s));
		}
		
		return new NormalAtom(name, terms);
	}

	/**
	 * Parses ./files/test.dl with the dlv parser and builds its dependency graph, discarding the
	 * result; any exception is only printed.
	 */
	public static void main(String[] args) {
		try {
			File file = new File("./files/test.dl");
		 	try (FileInputStream fis = new FileInputStream(file)) {
		 		Director director = new Director(fis);
		 		Builder builder = new SimpleProgramBuilder();
		 		director.configureBuilder(builder);
		 		director.start();
		 		Program pr = (Program) builder.getProductHandler();
				GraphFactory.getDependencyGraph(new IndexedProgram(pr));
		 	}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
