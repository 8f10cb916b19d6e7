/*
 * Builds DlvResultsDialog instances for the two factory entry points: one for a solver connector
 * with an executing query, and one for a project alone.
 */
package it.cynotro.mat.aspide.closed.gui.execution.results;

import it.cynotro.mat.aspide.closed.external.connector.DlvConnector;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Query;

import java.awt.Window;
import java.util.List;

public class DlvResultsDialogFactory implements ResultDialogFactory {

    public ResultsDialog createResultDialog(Window owner, List<ProgramPredicate> programPredicates, RunConfigurationInterface runConfig, DlvConnector connector, Query executingQuery) {
        // Both overloads give the dialog a null owner, whatever window is passed in as owner.
        return new DlvResultsDialog(null, programPredicates, runConfig, connector, executingQuery);
    }

    @Override
    public ResultsDialog createResultDialog(Window owner, List<ProgramPredicate> programPredicates, ProjectInterface project) {
        return new DlvResultsDialog(null, programPredicates, project);
    }

}
