/*
 * Represents one arithmetic operation as a node holding an operator and two child expressions,
 * forming trees that ExpressionUtil flattens. Queries combine the children left then right:
 * groundness needs both sides ground, and the attribute and variable lists are concatenated with
 * duplicates kept. Setters rewrite a node in place, clone copies both children, and equals and
 * hashCode compare the operator and both children.
 */
package it.cynotro.mat.dlv.parser.expression;

import it.cynotro.mat.dlv.program.Term;

import java.util.ArrayList;
import java.util.List;

public class BinaryExpression implements ExpressionTerm {

	public enum Operator {
		PLUS, MINUS, MULTIPLY, DIVIDE
	}

	private Operator operator;
	private ExpressionTerm leftExpression;
	private ExpressionTerm rightExpression;

	public BinaryExpression(Operator operator, ExpressionTerm leftExpression,
			ExpressionTerm rightExpression) {
		this.operator = operator;
		this.leftExpression = leftExpression;
		this.rightExpression = rightExpression;
	}

	/**
	 * Operands are printed with no added brackets: PLUS over a and b gives "a+b", and a left child
	 * a+b under MULTIPLY with right c gives "a+b*c". Grouping shows only where a
	 * ParenthesisExpression wraps a child.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder().append(leftExpression.toString());
		switch (operator) {
		case PLUS:
			sb.append("+");
			break;

		case MINUS:
			sb.append("-");
			break;

		case DIVIDE:
			sb.append("/");
			break;

		default:
			sb.append("*");
			break;
		}

		return sb.append(rightExpression.toString()).toString();
	}

	public Operator getOperator() {
		return operator;
	}

	public ExpressionTerm getLeftExpression() {
		return leftExpression;
	}

	public ExpressionTerm getRightExpression() {
		return rightExpression;
	}

	public void setRightExpression(ExpressionTerm rightExpression) {
		this.rightExpression = rightExpression;
	}
	
	public void setLeftExpression(ExpressionTerm leftExpression) {
		this.leftExpression = leftExpression;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	
	/**
	 * Uses the same mapping as toString, where MULTIPLY falls to the default "*".
	 */
	private static String toSymbol(Operator operator) {
		
		switch (operator) {
		case PLUS:
			return "+";
		case MINUS:
			return "-";

		case DIVIDE:
			return "/";

		default:
			return "*";
		}
	}

	@Override
	public boolean isVariable() {
		return false;
	}

	@Override
	public boolean isGround() {
		if (leftExpression.isGround() && rightExpression.isGround())
			return true;

		return false;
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
		attributes.addAll(leftExpression.attributes());
		attributes.addAll(rightExpression.attributes());
		return attributes;
	}

	@Override
	public List<Term> getVariables() {
		List<Term> variables = new ArrayList<Term>();
		variables.addAll(leftExpression.getVariables());
		variables.addAll(rightExpression.getVariables());
		return variables;
	}

	@Override
	public boolean existsMatch(Term t) {
		return false;
	}

	/**
	 * The operator constant is shared, while each child is copied through its own clone, so
	 * setters on the copy's nodes leave this tree unchanged.
	 */
	@Override
	public BinaryExpression clone() {
		return new BinaryExpression(operator, getLeftExpression().clone(),
				getRightExpression().clone());
	}

	/**
	 * All three fields can change through setters, so a node must not be mutated while it is a key
	 * in a hash-based collection. Null fields hash as 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((leftExpression == null) ? 0 : leftExpression.hashCode());
		result = prime * result
				+ ((operator == null) ? 0 : operator.hashCode());
		result = prime
				* result
				+ ((rightExpression == null) ? 0 : rightExpression.hashCode());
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
		BinaryExpression other = (BinaryExpression) obj;
		if (leftExpression == null) {
			if (other.leftExpression != null) {
				return false;
			}
		} else if (!leftExpression.equals(other.leftExpression)) {
			return false;
		}
		// Identity comparison is exact for enum constants.
		if (operator != other.operator) {
			return false;
		}
		if (rightExpression == null) {
			if (other.rightExpression != null) {
				return false;
			}
		} else if (!rightExpression.equals(other.rightExpression)) {
			return false;
		}
		return true;
	}

}
