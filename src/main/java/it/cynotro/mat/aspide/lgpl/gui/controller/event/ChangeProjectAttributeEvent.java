/*
 * Event subtype adding no fields; its object argument, when given, goes to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class ChangeProjectAttributeEvent
    extends Event
{
    public ChangeProjectAttributeEvent(
        Object object )
    {
        super(object);
    }

    public ChangeProjectAttributeEvent()
    {
    }
}
