package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

/**
 * View of the START node: an ellipse in the cell's colours, with its label.
 */
public class CircleVertexView extends VertexView {

	public static transient CircleRenderer renderer = new CircleRenderer();

	public CircleVertexView(Object cell) {
		super(cell);
	}

	public CellViewRenderer getRenderer() {
		return renderer;
	}

	public static class CircleRenderer extends VertexRenderer {

		public void paint(Graphics g) {
			Dimension d = getSize();
			Graphics2D g2 = (Graphics2D) g;
			if (gradientColor != null)
				g2.setPaint(new GradientPaint(0, 0, getBackground(), d.width, d.height, gradientColor, true));
			else
				g2.setColor(getBackground());
			g2.fillOval(0, 0, d.width - 1, d.height - 1);
			g2.setColor(bordercolor != null ? bordercolor : Color.black);
			g2.drawOval(0, 0, d.width - 1, d.height - 1);
			// the label and the selection border are painted by the JGraph renderer, without
			// its rectangle
			gradientColor = null;
			setOpaque(false);
			setBorder(null);
			super.paint(g);
		}
	}
}
