/*
 * Aggregate element holding a single AggregateBy attribute and a growing list of group-by
 * attributes, each created with a unique name.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AggregateEntityElement extends SetEntityElement {
	
	private Attribute aggregateAttribute;
	
	private List<Attribute> groupByAttributes = new LinkedList<Attribute>();
	
	public AggregateEntityElement() {
		super();
		aggregateAttribute = new Attribute(this, "AggregateBy");
	}
	

	public Attribute getAggregateAttribute() {
		return aggregateAttribute;
	}

	
	public List<Attribute> getGroupByAttributes() {
		return groupByAttributes;
	}
	
	/**
	 * Create new Groupby attribute in the aggregateatom.
	 */
	public Attribute createNewGroupByAttribute() {
		List<String> attrsNames = new ArrayList<String>();
		for (Attribute attr : getGroupByAttributes()) {
			attrsNames.add(attr.getName());
		}
		int counterNewName = getGroupByAttributes().size();
		String name, prefixName = "GroupBy";
		
		// The name search tries "GroupBy" first, then "GroupBy_n" with n starting at the current
		// count. For example, with "GroupBy" already present the count is 1, so the new name is
		// "GroupBy_1".
		for (name = prefixName; attrsNames.contains(name); name = prefixName + "_" + (counterNewName++) );
		
		Attribute newGroupByAttr = new Attribute(this, name);
		
		groupByAttributes.add(newGroupByAttr);
		return newGroupByAttr;
	}
	

}
