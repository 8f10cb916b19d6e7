/*
 * Parse-tree node for a classical literal in literal position, whose jjtAccept forwards itself and
 * the data to the matching visitor overload.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_NafClassicalLiteral extends SimpleNode {
  public AC2wA_NafClassicalLiteral(int id) {
    super(id);
  }

  public AC2wA_NafClassicalLiteral(AspCore2wAnnotationsParser p, int id) {
    super(p, id);
  }

  @Override
  public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
