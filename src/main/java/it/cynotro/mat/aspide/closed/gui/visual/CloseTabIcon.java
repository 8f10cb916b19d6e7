package it.cynotro.mat.aspide.closed.gui.visual;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * A tab's icon: a small box with a cross that closes the tab, followed by the tab's own icon, if
 * any. getBounds gives where the box was last painted.
 */
public class CloseTabIcon implements Icon {

	private static final int SIZE = 12;

	private Icon extraIcon;
	private Rectangle bounds = new Rectangle(0, 0, SIZE, SIZE);

	public CloseTabIcon(Icon extraIcon) {
		this.extraIcon = extraIcon;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		bounds = new Rectangle(x, y, SIZE, SIZE);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(x, y, SIZE - 1, SIZE - 1);
		g.drawLine(x + 3, y + 3, x + SIZE - 4, y + SIZE - 4);
		g.drawLine(x + SIZE - 4, y + 3, x + 3, y + SIZE - 4);
		if (extraIcon != null) {
			extraIcon.paintIcon(c, g, x + SIZE + 2, y);
		}
	}

	public int getIconWidth() {
		return extraIcon == null ? SIZE : SIZE + 2 + extraIcon.getIconWidth();
	}

	public int getIconHeight() {
		return extraIcon == null ? SIZE : Math.max(SIZE, extraIcon.getIconHeight());
	}

	public Rectangle getBounds() {
		return bounds;
	}
}
