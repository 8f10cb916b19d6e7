package it.cynotro.mat.fentaLin.client.exceptions;

/**
 * The REST service could not be reached.
 */
public class RestServiceConnectionException extends RestServiceException {

	public RestServiceConnectionException(String message) {
		super(message);
	}
}
