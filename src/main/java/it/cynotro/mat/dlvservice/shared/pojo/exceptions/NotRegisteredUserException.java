package it.cynotro.mat.dlvservice.shared.pojo.exceptions;

import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

/**
 * Thrown when an operation is requested by a user which is not registered to the service.
 *
 */
public class NotRegisteredUserException extends RestServiceException {

	/**
	 * userId is put into the message as given, so a null id shows up as 'null'.
	 */
	public NotRegisteredUserException(String userId) {
		super("The user '" + userId + "' is not registered to the Service");
	}

	/**
	 * These overrides only delegate to RestServiceException and do not change its behaviour.
	 */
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
		return super.getExceptionName();
	}

	@Override
	public void setExceptionName(String exceptionName) {
		super.setExceptionName(exceptionName);
	}

}
