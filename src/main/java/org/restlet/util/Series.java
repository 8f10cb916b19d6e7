package org.restlet.util;

/**
 * Stand-in for Restlet's Series (Restlet is not served): the parameters handed to an
 * SslContextFactory; none are used.
 */
public class Series<T> {
}
