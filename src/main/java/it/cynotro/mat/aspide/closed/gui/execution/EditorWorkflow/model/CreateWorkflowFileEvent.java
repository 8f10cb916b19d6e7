package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model;

import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;

/**
 * An event which indicates that the source can create a new workflow file
 */
public class CreateWorkflowFileEvent extends Event {

	/** A new event object.
	 * @param source the object generating the event */
	public CreateWorkflowFileEvent(Object source) {
		super(source);
	}
	
	/** A new event object. */
	public CreateWorkflowFileEvent() {
		super();
	}
}
