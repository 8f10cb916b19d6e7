/*
 * Holds the parts of one USE directive: a table with its attribute names, an optional SQL
 * statement, optional connection fields, and the predicate name with its argument types. toString
 * joins them into the directive's text, in the order shown in the class comment, and calls
 * getPredicateType to render each type.
 */
package it.cynotro.mat.dlv.typ;

import java.util.ArrayList;
import java.util.List;

/**
 * <PRE>
 ************************************
 *											
 *	use table_name(a,b) as sql_sentence from database_name:username:password maptopredicate(int,string(30)).
 *                 
 * </PRE>
 */

public class UseDefinition implements TypDefinitionInterface  
{
	 
	String tableName;

	/**
	 * Attribute names in the order they are printed between the parentheses after the table name.
	 */
	List<String> tableNameAttributes = new ArrayList<String>();
	
	String SQLStatement;

	String databaseName;
	
	String username;
	
	String password;
	
	String predicateName;
	
	/**
	 * Each array holds a type name at index 0, followed by any parameters; for example
	 * {"string","30"}.
	 */
	List<String[]> predicateTypes = new ArrayList<String[]>();

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public List<String> getTableNameAttributes() {
		return tableNameAttributes;
	}

	public void addTableNameAttribute( String attributeName ) {
		this.tableNameAttributes.add(attributeName);
	}

	/**
	 * The list passed in is stored by reference, so a later addTableNameAttribute also appends to
	 * the caller's list.
	 */
	public void setTableNameAttributes(List<String> attributes)
	{
		this.tableNameAttributes = attributes;
	}
	
	public String getSQLStatement() {
		return SQLStatement;
	}

	public void setSQLStatement(String statement) {
		SQLStatement = statement;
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

	public String getPredicateName() {
		return predicateName;
	}

	public void setPredicateName(String predicateName) {
		this.predicateName = predicateName;
	}

	public List<String[]> getPredicateTypes() {
		return predicateTypes;
	}
	
	/**
	 * Add a predicate type
	 * 
	 * @param predicateType
	 */
	public void addPredicateType( String predicateType[])
	{
		this.predicateTypes.add(predicateType);
	}
	
	public void setPredicateTypes(List<String[]> predicateTypes) {
		this.predicateTypes = predicateTypes;
	}
	
	/**
	 * Renders one type entry: {"int"} gives "int", {"string","30"} gives "string(30)" and
	 * {"t","1","2"} gives "t(1,2)". An index outside the list makes List.get throw
	 * IndexOutOfBoundsException.
	 */
	public String getPredicateType( int index )
	{
		String type[] = predicateTypes.get(index);
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(type[0]);
		if( type.length>1 )
			buffer.append("(");
		for( int j=1 ; j < type.length ; j++ )
		{
			if( j > 1 )
					buffer.append(",");
			buffer.append(type[j]);
		}
		if( type.length>1 )
			buffer.append(")");
		return buffer.toString();
	}

	/**
	 * Optional parts are skipped: no attributes means no parentheses, a null SQLStatement drops
	 * the AS line, and a null databaseName drops the whole FROM line, including user and password.
	 * For table t with attributes a and b, predicate p and types {"int"} and {"string","30"}, the
	 * result ends "\nMAPTO p(int,string(30)).".
	 */
	public String toString() 
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( "USE "+tableName );
		if( tableNameAttributes.size() > 0 )
		{
			buffer.append( "("+tableNameAttributes.get( 0 ) );
			for( int i=1 ; i < tableNameAttributes.size() ; i++ )
			{
				buffer.append( ","+tableNameAttributes.get( i ) );
			}
			buffer.append( ")" );
		}
		if( SQLStatement != null )
			buffer.append( "\nAS " + SQLStatement );
		if( databaseName != null )
		{
			buffer.append( "\nFROM "+databaseName+":"+username+":"+password);
		}
		buffer.append("\nMAPTO "+predicateName);
		if( predicateTypes.size() > 0 )
		{
			buffer.append("(");
			for( int i=0 ; i < predicateTypes.size() ; i++ )
			{
				if( i > 0 )
					buffer.append(",");
				buffer.append( getPredicateType( i ) );
					
			}
			buffer.append(")");
		}
		buffer.append(".");
		return buffer.toString();
	}
	
}
