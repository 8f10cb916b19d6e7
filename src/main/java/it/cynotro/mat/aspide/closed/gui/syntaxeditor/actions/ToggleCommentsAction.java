package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import javax.swing.JEditorPane;

/**
 * The library's action, made by the kits for one pane; the library finds the pane in each event.
 * Programs, test and TYP files all comment a line with "%".
 */
public class ToggleCommentsAction extends jsyntaxpane.actions.ToggleCommentsAction {

	public ToggleCommentsAction(JEditorPane editorPane) {
		setLineComments("%");
	}
}
