/*
 * Paints a highlight as a zigzag underline in one colour, doing all of its drawing in paintLayer.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * Draws a wavy line of one colour under the highlighted text, as editors mark errors and warnings.
 */
public class UnderlineHighlightPainter extends LayeredHighlighter.LayerPainter {

	private Color color;

	public UnderlineHighlightPainter(Color color) {
		this.color = color;
	}

	@Override
	public void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c) {
		// drawn by paintLayer
	}

	@Override
	public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c, View view) {
		Rectangle r;
		try {
			// The rectangle covers offs0 to offs1 within this view. If the view can't map an
			// offset, nothing is drawn and null is returned.
			r = view.modelToView(offs0, Position.Bias.Forward, offs1, Position.Bias.Backward, bounds).getBounds();
		} catch (BadLocationException e) {
			return null;
		}
		g.setColor(color);
		// With r.y 10 and height 16, y is 24 and each step draws a V from 24 down to 26 and back.
		// A width of 10 gives Vs at r.x, +4 and +8, the last ending at r.x+12.
		int y = r.y + r.height - 2;
		for (int x = r.x; x < r.x + r.width; x += 4) {
			g.drawLine(x, y, x + 2, y + 2);
			g.drawLine(x + 2, y + 2, x + 4, y);
		}
		return r;
	}
}
