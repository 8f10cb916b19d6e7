/*
 * Writes a Date as a JSON string in FORMAT, to the millisecond and with the numeric offset of the
 * JVM's default time zone, for JSonDateDeserializer to read back.
 */
package it.cynotro.mat.fentaLin.pojoSupport.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a date as text to the millisecond, e.g. "2024-05-01T10:15:30.250+0200".
 */
public class JSonDateSerializer extends JsonSerializer<Date> {

	/**
	 * Package-private and shared by both classes, so changing it changes writing and reading
	 * together.
	 */
	static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	@Override
	public void serialize(Date date, JsonGenerator generator, SerializerProvider provider) throws IOException {
		generator.writeString(new SimpleDateFormat(FORMAT).format(date));
	}
}
