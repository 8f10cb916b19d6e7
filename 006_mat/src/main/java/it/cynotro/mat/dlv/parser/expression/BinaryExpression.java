/*
 * Represents one arithmetic node: two operand expressions joined by one of four operators, forming
 * a tree whose leaves are other ExpressionTerm kinds. Groundness, attributes and variables are
 * found by asking both operands and combining their answers. toString prints the left operand, the
 * operator symbol and the right operand. Operands and operator can be changed through setters,
 * which ExpressionUtil uses to rewrite a tree in place. Because equals and hashCode read those
 * same three fields, a node kept in a hash collection must not be changed afterwards.
 */
package it.cynotro.mat.dlv.parser.expression;

import it.cynotro.mat.dlv.program.Term;

import java.util.ArrayList;
import java.util.List;

public class BinaryExpression implements ExpressionTerm {

	public enum Operator {
		PLUS, MINUS, MULTIPLY, DIVIDE
	};

	Operator operator;

	ExpressionTerm leftExpression;
	ExpressionTerm rightExpression;

	public BinaryExpression(final Operator op, final ExpressionTerm left,
			final ExpressionTerm right) {
		this.operator = op;
		this.leftExpression = left;
		this.rightExpression = right;
	}

	@Override
	public String toString() {
		// No spaces or parentheses are added, so nesting does not show: a MULTIPLY node whose left
		// child is a+b and whose right is c prints as a+b*c.
		String result = "";
		result += leftExpression.toString();
		result += translateOperator(operator);
		result += rightExpression.toString();
		return result;
	}

	public Operator getOperator() {
		return this.operator;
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
	 * The switch covers all four constants; the final return is there only because Java requires
	 * one after a switch that has no default.
	 */
	private String translateOperator(Operator op) {
		switch (op) {
		case PLUS:
			return "+";
		case MINUS:
			return "-";
		case DIVIDE:
			return "/";
		case MULTIPLY:
			return "*";
		}
		return "*";
	}

	@Override
	public boolean isVariable() {
		return false;
	}

	@Override
	public boolean isGround() {

		// True only when both subtrees are ground, so one non-ground leaf anywhere makes the whole
		// tree non-ground.
		if (this.leftExpression.isGround() && this.rightExpression.isGround())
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
		// Left results come before right results, and duplicates are kept: if each leaf gives one
		// term, X*X yields X twice.
		ArrayList<Term> ris = new ArrayList<Term>();
		ris.addAll(leftExpression.attributes());
		ris.addAll(rightExpression.attributes());
		return ris;
	}

	@Override
	public List<Term> getVariables() {
		ArrayList<Term> ris = new ArrayList<Term>();
		ris.addAll(leftExpression.getVariables());
		ris.addAll(rightExpression.getVariables());
		return ris;
	}

	@Override
	public boolean existsMatch(Term t) {
		return false;
	}

	@Override
	public BinaryExpression clone() {
		return new BinaryExpression(operator,
				(ExpressionTerm) getLeftExpression().clone(),
				(ExpressionTerm) getRightExpression().clone());
	}

	@Override
	public int hashCode() {
		// Uses the usual 31 multiplier over left, operator and right, with null counted as 0,
		// which matches the fields compared in equals.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((leftExpression == null) ? 0 : leftExpression.hashCode());
		result = prime * result
				+ ((operator == null) ? 0 : operator.hashCode());
		result = prime * result
				+ ((rightExpression == null) ? 0 : rightExpression.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals a plain
		// BinaryExpression.
		if (getClass() != obj.getClass())
			return false;
		BinaryExpression other = (BinaryExpression) obj;
		if (leftExpression == null) {
			if (other.leftExpression != null)
				return false;
		} else if (!leftExpression.equals(other.leftExpression))
			return false;
		if (operator != other.operator)
			return false;
		if (rightExpression == null) {
			if (other.rightExpression != null)
				return false;
		} else if (!rightExpression.equals(other.rightExpression))
			return false;
		return true;
	}

}
