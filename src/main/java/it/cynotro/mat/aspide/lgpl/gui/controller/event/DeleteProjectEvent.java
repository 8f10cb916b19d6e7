package it.cynotro.mat.aspide.lgpl.gui.controller.event;

/**
 * 
 * <p>
 * <strong>ASPIDE Project</strong>
 * <p>
 * 
 * This class represents the event to delete a project.
 *
 */

public class DeleteProjectEvent
    extends Event
{
    /**
     * The object goes to Event; the no-argument form leaves it to Event.
     */
    public DeleteProjectEvent(
        Object object )
    {
        super(object);
    }

    public DeleteProjectEvent()
    {
    }

}
