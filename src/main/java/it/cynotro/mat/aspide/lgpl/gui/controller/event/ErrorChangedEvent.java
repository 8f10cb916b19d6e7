/*
 * Event subtype with no state and only the implicit no-argument constructor.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class ErrorChangedEvent
    extends Event
{};
