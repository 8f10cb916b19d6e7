package dlv.dlvme;

import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tests whether a DLV program fits the reduced ASP fragment. Each check returns null when the
 * program passes.
 */
public class ASPFileChecker {

	public static enum ASPType	 { DISJUNCTIVE, NOT_STRATIFIED }
	public static enum ASPFactsSize { MORE_THAN_100, MORE_THAN_500}
	
	/**
	 * Check if the ASP type of the program contained in a String is disjunctive or not stratified
	 * @throws ParseException 
	 */
	public static ASPType checkReducedASP(String input) throws FileNotFoundException, ParseException {
		return (checkReducedASP(getProgram(input)));
	}
	
	/**
	 * Check if the ASP type of the program contained in a file is disjunctive or not stratified
	 * @throws ParseException 
	 */
	public static ASPType checkReducedASP(File file) throws FileNotFoundException, ParseException {
		return (checkReducedASP(getProgram(file)));
	}

	/**
	 * A rule with more than one head atom makes the program disjunctive. This is tested before
	 * stratification, so a program failing both checks yields DISJUNCTIVE.
	 */
	public static ASPType checkReducedASP(Program program) throws FileNotFoundException, ParseException {
		IndexedProgram ip = new IndexedProgram(program);
		for (Rule r : ip.getRules()) {	
			if (r.getHead().size() > 1) { 
				return ASPType.DISJUNCTIVE;
			}	
		}
		if (!program.isStratified()) return ASPType.NOT_STRATIFIED;
		else return null;
	}
	
	public static ASPFactsSize checkInputSize(File file) throws FileNotFoundException, ParseException {
		return checkInputSize(getProgram(file));
	}
	
	public static ASPFactsSize checkInputSize(String program) throws ParseException {
		return checkInputSize(getProgram(program));
	}

	public static ASPFactsSize checkInputSize(Program program) throws ParseException {
		// Thresholds are strict: exactly 500 facts gives MORE_THAN_100, and exactly 100 gives
		// null. The 500 test must come first or it could never be returned.
		if (program.getFacts(true).size() > 500) return ASPFactsSize.MORE_THAN_500;
		else if (program.getFacts(true).size() > 100) return ASPFactsSize.MORE_THAN_100;
		else return null;
	}
	
	/*
	 * Get the DLV parser "Program" from an ASP program contained in a String
	 */
	private static Program getProgram(String programContent) throws ParseException {
		// Bytes use the platform default charset.
		return getProgram(new ByteArrayInputStream(programContent.getBytes()));
	}
	
	/*
	 * Get the DLV parser "Program" from a file containing an ASP program
	 */
	private static Program getProgram(File file) throws ParseException, FileNotFoundException {
		FileInputStream in = new FileInputStream(file);
		try {
			return getProgram(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// ignore close failure
			}
		}
	}
	
	private static Program getProgram(InputStream inputStream) throws ParseException {
		Director director = new Director(inputStream);
		Builder builder = new SimpleProgramBuilder();
		director.configureBuilder(builder);
		// The Program is taken from the builder before parsing and returned after start(), so
		// start() fills this same object.
		Program program = (Program) builder.getProductHandler();
		director.start();
		return program;
	}
}
