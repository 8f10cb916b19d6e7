package it.cynotro.mat.dlvservice.shared.pojo.exceptions;

import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

/**
 * A program could not be run: no program or no solver, or the solver could not be started.
 */
public class ExecutionException extends RestServiceException {

	public ExecutionException(String message) {
		super(message);
	}

	public ExecutionException(Exception e) {
		super(e);
	}
}
