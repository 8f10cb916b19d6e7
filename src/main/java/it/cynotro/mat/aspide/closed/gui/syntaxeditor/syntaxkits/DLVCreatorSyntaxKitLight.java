/*
 * Builds a DLVSyntaxKitLight: the public constructor supplies a new JavaLexer, while the
 * package-private one hands any given jsyntaxpane Lexer to the superclass.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxKitLight;
import jsyntaxpane.Lexer;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.lexers.JavaLexer;

public class DLVCreatorSyntaxKitLight extends DLVSyntaxKitLight {
  public DLVCreatorSyntaxKitLight() { super(new JavaLexer()); }
  DLVCreatorSyntaxKitLight(Lexer l) {super(l); }
}
