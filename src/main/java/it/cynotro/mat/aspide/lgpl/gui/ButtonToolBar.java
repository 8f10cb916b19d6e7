/*
 * Turns a JLabel that shows an icon into a toolbar-style button that gives only visual feedback: a
 * mouse listener swaps borders as the pointer enters, presses, releases and leaves. Clicks do
 * nothing here.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;

public class ButtonToolBar extends JLabel {

	ImageIcon icon;

	/**
	 * The resting and hover borders are both 3 pixels wide on every side, so swapping between them
	 * neither resizes the label nor moves the icon.
	 */
	EmptyBorder initialBorder = new EmptyBorder(new Insets(3, 3, 3, 3));
	LineBorder enteredBorder = new LineBorder(new Color(200, 200, 200), 3);
	SoftBevelBorder pressedBorder = new SoftBevelBorder(BevelBorder.LOWERED);

	public ButtonToolBar(ImageIcon icon) {
		super(icon);
		setBorder(initialBorder);
		this.icon = icon;

		addMouseListener(new MouseListener() {
			
			@Override
			public void mouseClicked(MouseEvent e) {				
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				setBorder(enteredBorder);				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				setBorder(initialBorder);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				setBorder(pressedBorder);
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				setBorder(enteredBorder);
			}
		});
	}

}
