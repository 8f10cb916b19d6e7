/*
 * Wraps one expression so it prints inside brackets, and hands groundness, attributes and
 * variables to the wrapped expression. Equals and hashCode look only at that expression, and clone
 * copies it.
 */
package it.cynotro.mat.dlv.parser.expression;

import it.cynotro.mat.dlv.program.Term;

import java.util.List;

public class ParenthesisExpression implements ExpressionTerm {

	private ExpressionTerm expression;
	
	/**
	 * Leaves the expression null, so toString prints "(null)". isGround, attributes, getVariables
	 * and clone need setExpression to be called first.
	 */
	public ParenthesisExpression() {
		
	}

	public ParenthesisExpression(ExpressionTerm expression) {
		this.expression = expression;
	}

	public void setExpression(ExpressionTerm expression) {
		this.expression = expression;
	}

	public ExpressionTerm getExpression() {
		return expression;
	}

	/**
	 * For a wrapped a+b this gives "(a+b)", which is how grouping survives BinaryExpression's
	 * bracket-free printing.
	 */
	public String toString() {
		return "("+ ((expression == null) ? "null" : expression.toString()) + ")";
	}

	@Override
	public boolean isVariable() {
		return false;
	}

	@Override
	public boolean isGround() {
		return expression.isGround();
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
		return expression.attributes();
	}

	@Override
	public List<Term> getVariables() {
		return expression.getVariables();
	}

	@Override
	public boolean existsMatch(Term t) {
		return false;
	}

	@Override
	public ParenthesisExpression clone() {
		return new ParenthesisExpression(getExpression().clone());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((expression == null) ? 0 : expression.hashCode());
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
		ParenthesisExpression other = (ParenthesisExpression) obj;
		if (expression == null) {
			if (other.expression != null) {
				return false;
			}
		} else if (!expression.equals(other.expression)) {
			return false;
		}
		return true;
	}

}
