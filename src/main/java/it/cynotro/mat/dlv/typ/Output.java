/*
 * Holds the parts of an OUTPUT directive (write option, predicate, optional alias, database name
 * and credentials) as plain settable strings, and toString prints them back as directive text.
 */
package it.cynotro.mat.dlv.typ;

public class Output implements TypDefinitionInterface
{
	/**
	 * Values offered for writeOption. setWriteOption does not check against them, and toString
	 * prints whatever string was set.
	 */
	public static final String OVERWRITE = "OVERWRITE";
	public static final String APPEND = "APPEND";
	
	String writeOption;
	String predicateName;
	String aliasTableName;
	String databaseName;
	String username;
	String password;
	
	public Output() {
		
	}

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

	public void setUsername(String userName) {
		this.username = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Example: APPEND, p, alias t, database db, user u, password pw gives OUTPUT APPEND p AS t IN
	 * db:u:pw. The write option and AS clause are left out when null; the other fields are
	 * concatenated unconditionally, so a null prints as null.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("OUTPUT ");
		
		if(writeOption != null) {
			buffer.append(writeOption+" ");
		}
		
		buffer.append(predicateName+" ");
		
		if(aliasTableName != null) {
			buffer.append("AS "+aliasTableName+" ");
		}
		
		buffer.append("IN "+databaseName+":"+username+":"+password+".");
		return buffer.toString();
	}
}
