package it.cynotro.mat.aspide.lgpl.gui;

import it.cynotro.mat.aspide.closed.gui.FlatButton;

import javax.swing.ImageIcon;

/**
 * A toolbar button showing an icon, and a text when one is given.
 */
public class ToolBarButton extends FlatButton {

	private static final long serialVersionUID = 1L;

	public ToolBarButton(ImageIcon icon) {
		super(icon);
	}

	public ToolBarButton(ImageIcon icon, String text) {
		super(icon);
		setText(text);
	}
}
