package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when the file cannot be created
 */
public class CreationFileException extends Exception
{
	/**
	 * Carries only this fixed message and records no path or cause.
	 */
	public CreationFileException()
	{
		super("Impossible to create the file");
	}
}
