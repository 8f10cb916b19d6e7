/*
 * Abstract builder of a solver Program from visual program parts. A generator calls
 * initializeProgram, then buildAndAddExpression for each expression, then finalizeProgram, and
 * reads the result through Builder. The helpers below quote names that contain characters the
 * program syntax would split on.
 */
package it.cynotro.mat.aspide.closed.external.visual.building;

import it.cynotro.mat.aspide.closed.visual.model.program.Comment;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import it.cynotro.mat.dlv.program.Program;

public abstract class ProgramBuilder extends Builder<Program> {

	public abstract Object buildAndAddExpression(VisualExpression vExpr,
			final String id); 
	
	public abstract Object buildAndAddExpression(VisualExpression vExpr);

	public abstract Object initializeProgram(it.cynotro.mat.aspide.closed.visual.model.program.Program program);

	public abstract Object initializeProgram(Comment comment);

	public abstract Object finalizeProgram(Object program);

	
	
	/**
	 * The entity supplies its own quoted form, so unlike getCorrectName there is no trimming here.
	 */
	protected String getCorrectEntityName(Entity entity) {
		if (containsSpecialChars(entity.getName()))
			return entity.getNameWithQuotes();
		else
			return entity.getName();
	}
	
	/**
	 * The check runs on the untrimmed name, so " p " is quoted because of its spaces and becomes
	 * "\"p\"" even though "p" alone needs no quotes.
	 */
	protected String getCorrectName(String name) {
		if (containsSpecialChars(name))
			return new StringBuilder("\"").append(name.trim()).append("\"")
					.toString();
		else 
			return name.trim();
	}

	/**
	 * Only space, parentheses, hyphen and colon count; any other character, quotes included,
	 * leaves the word unquoted.
	 */
	protected boolean containsSpecialChars(String word) {
		if (word.contains(" "))
			return true;
		if (word.contains("("))
			return true;
		if (word.contains(")"))
			return true;
		if (word.contains("-"))
			return true;
		if (word.contains(":"))
			return true;
		return false;
	}
}
