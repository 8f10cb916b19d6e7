/*
 * Stateless Event subtype; the one-argument constructor passes its object to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class DisableDLVFileEvent
    extends Event
{
    public DisableDLVFileEvent(
        Object object )
    {
        super(object);
    }

    public DisableDLVFileEvent()
    {
    }
}
