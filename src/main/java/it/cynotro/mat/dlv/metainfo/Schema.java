/*
 * Models a predicate schema as a name plus an ordered attribute list, where each attribute has an
 * internal datatype and optionally an original datatype with precision and scale. A schema may be
 * linked to an import directive, a use definition or a create definition, and every method that
 * looks at these checks them in that order. Static builders make schemas from parsed annotations,
 * directives, definitions or parallel lists. refreshInternalObjects writes attribute edits back
 * into the linked object. The static checks compare arities and attribute names and return error
 * lists instead of throwing.
 */
package it.cynotro.mat.dlv.metainfo;

import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.CustomDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Comment;
import it.cynotro.mat.dlv.program.DirectiveAnalyzer;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlv.program.error.AritySchemaError;
import it.cynotro.mat.dlv.program.error.AttributeNameSchemaError;
import it.cynotro.mat.dlv.program.error.SchemaError;
import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.UseDefinition;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Schema {

	String name;

	List<Attribute> attributes = new LinkedList<Attribute>();

	/**
	 * The linked objects; getExpression, refreshInternalObjects and getDatabaseTableInfo use the
	 * first non-null one in declaration order.
	 */
	ImportDirective importDir = null;
	UseDefinition useDefinition = null;
	CreateDefinition createDefinition = null;

	/**
	 * Source span of the annotation or directive this schema was read from; getExpression copies
	 * it onto the expression it returns.
	 */
	int line;
	int endLine;
	int beginColumn;
	int endColumn;

	public Schema(String name) {
		this.name = name;
	}

	public Schema(String name, ImportDirective importDir) {
		this.name = name;
		this.importDir = importDir;
	}

	public Schema(String name, UseDefinition useDefinition) {
		this.name = name;
		this.useDefinition = useDefinition;
	}

	public Schema(String name, CreateDefinition createDefinition) {
		this.name = name;
		this.createDefinition = createDefinition;
	}

	public Expression getExpression() {
		Expression expression = getImportDirective();
		if (expression == null) {
			if (getUseDefinition() != null)
				expression = getUseDefinition().getUseDefinitionAsAnnotation();
			else if (getCreateDefinition() != null)
				expression = getCreateDefinition()
						.getCreateDefinitionAsAnnotation();
			else
				expression = getSchemaAsAnnotation();
		}
		expression.setBeginLine(getBeginLine());
		expression.setEndLine(getEndLine());
		expression.setBeginColumn(getBeginColumn());
		// Comment results get an end column one less than the stored one, e.g. 40 becomes 39.
		if (expression instanceof Comment)
			expression.setEndColumn(getEndColumn() - 1);
		else
			expression.setEndColumn(getEndColumn());
		return expression;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void addAttribute(Attribute attribute) {
		attributes.add(attribute);
	}

	public void removeAttribute(Attribute attribute) {
		attributes.remove(attribute);
	}

	/**
	 * Arity is just the attribute count, so an empty schema has arity 0.
	 */
	public int getArity() {
		return attributes.size();
	}

	/**
	 * Renders name(attr:datatype[:original], ...); with no attributes the result is "name()".
	 */
	public String getSchemaAsString() {
		String contentDirective = getName() + "(";
		boolean isFirst = true;
		for (Attribute attr : getAttributes()) {
			if (isFirst)
				isFirst = false;
			else
				contentDirective += ", ";
			contentDirective += attr.getName() + ":" + attr.getDatatype();
			if (attr.getOriginalDatatype() != null)
				contentDirective += ":" + attr.getOriginalDatatype();
		}
		contentDirective += ")";
		return contentDirective;
	}

	public Comment getSchemaAsAnnotation() {
		return new Comment("%@schema " + getSchemaAsString());
	}

	public ImportDirective getImportDirective() {
		return importDir;
	}

	public void setImportDirective(ImportDirective importDir) {
		this.importDir = importDir;
	}

	public UseDefinition getUseDefinition() {
		return useDefinition;
	}

	public void setUseDefinition(UseDefinition useDefinition) {
		this.useDefinition = useDefinition;
	}

	public CreateDefinition getCreateDefinition() {
		return createDefinition;
	}

	public void setCreateDefinition(CreateDefinition createDefinition) {
		this.createDefinition = createDefinition;
	}

	@Override
	public String toString() {
		return "@schema " + getSchemaAsString();
	}

	/**
	 * Rebuilds the linked object's predicate name and types from the current attributes, clearing
	 * its old types first; nothing happens for an unlinked schema.
	 */
	public void refreshInternalObjects() {
		if (importDir != null) {
			importDir.setPredicateName(getName());
			importDir.clearTypes();
			int counter = 1;
			for (Attribute attr : getAttributes()) {
				// Import branch renames this schema's own attributes to attr1, attr2, ... and
				// casts each original datatype to CustomDatatype, so any other datatype class
				// fails the cast.
				attr.setName("attr" + (counter++));
				importDir.addType(ImportDirective
						.getImportDirectiveTypeConv((CustomDatatype) attr
								.getOriginalDatatype()));
			}
		} else if (useDefinition != null) {
			useDefinition.setPredicateName(getName());
			useDefinition.clearTableNameAttributes();
			useDefinition.clearPredicateTypes();
			for (Attribute attr : getAttributes()) {
				useDefinition.addTableNameAttribute(attr.getName());
				// An attribute with no original datatype is written as plain VARCHAR without
				// precision or scale.
				String attributeType = "VARCHAR";
				int precision = 0;
				int scale = 0;
				if (attr.getOriginalDatatype() != null) {
					attributeType = attr.getOriginalDatatype().getName();
					precision = attr.getOriginalDatatype().getPrecision();
					scale = attr.getOriginalDatatype().getScale();
				}
				// Type array length encodes the parameters: DECIMAL with precision 10 and scale 2
				// gives {"DECIMAL","10","2"}, VARCHAR with precision 20 and scale 0 gives
				// {"VARCHAR","20"}, and precision 0 with scale 0 gives {"VARCHAR"}.
				int size = 1;
				if (precision > 0 && scale == 0)
					size = 2;
				else if (scale > 0)
					size = 3;
				String[] type = new String[size];
				type[0] = attributeType;
				if (size > 1) {
					type[1] = "" + precision;
					if (size > 2)
						type[2] = "" + scale;
				}
				useDefinition.addPredicateType(type);
			}
		} else if (createDefinition != null) {
			// Same encoding as the use branch; getSchema(CreateDefinition) reads this array layout
			// back.
			createDefinition.setPredicateName(getName());
			createDefinition.clearTableNameAttributes();
			createDefinition.clearPredicateTypes();
			for (Attribute attr : getAttributes()) {
				createDefinition.addTableNameAttribute(attr.getName());
				String attributeType = "VARCHAR";
				int precision = 0;
				int scale = 0;
				if (attr.getOriginalDatatype() != null) {
					attributeType = attr.getOriginalDatatype().getName();
					precision = attr.getOriginalDatatype().getPrecision();
					scale = attr.getOriginalDatatype().getScale();
				}
				int size = 1;
				if (precision > 0 && scale == 0)
					size = 2;
				else if (scale > 0)
					size = 3;
				String[] type = new String[size];
				type[0] = attributeType;
				if (size > 1) {
					type[1] = "" + precision;
					if (size > 2)
						type[2] = "" + scale;
				}
				createDefinition.addPredicateType(type);
			}
		}
	}

	public int getBeginLine() {
		return line;
	}

	public void setBeginLine(int line) {
		this.line = line;
	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

	public int getBeginColumn() {
		return beginColumn;
	}

	public void setBeginColumn(int beginColumn) {
		this.beginColumn = beginColumn;
	}

	public int getEndColumn() {
		return endColumn;
	}

	public void setEndColumn(int endColumn) {
		this.endColumn = endColumn;
	}

	/**
	 * Import directives give database, user and password without a table, use definitions add the
	 * table name, and create-backed or unlinked schemas return null.
	 */
	public DatabaseTableInfo getDatabaseTableInfo() {
		if (importDir != null)
			return new DatabaseTableInfo(importDir.getDatabaseName(),
					importDir.getUsername(), importDir.getPassword());
		else if (useDefinition != null)
			return new DatabaseTableInfo(useDefinition.getDatabaseName(),
					useDefinition.getUsername(), useDefinition.getPassword(),
					useDefinition.getTableName());
		else
			return null;
	}

	public void removeAllAttributes() {
		attributes.clear();
	}

	/**
	 * hashCode and equals both use only name and attributes, so the linked object and source span
	 * do not affect equality.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Schema other = (Schema) obj;
		if (attributes == null) {
			if (other.attributes != null)
				return false;
		} else if (!attributes.equals(other.attributes))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	// ------------------ //
	// ------ Error ------ //
	// ------------------ //

	public static List<SchemaError> getAritySchemaErrors(
			Schema expectedSchema, ImportDirective importDirective) {
		return getAritySchemaErrors(expectedSchema,
				getSchema(importDirective));
	}

	/**
	 * Returns at most one error, and only when the arities differ; e.g. expected arity 2 against
	 * arity 3 yields one AritySchemaError.
	 */
	public static List<SchemaError> getAritySchemaErrors(
			Schema expectedSchema, Schema schema) {
		List<SchemaError> errors = new ArrayList<SchemaError>();
		boolean canContinue = true;
		// The check is skipped when either side has no attributes while linked to an import
		// directive or use definition; create definitions do not trigger the skip.
		if (expectedSchema.getArity() == 0
				&& (expectedSchema.getImportDirective() != null || expectedSchema
						.getUseDefinition() != null))
			canContinue = false;
		if (schema.getArity() == 0
				&& (schema.getImportDirective() != null || schema
						.getUseDefinition() != null))
			canContinue = false;
		if (canContinue)
			if (expectedSchema.getArity() != schema.getArity()) {
				String errorText = "Expected arity "
						+ expectedSchema.getArity()
						+ " for schema '"
						+ schema.getSchemaAsString()
						+ "' after the comparing with an other schema";
				errors.add(new AritySchemaError(errorText, expectedSchema,
						schema));
			}
		return errors;
	}

	/**
	 * Compares every pair of attributes by name, so three attributes all named x produce three
	 * errors, for pairs (0,1), (0,2) and (1,2); import-backed schemas are not checked.
	 */
	public static List<SchemaError> getAttributeNameSchemaErrors(Schema schema) {
		List<SchemaError> errors = new ArrayList<SchemaError>();
		if (schema.getImportDirective() == null) {
			for (int i = 0; i < schema.getAttributes().size() - 1; i++) {
				Attribute expectedAttribute = schema.getAttributes().get(i);
				for (int j = i + 1; j < schema.getAttributes().size(); j++) {
					Attribute attribute = schema.getAttributes().get(j);
					if (expectedAttribute.getName().equals(attribute.getName())) {
						String errorText = "The attribute '"
								+ attribute.toString()
								+ "' has the same name with the attribute '"
								+ expectedAttribute.toString() + "'";
						errors.add(new AttributeNameSchemaError(errorText,
								schema, expectedAttribute, attribute, true));
					}
				}
			}
		}
		return errors;
	}

	/**
	 * Compares names position by position only when the arities match and schema has no import
	 * directive; equal arity keeps itAttr from running out before itAttrExpected.
	 */
	public static List<SchemaError> getAttributeNameSchemaErrors(
			Schema expectedSchema, Schema schema) {
		List<SchemaError> errors = new ArrayList<SchemaError>();
		if (expectedSchema.getArity() == schema.getArity()
				&& schema.getImportDirective() == null) {
			Iterator<Attribute> itAttrExpected = expectedSchema.getAttributes()
					.listIterator();
			Iterator<Attribute> itAttr = schema.getAttributes().listIterator();
			boolean exit = false;
			// exit is never set to true, so every position is compared and each mismatch adds one
			// error.
			while (itAttrExpected.hasNext() && !exit) {
				Attribute expectedAttribute = itAttrExpected.next();
				Attribute attribute = itAttr.next();
				if (!expectedAttribute.getName().equals(attribute.getName())) {
					String errorText = "The attribute '"
							+ attribute.getName()
							+ "' has a different name with the attribute '"
							+ expectedAttribute.getName() + "' of the schema '"
							+ expectedSchema.getName() + "'";
					errors.add(new AttributeNameSchemaError(errorText, schema,
							expectedAttribute, attribute, false));
				}
			}
		}
		return errors;
	}

	// -------- //
	// Builders //
	// -------- //

	public static Schema buildSchema(String predicateName,
			List<String> attrsNames, List<String> attrsInternalTypes,
			List<String> attrsExternalTypes, List<Integer> precisions,
			List<Integer> scales) {

		// Walks the five lists in lockstep, driven by attrsNames, so the other lists must be at
		// least as long or next() throws NoSuchElementException.
		Schema schema = new Schema(predicateName);
		Iterator<String> itNames = attrsNames.listIterator();
		Iterator<String> itInternalTypes = attrsInternalTypes.listIterator();
		Iterator<String> itExternalTypes = attrsExternalTypes.listIterator();
		Iterator<Integer> itPrecisions = precisions.listIterator();
		Iterator<Integer> itScales = scales.listIterator();
		while (itNames.hasNext()) {
			String attrName = itNames.next();
			String attrInternalType = itInternalTypes.next();
			String attrExternalType = itExternalTypes.next();
			Integer precision = itPrecisions.next();
			Integer scale = itScales.next();
			Datatype datatype;
			// A null or "ANY" internal type, after trimming, maps to the shared AnyDatatype; any
			// other value becomes a trimmed CustomDatatype.
			if (attrInternalType == null)
				datatype = AnyDatatype.getInstance();
			else if (attrInternalType.trim().equals("ANY"))
				datatype = AnyDatatype.getInstance();
			else
				datatype = new CustomDatatype(attrInternalType.trim());
			if (attrExternalType != null) {
				Datatype originaldatatype = new CustomDatatype(
						attrExternalType.trim());
				// Scale is applied only when precision is also present; a scale given without a
				// precision is ignored.
				if (precision != null) {
					originaldatatype.setPrecision(precision);
					if (scale != null)
						originaldatatype.setScale(scale);
				}
				schema.addAttribute(new Attribute(attrName, datatype,
						originaldatatype));
			} else
				schema.addAttribute(new Attribute(attrName, datatype));
		}
		return schema;
	}

	public static Schema getSchema(Comment annotation) throws ParseException,
			UnsupportedEncodingException {
		// Parses the comment text, then copies the comment's span onto the resulting schema.
		Schema schema = getSchema(annotation.getContent());
		schema.setBeginLine(annotation.getBeginLine());
		schema.setEndLine(annotation.getEndLine());
		schema.setBeginColumn(annotation.getBeginColumn());
		schema.setEndColumn(annotation.getEndColumn());
		return schema;
	}

	public static Schema getSchema(String annotation) throws ParseException,
			UnsupportedEncodingException {
		String annot = annotation;
		// The parser needs a trailing newline, so one is added when it is missing.
		if (!annot.endsWith("\n"))
			annot += "\n"; // for the parser
		InputStream inputStream = new ByteArrayInputStream(annot.getBytes("UTF-8"));
		Director director = new Director(inputStream);
		SimpleProgramBuilder builder = new SimpleProgramBuilder();
		director.configureBuilder(builder);
		try {
			// On a parse error the stream is closed, any close failure is ignored, and the
			// original exception is rethrown.
			director.startAnnotation();
		} catch (ParseException e) {
			try {
				inputStream.close();
			} catch (IOException e1) {
			}
			throw e;
		}
		// Returns the first schema listed under the first key of the builder's schema map; if
		// nothing was parsed, next() throws NoSuchElementException.
		return builder.getSchemaDirectives()
				.get(builder.getSchemaDirectives().keySet().iterator().next()).get(0);
	}

	/**
	 * Attributes are named attr1, attr2, ... with ANY as the internal type and the directive
	 * type's string form as the original datatype; a null type list gives a zero-arity schema.
	 */
	public static Schema getSchema(ImportDirective importDirective) {
		Schema schema = new Schema(importDirective.getPredicateName());
		if (importDirective.getTypes() != null) {
			int counter = 1;
			for (ImportDirective.ImportDirectiveTypes type : importDirective
					.getTypes()) {
				Attribute attr = new Attribute(
						"attr" + counter, AnyDatatype.getInstance(),
						new CustomDatatype(type + ""));
				schema.addAttribute(attr);
				counter++;
			}
		}
		schema.setImportDirective(importDirective);
		schema.setBeginLine(importDirective.getBeginLine());
		schema.setEndLine(importDirective.getEndLine());
		schema.setBeginColumn(importDirective.getBeginColumn());
		schema.setEndColumn(importDirective.getEndColumn());
		return schema;
	}

	public static Schema getSchemaFromTypAnnotation(Comment annotation)
			throws it.cynotro.mat.dlv.typ.parser.ParseException {
		Schema schema = getSchemaFromTypAnnotation(annotation.getContent());
		schema.setBeginLine(annotation.getBeginLine());
		schema.setEndLine(annotation.getEndLine());
		schema.setBeginColumn(annotation.getBeginColumn());
		schema.setEndColumn(annotation.getEndColumn());
		return schema;
	}

	/**
	 * Tries the annotation as a use definition first; if that fails with a typ ParseException it
	 * is parsed as a create definition, whose parse failure propagates.
	 */
	public static Schema getSchemaFromTypAnnotation(String annotation)
			throws it.cynotro.mat.dlv.typ.parser.ParseException {
		Schema schema = null;
		// Search a use definition
		boolean tryCreate = false;
		try {
			UseDefinition useDef = DirectiveAnalyzer
					.getUseDefinition(annotation);
			schema = getSchema(useDef);
		} catch (it.cynotro.mat.dlv.typ.parser.ParseException e) {
			tryCreate = true;
		}
		// Search a create definition
		if (tryCreate) {
			CreateDefinition createDef = DirectiveAnalyzer
					.getCreateDefinition(annotation);
			schema = getSchema(createDef);
		}
		return schema;
	}

	/**
	 * Reads names and type arrays in lockstep, where each array is [type, precision?, scale?], the
	 * layout refreshInternalObjects writes; a non-numeric precision or scale throws
	 * NumberFormatException.
	 */
	public static Schema getSchema(UseDefinition useDef) {
		Schema schema = new Schema(useDef.getPredicateName());
		Iterator<String> itNames = useDef.getTableNameAttributes()
				.listIterator();
		Iterator<String[]> itTypes = useDef.getPredicateTypes().listIterator();
		while (itNames.hasNext()) {
			String attrName = itNames.next();
			String[] type = itTypes.next();
			CustomDatatype externalType = new CustomDatatype(type[0]);
			if (type.length > 1) {
				externalType.setPrecision(Integer.parseInt(type[1]));
				if (type.length > 2)
					externalType.setScale(Integer.parseInt(type[2]));
			}
			// Attributes read from a definition always get ANY as the internal datatype.
			Attribute attr = new Attribute(attrName, AnyDatatype.getInstance(),
					externalType);
			schema.addAttribute(attr);
		}
		schema.setUseDefinition(useDef);
		return schema;
	}

	/**
	 * Same decoding as the use-definition builder, but the schema is linked to the create
	 * definition instead.
	 */
	public static Schema getSchema(CreateDefinition createDef) {
		Schema schema = new Schema(createDef.getPredicateName());
		Iterator<String> itNames = createDef.getTableNameAttributes()
				.listIterator();
		Iterator<String[]> itTypes = createDef.getPredicateTypes()
				.listIterator();
		while (itNames.hasNext()) {
			String attrName = itNames.next();
			String[] type = itTypes.next();
			CustomDatatype externalType = new CustomDatatype(type[0]);
			if (type.length > 1) {
				externalType.setPrecision(Integer.parseInt(type[1]));
				if (type.length > 2)
					externalType.setScale(Integer.parseInt(type[2]));
			}
			Attribute attr = new Attribute(attrName, AnyDatatype.getInstance(),
					externalType);
			schema.addAttribute(attr);
		}
		schema.setCreateDefinition(createDef);
		return schema;
	}

}
