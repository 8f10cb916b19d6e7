/*
 * Parse-tree node for a list of rule references; jjtAccept forwards it to the visitor's matching
 * overload and returns the result.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_RuleReferenceList extends SimpleNode {
  public AC2wA_RuleReferenceList(int id) {
    super(id);
  }

  public AC2wA_RuleReferenceList(AspCore2wAnnotationsParser p, int id) {
    super(p, id);
  }

  @Override
  public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
