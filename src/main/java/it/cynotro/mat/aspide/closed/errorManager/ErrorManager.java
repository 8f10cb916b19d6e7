package it.cynotro.mat.aspide.closed.errorManager;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.Error;

/**
 * Description of a generic error.
 */
public interface ErrorManager<TypeError> extends Error{
	/**
	 * Returns the instance of the error.
	 * @return An instance
	 */
	public TypeError getErrorInstance();
	
	/**
	 * Sets the instance of the error.
	 * @param errorInstance An instance 
	 */
	public void setErrorInstance( TypeError errorInstance );
	
	/**
	 * Returns the additional information about the error.
	 * @return Additional information about the error
	 */
	public String getMessage();
}
