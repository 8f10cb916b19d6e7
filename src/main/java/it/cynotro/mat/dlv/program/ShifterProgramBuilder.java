package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.TextPosition;

/**
 * Simple program builder with a shifting option.
 * 
 * 
 */
public class ShifterProgramBuilder extends SimpleProgramBuilder {

	public ShifterProgramBuilder() {
		super();
		// Shifting is on by default.
		setShifted(true);
	}
	
	@Override
	public void rule(TextPosition textPosition) {
		if (trace)
			System.out.println("rule()");
		Rule rule = new Rule(disj, conj);
		rule.setLine(beginLine);
		rule.setBeginColumn(beginColumn);
		rule.setEndLine(textPosition.getEndLine());
		rule.setEndColumn(textPosition.getEndColumn());
		if (inSimpleComment)
			rule.setComment(simpleComment);
		
		if(expressionName != null) {
			rule.setName(expressionName);
			// Cleared so the name applies to this rule only.
			expressionName = null;
		}
		// A rule with more than one head atom is replaced by its shifted rules, added in one call
		// when productHandler is a Program and one by one otherwise.
		if(isShifted()) {
			if(rule.getHead().size() > 1) {
				if(productHandler instanceof Program) {
					((Program)productHandler).addAll(rule.shift());
				}
				else for(Rule shiftedRule : rule.shift())
					productHandler.add(shiftedRule);
			}
			else
				productHandler.add(rule);
		}
		else productHandler.add(rule);
		// Resets the per-rule parser state before the next rule starts.
		disj = null;
		conj = null;
		beginLine=-1;
		beginColumn = -1;
		builtinTerm.clear();
		stack.clear();
		atomBeginColumn = -1;
	}
}
