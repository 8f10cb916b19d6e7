/*
 * Sends one HTTP request to a fixed REST endpoint and turns its JSON reply into a Java value.
 * callResource builds a Restlet client with a TLS context, adds basic credentials and query
 * parameters, serializes the body to JSON with Jackson and org.json, and issues a GET or a POST.
 * The reply is read as a JSON array or object, depending on the requested return type. It is then
 * returned as it is, unwrapped from a container, or mapped item by item. HTTP failures become
 * RestServiceException, or RestServiceConnectionException for connector connection errors, which
 * checkConnection turns into false.
 */
package it.cynotro.mat.fentaLin.client;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.cynotro.mat.fentaLin.client.exceptions.RestServiceConnectionException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;
import it.cynotro.mat.fentaLin.pojoSupport.AttributeValue;
import it.cynotro.mat.fentaLin.pojoSupport.ListPojoObject;
import it.cynotro.mat.fentaLin.pojoSupport.Method;
import it.cynotro.mat.fentaLin.pojoSupport.ObjectContainer;
import it.cynotro.mat.fentaLin.pojoSupport.RestPojoObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.Client;
import org.restlet.Context;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.CharacterSet;
import org.restlet.data.MediaType;
import org.restlet.data.Protocol;
import org.restlet.data.Status;
import org.restlet.engine.ssl.SslContextFactory;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;
import org.restlet.util.Series;

public class RestServiceInvocator {

	/**
	 * Base URL for every request; each call appends its query parameters to its own resource
	 * reference.
	 */
	String restServiceUrl;

	public RestServiceInvocator(String url) {
		this.restServiceUrl = url;
	}

	// check the connection using a ping method
	public boolean checkConnection(String username, String password) {
		// The ping is a GET with action=ping and Boolean as the return type, which callResource
		// maps to ObjectContainer; the decoded value is discarded, so any successful reply counts
		// as connected.
		List<AttributeValue> getParameters = new LinkedList<AttributeValue>();
		getParameters.add(new AttributeValue("action", "ping"));
		try {
			callResource(username, password, Method.GET, getParameters,
					new ArrayList<AttributeValue>(), Boolean.class, null);
			return true;
		} catch (RestServiceConnectionException e) {
			return false;
		} catch (RestServiceException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @param username
	 * @param password
	 * @param invocationMethod
	 *            GET or POST
	 * @param parametersGET
	 *            list with pairs <PARAMETER_NAME, PARAMETER_VALUE> added to
	 *            the query string; may be null
	 * @param parametersPOST
	 *            the object sent as JSON body of the request
	 * @param returnType
	 *            the type of the object returned by the REST service
	 * @param genericTypeOfReturnType
	 *            if the returnType is a list, then the returnType itself does
	 *            not contain any information about the type of the items, and
	 *            so there is the need of introducing genericTypeOfReturnType
	 * @return an object of type "returnType", containing the object returned by
	 *         the REST service
	 * @throws RestServiceException
	 * @throws RestServiceConnectionException 
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object callResource(String username, String password,
			Method invocationMethod,
			List<AttributeValue> parametersGET,
			Serializable parametersPOST, Class returnType,
			Class genericTypeOfReturnType) throws RestServiceException, RestServiceConnectionException {

		// Preparing the call to REST service

		Client client = null;
		// If TLS is unavailable or the context cannot be initialized, the error is printed and
		// client stays null, so the resource is not wired to a custom client below.
		try {

			SSLContext sslContext = SSLContext.getInstance("TLS");
			// use the platform's default trust managers
			sslContext.init(null, null, null);

			client = new Client(new Context(), Protocol.HTTP);
			Context context = client.getContext();
			// The SSL context reaches the connector through the sslContextFactory context
			// attribute; the anonymous factory ignores its parameters and returns the same context
			// built above on every call.
			context.getAttributes().put("sslContextFactory",
					new SslContextFactory() {
						public void init(Series parameters) {
						}

						public SSLContext createSslContext() {
							return sslContext;
						}
					});
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		} catch (KeyManagementException kme) {
			kme.printStackTrace();
		}

		ClientResource resource = new ClientResource(restServiceUrl);
		if (client != null) {
			resource.setNext(client);
		}	
		// Basic authentication is set only when both username and password are non-null; otherwise
		// the request carries no challenge response.
		if (username != null && password != null)
			resource.setChallengeResponse(ChallengeScheme.HTTP_BASIC, username,
					password);
		
		
		// A null return type is treated as void, so the reply is still read but null is returned.
		if(returnType == null)
			returnType = void.class;
		
		// Types that the later steps handle directly keep their class; any other type, such as
		// Boolean from checkConnection, becomes ObjectContainer, and the caller receives the
		// result of its getObject.
		if(returnType.equals(void.class) || returnType.equals(String.class) || returnType.equals(JSONObject.class) || returnType.equals(JSONArray.class) || List.class.isAssignableFrom(returnType) || RestPojoObject.class.isAssignableFrom(returnType)){
			
		}else if(List.class.isAssignableFrom(returnType)){
			returnType = ListPojoObject.class;
		}else{
			returnType = ObjectContainer.class;
		}
		
		// Only GET and POST are mapped to a Restlet method and to a request below.
		if (invocationMethod == Method.GET) {
			resource.setMethod(org.restlet.data.Method.GET);
		} else if (invocationMethod == Method.POST) {
			resource.setMethod(org.restlet.data.Method.POST);
		}
		// Each pair becomes one query parameter, e.g. (action, ping) appends action=ping; values
		// go through toString, so a null value throws NullPointerException before any request.
		if (parametersGET != null) {
			for (AttributeValue getParam : parametersGET) {
				resource.getReference().addQueryParameter(getParam.getAttribute(),
						getParam.getValue().toString());
			}
		}

		
		// The JSON body is built on every call, GET included, even though only POST sends it.
		JsonRepresentation stringRep = null;
		
		ObjectMapper objMapper = new ObjectMapper();
		Object parsed=null;
		try {
		
			// A String body must itself be JSON object text; it is parsed, not sent as a JSON
			// string.
			if(parametersPOST instanceof String) {
				parsed = new JSONObject((String) parametersPOST);
				stringRep = new JsonRepresentation((JSONObject)parsed);
			} else if(parametersPOST instanceof Serializable) {
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				// Jackson writes the object to bytes, which are decoded as UTF-8 and parsed again
				// with org.json: output starting with [ (a serialized list or array) becomes a
				// JSONArray, and anything else a JSONObject.
				objMapper.writeValue(byteStream, parametersPOST);
				byteStream.flush();
				byteStream.close();
				String jsonString = byteStream.toString("UTF-8").trim();
				if(jsonString.startsWith("[")) {
					parsed = new JSONArray(jsonString);
					System.out.println(parsed.toString());
					stringRep = new JsonRepresentation ((JSONArray)parsed);
				} else {
					parsed = new JSONObject(jsonString);
					System.out.println(parsed.toString());
					stringRep = new JsonRepresentation ((JSONObject)parsed);
				}
			} else {
				parsed = new JSONObject (parametersPOST);
				stringRep = new JsonRepresentation((JSONObject)parsed);
			}
				
		} catch (JSONException e1) {
			e1.printStackTrace();
			throw new RestServiceException("Error occurred: "+e1.getMessage());
		} catch (JsonGenerationException e) {
			e.printStackTrace();
			throw new RestServiceException("Error occurred: "+e.getMessage());
		} catch (JsonMappingException e) {
			e.printStackTrace();
			throw new RestServiceException("Error occurred: "+e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new RestServiceException("Error occurred: "+e.getMessage());
		}
		stringRep.setMediaType(MediaType.APPLICATION_JSON);
		stringRep.setCharacterSet(CharacterSet.UTF_8);

		try {
			Representation gotRep = null;
			if (invocationMethod == Method.GET) {
				gotRep = resource.get();
			} else if (invocationMethod == Method.POST) {
				gotRep = resource.post(stringRep);
			}

			// JSONArray and List return types expect a JSON array reply; all others, String and
			// void included, expect a JSON object, and a reply of the other shape fails with
			// JSONException, reported as RestServiceException.
			Object result = null;
			
			// if the result is a List, we need to provide a JSONArray
			if(returnType.equals(JSONArray.class) || List.class.isAssignableFrom(returnType))
				result = new JsonRepresentation(gotRep).getJsonArray(); 
			else
				result = new JsonRepresentation(gotRep).getJsonObject();
			
			System.out.println(result.toString());
			
			// JSONObject and JSONArray callers get the org.json value unchanged, before the
			// nullClass and String checks run.
			if(returnType.equals(JSONObject.class) || returnType.equals(JSONArray.class))
				return result;
			
			// check whether the result is null: if so return null
			if (result instanceof JSONObject && ((JSONObject)result).has("nullClass"))
				return null;
			
			// check whether the result is a 'simple' type (String)
		    if(returnType.equals(String.class))
					return ((JSONObject)result).getString("object");
		    
		    // void returns null only after the reply was parsed, so a void call still needs a JSON
		    // object reply.
		    if(returnType.equals(void.class))
		    		return null;
			
			
			// Jackson maps the reply text onto the adjusted return type; for a raw List type, each
			// item comes back as a plain map or scalar, and the loop below converts it.
			Object parsedObject = objMapper.readValue(result.toString(), returnType);

			// Lists, whether returned directly or wrapped in ListPojoObject, are rebuilt into a
			// new ArrayList; each item is converted to genericTypeOfReturnType when it is given,
			// else to Object.
			if (parsedObject instanceof ListPojoObject || parsedObject instanceof List) {
				List objs = new ArrayList();
				List remoteList;
				
				// Check whether the returned object represents a List or if the ListPojoObject is returned. 
				if(parsedObject instanceof ListPojoObject) {
					remoteList = (List)((ListPojoObject)parsedObject).getObject();
				} else
					remoteList = (List)parsedObject;
				
				for(Object value: remoteList) {
					Object listObj;
					if (genericTypeOfReturnType != null)
						listObj = objMapper.convertValue(value, genericTypeOfReturnType);
					else
						listObj =  objMapper
								.convertValue(value, Object.class);
					objs.add(listObj);
				}
				return objs;
			} else if (parsedObject instanceof ObjectContainer){
				// The caller gets the object held by an ObjectContainer, not the container itself.
				return ((ObjectContainer) parsedObject).getObject();
			}
			else return parsedObject;
		} catch (ResourceException e) {
			// On HTTP 500 the body should be a JSON error object; if its exceptionName names a
			// RestServiceException subtype, Jackson rebuilds that exception from the same JSON and
			// it is thrown as it is.
			if (resource.getStatus().equals(Status.SERVER_ERROR_INTERNAL)) {
				Representation responseRepresentation = resource
						.getResponseEntity();
				// try to gather the JSON object representing the exception
				// given by the service
				try {
					JsonRepresentation jsonRepr = new JsonRepresentation(
							responseRepresentation);
					JSONObject error = jsonRepr.getJsonObject();
					System.out.println(error.toString());
					// Check if the error refers to an Exception declared in the
					// Interface, so extract the class and find the exception
					if (error.has("exceptionName")) {
						String exceptionName = error.getString("exceptionName");
						// The class is loaded without running its static initializers, and it is
						// instantiated only after the subtype check below.
						Class exeptionClass = Class.forName(exceptionName, false,
								RestServiceInvocator.class.getClassLoader());
						// A named class outside the RestServiceException hierarchy is never
						// instantiated; the raw JSON is reported instead.
						if (!RestServiceException.class.isAssignableFrom(exeptionClass)) {
							throw new RestServiceException(
									"An error represented in the following JSON syntax was occurred on invoking the Web Service: "
											+ error.toString());
						}
						Object exceptionObject = objMapper.readValue(
								error.toString(), exeptionClass);
						throw (RestServiceException)exceptionObject;
					} else {
						throw new RestServiceException(
								"An error represented in the following JSON syntax was occurred on invoking the Web Service: "
										+ error.toString());
					}
				} catch (IOException ioE) {
					ioE.printStackTrace();
					throw new RestServiceException("Error occurred: "+ioE.getMessage());
				} catch (JSONException jsonE) {
					jsonE.printStackTrace();
					throw new RestServiceException("Error occurred: "+jsonE.getMessage());
				} catch (ClassNotFoundException classE) {
					classE.printStackTrace();
					throw new RestServiceException("Error occurred: "+classE.getMessage());
				}
			} else if (resource.getStatus().equals(
					Status.CLIENT_ERROR_UNAUTHORIZED)) {
			

				// AUTHENTICATION PROBLEM 
				throw new RestServiceException(
						"Error occurred on invoking the Web Service: Permission Denied. Please check whether username/password are correct or the specific user is authorized to use the Web Service");
			} else if (resource.getStatus().equals(
					Status.CONNECTOR_ERROR_CONNECTION)) {
				

				// Connector connection errors get their own exception type, the one
				// checkConnection treats as unreachable.
				throw new RestServiceConnectionException("Connections problem for "+restServiceUrl);
			} else {
				// UNKNOWN PROBLEM (e.g., COMMUNICATION ERROR)
				throw new RestServiceException(
						"Error occurred on invoking the Web Service: " + resource.getStatus());
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RestServiceException("Error occurred: "+e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RestServiceException("Error occurred: "+e.getMessage());
		} finally {
			// Runs on every exit path: the resource is released and, when one was created, the
			// client is stopped; a stop failure is only printed, so it cannot replace the result
			// or the exception being thrown.
			resource.release();
			if (client != null) {
				try {
					client.stop();
				} catch (Exception stopE) {
					stopE.printStackTrace();
				}
			}
		}
	}

}
