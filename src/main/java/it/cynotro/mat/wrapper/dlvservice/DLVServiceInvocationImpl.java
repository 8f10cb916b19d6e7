/*
 * Runs a DLV program on a remote service instead of a local process, and then feeds the service's
 * returned text through the readers that the inherited output handling reads. startRun checks the
 * inputs, and then either sends the stored execution settings or sends program text it builds
 * inline. It stores the raw results in inputReader, or a failure message in errorReader.
 * startOutputManager then parses inputReader with a Director and turns each errorReader line into
 * a DLVError. Under the object's lock it marks the run finished and notifies waiters, unless the
 * state is KILLED.
 */
package it.cynotro.mat.wrapper.dlvservice;

import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlvservice.client.ConnectionStructure;
import it.cynotro.mat.dlvservice.client.DlvServiceCore;
import it.cynotro.mat.dlvservice.client.DlvServiceInvokerFactory;
import it.cynotro.mat.dlvservice.client.DlvServiceStandardInvoker;
import it.cynotro.mat.dlvservice.shared.pojo.ExecutionSettings;
import it.cynotro.mat.dlvservice.shared.pojo.Run;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceConnectionException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;
import it.cynotro.mat.wrapper.DLVError;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVInvocationImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DLVServiceInvocationImpl extends DLVInvocationImpl {

	/**
	 * Built from a connection string or passed in directly; it supplies the service type and the
	 * username used on each run.
	 */
	ConnectionStructure connectionStruct;
	/**
	 * When set, startRun sends it to executeConfiguration and skips reading the files, text, query
	 * and options.
	 */
	ExecutionSettings executionSettings;

	public DLVServiceInvocationImpl(String connectionString) {
		super();
		connectionStruct = ConnectionStructure.createConnectionStruct(connectionString);
	}

	public DLVServiceInvocationImpl(ConnectionStructure connectionStructure) {
		super();
		connectionStruct = connectionStructure;
	}

	public void setExecutionSettings(ExecutionSettings executionSettings) {
		this.executionSettings = executionSettings;
	}
	
	public ExecutionSettings getExecutionSettings() {
		return executionSettings;
	}

	@Override
	protected void startRun() throws IOException, DLVInvocationException {
		if (this.getInputProgram() == null)
			throw new DLVInvocationException("DLV program cannot be null, initialize the input program");

		// A run is rejected only when all three inputs are empty, so any one of files, program or
		// text is enough.
		if (this.getInputProgram().getFiles().isEmpty() && this.getInputProgram().getProgram().isEmpty()
				&& this.getInputProgram().getText().equals(""))
			throw new DLVInvocationException("DLV inputs cannot be empty, initialize the inputs");

		DlvServiceStandardInvoker invoker = DlvServiceInvokerFactory.createInvoker(connectionStruct);

		StringBuffer programContent = new StringBuffer();
		BufferedReader reader;
		String line;


		StringBuffer optBuffer = new StringBuffer();

		// without execution settings, the program and options are sent inline
		if (executionSettings == null) {
			// Each file is read line by line with "\n" appended, so the files are joined in order;
			// files holding "a." and "b." give "a.\nb.\n" before the complete text.
			for (String file : this.getInputProgram().getFiles()) {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				line = reader.readLine();
				while (line != null) {
					programContent.append(line);
					programContent.append("\n");
					line = reader.readLine();
				}
				reader.close();
			}
			programContent.append(this.getInputProgram().getCompleteText());
			if (this.getQuery() != null) {
				programContent.append(this.getQuery().toString());
				programContent.append("\n");
			}

			// Options are joined with trailing spaces, so options ["-n=1"] give "-silent -n=1 ".
			optBuffer.append("-silent ");
			for (String opt : this.getOptions())
				optBuffer.append(opt + " ");
		}

		// Both readers start as empty streams, so startOutputManager always has something readable
		// even when only one of them is replaced below.
		state = DLVInvocation.DLVInvocationState.RUNNING;
		inputReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream("".getBytes())));
		errorReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream("".getBytes())));

		if (connectionStruct.getServiceType() == ConnectionStructure.ServiceType.DLVSERVICE) {
			try {

				Run returnedRun;
				if (executionSettings != null)
					returnedRun = ((DlvServiceCore) invoker).executeConfiguration(connectionStruct.getUsername(), executionSettings);
				else
					returnedRun = ((DlvServiceCore) invoker).executeNewProgramWithOptions(connectionStruct.getUsername(),
							"tmpDefault.dl", programContent.toString(), optBuffer.toString());

				// The raw text results become the output that startOutputManager parses.
				inputReader = new BufferedReader(new InputStreamReader(
						new ByteArrayInputStream(returnedRun.getResultsObject().getRawTextResults().getBytes())));
			} catch (RestServiceConnectionException connExc) {
				// Connection and service failures are not thrown; their message becomes error
				// text, later split into DLVError entries, while inputReader stays empty.
				errorReader = new BufferedReader(
						new InputStreamReader(new ByteArrayInputStream(connExc.getMessage().getBytes())));
			} catch (RestServiceException e) {
				errorReader = new BufferedReader(
						new InputStreamReader(new ByteArrayInputStream(e.getMessage().getBytes())));
			}
		} else
			throw new DLVInvocationException("Unknown Service " + connectionStruct.getServiceType());
	}

	@Override
	public void startOutputManager() {
		String line = "";
		d = new Director(inputReader);
		d.configureDlvInvocation(DLVServiceInvocationImpl.this);
		try {
			// containsQueryOptions chooses between query-style parsing and plain output parsing.
			if (containsQueryOptions())
				d.parseQueryOutput();
			else
				d.parseOutput();
		} catch (ParseException e) {
			// A parse failure is stored instead of thrown, and then killDlv is called.
			parseExceptionOnOutput = e;
			try {
				killDlv();
			} catch (DLVInvocationException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			errors.add(new DLVError(e.getMessage()));
			try {
				killDlv();
			} catch (DLVInvocationException e1) {
				errors.add(new DLVError(e.getMessage()));
			}
		}
		// Error lines are read after parsing whatever its outcome, and each line becomes one
		// DLVError.
		try {
			line = errorReader.readLine();
			while (line != null) {
				errors.add(new DLVError(line));
				line = errorReader.readLine();
			}
		} catch (IOException e) {
			errors.add(new DLVError(e.getMessage()));
		}
		// Under the lock, errorRead is set and, unless the state is KILLED, the state becomes
		// FINISHED, threads waiting on this object are woken and the finished handlers are
		// notified.
		synchronized (this) {
			errorRead = true;
			if (this.state != DLVInvocation.DLVInvocationState.KILLED) {
				this.state = DLVInvocation.DLVInvocationState.FINISHED;
				this.notifyAll();
				notifyDlvFinishedHandler();
				notifyBufferedExecutionFinishes();
			}
		}
	}

	@Override
	public void killDlv() throws DLVInvocationException {

	}

}
