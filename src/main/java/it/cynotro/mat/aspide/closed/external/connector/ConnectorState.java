package it.cynotro.mat.aspide.closed.external.connector;

import java.util.LinkedList;
import java.util.List;

/**
 * A state of a external system, after the Connector has worked
 * 
 * 
 */
public abstract class ConnectorState {
	
	/**
	 * setState accepts any int, and this class enforces no transitions between these codes.
	 */
	public static final int NULL_STATE = 0;
	public static final int RUNNING = 1;
	public static final int KILLED = 2;
	public static final int FINISHED = 3;
	
	/**
	 * Internal state
	 */
	volatile int state;
	
	/**
	 * Output message
	 */
	List<String> messages;
	/**
	 * Output errors
	 */
	List<String> errors;
	
	/**
	 * True if the result is empty
	 */
	boolean emptyResult;
	
	public ConnectorState() {
		state = NULL_STATE;
		messages = new LinkedList<String>();
		errors = new LinkedList<String>();
		emptyResult = false;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public int getState() {
		return state;
	}
	
	/**
	 * Get the list of errors
	 * 
	 * @return the list of errors
	 */
	public List<String> getErrors() {
		return errors;
	}
	
	/**
	 * Adds an error in the list of errors
	 * 
	 * @param error
	 *            the error to add
	 */
	public void addError(String error) {
		// Duplicates are dropped, so each distinct error is kept once, in first-seen order. The
		// contains check makes each add linear in the list size.
		if (!errors.contains(error)) {
			errors.add(error);
		}
	}
	
	/**
	 * Adds errors in the list of errors
	 * 
	 * @param errors
	 *            the list of errors
	 */
	public void addErrors(List<String> errors) {
		// A null list throws NullPointerException. Duplicates inside the list are also dropped.
		for (String error : errors) {
			addError(error);
		}
	}
	
	/**
	 * Get the output of the external system
	 * 
	 * @return the output message
	 */
	public List<String> getMessages() {
		return messages;
	}
	
	/**
	 * Add the message to the output list
	 */
	public void addMessage(String message) {
		// Messages are deduplicated the same way as errors, so repeated identical output lines are
		// kept only once.
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}
	
	/**
	 * True if the result is empty
	 * 
	 * @return state empty
	 */
	public boolean isEmptyResult() {
		return emptyResult;
	}
	
	/**
	 * Set if the result is empty
	 * 
	 * @param emptyResult
	 *            true if the result is empty
	 */
	public void setEmptyResult(boolean emptyResult) {
		this.emptyResult = emptyResult;
	}
	
	/**
	 * Reset the state of the connector
	 */
	public void resetState() {
		// Lists are cleared in place, so references obtained from getMessages or getErrors see
		// them empty.
		messages.clear();
		errors.clear();
		emptyResult = false;
		state = NULL_STATE;
	}
}
