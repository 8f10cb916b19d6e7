/*
 * Fills one component with c distinct constraints taken from generateConstraint. Uniqueness is
 * checked on a sorted copy, so two constraints with the same literals in a different order count
 * as duplicates. Each accepted constraint is printed in its original generated order. As with
 * components, the loop gives up after RandomGenerator.GIVEUP consecutive duplicates and then
 * throws.
 */
package it.cynotro.mat.random;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

public abstract class FixedNumberOfConstraintGenerator extends FixedNumberOfComponentsGenerator {

	private int c = 0;

	public FixedNumberOfConstraintGenerator(Parameters p) {
		super(p);

		setC(p.getIntParameter("c"));
	}

	public FixedNumberOfConstraintGenerator(int c, int w) {
		super(w);
		setC(c);
	}

	@Override
	protected void generateComponent(OutputFormat o) {
		HashSet<String> set = new HashSet<String>();
		int loops = 0;

		while (set.size() < getC() && loops < RandomGenerator.GIVEUP) {
			Var[] constr = generateConstraint();
			Var[] sortedConstr = constr.clone();
			// order variables
			Arrays.sort(sortedConstr, new Comparator<Var>() {

				@Override
				public int compare(Var first, Var second) {
					// Only the sign of the result matters to the sort: non-existential before
					// existential, then negative before positive, then ascending id.
					if (first.exist && !second.exist)
						return 1 + first.id;
					else if (!first.exist && second.exist)
						return -1 - second.id;
					// now they are the same type
					else if (first.positive && !second.positive)
						return 1 + first.id;
					else if (!first.positive && second.positive)
						return -1 - second.id;
					else
						return first.id - second.id;
				}
			});

			// The duplicate key is Arrays.toString of the sorted copy, built from each Var's
			// toString.
			if (set.add(Arrays.toString(sortedConstr))) {
				o.printConstraint(constr);
				loops = 0;
			} else
				loops++;
		}

		if (set.size() < getC())
			throw new RuntimeException("log: Generation failed too many duplicates! Generated up to: " + set.size());
	}

	public void setC(int c) {
		assert (c >= 0);
		this.c = c;
	}

	public int getC() {
		return c;
	}

}
