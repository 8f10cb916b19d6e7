/*
 * Signals an unspecified or absent external system; the path-taking constructor quotes the given
 * path in its message.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

public class MissingSystemException extends Exception
{

	public MissingSystemException()
	{
		super("The external system is not specified or is missing.");
	}

	public MissingSystemException(String systemPath)
	{
		super("The external system '" + systemPath + "' is missing.");
	}
}
