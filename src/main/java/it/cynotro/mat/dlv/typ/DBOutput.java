/*
 * Holds a DBOUTPUT directive naming a database with user name and password, and renders it as
 * directive text.
 */
package it.cynotro.mat.dlv.typ;

public class DBOutput implements TypDefinitionInterface{

	/**
	 * The name of the database for the output.
	 * 
	 */
	private String databaseName;
	
	private String username;
	
	private String password;

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		//DBOUTPUT databaseName:username:password.
		StringBuffer sb=new StringBuffer();	
		// Every field is printed even when null, e.g. d, u, x give DBOUTPUT d:u:x.
		sb.append("DBOUTPUT "+databaseName+":"+username+":"+password+".");
		return sb.toString();
	}
}
