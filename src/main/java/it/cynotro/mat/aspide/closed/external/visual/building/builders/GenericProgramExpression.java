/*
 * Keeps an expression as its raw text together with its source span. Ordering compares that text
 * alone, and clone copies the text and all four position fields. Positions stay zero until their
 * setters are called.
 */
package it.cynotro.mat.aspide.closed.external.visual.building.builders;

import it.cynotro.mat.dlv.program.Expression;

/**
 * An expression of the program given by its text alone, written back as it is.
 */
public class GenericProgramExpression implements Expression {

	private String text;

	private int beginLine, endLine, beginColumn, endColumn;

	public GenericProgramExpression(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}

	/**
	 * Ordering ignores position: "a(X)" sorts before "b(Y)" by plain string comparison of the two
	 * texts, wherever either appears.
	 */
	public int compareTo(Expression o) {
		return toString().compareTo(o.toString());
	}

	/**
	 * The positions are copied so that the copy reports the same source span as the original.
	 */
	public GenericProgramExpression clone() {
		GenericProgramExpression e = new GenericProgramExpression(text);
		e.beginLine = beginLine;
		e.endLine = endLine;
		e.beginColumn = beginColumn;
		e.endColumn = endColumn;
		return e;
	}

	/**
	 * The line of an expression is its begin line.
	 */
	public int getLine() {
		return beginLine;
	}

	public int getBeginLine() {
		return beginLine;
	}

	public void setBeginLine(int beginLine) {
		this.beginLine = beginLine;
	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

	public int getBeginColumn() {
		return beginColumn;
	}

	public void setBeginColumn(int beginColumn) {
		this.beginColumn = beginColumn;
	}

	public int getEndColumn() {
		return endColumn;
	}

	public void setEndColumn(int endColumn) {
		this.endColumn = endColumn;
	}
}
