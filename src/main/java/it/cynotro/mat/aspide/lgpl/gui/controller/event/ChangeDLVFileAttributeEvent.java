/*
 * Stateless Event subtype; the one-argument constructor forwards its object to Event's
 * constructor.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class ChangeDLVFileAttributeEvent
    extends Event
{
    public ChangeDLVFileAttributeEvent(
        Object object )
    {
        super(object);
    }

    public ChangeDLVFileAttributeEvent()
    {
    }
}
