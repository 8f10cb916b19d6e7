package it.cynotro.mat.aspide.lgpl.gui.controller.event;

/**
 * 
 * <p>
 * <strong>ASPIDE Project</strong>
 * <p>
 * 
 * This class represents the event to disable a project.
 *
 */

public class DisableProjectEvent
    extends Event
{
    /**
     * The object goes to Event; the no-argument form leaves it to Event.
     */
    public DisableProjectEvent(
        Object object )
    {
        super(object);
    }

    public DisableProjectEvent()
    {
    }

}
