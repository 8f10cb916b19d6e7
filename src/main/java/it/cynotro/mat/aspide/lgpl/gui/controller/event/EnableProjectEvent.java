package it.cynotro.mat.aspide.lgpl.gui.controller.event;

/**
 * 
 * <p>
 * <strong>ASPIDE Project</strong>
 * <p>
 * 
 * This class represents the event to enable a project.
 *
 */

public class EnableProjectEvent
    extends Event
{
    /**
     * The object goes to Event; the no-argument form leaves it to Event.
     */
    public EnableProjectEvent(
        Object object )
    {
        super(object);
    }

    public EnableProjectEvent()
    {
    }
}
