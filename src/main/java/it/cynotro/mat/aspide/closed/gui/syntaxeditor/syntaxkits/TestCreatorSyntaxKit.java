/*
 * Builds a TestSyntaxKit: the public constructor supplies a new TypLexer, while the
 * package-private one passes any given jsyntaxpane Lexer to the superclass.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits;

import jsyntaxpane.Lexer;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxKit;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.lexers.TypLexer;

public class TestCreatorSyntaxKit extends TestSyntaxKit {
	  public TestCreatorSyntaxKit() { super(new TypLexer()); }
	  TestCreatorSyntaxKit(Lexer l){super(l);}
}
