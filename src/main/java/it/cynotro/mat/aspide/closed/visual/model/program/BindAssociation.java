/*
 * Plain binding between two entities whose integrity check always passes. Its display and the
 * directNotIfNot flag depend on which endpoints are negated in the body.
 */
package it.cynotro.mat.aspide.closed.visual.model.program;

public class BindAssociation extends Association {

	public boolean checkAttributesIntegrity(){
		return true;
	}
	
	private boolean directNotIfNot = true;
	
	public BindAssociation(){
		super();
	}
	
	public BindAssociation(Entity firstEntity, Entity secondEntity){
		super(firstEntity, secondEntity);
	}
	
	/**
	 * The stored flag counts only when the first entity is not negated and the second is; every
	 * other combination gives false.
	 */
	public boolean isDirectNotIfNot(){
		if (!getFirstEntity().isNotForBody()){
			if (getSecondEntity().isNotForBody()){
				return directNotIfNot;
			}
		}
		
		return false;
	}
	
	public void setDirectNotIfNot(boolean directNot){
		this.directNotIfNot = directNot;
	}
	
	/**
	 * With neither entity negated it returns the one character whose code point is parsed from the
	 * hex string; otherwise it returns "not".
	 */
	public String toString(){
		
		char symbol = 0;
		String unicode;
		
		if ((!getFirstEntity().isNotForBody())&&(!getSecondEntity().isNotForBody())){
			unicode = "22C8";
			// translate number into base 10 int
			int decimal = Integer.parseInt(unicode, 16);
			// cast int to char
			symbol = (char)decimal;
			return symbol + "";
		}
		else{
			return "not";
		}
	}
	
	public boolean equals(Object object){
		if (object instanceof BindAssociation){
			return super.equals(object);
		}
		
		return false;
	}
	
}
