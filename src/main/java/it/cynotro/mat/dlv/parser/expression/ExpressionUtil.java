/*
 * Flattens left-nested arithmetic trees into literals added to a conjunction, one per operation,
 * each named "EXP_" plus the conjunction size plus offset at the moment of adding. Both methods
 * recurse down left children first, so the deepest left operation is emitted first, and its node
 * is then replaced in its parent by a UnaryExpression naming that result. The shared conjunction's
 * growing size keeps the names apart, offset shifts the numbering, and right children are only
 * read as strings.
 */
package it.cynotro.mat.dlv.parser.expression;

import it.cynotro.mat.dlv.parser.expression.BinaryExpression.Operator;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.SimpleTerm;

public class ExpressionUtil {

	public static void expandExpression(ExpressionTerm t,
			BinaryExpression parent, Conjunction c, int offset) {

		if (t instanceof BinaryExpression) {
			BinaryExpression be = (BinaryExpression) t;

			if (be.getLeftExpression() instanceof BinaryExpression) {
				expandExpression(be.getLeftExpression(), be, c, offset);
			}

			// This check comes after the recursion, so a left child just replaced by an EXP_ name
			// now qualifies. Example with c empty and offset 0: for (a+b)*c the inner call adds +
			// over EXP_0, a and b and sets the root's left to EXP_0. The root then adds * over
			// EXP_1, EXP_0 and c, and because it has no parent it is not replaced.
			if (be.getLeftExpression() instanceof UnaryExpression) {
				// parent è nullo o è un binary expression
				c.add(new Literal(new NormalAtom(toSymbol(be.getOperator()),
						"EXP_" + (c.size() + offset), be.getLeftExpression()
								.toString(), be.getRightExpression()
								.toString())));

				// After the add, c.size()-1+offset is the index just used, so the name matches the
				// literal's.
				if (parent != null) {
					parent.setLeftExpression(new UnaryExpression(new SimpleTerm(
							"EXP_" + (c.size() - 1 + offset))));
				}
			}
		}
	}
	
	/**
	 * MULTIPLY nodes, and nodes whose regrouping would change the value, are materialised directly,
	 * as in expandExpression. Otherwise the parent's operation over be's right and the parent's
	 * right is materialised first.
	 */
	public static void expandMultiplyExpression(ExpressionTerm t,
			BinaryExpression parent, Conjunction c, int offset) {

		System.out.println("EXPRESSION " + t);
		if (t instanceof BinaryExpression) {
			BinaryExpression be = (BinaryExpression) t;

			if (be.getLeftExpression() instanceof BinaryExpression) {
				expandMultiplyExpression(be.getLeftExpression(), be, c, offset);
			}
			System.out.println("NEW EXPRESSION " + parent);

			if (be.getLeftExpression() instanceof UnaryExpression) {
				// Example: for a root * with left a+b and right c, the inner + call takes the else
				// branch. It adds * over EXP_0, b and c and rewrites the root to a+EXP_0. The root
				// is now PLUS with no parent, so it adds nothing.
				if (be.getOperator() == Operator.MULTIPLY
						|| (parent != null && (be.getOperator() == Operator.DIVIDE
								|| (be.getOperator() == Operator.MINUS
										&& parent.getOperator() != Operator.MULTIPLY
										&& parent.getOperator() != Operator.DIVIDE)))) {
					c.add(new Literal(new NormalAtom(toSymbol(be.getOperator()),
							"EXP_" + (c.size() + offset), be
									.getLeftExpression().toString(), be
									.getRightExpression().toString())));

					if (parent != null) {
						parent.setLeftExpression(new UnaryExpression(
								new SimpleTerm("EXP_"
										+ (c.size() - 1 + offset))));
					}
				} else {
					if (parent != null) {
						c.add(new Literal(new NormalAtom(toSymbol(parent
								.getOperator()), "EXP_" + (c.size() + offset),
								be.getRightExpression().toString(), parent
										.getRightExpression().toString())));

						if (parent != null) {
							parent.setLeftExpression(be.getLeftExpression());
							parent.setOperator(be.getOperator());
							parent.setRightExpression(new UnaryExpression(
									new SimpleTerm("EXP_"
											+ (c.size() - 1 + offset))));
						}
					}

				}

			}
		}
		System.out.println("RETURN " + parent);

	}
	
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

}
