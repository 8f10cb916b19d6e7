package org.restlet;

import org.restlet.data.Status;
import org.restlet.representation.Representation;

/**
 * Stand-in for Restlet's Response (Restlet is not served): status and body of a reply.
 */
public class Response {
	private Status status = Status.SUCCESS_OK;
	private Representation entity;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Representation getEntity() {
		return entity;
	}

	public void setEntity(Representation entity) {
		this.entity = entity;
	}
}
