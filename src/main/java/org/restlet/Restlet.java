package org.restlet;

/**
 * Stand-in for Restlet's Restlet (Restlet is not served): something that answers a request.
 */
public class Restlet {
	private Context context;

	public Restlet() {
		this(new Context());
	}

	public Restlet(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void handle(Request request, Response response) {
	}
}
