/*
 * Unchecked DLVExceptionUncheked subtype for terms, with an empty constructor and a message-taking
 * constructor.
 */
package it.cynotro.mat.wrapper.exception;

public class NoSuchTermException extends DLVExceptionUncheked {

	private static final long serialVersionUID = -2103506999233947119L;
	
	public NoSuchTermException(){
		super();
	}

	public NoSuchTermException(String message) {
		super(message);
	}

}
