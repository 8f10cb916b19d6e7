/*
 * Parse-tree node for a weight at a level; jjtAccept dispatches it to the visitor's matching
 * overload with the caller's data.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_WeightAtLevel extends SimpleNode {
	public AC2wA_WeightAtLevel(int id) {
		super(id);
	}

	public AC2wA_WeightAtLevel(AspCore2wAnnotationsParser p, int id) {
		super(p, id);
	}

	@Override
	public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
