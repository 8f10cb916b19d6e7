package it.cynotro.mat.aspide.lgpl.gui.controller.event;

/**
 * 
 * <p>
 * <strong>ASPIDE Project</strong>
 * <p>
 * 
 * This class represents the event to create a project.
 *
 */

public class CreateProjectEvent
    extends Event
{
    /**
     * The object goes to Event; the no-argument form leaves it to Event.
     */
    public CreateProjectEvent(
        Object object )
    {
        super(object);
    }

    public CreateProjectEvent()
    {
    }
}
