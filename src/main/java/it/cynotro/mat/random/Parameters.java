/*
 * Holds command-line options in one process-wide map and turns some of them into objects. init
 * parses the arguments once, and getInstance then serves them everywhere, throwing if init was
 * never called. Lookups fall back to built-in defaults. Two factory methods load a generator and
 * an output format from this package by class name, through reflection.
 */
package it.cynotro.mat.random;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Inner structure for handling parameters
 * 
 */
public class Parameters {
	
	/**
	 * Set by init and replaced wholesale if init is called again.
	 */
	public static Parameters inst = null; 
	
	public static void init(String[] params) {
		inst = new Parameters(params);
	}
	
	public static Parameters getInstance() {
		if(inst == null) {
			throw new RuntimeException("ERROR: parameter never initialized!");
		} else {
			return inst;
		}
	}
	
	HashMap<String, Object> parameters = new HashMap<String, Object>();
	
	/**
	 * Read parameters from the commandLine.
	 * 
	 * @param args the parameters
	 */
	private Parameters(String[] args) {
		for(String p : args) {
			// Checked before option parsing, so -h aborts construction with HelpException as soon
			// as it is reached.
			if(p.equals("-h") || p.equals("[--help]")) { throw new HelpException(); } 
			// Options look like -name=value, and arguments without a leading dash are skipped. The
			// dash is stripped and the rest is split on "=", so -c=3 stores "c" mapped to "3".
			if(p.startsWith("-"))
				insertParameter(p.substring(1).split("="));
		}
	}
	
	/**
	 * Unlike insertParameter, this overwrites silently; it takes values computed after parsing,
	 * which need not be Strings.
	 */
	void setComputedParameter(String param, Object value) {
		parameters.put(param, value);
 	}
	
	/**
	 * Insert a parameter in the HashMap.
	 */
	private void insertParameter(String[] param) {
		// Only the first piece after the name is kept, so -o=a=b stores "a". A name given twice is
		// rejected through the non-null previous value.
		Object result = parameters.put(param[0], param[1]);
		if(result != null)
			throw new RuntimeException("ERROR: parameter " + param[0] + " specified twice!!");
	}
	
	public Integer getIntParameter(String name) {
		// Parses the stored String, so a missing numeric option reaches this as the default "1"
		// and yields 1.
		return Integer.parseInt((String) getParameter(name));	
	}
	
	public FormulaGenerator getFormulaGenerator() throws Exception {
		String generatorClass = (String) getParameter("generator");

		Constructor<?>[] constructors = Class.forName("it.cynotro.mat.random."+generatorClass).getConstructors();
		Constructor<?> theConstructor = null;

		// select the first constructor taking the parameters
		search:
		for(Constructor<?> constructor : constructors) {
			for(java.lang.reflect.Type theClass : constructor.getGenericParameterTypes()) {
				// Picks the first public constructor with any parameter of type Parameters and
				// passes this instance as its only argument.
				if(theClass == Parameters.class) {
					theConstructor = constructor;
					break search;
				}
			}
		}
		return (FormulaGenerator) theConstructor.newInstance(this);
	}
	
	
	/**
	 * Get a parameter.
	 */
	public Object getParameter(String name) {
		Object param = parameters.get(name);
		if(param == null) {
			// out-dir falls back to the current directory without logging; other absent names are
			// logged and then take their default.
			if(name.equals("out-dir"))
				return ".";
			System.err.println("log: Paramneter " + name + " not specified, trying to use the default.");
			if(name.equals("out"))
				return "PrintProgram";
			if(name.equals("generator"))
				return "BasicGenerator";
			if(name.equals("ignore-giveup") || name.equals("o")) // these parameters have no default values
				return null;
			// Any other missing name, including the numeric ones read through getIntParameter, is
			// treated as "1".
			return "1";
		}
		return param;	
	}
	
	/**
	 * Build the comment to add into the output file.
	 */
	public String buildComment() {
		StringBuilder comment = new StringBuilder();
		comment.append("Run with options: ");
		// Follows HashMap iteration order, so the options may be listed in any order.
		for(String p : parameters.keySet()) {
			comment.append(p);
			comment.append("=");
			comment.append(parameters.get(p));
			comment.append(' ');
		}
		return comment.toString();
	}	

	/**
	 * Get the desired {@link OutputFormat}
	 * 
	 * @throws Exception 
	 */
	@SuppressWarnings("rawtypes")
	public OutputFormat getOutputFormat() throws Exception {
		String outputFormat = (String) getParameter("out");
		// Without -o, the format is built with its no-arg constructor. With -o, the first public
		// constructor that has a String parameter receives the -o value.
		if( getParameter("o") == null) {
			return (OutputFormat) Class.forName("it.cynotro.mat.random."+outputFormat).newInstance();
		} else {
			Constructor<?>[] constructors = Class.forName("it.cynotro.mat.random."+outputFormat).getConstructors();
			Constructor<?> theConstructor = null;
			
			// select the first constructor taking a String
			search:
			for(Constructor<?> constructor : constructors) {
				for(Type theClass : constructor.getGenericParameterTypes()) {
					if(theClass == String.class) {
						theConstructor = constructor;
						break search;
					}
				}
			}
			return (OutputFormat) theConstructor.newInstance(getParameter("o"));
		}
	}
}
