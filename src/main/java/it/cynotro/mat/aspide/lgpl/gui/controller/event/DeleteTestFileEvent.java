/*
 * Stateless Event subclass; the one-argument constructor forwards its object to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class DeleteTestFileEvent
    extends Event
{
    public DeleteTestFileEvent(
        Object object )
    {
        super(object);
    }

    public DeleteTestFileEvent()
    {
    }
}
