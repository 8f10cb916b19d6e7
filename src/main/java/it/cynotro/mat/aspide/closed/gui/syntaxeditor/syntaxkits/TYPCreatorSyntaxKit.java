/*
 * Builds a TYPSyntaxKit: the public constructor supplies a new TypLexer, while the package-private
 * one passes any given jsyntaxpane Lexer to the superclass.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits;

import jsyntaxpane.Lexer;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TYPSyntaxKit;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.lexers.TypLexer;

public class TYPCreatorSyntaxKit extends TYPSyntaxKit {
  public TYPCreatorSyntaxKit() { super(new TypLexer()); }
  TYPCreatorSyntaxKit(Lexer l){super(l);}
}
