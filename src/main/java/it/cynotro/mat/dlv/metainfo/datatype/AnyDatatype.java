/*
 * Represents one wildcard datatype named "ANY" that has no precision or scale. getInstance creates
 * the single instance on its first call and returns that same object afterwards. The setters leave
 * it unchanged, and clone hands back the same object, so every caller shares it.
 */
package it.cynotro.mat.dlv.metainfo.datatype;

public class AnyDatatype implements Datatype
{
	public static final String NAME = "ANY";

	private static AnyDatatype instance = null;

	public static AnyDatatype getInstance()
	{
		if (instance == null)
			instance = new AnyDatatype();
		return instance;
	}

	private AnyDatatype()
	{

	}

	public String getName()
	{
		return NAME;
	}

	public void setName(String name)
	{

	}

	public int getPrecision()
	{
		return 0;
	}

	public int getScale()
	{
		return 0;
	}

	public void setPrecision(int precision)
	{

	}

	public void setScale(int scale)
	{

	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// The hash depends only on the constant name, so it is the same for every instance.
		result = prime * result + ((NAME == null) ? 0 : NAME.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Both sides of the name comparison below are the same constant, so passing this class
		// check is enough for any two AnyDatatype objects to be equal.
		if (getClass() != obj.getClass())
			return false;
		if (NAME == null)
		{
			if (AnyDatatype.NAME != null)
				return false;
		}
		else if (!NAME.equals(AnyDatatype.NAME))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return getName();
	}

	/**
	 * cloning the type.
	 * @return the cloned type.
	 * @throws CloneNotSupportedException cloning not supported
	 */
	@Override
	public AnyDatatype clone() throws CloneNotSupportedException
	{
		// Returns the shared instance instead of a copy, so only one ANY object is ever in use.
		return this;
	}
}
