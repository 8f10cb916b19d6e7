/*
 * Checked exception with a fixed message about a missing UseDB definition.
 */
package it.cynotro.mat.wrapper.exception;

public class MissingUseDbException extends Exception {

	public MissingUseDbException() {
		super("The current TypDirectives misses the UseDB definition.");
	}
	
}
