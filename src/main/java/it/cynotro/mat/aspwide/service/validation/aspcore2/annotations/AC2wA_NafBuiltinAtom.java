/*
 * Parse-tree node for a builtin atom in literal position, routed by jjtAccept to the visitor
 * method for this type.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_NafBuiltinAtom extends SimpleNode {
  public AC2wA_NafBuiltinAtom(int id) {
    super(id);
  }

  public AC2wA_NafBuiltinAtom(AspCore2wAnnotationsParser p, int id) {
    super(p, id);
  }

  @Override
  public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
