package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

/**
 * An attribute in a binding group. Equal when the attribute is the same instance and the groups
 * are equal.
 */
public class AttributeGroup implements Cloneable {

	public Attribute attribute;
	public BindingGroup group;

	public AttributeGroup(Attribute attribute, BindingGroup group) {
		this.attribute = attribute;
		this.group = group;
	}

	/**
	 * Shallow: the copy shares the attribute and the group.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AttributeGroup && attribute == ((AttributeGroup) obj).attribute
				&& group.equals(((AttributeGroup) obj).group);
	}
}
