package it.cynotro.mat.dlv.metainfo.datatype;

/**
 * A type named by a database or by the user, such as "VARCHAR" or "U_INT", with its precision and
 * scale. Two custom types are equal when name, precision and scale are.
 */
public class CustomDatatype implements Datatype
{
	private String name;
	private int precision = PRECISION;
	private int scale = SCALE;

	public CustomDatatype(String name)
	{
		this.name = name;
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
		CustomDatatype other = (CustomDatatype) obj;
		return (name == null ? other.name == null : name.equals(other.name)) && precision == other.precision
				&& scale == other.scale;
	}

	/**
	 * The name, with precision and scale when set: "VARCHAR(255)", "DECIMAL(10,2)".
	 */
	@Override
	public String toString()
	{
		if (precision == 0)
			return getName();
		return getName() + "(" + precision + (scale == 0 ? "" : "," + scale) + ")";
	}

	@Override
	public CustomDatatype clone() throws CloneNotSupportedException
	{
		return (CustomDatatype) super.clone();
	}
}
