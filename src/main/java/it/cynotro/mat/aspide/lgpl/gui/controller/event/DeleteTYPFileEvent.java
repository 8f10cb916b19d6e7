/*
 * Event subtype adding no fields; any object given is passed to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class DeleteTYPFileEvent
    extends Event
{
    public DeleteTYPFileEvent(
        Object object )
    {
        super(object);
    }

    public DeleteTYPFileEvent()
    {
    }
}
