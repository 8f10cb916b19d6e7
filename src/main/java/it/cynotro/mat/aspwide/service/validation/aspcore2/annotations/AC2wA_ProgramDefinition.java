/*
 * Parse-tree node for a program definition; jjtAccept dispatches it, with the data argument, to
 * the visitor's matching overload.
 */
package it.cynotro.mat.aspwide.service.validation.aspcore2.annotations;

public class AC2wA_ProgramDefinition extends SimpleNode {
  public AC2wA_ProgramDefinition(int id) {
    super(id);
  }

  public AC2wA_ProgramDefinition(AspCore2wAnnotationsParser p, int id) {
    super(p, id);
  }

  @Override
  public Object jjtAccept(AspCore2wAnnotationsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
