/*
 * Checked query error, carrying either a message or a wrapped cause.
 */
package it.cynotro.mat.dlvserver.exceptions;

public class QueryException extends Exception {
	
	public QueryException(String message) {
		super(message);
	}
	
	public QueryException(Exception e) {
		super(e);
	}
}
