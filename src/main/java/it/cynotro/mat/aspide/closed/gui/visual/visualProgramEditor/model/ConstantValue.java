package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

/**
 * A constant given as an attribute's value.
 */
public class ConstantValue implements AttributeValue {

	private String value;

	public ConstantValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
