/*
 * Declares the contract for an editor add-on that is configured with a Configuration, then
 * installed on and removed from a JEditorPane.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.components;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.util.Configuration;

import javax.swing.JEditorPane;

public interface SyntaxComponent {

	enum Status {
		INSTALLING, DEINSTALLING
	}

	void config(Configuration config);

	void install(JEditorPane editor);

	void deinstall(JEditorPane editor);
}
