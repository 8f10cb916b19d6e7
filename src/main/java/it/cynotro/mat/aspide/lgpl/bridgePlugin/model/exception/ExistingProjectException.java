package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when a project already exists in the workspace
 */
public class ExistingProjectException extends Exception
{

	public ExistingProjectException()
	{
		super("The project is already stored in the workspace");
	}

	/**
	 * A custom message replaces the default text. No project reference is kept.
	 */
	public ExistingProjectException(String message)
	{
		super(message);
	}

}
