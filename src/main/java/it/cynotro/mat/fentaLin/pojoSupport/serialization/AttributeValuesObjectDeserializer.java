/*
 * Jackson deserializer that reads one JSON object into an AttributeValuesPojoObject, adding one
 * AttributeValue per key. JSON null becomes a null value; Serializable values are kept as they
 * are, and other values are kept as their text.
 */
package it.cynotro.mat.fentaLin.pojoSupport.serialization;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import it.cynotro.mat.fentaLin.pojoSupport.AttributeValue;
import it.cynotro.mat.fentaLin.pojoSupport.AttributeValuesPojoObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributeValuesObjectDeserializer extends JsonDeserializer<AttributeValuesPojoObject> {
	
	@Override
	public AttributeValuesPojoObject deserialize(JsonParser jsonParser,DeserializationContext deserializationContext) 
			throws IOException,JsonProcessingException 
	{
			AttributeValuesPojoObject result = new AttributeValuesPojoObject();
			
			// Any org.json failure, such as input that is not a JSON object (an array, for
			// example), is rethrown as JsonParseException with the message only and no location.
			try {
				// Nested objects and arrays are not flattened; they are kept as their JSON text.
				JSONObject json = new JSONObject(jsonParser.readValueAsTree().toString());
				
				@SuppressWarnings("unchecked")
				Iterator<String> itKeys = json.keys();
				
				String key=null;
				while ( itKeys.hasNext() ) {
					key = itKeys.next();
					Object value = json.get(key);
					// JSONObject.NULL is checked first, so a JSON null yields a null value rather
					// than the NULL sentinel object.
					AttributeValue av = new AttributeValue(key, JSONObject.NULL.equals(value) ? null
							: value instanceof Serializable ? (Serializable)value : value.toString());
					result.add(av);
			    }
			}catch (JSONException e) {
				throw new JsonParseException(e.getMessage(), null); 
			}
			
			
			return result;
	}

}
