/*
 * Builds a fresh set of six internal types, each with precision and scale 0. They are exposed as
 * named fields and, in the same order, as an array. Each new TermDatatypes creates new objects
 * rather than sharing earlier ones.
 */
package it.cynotro.mat.dlv.metainfo.datatype;

public class TermDatatypes
{

	public InternalDatatype integer;
	public InternalDatatype real;
	public InternalDatatype string;
	public InternalDatatype date;
	public InternalDatatype time;
	public InternalDatatype xml;
	/*
	 * Internal Domain
	 */
	private InternalDatatype[] typeList;

	public TermDatatypes(){
		this.integer = new InternalDatatype("integer",0,0);
		this.real = new InternalDatatype("real",0,0);
		this.string = new InternalDatatype("string",0,0);
		this.date = new InternalDatatype("date",0,0);
		this.time = new InternalDatatype("time",0,0);
		this.xml = new InternalDatatype("xml",0,0);
		
		//built after the types exist, otherwise it would hold only nulls
		this.typeList = new InternalDatatype[] {integer, real, string, date, time, xml};
	}
	
	/**
	 * Returns the array itself, so changes made through it alter this object's list.
	 */
	public InternalDatatype[] getTypeList() {
		return typeList;
	}

	public void setTypeList(InternalDatatype[] typeList)
	{
		this.typeList = typeList;
	}

}
