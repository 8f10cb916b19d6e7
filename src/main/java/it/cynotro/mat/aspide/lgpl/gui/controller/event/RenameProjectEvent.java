/*
 * Event for a project rename: the project is stored as the observed object and the name it had
 * before is kept for getOldName.
 */
package it.cynotro.mat.aspide.lgpl.gui.controller.event;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;

public class RenameProjectEvent extends Event {

	String oldName;

	public RenameProjectEvent(String oldProjectName, ProjectInterface project) {
		super(project);
		oldName = oldProjectName;
	}

	/**
	 * Leaves both observed and oldName null.
	 */
	public RenameProjectEvent() {
	}

	public String getOldName() {
		return oldName;
	}
}
