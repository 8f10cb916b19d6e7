/*
 * Makes one HTTP call for each get, post or options. handle opens an HttpURLConnection to the
 * reference and installs the SSL socket factory found in the next client's context, if there is
 * one. It then adds Basic credentials and the body, and stores the status and reply text in fields
 * that stay readable after the call, even when it throws. setNext and setChallengeResponse only
 * affect calls made after them.
 */
package org.restlet.resource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;

import org.restlet.Client;
import org.restlet.data.ChallengeResponse;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Reference;
import org.restlet.data.Status;
import org.restlet.engine.ssl.SslContextFactory;
import org.restlet.representation.Representation;

/**
 * Stand-in for Restlet's ClientResource (Restlet is not served): one HTTP call through
 * HttpURLConnection. An error status, or 1000 when the server cannot be reached, throws
 * ResourceException; the status and the reply body stay readable afterwards.
 */
public class ClientResource {
	private final Reference reference;
	/**
	 * Used only to look up the "sslContextFactory" attribute in its context.
	 */
	private Client next;
	private ChallengeResponse challengeResponse;
	private Method method;
	/**
	 * The outcome of the last call; null before the first one.
	 */
	private Status status;
	private Representation responseEntity;

	public ClientResource(String uri) {
		reference = new Reference(uri);
	}

	public void setNext(Client next) {
		this.next = next;
	}

	public void setChallengeResponse(ChallengeScheme scheme, String identifier, String secret) {
		challengeResponse = new ChallengeResponse(scheme, identifier, secret);
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public Reference getReference() {
		return reference;
	}

	public Status getStatus() {
		return status;
	}

	public Representation getResponseEntity() {
		return responseEntity;
	}

	/** The reply was read whole by the call, so releasing only forgets it. */
	public void release() {
		responseEntity = null;
	}

	public Representation get() {
		return handle(Method.GET, null);
	}

	public Representation post(Representation entity) {
		return handle(Method.POST, entity);
	}

	public Representation options() {
		return handle(Method.OPTIONS, null);
	}

	private Representation handle(Method method, Representation entity) {
		// Cleared first, so a call that fails to connect leaves no reply from an earlier call.
		responseEntity = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(reference.toString()).openConnection();
			Object sslFactory = next == null ? null : next.getContext().getAttributes().get("sslContextFactory");
			// The factory is applied only to https URLs and only when the attribute is an
			// SslContextFactory; otherwise the connection keeps its default SSL setup.
			if (connection instanceof HttpsURLConnection && sslFactory instanceof SslContextFactory)
				((HttpsURLConnection) connection).setSSLSocketFactory(
						((SslContextFactory) sslFactory).createSslContext().getSocketFactory());
			connection.setRequestMethod(method.getName());
			// The header carries the Base64 of "identifier:secret" in UTF-8, the same form
			// ServerServlet decodes.
			if (challengeResponse != null)
				connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
						(challengeResponse.getIdentifier() + ":" + challengeResponse.getSecret())
								.getBytes(StandardCharsets.UTF_8)));
			if (entity != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", entity.getMediaType().getName() + "; charset=UTF-8");
				// Closing the stream here finishes the request body before getResponseCode waits
				// for the reply.
				try (OutputStream out = connection.getOutputStream()) {
					entity.write(out);
				}
			}
			status = new Status(connection.getResponseCode());
			// For a status of 400 or more, the body comes from the error stream, because
			// getInputStream throws there; a null stream gives empty text.
			InputStream in = status.isError() ? connection.getErrorStream() : connection.getInputStream();
			String type = connection.getContentType();
			responseEntity = new Representation(in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8),
					new MediaType(type == null ? MediaType.TEXT_PLAIN.getName() : type.split(";")[0]));
		} catch (Exception e) {
			// Any exception, such as an unreachable host, an SSL failure or a read error, becomes
			// status 1000, which isError counts as an error.
			status = Status.CONNECTOR_ERROR_CONNECTION;
		}
		// Both HTTP error statuses and connection failures throw here, after status and
		// responseEntity are already stored.
		if (status.isError())
			throw new ResourceException(status);
		return responseEntity;
	}
}
