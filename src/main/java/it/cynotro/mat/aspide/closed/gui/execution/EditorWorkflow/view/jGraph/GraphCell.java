/*
 * Ties a jgraph vertex to a WorkflowCell model object. The vertex's user object starts as the
 * cell's name, and renames and bounds changes made on the vertex are copied into the WorkflowCell
 * so the two stay in step.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Node;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.WorkflowCell;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

public class GraphCell extends DefaultGraphCell implements Node{

	WorkflowCell workflowCell;
	public GraphCell(WorkflowCell workflowCell) {
		super(workflowCell.getName());
		this.workflowCell=workflowCell;
		
	}
	public GraphCell(WorkflowCell workflowCell, AttributeMap map) {
		super(workflowCell.getName(), map);
		this.workflowCell=workflowCell;
		
	}

	/**
	 * The model is renamed only for a String, or for a tree node holding a String; any other user
	 * object changes the vertex alone.
	 */
	public void setUserObject(Object userObject) {
		super.setUserObject(userObject);

		if (userObject instanceof String)
			workflowCell.setName((String)userObject);
		else if (userObject instanceof DefaultMutableTreeNode) {
			Object userObj=((DefaultMutableTreeNode)userObject).getUserObject();
			if (userObj instanceof String)
				workflowCell.setName((String)userObj);
		}
	}
	
	/**
	 * Rect is an inner class of WorkflowCell, so it is created through this cell's workflowCell
	 * instance.
	 */
	public void setBounds(double x, double y, double w, double h) {
		setBounds(workflowCell.new Rect(x, y, w,h));
	}
	
	/**
	 * Writes the same rectangle to the model and to the jgraph attribute map, so both hold the
	 * same position and size.
	 */
	public void setBounds(WorkflowCell.Rect bounds) {
		workflowCell.setBounds(bounds);
		GraphConstants.setBounds(getAttributes(), new Rectangle2D.Double(bounds.x,
				bounds.y, bounds.width, bounds.height));
	}
	public void setColor(Color color) {
		GraphConstants.setGradientColor(getAttributes(),color); 
	}
	
	public WorkflowCell getWorkflowCell() {
		return workflowCell;
	}
	/**
	 * The text comes from the WorkflowCell, or is null when none is attached.
	 */
	public String toString(){
		if (workflowCell!=null)
		return workflowCell.toString();
		return null;
		}

}
