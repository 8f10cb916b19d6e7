/*
 * Stateless Event subtype; the one-argument constructor hands its object to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class DeleteDLVFileEvent
    extends Event
{
    public DeleteDLVFileEvent(
        Object object )
    {
        super(object);
    }

    public DeleteDLVFileEvent()
    {
    }
}
