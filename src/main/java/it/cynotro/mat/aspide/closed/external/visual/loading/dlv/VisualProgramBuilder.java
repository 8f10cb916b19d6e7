/*
 * DLV program builder whose product is a VisualProgramDlv. While inside a program comment or a
 * simple comment, it marks the comment kind on the product for the duration of the inherited
 * comment handling.
 */
package it.cynotro.mat.aspide.closed.external.visual.loading.dlv;

import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;

public class VisualProgramBuilder extends SimpleProgramBuilder {
    public VisualProgramBuilder() {
        configureProductHandler(new VisualProgramDlv());
    }
    
    
    
    @Override
    public void comment(String c, TextPosition textPosition) {
        if(!inProgramComment && !inSimpleComment)
            super.comment(c, textPosition);
        else {
            // The flags are cleared right after the super call, so the next comment starts
            // unmarked.
            VisualProgramDlv visualProgram = (VisualProgramDlv)productHandler;
            visualProgram.setTmpInProgramComment(inProgramComment);
            visualProgram.setTmpSimpleComment(inSimpleComment);
            super.comment(c, textPosition);
            visualProgram.setTmpInProgramComment(false);
            visualProgram.setTmpSimpleComment(false);
        }
    }
}
