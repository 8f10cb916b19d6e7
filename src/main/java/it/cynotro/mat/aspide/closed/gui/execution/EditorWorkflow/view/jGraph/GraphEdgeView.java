package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph;

import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphCellEditor;

/**
 * View of a workflow edge, edited with the check boxes of its utility.
 */
public class GraphEdgeView extends EdgeView {

	public GraphEdgeView(Object cell) {
		super(cell);
	}

	public GraphCellEditor getEditor() {
		return new MyEditorComp.ViewEditor() {
			protected MyEditorComp createComponent(Object cell) {
				return new EdgeEditorComp(this, (GraphEdge) cell);
			}
		};
	}
}
