package org.restlet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Restlet's Context (Restlet is not served): the attributes that a client or an
 * application shares with its connector.
 */
public class Context {
	private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
