/*
 * Represents a Tseitin auxiliary literal that acts as a leaf in formulas and prints as aux_N or
 * -aux_N. The no-argument constructor takes the next number from a static counter shared by all
 * instances. The other constructors rebuild a literal for a number that already exists, with a
 * chosen sign.
 */
package it.cynotro.mat.random;

public class AuxVar implements Subformula {
	private int id = 0;
	private boolean positive = true;

	/**
	 * Ids are handed out in creation order starting at 0. The counter is never reset, so numbering
	 * continues across every formula built in one run.
	 */
	public AuxVar() {
		id = counter;
		counter++;
	}

	public AuxVar(int id) {
		assert id < counter;
		this.id = id;
	}

	public AuxVar(int id, boolean positive) {
		assert id < counter;
		this.id = id;
		this.positive = positive;
	}

	public BOP getType() {
		return BOP.OR;
	}

	public boolean isLeaf() {
		return true;
	}

	public AuxVar complementary() {
		return new AuxVar(id, false);
	}

	public String toString() {
		return positive ? new StringBuilder("aux_").append(id).toString() : new StringBuilder("-aux_").append(id).toString();
	}

	// each aux var is given a different number starting from 0
	private static int counter = 0;

	public int getId() {
		return id;
	}

	public Subformula toCNF() {
		return this;
	}

	@Override
	public boolean isVar() {
		return true;
	}

	public boolean getPositive() {
		return positive;
	}
}
