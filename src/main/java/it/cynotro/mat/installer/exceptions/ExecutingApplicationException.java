/*
 * Checked exception for errors found while running the application; the no-argument form names it
 * through InstallationManager.APP_NAME.
 */
package it.cynotro.mat.installer.exceptions;

import it.cynotro.mat.installer.InstallationManager;

public class ExecutingApplicationException extends Exception {

	public ExecutingApplicationException() {
		super("Detected errors on executing " + InstallationManager.APP_NAME);
	}

	public ExecutingApplicationException(String message) {
		super(message);
	}

}
