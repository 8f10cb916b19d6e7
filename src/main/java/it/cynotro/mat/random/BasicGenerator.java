/*
 * Generates formulas in which each constraint is a random basic constraint of k literals. The
 * variable counts E and A go into static fields of Var, so they hold for every generator that runs
 * afterwards.
 */
package it.cynotro.mat.random;

public class BasicGenerator extends FixedNumberOfConstraintGenerator{
	private int k = 1;
	
	public BasicGenerator(int E, int A, int k, int c) {
		super(c,1);
		init(E,A,k);
	}
	
	public BasicGenerator(int E, int A, int k, int c, int w) {
		super(c,w);
		init(E,A,k);
	}
	
	public BasicGenerator(Parameters p) {
		super(p);
		final int E = p.getIntParameter("E");
		final int A = p.getIntParameter("A");
		final int k = p.getIntParameter("k");
		init(E,A,k);
		// the formats size the auxiliary variables from e+a, the literals of a constraint
		p.setComputedParameter("e", String.valueOf(k));
		p.setComputedParameter("a", "0");
	}

	protected void init(int E, int A, int k) {
		assert(k>0);
		assert(E> 0);
		assert(A> 0);
		// These are static fields, so the most recently initialised generator sets the variable
		// counts that generate later declares.
		Var.A=A;
		Var.E=E;
		setK(k);
	}

	@Override
	protected Var[] generateConstraint() {
		// Every call draws a fresh constraint from the current k. The parent class discards
		// repeats.
		return RandomGenerator.genRandomBasicConstraint(getK());
	}

	public void setK(int k) {
		assert(k>0);
		this.k = k;
	}

	public int getK() {
		return k;
	}
	
}
