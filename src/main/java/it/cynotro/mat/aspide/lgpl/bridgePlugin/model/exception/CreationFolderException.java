package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when a folder cannot be created.
 */
public class CreationFolderException extends Exception
{

	public CreationFolderException()
	{
		super("Impossible to create the folder");
	}

	/**
	 * Use this form to name the folder that failed. The no-argument form gives only fixed text.
	 */
	public CreationFolderException(String message)
	{
		super(message);
	}
}
