/*
 * Declares a Swing Action that can also be set up from a Configuration object and a prefix string
 * passed to config.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.util.Configuration;

import javax.swing.Action;

public interface SyntaxAction extends Action {
	public void config(Configuration config, String prefix);
}
