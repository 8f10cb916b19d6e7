package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import java.awt.Font;

import javax.swing.Icon;

/**
 * What a plugin draws for one of its tree nodes; a null part keeps the explorer's own.
 */
public class SubNodeRenderer {

	private Font font;
	private String text;
	private Icon icon;

	public SubNodeRenderer(Font font, String text, Icon icon) {
		this.font = font;
		this.text = text;
		this.icon = icon;
	}

	public Font getFont() {
		return font;
	}

	public String getText() {
		return text;
	}

	public Icon getIcon() {
		return icon;
	}
}
