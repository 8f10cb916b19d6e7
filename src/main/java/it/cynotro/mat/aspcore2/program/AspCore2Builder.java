/*
 * Declares the parser builder callbacks added for ASP-Core-2: weak constraints with weight, level
 * and terms, the start, parts and end of choice rules, and the end of aggregate sets.
 */
package it.cynotro.mat.aspcore2.program;

import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.parser.Builder;

import java.util.List;

public interface AspCore2Builder extends Builder {
	public void weakConstraint(String weight, String level, TextPosition position, List<String> terms);
	
	public void startChoiceRule(TextPosition position);
	
	public void startChoiceRule(String leftOperator, String leftTerm, TextPosition position);

	public void endChoiceRule(TextPosition position, String rightTerm);
	
	public void endChoiceAtom();
	
	public void choiceOperator(String operator);
	
	public void endChoiceLiteral();
	
	public void endChoiceElement();
	
	public void endAggregateSet();
}
