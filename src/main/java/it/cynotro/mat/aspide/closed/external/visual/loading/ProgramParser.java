/*
 * Contract for turning a StorageAspSupport into a Program; VisualParser implements it and may
 * throw on a missing file or a parse error.
 */
package it.cynotro.mat.aspide.closed.external.visual.loading;

import it.cynotro.mat.aspide.closed.visual.model.program.Program;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.dlv.parser.ParseException;

import java.io.FileNotFoundException;

public interface ProgramParser {
    Program parse(StorageAspSupport storageSupport) throws FileNotFoundException, ParseException, Exception;
}
