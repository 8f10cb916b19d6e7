/*
 * Drives a whole generation run. It opens the output, declares Var.E existential and Var.A
 * universal variables, then emits w distinct components and closes the output. Subclasses supply
 * generateComponent, and each component is first buffered in a proxy so duplicates can be found
 * before anything is printed.
 */
package it.cynotro.mat.random;

import java.util.HashSet;

public abstract class FixedNumberOfComponentsGenerator implements FormulaGenerator{
	private int w=1;

	public FixedNumberOfComponentsGenerator(Parameters p) {
		final int w=p.getIntParameter("w");
		setW(w);
	}
	
	public FixedNumberOfComponentsGenerator(int w) {
		setW(w);
	}
	
	public void printSynopsis() {
		System.err.println("w>0 number of components, default w=1.");
	}
	
	public void generate(OutputFormat o) {
		o.start();				
		o.addExistentialVars(Var.E);
		o.addUniversalVars(Var.A);
		HashSet<String> set = new HashSet<String>();
		int loops=0;
		// loops counts consecutive duplicates only. A success resets it, so the run gives up after
		// RandomGenerator.GIVEUP repeats in a row.
		while(set.size() < getW() && loops < RandomGenerator.GIVEUP) {
			// duplicate components are discarded
			ProxyOutputFormatForUniqueComponents tmpo = new ProxyOutputFormatForUniqueComponents();
			generateComponent(tmpo);
			// A component is written to the real output only when its hash string is new to this
			// run.
			if(set.add(tmpo.getComponentHashCode())) {
				o.startComponent();
				tmpo.truePrint(o);
				o.endComponent();
				loops=0;
			} else {
				loops++;
				continue;
			}
		}
		if(set.size() < getW()) {
			// Throws before o.end() is called, so the output is left unclosed and the message
			// reports how many distinct components were written.
			throw new RuntimeException("log: Generation failed too many duplicate components! Could add :"+set.size());
		}
		o.end();
	}

	protected abstract void generateComponent(OutputFormat ostream);

	protected abstract Var[] generateConstraint();

	public static void main(String[] args) {
		OutputFormat o = new PrintProgram();
		FormulaGenerator generator = new StructuredCIGenerator(6,10,1,5,1);
		generator.generate(o);
	}

	public void setW(int w) {
		assert(w>=0);
		this.w = w;
	}

	public int getW() {
		return w;
	}
}
