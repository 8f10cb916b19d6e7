package it.cynotro.mat.asp.testing;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.NormalAtom;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The predicates a test case looks at: filter keeps p and -p, pfilter only p, nfilter only -p.
 * On selected rules, the predicates of the selected rules are kept too.
 */
public class Filter {

	public enum TypeFilter {NORMAL, POSITIVE, NEGATIVE};

	TypeFilter typeFilter;
	boolean onSelectedRules;
	List<String> predicates = new ArrayList<String>();
	/**
	 * The predicates of the selected rules, as atoms of the name alone; the execution sets them.
	 */
	Set<Atom> selectedRulesPredicates = new HashSet<Atom>();

	public Filter(TypeFilter typeFilter, boolean onSelectedRules) {
		this.typeFilter = typeFilter;
		this.onSelectedRules = onSelectedRules;
	}

	public void addPredicate(String predicate) {
		predicates.add(predicate);
	}

	/**
	 * Takes the predicates separated by commas, e.g. "a, b".
	 */
	public void setPredicates(String predicates) {
		this.predicates.clear();
		for (String predicate : predicates.split(","))
			if (!predicate.trim().equals(""))
				this.predicates.add(predicate.trim());
	}

	public void setPredicates(List<String> predicates) {
		this.predicates = predicates;
	}

	public List<String> getPredicates() {
		return predicates;
	}

	public String getPredicatesString() {
		return String.join(", ", predicates);
	}

	public TypeFilter getTypeFilter() {
		return typeFilter;
	}

	public boolean isOnSelectedRules() {
		return onSelectedRules;
	}

	public void setSelectedRulesPredicates(Set<Atom> selectedRulesPredicates) {
		this.selectedRulesPredicates = selectedRulesPredicates;
	}

	/**
	 * Whether a literal of the predicate, strongly negated or not, passes the filter.
	 */
	public boolean keeps(String predicate, boolean negated) {
		return (predicates.contains(predicate) || onSelectedRules && selectedRulesPredicates.contains(new NormalAtom(predicate)))
				&& (typeFilter == TypeFilter.NORMAL
				|| (typeFilter == TypeFilter.POSITIVE) != negated);
	}

	@Override
	public String toString() {
		String text = typeFilter == TypeFilter.POSITIVE ? "pfilter" : typeFilter == TypeFilter.NEGATIVE ? "nfilter" : "filter";
		if (onSelectedRules)
			text += "[SELECTED_RULES]";
		if (!predicates.isEmpty())
			text += "(\"" + getPredicatesString() + "\")";
		return text + ";";
	}
}
