/*
 * Loads a DLV or ASP-Core-2 program into the visual model of a SupportVisualProgramEditor. It
 * parses the program with VisualParser, lazily or in full depending on the storage support, and
 * can return the visual expression that matches a given expression. The
 * SupportVisualProgramEditor2 overloads do nothing and return null; LoadVisualProgramModel covers
 * that editor type.
 */
package it.cynotro.mat.aspide.closed.external.visual.loading;

import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualParser;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramDlv;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.gui.LoadVisualModelInterface;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor2;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Expression;

import java.io.FileNotFoundException;

public class LoadVisualModel implements LoadVisualModelInterface {
   

    @Override
    public void loadProgram(SupportVisualProgramEditor fileGuiSupport) throws FileNotFoundException, ParseException, Exception {
        // Loads without opening any expression, so the result of the two-argument call is dropped.
        loadProgram(fileGuiSupport, null);
    }

    @Override
    public Object loadProgram(SupportVisualProgramEditor fileGuiSupport, Object expressionToOpen) throws FileNotFoundException, ParseException, Exception {
        VisualParser programParser = new VisualParser();
        StorageAspSupport programFile = (StorageAspSupport) fileGuiSupport.getStorageSupport();
        VisualProgramDlv program = null;
        // Lazy storage goes through parseLazily, which builds a VisualProgramDlvLazy, a subclass
        // of VisualProgramDlv.
        if (programFile.isLazy()) {
            program = (VisualProgramDlv) programParser.parseLazily(programFile);
        } else {
            program = (VisualProgramDlv) programParser.parse(programFile);
        }
        ((FileSupportVisualProgramEditor) fileGuiSupport).getVisualModel().setProgram(program);
        // The program is set on the model before this check, so it is in place even when no
        // expression is to be opened. Otherwise the argument must be an Expression.
        if (expressionToOpen==null)
            return null;
        return program.getVisualExpression((Expression) expressionToOpen);
    }

    @Override
    public void loadProgram(SupportVisualProgramEditor2 fileGuiSupport) throws FileNotFoundException, Exception {
    }

    @Override
    public Object loadProgram(SupportVisualProgramEditor2 fileGuiSupport, Object expressionToOpen) throws FileNotFoundException, Exception {
        return null;
    }
}
