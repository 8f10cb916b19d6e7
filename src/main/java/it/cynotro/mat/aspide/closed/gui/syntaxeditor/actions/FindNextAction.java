package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import javax.swing.JEditorPane;

/**
 * The library's action, made by the kits for one pane; the library finds the pane in each event.
 */
public class FindNextAction extends jsyntaxpane.actions.FindNextAction {

	public FindNextAction(JEditorPane editorPane) {
	}
}
