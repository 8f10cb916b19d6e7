/*
 * Turns each DLV service operation into one authenticated POST through a shared
 * RestServiceInvocator. Every method follows the same steps: it puts the operation name under
 * "action" in a list, packs its arguments as named values into an AttributeValuesPojoObject, then
 * calls callResource with the held username and password, the result class and, for list results,
 * an element class. The invoker and the credentials are set once by a constructor and read by
 * every call, so a built instance needs no further setup. Most methods wrap
 * RestServiceConnectionException in an unchecked RuntimeException; five let it reach the caller
 * instead.
 */
package it.cynotro.mat.dlvservice.client;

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
import it.cynotro.mat.fentaLin.pojoSupport.Method;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method carries out one DlvServiceCore operation, and the action string it sends is,
 * in every case, the same as its own method name, so a new operation should follow that pairing.
 */
public class DlvServiceStandardInvoker implements DlvServiceCore{
	
	/**
	 * These defaults are kept only by the single-argument constructor: the system properties
	 * dlvservice.username and dlvservice.password, else the service's sample account. The
	 * three-argument constructor replaces both before any call can be made, and every request
	 * sends whichever pair is held.
	 */
	private String username = System.getProperty("dlvservice.username", "sampleUser");
	private String password = System.getProperty("dlvservice.password", "secret");
	/**
	 * Package-private client built from the URL given to whichever constructor ran; the same
	 * instance serves every request this object makes, so all calls go to that one base URL.
	 */
	RestServiceInvocator dlvInvocator;
	
	/**
	 * DlvServiceStandardInvoker adapter for the Dlv rest services,
	 * authenticating with the given credentials.
	 */
	public DlvServiceStandardInvoker(String username, String password, String dlvServiceUrl)
	{
		// Field initialisers have already run by the time this body executes, so these assignments
		// replace the property-based defaults rather than racing with them.
		this.username = username;
		this.password = password;
		// Both constructors build the invoker the same way; they differ only in where the
		// credentials come from.
		dlvInvocator = new RestServiceInvocator(dlvServiceUrl);
		
	}
	/**
	 * DlvServiceStandardInvoker adapter for the Dlv rest services,
	 * using the default credentials.
	 */
	public DlvServiceStandardInvoker(String dlvServiceUrl)
	{
		// Credentials stay as the field initialisers set them, read from the system properties
		// when this object was built; changing those properties later does not affect an existing
		// instance.
		dlvInvocator = new RestServiceInvocator(dlvServiceUrl);
		
	}
	@Override //execute program
	public Run executeProgram(String userId, Program program) throws RestServiceException {
		// The action name alone goes in this list, passed as the fourth argument of callResource,
		// while every operation argument goes into params below, so adding an argument means
		// adding to params, not to this list.
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "executeProgram"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("program", program));
		// Starts as null so the variable is assigned on every path; only a normal return from
		// callResource replaces it.
		Run returnedRun=null;
		try {
			// Run.class names the type callResource should build from the reply and the cast
			// depends on it; the trailing null means no element type is needed because a single
			// object is expected.
			returnedRun = (Run)dlvInvocator.callResource(username, password, Method.POST, getParams, params,Run.class,null); 
		} catch (RestServiceConnectionException e) {
			// Connection failures are rethrown unchecked with the original as cause, so they need
			// no throws clause; a RestServiceException from callResource is not caught here and
			// propagates as declared.
			throw new RuntimeException(e);
		}
		return returnedRun;

	}
	@Override  //execute program using a specific solver
	public Run executeProgramWithSolver(String userId, Program program,
			Solver solver) throws RestServiceException {
		
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "executeProgramWithSolver"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("program", program));
		// The Solver object is added to the body as given; turning it into the request payload is
		// left to callResource.
		params.add(new AttributeValue("solver", solver));
		Run returnedRun=null;
		try {
			returnedRun = (Run)dlvInvocator.callResource(username, password, Method.POST, getParams, params,Run.class,null); 
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		return returnedRun;
		
	}
	@Override  //execute program (with options)
	public Run executeProgramWithOptions(String userId, Program program,
			String options) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "executeProgramWithOptions"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("program", program));
		// Options go out as a raw string here, whereas createExecutionSettingsWithSolver sends a
		// structured Options object.
		params.add(new AttributeValue("options", options));
		
		Run returnValue = null;	
		try {
			returnValue = (Run)dlvInvocator.callResource(username, password, Method.POST, getParams, params, Run.class, null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		return returnValue;
	}
	@Override   //execute a specific execution settings
	public Run executeConfiguration(String userId,
			ExecutionSettings executionSettings) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "executeConfiguration"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		// No Program argument is sent: this call passes only the user id and the settings object.
		params.add(new AttributeValue("executionSettings", executionSettings));
		
		Run returnedRun=null;
		try {
			returnedRun = (Run)dlvInvocator.callResource(username, password, Method.POST, getParams, params,Run.class,null); 
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		return returnedRun;

	}
	@Override   //execute a specific content as new temporary program
	public Run executeNewProgramDirectly(String userId, String programContent)
			throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "executeNewProgramDirectly"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		// The regex \" matches each double quote and the replacement \\\" writes a backslash in
		// front of it, so say "hi" becomes say \"hi\"; a quote already written as \" becomes \\"
		// with a second backslash, and a null programContent throws NullPointerException before
		// any request is made.
		params.add(new AttributeValue("programContent", programContent.replaceAll("\\\"", "\\\\\"")));  //5* escaping dei doppi apici
		
		Run returnedRun=null;
		try {
			returnedRun = (Run)dlvInvocator.callResource(username, password, Method.POST, getParams, params,Run.class,null); 
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		return returnedRun;
	}
	@Override //execute new temporary program with options
	public Run executeNewProgramDirectlyWithOptions(String userId,
			String programContent, String options) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "executeNewProgramDirectlyWithOptions"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		// Same quote escaping as executeNewProgramDirectly; the options string is added without
		// escaping, so quotes in it are sent as given.
		params.add(new AttributeValue("programContent", programContent.replaceAll("\\\"", "\\\\\"")));  //5* escaping dei doppi apici
		params.add(new AttributeValue("options", options));
		
		Run returnValue = null;	
		try {
			returnValue = (Run)dlvInvocator.callResource(username, password, Method.POST, getParams, params, Run.class, null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		return returnValue;
	}
	@Override  //execute new program (-clean-)
	public Run executeNewProgram(String userId, String programFileUri,
			String programContent) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "executeNewProgram"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		// The file URI is sent unchanged; only programContent goes through the quote escaping on
		// the next line.
		params.add(new AttributeValue("programFileUri", programFileUri));
		params.add(new AttributeValue("programContent", programContent.replaceAll("\\\"", "\\\\\"")));  //5* escaping dei doppi apici
		
		Run returnedRun=null;
		try {
			returnedRun = (Run)dlvInvocator.callResource(username, password, Method.POST, getParams, params,Run.class,null); 
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		return returnedRun;
	}
	@Override //execute new persisted program with options
	public Run executeNewProgramWithOptions(String userId,
			String programFileUri, String programContent, String options)
			throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "executeNewProgramWithOptions"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("programFileUri", programFileUri));
		// Same escaping as the other methods that send programContent: every double quote gains
		// one leading backslash.
		params.add(new AttributeValue("programContent", programContent.replaceAll("\\\"", "\\\\\"")));
		params.add(new AttributeValue("options", options));
		
		Run returnValue = null;	
		try {
			returnValue = (Run)dlvInvocator.callResource(username, password, Method.POST, getParams, params, Run.class, null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		return returnValue;
	}
	/**
	 * Sends only a name and a program; createExecutionSettingsWithSolver is the variant that also
	 * sends a solver and options.
	 */
	@Override
	public ExecutionSettings createExecutionSettings(String userId,
			String executionSettingsName, Program programToExecute)
			throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "createExecutionSettings"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettingsName", executionSettingsName));
		params.add(new AttributeValue("programToExecute", programToExecute));
		

		ExecutionSettings returnedExecSet=null;
		try {
			// The cast takes whatever callResource built from the reply, so the returned settings
			// are a separate object from the arguments passed in.
			returnedExecSet = (ExecutionSettings)dlvInvocator.callResource(username, password, Method.POST, getParams, params,
					ExecutionSettings.class,null); 
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		return returnedExecSet;
	}
	@Override //create execution settings with solver and options
	public ExecutionSettings createExecutionSettingsWithSolver(String userId,
			String executionSettingsName, Program programToExecute,
			Solver solver, Options options) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "createExecutionSettingsWithSolver"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettingsName", executionSettingsName));
		params.add(new AttributeValue("programToExecute", programToExecute));
		params.add( new AttributeValue("solver", solver ));
		// Here options is a structured Options object, unlike the string form used by the
		// execute...WithOptions methods.
		params.add( new AttributeValue("options", options ));
	
		ExecutionSettings returnedExecSet=null;
		try {
			returnedExecSet = (ExecutionSettings)dlvInvocator.callResource(username, password, Method.POST, getParams, params,
					ExecutionSettings.class,null); 
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		return returnedExecSet;
	}
	@Override
	public void saveExecutionSettings(String userId,
			ExecutionSettings executionSettings) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "saveExecutionSettings"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		
		try {
			// The return value is discarded, and null stands where other methods give a result
			// class, so no result object is used from this call.
			dlvInvocator.callResource(username, password, Method.POST, getParams, params,
					null,null);  //void
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
	}
	@Override  //get all saved execution settings
	public ArrayList<ExecutionSettings> getAllExecutionSettings(String userId)
			throws RestServiceConnectionException, RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "getAllExecutionSettings"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		ArrayList<ExecutionSettings> returnValue=null;
		// ArrayList.class paired with ExecutionSettings.class is how every list-returning method
		// here names the element type; the cast to ArrayList<ExecutionSettings> is unchecked, so a
		// wrong element type would only fail with ClassCastException when an element is read.
		returnValue = (ArrayList<ExecutionSettings>)dlvInvocator.callResource(username, password, Method.POST, getParams, params,
				ArrayList.class,ExecutionSettings.class); 
		
		return returnValue;
	}
	@Override  //get last execution settings
	public ExecutionSettings getLastExecutionSettings(String userId)
			throws RestServiceConnectionException, RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "getLastExecutionSettings"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		ExecutionSettings returnedSetts = null;
		// Like getAllExecutionSettings, this call has no try, so connection failures propagate to
		// the caller unwrapped.
		returnedSetts = (ExecutionSettings)dlvInvocator.callResource(username, password, Method.POST, getParams, params,
				ExecutionSettings.class,null);
		
		return returnedSetts;
	}
	@Override
	public Boolean removeExecutionSettings(String userId,
			ExecutionSettings executionSettings) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "removeExecutionSettings"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		
		Boolean deleted=null;
		try {
			// The Boolean is returned as cast, so if callResource yields null the caller receives
			// null, unlike checkODBCConnection, which turns null into false.
			deleted = (Boolean)dlvInvocator.callResource(username, password, Method.POST, getParams, params,
					Boolean.class,null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);}
		return deleted;
	}
	@Override  //clear users execution settings
	public void clearExecutionSettings(String userId) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "clearExecutionSettings"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		try {
			// void.class as the result type marks that no value is expected, and the return of
			// callResource is ignored.
			dlvInvocator.callResource(username, password, Method.POST, getParams, params,
					void.class,null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		
	}
	@Override  //get last execution results
	public Run getLastExecutionResults(String userId) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "getLastExecutionResults"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		Run returnedRun=null;
		try {
			returnedRun = (Run)dlvInvocator.callResource(username, password, Method.POST, getParams, params,Run.class,null); 
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		return returnedRun;
	}
	@Override
	public Run getLastExecutionResultsOfSettings(String userId,
			ExecutionSettings executionSettings) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "getLastExecutionResultsOfSettings"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		Run  returnedValue= null;
		try {
			// Sends the settings object whose latest run is wanted; getLastExecutionResults sends
			// only the user id.
			returnedValue = (Run)dlvInvocator.callResource(username, password, Method.POST, getParams, params,Run.class,null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		return returnedValue;
	}
	@Override
	public ArrayList<Run> getExecutionResultsOfSettings(String userId,
			ExecutionSettings executionSettings) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "getExecutionResultsOfSettings"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		ArrayList<Run> runs=null;
		try {
			// Returns every run for the given settings as a list, with Run.class naming the
			// element type; the unchecked cast means element types are only checked when elements
			// are read.
			runs = (ArrayList<Run>) dlvInvocator.callResource(username, password, Method.POST, getParams, params, ArrayList.class,Run.class);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		return runs;
	}
	@Override
	public void clearResults(String userId) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "clearResults"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		try {
			// Sends only the user id; clearResultsOfSettings is the variant that also sends a
			// settings object.
			dlvInvocator.callResource(username, password, Method.POST, getParams, params, void.class,null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		
	}
	
	@Override
	public void clearResultsOfSettings(String userId,
			ExecutionSettings executionSettings) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "clearResultsOfSettings"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		// Differs from clearResults only by also sending the executionSettings object in the body.
		params.add(new AttributeValue("executionSettings", executionSettings));
		try {
			dlvInvocator.callResource(username, password, Method.POST, getParams, params, void.class,null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
	}
	/*Persistence*/
	@Override
	public Program registerProgram(String userId, String programFileUri,
			String programContent, boolean overwriteIfExisting)
			throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "registerProgram"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("programFileUri", programFileUri));
		// Quotes are escaped before registration, e.g. a "b" becomes a \"b\"; overwriteIfExisting
		// is boxed and sent as a separate named value.
		params.add(new AttributeValue("programContent", programContent.replaceAll("\\\"", "\\\\\"")));  //5* escaping dei doppi apici
		params.add(new AttributeValue("overwriteIfExisting", overwriteIfExisting));
		Program program=null;
		try {
			program = (Program)dlvInvocator.callResource(username, password, Method.POST, getParams, params,Program.class,null);
			// The return sits inside the try and the catch always throws, so no return is needed
			// after the block.
			return program;
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		
	}
	@Override
	public void removeProgram(String userId, Program program) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "removeProgram"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("program", program));
		try {
			dlvInvocator.callResource(username, password, Method.POST, getParams, params,void.class,null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	public Program getProgram(String userId, ArrayList<String> programFilesUri) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "getProgram"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		// The whole list of URIs is sent as one named value; this method does no check here for a
		// null or empty list.
		params.add(new AttributeValue("programFilesUri", programFilesUri));
		
		Program returnedProgram=null;
		try {
			returnedProgram = (Program)dlvInvocator.callResource(username, password, Method.POST, getParams, params,Program.class,null); 
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);}
		return returnedProgram;
	}
	@Override
	public String getProgramContent(String userId, Program program) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "getProgramContent"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("program", program));
		
		String returnedValue=null;
		try {
			// The content comes back as a String exactly as callResource returns it; no unescaping
			// of the backslashes added by the sending methods is done here.
			returnedValue = (String)dlvInvocator.callResource(username, password, Method.POST, getParams, params,String.class,null); 
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		return returnedValue;
	}
	@Override
	public ExecutionSettings addProgramPart(String userId,
			ExecutionSettings executionSettings, Program program) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "addProgramPart"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		// The updated settings come back from the call; this method does not itself write to the
		// executionSettings argument, so callers need the returned object to see the change.
		params.add(new AttributeValue("program", program));
		
		ExecutionSettings returnedExecSet=null;
		try {
			returnedExecSet = (ExecutionSettings)dlvInvocator.callResource(username, password, Method.POST, getParams, params,
					ExecutionSettings.class,null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);}
		return returnedExecSet;
	}
	@Override
	public ExecutionSettings removeProgramPart(String userId,
			ExecutionSettings executionSettings, Program program) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "removeProgramPart"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("executionSettings", executionSettings));
		// Mirrors addProgramPart with a different action; both send the settings and the program
		// and expect settings back.
		params.add(new AttributeValue("program", program));
		
		ExecutionSettings returnedExecSet=null;
		try {
			returnedExecSet = (ExecutionSettings)dlvInvocator.callResource(username, password, Method.POST, getParams, params,
					ExecutionSettings.class,null); 
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		return returnedExecSet;
	}
	@Override
	public ExecutionSettings clearProgram(String userId,
			ExecutionSettings executionSettings) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "clearProgram"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		// Sends only the settings, without any program, and returns the settings object built from
		// the reply.
		params.add(new AttributeValue("executionSettings", executionSettings));
		
		ExecutionSettings returnedExecSet=null;
		try {
			returnedExecSet = (ExecutionSettings)dlvInvocator.callResource(username, password, Method.POST, getParams, params,
					ExecutionSettings.class,null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);}
		return returnedExecSet;
	}
	@Override
	public ArrayList<String> getProgramFilesStructure(String userId) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "getProgramFilesStructure"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		
		ArrayList<String> filesList=null;
		// No try here, so a connection failure propagates unwrapped; String.class names the
		// element type of the returned list.
		filesList = (ArrayList<String>)dlvInvocator.callResource(username, password, Method.POST, getParams, params, ArrayList.class,String.class); 
		
		return filesList;
	}
	@Override
	public void createFolder(String userId, String folderPath)
			throws RestServiceConnectionException, RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "createFolder"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("folderPath", folderPath));
		
		// The only void operation with no try, so it declares RestServiceConnectionException and
		// lets it reach the caller.
		dlvInvocator.callResource(username, password, Method.POST, getParams, params, void.class,null);
		
	}
	@Override
	public void deleteFolder(String userId, String folderPath, boolean cascade) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "deleteFolder"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("folderPath", folderPath));
		// cascade is boxed and sent as its own named value next to the folder path.
		params.add(new AttributeValue("cascade", cascade));
		try {
			dlvInvocator.callResource(username, password, Method.POST, getParams, params, void.class,null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	public void renameFile(String userId, String filePath, String newName, boolean overwriteIfExists)
			throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "renameFile"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("filePath",filePath));
		params.add(new AttributeValue("newName",newName));
		// Four named values go out: user id, current path, new name and the overwrite flag.
		params.add(new AttributeValue("overwriteIfExists",overwriteIfExists));
		
		try {
			dlvInvocator.callResource(username, password, Method.POST, getParams, params, void.class,null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	public void createODBCConnection(String userId, ODBCConfiguration databaseConfiguration) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "createODBCConnection"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		// The whole ODBCConfiguration object is sent as one named value; the result is discarded.
		params.add(new AttributeValue("databaseConfiguration", databaseConfiguration));
		
		try {
			dlvInvocator.callResource(username, password, Method.POST, getParams, params, void.class,null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		
	}
	@Override
	public ArrayList<String> getODBCSourcesNames(String userId) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "getODBCSourcesNames"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		
		try {
			// Returning from inside the try means a connection failure never reaches a return,
			// because the catch always throws.
			return (ArrayList<String>) dlvInvocator.callResource(username, password, Method.POST, getParams, 
					params,ArrayList.class,String.class);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
		
		
	}
	@Override
	public boolean checkODBCConnection(String userId, ODBCConfiguration databaseConfiguration)
			throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "checkODBCConnection"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("databaseConfiguration", databaseConfiguration));
		
		
		// Boolean.TRUE.equals also avoids the NullPointerException that unboxing a null Boolean
		// into the primitive boolean return type would throw.
		try {
			// A null reply counts as false.
			return Boolean.TRUE.equals(dlvInvocator.callResource(username, password, Method.POST, getParams, params,
					Boolean.class,null));
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	public ODBCConfiguration getODBCConfigurationByDSN(String userId, String dsn) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "getODBCConfigurationByDSN"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("dsn", dsn));
		
		
		try {
			// The settings are looked up by data source name, and the reply is cast to
			// ODBCConfiguration and returned directly from inside the try.
			return (ODBCConfiguration) dlvInvocator.callResource(username, password, Method.POST, getParams, params,
					ODBCConfiguration.class,null);
		} catch (RestServiceConnectionException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	@Override
	public ExecutionSettings getExecutionSettings(String userId, String name) throws RestServiceException {
		List<AttributeValue> getParams = new ArrayList<AttributeValue>();
		getParams.add(new AttributeValue("action", "getExecutionSettings"));
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", userId));
		params.add(new AttributeValue("name", name));
		ExecutionSettings returnedSetts = null;
		// Looks the settings up by name; with no try around the call, a connection failure
		// propagates to the caller unwrapped.
		returnedSetts = (ExecutionSettings)dlvInvocator.callResource(username, password, Method.POST, getParams, params,
				ExecutionSettings.class,null);
		
		return returnedSetts;
	}
}
