package it.cynotro.mat.dlv.program;

/**
 * A comment in the input files.
 */
public class Comment implements Expression {

	/**
	 * The text of the comment to be considered.
	 */
	private String text = "%";

	/**
	 * The line in which the comment occurs.
	 */
	private int line;
	/**
	 * The begin line is stored in line, so getLine and getBeginLine read the same field.
	 */
	private int endLine;

	private int beginColumn;

	private int endColumn;

	/**
	 * Default constructor.
	 */
	public Comment() {

	}

	/**
	 * Constructs a new comment with the specified text.
	 * 
	 * @param text
	 *            the text of the comment
	 */
	public Comment(String text) {
		this.text = text;
	}

	/**
	 * Returns comment's content.
	 * 
	 * @return comment's content
	 */
	public String getContent() {
		// Removes only the first "%". For example, "%% note" gives "% note".
		return text.replaceFirst("%", "");
	}

	/**
	 * Returns comment's line.
	 * 
	 * @return comment's line
	 */
	public int getLine() {
		return line;
	}

	/**
	 * Sets comment's line.
	 * 
	 * @param line
	 *            comment's line
	 */
	public void setLine(int line) {
		this.line = line;
	}

	/**
	 * Returns the text of the comment.
	 * 
	 * @return the text of the comment
	 */
	public String toString() {
		return text;
	}

	/**
	 * Indicates whether some other object is "equal to" this one. A comment is
	 * equals to another comment if their content's trims are equals
	 * 
	 * @return <code>true</code> if this object is the same as the obj argument;
	 *         <code>false</code> otherwise
	 */
	public boolean equals(Object o) {
		// Equality uses the trimmed content only. Positions and the first "%" are ignored, so "%a"
		// equals "% a ".
		if (o instanceof Comment) {
			Comment c = (Comment) o;
			if (getContent().trim().equals(c.getContent().trim())) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getContent().trim().hashCode();
	}

	public int getBeginLine() {
		return getLine();
	}

	@Override
	public void setBeginLine(int beginLine) {
		this.line = beginLine;

	}

	@Override
	public void setEndLine(int endLine) {
		this.endLine = endLine;

	}

	@Override
	public int getEndLine() {

		return endLine;
	}

	public void setBeginColumn(int beginColumn) {
		this.beginColumn = beginColumn;

	}

	public int getBeginColumn() {

		return beginColumn;
	}

	public int getEndColumn() {
		return endColumn;
	}

	public void setEndColumn(int endColumn) {
		this.endColumn = endColumn;
	}

	public int compareTo(Expression o) {
		// Orders by the full raw text, including "%" and surrounding whitespace.
		return toString().compareTo(o.toString());
	}

	/**
	 * Copies the text and all four positions.
	 */
	public Comment clone() {
		Comment c = new Comment(this.text);
		c.setBeginColumn(beginColumn);
		c.setBeginLine(line);
		c.setEndColumn(endColumn);
		c.setEndLine(endLine);

		return c;
	}
}
