package it.cynotro.mat.aspwide.service.model.testing;

/**
 * An assertion on a constraint (":- ..."); number is the count of answer sets for the AtLeast,
 * AtMost and Exactly kinds.
 */
public abstract class ConstraintAssertion extends Assertion {
	
	private String constraint;
	private int number;
	
	public String getConstraint() {
		return constraint;
	}
	
	public void setConstraint(String constraint) {
		this.constraint = constraint;
	}
	
	public int getNumber() {
		return number;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}
}
