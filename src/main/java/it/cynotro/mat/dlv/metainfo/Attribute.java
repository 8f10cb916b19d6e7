package it.cynotro.mat.dlv.metainfo;

import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;

/**
 * A column of a predicate schema: its name, its datatype and, when the schema maps a database
 * table, the table's original datatype. Two attributes are equal when all three are.
 */
public class Attribute {

	private String name;
	private Datatype datatype = AnyDatatype.getInstance();
	private Datatype originalDatatype = null;

	public Attribute(String name) {
		this.name = name;
	}

	public Attribute(String name, Datatype datatype) {
		this.name = name;
		this.datatype = datatype;
	}

	/** A copy of attribute. */
	public Attribute(Attribute attribute) {
		this(attribute.name, attribute.datatype, attribute.originalDatatype);
	}

	public Attribute(String name, Datatype datatype, Datatype originalDatatype) {
		this.name = name;
		this.datatype = datatype;
		this.originalDatatype = originalDatatype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Datatype getDatatype() {
		return datatype;
	}

	public void setDatatype(Datatype datatype) {
		this.datatype = datatype;
	}

	public Datatype getOriginalDatatype() {
		return originalDatatype;
	}

	public void setOriginalDatatype(Datatype originalDatatype) {
		this.originalDatatype = originalDatatype;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(name, datatype, originalDatatype);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Attribute other = (Attribute) obj;
		return java.util.Objects.equals(name, other.name) && java.util.Objects.equals(datatype, other.datatype)
				&& java.util.Objects.equals(originalDatatype, other.originalDatatype);
	}
}
