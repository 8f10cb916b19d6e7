package org.restlet;

/**
 * Stand-in for Restlet's Application (Restlet is not served): its inbound root answers the calls
 * that the servlet adapter (org.restlet.ext.servlet.ServerServlet) hands on.
 */
public class Application extends Restlet {

	public Restlet createInboundRoot() {
		return null;
	}
}
