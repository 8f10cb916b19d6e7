package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *	Exception to indicate when an editor cannot be opened
 */
public class EditorNotOpenableException extends Exception
{

	public EditorNotOpenableException()
	{
		super("Cannot open the editor.");
	}

	/**
	 * A custom message replaces the default text entirely.
	 */
	public EditorNotOpenableException(String message)
	{
		super(message);
	}
}
