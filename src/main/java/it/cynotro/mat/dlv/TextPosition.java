package it.cynotro.mat.dlv;

/**
 * A span of source text: the first and the last line and column of a token or a statement.
 */
public class TextPosition {

	private int beginLine;
	private int beginColumn;
	private int endLine;
	private int endColumn;

	public TextPosition(int beginLine, int beginColumn, int endLine, int endColumn) {
		this.beginLine = beginLine;
		this.beginColumn = beginColumn;
		this.endLine = endLine;
		this.endColumn = endColumn;
	}

	public int getBeginLine() {
		return beginLine;
	}

	public int getBeginColumn() {
		return beginColumn;
	}

	public int getEndLine() {
		return endLine;
	}

	public int getEndColumn() {
		return endColumn;
	}
}
