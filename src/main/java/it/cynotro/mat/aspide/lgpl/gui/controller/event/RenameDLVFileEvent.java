package it.cynotro.mat.aspide.lgpl.gui.controller.event;

/**
 * Such an event is raised when the  user
 * renames a dlv file
 * 
 */
public class RenameDLVFileEvent extends Event {

	public RenameDLVFileEvent(Object observed) {
		super(observed);
	}

	/**
	 * The no-argument form leaves the observed object null, the same as Event().
	 */
	public RenameDLVFileEvent() {
		super();
	}

}
