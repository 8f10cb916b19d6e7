/*
 * Checked exception whose only message says the current object is not a model.
 */
package it.cynotro.mat.wrapper.exception;

public class NoModelParseException extends Exception {

	public NoModelParseException() {
		super("The current object is not a model.");
	}
	
}
