package it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph.graphUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

/**
 * A vertex drawn as an ellipse in its bounds, with its label in the middle; edges end on the
 * ellipse.
 */
public class JGraphEllipseView extends VertexView {

	private static final EllipseRenderer RENDERER = new EllipseRenderer();

	public JGraphEllipseView() {
	}

	@Override
	public CellViewRenderer getRenderer() {
		return RENDERER;
	}

	/**
	 * Where the line from the centre toward p leaves the ellipse.
	 */
	@Override
	public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p) {
		Rectangle2D r = getBounds();
		double a = r.getWidth() / 2, b = r.getHeight() / 2;
		double dx = p.getX() - r.getCenterX(), dy = p.getY() - r.getCenterY();
		if (dx == 0 && dy == 0) {
			return new Point2D.Double(r.getCenterX(), r.getCenterY());
		}
		double t = 1 / Math.sqrt(dx * dx / (a * a) + dy * dy / (b * b));
		return new Point2D.Double(r.getCenterX() + dx * t, r.getCenterY() + dy * t);
	}

	static class EllipseRenderer extends VertexRenderer {

		@Override
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			return new Dimension(d.width + d.width / 2, d.height + d.height / 2);
		}

		@Override
		public void paint(Graphics g) {
			Dimension d = getSize();
			if (getBackground() != null) {
				g.setColor(getBackground());
				g.fillOval(1, 1, d.width - 3, d.height - 3);
			}
			g.setColor(selected ? Color.BLUE : (bordercolor != null ? bordercolor : Color.DARK_GRAY));
			g.drawOval(1, 1, d.width - 3, d.height - 3);
			// the label without the rectangular background and border of the default renderer
			setBorder(null);
			setOpaque(false);
			selected = false;
			super.paint(g);
		}
	}
}
