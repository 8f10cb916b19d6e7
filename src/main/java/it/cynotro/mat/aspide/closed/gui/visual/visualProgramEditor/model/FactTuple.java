package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import java.util.HashMap;

/**
 * One fact of a facts entity: the value of each of its attributes, and whether the fact is
 * true-negated. A new tuple holds an empty value for every attribute of the entity.
 */
public class FactTuple extends HashMap<Attribute, String> {

	private boolean trueNegated = false;

	public FactTuple(FactsEntity factsEntity) {
		for (Attribute attribute : factsEntity.getAttributes()) {
			put(attribute, "");
		}
	}

	public boolean isTrueNegated() {
		return trueNegated;
	}

	public void setTrueNegated(boolean trueNegated) {
		this.trueNegated = trueNegated;
	}
}
