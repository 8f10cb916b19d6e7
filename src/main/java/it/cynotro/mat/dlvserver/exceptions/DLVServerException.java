/*
 * Checked exception for command failures, built from a message or wrapping the underlying
 * exception.
 */
package it.cynotro.mat.dlvserver.exceptions;

public class DLVServerException  extends Exception{

	public DLVServerException(String message) {
		super(message);
	}

	public DLVServerException(Exception exception) {
		super(exception);
	}

}
