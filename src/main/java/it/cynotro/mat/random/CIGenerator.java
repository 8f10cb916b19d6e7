/*
 * Generates formulas whose constraints come from RandomGenerator's CI constraint, built from e and
 * a literal counts. Like BasicGenerator, it sets the global existential and universal variable
 * counts on Var when it is initialised.
 */
package it.cynotro.mat.random;

public class CIGenerator extends FixedNumberOfConstraintGenerator{
	private int e = 0;
	private int a = 0;
	
	public CIGenerator(int E, int A, int e, int a, int c) {
		super(c,1);
		init(E,A,e,a);
	}
	
	public CIGenerator(int E, int A, int e, int a, int c, int w) {
		super(c,w);
		init(E,A,e,a);
	}
	
	public CIGenerator(Parameters p) {
		super(p);
		final int E = p.getIntParameter("E");
		final int A = p.getIntParameter("A");
		final int e = p.getIntParameter("e");
		final int a = p.getIntParameter("a");
		init(E,A,e,a);
	}

	/**
	 * One of e and a may be zero, but not both, because a constraint needs at least one literal.
	 */
	protected void init(int E, int A, int e, int a) {
		assert(e >= 0);
		assert(a >= 0);
		assert(e + a > 0);
		assert(E> 0);
		assert(A> 0);
		Var.A=A;
		Var.E=E;
		setE(e);
		setA(a);
	}
	
	/**
	 * This overload needs both counts to be positive. It leaves Var.E and Var.A unchanged, so the
	 * totals set earlier stay in force.
	 */
	protected void init(int e, int a) {
		assert(a>0);
		assert(e>0);
		setE(e);
		setA(a);
	}
	
	@Override
	protected Var[] generateConstraint() {
		return RandomGenerator.genRandomCIConstraint(getE(),getA());
	}

	public void setE(int e) {
		this.e = e;
	}

	public int getE() {
		return e;
	}

	public void setA(int a) {
		this.a = a;
	}

	public int getA() {
		return a;
	}
}
