/*
 * Marker subtype of Event; observers and parent-event chaining come unchanged from the base class.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class OpenInputHandlerEvent extends Event {

	public OpenInputHandlerEvent(Object observed) {
		super(observed);
	}
	
	public OpenInputHandlerEvent() {
		super();
	}
}
