/*
 * Immutable pair of an argument name and a serializable value; AttributeValuesPojoObject gathers
 * these and writes each name as a JSON key.
 */
package it.cynotro.mat.fentaLin.pojoSupport;

import java.io.Serializable;

/**
 * One named argument of a REST call.
 */
public class AttributeValue implements Serializable {

	private final String attribute;
	private final Serializable value;

	public AttributeValue(String attribute, Serializable value) {
		this.attribute = attribute;
		this.value = value;
	}

	public String getAttribute() {
		return attribute;
	}

	public Serializable getValue() {
		return value;
	}
}
