package org.restlet.data;

/**
 * Stand-in for Restlet's Method (Restlet is not served): an HTTP method by its name.
 */
public class Method {
	public static final Method GET = new Method("GET");
	public static final Method POST = new Method("POST");
	public static final Method OPTIONS = new Method("OPTIONS");

	private final String name;

	public Method(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Method && ((Method) obj).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
