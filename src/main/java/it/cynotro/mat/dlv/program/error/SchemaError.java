package it.cynotro.mat.dlv.program.error;

import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.program.ProgramExpression;

public class SchemaError extends it.cynotro.mat.dlv.error.Error<ProgramExpression> {
	/**
	 * Schema with offending attribute.
	 */
	Schema badSchema = null;
	
	/**
	 * Costructs a new error in a schema.
	 * @param message Error message.
	 * @param badSchema Schema with offending attribute.
	 */
	public SchemaError(String message, Schema badSchema) {
		// No expression and zero positions; setBadSchema then copies the schema's positions.
		super(message, null, 0, 0, 0, 0);
		setBadSchema(badSchema);
	}
	
	/**
	 * Returns the bad schema.
	 * @return Bad schema.
	 */
	public Schema getBadSchema() {
		return badSchema;
	}

	/**
	 * Sets the bad schema.
	 * @param badSchema Bad schema.
	 */
	public void setBadSchema(Schema badSchema) {
		this.badSchema = badSchema;
		
		// A null schema leaves the previous positions in place: zero from the constructor, or
		// those of an earlier schema.
		if(badSchema != null) {
			this.beginLine = badSchema.getBeginLine();
			this.endLine = badSchema.getEndLine();
			this.beginColumn = badSchema.getBeginColumn();
			this.endColumn = badSchema.getEndColumn();
		}
	}
}
