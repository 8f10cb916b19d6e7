/*
 * Checked exception that always carries the same fixed splitting-set message, since no other
 * constructor exists.
 */
package it.cynotro.mat.wrapper.exception;

public class BadSplittingSetException extends Exception {

	public BadSplittingSetException() {
		super("The current set of atoms does not form a correct splitting set for the current program.");
	}
	
}
