/*
 * Event subclass with no fields; the object argument goes to Event's constructor.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class DeleteFolderEvent
    extends Event
{
    public DeleteFolderEvent(
        Object object )
    {
        super(object);
    }

    public DeleteFolderEvent()
    {
    }
}
