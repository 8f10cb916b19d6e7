/*
 * Runs the editor lexers over sample text and checks the resulting token types and texts. tokens()
 * loads the text into a SyntaxDocument and lists each token as "TYPE:text". The tests cover the
 * program lexer on ASP syntax, bracket pairing in the default lexer, and the TypLexer on both of
 * its file languages.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import static org.junit.Assert.assertEquals;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.lexers.DefaultLexer;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.lexers.JavaLexer;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.lexers.TypLexer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

import jsyntaxpane.Lexer;
import jsyntaxpane.SyntaxDocument;
import jsyntaxpane.Token;
import jsyntaxpane.TokenType;

import org.junit.Test;

public class LexersTest {

	/** The tokens of a document in the given lexer, as "TYPE:text". */
	static List<String> tokens(Lexer lexer, String text) throws BadLocationException {
		SyntaxDocument document = new SyntaxDocument(lexer);
		document.insertString(0, text, null);
		List<String> tokens = new ArrayList<String>();
		// Tokens are read over the whole document, from offset 0 to its length, in document order.
		for (Iterator<Token> it = document.getTokens(0, document.getLength()); it.hasNext();) {
			Token token = it.next();
			tokens.add(token.type + ":" + token.getString(document));
		}
		return tokens;
	}

	@Test
	public void programLexerTellsTheLanguageApart() throws BadLocationException {
		// Capitalised variables come out as TYPE and the disjunction v as OPERATOR; % starts a
		// comment that runs to the end of the line, while a % inside quotes stays part of the
		// STRING.
		assertEquals("[IDENTIFIER:a, OPERATOR:v, IDENTIFIER:b, DELIMITER:(, TYPE:X, DELIMITER:), OPERATOR::-, "
				+ "KEYWORD:not, IDENTIFIER:c1, DELIMITER:(, TYPE:X, DELIMITER:), DELIMITER:,, "
				+ "KEYWORD2:#count, DELIMITER:{, TYPE:Y, DELIMITER::, IDENTIFIER:d, DELIMITER:(, TYPE:Y, DELIMITER:), "
				+ "DELIMITER:}, OPERATOR:>, NUMBER:2, DELIMITER:., COMMENT:% p(1) \"x\", COMMENT2:#maxint, "
				+ "OPERATOR:=, NUMBER:10, DELIMITER:., STRING:\"a % b\"]",
				tokens(new JavaLexer(), "a v b(X) :- not c1(X), #count{Y: d(Y)} > 2. % p(1) \"x\"\n#maxint=10.\n\"a % b\"")
						.toString());
	}

	@Test
	public void bracketsPairAcrossNesting() throws BadLocationException {
		SyntaxDocument document = new SyntaxDocument(new DefaultLexer());
		document.insertString(0, "f([a], (b)) ]", null);
		// Offset 1 is the opening parenthesis; its pair is the parenthesis at offset 10, which
		// skips the nested [a] and (b).
		Token open = document.getTokenAt(1);
		assertEquals(10, document.getPairFor(open).start);
		assertEquals(open, document.getPairFor(document.getPairFor(open)));
		// The ] at offset 12 has no opening bracket, so it has no pair.
		assertEquals(null, document.getPairFor(document.getTokenAt(12)));
	}

	@Test
	public void typLexerKnowsBothFileLanguages() throws BadLocationException {
		// Annotations such as @useTable are KEYWORD2 and assertTrue is a KEYWORD, mixed within one
		// text with USE and the U_INT type.
		assertEquals("[KEYWORD2:@useTable, DELIMITER:(, STRING:\"t\", DELIMITER:), KEYWORD:USE, IDENTIFIER:p, "
				+ "COMMENT:% x, KEYWORD:assertTrue, TYPE:U_INT]",
				tokens(new TypLexer(), "@useTable(\"t\") USE p % x\nassertTrue U_INT").toString());
	}
}
