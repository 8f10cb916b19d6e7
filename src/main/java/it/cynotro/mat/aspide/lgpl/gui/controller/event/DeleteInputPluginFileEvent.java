package it.cynotro.mat.aspide.lgpl.gui.controller.event;

/**
 * 
 * <p>
 * <strong>ASPIDE Project</strong>
 * <p>
 * 
 * This class represents the event to delete a Input Plugin File.
 *
 */

public class DeleteInputPluginFileEvent
    extends Event
{
    /**
     * The object is passed to Event; the no-argument form leaves it to Event.
     */
    public DeleteInputPluginFileEvent(
        Object object )
    {
        super(object);
    }

    public DeleteInputPluginFileEvent()
    {
    }

}
