package org.restlet.resource;

import org.restlet.data.Status;

/**
 * Stand-in for Restlet's ResourceException (Restlet is not served): a call ended with an error
 * status.
 */
public class ResourceException extends RuntimeException {
	private final Status status;

	public ResourceException(Status status) {
		super(status.toString());
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}
}
