/*
 * Fills one component with c distinct constraints taken from the subclass's generateConstraint.
 * The subclass's buffered output then filters duplicate components in turn.
 */
package it.cynotro.mat.random;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

public abstract class FixedNumberOfConstraintGenerator 
extends FixedNumberOfComponentsGenerator {
	private int c=0;

	public FixedNumberOfConstraintGenerator(Parameters p) {
		super(p);
		final int c=p.getIntParameter("c");
		setC(c);
	}
	public FixedNumberOfConstraintGenerator(int c, int w) {
		super(w);
		setC(c);
	}
	
	@Override
	protected void generateComponent(OutputFormat ostream) {
		HashSet<String> set = new HashSet<String>();
		int loops = 0;
		// Retrying follows the same rule as for components: only GIVEUP consecutive duplicates end
		// the loop.
		while(set.size() < getC() && loops<RandomGenerator.GIVEUP) {
			Var[] constr = generateConstraint();
			Var[] sortedConstr=constr.clone();
			// Sorting a copy makes constraints with the same literals in any order give the same
			// key. For non-negative ids, non-existential literals come first, then negative before
			// positive, then ascending id.
			Arrays.sort(sortedConstr, new Comparator<Var>(){
				@Override
				public int compare(Var o1, Var o2) {
					if(o1.exist && !o2.exist) return 1+o1.id;
					else if(!o1.exist && o2.exist) return -1-o2.id;
					else if(o1.positive && !o2.positive) return 1+o1.id;
					else if(!o1.positive && o2.positive) return -1-o2.id;
					else return o1.id-o2.id;
				}
			});
			if(set.add(Arrays.toString(sortedConstr))) {
				// The constraint is printed in its generated order. The sorted copy only serves as
				// the duplicate key.
				ostream.printConstraint(constr);
				loops=0;
			} else {
				loops++;
				continue;
			}
		}
		if(set.size() < getC()) {
			throw new RuntimeException("log: Generation failed too many duplicates! Generated up to: "+set.size());
		}
		
	}
	
	public void setC(int c) {
		assert(c>=0);
		this.c = c;
	}

	public int getC() {
		return c;
	}
	
}
