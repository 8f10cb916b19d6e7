package org.restlet.data;

/**
 * Stand-in for Restlet's ChallengeResponse (Restlet is not served): the credentials of a call.
 */
public class ChallengeResponse {
	private final String identifier;
	private final String secret;

	public ChallengeResponse(ChallengeScheme scheme, String identifier, String secret) {
		this.identifier = identifier;
		this.secret = secret;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getSecret() {
		return secret;
	}
}
