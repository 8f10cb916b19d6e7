/*
 * Describes a syntax error or warning at a line and column of a StorageSupport. One constructor
 * takes the position directly. The other reads the line number out of the message text and sets
 * the column to 0. equals and hashCode include line and column, so the same message at two
 * positions gives two distinct errors.
 */
package it.cynotro.mat.aspide.closed.errorManager;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;

/**
 * Represents a generic syntactic error, implements the GuiErrorDescriptor interface
 */
public class SyntaxError implements GuiErrorDescriptor {

	StorageSupport repository;
	int line;
	int column;
	String message;
	boolean isWarning = false;

	public SyntaxError(StorageSupport repository, String message, int line, int column) {
		setDLVfile(repository);
		setMessage(message);
		this.line = line;
		this.column = column;
	}

	public SyntaxError(StorageSupport DLVfile, String message) {
		setDLVfile(DLVfile);
		setMessage(message);
		// Extracts the line number from messages like "... at line N, ..."
		try {
			String lineS = message.substring(message.indexOf("at line "));
			lineS = lineS.substring(8, lineS.indexOf(','));
			// A null message, a missing phrase or comma, or a non-numeric value throws inside the
			// try; the exception is swallowed and line stays 0.
			line = Integer.parseInt(lineS);
		} catch (Exception e) {
		}
		column = 0;
	}

	public void setDLVfile(StorageSupport repository) {
		this.repository = repository;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public StorageSupport getStorageSupport() {
		return repository;
	}

	public String toString() {
		// Throws NullPointerException if the repository or its file name is null.
		String s = repository.getFileName().toUpperCase() + "  :  ";
		s += " " + message;

		return s;
	}

	public String getMessage() {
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
		// Same field set as equals, so equal errors always share a hash code.
		result = prime * result + column;
		result = prime * result + (isWarning ? 1231 : 1237);
		result = prime * result + line;
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + ((repository == null) ? 0 : repository.hashCode());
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
		SyntaxError other = (SyntaxError) obj;
		if (column != other.column)
			return false;
		if (isWarning != other.isWarning)
			return false;
		if (line != other.line)
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (repository == null) {
			if (other.repository != null)
				return false;
		} else if (!repository.equals(other.repository))
			return false;
		return true;
	}
}
