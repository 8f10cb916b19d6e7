/*
 * Schema error about an attribute name, holding the attribute found, the one expected and a flag;
 * the schema goes to SchemaError, which sets the source span from it.
 */
package it.cynotro.mat.dlv.program.error;

import it.cynotro.mat.dlv.metainfo.Attribute;
import it.cynotro.mat.dlv.metainfo.Schema;

public class AttributeNameSchemaError extends SchemaError {
	
	private boolean sameNameInSchema;
	
	private Attribute badAttribute=null;
	private Attribute expectedAttribute=null;	

	
	public AttributeNameSchemaError(String message, Schema s, Attribute expAtt, Attribute badAtt, boolean isMissing){
		super(message, s);
		this.badAttribute=badAtt;
		this.expectedAttribute=expAtt;
		// isSameNameInSchema returns exactly the isMissing argument.
		this.sameNameInSchema=isMissing;
	}
	
	
	public boolean isSameNameInSchema() {
		return sameNameInSchema;
	}
	public Attribute getBadAttribute() {
		return badAttribute;
	}
	public Attribute getExpectedAttribute() {
		return expectedAttribute;
	}

}
