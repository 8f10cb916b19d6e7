package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;

import java.util.HashMap;

/**
 * Supplies project handlers and the panels for creating, exporting and importing projects. Each
 * panel getter is paired with an is...Allowed check.
 */
public interface ProjectPlugin extends Plugin {

	/**
	 * Rebuilds a handler from the properties earlier returned by getProjectProperties, so a saved
	 * project's plugin state can be restored.
	 */
	public InputProjectHandler createProjectHandler(ProjectInterface project, HashMap<String, String> properties);

	/**
	 * This method is called when a new project is created
	 * into AspIDE. ProjectPlugins can use it to optionally override default
	 * behavior or initialization of properties.
	 */
	public void initializeNewProject();

	/**
	 * This method is called on a ProjectHandler by AspIDE in
	 * order to save into PropertiesFile particular informations about   
	 * the behavior of the plugin with the current project loaded.
	 * This method may be used in conjunction with the method
	 * {@link #createProjectHandler(ProjectInterface, HashMap)} to keep the state of
	 * the plugin description reconstructable.
	 * 
	 * @param project the project handler
	 * @return HashMap<String, String> with serialized data of variables to store.
	 */
	public HashMap<String, String> getProjectProperties(InputProjectHandler project);
	
	/**
	 * Method used by AspIDE to request if the project plugin allow the creation of new projects.
	 * 
	 * @return true if the new project is allowed
	 */
	public boolean isNewProjectAllowed();

	/**
	 * Method used by AspIDE to get the NewProjectPanel to prepare the dialog to
	 * initialize the project.
	 * 
	 * @return the panel required to initialize the project properties
	 * @see ProjectPlugin#getProjectProperties(InputProjectHandler)
	 */
	public PanelHandler getNewProjectPanel(PanelHandler.ChangeProjectNameHandler changeProjectName);
	
	/**
	 * Method used by AspIDE to request if the project plugin allow the exporting of projects.
	 * 
	 * @return true if export is allowed
	 */
	public boolean isExportAllowed();
	
	/**
	 * Returns the panel used to export the project.
	 * 
	 * @return the panel required to export the project
	 */
	public PanelHandler getExportProjectPanel(InputProjectHandler project);

	/**
	 * Method used by AspIDE to request if the project plugin allow the importing of projects.
	 * 
	 * @return true if import is allowed
	 */
	public boolean isImportAllowed();
	
	/**
	 * Returns the panel used to import the project.
	 * 
	 * @return the panel required to import the project
	 */
	public PanelHandler getImportProjectPanel(InputProjectHandler project);
	
	
}
