package it.cynotro.mat.aspide.lgpl.bridgePlugin;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The plugin manager as the lgpl side sees it; the instance is set by the implementation.
 */
public abstract class PluginManagerInterface {

	protected static PluginManagerInterface instance;

	public static PluginManagerInterface getInstance() {
		return instance;
	}

	/**
	 * Copies file to destFile and imports the copy when an input plugin handles it.
	 */
	public abstract boolean importAsPluginFileIfNeeded(File file, File destFile)
			throws FileNotFoundException, ProjectFileConfigurationException, IOException;

	/**
	 * Imports file when an input plugin handles it.
	 */
	public abstract boolean importAsPluginFileIfNeeded(File file)
			throws FileNotFoundException, ProjectFileConfigurationException;
}
