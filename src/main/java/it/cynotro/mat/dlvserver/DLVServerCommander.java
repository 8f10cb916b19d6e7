package it.cynotro.mat.dlvserver;

import it.cynotro.mat.dlvserver.exceptions.DLVServerException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for talking to a DLVServer. Subclasses set the streams sendCommand reads and writes
 * before it is called.
 */
public abstract class DLVServerCommander {
	
	public PrintWriter outSocket; //socket output
	public BufferedReader inSocket; //socket input
	public BufferedReader errSocket; //socket error
	
	List<ResultsHandler> resultsHandlers = null; //list of handlers for errSocket input/output
	List<ResultsHandler> resultsOutputHandlers = null; //list of handlers for inSocket output
	File outputFile = null;
	PrintWriter outputPrintWriter = null;
	Thread outputListener = null;
	
	boolean listenOutput = true;
	
	/**
	 * A given list is used as it is and gets a stdout printer appended, so the caller's list
	 * changes too. Null gives a fresh list.
	 */
	public DLVServerCommander(List<ResultsHandler> resultsHandlers) { //constructor with list result handler
		if(resultsHandlers == null)
			this.resultsHandlers = new ArrayList<ResultsHandler>();
		else
			this.resultsHandlers = resultsHandlers;
		resultsOutputHandlers = new ArrayList<ResultsHandler>();
		resultsOutputHandlers.add(new ResultsHandler() { //create default handler returning message to the System.out
			public void handleResultsLine(String line) {
				System.out.println(line);
			}
		});
		this.resultsHandlers.add(new ResultsHandler() {
			public void handleResultsLine(String line) {
				System.out.println(line);
			}
		});
	}
	
	public void setListenResultsOutput(boolean listen) { //turn on/off information input from inSocket
		this.listenOutput = listen;
	}
	
	public void addResultsOutputHandler(ResultsHandler resultsOutputHandler) {  //add new result handler for inSocket
			resultsOutputHandlers.add(resultsOutputHandler);
	}
	
	public void addResultsHandler(ResultsHandler resultsHandler) {  //add new result handler for errSocket
		resultsHandlers.add(resultsHandler);
	}
	
	/**
	 * Returns the count from the last "#Answers" line, or -1 if none came. The command must
	 * contain a space. Its text up to the first space, e.g. "<run" from "<run label=...>", marks
	 * the echo line that ends each read loop.
	 */
	public int sendCommand(String xmlCommand) throws DLVServerException { //send command to output socket
		outSocket.println(xmlCommand);
		String line = null;
		int repNumber = -1;
		try {
			if(listenOutput) { //read inSocket until the line echoing the command tag
				// The echo line itself is read here but never passed to handlers.
				while(((line = inSocket.readLine()) != null) && (!line.startsWith(xmlCommand.substring(0, xmlCommand.indexOf(" "))))) { 
					if(xmlCommand.startsWith("<run ")) {
						for(ResultsHandler handler : resultsOutputHandlers) //output information from all the resulthandlers
							handler.handleResultsLine(line);
					}
				}
			}
			// Ends at the echo line or at end of stream.
			while((line = errSocket.readLine()) != null) { //process error answer
				if(line.startsWith("#Answers")) {
					// Keeps the digits after the first colon, so "#Answers: 12" gives 12. A line
					// with no colon throws StringIndexOutOfBoundsException, which is not wrapped.
					repNumber = Integer.parseInt(line.substring(line.indexOf(":")).replaceAll("[^0-9]", "")); //answers value
					notifyHandlers(line);
				} else if(line.startsWith(xmlCommand.substring(0, xmlCommand.indexOf(" ")))) { 
					notifyHandlers(line);
					break;
				} else
					notifyHandlers(line);
			}
		} catch(NumberFormatException | IOException e) {
			throw new DLVServerException(e);
		}
		return repNumber;
	}
	
	public void notifyHandlers(String line) { //method for notification
		for(ResultsHandler handler : resultsHandlers)
			handler.handleResultsLine(line);
	}
	
}
