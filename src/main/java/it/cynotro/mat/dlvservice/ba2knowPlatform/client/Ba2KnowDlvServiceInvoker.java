/*
 * Client-side implementation of DlvServiceCore that forwards most of its operations to a remote
 * REST service through one RestServiceInvocator, sending the stored username and password with
 * every request. Each forwarding method packs userId and its own arguments as named AttributeValue
 * entries inside a single VARIABLES_IN Ba2KnowSingleInput. It then calls invokeKnowAge with the
 * operation name, which travels as the label parameter, and the class the reply should decode to.
 * invokeKnowAge posts the request and reads the first element of the returned JSON array as a
 * Ba2KnowSingleOutput. It turns that element's result text into null, a list, a Boolean or a
 * single object. The forwarding methods share one error mapping: connection failures become
 * RuntimeException, while JSON and I/O failures become RestServiceException.
 */
package it.cynotro.mat.dlvservice.ba2knowPlatform.client;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.cynotro.mat.dlvservice.ba2knowPlatform.client.Ba2KnowSingleInput.TYPE;
import it.cynotro.mat.dlvservice.client.DlvServiceCore;
import it.cynotro.mat.dlvservice.shared.pojo.ExecutionSettings;
import it.cynotro.mat.dlvservice.shared.pojo.Options;
import it.cynotro.mat.dlvservice.shared.pojo.Program;
import it.cynotro.mat.dlvservice.shared.pojo.Run;
import it.cynotro.mat.dlvservice.shared.pojo.Solver;
import it.cynotro.mat.dlvservice.shared.pojo.database.ODBCConfiguration;
import it.cynotro.mat.fentaLin.client.RestServiceInvocator;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceConnectionException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;
import it.cynotro.mat.fentaLin.pojoSupport.AttributeValue;
import it.cynotro.mat.fentaLin.pojoSupport.AttributeValuesPojoObject;
import it.cynotro.mat.fentaLin.pojoSupport.ListPojoObject;
import it.cynotro.mat.fentaLin.pojoSupport.Method;
import it.cynotro.mat.fentaLin.pojoSupport.ObjectContainer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ba2KnowDlvServiceInvoker implements DlvServiceCore {
	/**
	 * An instance built with the single-argument constructor sends these default credentials on
	 * every call: the system properties ba2know.username and ba2know.password, else the sample
	 * account.
	 */
	private String knowageUsername = System.getProperty("ba2know.username", "sampleUser");
	/**
	 * Both credential fields are read by invokeKnowAge and passed to callResource on every
	 * request. The three-argument constructor replaces the defaults only after the invocator has
	 * been built.
	 */
	private String knowagePassword = System.getProperty("ba2know.password", "secret");
	/**
	 * Shared REST client, created once per instance from the service URL. Every remote call in
	 * this class goes through its callResource method.
	 */
	RestServiceInvocator dlvInvocator;
	
	/**
	 * Delegates to the one-argument constructor first so the invocator exists, then overwrites the
	 * default credentials with the given ones. Passing null here replaces the defaults with null
	 * rather than keeping them.
	 */
	public Ba2KnowDlvServiceInvoker(String dlvServiceUrl, String knowageUsername, String knowagePassword){
		this(dlvServiceUrl);
		this.knowageUsername = knowageUsername;
		this.knowagePassword = knowagePassword;
	}
	
	/**
	 * Builds only the invocator. The credentials keep the system-property or sample defaults set
	 * by the field initializers.
	 */
	public Ba2KnowDlvServiceInvoker(String dlvServiceUrl){
		this.dlvInvocator = new RestServiceInvocator(dlvServiceUrl);
	}
	
	/**
	 * Performs one remote call and decodes its reply; returnClass picks the decoding path.
	 * void.class yields null; ArrayList.class builds a list whose elements are converted to
	 * typeOfReturnType, or to Object when it is null. Boolean.class unwraps an ObjectContainer,
	 * and any other class is read directly from the result text. A result that parses as a JSON
	 * object with a nullClass key yields null before any of these paths is taken. typeOfReturnType
	 * is also passed to callResource.
	 */
	@SuppressWarnings("unchecked")
	private Serializable invokeKnowAge(String serviceName, ArrayList<Ba2KnowSingleInput> inputs, Class returnClass, Class typeOfReturnType) throws RestServiceException, RestServiceConnectionException, JSONException, JsonParseException, JsonMappingException, IOException 
	{
		// The operation name goes as the label request parameter, while the actual arguments
		// travel in the inputs body. The same invokeKnowAge serves every operation only because of
		// this split.
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
        getParams.add(new AttributeValue("label", serviceName));
        // Posts with the instance credentials and asks the invocator for a JSONArray. A
        // RestServiceException from this call is caught nowhere in the class and reaches the
        // callers of the public methods unchanged.
        JSONArray baOutputArr = (JSONArray) dlvInvocator.callResource(knowageUsername, knowagePassword, Method.POST, getParams, inputs, JSONArray.class, typeOfReturnType);
        // A new mapper is built on each call, so no mapper configuration is shared between calls.
        ObjectMapper objMapper = new ObjectMapper();        
		// Only the first element of the reply array is read, and any further elements are ignored.
		// An empty array makes get(0) throw JSONException, which every forwarding method wraps as
		// RestServiceException.
		JSONObject jsonObj = (JSONObject)(baOutputArr.get(0));
		// The element is turned back into text and mapped by Jackson onto Ba2KnowSingleOutput. Its
		// result holds the payload as JSON text, which the steps below parse a second time.
		Ba2KnowSingleOutput baOutput = objMapper.readValue(jsonObj.toString(), Ba2KnowSingleOutput.class);
		try{
			// Null marker check: if the result text parses as a JSON object with a nullClass key,
			// null is returned whatever returnClass asked for, including Boolean and ArrayList.
			// Any failure while parsing is swallowed so that decoding continues below. A result
			// that is a JSON array or a bare string fails that way, because a JSONObject text must
			// start with a brace.
			JSONObject wouldBeNull = new JSONObject(baOutput.getResult());
			if (wouldBeNull.has("nullClass")){
				return null;
			}
		}catch(Exception e){
			//It's a regular output with a value which is fine.
		}
		// void callers only need the call to succeed, so the result text is not decoded. The reply
		// array and its first element have still been parsed above, so a malformed reply fails
		// even for void operations.
		if (returnClass.equals(void.class))
			return null;		
		// Lists arrive wrapped in a ListPojoObject, whose object is iterated and converted element
		// by element. For example, a result wrapping two settings objects yields a two-element
		// list. A nullClass result has already returned null above, so it never becomes an empty
		// list.
		if (returnClass.equals(ArrayList.class)){
			ListPojoObject lstPojo = objMapper.readValue(baOutput.getResult(), ListPojoObject.class);
			ArrayList objs = new ArrayList();
			for(Object value : (List<Object>) lstPojo.getObject())
			{
				Object listObj = null;
				// With an element type, Jackson's convertValue turns each element as Jackson first
				// read it into that type, for example ExecutionSettings for
				// getAllExecutionSettings. With null, conversion to Object.class keeps the plain
				// value Jackson produced.
				if (typeOfReturnType != null)
					listObj = objMapper.convertValue(value, typeOfReturnType);
				else
					listObj = objMapper.convertValue(value, Object.class);
				objs.add(listObj);
			}
			// A new raw ArrayList is returned. The generic type that callers cast it to is not
			// checked here.
			return objs;
		}
		if (returnClass.equals(Boolean.class)){
			// Booleans arrive wrapped in an ObjectContainer, and its object is returned as is
			// without further conversion.
			return (objMapper.readValue(baOutput.getResult(), ObjectContainer.class)).getObject();
		}
		// Every other return type is decoded straight from the result text, such as Run,
		// ExecutionSettings, Program, ODBCConfiguration or String. A result that does not fit the
		// class raises a Jackson exception, which the callers wrap as RestServiceException.
		return (Serializable) objMapper.readValue(baOutput.getResult(), returnClass);
	}
	
	/**
	 * Forwards as executeProgram with userId and program as the two named arguments. The result is
	 * decoded as a Run through the direct path, and a nullClass reply makes this return null.
	 */
	@Override
	public Run executeProgram(String userId, Program program) throws RestServiceException {
		// Every forwarding method sends a list holding exactly one input entry. The argument names
		// added to it are the keys the remote operation is looked up by, so changing a name string
		// changes what is sent.
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		// Arguments are added with userId first, then the method's own parameters in signature
		// order. Each AttributeValue pairs a name with the parameter object, here the Program
		// itself rather than its text.
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("program", program));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		Run returnedRun = null;
		try {
			// Run.class selects the direct decoding path, so the returned Serializable is a Run or
			// null. A RestServiceException raised inside invokeKnowAge is not caught below and
			// propagates as it is.
			returnedRun = (Run)invokeKnowAge("executeProgram", ba2KnowParams, Run.class, null);
			return returnedRun;
		} catch (RestServiceConnectionException e) {
			// Connection failures escape as an unchecked RuntimeException, not as
			// RestServiceException. Callers therefore see them outside the declared throws clause.
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			// JsonParseException and JsonMappingException are subclasses of IOException. Their
			// catch blocks must therefore stay before the IOException one, or the code does not
			// compile. All three are wrapped as RestServiceException.
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			// JSONException covers org.json failures such as the empty reply array at get(0) and
			// is mapped like the Jackson errors.
			throw new RestServiceException(e);
		}
	}

	/**
	 * Same flow as executeProgram with a third argument, solver, added after program. The label
	 * string and the argument names must match what the remote operation expects.
	 */
	@Override
	public Run executeProgramWithSolver(String userId, Program program, Solver solver) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("program", program));
		params.add(new AttributeValue("solver", solver));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		Run returnValue = null;
		try {
			// Decoded as a Run through the direct path; a nullClass reply returns null.
			returnValue = (Run)invokeKnowAge("executeProgramWithSolver", ba2KnowParams, Run.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Options are sent as a plain String under the options key. createExecutionSettingsWithSolver
	 * instead sends an Options object under the same key.
	 */
	@Override
	public Run executeProgramWithOptions(String userId, Program program, String options) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("program", program));
		params.add(new AttributeValue("options", options));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		Run returnValue = null;
		try {
			// The reply is decoded as a Run, or null for a nullClass reply.
			returnValue = (Run)invokeKnowAge("executeProgramWithOptions", ba2KnowParams, Run.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Sends a stored ExecutionSettings object, rather than a Program, under executionSettings and
	 * returns the Run decoded from the reply.
	 */
	@Override
	public Run executeConfiguration(String userId, ExecutionSettings executionSettings) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		Run returnValue = null;
		try {
			returnValue = (Run)invokeKnowAge("executeConfiguration", ba2KnowParams, Run.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Sends raw program text under programContent with no file URI and decodes the reply as a Run.
	 */
	@Override
	public Run executeNewProgramDirectly(String userId, String programContent) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("programContent", programContent));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		Run returnedRun = null;
		try {
			returnedRun = (Run)invokeKnowAge("executeNewProgramDirectly", ba2KnowParams, Run.class, null);
			return returnedRun;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Sends programFileUri before programContent as two separate named string arguments, and the
	 * reply is decoded as a Run.
	 */
	@Override
	public Run executeNewProgram(String userId, String programFileUri, String programContent) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("programFileUri", programFileUri));
		params.add(new AttributeValue("programContent", programContent));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		Run returnedRun = null;
		try {
			returnedRun = (Run)invokeKnowAge("executeNewProgram", ba2KnowParams, Run.class, null);
			return returnedRun;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Like executeNewProgramDirectly, with the options string added as a third named argument
	 * after programContent.
	 */
	@Override
	public Run executeNewProgramDirectlyWithOptions(String userId, String programContent, String options) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("programContent", programContent));
		params.add(new AttributeValue("options", options));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		Run returnValue = null;
		try {
			returnValue = (Run)invokeKnowAge("executeNewProgramDirectlyWithOptions", ba2KnowParams, Run.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Sends all four arguments: userId, programFileUri, programContent and options in that order.
	 * Decoded as a Run, or null for a nullClass reply.
	 */
	@Override
	public Run executeNewProgramWithOptions(String userId, String programFileUri, String programContent, String options) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("programFileUri", programFileUri));
		params.add(new AttributeValue("programContent", programContent));
		params.add(new AttributeValue("options", options));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		Run returnValue = null;
		try {
			returnValue = (Run)invokeKnowAge("executeNewProgramWithOptions", ba2KnowParams, Run.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * The program goes under programToExecute, not program as in the execute methods. The reply is
	 * decoded directly as ExecutionSettings.
	 */
	@Override
	public ExecutionSettings createExecutionSettings(String userId, String executionSettingsName, Program programToExecute) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettingsName", executionSettingsName));
		params.add(new AttributeValue("programToExecute", programToExecute));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		ExecutionSettings returnValue = null;
		try {
			returnValue = (ExecutionSettings)invokeKnowAge("createExecutionSettings", ba2KnowParams, ExecutionSettings.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * The reply is decoded as ExecutionSettings even though this method returns nothing, and the
	 * decoded value is then discarded. A reply whose result cannot be read as ExecutionSettings
	 * still ends in RestServiceException, unlike the void.class path used by the clear methods.
	 */
	@Override
	public void saveExecutionSettings(String userId, ExecutionSettings executionSettings) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		ExecutionSettings returnValue = null;
		try {
			returnValue = (ExecutionSettings)invokeKnowAge("saveExecutionSettings", ba2KnowParams, ExecutionSettings.class, null);
			// The decoded value is not used; reaching this line only shows that the call and the
			// decoding succeeded.
			return;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Sends five arguments, with solver and options added after programToExecute. The options
	 * value here is an Options object, and the reply is decoded directly as ExecutionSettings.
	 */
	@Override
	public ExecutionSettings createExecutionSettingsWithSolver(String userId, String executionSettingsName, Program programToExecute, Solver solver, Options options) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettingsName", executionSettingsName));
		params.add(new AttributeValue("programToExecute", programToExecute));
		params.add(new AttributeValue("solver", solver));
		params.add(new AttributeValue("options", options));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		ExecutionSettings returnValue = null;
		try {
			returnValue = (ExecutionSettings)invokeKnowAge("createExecutionSettingsWithSolver", ba2KnowParams, ExecutionSettings.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Uses the list path with ExecutionSettings as the element type, so each element of the
	 * wrapped list is converted by Jackson. A nullClass reply gives null rather than an empty
	 * list.
	 */
	@Override
	public ArrayList<ExecutionSettings> getAllExecutionSettings(String userId) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		ArrayList<ExecutionSettings> returnValue = null;
		try {
			returnValue = (ArrayList<ExecutionSettings>)invokeKnowAge("getAllExecutionSettings", ba2KnowParams, ArrayList.class, ExecutionSettings.class);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	@Override
	public ExecutionSettings getExecutionSettings(String userId, String name) throws RestServiceException {
		return null;
	}

	/**
	 * Sends only userId and decodes a single ExecutionSettings; a nullClass reply returns null.
	 */
	@Override
	public ExecutionSettings getLastExecutionSettings(String userId) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		ExecutionSettings returnValue = null;
		try {
			returnValue = (ExecutionSettings)invokeKnowAge("getLastExecutionSettings", ba2KnowParams, ExecutionSettings.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Uses the Boolean path, which unwraps an ObjectContainer. A nullClass reply returns null
	 * here, whereas checkODBCConnection turns that case into false.
	 */
	@Override
	public Boolean removeExecutionSettings(String userId, ExecutionSettings executionSettings) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		Boolean returnValue = null;
		try {
			returnValue = (Boolean)invokeKnowAge("removeExecutionSettings", ba2KnowParams, Boolean.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Uses the void.class path, so the result text is never decoded, but failures in the call or
	 * in parsing the reply still throw.
	 */
	@Override
	public void clearExecutionSettings(String userId) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		try {
			invokeKnowAge("clearExecutionSettings", ba2KnowParams, void.class, null);
			return;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Sends only userId and decodes the reply directly as a Run.
	 */
	@Override
	public Run getLastExecutionResults(String userId) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		Run returnValue = null;
		try {
			returnValue = (Run)invokeKnowAge("getLastExecutionResults", ba2KnowParams, Run.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Sends the settings object along with userId and decodes one Run from the reply.
	 */
	@Override
	public Run getLastExecutionResultsOfSettings(String userId, ExecutionSettings executionSettings) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		Run returnValue = null;
		try {
			returnValue = (Run)invokeKnowAge("getLastExecutionResultsOfSettings", ba2KnowParams, Run.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * List path with Run as the element type: each element of the wrapped list is converted into a
	 * Run. A nullClass reply gives null.
	 */
	@Override
	public ArrayList<Run> getExecutionResultsOfSettings(String userId, ExecutionSettings executionSettings) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		ArrayList<Run> returnValue = null;
		try {
			returnValue = (ArrayList<Run>)invokeKnowAge("getExecutionResultsOfSettings", ba2KnowParams, ArrayList.class, Run.class);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Void path with only userId sent, so any successful reply is accepted and its result is
	 * ignored.
	 */
	@Override
	public void clearResults(String userId) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		try {
			invokeKnowAge("clearResults", ba2KnowParams, void.class, null);
			return;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Void path: sends the settings object alongside userId and ignores the reply's result.
	 */
	@Override
	public void clearResultsOfSettings(String userId, ExecutionSettings executionSettings) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		try {
			invokeKnowAge("clearResultsOfSettings", ba2KnowParams, void.class, null);
			return;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Sends userId, programFileUri, programContent and the overwriteIfExisting flag as four named
	 * arguments. The reply is decoded directly as a Program.
	 */
	@Override
	public Program registerProgram(
			String userId, String programFileUri, String programContent,
			boolean overwriteIfExisting) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("programFileUri", programFileUri));
		params.add(new AttributeValue("programContent", programContent));
		params.add(new AttributeValue("overwriteIfExisting", overwriteIfExisting));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		Program returnValue = null;
		try {
			returnValue = (Program)invokeKnowAge("registerProgram", ba2KnowParams, Program.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Void path: sends the Program object itself under program and ignores the reply's result.
	 */
	@Override
	public void removeProgram(String userId, Program program) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("program", program));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		try {
			invokeKnowAge("removeProgram", ba2KnowParams, void.class, null);
			return;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * The whole list of file URIs is sent as one named argument, programFilesUri. A single Program
	 * is decoded from the reply, not a list.
	 */
	@Override
	public Program getProgram(String userId, ArrayList<String> programFilesUri) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("programFilesUri", programFilesUri));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		Program returnValue = null;
		try {
			returnValue = (Program)invokeKnowAge("getProgram", ba2KnowParams, Program.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Direct path with String.class, so the result text must be JSON that Jackson can read as a
	 * String. A nullClass reply returns null.
	 */
	@Override
	public String getProgramContent(String userId, Program program) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("program", program));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		String returnValue = null;
		try {
			returnValue = (String)invokeKnowAge("getProgramContent", ba2KnowParams, String.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Sends the settings and the program part, then returns the ExecutionSettings decoded from the
	 * reply. The argument object is not modified by this code.
	 */
	@Override
	public ExecutionSettings addProgramPart(String userId, ExecutionSettings executionSettings, Program program) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		params.add(new AttributeValue("program", program));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		ExecutionSettings returnValue = null;
		try {
			returnValue = (ExecutionSettings)invokeKnowAge("addProgramPart", ba2KnowParams, ExecutionSettings.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Same arguments as addProgramPart under a different label, and the reply is decoded as
	 * ExecutionSettings.
	 */
	@Override
	public ExecutionSettings removeProgramPart(String userId, ExecutionSettings executionSettings,Program program) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		params.add(new AttributeValue("program", program));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		ExecutionSettings returnValue = null;
		try {
			returnValue = (ExecutionSettings)invokeKnowAge("removeProgramPart", ba2KnowParams, ExecutionSettings.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Sends only the settings with userId and returns the ExecutionSettings decoded from the
	 * reply.
	 */
	@Override
	public ExecutionSettings clearProgram(String userId, ExecutionSettings executionSettings)throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		ExecutionSettings returnValue = null;
		try {
			returnValue = (ExecutionSettings)invokeKnowAge("clearProgram", ba2KnowParams, ExecutionSettings.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * List path with String as the element type, so each element is converted by Jackson into a
	 * String.
	 */
	@Override
	public ArrayList<String> getProgramFilesStructure(String userId) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		ArrayList<String> returnValue = null;
		try {
			returnValue = (ArrayList<String>)invokeKnowAge("getProgramFilesStructure", ba2KnowParams, ArrayList.class, String.class);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Void path: folderPath is sent as a named argument next to userId.
	 */
	@Override
	public void createFolder(String userId, String folderPath) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("folderPath", folderPath));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		try {
			invokeKnowAge("createFolder", ba2KnowParams, void.class, null);
			return;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Void path: cascade is sent as a third named argument after folderPath.
	 */
	@Override
	public void deleteFolder(String userId, String folderPath, boolean cascade) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("folderPath", folderPath));
		params.add(new AttributeValue("cascade", cascade));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		try {
			invokeKnowAge("deleteFolder", ba2KnowParams, void.class, null);
			return;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Void path: filePath, newName and overwriteIfExists are sent in that order after userId.
	 */
	@Override
	public void renameFile(String userId, String filePath, String newName, boolean overwriteIfExists) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("filePath", filePath));
		params.add(new AttributeValue("newName", newName));
		params.add(new AttributeValue("overwriteIfExists", overwriteIfExists));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		try {
			invokeKnowAge("renameFile", ba2KnowParams, void.class, null);
			return;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Void path: the ODBCConfiguration object is sent under databaseConfiguration.
	 */
	@Override
	public void createODBCConnection(String userId, ODBCConfiguration databaseConfiguration) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("databaseConfiguration", databaseConfiguration));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		try {
			invokeKnowAge("createODBCConnection", ba2KnowParams, void.class, null);
			return;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Uses the Boolean path and then maps the boxed result to a primitive.
	 */
	@Override
	public boolean checkODBCConnection(String userId, ODBCConfiguration databaseConfiguration) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("databaseConfiguration", databaseConfiguration));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		Boolean returnValue = null;
		try {
			// Unlike the other methods, nothing is returned inside the try; the result is mapped
			// after the catch blocks.
			returnValue = (Boolean)invokeKnowAge("checkODBCConnection", ba2KnowParams, Boolean.class, null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
		// Boolean.TRUE.equals turns a null result, for example from a nullClass reply, into false
		// instead of failing on unboxing.
		return Boolean.TRUE.equals(returnValue);
	}

	/**
	 * List path with a null element type.
	 */
	@Override
	public ArrayList<String> getODBCSourcesNames(String userId) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		ArrayList<String> returnValue = null;
		try {
			// With no element type, each element is converted to Object.class and keeps the plain
			// type Jackson gave its JSON value. The cast to ArrayList<String> is not checked.
			returnValue = (ArrayList<String>)invokeKnowAge("getODBCSourcesNames", ba2KnowParams, ArrayList.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}

	/**
	 * Sends the dsn string with userId and decodes the reply directly as an ODBCConfiguration, or
	 * null for a nullClass reply.
	 */
	@Override
	public ODBCConfiguration getODBCConfigurationByDSN(String userId, String dsn) throws RestServiceException {
		ArrayList<Ba2KnowSingleInput> ba2KnowParams = new ArrayList<Ba2KnowSingleInput>();
		Ba2KnowSingleInput inputParam = new Ba2KnowSingleInput();
		inputParam.setType(TYPE.VARIABLES_IN.value());
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("dsn", dsn));
		inputParam.setItems(params);
		ba2KnowParams.add(inputParam);
		ODBCConfiguration returnValue = null;
		try {
			returnValue = (ODBCConfiguration)invokeKnowAge("getODBCConfigurationByDSN", ba2KnowParams, ODBCConfiguration.class, null);
			return returnValue;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		} catch (JsonParseException e) {
			throw new RestServiceException(e);
		} catch (JsonMappingException e) {
			throw new RestServiceException(e);
		} catch (IOException e) {
			throw new RestServiceException(e);
		} catch (JSONException e) {
			throw new RestServiceException(e);
		}
	}
}
