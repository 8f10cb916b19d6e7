/*
 * Holds a named connection from a source WorkflowCell to a target WorkflowCell, with a utility
 * string. The four static strings are label constants, and toString returns the name.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model;

public class WorkflowEdge {

	public static String OUT = "OUT";
	public static String ERR = "ERR";
	public static String APP = "APP";
	public static String ASP = "ASP";
	private String name = "";
	private String utility = "";
	private WorkflowCell source;
	private WorkflowCell target;

	public WorkflowEdge(){
		
	}
	public WorkflowEdge(String name) {
		this.name = name;
	}
	
	/**
	 * Copies source, target and utility but not the name, so the copy's name is the empty default.
	 * Both edges refer to the same cell objects.
	 */
	public WorkflowEdge(WorkflowEdge edge ){
		this.source = edge.source;
		this.target = edge.target;
		this.utility = edge.getUtility();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public WorkflowCell getSource() {
		return source;
	}

	public void setSource(WorkflowCell source) {
		this.source = source;
	}

	public WorkflowCell getTarget() {
		return target;
	}

	public void setTarget(WorkflowCell target) {
		this.target = target;
	}

	public String getUtility() {
		return utility;
	}

	public void setUtility(String utility) {
		this.utility = utility;
	}

	public String toString() {
		return name;
	}

}
