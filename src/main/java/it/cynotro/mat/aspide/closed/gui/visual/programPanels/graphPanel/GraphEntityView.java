/*
 * Draws a graph vertex through a Swing panel that the view itself supplies as its renderer. The
 * panel is built from the cell's user object on the first render and then reused, with only its
 * selected state updated on each call.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.graphPanel;

import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;

import java.awt.Component;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.VertexView;

/**
 * A vertex drawn as a GraphEntityPanel of its cell's GraphEntityPanelModel.
 */
public class GraphEntityView extends VertexView implements CellViewRenderer {

	VisualModel veModel;
	VisualProgramController veController;
	/**
	 * Built once on the first render. Later changes to the cell's user object do not rebuild it.
	 */
	GraphEntityPanel panel;

	public GraphEntityView(VisualModel veModel, VisualProgramController veController) {
		this.veModel = veModel;
		this.veController = veController;
	}

	@Override
	public CellViewRenderer getRenderer() {
		return this;
	}

	public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview) {
		if (panel == null) {
			panel = new GraphEntityPanel(veModel, veController, ((DefaultGraphCell) getCell()).getUserObject());
		}
		panel.setSelected(sel);
		return panel;
	}
}
