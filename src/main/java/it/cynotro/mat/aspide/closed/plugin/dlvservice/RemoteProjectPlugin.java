/*
 * Builds remote projects for the host and describes them back: a RemoteProject is created from the
 * host project plus a connection string read from the stored properties, and the same properties
 * are written out again for saving. Creation tries to sync the remote folder but returns the
 * project even when that fails. New projects are created through a dedicated panel, while import
 * and export are reported as unavailable.
 */
package it.cynotro.mat.aspide.closed.plugin.dlvservice;

import it.cynotro.mat.aspide.closed.plugin.dlvservice.gui.NewImportRemoteProjectPanel;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputProjectHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.PanelHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;
import it.cynotro.mat.dlvservice.client.ConnectionStructure;

import java.util.HashMap;

public class RemoteProjectPlugin implements ProjectPlugin {

	@Override
	public InputProjectHandler createProjectHandler(ProjectInterface standardProject, HashMap<String, String> projectProperties) {
		String connectionString = null;
		// When both keys are present, "remoteConnection" wins because it is read second; the name
		// is only a fallback, and with neither key a null string reaches createConnectionStruct.
		if (projectProperties.containsKey("remoteConnectionName")) {
			connectionString = projectProperties.get("remoteConnectionName");
		}
		if (projectProperties.containsKey("remoteConnection")) {
			connectionString = projectProperties.get("remoteConnection");
		}
		
		ConnectionStructure connectionStructure = ConnectionStructure.createConnectionStruct(connectionString);
		RemoteProject remoteProject = new RemoteProject(standardProject, connectionStructure);	
		try {
			// A failed sync is only printed, so the caller still receives a project whose remote
			// folder may be stale.
			remoteProject.updateRemoteFolder();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return remoteProject;
	}

	@Override
	public HashMap<String, String> getProjectProperties(InputProjectHandler remoteProject) {
		// The cast requires a handler created by createProjectHandler; any other type throws
		// ClassCastException.
		RemoteProject project = (RemoteProject) remoteProject;
		ConnectionStructure connectionStructure = project.getConnectionStructure();		
		HashMap<String,String> tags = new HashMap<>();
		// Both keys are written, so reloading through createProjectHandler picks the full
		// connection string over the name.
		tags.put("remoteConnectionName", connectionStructure.getName());	
		tags.put("remoteConnection", connectionStructure.getConnectionString());
		return tags;
	}

	@Override
	public boolean isNewProjectAllowed() {
		return true;
	}

	@Override
	public PanelHandler getNewProjectPanel(PanelHandler.ChangeProjectNameHandler handler) {
		// The true argument and this plugin are passed to the panel, which drives new-project
		// creation.
		return new NewImportRemoteProjectPanel(handler, true, this);
	}

	@Override
	public boolean isExportAllowed() {
		return false;
	}

	@Override
	public PanelHandler getExportProjectPanel(InputProjectHandler projectHandler) {
		return null;
	}

	@Override
	public boolean isImportAllowed() {
		return false;
	}

	@Override
	public PanelHandler getImportProjectPanel(InputProjectHandler projectHandler) {
		return null;
	}

	@Override
	public void initializeNewProject() {
	
	}

}
