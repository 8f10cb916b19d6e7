/*
 * Marker subtype of Event; it carries only the observed object given to the base class.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class ProjectEvent extends Event {

	public ProjectEvent(Object observed) {
		super(observed);
	}

	public ProjectEvent() {
		super();
	}

}
