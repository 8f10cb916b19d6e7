/*
 * Holds a single error value of any type and turns it into the message text.
 */
package it.cynotro.mat.aspide.closed.errorManager;

public class ErrorManagerImpl<TypeError> implements ErrorManager<TypeError> {
	TypeError errorInstance;

	public ErrorManagerImpl( TypeError errorInstance ){
		this.errorInstance = errorInstance;
	}
	
	/**
	 * @see ErrorManager#getErrorInstance()
	 */
	public TypeError getErrorInstance(){
		return this.errorInstance;
	}
	
	/**
	 * @see ErrorManager#setErrorInstance(Object)
	 */
	public void setErrorInstance( TypeError errorInstance ){
		this.errorInstance = errorInstance;
	}
	
	/**
	 * @see ErrorManager#getMessage()
	 */
	public String getMessage(){
		// A String instance is returned as is and any other value through its toString; a null
		// instance gives a null message, not the text "null".
		if( this.errorInstance != null ) {
			if ( this.errorInstance instanceof String ) {
				return (String) this.errorInstance;
			} else {
				return this.errorInstance.toString();
			}
		} else {
			return null;
		}
	}
}
