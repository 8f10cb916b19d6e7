/*
 * Schema error pairing the offending schema with the expected one; the offending schema goes to
 * SchemaError, which takes its source span from it.
 */
package it.cynotro.mat.dlv.program.error;

import it.cynotro.mat.dlv.metainfo.Schema;

public class AritySchemaError extends SchemaError {
	
	private Schema expectedSchema=null;
	
	public AritySchemaError(String message, Schema expSchema, Schema badSchema){
		super(message,badSchema);
		expectedSchema=expSchema;		
	}

	public Schema getExpectedSchema() {
		return expectedSchema;
	}

	public void setExpectedSchema(Schema expectedSchema) {
		this.expectedSchema = expectedSchema;
	}
}
