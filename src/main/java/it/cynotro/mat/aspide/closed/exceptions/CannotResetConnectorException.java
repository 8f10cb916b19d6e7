/*
 * Checked exception whose no-argument form carries a fixed "Cannot reset connection" message.
 */
package it.cynotro.mat.aspide.closed.exceptions;

public class CannotResetConnectorException extends Exception {
	public CannotResetConnectorException() {
		super("Cannot reset connection");
	}

	public CannotResetConnectorException(String message) {
		super(message);
	}
}
