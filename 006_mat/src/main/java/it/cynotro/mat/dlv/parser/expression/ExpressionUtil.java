/*
 * Flattens nested arithmetic trees into body literals, each of which names an intermediate result
 * with a generated EXP_n term, so a chained expression becomes several single-operation atoms.
 * Both methods recurse down the left spine and handle the deepest node first. They then rewrite
 * the parent (ownerExpression) in place so it refers to the new EXP_n leaf. n is body.size() plus
 * startExpressionNumber at the moment of adding, so the body's length acts as the shared counter.
 */
package it.cynotro.mat.dlv.parser.expression;

import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.SimpleTerm;

public class ExpressionUtil {
	/**
	 * Trace for (a+b)*c with owner null, an empty body and start 0: the recursive call adds
	 * +(EXP_0, a, b) and sets the root's left to EXP_0. The root then adds *(EXP_1, EXP_0, c). A
	 * right operand that is itself a BinaryExpression is not expanded and is printed as text.
	 */
	public static void expandExpression(ExpressionTerm expression,
			BinaryExpression ownerExpression, Conjunction body,
			int startExpressionNumber) {

		if (expression instanceof BinaryExpression) {
			BinaryExpression binaryExpression = (BinaryExpression) expression;
			if (binaryExpression.getLeftExpression() instanceof BinaryExpression) {
				expandExpression(binaryExpression.getLeftExpression(),
						binaryExpression, body, startExpressionNumber);
			}
			// Left is read again, not cached, because the recursive call may just have replaced it
			// with an EXP_n leaf; if left is neither kind, nothing is added.
			if (binaryExpression.getLeftExpression() instanceof UnaryExpression) {
				body.add(new Literal(new it.cynotro.mat.dlv.program.NormalAtom(
						translateOperator(binaryExpression.getOperator()),
						"EXP_" + (body.size() + startExpressionNumber),
						binaryExpression.getLeftExpression().toString(),
						binaryExpression.getRightExpression().toString())));
				// size()-1 is the number of the literal just added, so the owner names the same
				// EXP_n as that literal.
				if (ownerExpression != null) {
					ownerExpression
							.setLeftExpression(new UnaryExpression(
									new SimpleTerm("EXP_"
											+ (body.size() - 1 + startExpressionNumber))));
				}

			}
		}

	}

	/**
	 * Only a multiplication becomes an atom directly. For another operator, the owner's operation
	 * is applied to this node's right operand, and the owner is regrouped. Example, root (a+b)*c,
	 * start 0: *(EXP_0, b, c) is added and the root becomes a+EXP_0.
	 */
	public static void expandMultiplyExpression(ExpressionTerm expression,
			BinaryExpression ownerExpression, Conjunction body,
			int startExpressionNumber) {
		// Writes the expression on entry, after recursion and on return to standard output.
		System.out.println("EXPRESSION " + expression);
		if (expression instanceof BinaryExpression) {
			BinaryExpression binaryExpression = (BinaryExpression) expression;
			if (binaryExpression.getLeftExpression() instanceof BinaryExpression) {
				expandMultiplyExpression(binaryExpression.getLeftExpression(),
						binaryExpression, body, startExpressionNumber);
			}
			System.out.println("NEW EXPRESSION " + ownerExpression);
			if (binaryExpression.getLeftExpression() instanceof UnaryExpression) {
				if (binaryExpression.getOperator() == BinaryExpression.Operator.MULTIPLY) {

					body.add(new Literal(
							new it.cynotro.mat.dlv.program.NormalAtom(
									translateOperator(binaryExpression
											.getOperator()), "EXP_"
											+ (body.size() + startExpressionNumber),
									binaryExpression.getLeftExpression()
											.toString(), binaryExpression
											.getRightExpression().toString())));
					if (ownerExpression != null) {
						ownerExpression
								.setLeftExpression(new UnaryExpression(
										new SimpleTerm("EXP_"
												+ (body.size() - 1 + startExpressionNumber))));
					}

				} else if (ownerExpression != null) {
					body.add(new Literal(new it.cynotro.mat.dlv.program.NormalAtom(
							translateOperator(ownerExpression.getOperator()),
							"EXP_" + (body.size() + startExpressionNumber),
							binaryExpression.getRightExpression().toString(),
							ownerExpression.getRightExpression().toString())));

					if (ownerExpression != null) {
						// The owner takes over this node's left operand and operator, and its
						// right becomes the new EXP_n, which drops this subtree from the tree.
						ownerExpression.setLeftExpression(binaryExpression
								.getLeftExpression());
						ownerExpression.setOperator(binaryExpression
								.getOperator());
						ownerExpression
								.setRightExpression(new UnaryExpression(
										new SimpleTerm("EXP_"
												+ (body.size() - 1 + startExpressionNumber))));
					}
				}
			}
		}
		System.out.println("RETURN " + ownerExpression);
	}

	/**
	 * Same symbol mapping as BinaryExpression uses, whose helper is private.
	 */
	private static String translateOperator(
			it.cynotro.mat.dlv.parser.expression.BinaryExpression.Operator operator) {
		switch (operator) {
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
}
