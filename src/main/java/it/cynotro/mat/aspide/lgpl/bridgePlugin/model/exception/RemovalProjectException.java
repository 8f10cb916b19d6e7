package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when a project cannot be removed
 */
public class RemovalProjectException extends Exception
{
	/**
	 * Not a RemovalStorageSupportException, so handlers for storage removal do not catch it.
	 */
	public RemovalProjectException()
	{
		super("Impossible to remove the project");
	}

	public RemovalProjectException(String message)
	{
		super(message);
	}
}
