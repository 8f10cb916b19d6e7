/*
 * Supplies the jgraph vertex views for the visual program graph: each vertex gets a
 * GraphEntityView that shares this factory's model and controller.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.graphPanel;

import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;

import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.VertexView;

@SuppressWarnings({ "unused", "serial" })
public class EntityViewFactory extends DefaultCellViewFactory {

	VisualModel veModel;
	VisualProgramController veController;

	public EntityViewFactory(VisualModel veModel,
			VisualProgramController veController) {
		this.veModel = veModel;
		this.veController = veController;
	}

	@Override
	protected VertexView createVertexView(Object v) {
		try {
			// A vertex that is not a DefaultGraphCell throws on this cast; that failure, or any
			// failure building the view, is printed and falls back to jgraph's default vertex
			// view.
			DefaultGraphCell cell = (DefaultGraphCell) v;
			VertexView view = new GraphEntityView(veModel, veController);
			view.setCell(v);
			return view;
		} catch (Exception ex) {
			ex.printStackTrace();
			return super.createVertexView(v);
		}
	}
}
