/*
 * Unchecked exception with one fixed message, saying a method was called on an object representing
 * no model.
 */
package it.cynotro.mat.wrapper.exception;

public class IsNoModelException extends DLVExceptionUncheked {


	private static final long serialVersionUID = -2760437052921596140L;

	public IsNoModelException(){
		super("You cannot call a method over an object representing no model");
	}
}
