package it.cynotro.mat.aspide.lgpl.gui.controller.event;

/**
 * 
 * <p>
 * <strong>ASPIDE Project</strong>
 * <p>
 * 
 * This class represents the event to delete a Workflow File.
 *
 */

public class DeleteWorkflowFileEvent
    extends Event
{
    /**
     * The object is passed to Event; the no-argument form leaves it to Event.
     */
    public DeleteWorkflowFileEvent(
        Object object )
    {
        super(object);
    }

    public DeleteWorkflowFileEvent()
    {
    }
}
