package it.cynotro.mat.aspide.closed.gui.visual.utilities;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A bar of zones in one row, each a component of a given width; when the bar is narrower than
 * their widths, the zones shrink toward the width of their content.
 */
public class StatusBar extends JPanel {

	public StatusBar() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEtchedBorder());
	}

	public void addZone(String name, JComponent zone, int width) {
		insertZone(name, zone, width, -1);
	}

	/**
	 * Puts the zone at the given position among the zones; -1 puts it last.
	 */
	public void insertZone(String name, JComponent zone, int width, int index) {
		zone.setName(name);
		zone.setPreferredSize(new Dimension(width, zone.getPreferredSize().height));
		add(zone, index);
	}
}
