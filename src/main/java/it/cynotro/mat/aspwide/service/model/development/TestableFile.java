/*
 * A LogicFile request body that also names the solver the tests should run on. The no-argument
 * constructor lets JSON binding build the object and fill it through setters.
 */
package it.cynotro.mat.aspwide.service.model.development;

import it.cynotro.mat.aspwide.service.model.execution.SolverType;
import it.cynotro.mat.aspwide.service.model.files.LogicFile;

public class TestableFile extends LogicFile {
	
	/**
	 * Stays null unless the request or a setter supplies it.
	 */
	private SolverType solverType;
	
	public TestableFile() {
            
        }

        public TestableFile(String name, String path, String content) {
            super(name, path, content);
        }
	
	public TestableFile(String content) {
		super(content);
	}
	
	public SolverType getSolverType() {
		return solverType;
	}
	
	public void setSolverType(SolverType solverType) {
		this.solverType = solverType;
	}
}
