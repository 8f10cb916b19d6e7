/*
 * Holds a workflow's name, owning project name and URI, plus its cells, edges and an int num. The
 * arrays are stored and returned as given, so callers share them with this object.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model;

public class Workflow {
	private String name;
	private String projectName;
	private String URI;
	private WorkflowEdge[] mEdges;
	private WorkflowCell[] myCell;
	private int num;
	
	/**
	 * The name is the text after the last '/'. For "proj/flows/main.wf" it is "main.wf"; with no
	 * '/', lastIndexOf gives -1 and the whole URI is used. The cells, edges and num stay unset.
	 */
	public Workflow(String URI,String projectName) {
		this.URI=URI;
		this.projectName=projectName;
		this.name=URI.substring(URI.lastIndexOf("/")+1);
	}
	
	/**
	 * The URI stays null with this constructor.
	 */
	public Workflow(String name, String projectName, WorkflowEdge[]mEdges, WorkflowCell[] myWorkflowCells, int num) {
		this.name=name;
		this.projectName=projectName;
		this.mEdges=mEdges;
		this.myCell=myWorkflowCells;
		this.num=num;
	}

	public WorkflowCell[] getMyWorkflowCells() {
		return myCell;
	}
	public void setMyCell(WorkflowCell[] myCell) {
		this.myCell = myCell;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name=name;
	}
	
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public WorkflowEdge[] getMyWorkflowEdges() {
		return mEdges;
	}

	public void setMEdges(WorkflowEdge[] mEdges) {
		this.mEdges = mEdges;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getURI() {
		return URI;
	}

	public void setURI(String uRI) {
		URI = uRI;
	}

}
