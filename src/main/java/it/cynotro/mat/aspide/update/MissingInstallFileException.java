/*
 * Installation failure with a fixed message for when installation cannot start.
 */
package it.cynotro.mat.aspide.update;

public class MissingInstallFileException extends InstallationException {

	public MissingInstallFileException() {
		super("Could not start installation.");
	}
}
