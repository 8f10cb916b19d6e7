/*
 * Stateless Event subclass; the one-argument constructor hands its object to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class EnableTYPFileEvent
    extends Event
{
    public EnableTYPFileEvent(
        Object object )
    {
        super(object);
    }

    public EnableTYPFileEvent()
    {
    }
}
