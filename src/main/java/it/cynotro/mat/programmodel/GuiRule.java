/*
 * Rule expression with separate predicate lists for head and body, plus head, body and negated
 * body variables. Its shape decides its kind: an empty head makes it a constraint, and an empty
 * body with a single head predicate makes it a fact.
 */
package it.cynotro.mat.programmodel;

import java.util.ArrayList;
import java.util.List;

public class GuiRule extends GuiExpression {

	List<GuiPredicate> predicatesInHead = new ArrayList<GuiPredicate>();
	List<GuiPredicate> predicatesInBody = new ArrayList<GuiPredicate>();

	List<GuiTerm> variablesInHead = new ArrayList<GuiTerm>();
	List<GuiTerm> variablesInBody = new ArrayList<GuiTerm>();
	List<GuiTerm> negatedVariablesInBody = new ArrayList<GuiTerm>();

	@Override
	public List<GuiPredicate> getPredicatesInBody() {
		return predicatesInBody;
	}

	public List<GuiPredicate> getPredicatesInHead() {
		return predicatesInHead;
	}

	public void setPredicatesInBody(List<GuiPredicate> predicatesInBody) {
		this.predicatesInBody = predicatesInBody;
	}

	public void setPredicatesInHead(List<GuiPredicate> predicatesInHead) {
		this.predicatesInHead = predicatesInHead;
	}

	public List<GuiTerm> getNegatedVariablesInBody() {
		return negatedVariablesInBody;
	}

	public List<GuiTerm> getVariablesInBody() {
		return variablesInBody;
	}

	public List<GuiTerm> getVariablesInHead() {
		return variablesInHead;
	}

	public void setNegatedVariablesInBody(List<GuiTerm> negatedVariablesInBody) {
		this.negatedVariablesInBody = negatedVariablesInBody;
	}

	public void setVariablesInBody(List<GuiTerm> variablesInBody) {
		this.variablesInBody = variablesInBody;
	}

	public void setVariablesInHead(List<GuiTerm> variablesInHead) {
		this.variablesInHead = variablesInHead;
	}

	/**
	 * A rule with no head predicates counts as a constraint, whatever its body holds; e.g. zero
	 * head and two body predicates gives true.
	 */
	public boolean isConstraint() {
		return getPredicatesInHead().isEmpty();
	}

	/**
	 * True when the body has no predicates and the head one. AspProgramSupport.add files such
	 * rules under facts.
	 */
	public boolean isFact() {
		// Needs exactly one head predicate: zero head and zero body predicates gives a constraint,
		// not a fact, and two head predicates with no body is neither.
		return getPredicatesInBody().isEmpty() && getPredicatesInHead().size() == 1;
	}

}
