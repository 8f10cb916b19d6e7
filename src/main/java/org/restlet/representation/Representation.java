package org.restlet.representation;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.restlet.data.CharacterSet;
import org.restlet.data.MediaType;

/**
 * Stand-in for Restlet's Representation (Restlet is not served): the text body of a request or
 * reply, always UTF-8.
 */
public class Representation {
	private final String text;
	private MediaType mediaType;

	public Representation(String text, MediaType mediaType) {
		this.text = text;
		this.mediaType = mediaType;
	}

	public String getText() {
		return text;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public void setCharacterSet(CharacterSet characterSet) {
	}

	public void write(OutputStream out) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}
}
