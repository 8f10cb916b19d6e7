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
 * The CreateDefinition represents the CREATE-MAPTO ddl directive.
 *
 */
public class CreateDefinition implements TypDefinitionInterface {

	/**
	 * The name of the table in the DB.
	 *
	 */
	private String tableName;

	/**
	 * Attribute names pair with predicateTypes by position, and the two lists may differ in
	 * length.
	 */
	private List<String> tableNameAttributes=new ArrayList<String>();

	private String predicateName;

	/**
	 * Each entry is {type name, precision or max length, scale}, and the trailing elements are
	 * optional.
	 */
	private List<String[]> predicateTypes=new ArrayList<String[]>();

	private boolean keepAfterExecution=false;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @return a collection of string representing the table attributes.
	 */
	public List<String> getTableNameAttributes() {
		// Returns the live list rather than a copy, so changes made by the caller alter this
		// definition.
		return tableNameAttributes;
	}

	public void setTableNameAttributes(List<String> tableNameAttributes) {
		this.tableNameAttributes = tableNameAttributes;
	}

	public void addTableNameAttribute(String tableNameAttribute){
		this.tableNameAttributes.add(tableNameAttribute);
	}
	
	public String getPredicateName() {
		return predicateName;
	}

	public void setPredicateName(String predicateName) {
		this.predicateName = predicateName;
	}

	/**
	 * @return a collection of string arrays. Each array represent the type of a predicate argument.
	 * Type name: it correspond to the column at position 0 of the array.
	 * Precision/max_length: it correspond to the column at position 1 of the array.
	 * Scale: it correspond to the column at position 2 of the array.
	 * 
	 */
	public List<String[]> getPredicateTypes() {
		return predicateTypes;
	}

	/**
	 * Add a predicateType.
	 * 
	 * @param predicateType Type name, Precision/max_length, Scale.
	 */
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

	public void clearTableNameAttributes(){
		tableNameAttributes.clear();
	}

	public void clearPredicateTypes(){
		predicateTypes.clear();
	}

	/**
	 * Renders one entry, so {"DECIMAL","10","2"} gives DECIMAL(10,2) and {"INT"} gives INT; an
	 * out-of-range index throws IndexOutOfBoundsException.
	 */
	public String getPredicateType(int idxPredicateType){
		StringBuffer predType=new StringBuffer();
		String[] predTypeSrc=this.predicateTypes.get(idxPredicateType);
		predType.append(predTypeSrc[0]);
		if(predTypeSrc.length>1){
			predType.append("(");
			for(int idx=1;idx<predTypeSrc.length;idx++){
				if(idx>1)
					predType.append(",");
				predType.append(predTypeSrc[idx]);
			}
			predType.append(")");
		}	
		return predType.toString();
	}

	public ProgramPredicate getPredicate(){
		Schema schema=getSchema();
		return new ProgramPredicate(predicateName, schema, true);
	}

	/**
	 * An attribute with no matching type entry keeps only the Any datatype, and any surplus type
	 * entries are ignored.
	 */
	public Schema getSchema(){
		Schema schema=new Schema(predicateName);

		Iterator<String> itTableNameAttributes=this.tableNameAttributes.listIterator();
		Iterator<String[]> itPedicateType=this.predicateTypes.listIterator();

		while(itTableNameAttributes.hasNext()){
			String tableNameAttribute=itTableNameAttributes.next();

			Attribute att=new Attribute(tableNameAttribute);
			// Every attribute is typed Any, and the declared type is kept apart as the original
			// datatype.
			att.setDatatype(AnyDatatype.getInstance());
			if(itPedicateType.hasNext()){				
				String[] sdt=itPedicateType.next();
				Datatype dt=new CustomDatatype(sdt[0]);
				if(sdt.length>1){
					// Precision and scale must be integer strings, otherwise NumberFormatException
					// is thrown.
					dt.setPrecision(Integer.parseInt(sdt[1]));
				}
				if(sdt.length>2){
					dt.setScale(Integer.parseInt(sdt[2]));
				}
				att.setOriginalDatatype(dt);
			}
			schema.addAttribute(att);
		}
		return schema;
	}

	@Override
	public String toString() {
		// An empty attribute or type list drops its parentheses, so the output can be just CREATE
		// t, MAPTO p and a period.
		StringBuffer sb=new StringBuffer();
		sb.append(""+"CREATE "+tableName);

		if(tableNameAttributes.size()>0){
			sb.append("("+tableNameAttributes.get(0));
			for(int i=1;i<tableNameAttributes.size();i++)
				sb.append(","+tableNameAttributes.get(i));
			sb.append(")");	
		}

		sb.append("\nMAPTO "+predicateName);

		if(predicateTypes.size()>0){
			sb.append("(");
			for(int i=0;i<predicateTypes.size();i++){
				if(i>0)
					sb.append(",");
				sb.append(getPredicateType(i));				
			}
			sb.append(")");
		}	

		if(keepAfterExecution)
			sb.append("\nKEEP_AFTER_EXECUTION");
		sb.append(".");
		return sb.toString();
	}

	/**
	 * Builds the directive as a comment holding a "@createTable" annotation, in the form:
	 * %@createTable tableName MAPTO predicate(attribute:type(precision,scale),...)
	 * */
	public Comment getCreateDefinitionAsAnnotation() {
		StringBuffer result = new StringBuffer();
		
		result.append("@createTable");
		result.append(" ");
		result.append(this.getTableName());
		result.append(" MAPTO ");
		result.append(this.getPredicateName());
		
		// The annotation pairs every attribute with a type, so the list is left out when an
		// attribute has no type entry.
		if(!this.getTableNameAttributes().isEmpty()
				&& this.getPredicateTypes().size() >= this.getTableNameAttributes().size()) {
			result.append("(");
			
			boolean first=true;
			ListIterator<String[]> itPedicateType=this.getPredicateTypes().listIterator();
			for (String tableNameAtt  : this.getTableNameAttributes()) {
				if(first) {
					first=false;
				} else {
					result.append(",");
				}
				String[] sdt=itPedicateType.next();
				result.append(tableNameAtt);
				result.append(":");
				result.append(sdt[0]);
				if(sdt.length>1){
					result.append("(");
					result.append(sdt[1]);
					if(sdt.length>2){
						result.append(",");
						result.append(sdt[2]);
					}
					result.append(")");
				}
			}
			
			result.append(")");
		}
		
		if(this.isKeepAfterExecution()) {
			result.append(" KEEP_AFTER_EXECUTION ");
		}
		
		// For example, table t, predicate p and attribute a of type {"DECIMAL","10","2"} give
		// %@createTable t MAPTO p(a:DECIMAL(10,2)).
		return new Comment("%"+result.toString());
	}
}
