/*
 * Workspace-specific RestServiceException whose constructors pass a default message, a given
 * message or a wrapped exception to the parent, and whose accessors defer to the parent apart from
 * the name getter.
 */
package it.cynotro.mat.dlvservice.shared.pojo.exceptions;

import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

public class WorkspaceException extends RestServiceException {
	public WorkspaceException() {
		super("Workspace exception occurred");
	}
	
	public WorkspaceException(String message) {
		super(message);
	}
	
	public WorkspaceException(Exception exception) {
		super(exception);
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
		// Derived from the runtime class, so a value set through setExceptionName is never
		// returned here.
		return this.getClass().getSimpleName();
	}
	@Override
	public void setExceptionName(String exceptionName) {
		super.setExceptionName(exceptionName);
	}
}
