/*
 * Adds the name, server address and port of a MySQL or MariaDB database to the inherited DSN and
 * account, and keeps them as plain stored values. The port is held as text, and nothing here
 * checks or combines any field.
 */
package it.cynotro.mat.dlvservice.shared.pojo.database;

/**
 * An ODBC data source of a MySQL (or MariaDB) database: the database, its server and its account.
 */
public class MySQLODBCConfiguration extends ODBCConfiguration {

	String databaseName;
	String serverIP;
	String port;
	/**
	 * dbUsername and dbPassword are kept apart from the inherited username and password, and
	 * nothing here copies one pair into the other.
	 */
	String dbUsername;
	String dbPassword;

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getDbUsername() {
		return dbUsername;
	}

	public void setDbUsername(String dbUsername) {
		this.dbUsername = dbUsername;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}
}
