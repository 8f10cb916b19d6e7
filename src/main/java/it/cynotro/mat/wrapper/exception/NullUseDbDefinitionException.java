/*
 * Checked exception, unlike the unchecked ones here, so callers must catch or declare it; its
 * message is optional.
 */
package it.cynotro.mat.wrapper.exception;

public class NullUseDbDefinitionException extends Exception {

	private static final long serialVersionUID = -8022155417947797168L;
	
	public NullUseDbDefinitionException(){
		super();
	}
	
	public NullUseDbDefinitionException(String message) {
		super(message);
	}
	
}
