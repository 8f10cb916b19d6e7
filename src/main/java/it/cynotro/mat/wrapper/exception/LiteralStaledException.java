/*
 * Unchecked DLVExceptionUncheked subtype; its message is either absent (null from the no-argument
 * constructor) or supplied by the caller.
 */
package it.cynotro.mat.wrapper.exception;

public class LiteralStaledException extends DLVExceptionUncheked {

	private static final long serialVersionUID = -1801397393008692118L;
	
	public LiteralStaledException(){
		super();
	}
	
	public LiteralStaledException(String message) {
		super(message);
	}

}
