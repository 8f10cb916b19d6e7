package it.cynotro.mat.aspide.closed.gui.syntaxeditor.lexers;

import jsyntaxpane.TokenType;

/**
 * Lexer of the TYP and test editors: comments, the keywords of both languages, annotations such as
 * "@useTable", upper-case words (types and variables) as TYPE and other words as IDENTIFIER.
 */
public class TypLexer extends DefaultLexer {

	public TypLexer() {
		add(TokenType.COMMENT, "%[^\\n]*");
		add(TokenType.KEYWORD, "\\b(?:USE|CREATE|USEDB|OUTPUT|DBOUTPUT|IN|FROM|AS|APPEND|OVERWRITE|QUERY"
				+ "|KEEP_AFTER_EXECUTION|ALLOW_APPEND|MAPTO|LIKE|input|inputFile|excludeInput|excludeInputFile"
				+ "|invocation|executable|options|newOptions|selectRule\\w*|SELECTED_RULES|SPLIT_PROGRAM|PROGRAM"
				+ "|checkModularity|DLP_FUNCTION|SPLITTING_SET|filter|pfilter|nfilter|SELECT_RULES_IN_SCC|assert\\w*)\\b");
		add(TokenType.KEYWORD2, "@\\w+");
		add(TokenType.TYPE, "\\b[A-Z_]\\w*");
		add(TokenType.IDENTIFIER, "\\b[a-z]\\w*");
		add(TokenType.OPERATOR, "[=<>!+*/|?:-]");
		add(TokenType.DELIMITER, "[.,;]");
	}
}
