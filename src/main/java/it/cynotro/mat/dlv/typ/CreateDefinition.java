/*
 * Holds a CREATE directive that maps a table name and its attribute names onto a predicate name
 * and a list of column types. It renders the directive in three ways: toString prints directive
 * text, getSchema and getPredicate build a metadata schema, and getCreateDefinitionAsAnnotation
 * writes the data as a percent-prefixed comment. Each type is a String array holding a type name
 * followed by its parameters. The names list and the types list are filled independently, so every
 * renderer copes with them differing in length.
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

public class CreateDefinition
		implements TypDefinitionInterface {
	
	String tableName;

	/**
	 * Attribute names in order; getSchema and the annotation pair position i with entry i of
	 * predicateTypes.
	 */
	List<String> tableNameAttributes = new ArrayList<String>();
	
	String predicateName;

	/**
	 * Each entry is {name, param...}, e.g. {"DECIMAL","10","2"}; its length need not match
	 * tableNameAttributes.
	 */
	List<String[]> predicateTypes = new ArrayList<String[]>();
	
	boolean keepAfterExecution = false;
	
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Returns the live list, so changes made by a caller alter this definition.
	 */
	public List<String> getTableNameAttributes() {
		return tableNameAttributes;
	}

	public void setTableNameAttributes(List<String> tableNameAttributes) {
		this.tableNameAttributes = tableNameAttributes;
	}

	public void addTableNameAttribute(String attributeName) {
		this.tableNameAttributes.add(attributeName);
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
		predicateTypes.add(predicateType);
	}

	public void setPredicateTypes(List<String[]> predicateTypes) {
		this.predicateTypes = predicateTypes;
	}

	public boolean isKeepAfterExecution() {
		return keepAfterExecution;
	}

	public void setKeepAfterExecution(boolean keepAfterExecution) {
		this.keepAfterExecution = keepAfterExecution;
	}

	public void clearTableNameAttributes() {
		this.tableNameAttributes.clear();
	}

	public void clearPredicateTypes() {
		this.predicateTypes.clear();
	}
	
	/**
	 * Formats one entry as its name plus comma-joined parameters: {"DECIMAL","10","2"} gives
	 * DECIMAL(10,2) and {"INT"} gives INT. An empty array or an index out of range throws.
	 */
	public String getPredicateType(int index) {
		String [] type = predicateTypes.get(index);
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(type[0]);
		
		if(type.length > 1)	{
			buffer.append("(");
			
			for(int j=1; j<type.length; j++) {
				if(j>1) {
					buffer.append(",");
				}
				buffer.append(type[j]);
			}
			
			buffer.append(")");
		}
		return buffer.toString();
	}
	
	public ProgramPredicate getPredicate() {
		return new ProgramPredicate(predicateName, getSchema(), true);
	}

	public Schema getSchema() {
		Schema schema = new Schema(predicateName);
		
		Iterator<String> itAttrName = tableNameAttributes.listIterator();
		Iterator<String[]> itAttrDatatypes = predicateTypes.listIterator();
		
		// The loop follows the names. Each attribute gets AnyDatatype, and the type at the same
		// position, when present, becomes only its original datatype. Names beyond the last type
		// get no original datatype, and types beyond the last name are ignored.
		while(itAttrName.hasNext()) {
			String attrName = itAttrName.next();
			Attribute attribute = new Attribute(attrName);
			Datatype datatype = AnyDatatype.getInstance();
			attribute.setDatatype(datatype);
			
			if(itAttrDatatypes.hasNext()) {
				String [] origDatatypeName = itAttrDatatypes.next();
				
				Datatype originalDatatype = new CustomDatatype(origDatatypeName[0]);
				
				// Elements 1 and 2 are read as precision and scale, and later elements are
				// ignored. A non-numeric value makes Integer.parseInt throw NumberFormatException.
				if(origDatatypeName.length > 1)	{				
					originalDatatype.setPrecision(Integer.parseInt(origDatatypeName[1]));
				}
				if (origDatatypeName.length > 2) {				
					originalDatatype.setScale(Integer.parseInt(origDatatypeName[2]));
				}
				
				attribute.setOriginalDatatype(originalDatatype);
			}
			
			schema.addAttribute(attribute);
		}
		
		return schema;
	}

	/**
	 * Example: table t with names a,b, predicate p with types {INT} and {DECIMAL,10,2}, and keep
	 * set gives CREATE t(a,b), newline, MAPTO p(INT,DECIMAL(10,2)), newline, KEEP_AFTER_EXECUTION,
	 * then a final period. An empty list drops its parentheses.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("CREATE " + tableName);
		
		if(tableNameAttributes.size() > 0) {
			
			buffer.append("(" + tableNameAttributes.get(0));
			
			for(int i=1; i<tableNameAttributes.size(); i++) {
				buffer.append("," + tableNameAttributes.get(i));
			}
			
			buffer.append(")");
		}
		
		buffer.append("\nMAPTO " + predicateName);
		
		if(predicateTypes.size() > 0) {		
			buffer.append("(");
		
			for(int i=0; i<predicateTypes.size(); i++) {

				if(i>0) {
					buffer.append(",");
				}
				
				buffer.append(this.getPredicateType(i));
			}
			buffer.append(")");
		}
		
		if(keepAfterExecution) {
			buffer.append("\nKEEP_AFTER_EXECUTION");
		}
		buffer.append(".");

		return buffer.toString();
	}

	
	public Comment getCreateDefinitionAsAnnotation() {
		StringBuffer annotContent = new StringBuffer();
		annotContent.append("@createTable");
		annotContent.append(" ");
		annotContent.append(this.getTableName());
		
		annotContent.append(" MAPTO ");
		
		annotContent.append(this.getPredicateName());

		// Driven by the names list. The annotation pairs every name with a type, so the list is
		// left out when a name has no matching type, and types are skipped when there are no names.
		if(!this.getTableNameAttributes().isEmpty()
				&& this.getPredicateTypes().size() >= this.getTableNameAttributes().size()) {
			annotContent.append("(");
			ListIterator<String[]> itTypes = this.getPredicateTypes().listIterator();
			
			boolean first = true;
			
			for(String attrName : this.getTableNameAttributes()) {
				
				if(first) {
					first = false;
				}
				else {
					annotContent.append(",");
				}
				
				// This next() cannot run out, because the guard above requires at least as many
				// types as names; extra types stay unused.
				String [] type = itTypes.next();

				annotContent.append(attrName);
				annotContent.append(":");
				annotContent.append(type[0]);
				
				// Only parameters 1 and 2 are written, so {DECIMAL,10,2} for name b becomes
				// b:DECIMAL(10,2).
				if(type.length > 1) {
					annotContent.append("(");
					annotContent.append(type[1]);
					
					if(type.length > 2) {
						annotContent.append(",");
						annotContent.append(type[2]);
					}
					annotContent.append(")");
				}
			}
			annotContent.append(")");
		}
		
		if(this.isKeepAfterExecution()) {
			annotContent.append(" KEEP_AFTER_EXECUTION ");
		}

		// Example result: %@createTable t MAPTO p(a:INT) KEEP_AFTER_EXECUTION, with a trailing
		// space when keep is set.
		return new Comment("%"+annotContent.toString());
	}


}
