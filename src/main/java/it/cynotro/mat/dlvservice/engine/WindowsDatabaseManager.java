/*
 * Both operations of this DatabaseManager subclass throw DatabaseConfigurationException with a
 * not-implemented message, so callers on Windows receive a checked error and never an ODBC
 * configuration or a connection result.
 */
package it.cynotro.mat.dlvservice.engine;

import it.cynotro.mat.dlvservice.engine.exceptions.DatabaseConfigurationException;
import it.cynotro.mat.dlvservice.shared.pojo.database.ODBCConfiguration;

public class WindowsDatabaseManager extends DatabaseManager {

	@Override
	public ODBCConfiguration getExistingODBCConfiguration(String dsn)
			throws DatabaseConfigurationException {
		throw new DatabaseConfigurationException(
				"ODBC settings not implemented for Windows yet");
	}

	@Override
	public boolean checkODBCConnection(ODBCConfiguration configuration)
			throws DatabaseConfigurationException {
		throw new DatabaseConfigurationException(
				"ODBC settings not implemented for Windows yet");
	}

}
