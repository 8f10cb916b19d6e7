/*
 * Stateless Event subtype; the one-argument constructor forwards its object to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class DisableTestFileEvent
    extends Event
{
    public DisableTestFileEvent(
        Object object )
    {
        super(object);
    }

    public DisableTestFileEvent()
    {
    }
}
