package it.cynotro.mat.aspide.lgpl.gui.controller.event;

/**
 * Such an event is raised when the user
 * renames a TYP file 
 * 
 */
public class RenameTYPFileEvent extends Event {

	public RenameTYPFileEvent(Object observed) {
		super(observed);
	}

	/**
	 * The no-argument form leaves the observed object null, the same as Event().
	 */
	public RenameTYPFileEvent() {
		super();
	}

}
