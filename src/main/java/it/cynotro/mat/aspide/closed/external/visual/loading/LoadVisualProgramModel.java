/*
 * Loads an ASP program into the visual program model of a SupportVisualProgramEditor2 by parsing
 * its file with VisualProgramParserAsp. The SupportVisualProgramEditor overloads do nothing and
 * return null, leaving that editor type to LoadVisualModel.
 */
package it.cynotro.mat.aspide.closed.external.visual.loading;

import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramAsp;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramParserAsp;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor2;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.gui.LoadVisualModelInterface;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor2;

import java.io.File;
import java.io.FileNotFoundException;

public class LoadVisualProgramModel implements LoadVisualModelInterface {

    @Override
    public void loadProgram(SupportVisualProgramEditor fileGuiSupport) throws FileNotFoundException, Exception {
    }

    @Override
    public Object loadProgram(SupportVisualProgramEditor fileGuiSupport, Object expressionToOpen) throws FileNotFoundException, Exception {
        return null;
    }

    @Override
    public void loadProgram(SupportVisualProgramEditor2 fileGuiSupport) throws FileNotFoundException, Exception {
        loadProgram(fileGuiSupport, null);
    }

    @Override
    public Object loadProgram(SupportVisualProgramEditor2 fileGuiSupport, Object expressionToOpen) throws FileNotFoundException, Exception {
        VisualProgramParserAsp programParser = new VisualProgramParserAsp();
        // The file is parsed again from its absolute path on disk. Unlike LoadVisualModel, content
        // held by the storage support is not used, and there is no lazy branch.
        StorageAspSupport programFile = (StorageAspSupport) fileGuiSupport.getStorageSupport();
        VisualProgramAsp program = null;
        program = (VisualProgramAsp) programParser.parse(new File(programFile.getAbsolutePath()));
        ((FileSupportVisualProgramEditor2) fileGuiSupport).getVisualProgramModel().setProgram(program);
        return null;
    }
}
