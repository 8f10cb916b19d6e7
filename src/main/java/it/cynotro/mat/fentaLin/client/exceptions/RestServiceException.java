package it.cynotro.mat.fentaLin.client.exceptions;

/**
 * Error of a REST service operation. The service sends it as JSON {"exceptionName": full class
 * name, "message": text}, and RestServiceInvocator rebuilds the same class from it with Jackson.
 */
public class RestServiceException extends Exception {

	private String message;
	private String exceptionName;

	public RestServiceException() {
	}

	public RestServiceException(String message) {
		super(message);
		this.message = message;
	}

	public RestServiceException(Exception e) {
		super(e);
		this.message = e.getMessage();
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExceptionName() {
		return exceptionName == null ? getClass().getName() : exceptionName;
	}

	public void setExceptionName(String exceptionName) {
		this.exceptionName = exceptionName;
	}
}
