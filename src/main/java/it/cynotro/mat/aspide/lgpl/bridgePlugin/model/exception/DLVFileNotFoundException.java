package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 * Exception launched when a DLV file is not found
 */
public class DLVFileNotFoundException extends Exception
{
	/**
	 * The message names no file, and nothing else is stored.
	 */
	public DLVFileNotFoundException()
	{
		super("Impossible to find the file");
	}
}
