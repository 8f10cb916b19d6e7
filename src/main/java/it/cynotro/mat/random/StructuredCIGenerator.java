package it.cynotro.mat.random;

import java.util.Arrays;

/**
 * Each component takes a universals and writes one constraint for each of their 2^a sign
 * combinations, each with e random existentials; so the number of constraints is 2^a, not c.
 */
public class StructuredCIGenerator extends CIGenerator {

	public StructuredCIGenerator(int E, int A, int e, int a, int w) {
		super(E, A, e, a, 1 << a, w);
	}

	public StructuredCIGenerator(Parameters p) {
		super(p);
		setC(1 << getA());
		p.setComputedParameter("c", String.valueOf(getC()));
	}

	@Override
	protected void generateComponent(OutputFormat ostream) {
		Var[] universals = RandomGenerator.genRandomUniversalConstraint(getA());
		for(int signs = 0; signs < getC(); ++signs) {
			Var[] constraint = Arrays.copyOf(RandomGenerator.genRandomExistentialConstraint(getE()), getE() + getA());
			for(int i = 0; i < getA(); ++i) {
				constraint[getE() + i] = new Var(universals[i].id, (signs >> i & 1) == 1, false);
			}
			ostream.printConstraint(constraint);
		}
	}
}
