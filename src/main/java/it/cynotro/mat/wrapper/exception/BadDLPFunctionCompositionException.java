/*
 * Checked exception whose no-argument form carries a fixed message about the input/output
 * interface; a custom message can replace it.
 */
package it.cynotro.mat.wrapper.exception;

public class BadDLPFunctionCompositionException extends Exception {

	public BadDLPFunctionCompositionException() {
		super("The DLP Functions cannot be composed because they violate the input/output interface");
	}

	public BadDLPFunctionCompositionException(String message) {
		super(message);
	}
	
}
