/*
 * Broadcasts every OutputFormat call to a list of writers built from the comma-separated formats
 * parameter. Each name is resolved as a class in this package. It is created once with its
 * no-argument constructor just to read its file extension, then created again with the base path
 * plus that extension. Calls reach the writers in the order the names appear in the parameter.
 */
package it.cynotro.mat.random;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class MultiOutput implements OutputFormat {
	protected ArrayList<OutputFormat> out = new ArrayList<OutputFormat>();

	/**
	 * Throws at once, because the writers need a base path.
	 */
	protected MultiOutput() {
		throw new RuntimeException("Multi output requires to print in several files.");
	}

	public MultiOutput(String path) {
		// Names are used exactly as written, so a space after a comma becomes part of the class
		// name and the lookup fails.
		String[] formats = ((String) Parameters.getInstance().getParameter("formats")).split(",");

		// use reflection to instanciate out
		for (String format : formats) {
			Class[] parameterTypes = new Class[1];
			parameterTypes[0] = String.class;

			try {
				format = new StringBuilder("it.cynotro.mat.random.").append(format).toString();

				// This throwaway instance only supplies ext(). A class without an accessible
				// no-argument constructor fails here, and the exception is rethrown below.
				OutputFormat of = (OutputFormat) Class.forName(format).newInstance();

				// Example: if ext() returns .qbf, the base path run gives the writer the path
				// run.qbf.
				out.add((OutputFormat) Class.forName(format).getConstructor(parameterTypes).newInstance(new StringBuilder(String.valueOf(path)).append(of.ext()).toString()));
			} catch (IllegalArgumentException e) {
				throw new RuntimeException("Cannot create output format " + format, e);
			} catch (SecurityException e) {
				throw new RuntimeException("Cannot create output format " + format, e);
			} catch (InstantiationException e) {
				throw new RuntimeException("Cannot create output format " + format, e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException("Cannot create output format " + format, e);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("Cannot create output format " + format, e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException("Cannot create output format " + format, e);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException("Cannot create output format " + format, e);
			}
		}

	}

	@Override
	public void addExistentialVars(int E) {
		// Each forwarding method calls the writers in list order, so all files receive the same
		// call sequence.
		for (OutputFormat o : out) {
			o.addExistentialVars(E);
		}
	}

	@Override
	public void addUniversalVars(int A) {
		for (OutputFormat o : out) {
			o.addUniversalVars(A);
		}
	}

	@Override
	public void end() {
		for (OutputFormat o : out) {
			o.end();
		}
	}

	@Override
	public void endComponent() {
		for (OutputFormat o : out) {
			o.endComponent();
		}
	}

	@Override
	public void printComment(String comment) {
		for (OutputFormat o : out) {
			o.printComment(comment);
		}
	}

	@Override
	public void printConstraint(Var[] c) {
		for (OutputFormat o : out) {
			o.printConstraint(c);
		}
	}

	@Override
	public void start() {
		for (OutputFormat o : out) {
			o.start();
		}
	}

	@Override
	public void startComponent() {
		for (OutputFormat o : out) {
			o.startComponent();
		}
	}

	@Override
	public String ext() {
		// The writers use their own extensions; this value is only what this object reports.
		return ".multi";
	}
}
