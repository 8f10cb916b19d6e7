package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Editor;

import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.VertexView;

/**
 * Chooses a vertex view from the WorkflowCell type string.
 */
public class GraphCellFactoryView extends DefaultCellViewFactory {
	private static final long serialVersionUID = 1L;

	public Editor editor;

	public GraphCellFactoryView(Editor ed) {
		this.editor = ed;
	}

	/**
	 * @param value
	 *            the object whose view has to be created
	 * @return a vertex view according to the given object
	 */
	protected VertexView createVertexView(Object value) {
		VertexView v = null;
		
		if (value instanceof GraphCell) {
			GraphCell cell = (GraphCell) value;

			// The type match is exact and case-sensitive. An unknown type gets a plain VertexView,
			// and values that are not GraphCells go to the default factory.
			if(cell.getWorkflowCell().type.compareTo("oval")==0){
				v = new CircleVertexView(cell); // The Oval vertex
				v.setCell(cell);
				return v;
			}else if(cell.getWorkflowCell().type.compareTo("runconfiguration")==0){
				// Only the run-configuration view receives the editor.
				v = new RunConfigurationView(cell, editor);
				v.setCell(cell);	
				return v;
			}else if(cell.getWorkflowCell().type.compareTo("executable")==0){
				v = new ExecutableView(cell);
				v.setCell(cell);
				return v;
			}
			else if(cell.getWorkflowCell().type.compareTo("file")==0){
				v = new PView(cell);
				v.setCell(cell);
				return v;
			}else if(cell.getWorkflowCell().type.compareTo("rectangle")==0){
				v = new RectangleView(cell);
				v.setCell(cell);
				return v;
			}
			v= new VertexView(); // The Default vertex
			v.setCell(value);
			return v;
		}

		return super.createVertexView(value);
	}
	

	/**
	 * @param cell
	 *            the object whose view has to be created
	 * @return a GraphEdgeView for the given object
	 */

	protected EdgeView createEdgeView(Object cell) {
		// Every edge, whatever its cell, gets a GraphEdgeView.
		return new GraphEdgeView(cell);
	}
}
