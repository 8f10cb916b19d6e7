/*
 * Set entity shown as "CHOICE" whose element is a ChoiceEntityElement; its local attributes join
 * the set's guards with the attributes of the current element's literal.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import java.util.ArrayList;
import java.util.List;

public class ChoiceEntity extends SetEntity{

	
	public ChoiceEntity(GroupsListAttributes localGroups, ChoiceEntityElement currentChoiceElement) {
		super(localGroups,currentChoiceElement);
	}
	
	public ChoiceEntityElement getCurrentChoiceElement(){
		return (ChoiceEntityElement)super.getCurrentSetElement();
	}
	
	@Override
	public String getName() {
		return "CHOICE";
	}
	
	/**
	 * Builds a new list on each call in a fixed order: upper guard, lower guard, then the
	 * literal's attributes; changes to the list do not reach the entity.
	 */
	@Override
	public List<Attribute> getLocalAttributes() {
		List<Attribute> attrs = new ArrayList<Attribute>();
		attrs.add(getUpperGuard());
		attrs.add(getLowerGuard());
		attrs.addAll(getCurrentChoiceElement().getLiteral().getAttributes());
		return attrs;
	}

}
