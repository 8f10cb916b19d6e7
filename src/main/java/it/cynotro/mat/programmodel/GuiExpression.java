/*
 * Abstract base for program expressions: an optional name (empty by default), a Localizer, and two
 * maps from variable or predicate names to the Localizer positions where each occurs. Subclasses
 * supply the body predicates; the base reports no unused terms (null) and reports itself as not a
 * constraint.
 */
package it.cynotro.mat.programmodel;

import it.cynotro.mat.dlv.program.SimpleTerm;

import java.util.HashMap;
import java.util.List;

public abstract class GuiExpression {

	Localizer localizer = new Localizer();
	String name = "";

	/**
	 * The setters replace these maps by reference, so a map passed in is shared with the caller
	 * rather than copied.
	 */
	protected HashMap<String, List<Localizer>> variablesLocalizerMap = new HashMap<String, List<Localizer>>();
	protected HashMap<String, List<Localizer>> predicatesLocalizerMap = new HashMap<String, List<Localizer>>();

	public HashMap<String, List<Localizer>> getVariablesLocalizerMap() {
		return variablesLocalizerMap;
	}

	public HashMap<String, List<Localizer>> getPredicatesLocalizerMap() {
		return predicatesLocalizerMap;
	}

	public Localizer getLocalizer() {
		return localizer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract List<GuiPredicate> getPredicatesInBody();

	/**
	 * The base returns null, not an empty map, so callers must handle null.
	 */
	public HashMap<String, List<SimpleTerm>> getUnusedTerms() {
		return null;
	}

	public void setVariablesLocalizerMap(
			HashMap<String, List<Localizer>> variablesLocalizerMap) {
		this.variablesLocalizerMap = variablesLocalizerMap;
	}

	public void setPredicatesLocalizerMap(
			HashMap<String, List<Localizer>> predicatesLocalizerMap) {
		this.predicatesLocalizerMap = predicatesLocalizerMap;
	}

	public boolean isConstraint() {
		return false;
	}

}
