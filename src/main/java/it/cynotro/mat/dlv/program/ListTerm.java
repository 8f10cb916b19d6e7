/*
 * Keeps its elements in an ArrayList, and a headTail flag decides only how the last element is
 * printed. Equality and hashing both go through the printed text, which MultiSetTerm reuses by
 * passing other brackets to toString(char, char). The position fields have setters only, and clone
 * does not carry them over.
 */
package it.cynotro.mat.dlv.program;

import java.util.ArrayList;
import java.util.List;

/**
 * A list term such as "[X, [Y, Z]]". In head-tail form, "[Y|T]", the last element is the tail.
 */
public class ListTerm implements Term {

	/**
	 * Protected so that MultiSetTerm.clone can take the deep-copied list out of the ListTerm that
	 * super.clone returns.
	 */
	protected ArrayList<Term> terms;
	private boolean headTail;
	private int beginLine;
	private int beginColumn;
	private int endLine;
	private int endColumn;

	public ListTerm(ArrayList<Term> terms) {
		this(terms, false);
	}

	public ListTerm(ArrayList<Term> terms, boolean headTail) {
		this.terms = terms;
		this.headTail = headTail;
	}

	@Override
	public boolean isVariable() {
		return false;
	}

	@Override
	public boolean isGround() {
		// An empty list has nothing to check, so it counts as ground.
		for (Term term : terms)
			if (!term.isGround())
				return false;
		return true;
	}

	@Override
	public boolean isNumericConstant() {
		return false;
	}

	@Override
	public boolean isComplex() {
		return false;
	}

	@Override
	public List<Term> attributes() {
		// Returns the field itself, so changes made through the returned list change this term.
		return terms;
	}

	@Override
	public List<Term> getVariables() {
		List<Term> variables = new ArrayList<Term>();
		// Variables that appear in several elements are repeated in the result, once for each
		// occurrence.
		for (Term term : terms)
			variables.addAll(term.getVariables());
		return variables;
	}

	@Override
	public boolean existsMatch(Term t) {
		return false;
	}

	@Override
	public ListTerm clone() {
		ArrayList<Term> copy = new ArrayList<Term>();
		for (Term term : terms)
			copy.add(term.clone());
		return new ListTerm(copy, headTail);
	}

	/**
	 * Elements joined by ", " between the brackets; the tail of a head-tail list follows a "|".
	 */
	protected String toString(char open, char close) {
		StringBuilder res = new StringBuilder().append(open);
		for (int i = 0; i < terms.size(); i++) {
			if (i > 0)
				res.append(headTail && i == terms.size() - 1 ? "|" : ", ");
			res.append(terms.get(i));
		}
		return res.append(close).toString();
	}

	@Override
	public String toString() {
		return toString('[', ']');
	}

	@Override
	public int hashCode() {
		// Matches equals, because both depend on the printed text.
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// The class must match exactly, so a MultiSetTerm never equals a ListTerm, even though
		// MultiSetTerm prints with different brackets anyway.
		return obj != null && obj.getClass() == getClass() && obj.toString().equals(toString());
	}

	public void setBeginLine(int beginLine) {
		this.beginLine = beginLine;
	}

	public void setBeginColumn(int beginColumn) {
		this.beginColumn = beginColumn;
	}

	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

	public void setEndColumn(int endColumn) {
		this.endColumn = endColumn;
	}
}
