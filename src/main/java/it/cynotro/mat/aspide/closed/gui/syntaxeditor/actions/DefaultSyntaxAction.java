package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.SyntaxDocument;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.JTextComponent;

/**
 * The library's action base, bound to the pane it was made for. The library hands its documents in
 * as its own type; the kits here create only the project's SyntaxDocument, so each call goes on to
 * the overload that takes it.
 */
public abstract class DefaultSyntaxAction extends jsyntaxpane.actions.DefaultSyntaxAction {

	protected JEditorPane editorPane;

	public DefaultSyntaxAction(String actionName, JEditorPane editorPane) {
		super(actionName);
		this.editorPane = editorPane;
	}

	@Override
	public void actionPerformed(JTextComponent target, jsyntaxpane.SyntaxDocument sDoc, int dot, ActionEvent e) {
		actionPerformed(target, (SyntaxDocument) sDoc, dot, e);
	}

	public void actionPerformed(JTextComponent target, SyntaxDocument sDoc, int dot, ActionEvent e) {
	}
}
