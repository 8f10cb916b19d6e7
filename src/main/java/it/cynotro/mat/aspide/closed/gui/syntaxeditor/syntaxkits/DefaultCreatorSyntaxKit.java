/*
 * Builds a DefaultSyntaxKit: the public constructor supplies a new DefaultLexer, while the
 * package-private one hands any given jsyntaxpane Lexer to the superclass.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxKit;
import jsyntaxpane.Lexer;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.lexers.DefaultLexer;

public class DefaultCreatorSyntaxKit extends DefaultSyntaxKit {
  public DefaultCreatorSyntaxKit() { super(new DefaultLexer()); }
  DefaultCreatorSyntaxKit(Lexer l){super(l);}
}
