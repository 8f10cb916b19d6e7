package it.cynotro.mat.wrapper.util;

import it.cynotro.mat.aspcore2.parser.AspCore2Parser;
import it.cynotro.mat.aspcore2.parser.ParseException;
import it.cynotro.mat.aspcore2.program.AspCore2Builder;
import it.cynotro.mat.aspcore2.program.AspCore2ProgramBuilder;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A collection of static utility methods.
 */
public class Util {

	/**
	 * Strips exactly one pair of surrounding double quotes: "\"ab\"" gives ab.
	 */
	public static String getStringContent(String s) {
		// a lone quote is not a quoted string
		if ((s.length() >= 2) && (s.startsWith("\"")) && (s.endsWith("\"")))
			return s.substring(1, s.length() - 1);
		else
			return s;
	}

	/**
	 * Converts a string representation of an ASPCore2 program to a Program
	 * instance, ready for evaluation.
	 * 
	 * @param is
	 *            an input stream for the ASPCore2 syntax program
	 * @return a Program instance.
	 * @throws FileNotFoundException
	 */
	public static Program getAspCore2Program(InputStream is,
			boolean suppressParseException) throws ParseException,
			FileNotFoundException {
		AspCore2Parser dir = new AspCore2Parser(is);
		AspCore2Builder builder = new AspCore2ProgramBuilder();
		dir.configureBuilder(builder);
		// Annotations in the source are parsed too.
		dir.setParseAnnotation(true);
		Program p = new Program();
		try {
			dir.start();
			p = (Program) builder.getProductHandler();
		} catch (ParseException e) {
			try {
				is.close();
			} catch (IOException e1) {
			}
			if (!suppressParseException)
				throw e;
			p = (Program) builder.getProductHandler();
		}
		return p;
	}

	/**
	 * Same contract as getAspCore2Program, using the DLV parser.
	 */
	public static Program getProgram(InputStream is,
			boolean suppressParseException)
			throws it.cynotro.mat.dlv.parser.ParseException, FileNotFoundException {
		Director dir = new Director(is);
		Builder builder = new SimpleProgramBuilder();
		dir.configureBuilder(builder);
		dir.setParseAnnotation(true);
		Program p = new Program();
		try {
			dir.start();
			p = (Program) builder.getProductHandler();
		} catch (it.cynotro.mat.dlv.parser.ParseException e) {
			try {
				is.close();
			} catch (IOException e1) {
			}
			if (!suppressParseException)
				throw e;
			p = (Program) builder.getProductHandler();
		}
		return p;
	}

}
