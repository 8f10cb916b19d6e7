package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when a DLV file is impossible to be removed
 */
public class RemovalDLVFileException extends RemovalStorageSupportException
{
	/**
	 * Subclass of RemovalStorageSupportException, so a handler for that type also catches this
	 * one.
	 */
	public RemovalDLVFileException()
	{
		super("Impossible to remove the DLV File");
	}

	public RemovalDLVFileException(String message)
	{
		super(message);
	}
}
