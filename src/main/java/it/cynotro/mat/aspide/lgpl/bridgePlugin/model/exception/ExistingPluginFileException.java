package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 * Exception launched when a workflow file already exists in the associated
 * project
 */
public class ExistingPluginFileException extends Exception
{
	/**
	 * Default Constructor
	 */
	public ExistingPluginFileException()
	{
		// The duplicate file is not identified. Only this fixed text is carried.
		super("The workflow file is already stored in the project");
	}
}
