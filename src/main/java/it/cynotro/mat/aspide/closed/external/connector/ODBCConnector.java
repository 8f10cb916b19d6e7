/*
 * Passes the JDBC-ODBC bridge driver class and the URL "jdbc:odbc:" followed by the data source
 * name to DbmsConnector.
 */
package it.cynotro.mat.aspide.closed.external.connector;

import java.sql.SQLException;

public class ODBCConnector extends DbmsConnector {

	private static final String DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";
	
	public ODBCConnector(String databaseName, String user, String password) throws SQLException {
		super(DRIVER, "jdbc:odbc:" + databaseName, user, password);
	}
	
}
