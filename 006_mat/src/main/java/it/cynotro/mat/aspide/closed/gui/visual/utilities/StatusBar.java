package it.cynotro.mat.aspide.closed.gui.visual.utilities;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A bar of zones side by side, each a component of a given width.
 */
public class StatusBar extends JPanel {

	public StatusBar() {
		super(new FlowLayout(FlowLayout.LEFT, 2, 1));
		setBorder(BorderFactory.createEtchedBorder());
	}

	public void addZone(String name, JComponent zone, int width) {
		zone.setName(name);
		zone.setPreferredSize(new Dimension(width, zone.getPreferredSize().height));
		add(zone);
	}
}
