/*
 * Models a weak constraint whose weight and level are kept as two fixed attributes, apart from the
 * ordinary attribute list returned by getAttributes.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WeakConstraintEntity extends LogicTopBottomEntity {
	
	List<Attribute> otherAttributes;
	
	Attribute weightAttribute;
	Attribute levelAttribute;
	
	/**
	 * Weight and level are created once here and owned by this entity.
	 */
	public WeakConstraintEntity() {
		super(false);
		otherAttributes=new ArrayList<Attribute>();
		weightAttribute=new Attribute(this, "Weight");
		levelAttribute=new Attribute(this, "Level");
	}

	public List<Attribute> getAttributes() {
		return otherAttributes;
	}
	
	/**
	 * Builds a new list on each call, always holding weight then level.
	 */
	public List<Attribute> getLocalAttributes() {
		List<Attribute> attrs = new LinkedList<Attribute>();
		attrs.add(weightAttribute);
		attrs.add(levelAttribute);
		return attrs;
	}
	
	public Attribute getWeightAttribute() {
		return weightAttribute;
	}

	public Attribute getLevelAttribute() {
		return levelAttribute;
	}

}
