package it.cynotro.mat.random;

/**
 * Random k-SAT: c constraints of k existentials each, over E existentials and no universals.
 */
public class SATGenerator extends FixedNumberOfConstraintGenerator {
	private int k = 1;

	public SATGenerator(Parameters p) {
		super(p);
		Var.E = p.getIntParameter("E");
		Var.A = 0;
		k = p.getIntParameter("k");
		// the formats read the shape of a constraint from e and a
		p.setComputedParameter("A", "0");
		p.setComputedParameter("e", String.valueOf(k));
		p.setComputedParameter("a", "0");
	}

	@Override
	protected Var[] generateConstraint() {
		return RandomGenerator.genRandomExistentialConstraint(k);
	}
}
