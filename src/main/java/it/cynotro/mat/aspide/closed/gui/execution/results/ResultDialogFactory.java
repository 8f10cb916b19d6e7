package it.cynotro.mat.aspide.closed.gui.execution.results;

import it.cynotro.mat.aspide.closed.external.connector.DlvConnector;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Query;

import java.awt.Window;
import java.util.List;

/**
 * Lets callers obtain a ResultsDialog without naming the concrete class.
 */
public interface ResultDialogFactory {
    
    /**
     * Creates a new Results Dialog with the parameters passed.
     *  
     * @param owner
     * @param programPredicates
     * @param runConfig
     * @param connector
     * @param executingQuery
     */
    ResultsDialog createResultDialog(Window owner, List<ProgramPredicate> programPredicates, RunConfigurationInterface runConfig, DlvConnector connector, Query executingQuery);

    /**
     * Project-only form: no run configuration, connector or query is supplied.
     */
    ResultsDialog createResultDialog(Window owner, List<ProgramPredicate> programPredicates, ProjectInterface project);

}
