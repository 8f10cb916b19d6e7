/*
 * ASP-Core-2 program builder whose product is a VisualProgramDlv, and which tells that product
 * whether a comment is a program comment or a simple comment.
 */
package it.cynotro.mat.aspide.closed.external.visual.loading.dlv;

import it.cynotro.mat.aspcore2.program.AspCore2ProgramBuilder;
import it.cynotro.mat.dlv.TextPosition;

public class VisualProgramAspCore2Builder extends AspCore2ProgramBuilder {

  public VisualProgramAspCore2Builder() {
      configureProductHandler(new VisualProgramDlv());
  }


  @Override
  public void comment(String c, TextPosition textPosition) {
    if (!inProgramComment && !inSimpleComment)
      super.comment(c, textPosition);
    else {
      // The flags are set only around the super call and then cleared, so they do not carry over
      // to the next comment.
      VisualProgramDlv visualProgram = (VisualProgramDlv) productHandler;
      visualProgram.setTmpInProgramComment(inProgramComment);
      visualProgram.setTmpSimpleComment(inSimpleComment);
      super.comment(c, textPosition);
      visualProgram.setTmpInProgramComment(false);
      visualProgram.setTmpSimpleComment(false);
    }
  }
}
