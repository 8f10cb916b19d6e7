/*
 * Holds one rule or atom entry shown in the debugger: its expression, display name, tick state,
 * debug state, and the applicable, blocked and abnormal-reason values set through its setters. The
 * list renderer reads these values to draw the entry. The Spock execution reads them to build its
 * options and the rule text it sends as input.
 */
package it.cynotro.mat.aspide.closed.gui.debug;

import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.Term;

public class RuleDebugSupport {

	enum RuleDebugState {
		CLEAR, ABNORMAL, PASSED, UNSUPPORTED, WITH_ERROR, NO_ATOM_IN_PROGRAM
	}
	
	
	
	String name;
	ProgramExpression expression;
	boolean selected = false;
	/**
	 * This is fixed at construction, while state can later change through setState, so the
	 * starting classification stays available.
	 */
	RuleDebugState originalState;
	
	RuleDebugState state = RuleDebugState.CLEAR;
	String abnormalMotivation;
	boolean applicable = false;
	boolean blocked = false;
	
	
	public RuleDebugSupport(ProgramExpression expression, String name, RuleDebugState state) {
		this.expression = expression;
		this.name = name;
		this.state = state;
		this.originalState = state;
	}
	
	

	
	public RuleDebugState getOriginalState() {
		return originalState;
	}

	
	public String toString() {
		return this.name + ": " + expression.toString();
	}
	
	/**
	 * With variables, the prefix comes from getNameWithVariables, giving for example "r1(X, Y): "
	 * followed by the expression.
	 */
	public String toString(boolean withVariables) {
		if (withVariables) { 
			return this.getNameWithVariables() + ": " + expression.toString();
		} else {
			return this.toString();
		}
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	
	public String getName() {
		return name;
	}
	
	
	/**
	 * Only Rule expressions get a variable list. A rule named "r1" with variables X and Y yields
	 * "r1(X, Y)", while a rule without variables and any non-Rule expression keep the bare name.
	 */
	public String getNameWithVariables() {
		String ruleName = this.getName();
		StringBuffer bufVars = new StringBuffer();
		
		if (this.getExpression() instanceof Rule) {
			Rule rule = (Rule)this.getExpression();
			for (Term term : rule.getVariables()) {
				if (bufVars.length() > 0) {
					bufVars.append(", ");
				}
				bufVars.append(term.toString());
			}
			if (bufVars.length() > 0) {
				ruleName = ruleName + "(" + bufVars.toString() + ")";
			}
			return ruleName;
		}
		else {		
			return ruleName;
		}
	}
	
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	
	public String getAbnormalMotivation() {
		return abnormalMotivation;
	}
	
	
	public void setAbnormalMotivation(String abnormalMotivation) {
		this.abnormalMotivation = abnormalMotivation;
	}
	
	
	
	
	public ProgramExpression getExpression() {
		return expression;
	}
	
	
	public RuleDebugState getState() {
		return state;
	}
	
	
	public void setState(RuleDebugState state) {
		this.state = state;
	}
	
	
	
	
	public boolean isApplicable() {
		return applicable;
	}
	
	
	public void setApplicable(boolean applicable) {
		this.applicable = applicable;
	}
	
	
	
	
	public boolean isBlocked() {
		return blocked;
	}
	
	
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}
	 
	
}
