/*
 * Writes a purely existential formula as an ASP program. Each constraint becomes a rule deriving
 * an atom unsC<component>c<clause>. end adds a rule sat<i> for each component, holding when none
 * of that component's atoms is derived, plus a final constraint over those sat atoms. This class
 * keeps its own component counter, which hides the parent's, together with a per-component clause
 * count list, so startComponent must precede each component's constraints.
 */
package it.cynotro.mat.random;

import java.util.ArrayList;
import java.util.List;

public class PrintProgramAsSAT extends PrintProgram {

	private int clauses = 0;
	/**
	 * Index i-1 holds the number of constraints seen in component i.
	 */
	private final List<Integer> clauseCounts = new ArrayList<Integer>();

	public PrintProgramAsSAT() {
		super();
	}
	
	public PrintProgramAsSAT(String path) {
		super(path);
	}
	
	@Override
	public void printConstraint(Var[] constraint) {
		assert components > 0;
		StringBuilder buffer = new StringBuilder();
		buffer.append("unsC");
		buffer.append(components);
		buffer.append("c");
		buffer.append(clauses);
		buffer.append(" :- ");
		for(int i = 0; i < constraint.length; ++i) {
			buffer.append(constraint[i]);
			if(i < constraint.length-1) {
				buffer.append(",");
			}
		}
		buffer.append(".");
		out.println(buffer.toString());
		++clauses;
		// Keeps the current component's count up to date. Calling printConstraint before any
		// startComponent makes the index -1 and throws.
		clauseCounts.set(components-1, clauses);
	}

	@Override
	public void addExistentialVars(int numExistential) {
		for(int i = 0; i < numExistential; ++i) {
			out.println("e" + i + " | ne" + i + ".");
		}
	}

	@Override
	public void addUniversalVars(int numUniversal) {
		// Zero is accepted so callers can still make the usual call with no universals.
		if(numUniversal > 0) {
			throw new RuntimeException("ERROR: SAT generator needs only existential vars");
		}
	}
	
	private int components = 0;
	@Override
	public void startComponent() {
		components++;
		// Clause numbering restarts at 0 in each component; atom names stay distinct through the
		// component number.
		clauses = 0;
		clauseCounts.add(0);
	}

	@Override
	public void endComponent() {}

	@Override
	public void start() {}

	@Override
	public void end() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(":- ");
		for(int i=1; i <= components; ++i) {
			{ // for each component, define a rule that computes the "super guess"
				StringBuilder bufferC = new StringBuilder();
				bufferC.append("sat"+i);
				bufferC.append(":- ");
				// Component 2 with three constraints yields "sat2:- not unsC2c0,not unsC2c1,not
				// unsC2c2."; a component with none yields "sat2:- .".
				int n = clauseCounts.get(i-1);
				for(int c=0; c < n; ++c) {
					bufferC.append("not unsC"+i+"c"+c);
					if(c<n-1) {
						bufferC.append(",");
					}
				}
				bufferC.append(".");				
				out.println(bufferC.toString());
			}
			// and put the "not" of the previously computed "super guess" in a rule that defines the satisfiability
			buffer.append("not sat"+i);
			// Two components give ":- not sat1,not sat2.".
			if(i<=components-1) {
				buffer.append(",");
			}
		}
		buffer.append(".");
		out.println(buffer.toString());
		out.close();
	}
	
	public static void main(String[] args) {
		PrintProgram p = new PrintProgramAsSAT();
		
		p.start();
		
		p.addExistentialVars(10);
		p.addUniversalVars(0);
		
		p.startComponent();
			p.printConstraint(RandomGenerator.genRandomExistentialConstraint(3));
			p.printConstraint(RandomGenerator.genRandomExistentialConstraint(3));
			p.printConstraint(RandomGenerator.genRandomExistentialConstraint(3));
		p.endComponent();

		p.startComponent();
			p.printConstraint(RandomGenerator.genRandomExistentialConstraint(3));
			p.printConstraint(RandomGenerator.genRandomExistentialConstraint(3));
			p.printConstraint(RandomGenerator.genRandomExistentialConstraint(3));
		p.endComponent();

		p.startComponent();
			p.printConstraint(RandomGenerator.genRandomExistentialConstraint(3));
			p.printConstraint(RandomGenerator.genRandomExistentialConstraint(3));
			p.printConstraint(RandomGenerator.genRandomExistentialConstraint(3));
		p.endComponent();
		
		p.end();
	}
}
