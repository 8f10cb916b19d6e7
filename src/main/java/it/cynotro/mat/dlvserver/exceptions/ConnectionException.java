/*
 * Checked exception for connection failures, carrying either a fixed message or a wrapped cause.
 */
package it.cynotro.mat.dlvserver.exceptions;

public class ConnectionException extends Exception {

	public ConnectionException() {
		super("A problem is occurred on connecting to the DLVServer");
	}
	
	public ConnectionException(Exception e) {
		super(e);
	}
}
