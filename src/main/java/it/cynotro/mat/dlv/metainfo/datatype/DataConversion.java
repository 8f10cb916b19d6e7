package it.cynotro.mat.dlv.metainfo.datatype;

/* 
 * domain compatibility
 * 
 */
public class DataConversion
{

	private Datatype supertype;

	/**
	 * description of the check.
	 */
	private String description="";

	boolean operationLoss;
	
	public DataConversion(){
		supertype = new InternalDatatype();
		operationLoss = false;
	}

	/**
	 * check conversion for losses.
	 * @return description of the checking type
	 */
	public String check()
	{
		// Returns the accumulated description plus "loss functions" only when operationLoss is
		// set, otherwise null. Either way the description and the flag are reset afterwards, so
		// each call reports one round only.
		String descriptionReturn= null;
		this.setDescription("loss functions");
		if (this.operationLoss)
			descriptionReturn = this.description;

		resetDescription();		//And disabled the description
		setOperationsloss(false);

		return descriptionReturn;
	}

	public Datatype getSupertype() {
		return supertype;
	}

	public void setSupertype(Datatype supertype) {
		this.supertype = supertype;
	}
	
	public boolean isOperationsloss() {
		return operationLoss;
	}

	public void setOperationsloss(boolean operationLoss) {
		
		this.operationLoss = operationLoss;
	}

	/**** GETTER & SETTER ***/

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * @param desc the text appended to the description
	 */
	public void setDescription(String desc)
	{
		// This appends rather than replaces. Call resetDescription to start over.
		description = description+desc;
	}
	
	public void resetDescription(){
		this.description="";
	}

	@Override
	public String toString()
	{
		return getSupertype().getName();
	}

}
