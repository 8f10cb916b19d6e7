package it.cynotro.mat.aspide.lgpl.gui.controller.event;

/**
 * 
 * <p>
 * <strong>ASPIDE Project</strong>
 * <p>
 * 
 * This class represents the event to create a TYP File.
 *
 */

public class CreateTYPFileEvent
    extends Event
{
    /**
     * The object goes to Event; the no-argument form leaves it to Event.
     */
    public CreateTYPFileEvent(
        Object object )
    {
        super(object);
    }

    public CreateTYPFileEvent()
    {
    }
}
