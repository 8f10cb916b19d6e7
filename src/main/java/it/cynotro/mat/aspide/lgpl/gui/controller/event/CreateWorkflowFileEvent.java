package it.cynotro.mat.aspide.lgpl.gui.controller.event;

/**
 * 
 * <p>
 * <strong>ASPIDE Project</strong>
 * <p>
 * 
 * This class represents the event to create a Worflow File.
 *
 */

public class CreateWorkflowFileEvent
    extends Event
{
    /**
     * The object is passed to Event; the no-argument form leaves it to Event.
     */
    public CreateWorkflowFileEvent(
        Object object )
    {
        super(object);
    }

    public CreateWorkflowFileEvent()
    {
    }

}
