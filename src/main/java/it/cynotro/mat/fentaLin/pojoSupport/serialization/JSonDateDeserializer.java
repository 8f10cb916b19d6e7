/*
 * Turns a JSON string back into a Date by parsing it with FORMAT, the same pattern
 * JSonDateSerializer writes.
 */
package it.cynotro.mat.fentaLin.pojoSupport.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads a date written by JSonDateSerializer.
 */
public class JSonDateDeserializer extends JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
		try {
			// A new SimpleDateFormat is made on each call because that class is not synchronized.
			// Text that does not fit the pattern is rethrown as IOException.
			return new SimpleDateFormat(JSonDateSerializer.FORMAT).parse(parser.getText());
		} catch (ParseException e) {
			throw new IOException(e);
		}
	}
}
