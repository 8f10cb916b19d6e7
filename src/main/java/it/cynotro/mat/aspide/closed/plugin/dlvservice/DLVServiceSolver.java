/*
 * Plugs a solver reported as type "DLV-EE" into the host, handing out invocations that the shared
 * DLVWrapper singleton builds for a given solver path.
 */
package it.cynotro.mat.aspide.closed.plugin.dlvservice;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.DLVSolverPlugin;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVWrapper;

public class DLVServiceSolver implements DLVSolverPlugin  {

	@Override
	public void setRunConfiguration(RunConfigurationInterface runConfiguration) {

	}

	@Override
	public String getSolverType() {
		return "DLV-EE";
	}

	@Override
	public DLVInvocation getDLVInvocation(String solverPath) {
		// The solver path is passed through unchanged, and building the service invocation is left
		// to the wrapper.
		return DLVWrapper.getInstance().createServiceInvocation(solverPath);
	}

	@Override
	public String execute() throws Exception {
		return null;
	}

}
