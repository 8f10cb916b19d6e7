package it.cynotro.mat.aspide.closed.errorManager;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.dlv.error.Error;
import it.cynotro.mat.dlv.program.ProgramExpression;

/**
 * Class that models the semantic error of a DLV file
 * 
 */
public class SemanticError implements GuiErrorDescriptor {

	StorageSupport dlvFile;

	int line;

	int column;

	String message;

	Error<ProgramExpression> DLVError;
	
	/**
	 * An error counts as an error, not a warning, until setWarning(true) is called.
	 */
	boolean isWarning = false;

	/**
	 * Constructor that initialize the element dlvFile and the DLVError
	 * 
	 * @param repository
	 *          file
	 * @param error
	 *          DLVError
	 */
	public SemanticError( StorageSupport repository, Error<ProgramExpression> error ) {
		// set dlvFile
		setDLVfile( repository );		
		// set DLVError
		this.DLVError = error;
		// set the message that will be displayed in pane problem
		setMessage( error.getMessage() );		
		// set the line that store the error
		this.line = error.getBeginLine();
		// column of the error
		this.column = 0;
	}

	/**
	 * Set the file
	 * 
	 * @param repository
	 *          file
	 */
	public void setDLVfile( StorageSupport repository ) {
		dlvFile = repository;
	}

	/**
	 * Method to access to line of the error
	 * 
	 * @return line number of the error
	 */
	public int getLine() {
		return this.line;
	}

	/**
	 * Method to access to column od the error
	 * 
	 * @return column number of the error
	 */
	public int getColumn() {
		// The constructor always sets the column to 0 and there is no setter, so this is always 0.
		return column;
	}

	/**
	 * Method for defining the message of the error that will be displayed in
	 * pane problem
	 * 
	 * @param message
	 */
	public void setMessage( String message ) {
		this.message = message;
	}

	public StorageSupport getStorageSupport() {
		return dlvFile;
	}

	/**
	 * Method that generate the error message by concatenating message error to
	 * message file.
	 * 
	 * @return the message error
	 */
	public String toString() {
		// For example, file "prog.dl" with message "m" gives "PROG.DL  :   m". A null file throws
		// NullPointerException.
		String s = "";
		//Extract the name of the file and set it in uppercase
		s = dlvFile.getFileName().toUpperCase() + "  :  ";
		// concatenate the message error with file message and return the message
		// obtained.
		s = s + " " + message;
		return s;
	}

	@Override
	public String getMessage() {
		// The message always carries the upper-case file name prefix, not the bare DLV message.
		return this.toString();
	}

	public Error<ProgramExpression> getDLVError() {
		return this.DLVError;
	}

	@Override
	public void setWarning(boolean isWarning) {
		this.isWarning = isWarning;
	}

	@Override
	public boolean isWarning() {
		return isWarning;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// This hashes exactly the fields that equals() compares, so equal objects hash alike. 1231
		// and 1237 match Boolean.hashCode.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((DLVError == null) ? 0 : DLVError.hashCode());
		result = prime * result + column;
		result = prime * result + ((dlvFile == null) ? 0 : dlvFile.hashCode());
		result = prime * result + (isWarning ? 1231 : 1237);
		result = prime * result + line;
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// The message, warning flag and file are mutable and take part in equality, so changing
		// them alters lookups such as the contains() check in ErrorManagement.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because getClass() is compared, a subclass instance is never equal to a SemanticError.
		if (getClass() != obj.getClass())
			return false;
		SemanticError other = (SemanticError) obj;
		if (DLVError == null) {
			if (other.DLVError != null)
				return false;
		} else if (!DLVError.equals(other.DLVError))
			return false;
		if (column != other.column)
			return false;
		if (dlvFile == null) {
			if (other.dlvFile != null)
				return false;
		} else if (!dlvFile.equals(other.dlvFile))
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
		return true;
	}
	
}
