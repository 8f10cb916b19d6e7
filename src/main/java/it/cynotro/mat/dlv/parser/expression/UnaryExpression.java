/*
 * A leaf of an expression tree that wraps a single Term, such as an operand or an EXP_ name made
 * by ExpressionUtil. It never reports itself as a variable, and its groundness comes from the
 * term.
 */
package it.cynotro.mat.dlv.parser.expression;

import it.cynotro.mat.dlv.program.Term;

import java.util.ArrayList;
import java.util.List;

public class UnaryExpression implements ExpressionTerm {

	private Term term;

	public UnaryExpression(Term term) {
		this.term = term;
	}

	@Override
	public String toString() {
		if (term == null) {
			return "null_term";
		}
		return term.toString();
	}

	public void setTerm(Term term) {
		this.term = term;
	}

	public Term getTerm() {
		return term;
	}

	@Override
	public boolean isVariable() {
		return false;
	}

	/**
	 * Needs a non-null term, as getVariables does.
	 */
	@Override
	public boolean isGround() {
		return term.isGround();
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
		List<Term> attributes = new ArrayList<Term>();
		// The term is listed whether or not it is a variable, unlike in getVariables. A null term
		// gives a one-element list holding null.
		attributes.add(term);
		return attributes;
	}

	@Override
	public List<Term> getVariables() {
		List<Term> variables = new ArrayList<Term>();

		if (term.isVariable())
			variables.add(term);

		return variables;
	}

	@Override
	public boolean existsMatch(Term t) {
		return false;
	}

	/**
	 * Builds a new wrapper around the same Term object, so the term itself is shared with the
	 * copy.
	 */
	@Override
	public UnaryExpression clone() {
		return new UnaryExpression(term);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((term == null) ? 0 : term.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		UnaryExpression other = (UnaryExpression) obj;
		if (term == null) {
			if (other.term != null) {
				return false;
			}
		} else if (!term.equals(other.term)) {
			return false;
		}
		return true;
	}

}
