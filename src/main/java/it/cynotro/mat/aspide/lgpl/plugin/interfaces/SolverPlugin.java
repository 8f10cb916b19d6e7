package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;

/**.
 * This interface extends Plugin
 * and it is implemented by the ASPIDE System to handle external solvers.
 *
 * This interface is used to communicate with solvers
 * and for retrieving the output for each solver.
 *
 *
 */
public interface SolverPlugin extends Plugin {

	/**
	 * Returns the label which is assigned at that solver. This String is viewable
	 * from the user inside the GUI on Solvers Panel.
	 *
	 *
	 * @return the solverLabel assigned at that solver.
	 */
    public String getSolverType();

    /**
     * Cares to perform the execution of that external solver.
     * Method execute() is called by the system to  indicate the plugin to start the computation.
     * The method should invoke the process method with procValue and active it. Notification that
     * the solver execution is starting should be notified on the plugin serOut.
     *
     *
     * @return the result of the execution.
     * @throws Exception on possible exceptions occurred.
     */
    public String execute() throws Exception;

    /**
     *
     * This method is called for passing the RunConfigurationInterface opened within the
     * current project.
     * Method setRunConfiguration(RunConfigurationInterface rc) receives current run configuration. It shall be used by all plugin methods as
     * a working run configuration.
     *
     * @param rc is the the reference of the current RunConfiguration.
     */
    public void setRunConfiguration(RunConfigurationInterface rc);
}
