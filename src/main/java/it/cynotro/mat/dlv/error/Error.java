package it.cynotro.mat.dlv.error;

/**
 * An error found in a program, with its message, the element it concerns and its span in the
 * source text.
 */
public class Error<T> {

	protected String message;
	protected T target;
	protected int beginLine;
	protected int endLine;
	protected int beginColumn;
	protected int endColumn;

	public Error(String message, T target, int beginLine, int endLine, int beginColumn, int endColumn) {
		this.message = message;
		this.target = target;
		this.beginLine = beginLine;
		this.endLine = endLine;
		this.beginColumn = beginColumn;
		this.endColumn = endColumn;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getTarget() {
		return target;
	}

	public int getBeginLine() {
		return beginLine;
	}

	public int getEndLine() {
		return endLine;
	}

	public int getBeginColumn() {
		return beginColumn;
	}

	public int getEndColumn() {
		return endColumn;
	}

	/** The message, as the error manager shows it. */
	@Override
	public String toString() {
		return message;
	}
}
