package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;

/**
 *         Exception on the destination of the redirection of the output of the
 *         system
 */
public class BadOutputDestinationException extends Exception
{

	/**
	 * The run configuration whose output destination was rejected, kept so a handler can point
	 * back at it. It is never checked and may be null.
	 */
	RunConfigurationInterface runConfig;

	/**
	 * Default constructor
	 * 
	 * @param runConfig
	 *            the run configuration
	 */
	public BadOutputDestinationException(RunConfigurationInterface runConfig)
	{
		super("" + "The output destination is not allowed for this configuration.");
		this.runConfig = runConfig;
	}

	/**
	 * Constructor with String
	 * 
	 * @param message
	 *            Message
	 * @param runConfig
	 *            the run configuration
	 */
	public BadOutputDestinationException(String message, RunConfigurationInterface runConfig)
	{
		super(message);
		this.runConfig = runConfig;
	}

	/**
	 * Returns the Run Configuration object in which the wrong destination was
	 * inserted
	 * 
	 * @return the Run Configuration interface
	 */
	public RunConfigurationInterface getRunConfiguration()
	{
		// Returns the same reference given to the constructor, or null if null was passed.
		return runConfig;
	}
}
