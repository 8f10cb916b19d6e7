package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when the repository is impossible to create
 */
public class CreationRepositoryFileException extends Exception
{
	/**
	 * Only a fixed message. No file name or cause is recorded.
	 */
	public CreationRepositoryFileException()
	{
		super("Impossible to create a new repository file");
	}
}
