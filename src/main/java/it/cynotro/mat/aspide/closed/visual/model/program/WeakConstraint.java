/*
 * Models a weak constraint through two attributes, weight and level, whose values live as constant
 * values in the inherited groups attributes, keyed by those attribute instances. Getters return
 * null when no constant is stored. Setters store the int as text. The by-attribute methods pick
 * weight or level by instance identity.
 */
package it.cynotro.mat.aspide.closed.visual.model.program;

import java.util.LinkedList;
import java.util.List;

/**
 * Rappresenta l'entità WeakConstraint
 * 
 *
 */
public class WeakConstraint extends Constraint {
	
	private Attribute weight;
	private Attribute level;
	
	public WeakConstraint() {
		weight = new Attribute(this);
		weight.setName("Weight");
		
		level = new Attribute(this);
		level.setName("Level");
	}

	public Attribute getWeight() {
		return weight;
	}
	
	public void setWeight(Attribute weight) {
		this.weight = weight;
	}
	
	public Attribute getLevel() {
		return level;
	}
	
	public void setLevel(Attribute level) {
		this.level = level;
	}
	
	public String getWeightValue() {
		// No stored constant yields null rather than a default, so callers must check before
		// parsing.
		if (getGroupsAttributes().hasConstantValue(weight)) {
			return getGroupsAttributes().getConstantValue(weight);
		}
		else {
			return null;
		}
	}

	public String getLevelValue() {
		if (getGroupsAttributes().hasConstantValue(level)) {
			return getGroupsAttributes().getConstantValue(level);
		}
		else {
			return null;
		}
	}
	
	public void setWeightValue(int value) {
		// The int is stored as its decimal text, so 5 is stored and later returned as "5".
		getGroupsAttributes().setConstantValue(weight, new StringBuilder().append(value).toString());
	}

	public void clearWeightValue() {
		getGroupsAttributes().removeConstantValue(getWeight());
	}

	public void clearLevelValue() {
		getGroupsAttributes().removeConstantValue(getLevel());
	}

	public void setLevelValue(int value) {
		getGroupsAttributes().setConstantValue(level, new StringBuilder().append(value).toString());
	}

	public String getValueOf(Attribute attribute) {
		// Matching uses identity, not equals, so only the exact instances held in weight and level
		// match; any other attribute gives null.
		if (attribute == getWeight()) {
			return getWeightValue();
		}
		if (attribute == getLevel()) {
			return getLevelValue();
		}
		
		return null;
	}

	public void setValueOf(Attribute attribute, int value) {
		if (attribute == getWeight()) {
			setWeightValue(value);
		}
		if (attribute == getLevel()) {
			setLevelValue(value);
		}
	}

	public void clearValueOf(Attribute attribute) {
		if (attribute == getWeight()) {
			clearWeightValue();
		}
		if (attribute == getLevel()) {
			clearLevelValue();
		}
	}

	@Override
	public List<Attribute> getAttributes() {
		// A new list is built on each call with weight then level only; editing it leaves this
		// object unchanged.
		List<Attribute> attrs = new LinkedList<Attribute>();
		attrs.add(getWeight());
		attrs.add(getLevel());
		
		return attrs;
	}
}
