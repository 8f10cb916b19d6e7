package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.metainfo.Schema;

/**
 * A predicate of a program: its name and arity and, when a schema, #import or use definition
 * declares it, that schema. Two predicates are equal when name and arity are.
 */
public class ProgramPredicate {

	private String name;
	private int arity;
	private Schema schema = null;
	private boolean external = false;

	public ProgramPredicate(String name, int arity) {
		this.name = name;
		this.arity = arity;
	}

	/**
	 * External means that the facts come from outside the program, such as a database table.
	 */
	public ProgramPredicate(String name, Schema schema, boolean external) {
		this(name, schema.getArity());
		this.schema = schema;
		this.external = external;
	}

	public String getName() {
		return name;
	}

	public int getArity() {
		return arity;
	}

	public Schema getSchema() {
		return schema;
	}

	public boolean isExternal() {
		return external;
	}

	/**
	 * The name followed by its arguments, named after the schema's attributes where there is a
	 * schema and X1, X2, ... otherwise: "p(X1, X2)". A predicate of arity 0 gives its name.
	 */
	public String getNameWithAttributes() {
		if (arity == 0)
			return name;
		StringBuilder res = new StringBuilder(name).append('(');
		for (int i = 0; i < arity; i++) {
			if (i > 0)
				res.append(", ");
			if (schema != null)
				res.append(schema.getAttributes().get(i).getName());
			else
				res.append("X").append(i + 1);
		}
		return res.append(')').toString();
	}

	@Override
	public int hashCode() {
		return 31 * name.hashCode() + arity;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ProgramPredicate))
			return false;
		ProgramPredicate other = (ProgramPredicate) obj;
		return name.equals(other.name) && arity == other.arity;
	}

	@Override
	public String toString() {
		return name + "/" + arity;
	}
}
