package it.cynotro.mat.aspide.closed.gui.syntaxeditor.lexers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.Segment;

import jsyntaxpane.Lexer;
import jsyntaxpane.Token;
import jsyntaxpane.TokenType;

/**
 * Lexer of the plain editor: strings, numbers and brackets. Brackets carry pair values (positive
 * when opening, the same negative when closing) for the pair marker and jump-to-pair. Subclasses add
 * patterns; where two match at one place, the one added first wins.
 */
public class DefaultLexer implements Lexer {

	private static final String BRACKETS = "([{)]}";

	private List<TokenType> types = new ArrayList<TokenType>();
	private StringBuilder regex = new StringBuilder();
	private Pattern pattern;

	public DefaultLexer() {
		add(TokenType.STRING, "\"[^\"\\n]*\"?");
		add(TokenType.NUMBER, "\\b\\d+\\b");
		add(TokenType.DELIMITER, "[()\\[\\]{}]");
	}

	/**
	 * The pattern must not capture: use (?:...) for its groups.
	 */
	protected void add(TokenType type, String typeRegex) {
		regex.append(regex.length() == 0 ? "(" : "|(").append(typeRegex).append(')');
		types.add(type);
		pattern = null;
	}

	@Override
	public void parse(Segment segment, int offset, List<Token> tokens) {
		if (pattern == null) {
			pattern = Pattern.compile(regex.toString());
		}
		Matcher matcher = pattern.matcher(segment);
		while (matcher.find()) {
			int group = 1;
			while (matcher.group(group) == null) {
				group++;
			}
			int pair = BRACKETS.indexOf(matcher.group().charAt(0)) + 1;
			if (types.get(group - 1) != TokenType.DELIMITER || pair == 0) {
				pair = 0;
			} else if (pair > 3) {
				pair = 3 - pair;
			}
			tokens.add(new Token(types.get(group - 1), offset + matcher.start(), matcher.end() - matcher.start(), (byte) pair));
		}
	}
}
