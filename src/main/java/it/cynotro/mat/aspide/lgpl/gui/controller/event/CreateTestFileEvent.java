/*
 * Stateless Event subclass; the one-argument constructor passes its object to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class CreateTestFileEvent
    extends Event
{
    public CreateTestFileEvent(
        Object object )
    {
        super(object);
    }

    public CreateTestFileEvent()
    {
    }
}
