package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.TextPosition;

/**
 * Builder that, when shifted, expands each rule with a disjunctive head into the rules returned by
 * Rule.shift before handing them on.
 */
public class ShifterProgramBuilder extends SimpleProgramBuilder {
	public ShifterProgramBuilder() {
		super();
		setShifted(true);
	}

	@Override
	public void rule(TextPosition end) {

		if (trace) {
			System.out.println("rule()");
		}

		Rule rule = new Rule(disj, conj);
		rule.setLine(beginLine);
		rule.setBeginColumn(beginColumn);
		rule.setEndLine(end.getEndLine());
		rule.setEndColumn(end.getEndColumn());
		if (inSimpleComment) {
			rule.setComment(simpleComment);
		}

		if (expressionName != null) {
			rule.setName(expressionName);
			expressionName = null;
		}
	
		// A head with more than one disjunct is expanded in one call when productHandler is a Program;
		// with any other handler the expanded rules are added one by one.
		if (isShifted()) {
			// shift rule if head has more than one disjunct
			if (rule.getHead().size() > 1) {
				if (productHandler instanceof Program) {
					// Adds all other rules needed to handle shifting
					((Program) productHandler).addAll(rule.shift());
				} else {
					for (Rule shiftedRule : rule.shift()) {
						productHandler.add(shiftedRule);
					}
				}
			} else {
				productHandler.add(rule);
			}
		} else {
			productHandler.add(rule);
		}
		// Reset the per-rule state so the next rule starts with no disjunction, conjunction, start
		// position, builtin terms or pending index.
		disj = null;
		conj = null;
		beginLine = -1;
		beginColumn = -1;
		builtinTerm.clear();
		stack.clear();
		pendingIndex = -1;
	}
}
