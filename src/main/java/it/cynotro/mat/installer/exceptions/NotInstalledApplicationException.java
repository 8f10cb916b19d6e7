/*
 * Checked exception saying the application is not installed; the default message starts with
 * InstallationManager.APP_NAME, or callers pass their own.
 */
package it.cynotro.mat.installer.exceptions;

import it.cynotro.mat.installer.InstallationManager;

public class NotInstalledApplicationException extends Exception {

	public NotInstalledApplicationException() {
		super(InstallationManager.APP_NAME + " is not installed");
	}

	public NotInstalledApplicationException(String message) {
		super(message);
	}

}
