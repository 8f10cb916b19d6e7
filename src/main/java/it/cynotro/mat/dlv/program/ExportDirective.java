/*
 * Holds the parts of an export directive: database, credentials, predicate, table and an optional
 * replace query. The constructor passes a rendered argument string to Directive, but toString
 * rebuilds the text from the fields, so later setter changes show up only in toString. clone
 * copies the fields one by one onto the copy made by Directive.
 */
package it.cynotro.mat.dlv.program;

import it.cynotro.mat.wrapper.util.Util;

public class ExportDirective extends Directive {
	
	
	
	public static enum ImportDirectiveTypes { U_INT , UT_INT, UR_INT, CONST, Q_COST};
	
	String databaseName;
	String username;
	String password;
	String replaceQuery;
	String tableName;
	
	String predicateName;

	
	/**
	 * The username, password and replace query are quoted in the text sent to super. The fields
	 * keep whatever Util.getStringContent returns for them.
	 */
	public ExportDirective(String db,String uname,String pwd,String predName,String tName,String rQuery){
		super("export","(" + db + ", \"" + uname + "\", \"" + pwd + "\", " + predName + ", " + tName + ", " + "\"" + rQuery + "\")"); 
		this.databaseName = db;
		this.username = Util.getStringContent(uname);
		this.password = Util.getStringContent(pwd);
		this.replaceQuery = Util.getStringContent(rQuery);
		this.tableName = tName;
		this.predicateName = predName;
	}
	
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("#export(" + this.databaseName + ", \"" + this.username + "\", \"" + this.password + "\", " + this.predicateName + ", " + this.tableName);
		// The replace-query argument is left out when it is null or empty. With both present,
		// output looks like #export(db, "u", "p", pred, tab, "q").
		if(this.replaceQuery!=null && !this.replaceQuery.equals(""))
			sb.append(", \"" + this.replaceQuery + "\"");
		sb.append(").");
		return sb.toString();
	}// end toString()
	
	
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


	public String getReplaceQuery() {
		return replaceQuery;
	}


	public void setReplaceQuery(String replaceQuery) {
		this.replaceQuery = replaceQuery;
	}


	public String getTableName() {
		return tableName;
	}


	public void setTableName(String tableName) {
		this.tableName = tableName;
	}


	public String getPredicateName() {
		return predicateName;
	}


	public void setPredicateName(String predicateName) {
		this.predicateName = predicateName;
	}


	public ExportDirective clone(){
		// The cast needs Directive.clone to return an object of this runtime class. All fields are
		// Strings, so re-setting them shares the same references.
		ExportDirective ge = (ExportDirective)super.clone();
		ge.setDatabaseName(this.databaseName);
		ge.setUsername(this.username);
		ge.setPassword(this.password);
		ge.setReplaceQuery(this.replaceQuery);
		ge.setTableName(this.tableName);
		ge.setPredicateName(this.predicateName);
		return ge;
	}// end clone()
	

}// end class ExportDirective
