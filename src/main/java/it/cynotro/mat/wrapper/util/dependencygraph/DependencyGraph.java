/*
 * Builds dependency graphs of a logic program through static factories: each one turns its Program
 * into an IndexedProgram, stores it in the shared static field, then constructs a PositiveGraph,
 * CompleteGraph or StronglyConnectedComponentGraph. Each graph captures that program when it is
 * created. Subclasses answer the edge-sign, stratification, vertex and neighbour queries and
 * rebuild themselves in refresh. The disjunction-link and ground flags start false and can be set
 * afterwards.
 */
package it.cynotro.mat.wrapper.util.dependencygraph;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Program;

import java.util.List;

/**
 * Base for the dependency graphs. Instances are obtained through the static factories, which set
 * the shared program before construction.
 */
public abstract class DependencyGraph {
	
	/**
	 * Shared by every graph instance. Each factory call overwrites it; each graph keeps the value
	 * it had when constructed, which getProgram() returns.
	 */
	static IndexedProgram program;
	/**
	 * This initializer runs while the subclass constructor is still inside its super() call,
	 * before the subclass body executes. The factory has already assigned the static field by
	 * then, so the graph gets the program the factory just set. A graph constructed without a
	 * factory takes whatever the last factory call stored, or null if there was none.
	 */
	IndexedProgram graphProgram = program;
	boolean showDisjunctionLinks = false;
	boolean ground = false;
	
	public static DependencyGraph createPositiveGraph(Program p) {
		// A plain Program is wrapped in a new IndexedProgram, because graph construction needs its
		// body and fact indexes.
		if(!(p instanceof IndexedProgram)) {
			// A plain Program gets a fresh IndexedProgram on every call, so two graphs built from
			// the same Program each have their own index. An IndexedProgram passed in is reused as
			// it is.
			program = new IndexedProgram(p);
		}else {
			program = (IndexedProgram) p;
		}
		
		return new PositiveGraph(program);
	}
	 
	 /**
	  * This is the only factory that takes a ground flag. It passes the flag to the constructor
	  * together with the disjunction setting.
	  */
	 public static DependencyGraph createPositiveGraph(boolean ground, Program p, boolean showDisjunctionConnections) {
		 if(!(p instanceof IndexedProgram)) {
				program = new IndexedProgram(p);
		 }else {
				program = (IndexedProgram) p;
		 }
		 return new PositiveGraph(ground, program, showDisjunctionConnections);
	 }
	 
	 public static DependencyGraph createCompleteGraph(Program p) {
		 if(!(p instanceof IndexedProgram)) {
				program = new IndexedProgram(p);
		}else {
				program = (IndexedProgram) p;
		}
		 return new CompleteGraph(program);
	 }
	 
	 public static DependencyGraph createCompleteGraph(Program p, boolean showDisjunctionConnections) {
		 if(!(p instanceof IndexedProgram)) {
				program = new IndexedProgram(p);
		}else {
				program = (IndexedProgram) p;
		}
		 return new CompleteGraph(program, showDisjunctionConnections);
	 }
	 
	 public static DependencyGraph createStronglyConnectedComponentGraph(Program p) {
		 if(!(p instanceof IndexedProgram)) {
				program = new IndexedProgram(p);
		}else {
				program = (IndexedProgram) p;
		}
		 return new StronglyConnectedComponentGraph(program);
	 }
	 
	 public static DependencyGraph createPositiveStronglyConnectedComponentGraph(Program p) {
		 if(!(p instanceof IndexedProgram)) {
				program = new IndexedProgram(p);
		}else {
				program = (IndexedProgram) p;
		}
		 return new StronglyConnectedComponentGraph(true, true, program);
	 }
	 
	 public static DependencyGraph createStronglyConnectedComponentGraph(Program p, boolean showDisjunctionConnections) {
		 if(!(p instanceof IndexedProgram)) {
				program = new IndexedProgram(p);
		}else {
				program = (IndexedProgram) p;
		}
		 return new StronglyConnectedComponentGraph(program, showDisjunctionConnections);
	 }
	 
	 /**
	  * Rebuilds the graph from getProgram(), the program it was created with.
	  */
	 public abstract void refresh();
	
	public IndexedProgram getProgram() {
		return graphProgram;
	}
	
	public abstract boolean hasPositiveEdge(Atom sourceAtom, Atom targetAtom);
	
	public abstract boolean hasAggregatePositiveEdge(Atom sourceAtom, Atom targetAtom);
	
	
	public abstract boolean isStratified();
	
	public abstract void removeVertex(Atom vertex);
	
	
	public void setShowDisjunctionLinks(boolean showDisjunctionLinks) {
		this.showDisjunctionLinks = showDisjunctionLinks;
	}
	
	public boolean isShowDisjunctionLinks() {
		return showDisjunctionLinks;
	}
	
	public boolean isGround() {
		return ground;
	}
	
	public void setGround(boolean ground) {
		this.ground = ground;
	}
	
	public abstract List getVertices();
	
	public abstract List getPositiveConnectionsWithNode(Object source);
	
	public abstract List getNegativeConnectionsWithNode(Object source);
	
	public abstract boolean hasNegativeEdge(Object sourceAtom, Object targetAtom);
	public abstract boolean hasAggregateNegativeEdge(Object source, Object dest);
}
