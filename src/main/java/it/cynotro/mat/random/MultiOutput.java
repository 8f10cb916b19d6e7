/*
 * Fans every OutputFormat call out to a list of formats named in the comma-separated "formats"
 * parameter, so one run writes the same formula to several files. The path constructor builds the
 * list once. After that, each interface method loops over the list in its stored order, so the
 * caller's sequence of start, variable, component, constraint and end calls reaches every format
 * unchanged.
 */
package it.cynotro.mat.random;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class MultiOutput implements OutputFormat {
	
	/**
	 * Filled only by the path constructor, in the order the names appear in "formats".
	 */
	protected ArrayList<OutputFormat> out = new ArrayList<OutputFormat>();

	/**
	 * Throws, so a MultiOutput cannot be built without a path, and reflective no-arg creation of
	 * this class fails here.
	 */
	@SuppressWarnings("unused")
	protected MultiOutput() { 
		throw new RuntimeException("Multi output requires to print in several files.");
	}
	
	@SuppressWarnings("unchecked")
	public MultiOutput(String path) {

		String formats[] = ((String) Parameters.getInstance().getParameter("formats")).split(",");
		
		for(String format : formats) {
			Class parTypes[] = new Class[1];
			parTypes[0] = String.class;
			try {
				// Names resolve inside this package, so "PrintQBF" loads
				// it.cynotro.mat.random.PrintQBF.
				format = "it.cynotro.mat.random."+format;
				// A throwaway no-arg instance is created only to ask for its extension. The real
				// format gets the path with that extension appended: path "out/f1" with PrintQCIR
				// gives "out/f1.qcir".
				OutputFormat formatInstance = (OutputFormat) Class.forName(format).newInstance();
				// The format needs a public constructor taking a single String; without one,
				// NoSuchMethodException is rethrown below as a RuntimeException naming the format.
				out.add((OutputFormat) Class.forName(format).getConstructor(parTypes).newInstance(path+formatInstance.ext()));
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
	public void addExistentialVars(int numExistential) {
		for(OutputFormat o : out)
			o.addExistentialVars(numExistential);
	}

	
	@Override
	public void addUniversalVars(int numUniversal) {
		for(OutputFormat o : out)
			o.addUniversalVars(numUniversal);
	}

	
	@Override
	public void end() {
		for(OutputFormat o : out)
			o.end();
	}

	
	@Override
	public void endComponent() {
		for(OutputFormat o : out)
			o.endComponent();
	}

	public void printComment(String comment) {
		for(OutputFormat o : out)
			o.printComment(comment);
	}
	
	@Override
	public void printConstraint(Var[] constraint) {
		for(OutputFormat o : out)
			o.printConstraint(constraint);
	}

	
	@Override
	public void start() {
		for(OutputFormat o : out)
			o.start();
	}

	
	@Override
	public void startComponent() {
		for(OutputFormat o : out)
			o.startComponent();
	}

	/**
	 * The files that are written use their own formats' extensions, not this one.
	 */
	public String ext() {
		return ".multi";
	}
}
