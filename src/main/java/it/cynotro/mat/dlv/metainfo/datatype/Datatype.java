package it.cynotro.mat.dlv.metainfo.datatype;

/**
 * Extends Cloneable so implementers can declare the public clone below.
 */
public interface Datatype extends Cloneable
{
	/**
	 * These are defaults shared by implementers. AnyDatatype hides NAME with its own constant.
	 */
	public static final String NAME = "";
	public static final int PRECISION = 0;
	public static final int SCALE = 0;

	public String getName();

	/**
	 * 
	 * @param name
	 *            The type name
	 */
	public void setName(String name);

	public int getPrecision();

	/**
	 * 
	 * @param precision
	 */
	public void setPrecision(int precision);

	public int getScale();

	/**
	 * 
	 * @param scale
	 */
	public void setScale(int scale);

	/**
	 * @return the cloned object
	 * @throws CloneNotSupportedException
	 */
	public Datatype clone() throws CloneNotSupportedException;
	
	public String toString();
}
