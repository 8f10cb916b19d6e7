/*
 * Event subtype with no state of its own; the object argument is forwarded to Event unchanged.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class ChangeTestFileAttributeEvent
    extends Event
{
    public ChangeTestFileAttributeEvent(
        Object object )
    {
        super(object);
    }

    public ChangeTestFileAttributeEvent()
    {
    }
}
