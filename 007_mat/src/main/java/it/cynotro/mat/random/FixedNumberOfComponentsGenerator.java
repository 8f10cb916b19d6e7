/*
 * Base for generators that emit a fixed number w of distinct components. generate opens the output
 * and declares Var.E existential and Var.A universal variables. It then asks the subclass for one
 * component at a time, buffering it in a proxy and forwarding it between startComponent and
 * endComponent only when its hash string has not been seen. Subclasses supply how components and
 * constraints are built.
 */
package it.cynotro.mat.random;

import java.util.HashSet;

public abstract class FixedNumberOfComponentsGenerator implements FormulaGenerator {
	private int w = 1;

	public FixedNumberOfComponentsGenerator(Parameters p) {
		setW(p.getIntParameter("w"));
	}

	public FixedNumberOfComponentsGenerator(int w) {
		setW(w);
	}

	public void printSynopsis() {
		System.err.println("w>0 number of components, default w=1.");
	}

	@Override
	public void generate(OutputFormat o) {
		o.start();

		o.addExistentialVars(Var.E);
		o.addUniversalVars(Var.A);

		// Holds the hash string of each accepted component, so a component equal to an earlier one
		// is discarded.
		HashSet<String> set = new HashSet<String>();
		int loops = 0;

		// loops counts consecutive duplicates and resets after each new component. Generation
		// stops after RandomGenerator.GIVEUP duplicates in a row.
		while (set.size() < getW() && loops < RandomGenerator.GIVEUP) {
			ProxyOutputFormatForUniqueComponents tmpo = new ProxyOutputFormatForUniqueComponents();
			generateComponent(tmpo);
			if (set.add(tmpo.getComponentHashCode())) {
				o.startComponent();
				tmpo.truePrint(o);
				o.endComponent();
				loops = 0;
			} else
				loops++;
		}

		// Thrown before o.end(), so the output never receives its closing call when generation
		// gives up.
		if (set.size() < getW())
			throw new RuntimeException("log: Generation failed too many duplicate components! Could add :" + set.size());

		o.end();
	}

	// user defined function on how to generate one component
	protected abstract void generateComponent(OutputFormat o);

	// user defined function on how to generate one constraint
	protected abstract Var[] generateConstraint();

	public static void main(String[] args) {

		OutputFormat o = new PrintProgram();
		FormulaGenerator generator = new StructuredCIGenerator(6, 10, 1, 5, 1);

		generator.generate(o);
	}

	public void setW(int w) {
		assert (w >= 0);
		this.w = w;
	}

	public int getW() {
		return w;
	}

}
