/*
 * Holds one Use definition from a .typ document: a source table with its column names, an optional
 * SQL statement and database login, and a target predicate with one type per column. toString
 * renders the definition back as USE … MAPTO text, while getUseDefinitionAsAnnotation renders it
 * as a %@useTable comment. getSchema and getPredicate turn the definition into a Schema. They pair
 * column names with types by position, so both lists must be in matching order. equals and
 * hashCode both go through toString, so two definitions match exactly when their rendered text
 * matches.
 */
package it.cynotro.mat.dlv.typ;

import it.cynotro.mat.dlv.metainfo.Attribute;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.CustomDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;
import it.cynotro.mat.dlv.program.Comment;
import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A class representing a Use definition in a .typ document.
 * 
 */
public class UseDefinition implements TypDefinitionInterface {
	// use abc(columns) from <datasource>
	String tableName;
	/**
	 * Column names, paired by index with predicateTypes in getSchema and in the annotation.
	 */
	List<String> tableNameAttributes = new ArrayList<String>();
	String SQLStatement;
	String databaseName;
	String username;
	String password;

	// mapto <predicatename>(columnTypes...)
	String predicateName;
	List<String[]> predicateTypes = new ArrayList<String[]>(); // types are
																// arrays whose
																// 1st element
																// is the type
																// name, the
																// others are
																// type
																// modifiers

	// allowAppend clause
	boolean allowAppend = false;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public List<String> getTableNameAttributes() {
		return tableNameAttributes;
	}

	public void addTableNameAttribute(String attributeName) {
		tableNameAttributes.add(attributeName);
	}

	public void setTableNameAttributes(List<String> tableNameAttributes) {
		this.tableNameAttributes = tableNameAttributes;
	}
	
	public void clearTableNameAttributes() {
		tableNameAttributes.clear();
	}
	
	public void clearPredicateTypes() {
		predicateTypes.clear();
	}

	public String getSQLStatement() {
		return SQLStatement;
	}

	public void setSQLStatement(String statement) {
		// strips the enclosing double quotes, if any
		String statem = statement;
		// The check trims, but only the first quote is removed and the last character is then
		// dropped. So "\"SELECT 1\"" becomes SELECT 1; a statement without a leading quote is
		// stored as given.
		if (statem != null && statem.trim().startsWith("\"")) {
			statem = statem.replaceFirst("\"", "");
			statem = statem.substring(0, statem.length() - 1);
		}
		this.SQLStatement = statem;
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

	public void addPredicateType(String[] predicateType) {
		this.predicateTypes.add(predicateType);
	}

	public void setPredicateTypes(List<String[]> predicateTypes) {
		this.predicateTypes = predicateTypes;
	}

	/**
	 * Renders the type array at index as name(mod,mod,...) with every modifier included:
	 * {"T","10","2"} gives T(10,2), and {"T"} gives T alone.
	 */
	public String getPredicateType(int index) {
		String[] type = predicateTypes.get(index);
		StringBuffer buffer = new StringBuffer();
		buffer.append(type[0]);
		if (type.length > 1) {
			buffer.append("(");
			for (int i = 1; i < type.length; i++) {
				if (i > 1) {
					buffer.append(",");
				}
				buffer.append(type[i]);
			}
			buffer.append(")");
		}
		return buffer.toString();
	}

	/* returns a comment describing the use definition as an annotation. */
	public Comment getUseDefinitionAsAnnotation(){
		StringBuffer annotContent = new StringBuffer();
		annotContent.append("@useTable");
		annotContent.append(" ");
		annotContent.append(this.getTableName());
		
		annotContent.append(" MAPTO ");
		annotContent.append(this.getPredicateName());
		
		// The annotation pairs every attribute with a type, so the list is left out when an
		// attribute has no matching type.
		if(!this.getTableNameAttributes().isEmpty()
				&& this.getPredicateTypes().size() >= this.getTableNameAttributes().size()){
			annotContent.append("(");
			// Types are paired with attributes by position, and any extra types are ignored.
			ListIterator<String[]> itTypes = this.getPredicateTypes().listIterator();
			boolean first = true;
			for (String attrName : this.getTableNameAttributes()) {
				if(first)  first = false;
				else annotContent.append(",");
				
				String[] type = itTypes.next();
				annotContent.append(attrName).append(":").append(type[0]);
				
				// Unlike getPredicateType, at most two modifiers are written here:
				// {"T","10","2","x"} yields T(10,2).
				if(type.length > 1){
					annotContent.append("(").append(type[1]);
					if (type.length > 2) {
						annotContent.append(",").append(type[2]);
					}
					annotContent.append(")");
				}
			}
			annotContent.append(")");
		}
		
		// The login is written only when a database name is set; a null username or password is
		// appended as the text null.
		if(this.getDatabaseName() != null){
			annotContent.append(" FROM ");
			annotContent.append(this.getDatabaseName());
			annotContent.append(":");
			annotContent.append(this.getUsername());
			annotContent.append(":");
			annotContent.append(this.getPassword());
		}
		// The % prefix makes the annotation read as a single-line comment.
		return new Comment("%" + annotContent.toString());
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("USE " + tableName);
		if (tableNameAttributes.size() > 0) {
			buffer.append("(" + tableNameAttributes.get(0));
			for (int i = 1; i < tableNameAttributes.size(); i++) {
				buffer.append("," + tableNameAttributes.get(i));
			}
			buffer.append(")");
		}
		if (SQLStatement != null) {
			// The stored statement has no enclosing quotes, so they are added back here.
			buffer.append("\nAS (\"" + SQLStatement + "\")");
		}
		if (databaseName != null) {
			buffer.append("\nFROM " + databaseName + ":" + username + ":"
					+ password);
		}
		// MAPTO is always written, even when predicateName is null.
		buffer.append("\nMAPTO " + predicateName);
		if (predicateTypes.size() > 0) {
			buffer.append("(");
			for (int i = 0; i < predicateTypes.size(); i++) {
				if (i > 0) {
					buffer.append(",");
				}
				buffer.append(getPredicateType(i));
			}
			buffer.append(")");
		}
		// The trailing period ends the definition.
		buffer.append(".");
		return buffer.toString();
	}

	/**
	 * The schema is rebuilt by getSchema on every call, so changes to columns or types show up in
	 * the next predicate.
	 */
	public ProgramPredicate getPredicate() {
		return new ProgramPredicate(predicateName,
				getSchema(), true);
	}

	public Schema getSchema() {
		Schema schema = new Schema(predicateName);

		// Each column first gets AnyDatatype. If a matching type remains, it is kept as the
		// original datatype, and extra types are ignored. With {"T","10","2"}, precision becomes
		// 10 and scale 2. A non-numeric modifier makes Integer.parseInt throw
		// NumberFormatException.
		Iterator<String> itAttrName = tableNameAttributes.listIterator();
		Iterator<String[]> itAttrDatatypes = predicateTypes.listIterator();
		while (itAttrName.hasNext()) {
			String attrName = itAttrName.next();
			Attribute attribute = new Attribute(attrName);
			Datatype datatype = AnyDatatype.getInstance();
			attribute.setDatatype(datatype);
			if (itAttrDatatypes.hasNext()) {
				String[] origDatatypeName = itAttrDatatypes.next();
				Datatype originalDatatype = new CustomDatatype(
						origDatatypeName[0]);
				if (origDatatypeName.length > 1) {
					originalDatatype.setPrecision(Integer
							.parseInt(origDatatypeName[1]));
				}
				if (origDatatypeName.length > 2) {
					originalDatatype.setScale(Integer
							.parseInt(origDatatypeName[2]));
				}
				attribute.setOriginalDatatype(originalDatatype);
			}
			schema.addAttribute(attribute);
		}
		return schema;
	}

	public boolean isAllowAppend() {
		return allowAppend;
	}

	public void setAllowAppend(boolean allowAppend) {
		this.allowAppend = allowAppend;
	}
	
	@Override
	public boolean equals(Object other){
		// allowAppend is not part of toString, so it has no effect on equality. A null argument
		// throws NullPointerException.
		return this.toString().equals(other.toString());
	}

	@Override
	public int hashCode() {
		// Hashing the same rendered text keeps hashCode consistent with equals.
		return this.toString().hashCode();
	}

}
