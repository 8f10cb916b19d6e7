package it.cynotro.mat.dlv.metainfo;

/**
 * Where the facts of a predicate come from: a database, its credentials and, for a use
 * definition, the table. An #import names no table, so the table is null.
 */
public class DatabaseTableInfo {

	private String databaseName;
	private String username;
	private String password;
	private String tableName;

	public DatabaseTableInfo(String databaseName, String username, String password) {
		this(databaseName, username, password, null);
	}

	public DatabaseTableInfo(String databaseName, String username, String password, String tableName) {
		this.databaseName = databaseName;
		this.username = username;
		this.password = password;
		this.tableName = tableName;
	}

}
