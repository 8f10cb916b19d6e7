package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ProjectStructure;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.StorageFile;

/**.
 *
 * This interface is used to return a report besides the
 * selected file with a ".plugin" extension.
 *
 *
 */
public interface SerializableStorageHandler {

	 /* This method need to create a new pluginFile for each selected file to manage with name equal
	 * to selectedFile.getName + ".plugin"
	 *
	 * @param project is the current selected project
	 *
	 * @return the serialized StorageFile
	 */
	public StorageFile getSerializableStorageFile(ProjectStructure project);
	}
