/*
 * Collects AttributeValue pairs in the order they were added and lets Jackson write them as the
 * properties of one flat object, through the map that getAttributeValues rebuilds on every call.
 */
package it.cynotro.mat.fentaLin.pojoSupport;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import it.cynotro.mat.fentaLin.pojoSupport.serialization.AttributeValuesObjectDeserializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The named arguments of a REST call, written as one flat JSON object {attribute: value, ...}.
 */
@JsonDeserialize(using = AttributeValuesObjectDeserializer.class)
public class AttributeValuesPojoObject implements RestPojoObject {

	/**
	 * The list keeps duplicate attribute names; only the map built for writing collapses them.
	 */
	private final List<AttributeValue> attributeValues = new ArrayList<AttributeValue>();

	public void add(AttributeValue attributeValue) {
		attributeValues.add(attributeValue);
	}

	@JsonAnyGetter
	public Map<String, Serializable> getAttributeValues() {
		// The LinkedHashMap keeps the order of adding. A repeated attribute keeps its first
		// position but takes its last value: adding x=1 and then x=2 writes {"x":2}.
		Map<String, Serializable> values = new LinkedHashMap<String, Serializable>();
		for (AttributeValue attributeValue : attributeValues)
			values.put(attributeValue.getAttribute(), attributeValue.getValue());
		return values;
	}
}
