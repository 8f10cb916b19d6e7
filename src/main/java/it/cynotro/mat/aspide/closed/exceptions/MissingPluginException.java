package it.cynotro.mat.aspide.closed.exceptions;

/**
 * Thrown to indicate that the specified plugin cannot be found
 * 
 */
public class MissingPluginException extends Exception {
	/**
	 * The name is quoted in the message, and a null name shows as null.
	 */
	public MissingPluginException(String pluginName) {
		super("The plugin '" + pluginName + "' does not exist.");
	}
}
