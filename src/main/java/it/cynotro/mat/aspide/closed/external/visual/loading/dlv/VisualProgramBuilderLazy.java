/*
 * DLV visual builder whose product handler is a VisualProgramDlvLazy, used by
 * VisualParser.parseLazily.
 */
package it.cynotro.mat.aspide.closed.external.visual.loading.dlv;

public class VisualProgramBuilderLazy extends VisualProgramBuilder {
    public VisualProgramBuilderLazy() {
        configureProductHandler(new VisualProgramDlvLazy());
    }
}
