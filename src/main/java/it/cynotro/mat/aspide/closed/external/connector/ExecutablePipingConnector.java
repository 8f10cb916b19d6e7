package it.cynotro.mat.aspide.closed.external.connector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Runs connectors as a pipeline. Each stage's output lines are buffered for the next stage and
 * written to it only once the stage has ended.
 */
public class ExecutablePipingConnector extends ConsoleResultsConnector {
	
	// Executables to be performed into a pipe-line execution.
	// The first is the first connector of the pipe-line,
	// the last is the last connector of the pipe-line
	List<ConsoleResultsConnector> connectorsInPipe = new ArrayList<ConsoleResultsConnector>();
	
	// Output rewriter that can be used to rewrite a line from the output preceding
	// the call to the connector before  sending it as input to the next connector
	OutputRewriter outputRewriter = null;
	
	/**
	 * Keyed by the receiving connector. It gets one buffer per added connector.
	 */
	HashMap<ConsoleResultsConnector, StringBuffer> pipeBuffer = new HashMap<ConsoleResultsConnector, StringBuffer>();
	
	/**
	 * Set an output rewriter. See also the definition of this class
	 */
	public void setOutputRewriter(OutputRewriter outputRewriter) {
		this.outputRewriter = outputRewriter;
	}

	public ExecutablePipingConnector() {
		super("");
	}

	/**
	 * Add the next executable connector to the pipeline to be executed
	 * @param execConnector
	 */
	public void addExecutableConnector(ConsoleResultsConnector execConnector) {
		// The order of addition is the pipeline order.
		connectorsInPipe.add(execConnector);
		pipeBuffer.put(execConnector, new StringBuffer());
	}

	@Override
	public void executeSystem() throws IOException {
		ListIterator<ConsoleResultsConnector> iterator = connectorsInPipe.listIterator();
		
		while(iterator.hasNext()) {
			ConsoleResultsConnector exec = iterator.next();
			ConsoleResultsConnector nextExec = null;
			// Peek at the next element, then step back. Each connector gets a handler aimed at its
			// successor; the last gets null, so its lines are not buffered.
			if(iterator.hasNext()) {
				nextExec = iterator.next();
				// Set the iterator (to walk all the pipeline) to the previous element
				iterator.previous();
			}
			exec.addOutputListener(new HandlerPipeProcess(nextExec));
			exec.executeSystem();
		}
		
		// Start checking thread
		new OutputPipingThread().start();
		
	}

	@Override
	public void killSystem() {
		for(ConsoleResultsConnector exec : connectorsInPipe)
			exec.killSystem();
	}
	
	/**
	 * Line handler that cares about inidcating the line to be processed
	 * as input for the next program into the pipe, in error cases it does
	 * not send the line but kills the run up to that point 
	 */
	private class HandlerPipeProcess implements ConsoleResultsConnector.ReceiveLineHandler {

		ConsoleResultsConnector nextExec;

		public HandlerPipeProcess(ConsoleResultsConnector nextExec) {
			this.nextExec = nextExec;
		}

		@Override
		public void add(String line, boolean isError) {
			if (!isError) {
				
				if(nextExec != null) {
					
					// A rewriter failure kills only the next stage and records the error. The line
					// is dropped.
					if (outputRewriter != null) {
						try {
							pipeBuffer.get(nextExec).append(outputRewriter.rewrite(line));
							pipeBuffer.get(nextExec).append("\n");
						} catch (Exception e) {
							e.printStackTrace();
							nextExec.killSystem();
							exceptionsOfTheSystem.add(e);
							// Add both to error for gl console (notified by the State) and for
							// error console (notified by the re-thrown exception)
							connectorState.addError(e.getMessage());
						}
					} else {
						pipeBuffer.get(nextExec).append(line);
						pipeBuffer.get(nextExec).append("\n");
					}
					
				}
				
			} else {
				// Error lines are never piped; they go into this connector's state.
				connectorState.addError(line);
			}
		}
	}
	
	/**
	 * Walks the stages in order, polling every 100 ms until the current one reaches state 3 or 2.
	 * The last stage, which has no nextConn, is waited for as well.
	 */
	private class OutputPipingThread extends Thread {
		
		boolean interrupted = false;

		@Override
		public void run() {
			
			ListIterator<ConsoleResultsConnector> execIt = connectorsInPipe.listIterator();
			
			while(!interrupted && execIt.hasNext()) {
				
				ConsoleResultsConnector currConn = execIt.next();
				ConsoleResultsConnector nextConn = null;
				if(execIt.hasNext()) {
					nextConn = execIt.next();
					// Walk one step back for next steps
					execIt.previous();
				}
				
				// Now wait for finishing or error state of the currConn
				while(currConn.getConnectorState().getState() != ConnectorState.FINISHED &&
					  currConn.getConnectorState().getState() != ConnectorState.KILLED) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						// On interruption the next stage's writer is closed without the buffered
						// data.
						getConnectorState().setState(ConnectorState.KILLED);
						// Send a null input: decrement counter to the next connector
						if(nextConn != null) {
							nextConn.getOutputWriter().flush();
							nextConn.getOutputWriter().close();
						}
						interrupted = true;
					}
				}
				
				// And if interrupted prevent propagation of the result and set state to killed
				if(!interrupted) {
					// Work on result of currConn
					if(currConn.getConnectorState().getState() == ConnectorState.FINISHED) {
						if(nextConn != null) {
							// The whole buffer goes out in one println after the stage ended.
							// Closing the writer then marks the end of input.
							nextConn.getOutputWriter().println(pipeBuffer.get(nextConn).toString());
							// Decrement counter to the next connector
							nextConn.getOutputWriter().flush();
							nextConn.getOutputWriter().close();
						}
					} else if(currConn.getConnectorState().getState() == ConnectorState.KILLED) {
						// Set this state as KILLED and notify the KILL to the next connector
						getConnectorState().setState(ConnectorState.KILLED);
						if(nextConn != null) {
							nextConn.getOutputWriter().flush();
							nextConn.getOutputWriter().close();
						}
						interrupted = true;
					}
				}
				
				if(!interrupted) {
					// Reaching the last stage uninterrupted marks the pipeline FINISHED. Its results are
					// in that stage's own output.
					if(nextConn == null) {
						// The last result are into the output writer of this connector here...
						getConnectorState().setState(ConnectorState.FINISHED);
						interrupted = true;
					}
				} else {
					getConnectorState().setState(ConnectorState.KILLED);
				}
				
				// Copy all errors in this state
				getConnectorState().addErrors(currConn.getConnectorState().getErrors());
				
			}
		}
		
	}

}
