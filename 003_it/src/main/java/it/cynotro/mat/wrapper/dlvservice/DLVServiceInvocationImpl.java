/*
 * Runs a module's program through a remote service rather than a local process. A connection
 * structure is built from a path or supplied directly. startRun adds fixed options and the module
 * text to it, takes a running instance of the named service, and stores the returned execution
 * settings. Output management and killing do nothing here.
 */
package it.cynotro.mat.wrapper.dlvservice;

import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVInvocationImpl;

import java.io.IOException;

import unnamed.ConnectionStructure;
import unnamed.DlvServiceCore;
import unnamed.DlvServiceInvokerFactory;
import unnamed.ExecutionSettings;
import unnamed.RestServiceConnectionException;
import unnamed.RestServiceException;
import unnamed.Run;
import unnamed.ServiceType;

public class DLVServiceInvocationImpl extends DLVInvocationImpl {	
	ConnectionStructure connectionStruct;	
	ExecutionSettings executionSettings;

	/**
	 * With a null or empty path no connection structure is created, so startRun has none to use.
	 */
	public DLVServiceInvocationImpl(String pathToBinary){
		super();
		if ((pathToBinary!=null) && (!pathToBinary.equals(""))){
			connectionStruct=new ConnectionStructure(pathToBinary);
		}
	}
	public DLVServiceInvocationImpl(ConnectionStructure newService){
		super();		
		connectionStruct=newService;
	}	
	public void setExecutionSettings(ExecutionSettings newSettings){
		executionSettings=newSettings;
	}
	/**
	 * Holds whatever the setter supplied until a completed startRun replaces it.
	 */
	public ExecutionSettings getExecutionSettings(){
		return executionSettings;
	}

	@Override
	protected void startRun() throws IOException, DLVInvocationException{

		// Each option is passed as a dash followed by the parameter's value.
		connectionStruct.addOption(new String("-"+InvocationParameters.NO_FACTS_OUTPUT));
		connectionStruct.addOption(new String("-"+InvocationParameters.EXECUTE_CURRENT_PATTERN_RESTRICTION));
		connectionStruct.addOption(new String("-"+InvocationParameters.EXECUTE_QUERY));
		connectionStruct.addOption(new String("-"+InvocationParameters.PRINT_ALL_TUPLES));
		connectionStruct.addOption(new String("-"+InvocationParameters.EXECUTE_PERSISTENT));

		connectionStruct.setModuleText(getModuleText());
		DlvServiceCore core=null;
		try {
			core = DlvServiceInvokerFactory.getInstance();
		}catch(Exception e){
			// Any failure to get the core becomes an unchecked Error, not a
			// DLVInvocationException.
			throw new Error("Service Library Exception!");
		}
		try {
			ServiceType service=core.getServiceType(connectionStruct.getServiceName());
			// The lock is taken before fetching the running service for this service type's id.
			core.getRunningServiceLock();
			Run runningServiceRoom=core.getRunningService(service.getId());

			// reserve an instance of the service, then execute the program on it
			String address=runningServiceRoom.allocateService(connectionStruct.getRequestSettings());

			executionSettings=runningServiceRoom.run(address,connectionStruct.getRequestSettings());		
		}catch(RestServiceConnectionException e){
			System.err.println("Error: "+e.getMessage());		
			// The cause is only printed, and the thrown exception carries an empty message.
			throw new DLVInvocationException("");
		}
		catch(RestServiceException e){
			System.err.println("Error: "+e.getMessage());
			throw new DLVInvocationException("");
		}
	}
	/**
	 * Neither method does anything; the run's result is kept in executionSettings instead.
	 */
	@Override
	public void startOutputManager() {}
	@Override
	public void killDlv() throws DLVInvocationException{}
}
