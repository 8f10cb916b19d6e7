/*
 * Editor action registered under the name "preferences" that opens the preference dialog through
 * the shared GUI manager instance.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.SyntaxDocument;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.JTextComponent;

public class PreferencesAction extends DefaultSyntaxAction {
    public PreferencesAction(JEditorPane editorPane) {
        super("preferences", editorPane);
    }

    @Override
    public void actionPerformed(JTextComponent target, SyntaxDocument sDoc, int dot, ActionEvent e) {
        // Passes the class of the text component that fired the action, not the component itself;
        // the document, caret position and event are not used.
        GuiAbstractManager.getInstance().showPreferenceDialog(target.getClass());
    }
}
