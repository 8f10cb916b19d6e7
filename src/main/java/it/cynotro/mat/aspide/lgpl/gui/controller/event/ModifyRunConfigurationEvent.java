/*
 * Marker subtype of Event; it keeps the base class's observer and parent-event notification
 * unchanged.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

public class ModifyRunConfigurationEvent extends Event {

	public ModifyRunConfigurationEvent(Object observed) {
		super(observed);
	}
	
	public ModifyRunConfigurationEvent() {
		super();
	}
	
}
