/*
 * Event subtype with no state; the object argument is passed to Event's constructor.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class EnableDLVFileEvent
    extends Event
{
    public EnableDLVFileEvent(
        Object object )
    {
        super(object);
    }

    public EnableDLVFileEvent()
    {
    }
}
