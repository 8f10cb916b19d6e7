/*
 * Event that also carries a parent folder, stored beside the observed object and read back through
 * getParentFolder.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

import java.io.File;

public class RenameFileEvent extends Event {

	File parentFolder;

	public RenameFileEvent(File parentFolder, Object observed) {
		super(observed);
		this.parentFolder = parentFolder;
	}

	/**
	 * Leaves both parentFolder and observed null.
	 */
	public RenameFileEvent() {
	}

	public File getParentFolder() {
		return parentFolder;
	}
}
