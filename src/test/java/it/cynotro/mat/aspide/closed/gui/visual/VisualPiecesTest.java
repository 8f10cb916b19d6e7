package it.cynotro.mat.aspide.closed.gui.visual;

import static org.junit.Assert.assertEquals;

import it.cynotro.mat.aspide.closed.gui.visual.moveObjects.MiddlePoint;
import it.cynotro.mat.aspide.closed.gui.visual.moveObjects.PointTypeDouble;
import it.cynotro.mat.aspide.closed.gui.visual.utilities.StatusBar;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

public class VisualPiecesTest {

	@Test
	public void statusBarInsertsZonesWhereAsked() {
		StatusBar bar = new StatusBar();
		bar.addZone("file", new JLabel(), 200);
		bar.addZone("line", new JLabel(), 50);
		bar.insertZone("mode", new JLabel(), 80, 0);
		List<String> zones = new ArrayList<String>();
		for (Component zone : bar.getComponents())
			zones.add(zone.getName() + ":" + zone.getPreferredSize().width);
		assertEquals("[mode:80, file:200, line:50]", zones.toString());
	}

	@Test
	public void middlePointOfTwoPointsAndOfOneRepeated() {
		MiddlePoint middle = new MiddlePoint();
		middle.addPoint(new PointTypeDouble(5, 0));
		middle.addPoint(new PointTypeDouble(1, 1));
		assertEquals(new PointTypeDouble(3, 0.5), middle.getMiddlePoint());
		middle = new MiddlePoint();
		middle.addPoint(new PointTypeDouble(2, 2));
		middle.addPoint(new PointTypeDouble(2, 2));
		assertEquals(new PointTypeDouble(2, 2), middle.getMiddlePoint());
	}
}
