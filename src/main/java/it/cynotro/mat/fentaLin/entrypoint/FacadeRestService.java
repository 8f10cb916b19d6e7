package it.cynotro.mat.fentaLin.entrypoint;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;
import it.cynotro.mat.fentaLin.pojoSupport.ObjectContainer;
import it.cynotro.mat.fentaLin.pojoSupport.RestPojoObject;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.List;

import org.json.JSONObject;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;

/**
 * Resource that answers a call to a service: "?action=name" picks the method of the service
 * interface, and the JSON body {parameter name: value} gives its arguments by the parameter names
 * of the implementation. "?action=ping" answers true. A pojo comes back as its JSON object, a list
 * as a JSON array, null as {"nullClass": ...} and any other value as {"object": value}; an
 * exception comes back with status 500 as {"exceptionName": ..., "message": ...}.
 */
public class FacadeRestService {

	private final ObjectMapper mapper = new ObjectMapper();

	public void handle(Class<?> serviceInterface, Object service, Request request, Response response) {
		String action = request.getResourceRef().getQueryValue("action");
		try {
			Object result = "ping".equals(action) ? Boolean.TRUE : invoke(serviceInterface, service, action, request);
			reply(response, Status.SUCCESS_OK, result == null ? new JSONObject().put("nullClass", "null").toString()
					: result instanceof RestPojoObject || result instanceof List ? mapper.writeValueAsString(result)
							: mapper.writeValueAsString(new ObjectContainer((Serializable) result)));
		} catch (Exception e) {
			Throwable error = e instanceof InvocationTargetException ? e.getCause() : e;
			reply(response, Status.SERVER_ERROR_INTERNAL, new JSONObject()
					.put("exceptionName", error instanceof RestServiceException ? ((RestServiceException) error).getExceptionName()
							: error.getClass().getName())
					.put("message", String.valueOf(error.getMessage())).toString());
		}
	}

	private Object invoke(Class<?> serviceInterface, Object service, String action, Request request) throws Exception {
		for (Method method : serviceInterface.getMethods())
			if (method.getName().equals(action)) {
				Parameter[] parameters = service.getClass().getMethod(action, method.getParameterTypes()).getParameters();
				JsonNode body = mapper.readTree(request.getEntity().getText());
				Object[] arguments = new Object[parameters.length];
				for (int i = 0; i < parameters.length; i++)
					arguments[i] = mapper.convertValue(body.get(parameters[i].getName()),
							mapper.constructType(parameters[i].getParameterizedType()));
				return method.invoke(service, arguments);
			}
		throw new RestServiceException("No operation '" + action + "' in " + serviceInterface.getName());
	}

	private void reply(Response response, Status status, String json) {
		response.setStatus(status);
		response.setEntity(new Representation(json, MediaType.APPLICATION_JSON));
	}
}
