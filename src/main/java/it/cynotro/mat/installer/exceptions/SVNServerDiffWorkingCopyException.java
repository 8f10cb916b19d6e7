/*
 * Checked exception raised when a working copy does not belong to the given SVN server, with
 * default or custom text.
 */
package it.cynotro.mat.installer.exceptions;

public class SVNServerDiffWorkingCopyException extends Exception {

	public SVNServerDiffWorkingCopyException() {
		super("The working copy is not related to the specified SVN Server.");
	}

	public SVNServerDiffWorkingCopyException(String message) {
		super(message);
	}

}
