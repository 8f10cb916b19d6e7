package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 * Exception launched when a DLV file already exists in the associated project
 */
public class ExistingDLVFilesException extends Exception
{
	/**
	 * Only a fixed message. The duplicate file is not identified.
	 */
	public ExistingDLVFilesException()
	{
		super("The repository is already stored in the project");
	}
}
