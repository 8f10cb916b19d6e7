/*
 * Stateless Event subtype; when an object is given, the constructor forwards it to Event
 * unchanged.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class DeleteRunConfigurationEvent
    extends Event
{
    public DeleteRunConfigurationEvent(
        Object object )
    {
        super(object);
    }

    public DeleteRunConfigurationEvent()
    {
    }
}
