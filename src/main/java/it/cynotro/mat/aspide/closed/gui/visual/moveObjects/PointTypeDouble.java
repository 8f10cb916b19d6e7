package it.cynotro.mat.aspide.closed.gui.visual.moveObjects;

import java.awt.geom.Point2D;

/**
 * A point with double coordinates, as the moves and middle points compute them.
 */
public class PointTypeDouble extends Point2D.Double {

	public PointTypeDouble() {
	}

	public PointTypeDouble(double x, double y) {
		super(x, y);
	}
}
