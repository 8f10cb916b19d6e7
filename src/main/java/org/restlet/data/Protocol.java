package org.restlet.data;

/**
 * Stand-in for Restlet's Protocol (Restlet is not served).
 */
public enum Protocol {
	HTTP
}
