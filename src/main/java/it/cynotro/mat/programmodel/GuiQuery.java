/*
 * Query expression holding body predicates and the plain and negated variables of its body. It
 * declares its own localizer field, and getLocalizer returns that field rather than the one
 * inherited from GuiExpression.
 */
package it.cynotro.mat.programmodel;

import java.util.ArrayList;
import java.util.List;

public class GuiQuery extends GuiExpression {

	/**
	 * Hides the inherited localizer; GuiExpression code that reads the field directly sees a
	 * different object.
	 */
	Localizer localizer = new Localizer();
	List<GuiPredicate> predicatesInBody = new ArrayList<GuiPredicate>();
	List<GuiTerm> variablesInBody = new ArrayList<GuiTerm>();
	List<GuiTerm> negatedVariablesInBody = new ArrayList<GuiTerm>();

	public List<GuiPredicate> getPredicatesInBody() {
		return predicatesInBody;
	}

	public void setPredicatesInBody(List<GuiPredicate> predicatesInBody) {
		this.predicatesInBody = predicatesInBody;
	}

	public Localizer getLocalizer() {
		return localizer;
	}

	public List<GuiTerm> getVariablesInBody() {
		return variablesInBody;
	}

	public List<GuiTerm> getNegatedVariablesInBody() {
		return negatedVariablesInBody;
	}

}
