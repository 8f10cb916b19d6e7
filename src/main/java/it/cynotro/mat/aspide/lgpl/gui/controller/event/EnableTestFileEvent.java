/*
 * Event subtype adding no fields; any object given is forwarded to Event.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class EnableTestFileEvent
    extends Event
{
    public EnableTestFileEvent(
        Object object )
    {
        super(object);
    }

    public EnableTestFileEvent()
    {
    }
}
