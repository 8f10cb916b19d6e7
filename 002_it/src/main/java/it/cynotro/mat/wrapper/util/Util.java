/*
 * Helpers that strip enclosing double quotes from a string, and that parse an input stream into a
 * Program with either the ASP-Core-2 parser or the dlv parser, in both cases with annotation
 * parsing on.
 */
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

public class Util {

	/**
	 * Strips exactly one pair of enclosing double quotes. Example: "\"abc\"" gives abc, while a
	 * lone quote character, of length 1, is returned unchanged.
	 */
	public static String getStringContent(String s) {
		if(s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			return s.substring(1, s.length()-1);
		else return s;
	}
	
	/**
	 * On a parse error the stream is closed, then the error is rethrown unless ignoreExceptions is
	 * set, in which case whatever the builder produced before the error is returned. On success
	 * the stream is left open.
	 */
	public static Program getAspCore2Program(InputStream is, boolean ignoreExceptions) throws ParseException, FileNotFoundException {
    	AspCore2Parser director = new AspCore2Parser(is);
    	AspCore2Builder builder = new AspCore2ProgramBuilder();
    	director.configureBuilder(builder);
    	director.setParseAnnotation(true);
    	Program pr = new Program();
    	try {
    		director.start();
			pr = (Program) builder.getProductHandler();
		}
    	catch (ParseException e) {
    		try {
				is.close();
			} catch (IOException e1) {}
	    	if(!ignoreExceptions) throw e;
	    	else pr = (Program) builder.getProductHandler();
		}
    	return pr;
	}
	
	/**
	 * Same flow as getAspCore2Program, but with the dlv parser and its own ParseException type.
	 */
	public static Program getProgram(InputStream is, boolean ignoreExceptions) throws it.cynotro.mat.dlv.parser.ParseException, FileNotFoundException {
	 	Director director = new Director(is);
	 	Builder builder = new SimpleProgramBuilder();
	 	director.configureBuilder(builder);
	 	director.setParseAnnotation(true);
	 	Program pr = new Program();
	 	try {
	 		director.start();
			pr = (Program) builder.getProductHandler();
		}
    	catch (it.cynotro.mat.dlv.parser.ParseException e) {
    		try {
				is.close();
			} catch (IOException e1) {}
    		if(!ignoreExceptions) throw e;
	    	else pr = (Program) builder.getProductHandler();
		}
    	return pr;
	}
	
}
