/*
 * Event subtype adding no state; any object given is forwarded to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class CreateTestSuiteEvent
    extends Event
{
    public CreateTestSuiteEvent(
        Object object )
    {
        super(object);
    }

    public CreateTestSuiteEvent()
    {
    }
}
