package it.cynotro.mat.aspide.closed.gui;

import java.io.PrintStream;

import javax.swing.JEditorPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 * Prints the element tree of the page shown in an editor pane, to see how a manual page was read.
 */
public class HTMLDocDisplay {

	public static void displayModel(JEditorPane editorPane, PrintStream out) {
		Document document = editorPane.getDocument();
		if (document instanceof AbstractDocument)
			((AbstractDocument) document).dump(out);
	}

}
