/*
 * Unchecked DLVExceptionUncheked subtype for terms, offering a no-argument constructor and one
 * that takes a detail message.
 */
package it.cynotro.mat.wrapper.exception;

public class MalformedTermException extends DLVExceptionUncheked {

	private static final long serialVersionUID = 8391982570056163098L;

	public MalformedTermException(){
		super();
	}
	
	public MalformedTermException(String message) {
		super(message);
	}

}
