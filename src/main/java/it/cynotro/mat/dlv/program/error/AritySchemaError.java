package it.cynotro.mat.dlv.program.error;

import it.cynotro.mat.dlv.metainfo.Schema;

/**
 * A schema whose attribute count differs from an expected schema. The reported position is the bad
 * schema's, copied by SchemaError.
 */
public class AritySchemaError extends SchemaError {

	/**
	 * Expected schema.
	 */
	Schema expectedSchema = null;
	
	
	/**
	 * Costructs a new error of a mismatch arity error in a schema.
	 * @param message Error message.
	 * @param expectedSchema Expected schema.
	 * @param badSchema Bad schema.
	 */
	public AritySchemaError(String message, Schema expectedSchema, Schema badSchema) {
		// The bad schema gives the position; the expected one is kept only for reporting.
		super(message, badSchema);
		this.expectedSchema = expectedSchema;
	}

	/**
	 * Returns the expected schema.
	 * @return Expected schema.
	 */
	public Schema getExpectedSchema() {
		return expectedSchema;
	}

	/**
	 * Sets the expected schema.
	 * @param expectedSchema Expected schema.
	 */
	public void setExpectedSchema(Schema expectedSchema) {
		this.expectedSchema = expectedSchema;
	}
}
