/*
 * Unchecked exception extending DLVExceptionUncheked; callers may leave out the detail message or
 * pass their own text.
 */
package it.cynotro.mat.wrapper.exception;

public class BadColumnNameException extends DLVExceptionUncheked {

	private static final long serialVersionUID = 8535947743650771367L;

	public BadColumnNameException(){
		super();
	}
	
	public BadColumnNameException(String message) {
		super(message);
	}

}
