/*
 * Parse-tree node grouping statements, whose jjtAccept passes it to the visitor method that takes
 * this node type.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_Statements extends SimpleNode {
	public AC2wA_Statements(int id) {
		super(id);
	}

	public AC2wA_Statements(AspCore2wAnnotationsParser p, int id) {
		super(p, id);
	}

	@Override
	public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
