/*
 * Tests the dependency graph built from a parsed program. Every cell that is neither an edge nor a
 * port must be drawn with an ellipse view whose perimeter meets the right edge of its bounds.
 * Dependencies through a negated body literal must be drawn in red. The second test checks that
 * refreshing DependencyGraphDialog twice leaves exactly one graph panel in it.
 */
package it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph.graphUtils.JGraphEllipseView;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.wrapper.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.junit.Test;

public class DependencyGraphPanelTest {

	@Test
	public void drawsPredicatesAsEllipsesAndNegativeDependenciesInRed() throws Exception {
		// "a :- b. b :- not c. c." yields predicates a, b and c, where b depends on c only through
		// "not c".
		JGraphPanel graph = new DependencyGraphPanel(
				Util.getProgram(new ByteArrayInputStream("a :- b. b :- not c. c.".getBytes()), false)).jGraphPanel;
		List<String> vertices = new ArrayList<String>(), edges = new ArrayList<String>();
		// getAll returns vertices, edges and ports alike. Ports are skipped, edges are collected
		// with their colour, and every other cell is checked as a vertex.
		for (Object cell : DefaultGraphModel.getAll(graph.model)) {
			if (cell instanceof DefaultEdge) {
				Color line = GraphConstants.getLineColor(((DefaultEdge) cell).getAttributes());
				edges.add(((DefaultEdge) cell).getUserObject() + (Color.red.equals(line) ? " red" : ""));
			} else if (!(cell instanceof DefaultPort)) {
				CellView view = graph.jgraph.getGraphLayoutCache().getMapping(cell, false);
				assertTrue(view instanceof JGraphEllipseView);
				Rectangle2D bounds = view.getBounds();
				// Aiming at a point 100 units right of the ellipse at centre height, the perimeter
				// point must have x equal to the bounds' maximum x, within 0.001.
				Point2D right = ((JGraphEllipseView) view).getPerimeterPoint(null, null,
						new Point2D.Double(bounds.getMaxX() + 100, bounds.getCenterY()));
				assertEquals(bounds.getMaxX(), right.getX(), 0.001);
				vertices.add(graph.getCellInfo(cell));
			}
		}
		// Both lists are sorted, so the comparison does not depend on the order in which the model
		// returns its cells.
		vertices.sort(null);
		edges.sort(null);
		assertEquals("[a :- b,c, b :- c, c]", vertices.toString());
		// Two edges are expected, and only b's edge, the one that comes from "not c", carries the
		// red line colour.
		assertEquals("[a:-b,c, b:-c red]", edges.toString());
	}

	@Test
	public void refreshShowsTheNewGraphInTheDialog() throws Exception {
		DependencyGraphDialog dialog = new DependencyGraphDialog();
		dialog.refreshGraph(Collections.<Program>singletonList(
				Util.getProgram(new ByteArrayInputStream("a :- b.".getBytes()), false)));
		dialog.refreshGraph(Collections.<Program>singletonList(
				Util.getProgram(new ByteArrayInputStream("c :- d.".getBytes()), false)));
		// After two refreshes the content pane must hold exactly one component: the dialog's
		// current depGraphPanel.
		assertArrayEquals(new Component[] { dialog.depGraphPanel }, dialog.getContentPane().getComponents());
		dialog.dispose();
	}
}
