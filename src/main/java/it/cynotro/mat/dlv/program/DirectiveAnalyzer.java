/*
 * Turns one directive string into a typed definition by trying a fixed series of parses, one per
 * directive kind. Each kind has its own static helper that normalises the text and runs a new
 * TypParser on its UTF-8 bytes. getDefinition calls the helpers in turn and returns the first
 * non-null result. A parse failure only moves on to the next kind. The class holds no state, so
 * the helpers can be called in any order and on any thread.
 */
package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.DBOutput;
import it.cynotro.mat.dlv.typ.Output;
import it.cynotro.mat.dlv.typ.QueryDefinition;
import it.cynotro.mat.dlv.typ.TypDefinitionInterface;
import it.cynotro.mat.dlv.typ.UseDB;
import it.cynotro.mat.dlv.typ.UseDefinition;
import it.cynotro.mat.dlv.typ.parser.ParseException;
import it.cynotro.mat.dlv.typ.parser.TypParser;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public class DirectiveAnalyzer {
	
	/**
	 * The order is use-database, use, create, database-output, query, then output. When a text
	 * fits more than one grammar, the earlier kind wins, so reordering these blocks can change
	 * which definition is returned. A ParseException from one attempt is swallowed so the next can
	 * run. A null result also falls through. A null is returned only when all six attempts fail; a
	 * null directive throws NullPointerException from trim.
	 */
	public static TypDefinitionInterface getDefinition(String directive){
		
		// create a definition using the directive in input
		try{
			TypDefinitionInterface d = DirectiveAnalyzer.getUseDBdefinition(directive);
			if(d!=null) return d;
		}catch (ParseException e) {}
		
		try{
			TypDefinitionInterface d = DirectiveAnalyzer.getUseDefinition(directive);
			if(d!=null) return d;
		}catch (ParseException e) {}
		
		try{
			TypDefinitionInterface d = DirectiveAnalyzer.getCreateDefinition(directive);
			if(d!=null) return d;
		}catch (ParseException e) {}
		
		try{
			TypDefinitionInterface d = DirectiveAnalyzer.getDBOutputDefinition(directive);
			if(d!=null) return d;
		}catch (ParseException e) {}
		
		try{
			TypDefinitionInterface d = DirectiveAnalyzer.getQueryDefinition(directive);
			if(d!=null) return d;
		}catch (ParseException e) {}
		
		try{
			TypDefinitionInterface d = DirectiveAnalyzer.getOutputDefinition(directive);
			if(d!=null) return d;
		}catch (ParseException e) {}
		
		return null;
		
	}// end getDefinition()

	
	
	public static UseDB getUseDBdefinition(String directive) throws ParseException{
		// trim strips any trailing newline, so exactly one newline is always appended. For
		// example, "  #x.\n\n" becomes "#x.\n". The grammar entry points seem to expect that final
		// line break.
		directive = directive.trim();
		if(!directive.endsWith("\n")){
			directive+="\n";
		}
		try {
			// A new parser is built for each attempt because it consumes its input stream. If the
			// encoding is unsupported, the method returns null, which getDefinition treats as no
			// match.
			TypParser ldlpParser = new TypParser(new ByteArrayInputStream(directive.getBytes("UTF-8")));
			return ldlpParser.useDBfromDirectives();
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}// end getUseDBdefinition()
	
	public static UseDefinition getUseDefinition(String directive) throws ParseException{
		directive = directive.trim();
		if(!directive.endsWith("\n")){
			directive+="\n";
		}
		try {
			TypParser ldlpParser = new TypParser(new ByteArrayInputStream(directive.getBytes("UTF-8")));
			return ldlpParser.useDefinitionFromDirectives();
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}// end getUseDefinition()
	
	public static CreateDefinition getCreateDefinition(String directive) throws ParseException{
		directive = directive.trim();
		if(!directive.endsWith("\n")){
			directive+="\n";
		}
		try {
			TypParser ldlpParser = new TypParser(new ByteArrayInputStream(directive.getBytes("UTF-8")));
			return ldlpParser.createDefinitionFromDirectives();
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}// end getCreateDefinition()
	
	public static QueryDefinition getQueryDefinition(String directive) throws ParseException{
		directive = directive.trim();
		if(!directive.endsWith("\n")){
			directive+="\n";
		}
		try {
			TypParser ldlpParser = new TypParser(new ByteArrayInputStream(directive.getBytes("UTF-8")));
			return ldlpParser.queryDefinitionFromDirectives();
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}// end getQueryDefinition()
	
	public static DBOutput getDBOutputDefinition(String directive) throws ParseException{
		directive = directive.trim();
		if(!directive.endsWith("\n")){
			directive+="\n";
		}
		try {
			TypParser ldlpParser = new TypParser(new ByteArrayInputStream(directive.getBytes("UTF-8")));
			return ldlpParser.dbOutputFromDirectives();
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}// end getDBOutputDefinition()
	
	public static Output getOutputDefinition(String directive) throws ParseException{
		directive = directive.trim();
		if(!directive.endsWith("\n")){
			directive+="\n";
		}
		try {
			TypParser ldlpParser = new TypParser(new ByteArrayInputStream(directive.getBytes("UTF-8")));
			return ldlpParser.outputFromDirectives();
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}// end getOutputDefinition()
	
	
}// end class DirectiveAnalyzer
