/*
 * Checked exception for a file that could not be deleted; the File constructor quotes its absolute
 * path.
 */
package it.cynotro.mat.installer.exceptions;

import java.io.File;

public class DeleteFileException extends Exception {

	public DeleteFileException(File f) {
		super("Could not delete '" + f.getAbsolutePath() + "'");
	}
	
	public DeleteFileException(String message) {
		super(message);
	}

}
