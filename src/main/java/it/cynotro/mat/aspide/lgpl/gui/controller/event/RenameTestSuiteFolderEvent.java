/*
 * RenameFileEvent subtype that passes the parent folder and observed object straight to its parent
 * class.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

import java.io.File;

public class RenameTestSuiteFolderEvent extends RenameFileEvent {
	
	public RenameTestSuiteFolderEvent(File parentFolder,
			Object observed) {
		super(parentFolder, observed);
	}
	
	public RenameTestSuiteFolderEvent() {
		super();
	}

}
