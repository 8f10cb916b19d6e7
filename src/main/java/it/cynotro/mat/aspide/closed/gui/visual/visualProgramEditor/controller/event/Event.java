package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event;

/**
 * What the visual program controller sends to its views: marker type, it declares no methods.
 */
public interface Event {

}
