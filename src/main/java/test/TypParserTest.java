/*
 * Checks that parsing directive text and printing the result gives back exactly the input. The
 * cases cover the USEDB header, USE and CREATE mappings with and without type sizes, and the
 * QUERY, DBOUTPUT and OUTPUT APPEND directives, as well as quoted names. getTypDirectives wraps
 * each string as a UTF-8 stream and returns what TypParser.start builds.
 */
package test;

import it.cynotro.mat.dlv.typ.TypDirectives;
import it.cynotro.mat.dlv.typ.parser.ParseException;
import it.cynotro.mat.dlv.typ.parser.TypParser;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.junit.Assert;
import org.junit.Test;

public class TypParserTest 
{
	
	@Test
	public void parserTypTest() throws UnsupportedEncodingException, ParseException
	{
		String code= "USEDB dlvdb:postgres:postgres LIKE POSTGRES.";
				
		TypDirectives td= getTypDirectives(code);
		Assert.assertTrue(td.toString().equals(code));
		
		code="USEDB dlvdb:postgres:postgres.";
		td= getTypDirectives(code);
		Assert.assertTrue(td.toString().equals(code));
		System.out.println(td);
		
		// Exact string equality means toString must reproduce the layout as well. That includes
		// the blank line between directives, the line breaks before AS, FROM, MAPTO and
		// KEEP_AFTER_EXECUTION, and type names in the case they were written, such as VARCHAR(20)
		// next to varchar(44,66,77).
		code="USEDB dlvdb:postgres:postgres LIKE POSTGRES.\n\nUSE edge(X,Y)\nAS (\"SELECT * FROM TABLE;\")\nFROM db1:user:pass\nMAPTO edge(VARCHAR(20),VARCHAR(90)).\n\nCREATE reachable(X,Y)\nMAPTO reachable(varchar(33),varchar(44,66,77))\nKEEP_AFTER_EXECUTION.";
		td= getTypDirectives(code);
		Assert.assertTrue(td.toString().equals(code));
		System.out.println(td);
		
		code="USEDB dlvdb:postgres:postgres LIKE POSTGRES.\n\nUSE edge(X,Y)\nMAPTO edge(VARCHAR,VARCHAR).\n\nCREATE reachable(X,Y)\nMAPTO reachable(varchar,varchar).\n\nQUERY queryDestination.";
		td= getTypDirectives(code);
		Assert.assertTrue(td.toString().equals(code));
		System.out.println(td);
		
		code="USEDB dlvdb:postgres:postgres LIKE POSTGRES.\n\nUSE edge(X,Y)\nMAPTO edge(VARCHAR,VARCHAR).\n\nCREATE reachable(X,Y)\nMAPTO reachable(varchar,varchar).\n\nDBOUTPUT dlvdb:postgres:postgres.";
		td= getTypDirectives(code);
		Assert.assertTrue(td.toString().equals(code));
		System.out.println(td);
		
		code="USEDB dlvdb:postgres:postgres LIKE POSTGRES.\n\nUSE edge(X,Y)\nMAPTO edge(VARCHAR(29),VARCHAR(34,45)).\n\nCREATE reachable(X,Y)\nMAPTO reachable(varchar,varchar).\n\nOUTPUT APPEND predicateName IN dlvdb:postgres:postgres.";
		td= getTypDirectives(code);
		Assert.assertTrue(td.toString().equals(code));
		System.out.println(td);
		
		// Quoted predicate names containing spaces must keep their quotes, and the CREATE
		// directive maps reachable to a differently named quoted target.
		code="USEDB dlvdb:postgres:postgres LIKE POSTGRES.\n\nUSE \"edge complex\"(X,Y)\nMAPTO \"edge complex\"(VARCHAR(20),VARCHAR(90)).\n\nCREATE reachable(X,Y)\nMAPTO \"reachable complex\"(varchar(33),varchar(44,66,77))\nKEEP_AFTER_EXECUTION.";
		td= getTypDirectives(code);
		Assert.assertTrue(td.toString().equals(code));
		System.out.println(td);
		
	}
	
	
	private TypDirectives getTypDirectives(String code) throws UnsupportedEncodingException, ParseException
	{
		TypParser typParser=new TypParser(new ByteArrayInputStream(code.getBytes("UTF-8")));
		return typParser.start();
	}
}
