/*
 * Holds the USEDB directive, with database name, user, password and an optional system it is like,
 * and renders it back as directive text.
 */
package it.cynotro.mat.dlv.typ;

public class UseDB implements TypDefinitionInterface{

	/**
	 * The name of the database.
	 * 
	 */
	private String databaseName;
	
	private String username;
	
	private String password;
	
	private String systemLike;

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

	public String getSystemLike() {
		return systemLike;
	}

	public void setSystemLike(String systemLike) {
		this.systemLike = systemLike;
	}
	
	@Override
	public String toString() {
		StringBuffer sb=new StringBuffer();	
		sb.append("USEDB "+ databaseName+":"+username+":"+password);
		// The LIKE clause appears only when systemLike is set, e.g. d, u, x and s give USEDB d:u:x
		// LIKE s. and without s just USEDB d:u:x.
		if(systemLike!=null)
			sb.append(" LIKE "+systemLike);
		sb.append(".");
		return sb.toString();
	}
}
