/*
 * Checked exception whose default message says the DLP Functions cannot be joined as they are not
 * mutually independent; a custom message may replace it.
 */
package it.cynotro.mat.wrapper.exception;

public class NotMutuallyIndependentDLPFunctionsException extends Exception {

	public NotMutuallyIndependentDLPFunctionsException() {
		super("The DLP Functions cannot be joined because they are not mutually independent.");
	}

	public NotMutuallyIndependentDLPFunctionsException(String message) {
		super(message);
	}
	
}
