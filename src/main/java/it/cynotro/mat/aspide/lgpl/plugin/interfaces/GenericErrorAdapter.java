package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;

/**
 * This class represents a base implementation of {@link GenericError}
 * to describe an error or a warning of an input file. An instance of
 * this class can be returned by the call on the method
 * {@link InputStorageHandler#getErrors()} in order to signal errors and
 * warning of an input file to AspIDE.
 */
public abstract class GenericErrorAdapter implements GenericError {
	
	public abstract StorageSupport getStorageSupport();
	
	/**
	 * By default every error sits at line 0, column 0 and is never a warning; both setters ignore
	 * their arguments.
	 */
	public int getColumn() {
		return 0;
	}

	public int getLine() {
		return 0;
	}

	public abstract String getMessage();

	public void setWarning(boolean isWarning) {
	}
	
	public boolean isWarning() {
		return false;
	}

	public void setMessage(String message) {
		
	}
}
