package it.cynotro.mat.aspide.lgpl.gui.controller.event;

/**
 * 
 * <p>
 * <strong>ASPIDE Project</strong>
 * <p>
 * 
 * This class represents the event to delete a File.
 *
 */

public class DeleteFileEvent
    extends Event
{
    /**
     * The object goes to Event; the no-argument form leaves it to Event.
     */
    public DeleteFileEvent(
        Object object )
    {
        super(object);
    }

    public DeleteFileEvent()
    {
    }
}
