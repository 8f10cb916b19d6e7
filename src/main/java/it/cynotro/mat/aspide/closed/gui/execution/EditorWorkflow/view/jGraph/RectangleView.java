package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph;

import org.jgraph.graph.VertexView;

/**
 * View of a fork or join node: the filled bar that JGraph draws for a vertex.
 */
public class RectangleView extends VertexView {

	public RectangleView(Object cell) {
		super(cell);
	}
}
