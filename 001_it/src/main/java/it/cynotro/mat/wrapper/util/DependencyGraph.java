/*
 * Holds a dependency graph built elsewhere, together with its strongly connected components and an
 * indexed form of the program it came from. The constructor wraps a plain program in an
 * IndexedProgram when needed and records whether that program is ground. The getters return the
 * stored objects as they are.
 */
package it.cynotro.mat.wrapper.util;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Program;

import java.util.List;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.graph.DefaultEdge;

public class DependencyGraph {

	IndexedProgram program;
	List<Set<Atom>> stronglyConnectedComponent;
	DirectedGraph<Atom, DefaultEdge> graph;
	boolean ground;

	protected DependencyGraph(Program program, DirectedGraph<Atom, DefaultEdge> graph, List<Set<Atom>> stronglyConnectedComponent) {
		this.graph = graph;
		this.stronglyConnectedComponent = stronglyConnectedComponent;
		// An already indexed program is kept as is instead of being indexed a second time.
		if(program instanceof IndexedProgram) {
			this.program = (IndexedProgram) program;
		} else {
			this.program = new IndexedProgram(program);
		}
		this.ground = program.isGround();
	}
	
	public IndexedProgram getProgram() {
		return program;
	}
	
	public List<Set<Atom>> getStronglyConnectedComponent() {
		return stronglyConnectedComponent;
	}
	
	public List<Atom> getDependenciesFromNode(Atom atom) {
		return null;
	}

	public List<Atom> getDependenciesFromEdge(Atom sourceAtom, Atom targetAtom) {
		return null;
	}

	public boolean isPositiveEdge(Atom sourceAtom, Atom targetAtom) {
		return false;
	}
	
	public boolean isGround() {
		return ground ;
	}
	
}
