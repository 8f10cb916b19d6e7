package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

/**
 * An attribute with the value bound to it: a binding group (a variable), a constant or an entity;
 * null when it has none. Equal when the attribute is the same instance and the values are equal.
 */
public class AttributeBind {

	private Attribute attribute;
	private AttributeValue attributeValue;

	public AttributeBind(Attribute attribute) {
		this(attribute, null);
	}

	public AttributeBind(Attribute attribute, AttributeValue attributeValue) {
		this.attribute = attribute;
		this.attributeValue = attributeValue;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public AttributeValue getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(AttributeValue attributeValue) {
		this.attributeValue = attributeValue;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AttributeBind) || attribute != ((AttributeBind) obj).attribute)
			return false;
		AttributeValue other = ((AttributeBind) obj).attributeValue;
		return attributeValue == null ? other == null : attributeValue.equals(other);
	}
}
