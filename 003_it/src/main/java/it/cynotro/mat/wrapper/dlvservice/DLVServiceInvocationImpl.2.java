package it.cynotro.mat.wrapper.dlvservice;

import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVInvocationImpl;

import java.io.IOException;

import unnamed.ConnectionStructure;
import unnamed.ExecutionSettings;

public class DLVServiceInvocationImpl extends DLVInvocationImpl {

	ConnectionStructure connectionStruct;
	ExecutionSettings executionSettings;


	public DLVServiceInvocationImpl(String connectionString) {
		super();
		throw new Error("Unresolved compilation problems: \n\tThe import it.cynotro.mat.dlvservice cannot be resolved\n\tThe import it.cynotro.mat.dlvservice cannot be resolved\n\tThe import it.cynotro.mat.dlvservice cannot be resolved\n\tThe import it.cynotro.mat.dlvservice cannot be resolved\n\tThe import it.cynotro.mat.dlvservice cannot be resolved\n\tThe import it.cynotro.mat.dlvservice cannot be resolved\n\tThe import it.cynotro.mat.fentaLin cannot be resolved\n\tThe import it.cynotro.mat.fentaLin cannot be resolved\n\tConnectionStructure cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n\tConnectionStructure cannot be resolved\n\tConnectionStructure cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tDlvServiceCore cannot be resolved to a type\n\tDlvServiceInvokerFactory cannot be resolved\n\tConnectionStructure cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n\tServiceType cannot be resolved to a variable\n\tRun cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n\tRestServiceConnectionException cannot be resolved to a type\n\tRestServiceException cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n");
	}


	public DLVServiceInvocationImpl(ConnectionStructure connectionStruct) {
		super();
		throw new Error("Unresolved compilation problems: \n\tThe import it.cynotro.mat.dlvservice cannot be resolved\n\tThe import it.cynotro.mat.dlvservice cannot be resolved\n\tThe import it.cynotro.mat.dlvservice cannot be resolved\n\tThe import it.cynotro.mat.dlvservice cannot be resolved\n\tThe import it.cynotro.mat.dlvservice cannot be resolved\n\tThe import it.cynotro.mat.dlvservice cannot be resolved\n\tThe import it.cynotro.mat.fentaLin cannot be resolved\n\tThe import it.cynotro.mat.fentaLin cannot be resolved\n\tConnectionStructure cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n\tConnectionStructure cannot be resolved\n\tConnectionStructure cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tDlvServiceCore cannot be resolved to a type\n\tDlvServiceInvokerFactory cannot be resolved\n\tConnectionStructure cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n\tServiceType cannot be resolved to a variable\n\tRun cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n\tRestServiceConnectionException cannot be resolved to a type\n\tRestServiceException cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n");
	}


	public void setExecutionSettings(ExecutionSettings executionSettings) {
		throw new Error("Unresolved compilation problems: \n\tExecutionSettings cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n");
	}


	public ExecutionSettings getExecutionSettings() {
		throw new Error("Unresolved compilation problems: \n\tExecutionSettings cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n");
	}


	@Override
	protected void startRun() throws IOException, DLVInvocationException {
		throw new Error("Unresolved compilation problems: \n\tDlvServiceCore cannot be resolved to a type\n\tDlvServiceInvokerFactory cannot be resolved\n\tConnectionStructure cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n\tServiceType cannot be resolved to a variable\n\tRun cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n\tExecutionSettings cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n\tRestServiceConnectionException cannot be resolved to a type\n\tRestServiceException cannot be resolved to a type\n\tConnectionStructure cannot be resolved to a type\n");
	}

	@Override
	public void startOutputManager() {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void killDlv() throws DLVInvocationException {
		throw new Error("Unresolved compilation problem: \n");
	}

}
