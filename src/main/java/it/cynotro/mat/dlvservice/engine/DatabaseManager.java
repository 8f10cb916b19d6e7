package it.cynotro.mat.dlvservice.engine;

import it.cynotro.mat.dlvservice.engine.exceptions.DatabaseConfigurationException;
import it.cynotro.mat.dlvservice.serverManager.ServerManagerInternal;
import it.cynotro.mat.dlvservice.shared.pojo.database.MySQLODBCConfiguration;
import it.cynotro.mat.dlvservice.shared.pojo.database.ODBCConfiguration;
import it.cynotro.mat.dlvservice.utils.Utils;

import java.util.Properties;

import org.apache.log4j.Logger;

public class DatabaseManager {

	/**
	 * Server properties are read when each instance is constructed, so the server manager must be
	 * available by then.
	 */
	Properties prop = ServerManagerInternal.getInstance().getServerProperties();
	Logger logger = Logger.getLogger(DatabaseManager.class);
	private static DatabaseManager instance = null;

	/**
	 * The subclass is chosen from the running OS on the first call and reused afterwards. An
	 * unknown OS gets this base class, whose ODBC methods always throw.
	 */
	public static DatabaseManager getInstance() {
		if (instance == null) {
			if (Utils.isLinux())
				instance = new LinuxDatabaseManager();
			else if (Utils.isWindows())
				instance = new WindowsDatabaseManager();
			else if (Utils.isMac())
				instance = new MacOSDatabaseManager();
			else
				instance = new DatabaseManager();
		}
		return instance;
	}

	/**
	 * Package-private, so only getInstance and subclasses in this package can create instances.
	 */
	DatabaseManager() {
	}

	/**
	 * Returns the ODBC configuration for a given System DSN.
	 * 
	 * @param dataSourceName
	 *            The name of the configured DSN data source.
	 * @throws DatabaseConfigurationException
	 *             Not working for the current OS
	 * @return The ODBC configuration.
	 */
	public ODBCConfiguration getExistingODBCConfiguration(String dataSourceName)
			throws DatabaseConfigurationException {
		// Fallback for an OS without its own subclass; the message names the OS from the os.name
		// property.
		throw new DatabaseConfigurationException(
				"ODBC settings not implemented for " + System.getProperty("os.name") + " yet");
	}

	/**
	 * Check the given ODBC configuration by attempting to open a (short time)
	 * connection using them.
	 * 
	 * @param configuration
	 *            The ODBC configuration to check and set.
	 * @throws DatabaseConfigurationException
	 *             Not working for the current OS
	 * @return If the connection with the given configuration is established
	 *         successfully.
	 */
	public boolean checkODBCConnection(ODBCConfiguration configuration)
			throws DatabaseConfigurationException {
		throw new DatabaseConfigurationException(
				"ODBC settings not implemented for " + System.getProperty("os.name") + " yet");
	}

	/*------------------------- LINUX SPECIFIC -------------------------------*/

	private String generateLinuxODBC_DSN(ODBCConfiguration odbcConfiguration) {

		StringBuffer out = new StringBuffer();

		if (odbcConfiguration instanceof MySQLODBCConfiguration) {
			MySQLODBCConfiguration configuration = (MySQLODBCConfiguration) odbcConfiguration;
		}

		return out.toString();
	}
}
