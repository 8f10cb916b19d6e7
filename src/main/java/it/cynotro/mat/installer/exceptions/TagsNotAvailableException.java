/*
 * Checked exception for tags that could not be found, offering only a fixed message.
 */
package it.cynotro.mat.installer.exceptions;

public class TagsNotAvailableException extends Exception {

	public TagsNotAvailableException() {
		super("Could not find tags.");
	}

}
