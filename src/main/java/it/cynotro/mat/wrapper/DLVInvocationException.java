package it.cynotro.mat.wrapper;

/**
 * Thrown by a DLVInvocation asked to do what its state does not allow, e.g. a change while it is
 * RUNNING.
 */
public class DLVInvocationException extends Exception {

	private static final long serialVersionUID = 1L;

	public DLVInvocationException(String message) {
		super(message);
	}

}
