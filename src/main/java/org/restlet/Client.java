package org.restlet;

import org.restlet.data.Protocol;

/**
 * Stand-in for Restlet's Client connector (Restlet is not served): it only carries the context
 * whose "sslContextFactory" attribute ClientResource uses for HTTPS.
 */
public class Client extends Restlet {

	public Client(Context context, Protocol protocol) {
		super(context);
	}

	/** Nothing to stop: ClientResource opens and reads its own connection for each call. */
	public void stop() {
	}
}
