/*
 * Adapts servlet calls to a Restlet root. init builds the Application by reflection and keeps its
 * inbound root; each service call then turns the request URL, Basic credentials and body into a
 * Request, lets the root fill a Response, and copies that Response's status and entity back to the
 * servlet reply. init must run before service, because root is only set there.
 */
package org.restlet.ext.servlet;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.restlet.Application;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.Restlet;
import org.restlet.data.ChallengeResponse;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Reference;
import org.restlet.representation.Representation;

/**
 * Stand-in for Restlet's servlet adapter (Restlet is not served). It creates the Application named
 * by the init parameter "org.restlet.application", gives it the ServletContext under the context
 * attribute "org.restlet.ext.servlet.ServletContext", and hands every HTTP call to its inbound
 * root.
 */
public class ServerServlet extends HttpServlet {
	/**
	 * Set once in init and shared by every call that service handles.
	 */
	private Restlet root;

	@Override
	public void init() throws ServletException {
		try {
			Application application = (Application) Class.forName(getInitParameter("org.restlet.application"))
					.getDeclaredConstructor().newInstance();
			// Put before createInboundRoot, so the context already holds the ServletContext when
			// the root is built.
			application.getContext().getAttributes().put("org.restlet.ext.servlet.ServletContext", getServletContext());
			root = application.createInboundRoot();
		} catch (ReflectiveOperationException e) {
			// Reflection failures, such as an unknown class name or no no-argument constructor,
			// make init fail with a ServletException.
			throw new ServletException(e);
		}
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String url = req.getRequestURL() + (req.getQueryString() == null ? "" : "?" + req.getQueryString());
		ChallengeResponse credentials = null;
		String authorization = req.getHeader("Authorization");
		if (authorization != null && authorization.startsWith("Basic ")) {
			// Skips the six characters of "Basic " and splits at the first colon only, so
			// "user:p:w" gives user and password "p:w".
			String[] userPassword = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
					StandardCharsets.UTF_8).split(":", 2);
			// With no colon at all, the password becomes empty.
			credentials = new ChallengeResponse(ChallengeScheme.HTTP_BASIC, userPassword[0],
					userPassword.length > 1 ? userPassword[1] : "");
		}
		// The whole body is read as UTF-8 text; with no Content-Type header, it is labelled
		// text/plain.
		Representation entity = new Representation(new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8),
				new MediaType(req.getContentType() == null ? MediaType.TEXT_PLAIN.getName() : req.getContentType()));
		Response response = new Response();
		root.handle(new Request(new Method(req.getMethod()), new Reference(url), credentials, entity), response);
		// Status and content type are set before any body bytes, because once output is sent the
		// headers can no longer change.
		resp.setStatus(response.getStatus().getCode());
		if (response.getEntity() != null) {
			// Always declares UTF-8, the encoding that Representation.write uses.
			resp.setContentType(response.getEntity().getMediaType().getName() + "; charset=UTF-8");
			response.getEntity().write(resp.getOutputStream());
		}
	}
}
