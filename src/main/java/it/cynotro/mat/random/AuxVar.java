/*
 * A propositional variable used as a Tseitin auxiliary, possibly negated. Each no-argument
 * construction takes the next number from a counter shared by the whole class, so fresh names
 * never collide.
 */
package it.cynotro.mat.random;

public class AuxVar implements Subformula {

	private int id=0;
	private boolean positive=true;
	
	/**
	 * Takes the current counter value and then increments it, so the ids issued run 0, 1, 2 and so
	 * on.
	 */
	public AuxVar() {
		id=counter;
		counter++;
	}
	
	/**
	 * The assertion only admits ids that the no-argument constructor has already handed out.
	 */
	public AuxVar(int id) {
		assert(id<counter);
		this.id=id;
	}
	
	public AuxVar(int id,boolean positive) {
		assert(id<counter);
		this.id=id;
		this.positive=positive;
	}
	
	@Override
	public BOP getType() {
		return BOP.OR;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public AuxVar complementary() {
		// Builds a new object with the sign flipped and the same id, leaving this one unchanged.
		return new AuxVar(id,!positive);
	}

	@Override
	public String toString() {
		return positive?"aux_"+id:"-aux_"+id;
	}
	
	private static int counter=0;

	public int getId() {
		return id;
	}

	@Override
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
