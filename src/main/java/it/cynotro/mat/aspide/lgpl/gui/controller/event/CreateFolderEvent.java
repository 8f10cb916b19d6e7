/*
 * Stateless Event subtype; the one-argument constructor forwards its object to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class CreateFolderEvent
    extends Event
{
    public CreateFolderEvent(
        Object object )
    {
        super(object);
    }

    public CreateFolderEvent()
    {
    }
}
