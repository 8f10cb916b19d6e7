/*
 * A composed entity with a blank name, whose complete name is its assigned name, or blank when
 * that is unset or whitespace.
 */
package it.cynotro.mat.aspide.closed.visual.model.program;

public class Constraint extends ComposedEntity {

	public Constraint() {
		super("   ");
		
	}
	
	public String getCompleteName() {
		
		if(getAssignedName()!=null) {
			if(getAssignedName().trim().equals(""))
				return "    ";
			else
				return super.getAssignedName();
		}
		
		return "    ";
	}

}
