/*
 * Builds a DLVSyntaxKit: the public constructor supplies a new JavaLexer, while the
 * package-private one passes any given jsyntaxpane Lexer to the superclass.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxKit;
import jsyntaxpane.Lexer;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.lexers.JavaLexer;

public class DLVCreatorSyntaxKit extends DLVSyntaxKit {
  public DLVCreatorSyntaxKit() { super(new JavaLexer()); }
  DLVCreatorSyntaxKit(Lexer l) {super(l);}
}
