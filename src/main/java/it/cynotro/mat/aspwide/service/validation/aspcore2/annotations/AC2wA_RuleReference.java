/*
 * Parse-tree node for a single rule reference, dispatched by jjtAccept to the visitor method for
 * this exact type.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_RuleReference extends SimpleNode {
  public AC2wA_RuleReference(int id) {
    super(id);
  }

  public AC2wA_RuleReference(AspCore2wAnnotationsParser p, int id) {
    super(p, id);
  }

  @Override
  public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
