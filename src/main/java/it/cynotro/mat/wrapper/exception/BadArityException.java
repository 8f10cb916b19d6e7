/*
 * Unchecked exception built on DLVExceptionUncheked, created with either no detail message or a
 * caller-supplied one.
 */
package it.cynotro.mat.wrapper.exception;

public class BadArityException extends DLVExceptionUncheked {
	private static final long serialVersionUID = -8022155417947797168L;

	public BadArityException(){
		super();
	}
	
	public BadArityException(String message) {
		super(message);
	}

}
