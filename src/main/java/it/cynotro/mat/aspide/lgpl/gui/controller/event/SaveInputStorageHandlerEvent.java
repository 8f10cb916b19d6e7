/*
 * Marker subtype of Event; the no-argument form leaves observed null.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class SaveInputStorageHandlerEvent extends Event {

	public SaveInputStorageHandlerEvent(Object observed) {
		super(observed);

	}
	
	public SaveInputStorageHandlerEvent() {
	}

}
