/*
 * Node class adding nothing to SimpleNode except the visitor callback, which hands over this node
 * and data and returns the visitor's result.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_AssertConstraintInAtLeast extends SimpleNode {

	public AC2wA_AssertConstraintInAtLeast(int id) {
		super(id);
	}

	public AC2wA_AssertConstraintInAtLeast(AspCore2wAnnotationsParser parser, int id) {
		super(parser, id);
	}

	@Override
	public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
