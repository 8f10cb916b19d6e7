package it.cynotro.mat.aspide.lgpl.gui.controller.event;

/**
 * 
 * <p>
 * <strong>ASPIDE Project</strong>
 * <p>
 * 
 * This class represents the event to create a Storage File.
 *
 */

public class CreateInputStorageFileEvent
    extends Event
{
    /**
     * The object is passed to Event; the no-argument form leaves it to Event.
     */
    public CreateInputStorageFileEvent(
        Object object )
    {
        super(object);
    }

    public CreateInputStorageFileEvent()
    {
    }
}
