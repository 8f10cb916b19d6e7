/*
 * Signals a failure in the service workspace; each of the three constructors passes its argument,
 * or a fixed message, on to RestServiceException.
 */
package it.cynotro.mat.dlvservice.shared.pojo.exceptions;

import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

/**
 * Exception related to the service workspace.
 *
 */
public class WorkspaceException extends RestServiceException {

	public WorkspaceException() {
		super("Workspace exception occurred");
	}

	public WorkspaceException(String message) {
		super(message);
	}

	public WorkspaceException(Exception e) {
		super(e);
	}

	@Override
	public void setMessage(String message) {
		super.setMessage(message);
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

	@Override
	public String getExceptionName() {
		// The name comes from the runtime class, so an instance of a subclass reports that
		// subclass's fully qualified name.
		return this.getClass().getName();
	}

	@Override
	public void setExceptionName(String exceptionName) {
		super.setExceptionName(exceptionName);
	}

}
