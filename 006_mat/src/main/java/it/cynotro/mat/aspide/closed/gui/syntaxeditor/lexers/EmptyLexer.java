/*
 * Implements the syntax-editor Lexer with a parse method that adds no tokens, so the token list
 * passed in is left unchanged and no text gets tokenized.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.lexers;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.Lexer;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.Token;

import java.util.List;

import javax.swing.text.Segment;

/*
 *
 * This class provide an emptyLexer for the syntax-highlighter
 *
 *
 */
public class EmptyLexer implements Lexer {

   public EmptyLexer() {}

  @Override
  public void parse(Segment segment, int initialOffset, List<Token> tokens) {
    return;
  }
}
