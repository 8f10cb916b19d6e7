/*
 * Paints a file node with one renderer shared by every PView, keeping JGraph's vertex painting but
 * placing the label text under the icon, centred.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph;

import javax.swing.SwingConstants;

import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

/**
 * View of a file node: its icon with the file name below it.
 */
public class PView extends VertexView {

	/**
	 * Static, so all file nodes use this one instance, which JGraph sets up again for each view
	 * before painting it.
	 */
	public static transient IconRenderer renderer = new IconRenderer();

	public PView(Object cell) {
		super(cell);
	}

	public CellViewRenderer getRenderer() {
		return renderer;
	}

	public static class IconRenderer extends VertexRenderer {

		/**
		 * The text positions are set after super.installAttributes, so they win over any position
		 * applied from the cell's attributes.
		 */
		protected void installAttributes(CellView view) {
			super.installAttributes(view);
			setVerticalTextPosition(SwingConstants.BOTTOM);
			setHorizontalTextPosition(SwingConstants.CENTER);
		}
	}
}
