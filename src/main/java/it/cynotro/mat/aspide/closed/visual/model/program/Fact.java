/*
 * A ground fact stored as a list of string values, one per position, with flags for true negation
 * and enabling that the static helpers set on whole lists.
 */
package it.cynotro.mat.aspide.closed.visual.model.program;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class Fact extends ArrayList<String> {
	
	boolean trueNegated = false;
	
	public boolean isTrueNegated() {
		return trueNegated;
	}

	public void setTrueNegated(boolean trueNegated) {
		this.trueNegated = trueNegated;
	}

	public static void enableFacts(List<Fact> facts) {
		for (Fact fact : facts) {
			fact.setEnabled(true);
		}
	}

	public static void disableFacts(List<Fact> facts) {
		for (Fact fact : facts) {
			fact.setEnabled(false);
		}
	}
	
	boolean enabled = true;
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Starts with one empty string for each attribute of the predicate, ready to be filled by
	 * position.
	 */
	public Fact(Predicate factsEntity) {
		super();
		for (int i=0;i<factsEntity.getAttributes().size();i++) {
			add("");
		}
	}
	
	public Fact() {
		super();
	}
	

}
