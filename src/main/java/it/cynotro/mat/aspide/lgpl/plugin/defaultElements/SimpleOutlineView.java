/*
 * A white, opaque panel that acts as the outline of one editor view: getPanel returns the panel
 * itself, and the view it reports is whatever setEditorView last stored, or null before that.
 */
package it.cynotro.mat.aspide.lgpl.plugin.defaultElements;

import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorOutline;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;

import java.awt.Color;

import javax.swing.JPanel;

public class SimpleOutlineView extends JPanel implements EditorOutline {

	EditorView associatedEditor;

	public SimpleOutlineView() {

		setBackground(Color.WHITE);
		setOpaque(true);

	}

	public JPanel getPanel() {
		return this;
	}

	public EditorView getEditorView() {
		return associatedEditor;
	}

	public void setEditorView(final EditorView view) {
		associatedEditor = view;
	}

}
