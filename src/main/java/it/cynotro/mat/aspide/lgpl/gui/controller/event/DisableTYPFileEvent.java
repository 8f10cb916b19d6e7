/*
 * Event subclass adding no fields; any object given goes to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class DisableTYPFileEvent
    extends Event
{
    public DisableTYPFileEvent(
        Object object )
    {
        super(object);
    }

    public DisableTYPFileEvent()
    {
    }
}
