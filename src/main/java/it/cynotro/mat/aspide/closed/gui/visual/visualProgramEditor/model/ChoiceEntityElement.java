/*
 * One element of a choice: a predicate literal, optionally followed by the entities inherited from
 * SetEntityElement, with the literal pointing back to this element.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

public class ChoiceEntityElement extends SetEntityElement {

	PredicateEntity literal;
	
	public ChoiceEntityElement(PredicateEntity literal) {
		setLiteral(literal);
	}
	
	public PredicateEntity getLiteral() {
		return literal;
	}
	
	/**
	 * Clears the old literal's back-reference before linking the new one, so only the current
	 * literal points here; literal must be non-null.
	 */
	public void setLiteral(PredicateEntity literal) {
		if(this.literal!=null)
			this.literal.setStructureEntity(null);
		
		this.literal = literal;
		literal.setStructureEntity(this);
	}
	
	@Override
	public String getName() {
		return "CHOICE";
	}
	
	/**
	 * Adds ":" and the parent's text only when there are entities; otherwise the result is just
	 * the literal.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(literal.toString());
		if(!this.getEntities().isEmpty()){
			buf.append(":");
			buf.append(super.toString());
		}
		
		return buf.toString();
	}
}
