/*
 * Parses TYP directive text with TypParser and single annotations with DirectiveAnalyzer, and
 * checks that parsed directives print back unchanged, that the names read from annotations are the
 * right ones, and that a CREATE without types turns into an annotation that parses again. Errors
 * must carry their position, and TypParser.main must print the directives read on standard input.
 */
package it.cynotro.mat.dlv;

import static it.cynotro.mat.dlv.CoreTestSupport.runMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.cynotro.mat.dlv.program.DirectiveAnalyzer;
import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.Output;
import it.cynotro.mat.dlv.typ.UseDefinition;
import it.cynotro.mat.dlv.typ.parser.ParseException;
import it.cynotro.mat.dlv.typ.parser.TypParser;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** TYP directives: the database mappings of a program. */
public class TypDirectivesTest {

	/**
	 * One directive of each kind: USEDB, USE with a query, a source and typed columns, CREATE with
	 * KEEP_AFTER_EXECUTION, and OUTPUT APPEND, written in the exact layout printing gives, blank
	 * lines included.
	 */
	private static final String TYP = "USEDB dlvdb:postgres:postgres LIKE POSTGRES.\n\nUSE edge(X,Y)\n"
			+ "AS (\"SELECT * FROM TABLE;\")\nFROM db1:user:pass\nMAPTO edge(VARCHAR(20),VARCHAR(90)).\n\n"
			+ "CREATE reachable(X,Y)\nMAPTO reachable(varchar(33),varchar(44,66,77))\nKEEP_AFTER_EXECUTION.\n\n"
			+ "OUTPUT APPEND reachable IN dlvdb:postgres:postgres.";

	@Test
	public void parsesAndPrintsDirectives() throws Exception {
		// The printed form must match TYP character for character.
		assertEquals(TYP, new TypParser(new ByteArrayInputStream(TYP.getBytes("UTF-8"))).start().toString());
	}

	@Test
	public void directiveAnalyzerReadsOneAnnotation() throws Exception {
		// The table name follows @useTable and the predicate name follows MAPTO; the two typed
		// columns give arity 2.
		UseDefinition use = DirectiveAnalyzer.getUseDefinition("@useTable edges MAPTO edge(from:integer, to:integer) FROM db:user:pass");
		assertEquals("edge", use.getPredicateName());
		assertEquals("edges", use.getTableName());
		assertEquals(2, use.getSchema().getArity());
		// The predicate is the name after OVERWRITE, not the one after AS.
		Output output = DirectiveAnalyzer.getOutputDefinition("@outputTable OVERWRITE reach AS reached IN db:user:pass");
		assertEquals("reach", output.getPredicateName());
	}

	@Test
	public void aCreateDefinitionWithoutTypesBecomesAnAnnotationThatParses() throws Exception {
		String typ = "USEDB dlvdb:postgres:postgres LIKE POSTGRES.\nCREATE reachable(X,Y)\nMAPTO reachable.";
		CreateDefinition create = new TypParser(new ByteArrayInputStream(typ.getBytes("UTF-8"))).start()
				.getCreateDefinitions().get(0);
		// The CREATE maps to a bare predicate with no column types, and its annotation text must
		// still give the table name back.
		String annotation = create.getCreateDefinitionAsAnnotation().getContent();
		assertEquals("reachable", DirectiveAnalyzer.getCreateDefinition(annotation).getTableName());
	}

	@Test
	public void badDirectiveIsAParseException() throws Exception {
		try {
			new TypParser(new ByteArrayInputStream("USEDB dlvdb postgres.".getBytes("UTF-8"))).start();
			fail("no ParseException");
		} catch (ParseException e) {
			// After USEDB the parser expects a colon-separated source; the space after the first
			// word leaves it at the second word, column 13.
			assertTrue(e.getMessage(), e.getMessage().contains("at line 1, column 13."));
		}
	}

	@Test
	public void typParserMainPrintsTheDirectives() throws Exception {
		// main reads the directives on standard input and prints them.
		assertEquals(TYP, runMain(TYP, () -> TypParser.main(new String[0])).trim());
	}
}
