/*
 * Checked exception for a failed update, with a default message when none is given.
 */
package it.cynotro.mat.aspide.update;

public class InstallationException extends Exception {

	public InstallationException() {
		super("Could not update ASPIDE");
	}

	public InstallationException(String message) {
		super(message);
	}
}
