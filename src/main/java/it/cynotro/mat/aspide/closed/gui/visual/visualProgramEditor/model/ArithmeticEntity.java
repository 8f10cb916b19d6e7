/*
 * Structure entity for an arithmetic expression that can also serve as an attribute value. It is
 * built either from a groups list or from the attribute it refers to, and its text comes from the
 * parent class, with outer brackets optionally removed.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;

public class ArithmeticEntity extends StructureEntity implements AttributeValue {
	
	Attribute referenceAttribute;
	
	GroupsListAttributes groups;
	
	boolean inParenthesis = true;
	
	public ArithmeticEntity(GroupsListAttributes groups) {
		this.groups = groups;
	}
	
	public ArithmeticEntity(Attribute referenceAttribute) {
		this.referenceAttribute = referenceAttribute;
	}
	
	public GroupsListAttributes getLocalGroupsAttributes( ) {
		return groups;
	}
	
	@Override
	public boolean isExpanded() {
		return false;
	}
	
	
	public void setInParenthesis(boolean inParenthesis) {
		this.inParenthesis = inParenthesis;
	}
	
	public boolean isInParenthesis()  {
		return inParenthesis;
	}

	public Attribute getReferenceAttribute() {
		return referenceAttribute;
	}

	public void setReferenceAttribute(Attribute referenceAttribute) {
		this.referenceAttribute = referenceAttribute;
	}
	
	@Override
	public String toString() {
		
		String value = super.toString();
		
		// inParenthesis defaults to true; when it is false, VisualUtils strips the outer brackets
		// from the inherited text.
		if (!isInParenthesis()) {
			value = VisualUtils.removeExternalBrackets(value);
		}
		
		return value;
	}

}
