package it.cynotro.mat.aspide.closed.external.connector;

import it.cynotro.mat.aspide.closed.exceptions.CannotResetConnectorException;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for a plug-in of a system Each connector is used to call an
 * external system, it can be executed, many difference can exists between the
 * starting of the system and some good tips are choose in the ConnectorState
 * choosing the correct type and specify it in the class that extends the state
 * like: ConnectorState() {} I suggest to use the Factory Design Pattern to
 * simplify the creation of the Connector from an already existing, with custom
 * parameters
 * 
 * 
 */
public abstract class Connector {
	
	/**
	 * Execution of the external system
	 * 
	 * @throws Exception
	 *             if the system cannot be executed
	 */
	public abstract void executeSystem() throws Exception;
	
	/**
	 * Setter for system path
	 * 
	 * @param systemPath
	 *            the system path
	 */
	public void setSystemPath(String systemPath) {
		// Every double quote is removed, so "C:\dlv.exe" written with quotes is stored as
		// C:\dlv.exe. A null path stays null.
		if (systemPath != null) {
			this.systemPath = systemPath.replace("\"", "");
		} else {
			this.systemPath = null;
		}
	}
	
	/**
	 * Getter system path
	 * 
	 * @return the system path
	 */
	public String getSystemPath() {
		return systemPath;
	}
	
	/**
	 * Getter for connector state
	 * 
	 * @return the connector state
	 */
	public ConnectorState getConnectorState() {
		return connectorState;
	}
	
	/**
	 * Stop brutally the connector
	 */
	public abstract void killSystem();
	
	/**
	 * Setter for connector state
	 * 
	 * @param connectorState
	 *            the ConnectorState
	 */
	public void setConnectorState(ConnectorState connectorState) {
		// reset calls getState and resetState on whatever state is set here, so a null state makes
		// reset throw NullPointerException.
		this.connectorState = connectorState;
	}
	
	/**
	 * Getter for exceptions of the external system
	 * 
	 * @return the list of exceptions
	 */
	public List<Exception> getExceptionsOfTheSystem() {
		// Returns the live list, which reset empties in place.
		return exceptionsOfTheSystem;
	}
	
	/**
	 * Adds an exception of the external system
	 * 
	 * @param exceptionOfTheSystem
	 *            the exception
	 */
	public void addExceptionsOfTheSystem(Exception exceptionOfTheSystem) {
		exceptionsOfTheSystem.add(exceptionOfTheSystem);
	}
	
	/**
	 * Resets the exceptions and the state of the connector
	 * 
	 * @throws CannotResetConnectorException
	 *             if the connector is still running
	 */
	public void reset() throws CannotResetConnectorException {
		// Checked before anything is cleared, so a refused reset leaves the exceptions and the
		// state untouched.
		if (connectorState.getState() == ConnectorState.RUNNING) {
			throw new CannotResetConnectorException("The connector is still running");
		}
		
		exceptionsOfTheSystem.clear();
		// Empties messages and errors, clears emptyResult and returns the state to NULL_STATE.
		connectorState.resetState();
	}
	
	/**
	 * Path of the executable
	 */
	String systemPath;
	/**
	 * State connector
	 */
	ConnectorState connectorState = new ConnectorState() {
	};
	/**
	 * List of exceptions
	 */
	List<Exception> exceptionsOfTheSystem = new ArrayList<Exception>();
}
