package it.cynotro.mat.aspide.closed.external.connector;

import java.sql.SQLException;

public class MysqlConnector extends DbmsConnector {

	private static final String DRIVER = "com.mysql.jdbc.Driver";

	public MysqlConnector(String serverHost, String port,
			String databaseName, String user, String password)
			throws SQLException {
		super(DRIVER, "jdbc:mysql://" + serverHost + ":" + port + "/"
				+ databaseName, user, password);

	}
}
