/*
 * Immutable holder for one call. The constructor fixes the method, target reference, credentials
 * and body, and the getters only read them back.
 */
package org.restlet;

import org.restlet.data.ChallengeResponse;
import org.restlet.data.Method;
import org.restlet.data.Reference;
import org.restlet.representation.Representation;

/**
 * Stand-in for Restlet's Request (Restlet is not served): method, URI, credentials and body of a
 * call.
 */
public class Request {
	private final Method method;
	private final Reference resourceRef;
	private final ChallengeResponse challengeResponse;
	private final Representation entity;

	/**
	 * No argument is checked. A call made without credentials or a body keeps null here, and the
	 * matching getter returns null.
	 */
	public Request(Method method, Reference resourceRef, ChallengeResponse challengeResponse, Representation entity) {
		this.method = method;
		this.resourceRef = resourceRef;
		this.challengeResponse = challengeResponse;
		this.entity = entity;
	}

	public Method getMethod() {
		return method;
	}

	public Reference getResourceRef() {
		return resourceRef;
	}

	public ChallengeResponse getChallengeResponse() {
		return challengeResponse;
	}

	public Representation getEntity() {
		return entity;
	}
}
