package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when a typ is impossible to be removed
 */
public class RemovalTypFileException extends RemovalStorageSupportException
{
	public RemovalTypFileException()
	{
		super("Impossible to remove the repository");
	}

	/**
	 * A custom message replaces the default. Handlers for RemovalStorageSupportException still
	 * catch it.
	 */
	public RemovalTypFileException(String message)
	{
		super(message);
	}
}
