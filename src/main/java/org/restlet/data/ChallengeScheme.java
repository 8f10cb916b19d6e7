package org.restlet.data;

/**
 * Stand-in for Restlet's ChallengeScheme (Restlet is not served): only HTTP Basic is used.
 */
public enum ChallengeScheme {
	HTTP_BASIC
}
