/*
 * Builds a directed dependency graph of a logic program with JGraphT and returns it, with its
 * strongly connected components, inside a DependencyGraph. Ground programs get one vertex per
 * ground atom, keyed by the atom's text. Other programs get one vertex per predicate, keyed by
 * predicate name. Rule bodies are walked first to add body-to-head edges and links between heads,
 * then facts add their own head vertices and links. The main method parses a sample file and
 * builds its graph.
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
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.StrongConnectivityInspector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

public abstract class GraphFactory {

	public static DependencyGraph getDependencyGraph(Program program) {
		return buildDependencyGraph(program);
	}
	
	/**
	 * Builds the dependency graph of the program: nodes are ground atoms (or predicates,
	 * for non-ground programs), each body atom has an edge to every head atom of its rules,
	 * and atoms sharing the same head are linked in both directions.
	 */
	private static DependencyGraph buildDependencyGraph(Program program) {
		// Groundness decides the key for every vertex: the atom's text for ground programs, the
		// predicate name otherwise.
		boolean isProgramGround = program.isGround();
		// Maps each key to the one Atom instance used as its vertex, so every later mention of
		// that key reuses the vertex first stored for it.
		HashMap<String, Atom> atomMap = new HashMap<String, Atom>();
		DirectedGraph<Atom, DefaultEdge> graph = new DefaultDirectedGraph<Atom, DefaultEdge>(DefaultEdge.class);
		IndexedProgram indProgram;
		if(!(program instanceof IndexedProgram)){
			indProgram = new IndexedProgram(program);
		} else {
			indProgram = (IndexedProgram) program;
		}
		List<String> atomNames = new ArrayList<String>();
		if(isProgramGround) {
			atomNames.addAll(indProgram.getBodyRulesAtomMap().keySet());
		} else {
			atomNames.addAll(indProgram.getBodyRulesPredicateMap().keySet());
		}
		
		// Only keys that occur in some rule body are visited here; atoms that appear only in facts
		// get their vertices in the facts loop below.
		for(String atomName: atomNames) {
			Atom atom;
			if(atomMap.containsKey(atomName)) {
				atom = atomMap.get(atomName);
			} else {
				if(isProgramGround) {
					atom = indProgram.getAtomMap().get(atomName);
				} else {
					// For non-ground programs the vertex is a generated atom with one placeholder
					// term per argument; a predicate of arity 2 gets terms _0 and _1.
					atom= generateAtom(atomName, ((NormalAtom)indProgram.getPredicateMap().get(atomName)).arity());
				}
				atomMap.put(atomName, atom);
			}
			if(!graph.containsVertex(atom)) {
				graph.addVertex(atom);
			}
			List<Rule> rulesWithAtomInBody;
			if(isProgramGround) {
				rulesWithAtomInBody = indProgram.getBodyRulesAtomMap().get(atomName);
			} else {
				rulesWithAtomInBody = indProgram.getBodyRulesPredicateMap().get(atomName);
			}
			
			for(Rule rule : rulesWithAtomInBody) {
				// Facts and constraints give no body-to-head edges here; facts are handled after
				// this loop.
				if((!rule.isFact())&&(!rule.isConstraint())) {
					List<Atom> visitedHeadAtom = new LinkedList<Atom>();
					for(Atom headAtom: rule.head()) {
						String headAtomName;
						if(isProgramGround) {
							headAtomName = headAtom.toString();
						} else {
							// The head atom is replaced by its generated predicate-level atom, so
							// different arguments in heads do not split one predicate into several
							// vertices.
							headAtom = generateAtom(headAtom.getName(), ((NormalAtom)headAtom).arity());
							headAtomName = headAtom.getName();
						}
						if(!atomMap.containsKey(headAtomName)) {
							atomMap.put(headAtomName, headAtom);
						}
						// Fetches the canonical instance, so a head already known maps to its
						// existing vertex and not to a second one.
						headAtom = atomMap.get(headAtomName);
						if(!graph.containsVertex(headAtom)) {
							graph.addVertex(headAtom);
						}
						if(!graph.containsEdge(atom, headAtom)) {
							graph.addEdge(atom, headAtom);
						}
						// Each new head is linked both ways to the heads before it in the same
						// rule; for head a v b v c this gives a-b, a-c and b-c in both directions,
						// which puts them in one strongly connected component.
						for(Atom previousHeadAtom : visitedHeadAtom) {
							if(!graph.containsEdge(previousHeadAtom, headAtom)) {
								graph.addEdge(previousHeadAtom, headAtom);
							}
							if(!graph.containsEdge(headAtom, previousHeadAtom)) {
								graph.addEdge(headAtom, previousHeadAtom);
							}
						}
						visitedHeadAtom.add(headAtom);
					}
				}
			}
		}
		// Facts get vertices and mutual links among their head atoms but no incoming edges, since
		// they have no body.
		for(Rule fact : indProgram.getFacts()) {
			List<Atom> visitedHeadAtom = new LinkedList<Atom>();
			for(Atom headAtom: fact.head()) {
				String headAtomName;
				if(isProgramGround) {
					headAtomName = headAtom.toString();
				} else {
					headAtom = generateAtom(headAtom.getName(), ((NormalAtom)headAtom).arity());
					headAtomName = headAtom.getName();
				}
				if(!atomMap.containsKey(headAtomName)) {
					atomMap.put(headAtomName, headAtom);
				}
				headAtom = atomMap.get(headAtomName);
				if(!graph.containsVertex(headAtom)) {
					graph.addVertex(headAtom);
				}
				for(Atom previousHeadAtom : visitedHeadAtom) {
					if(!graph.containsEdge(previousHeadAtom, headAtom)) {
						graph.addEdge(previousHeadAtom, headAtom);
					}
					if(!graph.containsEdge(headAtom, previousHeadAtom)) {
						graph.addEdge(headAtom, previousHeadAtom);
					}
				}
				visitedHeadAtom.add(headAtom);
			}
		}
		System.out.println(graph);
		StrongConnectivityInspector<Atom, DefaultEdge> sci = new StrongConnectivityInspector<Atom, DefaultEdge>(graph);
		for(Set<Atom> set : sci.stronglyConnectedSets()) {
			System.out.println(set);
		}
		// Each set in the component list is one strongly connected component of the finished
		// graph.
		DependencyGraph depGraph = new DependencyGraph(indProgram, graph, sci.stronglyConnectedSets());
		return depGraph;
	}
	
	/**
	 * Builds an atom named name with num placeholder terms _0 up to _(num-1); num 0 gives an atom
	 * with no terms.
	 */
	private static Atom generateAtom(String name, int num) {
		ArrayList<SimpleTerm> terms = new ArrayList<SimpleTerm>();
		for(int i = 0 ; i < num; i++) {
			terms.add(new SimpleTerm("_" + i));
		}
		return new NormalAtom(name, terms);
	}
	
	/**
	 * Reads ./files/test.dl relative to the working directory, parses it with the program builder
	 * and builds its graph; any exception is printed and not rethrown.
	 */
	public static void main(String[] args) {
		try {
			File file = new File("./files/test.dl");
			try (FileInputStream fis = new FileInputStream(file)) {
				Director d = new Director(fis);
				Builder b = new SimpleProgramBuilder();
				d.configureBuilder(b);
				d.start();
				Program p = (Program) b.getProductHandler();
				IndexedProgram ip = new IndexedProgram(p);
				GraphFactory.getDependencyGraph(ip);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
