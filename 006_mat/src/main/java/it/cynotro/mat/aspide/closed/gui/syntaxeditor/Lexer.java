package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import java.util.List;

import javax.swing.text.Segment;

/**
 * Tokenizer each syntax kit is built with, as DefaultSyntaxKitLight's constructor shows.
 */
public interface Lexer {

  /**
   * Parses the given segment of the document, starting at the given offset,
   * and puts the resulting tokens into the given list.
   * 
   * @param segment
   * @param offset
   * @param Token
   */
  public void parse (Segment segment , int offset , List<Token> Token) ;
}
