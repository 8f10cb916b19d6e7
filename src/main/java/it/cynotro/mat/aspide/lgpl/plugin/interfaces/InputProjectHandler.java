package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;

import java.io.File;

/**
* Interface for a component which manages a project which belongs to 
* a certain plugin type. 
* <p>
* All the methods declared in {@link ProjectInterface} can be used 
* by an implementing class to directly expose the required functionalities and 
* extend AspIDE functionalities.
* </p>
*/
public interface InputProjectHandler extends ProjectInterface {

	/**
	 * This method returns the current representation of the project
	 * used by AspIDE in {@link ProjectInterface}.
	 * 
	 * @return the real bridged project
	 */
	public ProjectInterface getRealProject();
	
	/**
	 * Every project has an associated icon which is displayed
	 * next to the name of the project in Explorer tabs of AspIDE.
	 * <p>
	 * This method returns the name of the icon associated to the 
	 * handler.
	 *
	 * @return the name of the icon associated to this handler.
	 */
	public String getIconName();
	
	/**
	 * Every project has an associated icon which is displayed
	 * next to the name of the project in Explorer tabs of AspIDE.
	 * <p>
	 * This method returns the name of the icon associated to the 
	 * handler when a error occurs on the project.
	 *
	 * @return the name of the icon associated to this handler.
	 */
	public String getErrorIconName();
	
	/**
	 * Every project has an associated icon which is displayed
	 * next to the name of the project in Explorer tabs of AspIDE.
	 * <p>
	 * This method returns the name of the icon associated to the 
	 * handler when a warning occurs on the project.
	 *
	 * @return the name of the icon associated to this handler.
	 */
	public String getWarningIconName();
	
	/**
	 * This method allows a plugin to save a file into the bridged
	 * project. If the given File does not already exist a new file 
	 * will be created. Otherwise file's content will be replaced with
	 * the new one.
	 * 
	 * @param file the file to be saved
	 * @param content the new content of the file
	 */
	public void saveFileOfProject(File file, String content);
	
	/**
	 * The flag chooses whether the project's files are also removed from disk. Any failure is
	 * reported as a checked Exception.
	 */
	public void deleteProject(boolean deleteFilesFromDisk) throws Exception;
}
