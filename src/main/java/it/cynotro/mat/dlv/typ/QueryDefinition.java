/*
 * Holds a QUERY directive for one table and renders it as text, e.g. table t gives QUERY t.
 */
package it.cynotro.mat.dlv.typ;

public class QueryDefinition implements TypDefinitionInterface{

	/**
	 * The name of the table in the DB.
	 * 
	 */
	private String tableName;
	
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public String toString() {
		StringBuffer sb=new StringBuffer();	
		sb.append(""+"QUERY "+tableName+".");
		return sb.toString();
	}
}
