package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.WorkflowEdge;

import org.jgraph.graph.DefaultEdge;

/**
 * JGraph edge backed by a WorkflowEdge, which keeps its utility (OUT, ERR, APP, ASP).
 */
public class GraphEdge extends DefaultEdge {

	WorkflowEdge workflowEdge;

	public GraphEdge(WorkflowEdge workflowEdge) {
		super(workflowEdge.getName());
		this.workflowEdge = workflowEdge;
	}

	/**
	 * A copy between the same ports, with a copy of the workflow edge.
	 */
	public GraphEdge(GraphEdge edge) {
		this(new WorkflowEdge(edge.getWorkflowEdge()));
		setSource(edge.getSource());
		setTarget(edge.getTarget());
	}

	public WorkflowEdge getWorkflowEdge() {
		return workflowEdge;
	}

}
