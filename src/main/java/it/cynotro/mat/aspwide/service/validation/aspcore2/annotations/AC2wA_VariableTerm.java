/*
 * Parse-tree node for a variable term that registers itself with the visitor and compares equal by
 * its value's text.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_VariableTerm extends SimpleNode {
  public AC2wA_VariableTerm(int id) {
    super(id);
  }

  public AC2wA_VariableTerm(AspCore2wAnnotationsParser p, int id) {
    super(p, id);
  }

  /**
   * Registers this variable through addVariable before the typed visit, so the visitor must be an
   * AspCore2wAnnotationsParserVisitorImpl or the cast throws ClassCastException.
   */
  @Override
  public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {
    ((AspCore2wAnnotationsParserVisitorImpl) visitor).addVariable(this);
    return visitor.visit(this, data);
  }

  /**
   * Two variable nodes are equal when their values print the same text, whatever their ids or
   * children; both values must be non-null.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof AC2wA_VariableTerm) {
      return (((AC2wA_VariableTerm) obj).value.toString().equals(this.value.toString()));
    }
    return false;
  }
}
