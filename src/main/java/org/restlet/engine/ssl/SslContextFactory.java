package org.restlet.engine.ssl;

import javax.net.ssl.SSLContext;

import org.restlet.util.Series;

/**
 * Stand-in for Restlet's SslContextFactory (Restlet is not served): put in a client's context
 * under "sslContextFactory", it gives the SSL context of HTTPS calls.
 */
public abstract class SslContextFactory {

	@SuppressWarnings("rawtypes")
	public abstract void init(Series parameters);

	public abstract SSLContext createSslContext() throws Exception;
}
