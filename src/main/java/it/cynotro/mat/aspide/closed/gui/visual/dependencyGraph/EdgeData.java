package it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph;

import org.jgrapht.graph.DefaultEdge;

/***********************************************************************************************************************
 * 
 * EdgeData
 * Representation of an edge from a node to another 
 * Contains all informations about an edge (label, state ecc...)
 * 
 **********************************************************************************************************************/
public class EdgeData{
		
	//SERIAL VERSION UID
	private static final long serialVersionUID = 6546623566687574963L;
	
	
	//ATTRIBUTES
	boolean isPositive = true;
	String label;
	/**
	 * The underlying jgrapht edge. It is kept so an edge can be re-enabled after the jgraph cells
	 * are rebuilt.
	 */
	DefaultEdge edge;
	
	
	//CONSTRUCTORS
	EdgeData(DefaultEdge e, String l, boolean pos){
		setEdge(e);
		setIsPositive(pos);
		setLabel(l);
	}
	
	/**
	 * Leaves isPositive at its default of true.
	 */
	public EdgeData(DefaultEdge e, String l){
		setEdge(e);
		setLabel(l);
	}

	EdgeData(String l){
		setLabel(l);
	}
	
	
	//OVERRIDE METHODS
	@Override
	public String toString(){
		return label;
	}
	
	
	//PUBLIC METHODS
	public boolean isPositive() {
		return isPositive;
	}

	public String getLabel() {
		return label;
	}


	public void setIsPositive(boolean isProperty) {
		this.isPositive = isProperty;
	}
	
	public void setLabel(String label){
		this.label = label;
	}

	public void setEdge(DefaultEdge edge) {
		this.edge = edge;
	}

	public DefaultEdge getEdge() {
		return edge;
	}
}
