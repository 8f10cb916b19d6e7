/*
 * Unchecked DLVExceptionUncheked subtype about true negation, created either without a message or
 * with text from the caller.
 */
package it.cynotro.mat.wrapper.exception;

public class TrueNegationNotSupportedException extends DLVExceptionUncheked {

	private static final long serialVersionUID = -6603415871396591394L;
	
	public TrueNegationNotSupportedException(){
		super();
	}
	
	public TrueNegationNotSupportedException(String message) {
		super(message);
	}

}
