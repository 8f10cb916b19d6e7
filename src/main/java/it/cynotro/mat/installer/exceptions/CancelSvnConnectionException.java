/*
 * Checked exception for a canceled SVN connection, with a default or custom message.
 */
package it.cynotro.mat.installer.exceptions;

public class CancelSvnConnectionException extends Exception {

	public CancelSvnConnectionException() {
		super("SVN connection canceled.");
	}

	public CancelSvnConnectionException(String message) {
		super(message);
	}

}
