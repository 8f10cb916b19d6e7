package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 * A general Exception related to a plugin
 */
public class PluginException extends Exception
{
	/**
	 * Set only by the constructor that wraps an exception, and never passed on as the standard
	 * cause.
	 */
	Exception realException = null;

	/**
	 * Default constructor
	 */
	public PluginException()
	{
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            the description of the exception
	 */
	public PluginException(String message)
	{
		super(message);
	}

	/**
	 * Constructor
	 * 
	 * @param realException
	 *            the real Exception launched
	 */
	public PluginException(Exception realException)
	{
		// realException must not be null, because its message is read before it is stored.
		super(realException.getMessage());
		this.realException = realException;
	}

	/**
	 * Returns the real Exception or null
	 * 
	 * @return the real Exception launched
	 */
	public Exception getRealException()
	{
		return realException;
	}

}
