/*
 * Feeds template source text to the generated code template parser and checks what it reads. Each
 * template carries a name, a list of predicates with their arities, a return arity and a body in
 * braces. Bodies are kept without their surrounding indentation. Printing the parsed templates and
 * parsing that text again must give the same text, and a body whose braces do not balance must be
 * refused.
 */
package it.cynotro.mat.aspide.closed.gui.codeTemplates;

import static org.junit.Assert.assertEquals;

import it.cynotro.mat.aspide.closed.gui.codeTemplates.dlvTemplateParser.CodeTemplatesParser;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.dlvTemplateParser.ParseException;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class CodeTemplatesParserTest {

	/**
	 * getBytes uses the platform charset, which is enough for the plain ASCII templates given
	 * here.
	 */
	static CodeTemplates parse(String text) throws ParseException {
		CodeTemplatesParser parser = new CodeTemplatesParser(new ByteArrayInputStream(text.getBytes()));
		parser.parse();
		return parser.getCodeTemplates();
	}

	@Test
	public void readsTemplatesAndWritesThemBackTheSame() throws ParseException {
		// The second template sits on one line and has braces inside its body (#count{...} and
		// {c}), so the body must end at the brace that matches its opening one.
		CodeTemplates templates = parse("#template max{p(1)}(1)\n{\n  exceedsMax(X) :- p(X), p(Y), Y > X.\n"
				+ "  max(X) :- p(X), not exceedsMax(X).\n}\n"
				+ "#template pick{p(2),q(1)}(2) { r(X,Y) :- p(X,Y), #count{Z: q(Z)} < 2. a v b :- {c}. }");
		assertEquals(2, templates.size());
		Template max = templates.get(0);
		assertEquals("max", max.getName());
		assertEquals(1, max.getArityReturn());
		assertEquals("p", max.getPredicates().get(0).getPredicateName());
		assertEquals("exceedsMax(X) :- p(X), p(Y), Y > X.\nmax(X) :- p(X), not exceedsMax(X).", max.getContentTemplate());
		Template pick = templates.get(1);
		assertEquals(2, pick.getPredicates().size());
		assertEquals(1, pick.getPredicates().get(1).getArity());
		assertEquals("r(X,Y) :- p(X,Y), #count{Z: q(Z)} < 2. a v b :- {c}.", pick.getContentTemplate());
		// Round trip: the printed form must parse back into templates that print identically.
		assertEquals(templates.toString(), parse(templates.toString()).toString());
	}

	@Test(expected = ParseException.class)
	public void refusesAnUnclosedBody() throws ParseException {
		// The inner brace is closed by the only "}", which leaves the body's own opening brace
		// without a match.
		parse("#template t{p(1)}(1) { a :- { p(X). }");
	}
}
