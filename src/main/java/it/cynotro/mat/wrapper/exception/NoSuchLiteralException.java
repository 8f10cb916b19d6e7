/*
 * Unchecked DLVExceptionUncheked subtype; the no-argument form leaves the message null, the other
 * stores the caller's text.
 */
package it.cynotro.mat.wrapper.exception;

public class NoSuchLiteralException extends DLVExceptionUncheked {


	private static final long serialVersionUID = 7578317796616110478L;
	
	public NoSuchLiteralException(){
		super();
	}

	public NoSuchLiteralException(String message) {
		super(message);
	}

}
