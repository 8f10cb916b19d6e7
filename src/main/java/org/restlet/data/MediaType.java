package org.restlet.data;

/**
 * Stand-in for Restlet's MediaType (Restlet is not served).
 */
public class MediaType {
	public static final MediaType APPLICATION_JSON = new MediaType("application/json");
	public static final MediaType TEXT_PLAIN = new MediaType("text/plain");

	private final String name;

	public MediaType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
