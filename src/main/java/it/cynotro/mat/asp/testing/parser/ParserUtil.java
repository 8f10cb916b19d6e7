/*
 * Turns text, possibly wrapped in double quotes, into a parsed Program by stripping the quotes,
 * feeding the UTF-8 bytes to a Director and returning what the SimpleProgramBuilder produced.
 */
package it.cynotro.mat.asp.testing.parser;

import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ParserUtil {

	/**
	 * Strips one pair of enclosing quotes, so "p." with its quotes becomes p., while a lone quote
	 * character is kept; null input throws NullPointerException.
	 */
	public static String clearString(String str) {
		if (str.length() >= 2 && str.startsWith("\"") && str.endsWith("\""))
			return str.substring(1, str.length() - 1);
		else
			return str;
	}

	public static Program getProgram(String string)
			throws UnsupportedEncodingException, it.cynotro.mat.dlv.parser.ParseException {
		string = clearString(string);
		InputStream istr = new ByteArrayInputStream(string.getBytes("UTF-8"));
		Director parser = new Director(istr);
		Builder builder = new SimpleProgramBuilder();
		parser.configureBuilder(builder);
		try {
			parser.start();
		} catch (it.cynotro.mat.dlv.parser.ParseException pe) {
			try {
				istr.close();
			} catch (IOException ignored) {
			}
			throw pe;
		}
		return (Program) builder.getProductHandler();
	}
}
