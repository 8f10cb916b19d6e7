/*
 * Marker interface with no methods, shared by the event classes here.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

public interface Event {
	
}
