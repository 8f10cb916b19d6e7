package it.cynotro.mat.asp.testing;

import java.util.ArrayList;
import java.util.List;

/**
 * The predicates a test case looks at: filter keeps p and -p, pfilter only p, nfilter only -p.
 * On selected rules, the predicates of the selected rules are kept too.
 */
public class Filter {

	public enum TypeFilter {NORMAL, POSITIVE, NEGATIVE};

	TypeFilter typeFilter;
	boolean onSelectedRules;
	List<String> predicates = new ArrayList<String>();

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

	/**
	 * Whether a literal of the predicate, strongly negated or not, passes the filter.
	 */
	public boolean keeps(String predicate, boolean negated) {
		return predicates.contains(predicate) && (typeFilter == TypeFilter.NORMAL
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
