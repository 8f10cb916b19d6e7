package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph;

import org.jgraph.graph.GraphCellEditor;
import org.jgraph.graph.VertexView;

/**
 * View of an executable node, edited with its command, options and files.
 */
public class ExecutableView extends VertexView {

	public ExecutableView(Object cell) {
		super(cell);
	}

	public GraphCellEditor getEditor() {
		return new MyEditorComp.ViewEditor() {
			protected MyEditorComp createComponent(Object cell) {
				return new ExecutableEditorComp(this, (GraphCell) cell);
			}
		};
	}
}
