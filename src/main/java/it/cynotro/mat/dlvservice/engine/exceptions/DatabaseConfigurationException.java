/*
 * Checked exception for ODBC configuration and connection-check failures; the String constructor
 * passes its message to Exception.
 */
package it.cynotro.mat.dlvservice.engine.exceptions;

public class DatabaseConfigurationException extends Exception {

	public DatabaseConfigurationException() {
	}
	
	public DatabaseConfigurationException(String msg) {
		super(msg);
	}

}
