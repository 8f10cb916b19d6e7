package it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxKit;
import jsyntaxpane.lexers.EmptyLexer;

/**
 * A syntax kit for the Plain file format.
 *
 * <p>
 * It is a {@link DLVSyntaxKit} using an {@link EmptyLexer}, so no text is highlighted.
 */
public class PlainSyntaxKit extends DLVSyntaxKit {
	 public PlainSyntaxKit() {
		 // EmptyLexer keeps the inherited DLVSyntaxKit behaviour while producing no tokens at all.
		 super(new EmptyLexer());

	 }
}
