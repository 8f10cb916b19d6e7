package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import jsyntaxpane.Lexer;
import jsyntaxpane.Token;
import jsyntaxpane.TokenType;

/**
 * The library's syntax document with what the editors add: undo clearing, plain insertion and the
 * marking of predicates that come from external sources. A marked token is drawn with the REGEX
 * style, which the kits set from the source colour; marks last until the next edit.
 */
public class SyntaxDocument extends jsyntaxpane.SyntaxDocument {

	private List<Token> sourceTokens = new ArrayList<Token>();

	public SyntaxDocument(Lexer lexer) {
		super(lexer);
	}

	public void clearUndo() {
		clearUndos();
	}

	/**
	 * Marking sources adds no edit to the history, so after a reparse the library's undo manager is
	 * already in step with the text.
	 */
	public void updateUndo() {
	}

	public void insertFlatString(int offset, String str, AttributeSet a) throws BadLocationException {
		insertString(offset, str, a);
	}

	/**
	 * Marks the occurrences of the predicate's name inside the expression. Lines and columns are
	 * 1-based, the end column inclusive, as the parser gives them.
	 */
	public void markExpressionAsSource(DLVSyntaxEditor editor, ProgramExpression expression, ProgramPredicate predicate) {
		String text = editor.getText();
		int start = editor.getStartLine(expression.getBeginLine(), text) + expression.getBeginColumn() - 1;
		int end = editor.getStartLine(expression.getEndLine(), text) + expression.getEndColumn();
		for (Iterator<Token> it = super.getTokens(start, end); it.hasNext();) {
			Token token = it.next();
			if (token.type == TokenType.IDENTIFIER && token.getString(this).equals(predicate.getName())
					&& !sourceTokens.contains(token)) {
				sourceTokens.add(token);
			}
		}
	}

	@Override
	public Iterator<Token> getTokens(int start, int end) {
		Iterator<Token> tokens = super.getTokens(start, end);
		if (sourceTokens.isEmpty()) {
			return tokens;
		}
		List<Token> marked = new ArrayList<Token>();
		while (tokens.hasNext()) {
			Token token = tokens.next();
			marked.add(sourceTokens.contains(token) ? new Token(TokenType.REGEX, token.start, token.length) : token);
		}
		return marked.iterator();
	}

	@Override
	protected void fireInsertUpdate(DocumentEvent e) {
		sourceTokens.clear();
		super.fireInsertUpdate(e);
	}

	@Override
	protected void fireRemoveUpdate(DocumentEvent e) {
		sourceTokens.clear();
		super.fireRemoveUpdate(e);
	}
}
