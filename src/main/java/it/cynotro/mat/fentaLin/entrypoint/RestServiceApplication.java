package it.cynotro.mat.fentaLin.entrypoint;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.restlet.Application;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.Restlet;
import org.restlet.data.ChallengeResponse;
import org.restlet.data.Status;

/**
 * Application that publishes services: each service is an interface and its implementation under a
 * path, and each call to that path is answered by a new instance of the resource class (a
 * FacadeRestService). With authentication on, a call must carry HTTP Basic credentials of an
 * authorized user, else it gets 401.
 */
public class RestServiceApplication extends Application {

	private final Class<?> resourceClass;
	private boolean authenticate = false;
	private final Map<String, String> authorizedUsers = new HashMap<String, String>();
	/** path -> {service interface, implementation} */
	private final Map<String, Object[]> services = new LinkedHashMap<String, Object[]>();

	public RestServiceApplication(Class<?> resourceClass) {
		this.resourceClass = resourceClass;
	}

	public void setAuthenticate(boolean authenticate) {
		this.authenticate = authenticate;
	}

	public void addService(String path, Class<?> serviceInterface, Object service) {
		services.put(path, new Object[] { serviceInterface, service });
	}

	public void addAuthorizedUser(String username, String password) {
		authorizedUsers.put(username, password);
	}

	@Override
	public Restlet createInboundRoot() {
		return new Restlet(getContext()) {
			@Override
			public void handle(Request request, Response response) {
				ChallengeResponse credentials = request.getChallengeResponse();
				if (authenticate && (credentials == null
						|| !credentials.getSecret().equals(authorizedUsers.get(credentials.getIdentifier())))) {
					response.setStatus(Status.CLIENT_ERROR_UNAUTHORIZED);
					return;
				}
				for (Map.Entry<String, Object[]> service : services.entrySet())
					if (request.getResourceRef().getPath().endsWith(service.getKey()))
						try {
							((FacadeRestService) resourceClass.getDeclaredConstructor().newInstance())
									.handle((Class<?>) service.getValue()[0], service.getValue()[1], request, response);
							return;
						} catch (ReflectiveOperationException e) {
							throw new IllegalStateException(e);
						}
				response.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
			}
		};
	}
}
