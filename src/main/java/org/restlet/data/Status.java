package org.restlet.data;

/**
 * Stand-in for Restlet's Status (Restlet is not served): an HTTP status code, or 1000 when the
 * connector could not reach the server.
 */
public class Status {
	public static final Status SUCCESS_OK = new Status(200);
	public static final Status CLIENT_ERROR_UNAUTHORIZED = new Status(401);
	public static final Status CLIENT_ERROR_NOT_FOUND = new Status(404);
	public static final Status SERVER_ERROR_INTERNAL = new Status(500);
	public static final Status CONNECTOR_ERROR_CONNECTION = new Status(1000);

	private final int code;

	public Status(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public boolean isError() {
		return code >= 400;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Status && ((Status) obj).code == code;
	}

	@Override
	public int hashCode() {
		return code;
	}

	@Override
	public String toString() {
		return "Status " + code;
	}
}
