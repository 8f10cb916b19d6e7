/*
 * Marker subtype of Event; it carries only the observed object given to the base class.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class OpenTYPFileEvent extends Event {

	public OpenTYPFileEvent(Object observed) {
		super(observed);
	}

	public OpenTYPFileEvent() {
		super();
	}

}
