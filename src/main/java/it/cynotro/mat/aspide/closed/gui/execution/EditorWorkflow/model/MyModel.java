/*
 * Adapts a JGraphT graph of Node vertices and DefaultEdge edges into a JGraph model whose cell
 * factory reuses the graph's own objects instead of wrapping them in new cells.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph.GraphCell;

import org.jgraph.graph.DefaultEdge;
import org.jgrapht.Graph;
import org.jgrapht.ext.JGraphModelAdapter;

/**
 * 
 * Trasforma Grapht in JGraph, implementa CellFactory.
 * 
 */
public class MyModel extends JGraphModelAdapter<Node, DefaultEdge> {	
	
	/*
	 * Implementa il metodo di Cell Factory.
	 */
	public class MyCellFactory implements CellFactory<Node, DefaultEdge> {
		@Override
		public DefaultEdge createEdgeCell(DefaultEdge edge) {
			return edge;
		}
		@Override
		public GraphCell createVertexCell(Node node) {
			// Every vertex in the adapted graph must be a GraphCell, or this cast throws
			// ClassCastException.
			return (GraphCell) node;
		}
	}
	
	public MyModel(Graph<Node, DefaultEdge> graph){
      	super(graph);
     }
	
	@Override
	public CellFactory<Node, DefaultEdge> getCellFactory() {
		return new MyCellFactory();
	}
}
