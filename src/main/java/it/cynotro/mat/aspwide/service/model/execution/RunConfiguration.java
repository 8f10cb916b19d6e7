package it.cynotro.mat.aspwide.service.model.execution;

import java.util.ArrayList;

/**
 * A saved run: the paths of the workspace files that make the program, and the solver.
 */
public class RunConfiguration {
	
	private String name;
	private ArrayList<String> files;
	private SolverType solverType;
	
	public RunConfiguration() {
		this.files = new ArrayList<String>();
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public ArrayList<String> getFiles() {
		return files;
	}
	
	public void setFiles(ArrayList<String> files) {
		this.files = files;
	}
	
	public SolverType getSolverType() {
		return solverType;
	}
	
	public void setSolverType(SolverType solverType) {
		this.solverType = solverType;
	}
}
