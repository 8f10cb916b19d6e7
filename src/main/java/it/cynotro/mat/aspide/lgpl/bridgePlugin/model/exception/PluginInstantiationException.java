package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception in the instantiation of a certain plugin
 */
public class PluginInstantiationException extends PluginException
{

	/**
	 * Default Constructor
	 */
	public PluginInstantiationException()
	{
		// Only string messages reach PluginException here, so getRealException() always returns
		// null for this type.
		super("Could not instantiate the Plugin");
	}

	/**
	 * Constructor with custom message
	 * 
	 * @param message
	 *            the message
	 */
	public PluginInstantiationException(String message)
	{
		super(message);
	}
}
