/*
 * Base class for dependency graphs over a logic program. Its static factory methods turn any
 * Program into an IndexedProgram, store it in a shared static field, and construct the requested
 * subclass, which picks the program up through a field initializer. Subclasses supply the vertex
 * and edge queries, refresh, stratification and vertex removal, while the base keeps the
 * disjunction-link and ground flags.
 */
package it.cynotro.mat.wrapper.util.dependencygraph;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Program;

import java.util.List;

abstract public class DependencyGraph {
	
	/**
	 * Static, so it is shared by every graph. Each factory call replaces it; each graph keeps the
	 * value it had when constructed, which getProgram() returns.
	 */
	static IndexedProgram program;
	/**
	 * This field is set when the base constructor runs, before the subclass constructor body, so a
	 * subclass that builds its graph there already sees it. A graph created without a factory
	 * takes whatever program was stored last, or null if no factory has run.
	 */
	IndexedProgram graphProgram = program;
	private boolean showDisjunctionLinks;
	boolean ground;
	
	public DependencyGraph() {
		super();
		// Disjunction links stay off unless a constructor or caller sets them.
		showDisjunctionLinks = false;
		ground=false;
	}
	
	
	/**
	 * Every factory wraps a non-indexed program in a new IndexedProgram and stores it before
	 * constructing the graph, since the new graph's graphProgram is copied from the static field.
	 */
	public static DependencyGraph createPositiveGraph(Program p){
		if(!(p instanceof IndexedProgram))
			program = new IndexedProgram(p);
		else
			program = (IndexedProgram)p;
		return new PositiveGraph(program);
	}
	
	public static DependencyGraph createPositiveGraph(boolean ground,Program p, boolean showDisjunctionLinks){
		if(!(p instanceof IndexedProgram))
			program = new IndexedProgram(p);
		else
			program = (IndexedProgram)p;
		return new PositiveGraph(ground, program,showDisjunctionLinks);
	}
	
	public static DependencyGraph createCompleteGraph(Program p){
		if(!(p instanceof IndexedProgram))
			program = new IndexedProgram(p);
		else
			program = (IndexedProgram)p;
		return new CompleteGraph(program);
	}
	
	public static DependencyGraph createCompleteGraph(Program p, boolean showDisjunctionLinks){
		if(!(p instanceof IndexedProgram))
			program = new IndexedProgram(p);
		else
			program = (IndexedProgram)p;
		return new CompleteGraph(program, showDisjunctionLinks);
	}
	
	
	public static DependencyGraph createStronglyConnectedComponentGraph(Program p){
		if(!(p instanceof IndexedProgram))
			program = new IndexedProgram(p);
		else
			program = (IndexedProgram)p;
		return new StronglyConnectedComponentGraph(program);
	}
	
	public static DependencyGraph createPositiveStronglyConnectedComponentGraph(Program p){
		if(!(p instanceof IndexedProgram))
			program = new IndexedProgram(p);
		else
			program = (IndexedProgram)p;
		return new StronglyConnectedComponentGraph(true,true,program);
	}
	
	public static DependencyGraph createStronglyConnectedComponentGraph(Program p, boolean  positive){
		if(!(p instanceof IndexedProgram))
			program = new IndexedProgram(p);
		else
			program = (IndexedProgram)p;
		return new StronglyConnectedComponentGraph(program, positive);
	}

	public abstract List getVertices();
	
	public abstract List getPositiveConnectionsWithNode(Object node);
	
	public abstract List getNegativeConnectionsWithNode(Object node);
	
	public abstract boolean hasNegativeEdge(Object fromAtom, Object toAtom);
	
	public abstract boolean hasAggregateNegativeEdge(Object fromAtom, Object toAtom);

	public abstract void refresh();
	
	/**
	 * Returns the program this graph was built from.
	 */
	public IndexedProgram getProgram() {
		return graphProgram;
	}
	
	public abstract boolean hasPositiveEdge(Atom fromAtom, Atom toAtom);
	
	public abstract boolean hasAggregatePositiveEdge(Atom fromAtom, Atom toAtom);

	public abstract boolean isStratified();
	
	public abstract void removeVertex(Atom atom);
	
	/**
	 * Set this before the graph is built or refreshed; CompleteGraph reads the flag only while
	 * building.
	 */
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

}
