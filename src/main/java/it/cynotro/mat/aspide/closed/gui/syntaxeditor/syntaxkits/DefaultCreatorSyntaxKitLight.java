/*
 * Builds a DefaultSyntaxKitLight: the public constructor supplies a new DefaultLexer, while the
 * package-private one passes any given jsyntaxpane Lexer straight to the superclass.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxKitLight;
import jsyntaxpane.Lexer;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.lexers.DefaultLexer;

public class DefaultCreatorSyntaxKitLight extends DefaultSyntaxKitLight {
  public DefaultCreatorSyntaxKitLight() { super(new DefaultLexer()); }
  DefaultCreatorSyntaxKitLight(Lexer l){super(l);}
}
