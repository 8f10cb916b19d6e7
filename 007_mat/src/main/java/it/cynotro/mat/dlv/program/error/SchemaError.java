/*
 * Error located by a schema rather than by a program expression: the span starts at zero and is
 * copied from the schema whenever one is set.
 */
package it.cynotro.mat.dlv.program.error;

import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.program.ProgramExpression;

public class SchemaError extends it.cynotro.mat.dlv.error.Error<ProgramExpression> {
	private Schema badSchema=null;

	public SchemaError(String message, Schema bs) {
		super(message, null, 0, 0, 0, 0);
		setBadSchema(bs);
	}

	public Schema getBadSchema() {
		return badSchema;
	}

	public void setBadSchema(Schema badSchema) {
		this.badSchema = badSchema;
		
		// A null schema leaves the previous span unchanged.
		if(badSchema!=null){
			this.beginLine=badSchema.getBeginLine();
			this.endLine=badSchema.getEndLine();
			this.beginColumn=badSchema.getBeginColumn();
			this.endColumn=badSchema.getEndColumn();
		}
	}
}
