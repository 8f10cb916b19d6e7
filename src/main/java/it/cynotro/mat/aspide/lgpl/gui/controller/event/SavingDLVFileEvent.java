/*
 * Marker subtype of Event; it carries only the observed object given to the base class.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class SavingDLVFileEvent extends Event {
	
	public SavingDLVFileEvent(Object observed) {
		super(observed);
	}

	public SavingDLVFileEvent() {
		super();
	}
}
