/*
 * Holds one OUTPUT directive, naming a predicate, an optional write option and table alias, and
 * the database with its credentials, and renders it back as directive text.
 */
package it.cynotro.mat.dlv.typ;

public class Output implements TypDefinitionInterface{
	
	/**
	 * Write option keywords; toString prints writeOption as given, whatever string it holds.
	 */
	public final static String OVERWRITE="OVERWRITE";
	public final static String APPEND="APPEND";
	
	private String writeOption;
	
	private String predicateName;
	
	private String aliasTableName;
	
	private String databaseName;
	
	private String username;
	
	private String password;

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		//OUTPUT [writeOption] predName [AS tableName] IN db:user:pwd.
		StringBuffer sb=new StringBuffer();	
		sb.append("OUTPUT ");
		// A null write option or alias is left out, while the other fields are always printed, so
		// a null one shows as the text null; e.g. predicate p, alias t, database d, user u,
		// password x give OUTPUT p AS t IN d:u:x.
		if(writeOption!=null)
			sb.append(writeOption+" ");
		sb.append(predicateName+" ");
		if(aliasTableName!=null)
			sb.append("AS "+aliasTableName+" ");
		sb.append("IN "+databaseName+":"+username+":"+password+".");
		return sb.toString();
	}

}
