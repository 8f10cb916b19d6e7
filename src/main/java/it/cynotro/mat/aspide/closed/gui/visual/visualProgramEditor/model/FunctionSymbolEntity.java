/*
 * Models a function-symbol term used as an attribute value: it holds its own ordered argument
 * attributes plus a shared groups object that says whether each argument is grouped, bound to a
 * constant or bound to a nested entity. getLocalAttributes and toString both resolve arguments
 * through that object.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import java.util.ArrayList;
import java.util.List;

public class FunctionSymbolEntity extends Entity implements AttributeValue {
	List<Attribute> attributes = new ArrayList<Attribute>();
	GroupsListAttributes groups;
	Attribute referenceAttribute;

	public FunctionSymbolEntity(GroupsListAttributes groups) {
		this.groups = groups;
	}


	public GroupsListAttributes getLocalGroupsAttributes() {
		return groups;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	@Override
	public List<Attribute> getLocalAttributes() {
		// Only arguments bound to a nested entity contribute, and only that entity's direct
		// attributes, so flattening goes one level deep.
		List<Attribute> attrs = new ArrayList<>();
		for (Attribute attr : attributes)
			if (groups.hasEntityValue(attr))
				attrs.addAll(groups.getEntityValue(attr).getAttributes());
		return attrs;
	}

	public void addAttribute(Attribute attribute) {
		attributes.add(attribute);
	}

	public Attribute getReferenceAttribute() {
		return referenceAttribute;
	}

	public void setReferenceAttribute(Attribute referenceAttribute) {
		this.referenceAttribute = referenceAttribute;
	}

	public String toString() {
		StringBuffer toReturn = new StringBuffer();
		toReturn.append(getName());
		toReturn.append("(");
		boolean isFirst = true;
		for (Attribute attribute : getAttributes()) {
			if (!isFirst)
				toReturn.append(", ");
			// Checks a group first, then a constant, then a nested entity. A used argument
			// matching none prints nothing, and an unused one prints its own name. For example, f
			// with unused X and Y bound to constant 3 gives f(X, 3).
			if (groups.isAttributeUsed(attribute))
				if (groups.isAttributeInSomeGroup(attribute))
					toReturn.append(groups.getGroup(attribute).toString());
				else if (groups.hasConstantValue(attribute))
					toReturn.append(groups.getConstantValue(attribute));
				else if (groups.hasEntityValue(attribute))
					toReturn.append(groups.getEntityValue(attribute).toString());
				else
					; // closes the inner chain so the next else belongs to isAttributeUsed
			else
				toReturn.append(attribute.getName());
			isFirst = false;
		}
		toReturn.append(")");
		return toReturn.toString();
	}
}
