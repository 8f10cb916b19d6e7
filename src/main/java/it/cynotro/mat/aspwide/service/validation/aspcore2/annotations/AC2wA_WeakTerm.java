/*
 * Parse-tree node for one weak term, which jjtAccept hands to the visitor's overload for this
 * type.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_WeakTerm extends SimpleNode {
  public AC2wA_WeakTerm(int id) {
    super(id);
  }

  public AC2wA_WeakTerm(AspCore2wAnnotationsParser p, int id) {
    super(p, id);
  }

  @Override
  public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
