/*
 * Stateless Event subtype; the one-argument constructor hands its object to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class CheckInstancesEvent
    extends Event
{
    public CheckInstancesEvent(
        Object object )
    {
        super(object);
    }

    public CheckInstancesEvent()
    {
    }
}
