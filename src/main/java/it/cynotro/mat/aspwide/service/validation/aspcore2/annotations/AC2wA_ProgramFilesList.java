/*
 * Parse-tree node for a list of program files, passed by jjtAccept to the visitor method
 * overloaded for this type.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_ProgramFilesList extends SimpleNode {
  public AC2wA_ProgramFilesList(int id) {
    super(id);
  }

  public AC2wA_ProgramFilesList(AspCore2wAnnotationsParser p, int id) {
    super(p, id);
  }

  @Override
  public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
