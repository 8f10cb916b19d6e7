/*
 * Tree node object for a predicate, identified only by its name.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel;

public class PredicateLabel {
	String predicateName = null;
	
	public PredicateLabel(String predicateName) {
		this.predicateName = predicateName;
	}
	
	public String getPredicateName() {
		return predicateName;
	}
	
	public void setPredicateName(String predicateName) {
		this.predicateName = predicateName;
	}
	
	/**
	 * Equality compares names only, so list lookups such as contains match a freshly built label.
	 * A null name on the argument throws NullPointerException.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof PredicateLabel) return ((PredicateLabel)obj).getPredicateName().equals(getPredicateName());
		return false;
	}
	public String toString() {
		return getPredicateName();
	}
}
