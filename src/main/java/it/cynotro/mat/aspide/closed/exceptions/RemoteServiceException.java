package it.cynotro.mat.aspide.closed.exceptions;

/**
 * Thrown to indicate that an error occurred on a remote service
 * 
 */
public class RemoteServiceException extends Exception {
	/**
	 * Uses a fixed generic message when no detail is given.
	 */
	public RemoteServiceException() {
		super("Error occurred on the remote service");
	}

	public RemoteServiceException(String message) {
		super(message);
	}
}
