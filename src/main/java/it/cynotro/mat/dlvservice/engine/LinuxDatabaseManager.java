/*
 * Reads one named section from an INI-style ODBC data source file and checks that a DSN can
 * connect, for Linux. The file path comes from the ODBC_DSN key of the inherited prop. The
 * section's Key=Value lines become a Properties that generateODBCConfiguration maps to a
 * MySQLODBCConfiguration when Driver equals the server property MYSQL_ODBC_Driver. The connection
 * check runs the isql command with the DSN and credentials, watches stdout for "Connected!" and
 * collects stderr for error text. File and process failures surface as
 * DatabaseConfigurationException.
 */
package it.cynotro.mat.dlvservice.engine;

import it.cynotro.mat.dlvservice.engine.exceptions.DatabaseConfigurationException;
import it.cynotro.mat.dlvservice.serverManager.ServerManagerInternal;
import it.cynotro.mat.dlvservice.shared.pojo.database.MySQLODBCConfiguration;
import it.cynotro.mat.dlvservice.shared.pojo.database.ODBCConfiguration;
import it.cynotro.mat.dlvservice.utils.OSProcessThread;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class LinuxDatabaseManager extends DatabaseManager {

	@Override
	public ODBCConfiguration getExistingODBCConfiguration(String dsn)
			throws DatabaseConfigurationException {
		// Without an ODBC_DSN key the method throws an unchecked RuntimeException rather than
		// DatabaseConfigurationException.
		if (prop.containsKey("ODBC_DSN")) {
			String dataSourcePath = prop.getProperty("ODBC_DSN");

			// read the ODBC configuration file, to find the ODBC
			// DSN details specified in the method parameter.
			String line = null;
			BufferedReader reader;
			try {
				
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(dataSourcePath)));

				// startedDSN flips on the header matching dsn and stoppedDSN on the next header,
				// so only lines between them are kept. Example: "[a]", "Driver=x", "[b]" with dsn
				// "a" collects "Driver=x\n".
				boolean startedDSN = false;
				boolean stoppedDSN = false;
				StringBuffer strDSNContent = new StringBuffer();
				
				line = reader.readLine();
				while (line != null && !stoppedDSN) {
					line = line.trim();
					if (!startedDSN) {
						// The name inside the brackets is trimmed, so "[ mydsn ]" matches "mydsn";
						// the comparison is case-sensitive.
						if (line.startsWith("[") && line.endsWith("]")
								&& (line.substring(1, line.length() - 1).trim()
										.equals(dsn))) { //$NON-NLS-1$
							startedDSN = true;
						}
					} else if (line.startsWith("[") && line.endsWith("]")) { //$NON-NLS-1$
						stoppedDSN = true;
					} else {
						strDSNContent.append(line);
						strDSNContent.append("\n");
					}
					line = reader.readLine();
				}

				reader.close();

				// When no header matched, the result is null rather than an exception; a matched
				// but empty section continues with empty settings.
				if (startedDSN == false)
					return null;

				Properties dsnSettings = new Properties();
				// Properties.load parses the collected lines with case-sensitive keys, so Driver,
				// Database, Server, Port, User and Password must appear exactly so spelled.
				dsnSettings.load(new ByteArrayInputStream(strDSNContent.toString().getBytes()));

				if (logger.isDebugEnabled()) {
					logger.debug("Start ODBC Contents");
					logger.debug("DSN Name : " + dsn);
					logger.debug(dsnSettings.toString());
				}

				// A MySQL DSN without Database is rejected here because generateODBCConfiguration
				// calls trim on that value.
				if (dsnSettings.containsKey("Driver") && !dsnSettings.containsKey("Database")
						&& dsnSettings.getProperty("Driver").equals(ServerManagerInternal.getInstance()
								.getServerProperties().getProperty("MYSQL_ODBC_Driver")))
					throw new DatabaseConfigurationException("ODBC settings problem on Linux: no Database for DSN " + dsn);

				return generateODBCConfiguration(dsn, dsnSettings);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new DatabaseConfigurationException("ODBC settings problem on Linux: " + e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				throw new DatabaseConfigurationException("ODBC settings problem on Linux: " + e.getMessage());
			}

		}
		else{
			throw new RuntimeException("No Data source file path found");
		}
	}
	
	

	@Override
	public boolean checkODBCConnection(ODBCConfiguration configuration) throws DatabaseConfigurationException  {
		// Passing an argument array runs isql directly, without shell parsing of the DSN or
		// password.
		String[] command = new String[] {"isql", "-v", configuration.getDataSourceName(), 
				configuration.getUsername(),configuration.getPassword() };

		try {
			logger.info("ODBC Connection checking...");

			final Process process = Runtime.getRuntime().exec(command);
			
			final OSProcessThread outputProcessThread = new OSProcessThread(process.getInputStream());
			final OSProcessThread outputProcessErrorThread = new OSProcessThread(process.getErrorStream());
			
			// A one-element array lets the anonymous Runnable set the flag, since captured locals
			// must be effectively final.
			final boolean[] isConnectionSuccessful = new boolean[1];
			
			
			// On "Connected!" the callback records success and destroys the process, which lets
			// waitFor below return.
			outputProcessThread.addActionOnEvent("Connected!", new Runnable() { 
				
				@Override
				public void run() {
					logger.info("ODBC Connection successful!");
					isConnectionSuccessful[0] = true; 
					outputProcessThread.interrupt();
					process.destroy();
					outputProcessErrorThread.interrupt();
				}
			});
			outputProcessThread.start();
			// Only the stderr reader collects output; that text becomes the error message when no
			// connection is seen.
			outputProcessErrorThread.setCollectOutput(true);
			outputProcessErrorThread.start();
			
			// Joining the stderr reader after exit makes its collected output complete before it
			// is read; an interruption is swallowed and falls through to the result check.
			try {
				process.waitFor();
				outputProcessErrorThread.join();
			} catch (InterruptedException e) {
			}
			outputProcessThread.interrupt();
			outputProcessErrorThread.interrupt();
			
			if (isConnectionSuccessful[0])
				return true;
			else {
				// No success and non-empty stderr throws with that text; no success and empty
				// stderr falls through to return false.
				if (!outputProcessErrorThread.getOutput().trim().equals("")) {
					logger.info("ODBC Connection ERROR:\n" + outputProcessErrorThread.getOutput().trim());
					throw new DatabaseConfigurationException("ODBC Connection ERROR:\n" + outputProcessErrorThread.getOutput().trim());	
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw new DatabaseConfigurationException("ODBC connection checking on Linux: " + e.getMessage());
		}

		return false;
	} 


	/**
	 * Copies Database, Server, Port, User and Password into a MySQLODBCConfiguration; User and
	 * Password fill both the db and the plain credential fields.
	 */
	private ODBCConfiguration generateODBCConfiguration(String dsnName,
			Properties properties) {
		
		if (properties.containsKey("Driver")) {
			String driverName = properties.getProperty("Driver");
			System.out.println(driverName);
			Properties serverProps = ServerManagerInternal.getInstance().getServerProperties();
			if (driverName.equals(serverProps.getProperty("MYSQL_ODBC_Driver"))) {
				MySQLODBCConfiguration mySqlConf = new MySQLODBCConfiguration();
				mySqlConf.setDataSourceName(dsnName);
				// Database must be present; the caller checks this beforehand for the MySQL
				// driver.
				mySqlConf.setDatabaseName(properties.getProperty("Database").trim());
				
				mySqlConf.setServerIP(properties.getProperty("Server"));
				mySqlConf.setPort(properties.getProperty("Port"));
				mySqlConf.setDbUsername(properties.getProperty("User"));
				mySqlConf.setDbPassword(properties.getProperty("Password"));
				mySqlConf.setUsername(properties.getProperty("User"));
				mySqlConf.setPassword(properties.getProperty("Password"));
				return mySqlConf;
			} else if (driverName.equals(serverProps.containsKey("POSTGRES_ODBC_Driver"))) {
				
			}
			System.out.println("FUORI");
		}

		
		// Reached when Driver is missing or does not match the MySQL driver, so callers get null.
		return null;
	}

}
