/*
 * Stateless Event subclass whose one-argument constructor passes its object to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class ChangeTYPFileAttributeEvent
    extends Event
{
    public ChangeTYPFileAttributeEvent(
        Object object )
    {
        super(object);
    }

    public ChangeTYPFileAttributeEvent()
    {
    }
}
