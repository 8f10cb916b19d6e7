/*
 * Signals an unusable external system; the two-argument form prefixes the caller's message with
 * the path and a colon.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

public class WrongSystemException extends Exception
{

	public WrongSystemException(String systemPath)
	{
		super("The system '" + systemPath + "' cannot be used.");
	}

	public WrongSystemException(String systemPath, String message)
	{
		super(systemPath + " : " + message);
	}
}
