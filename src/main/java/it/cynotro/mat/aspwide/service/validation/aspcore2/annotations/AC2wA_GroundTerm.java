/*
 * Parse-tree node for a ground term, which hands itself to the visitor's visit overload for this
 * exact type when accepted.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_GroundTerm extends SimpleNode {
  public AC2wA_GroundTerm(int id) {
    super(id);
  }

  public AC2wA_GroundTerm(AspCore2wAnnotationsParser p, int id) {
    super(p, id);
  }

  @Override
  public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
