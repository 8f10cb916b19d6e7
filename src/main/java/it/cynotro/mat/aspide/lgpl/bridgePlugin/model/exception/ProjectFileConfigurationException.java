/*
 * Reports an invalid or absent project configuration file, carrying a flag for version problems;
 * every constructor chains into the message-and-flag one, and the flag defaults to false.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 * Exception launched when the project configuration file is invalid.
 */
public class ProjectFileConfigurationException extends Exception
{
	boolean versionProblem = false;

	public ProjectFileConfigurationException()
	{
		this(false);
	}

	public ProjectFileConfigurationException(boolean isVersionProblem)
	{
		// Without a custom message, the fixed default text is used whatever the flag says.
		this(
				"The project configuration file could be invalid or nonexistent",
				isVersionProblem);
	}

	public ProjectFileConfigurationException(String message)
	{
		this(message, false);
	}

	public ProjectFileConfigurationException(String message,
			boolean isVersionProblem)
	{
		super(message);
		versionProblem = isVersionProblem;
	}

	public boolean isVersionProblem()
	{
		return versionProblem;
	}
}
