/*
 * Holds the settings of one OUTPUT directive and renders them back as text; the setters fill the
 * fields and toString reads them all.
 */
package it.cynotro.mat.dlv.typ;

public class Output implements TypDefinitionInterface 
{

	String writeOption;
	String predicateName;
	String aliasTableName;
	String databaseName;
	String username;
	String password;
	
	public String getWriteOption() {
		return writeOption;
	}
	public void setWriteOption(String writeOption) {
		this.writeOption = writeOption;
	}
	public String getPredicateName() {
		return predicateName;
	}
	public void setPredicateName(String predicateName) {
		this.predicateName = predicateName;
	}
	public String getAliasTableName() {
		return aliasTableName;
	}
	public void setAliasTableName(String aliasTableName) {
		this.aliasTableName = aliasTableName;
	}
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
	public String getPassword()
	{
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Only writeOption and aliasTableName are optional; every other field is printed as is, so a
	 * null one appears as the text "null". With writeOption and alias both null, predicate p,
	 * database d, user u and password x, the result is "OUTPUT p IN d:u:x.".
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("OUTPUT ");
		if( writeOption != null )
		{
			buffer.append(writeOption+" ");
		}
		buffer.append(predicateName+" ");
		if( aliasTableName != null  )
		{
			buffer.append("AS "+aliasTableName+" ");
		}
		buffer.append("IN "+databaseName+":"+username+":"+password+".");
		return buffer.toString();
	}
	
}
