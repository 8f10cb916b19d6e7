/*
 * Marker subtype of Event that adds no state; the no-argument form leaves observed null.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class OpenDLVFileEvent extends Event {
	
	public OpenDLVFileEvent(Object observed) {
		super(observed);

	}

	public OpenDLVFileEvent() {
	}
}
