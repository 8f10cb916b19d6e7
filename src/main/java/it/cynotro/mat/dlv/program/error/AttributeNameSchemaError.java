package it.cynotro.mat.dlv.program.error;

import it.cynotro.mat.dlv.metainfo.Attribute;
import it.cynotro.mat.dlv.metainfo.Schema;

/**
 * An attribute name problem in a schema. Either a second attribute in the same schema repeats a
 * name, or an attribute's name differs from the expected one.
 */
public class AttributeNameSchemaError extends SchemaError {

	/**
	 * True if list of predicate attributes contains two attributes with same name. False if mismatched attribute and other ones have same name.
	 */
	boolean sameNameInSchema;
	
	/**
	 * Bad attribute.
	 */
	Attribute badAttribute = null;
	
	/**
	 * Expected attribute.
	 */
	Attribute expectedAttribute = null;
	
	
	/**
	 * Costructs a new error of a mismatch attribute name in a predicate schema or two attributes with the same name in the same schema.
	 * @param message Error message.
	 * @param badSchema Schema with offending attribute.
	 * @param expectedAttribute Expected attribute.
	 * @param badAttribute Bad attribute.
	 * @param sameNameInSchema True if list of predicate attributes contains two attributes with same name.
	 */
	public AttributeNameSchemaError(String message, Schema badSchema, Attribute expectedAttribute, Attribute badAttribute, boolean sameNameInSchema) {
		// Position comes from badSchema; a null schema leaves all positions at zero.
		super(message, badSchema);
		// Neither attribute is checked, so either may be null and is returned as given.
		this.badAttribute = badAttribute;
		this.expectedAttribute = expectedAttribute;
		this.sameNameInSchema = sameNameInSchema;
	}

	/**
	 * Returns true if list of predicate attributes contains two attributes with same name. False if mismatched attribute and other ones have same name.
	 * @return True if list of predicate attributes contains two attributes with same name.
	 */
	public boolean isSameNameInSchema() {
		return sameNameInSchema;
	}

	/**
	 * Returns the bad attribute.
	 * @return Bad attribute.
	 */
	public Attribute getBadAttribute() {
		return badAttribute;
	}

	/**
	 * Returns the expected attribute.
	 * @return Expected attribute.
	 */
	public Attribute getExpectedAttribute() {
		return expectedAttribute;
	}
}
