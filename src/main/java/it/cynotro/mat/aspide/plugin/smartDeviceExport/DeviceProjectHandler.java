/*
 * Wraps a standard project so the device export plugins can reach it through getRealProject. It
 * returns null for every icon name, and its save and delete operations have no effect.
 */
package it.cynotro.mat.aspide.plugin.smartDeviceExport;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectAdapter;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputProjectHandler;

import java.io.File;

public class DeviceProjectHandler extends ProjectAdapter implements InputProjectHandler {
	
	/**
	 * Set once in the constructor and returned unchanged by getRealProject.
	 */
	ProjectInterface standardProject;

	public DeviceProjectHandler(ProjectInterface standardProject) {
		this.standardProject = standardProject;

	}

	@Override
	public ProjectInterface getRealProject() {
		return this.standardProject;
	}

	@Override
	public String getIconName() {
		return null;
	}

	@Override
	public String getErrorIconName() {
		return null;
	}

	@Override
	public String getWarningIconName() {
		return null;
	}

	@Override
	public void saveFileOfProject(File fileToSave, String content) {
		
		
	}

	@Override
	public void deleteProject(boolean deleteDataOnDisk) throws Exception {
		
		
	}	

}
