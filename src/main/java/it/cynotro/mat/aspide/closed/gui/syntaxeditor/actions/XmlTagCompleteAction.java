/*
 * Closes an XML-style tag when ">" is typed. It walks back from the caret to the nearest tag-name
 * token and inserts "></name>", leaving the caret between the two tags. If no such token exists,
 * it inserts a plain ">".
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.SyntaxDocument;
import jsyntaxpane.Token;
import jsyntaxpane.TokenType;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.JTextComponent;

public class XmlTagCompleteAction extends DefaultSyntaxAction {

	public XmlTagCompleteAction(JEditorPane editorPane) {
		super("XML_TAG_COMPLETE", editorPane);
	}

	@Override
	public void actionPerformed(JTextComponent target, SyntaxDocument sDoc,
			int dot, ActionEvent e) {
		Token tok;
		// walk back to the nearest tag-name token
		for (tok = sDoc.getTokenAt(dot); tok != null && tok.type != TokenType.TYPE; tok = sDoc.getPrevToken(tok))
			;
		if (tok == null)
			target.replaceSelection(">");
		else {
			CharSequence tag = tok.getText(sDoc);
			int savepos = target.getSelectionStart();
			// Drops the token's first character, e.g. token text "<item" gives "></item>"; the
			// caret goes to savepos + 1, just after ">".
			target.replaceSelection("></" + tag.subSequence(1, tag.length())
					+ ">");
			target.setCaretPosition(savepos + 1);
		}
		if (editorPane instanceof DLVSyntaxEditor)
			((DLVSyntaxEditor) editorPane)
					.updateSources(false);
	}
}
