/*
 * Carries an error or warning message tied to a StorageSupport but to no position in it, so
 * getLine and getColumn always return 0. getMessage returns the formatted toString text. equals
 * and hashCode compare the three stored fields instead.
 */
package it.cynotro.mat.aspide.closed.errorManager;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.GenericError;

/**
 * Represents a generic error without a position in the source.
 * This is a support class, which show a generic message
 */
public class SimpleError implements GenericError {

	StorageSupport storageSupport;
	String message;
	/**
	 * A new instance is an error until setWarning(true) marks it as a warning.
	 */
	boolean isWarning = false;

	public SimpleError(StorageSupport storageSupport, String message) {
		setStorageSupport(storageSupport);
		setMessage(message);
	}

	public void setStorageSupport(StorageSupport storageSupport) {
		this.storageSupport = storageSupport;
	}

	public int getLine() {
		return 0;
	}

	public int getColumn() {
		return 0;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public StorageSupport getStorageSupport() {
		return storageSupport;
	}

	public String toString() {
		// Needs a non-null storage with a non-null file name, or this throws NullPointerException.
		// For example, file "prog.dl" with message "x" gives "PROG.DL  :   x".
		String s = storageSupport.getFileName().toUpperCase() + "  :  ";
		s += " " + message;

		return s;
	}

	public String getMessage() {
		// Returns the decorated text, not the raw message that equals compares.
		return toString();
	}

	public void setWarning(boolean isWarning) {
		this.isWarning = isWarning;
	}

	public boolean isWarning() {
		return isWarning;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (isWarning ? 1231 : 1237);
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + ((storageSupport == null) ? 0 : storageSupport.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SimpleError other = (SimpleError) obj;
		if (isWarning != other.isWarning)
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (storageSupport == null) {
			if (other.storageSupport != null)
				return false;
		} else if (!storageSupport.equals(other.storageSupport))
			return false;
		return true;
	}
}
