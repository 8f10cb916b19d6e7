package org.restlet.ext.json;

import org.json.JSONArray;
import org.json.JSONObject;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;

/**
 * Stand-in for Restlet's JSON extension (Restlet is not served): a body read or written as
 * org.json values.
 */
public class JsonRepresentation extends Representation {

	public JsonRepresentation(JSONObject object) {
		super(object.toString(), MediaType.APPLICATION_JSON);
	}

	public JsonRepresentation(JSONArray array) {
		super(array.toString(), MediaType.APPLICATION_JSON);
	}

	public JsonRepresentation(Representation representation) {
		super(representation.getText(), MediaType.APPLICATION_JSON);
	}

	public JSONObject getJsonObject() {
		return new JSONObject(getText());
	}

	public JSONArray getJsonArray() {
		return new JSONArray(getText());
	}
}
