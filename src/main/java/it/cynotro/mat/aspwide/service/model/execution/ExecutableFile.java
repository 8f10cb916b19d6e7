/*
 * Carries program text with the SolverType that ExecutionLogic dispatches on; the two-argument
 * constructor leaves name and path null.
 */
package it.cynotro.mat.aspwide.service.model.execution;

import it.cynotro.mat.aspwide.service.model.development.ValidatableFile;

/**
 * A logic file plus the solver to run it with.
 */
public class ExecutableFile extends ValidatableFile {
	
	private SolverType solverType;
	
	/**
	 * The solver stays null here, which ExecutionLogic runs with dlv2.
	 */
	public ExecutableFile() {
		
	}
	
	public ExecutableFile(String content, SolverType solverType) {
		super(null, null, content);
		this.solverType = solverType;
	}
	
	public SolverType getSolverType() {
		return solverType;
	}
	
	public void setSolverType(SolverType solverType) {
		this.solverType = solverType;
	}
}
