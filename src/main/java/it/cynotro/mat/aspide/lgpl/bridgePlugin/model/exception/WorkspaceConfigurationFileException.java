package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 * Exception launched when the workspace configuration file is invalid.
 */
public class WorkspaceConfigurationFileException extends Exception
{
	/**
	 * One message covers both an invalid file and a missing one, so the two cases are not told
	 * apart.
	 */
	public WorkspaceConfigurationFileException()
	{
		super(
				"The workspace configuration file could be invalid or nonexistent");
	}
}
