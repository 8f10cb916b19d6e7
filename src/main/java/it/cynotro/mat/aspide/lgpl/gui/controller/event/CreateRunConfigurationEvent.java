/*
 * Event subtype with no fields of its own; the object argument is passed straight to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class CreateRunConfigurationEvent
    extends Event
{

    public CreateRunConfigurationEvent(
        Object object )
    {
        super(object);
    }

    public CreateRunConfigurationEvent()
    {
    }
}
