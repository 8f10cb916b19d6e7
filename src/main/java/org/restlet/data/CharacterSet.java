package org.restlet.data;

/**
 * Stand-in for Restlet's CharacterSet (Restlet is not served): text always travels as UTF-8.
 */
public enum CharacterSet {
	UTF_8
}
