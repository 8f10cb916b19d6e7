package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 *         Exception launched when a project folder already exists in the
 *         filesystem
 */
public class ExistingProjectFolderException extends Exception {

	/**
	 * Only a fixed message. The folder path is not recorded.
	 */
	public ExistingProjectFolderException() {
		super("The project folder is already present in the filesystem");
	}
}
