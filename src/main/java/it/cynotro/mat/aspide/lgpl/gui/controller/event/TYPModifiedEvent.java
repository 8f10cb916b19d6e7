/*
 * Event subtype that adds a modified flag, read through isModified, to the observed object.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class TYPModifiedEvent extends Event {

	boolean modified;
	
	public TYPModifiedEvent() {
		super();
	}

	public TYPModifiedEvent(Object observed) {
		super(observed);
		this.modified = modified;
	}

	public boolean isModified() {
		return modified;
	}

}
