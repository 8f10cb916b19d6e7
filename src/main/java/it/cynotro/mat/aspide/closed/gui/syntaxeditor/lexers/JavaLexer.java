package it.cynotro.mat.aspide.closed.gui.syntaxeditor.lexers;

import jsyntaxpane.TokenType;

/**
 * Lexer of the program editors: comments, directives, aggregate functions, "not", operators
 * (with the disjunction "v"), variables as TYPE and predicates and constants as IDENTIFIER.
 */
public class JavaLexer extends DefaultLexer {

	public JavaLexer() {
		add(TokenType.COMMENT, "%[^\\n]*");
		add(TokenType.KEYWORD2, "#(?:count|sum|min|max|times|int|succ|prec|mod|absdiff|rand|exists)\\b");
		add(TokenType.COMMENT2, "#\\w+");
		add(TokenType.KEYWORD, "\\bnot\\b");
		add(TokenType.OPERATOR, ":-|:~|<>|!=|<=|>=|==|[=<>+*/|?\\\\-]|\\bv\\b");
		add(TokenType.TYPE, "\\b[A-Z_]\\w*");
		add(TokenType.IDENTIFIER, "\\b[a-z]\\w*");
		add(TokenType.DELIMITER, "[.,;:@]");
	}
}
