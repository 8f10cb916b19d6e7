package it.cynotro.mat.aspwide.service.model.testing;

import java.util.ArrayList;

/**
 * An assertion on ground atoms; number is the count of answer sets for the AtLeast, AtMost and
 * Exactly kinds.
 */
public abstract class AtomAssertion extends Assertion {
	
	private ArrayList<String> atoms = new ArrayList<String>();
	private int number;
	
	public ArrayList<String> getAtoms() {
		return atoms;
	}
	
	public int getNumber() {
		return number;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}
}
