/*
 * Starts the DLV server executable as a child process and connects its input, output and error
 * streams to the inherited outSocket, inSocket and errSocket, so the base class sendCommand talks
 * to that process. The two shorter constructors delegate to the full one with no extra handlers.
 */
package it.cynotro.mat.dlvserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.List;

public class DLVServerConsoleCommander extends DLVServerCommander {

	private Process p = null; //process
	
	public DLVServerConsoleCommander(String dlvServerPath) throws IOException {
		this(dlvServerPath, null, false);
	}
	
	public DLVServerConsoleCommander(String dlvServerPath, boolean printResults) throws IOException {
		this(dlvServerPath, null, printResults);
	}
	
	public DLVServerConsoleCommander(String dlvServerPath, List<ResultsHandler> resultsHandlers, boolean printResults) throws IOException { //run console process
		super(resultsHandlers);
		notifyHandlers("Executing DLVServer at path \'" + dlvServerPath + "\'");
		String[] cmd;
		// Both variants pass "--mode=0". Without printResults, "--print-number-ans" is added and
		// output listening is switched off at the end, so sendCommand reads only the error stream.
		if (printResults) {
			cmd = new String[2];
			cmd[0] = dlvServerPath;
			cmd[1] = "--mode=0";
		} else {
			cmd = new String[3];
			cmd[0] = dlvServerPath;
			cmd[1] = "--mode=0";
			cmd[2] = "--print-number-ans";
		}
		p = Runtime.getRuntime().exec(cmd); // execute server
		outSocket = new PrintWriter(p.getOutputStream(), true);
		inSocket = new BufferedReader(new InputStreamReader(p.getInputStream()));
		errSocket = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		
		setListenResultsOutput(printResults);
		notifyHandlers("SERVER LAUNCHED");
	}

	/**
	 * The child process is destroyed only when this object is finalized by the garbage collector.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.out.println("BYE");
		if(p != null) 
			p.destroy();
	}
	
}
