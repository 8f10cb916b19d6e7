package it.cynotro.mat.aspide.lgpl.bridgePlugin.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The IDE's dialogs have fixed sizes (the run configurations, query and preferences dialogs): their
 * grids are laid out inside them, so the buttons of the last row and column stay in view.
 */
public class FlexGridLayoutTest {

	@Test
	public void cellsShrinkToFitAContainerSmallerThanTheirPreferredSize() {
		JPanel panel = new JPanel(new FlexGridLayout(2, 2));
		panel.add(cell(100, 40));
		panel.add(cell(300, 40));
		panel.add(cell(100, 40));
		panel.add(cell(100, 80));
		panel.setSize(200, 60);
		panel.doLayout();
		// columns of 100 and 300, rows of 40 and 80, each given up in proportion
		assertEquals(new Rectangle(0, 0, 50, 20), panel.getComponent(0).getBounds());
		assertEquals(new Rectangle(50, 20, 150, 40), panel.getComponent(3).getBounds());
	}

	static JLabel cell(int width, int height) {
		JLabel label = new JLabel();
		label.setPreferredSize(new Dimension(width, height));
		return label;
	}
}
