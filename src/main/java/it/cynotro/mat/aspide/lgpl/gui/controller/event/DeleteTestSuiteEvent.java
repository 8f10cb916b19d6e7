/*
 * Event subtype with no state; the object argument is handed to Event's constructor.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class DeleteTestSuiteEvent
    extends Event
{
    public DeleteTestSuiteEvent(
        Object object )
    {
        super(object);
    }

    public DeleteTestSuiteEvent()
    {
    }
}
