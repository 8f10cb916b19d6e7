/*
 * Contract for parsing a File into a VisualProgram, implemented by VisualProgramParserAsp.
 */
package it.cynotro.mat.aspide.closed.external.visual.loading;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgram;

import java.io.File;

public interface VisualProgramParser {
  public VisualProgram parse(File file) throws Exception;
}
