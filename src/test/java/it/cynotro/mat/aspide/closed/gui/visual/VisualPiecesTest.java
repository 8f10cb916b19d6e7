/*
 * Exercises small Swing pieces of the visual editor: status bar zone order, midpoint averaging,
 * FactsPanel rebuilds, a FlexGridLayout row and detaching a source view. The shared button helper
 * finds controls by their text through a depth-first search of the component tree. The
 * event-driven tests follow one order: the Predicate is changed first, then panel.update receives
 * a ChangeEntityEvent or ChangeFactsEvent, so the panel rebuilds from the new state.
 */
package it.cynotro.mat.aspide.closed.gui.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.aspide.closed.gui.visual.moveObjects.MiddlePoint;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsEntityPanel.FactsPanel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.directivesPanel.SingleDirectivePanel.SingleComponentPanel;
import it.cynotro.mat.aspide.closed.gui.visual.moveObjects.PointTypeDouble;
import it.cynotro.mat.aspide.closed.gui.visual.utilities.StatusBar;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.controller.VisualSourceController;
import it.cynotro.mat.aspide.closed.visual.controller.events.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.ChangeFactsEvent;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class VisualPiecesTest {

	@Test
	public void statusBarInsertsZonesWhereAsked() {
		StatusBar bar = new StatusBar();
		bar.addZone("file", new JLabel(), 200);
		bar.addZone("line", new JLabel(), 50);
		// Index 0 puts "mode" ahead of the two zones added earlier. Each zone is expected to carry
		// its key as component name and the given width as preferred width.
		bar.insertZone("mode", new JLabel(), 80, 0);
		List<String> zones = new ArrayList<String>();
		// getComponents returns children in container order, so the joined string shows where each
		// zone ended up.
		for (Component zone : bar.getComponents())
			zones.add(zone.getName() + ":" + zone.getPreferredSize().width);
		assertEquals("[mode:80, file:200, line:50]", zones.toString());
	}

	@Test
	public void middlePointOfTwoPointsAndOfOneRepeated() {
		MiddlePoint middle = new MiddlePoint();
		middle.addPoint(new PointTypeDouble(5, 0));
		middle.addPoint(new PointTypeDouble(1, 1));
		// (3, 0.5) is the average of (5, 0) and (1, 1): (5+1)/2 and (0+1)/2.
		assertEquals(new PointTypeDouble(3, 0.5), middle.getMiddlePoint());
		middle = new MiddlePoint();
		middle.addPoint(new PointTypeDouble(2, 2));
		middle.addPoint(new PointTypeDouble(2, 2));
		// Two identical points must average to that same point.
		assertEquals(new PointTypeDouble(2, 2), middle.getMiddlePoint());
	}

	@Test
	public void aFactsPanelRebuiltForNewAttributesAddsOneFactPerClick() {
		Predicate p = new Predicate("p");
		// The anonymous subclass replaces setProgramModified with an empty body, so the button
		// click's call on the controller does nothing.
		FactsPanel panel = new FactsPanel(p, new VisualProgramController(null) {
			public void setProgramModified(boolean modified) {
			}
		});
		p.addAttribute(new Attribute(p));
		// The attribute is added after the panel was built, so the panel only reflects it once
		// this update arrives.
		panel.update(new ChangeEntityEvent(p));
		button(panel, "Add Fact").doClick();
		// One click must add exactly one facts row to the predicate.
		assertEquals(1, p.getFactsRowCount());
	}

	@Test
	public void aFactsPanelWhosePredicateLostItsLastAttributeSyncsTheFactBox() {
		Predicate p = new Predicate("p");
		Attribute a = new Attribute(p);
		p.addAttribute(a);
		FactsPanel panel = new FactsPanel(p, new VisualProgramController(null));
		// Removing the only attribute leaves the predicate with zero attributes. The panel is
		// rebuilt for that, then the fact change must still reach the "Insert Fact p" check box.
		p.removeAttribute(a);
		panel.update(new ChangeEntityEvent(p));
		p.setTrueFact(true);
		panel.update(new ChangeFactsEvent(p));
		assertTrue(button(panel, "Insert Fact p").isSelected());
	}

	@Test
	public void aShownFactsPanelLaysOutWhatItRebuilt() throws Exception {
		final Predicate p = new Predicate("p");
		final FactsPanel panel = new FactsPanel(p, new VisualProgramController(null));
		final JFrame frame = new JFrame();
		// The frame is built and shown on the event dispatch thread, and Robot.waitForIdle waits
		// until queued events, layout included, have been processed.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.add(panel);
				frame.pack();
				frame.setVisible(true);
			}
		});
		new Robot().waitForIdle();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p.addAttribute(new Attribute(p));
				// The rebuild happens on the event thread while the frame is visible. A nonzero
				// width for the new Add Fact button afterwards shows the rebuilt content was laid
				// out and not only added.
				panel.update(new ChangeEntityEvent(p));
			}
		});
		new Robot().waitForIdle();
		// The frame is disposed before the check, so the check depends on the width that layout
		// already assigned.
		frame.dispose();
		assertTrue(button(panel, "Add Fact").getWidth() > 0);
	}

	@Test
	public void aDirectiveRowGivesItsRemoveButtonTheAskedSize() {
		JButton remove = new JButton("x");
		// One row with two columns: the text field, then the wrapper holding the remove button.
		JPanel row = new JPanel(new FlexGridLayout(1, 2));
		row.add(new JTextField("maxint"));
		row.add(new SingleComponentPanel(remove, 30, 20));
		// Sizing the row to its preferred size and calling doLayout lays out the children without
		// any window.
		row.setSize(row.getPreferredSize());
		row.doLayout();
		// The button must sit at the wrapper's origin with exactly the 30 by 20 size passed in,
		// and the wrapper itself must be 30 wide.
		assertEquals(new Rectangle(0, 0, 30, 20), remove.getBounds());
		assertEquals(30, remove.getParent().getWidth());
	}

	@Test
	public void aRemovedSourceViewLosesItsSourceController() {
		// Minimal SourceView that just stores whatever controller it is handed.
		SourceView view = new SourceView() {
			VisualSourceController controller;

			public void update(Object arg) {
			}

			public void setSourceController(VisualSourceController sourceController) {
				controller = sourceController;
			}

			public VisualSourceController getSourceController() {
				return controller;
			}
		};
		VisualSourceController controller = new VisualSourceController();
		controller.addView(view);
		// After addView and then removeView, the view's controller must be null again and the
		// controller must have no observers left.
		controller.removeView(view);
		assertNull(view.getSourceController());
		assertEquals(0, controller.getObservers().size());
	}

	/**
	 * Returns the first AbstractButton, in child order, whose text equals the given text,
	 * recursing into nested containers, or null if none matches. A match found inside a nested
	 * container is returned by searching that container a second time.
	 */
	static AbstractButton button(Container parent, String text) {
		for (Component c : parent.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if (c instanceof Container && button((Container) c, text) != null)
				return button((Container) c, text);
		}
		return null;
	}
}
