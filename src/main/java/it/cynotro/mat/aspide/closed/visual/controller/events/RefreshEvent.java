/*
 * Event with no data; its type alone is the signal.
 */
package it.cynotro.mat.aspide.closed.visual.controller.events;

public class RefreshEvent implements Event {
	
}
