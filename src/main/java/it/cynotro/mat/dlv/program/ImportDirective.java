package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.metainfo.datatype.CustomDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;
import it.cynotro.mat.wrapper.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an import directive: database, credentials, query, target predicate and an optional list
 * of column types. The static helpers convert between the type enum and CustomDatatype by name.
 * toString and the super-call text both add the type list through getTypeConv, which gives nothing
 * when the list is null. The list can be rebuilt in place with clearTypes and addType.
 */
public class ImportDirective extends Directive {
	
	
	
	public static enum ImportDirectiveTypes { U_INT , UT_INT, UR_INT, CONST, Q_CONST};
	
	String databaseName;
	String username;
	String password;
	String query;
	String predicateName;
	List<ImportDirectiveTypes> types;
	
	
	
	/**
	 * The datatype name is the enum constant's name, such as "U_INT". getImportDirectiveTypeConv
	 * reverses that mapping.
	 */
	public static Datatype getImportDirectiveDatatype(ImportDirectiveTypes idt) {
		return new CustomDatatype(idt+"");
	}// end getImportDirectiveDatatype()
	
	
	/**
	 * Matching is by exact, case-sensitive name. Any other name gives null.
	 */
	public static ImportDirectiveTypes getImportDirectiveTypeConv(CustomDatatype cd) {
		if(cd.getName().equals(ImportDirectiveTypes.U_INT.toString())) {
			return ImportDirectiveTypes.U_INT;
		} else if(cd.getName().equals(ImportDirectiveTypes.UT_INT.toString())) {
			return ImportDirectiveTypes.UT_INT;
		} else if(cd.getName().equals(ImportDirectiveTypes.UR_INT.toString())) {
			return ImportDirectiveTypes.UR_INT;
		} else if(cd.getName().equals(ImportDirectiveTypes.CONST.toString())) {
			return ImportDirectiveTypes.CONST;
		} else if(cd.getName().equals(ImportDirectiveTypes.Q_CONST.toString())) {
			return ImportDirectiveTypes.Q_CONST;
		}		
		return null;		
	}// end getImportDirectiveTypeConv()
	
	

	public ImportDirective(String db,String uname,String pwd,String q,String predName,List<ImportDirectiveTypes> types){
		// The types suffix is computed here once for the Directive text. toString recomputes it
		// from the field, so later type changes show only there.
		super("import","(" + db + ", \"" + uname + "\", \"" + pwd + "\", \"" + q + "\", " + predName + getTypeConv(types) + ")"); 
		this.databaseName = db;
		this.username = Util.getStringContent(uname);
		this.password = Util.getStringContent(pwd);
		this.query = Util.getStringContent(q);
		this.predicateName = predName;
		this.types = types;
	}// end ImportDirective()

	
	public String toString(){
		return "#import(" + this.databaseName + ", \"" + this.username + "\", \"" + this.password + "\", \"" + this.query + "\", " + this.predicateName + getTypeConv(this.types) + ").";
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


	public String getQuery() {
		return query;
	}


	public void setQuery(String query) {
		this.query = query;
	}


	public String getPredicateName() {
		return predicateName;
	}


	public void setPredicateName(String predicateName) {
		this.predicateName = predicateName;
	}


	public List<ImportDirectiveTypes> getTypes() {
		return types;
	}


	public void setTypes(List<ImportDirectiveTypes> types) {
		this.types = types;
	}

	/**
	 * null gives "", so the directive has no type clause. An empty list still gives ", type: ".
	 * [U_INT, CONST] gives ", type: U_INT, CONST".
	 */
	private static String getTypeConv(List<ImportDirectiveTypes> ts){
		if(ts==null){ return ""; }
		StringBuilder sb = new StringBuilder();
		sb.append(", type: ");
		for(int i=0;i<ts.size();i++){
			if(i>0) sb.append(", ");
			sb.append(ts.get(i));
		}
		return sb.toString();
	}// end getTypeConv()
	
	
	public ImportDirective clone(){
		ImportDirective ie = (ImportDirective)super.clone();
		ie.setDatabaseName(this.databaseName);
		ie.setUsername(this.username);
		ie.setPassword(this.password);
		ie.setQuery(this.query);
		ie.setPredicateName(this.predicateName);
		// The list is copied so that addType on the clone does not change this directive's types.
		// A null list stays null on the clone only if Directive.clone left it null.
		if(this.types!=null){
			ie.setTypes(new ArrayList<ImportDirectiveTypes>(this.types));
		}
		return ie;
	}// end clone()
	
	/**
	 * Setting null rather than emptying the list makes toString drop the type clause entirely.
	 * addType recreates the list on the next call.
	 */
	public void clearTypes(){ types = null; }
	
	public void addType(ImportDirectiveTypes t){
		if(types==null){ types = new ArrayList<ImportDirectiveTypes>(); }
		types.add(t);
	}// end addType()

}// end class ImportDirective
