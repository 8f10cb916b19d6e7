package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when a storage support file cannot be removed
 */
public class RemovalStorageSupportException extends Exception
{
	/**
	 * Common base of the DLV, test, suite, typ and workflow removal exceptions. Catch it to handle
	 * them all.
	 */
	public RemovalStorageSupportException()
	{
		super("Impossible to remove the storage support");
	}

	public RemovalStorageSupportException(String message)
	{
		super(message);
	}
}
