/*
 * Unchecked DLVExceptionUncheked subtype for predicates, built with no message or a
 * caller-supplied one, so no throws clause needed.
 */
package it.cynotro.mat.wrapper.exception;

public class NoSuchPredicateException extends DLVExceptionUncheked {

	private static final long serialVersionUID = -4642988764780551226L;
	
	public NoSuchPredicateException(){
		super();
	}

	public NoSuchPredicateException(String message) {
		super(message);
	}

}
