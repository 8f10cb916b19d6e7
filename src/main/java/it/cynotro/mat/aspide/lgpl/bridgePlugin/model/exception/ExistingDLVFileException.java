package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when a repository already exists in the
 *         repositories list
 */
public class ExistingDLVFileException extends Exception
{

	/**
	 * Only a fixed message. The duplicate entry itself is not recorded.
	 */
	public ExistingDLVFileException()
	{
		super("The repository is already stored in the project");
	}
}
