package it.cynotro.mat.dlv.metainfo.datatype;

/**
 * One of the types of the language itself (integer, real, string, date, time, xml), with its
 * precision and scale. Two internal types are equal when name, precision and scale are.
 */
public class InternalDatatype implements Datatype
{
	private String name = NAME;
	private int precision = PRECISION;
	private int scale = SCALE;

	public InternalDatatype()
	{
	}

	public InternalDatatype(String name, int precision, int scale)
	{
		this.name = name;
		this.precision = precision;
		this.scale = scale;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getPrecision()
	{
		return precision;
	}

	public void setPrecision(int precision)
	{
		this.precision = precision;
	}

	public int getScale()
	{
		return scale;
	}

	public void setScale(int scale)
	{
		this.scale = scale;
	}

	@Override
	public int hashCode()
	{
		return 31 * (31 * ((name == null) ? 0 : name.hashCode()) + precision) + scale;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		InternalDatatype other = (InternalDatatype) obj;
		return (name == null ? other.name == null : name.equals(other.name)) && precision == other.precision
				&& scale == other.scale;
	}

	@Override
	public String toString()
	{
		return getName();
	}

	@Override
	public InternalDatatype clone() throws CloneNotSupportedException
	{
		return (InternalDatatype) super.clone();
	}
}
