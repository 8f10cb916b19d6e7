package org.restlet.data;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Restlet's Reference (Restlet is not served): a URI with its query parameters.
 */
public class Reference {
	private String uri;

	public Reference(String uri) {
		this.uri = uri;
	}

	public Reference addQueryParameter(String name, String value) {
		uri += (uri.contains("?") ? "&" : "?") + URLEncoder.encode(name, StandardCharsets.UTF_8) + "="
				+ URLEncoder.encode(value, StandardCharsets.UTF_8);
		return this;
	}

	/**
	 * The first value of the named query parameter, or null.
	 */
	public String getQueryValue(String name) {
		String query = URI.create(uri).getRawQuery();
		if (query != null)
			for (String pair : query.split("&")) {
				String[] nameValue = pair.split("=", 2);
				if (URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8).equals(name))
					return nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "";
			}
		return null;
	}

	public String getPath() {
		return URI.create(uri).getPath();
	}

	@Override
	public String toString() {
		return uri;
	}
}
