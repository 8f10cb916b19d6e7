/*
 * Writes the formula as a disjunctive logic program in ASP syntax. The variable calls emit guess
 * rules, and each constraint becomes a rule deriving w<n> for the current component. end then ties
 * the components together into w and closes the writer. startComponent must precede the
 * constraints of each component so the rules carry the right number.
 */
package it.cynotro.mat.random;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class PrintProgram implements OutputFormat {
	protected PrintWriter out = null;

	public PrintProgram() {
		this.out = new PrintWriter(System.out);
	}
	
	public PrintProgram(String path) {
		try {
			this.out = new PrintWriter(new FileWriter(path));
		} catch (IOException e) {
			System.err.println("ERROR: cannot create file: " + path);
			System.exit(1);
		}
	}
	
	public void printConstraint(Var[] constraint) {
		assert components > 0;
		StringBuilder buffer = new StringBuilder();
		buffer.append("w");
		buffer.append(components);
		buffer.append(" :- ");
		for(int i = 0; i < constraint.length; ++i) {
			buffer.append(constraint[i]);
			if(i < constraint.length-1) {
				buffer.append(",");
			}
		}
		buffer.append(".");
		out.println(buffer.toString());
	}

	public void addExistentialVars(int numExistential) {
		for(int i = 0; i < numExistential; ++i) {
			// One guess rule per existential, e.g. "e0 | ne0.".
			out.println("e" + i + " | ne" + i + ".");
		}
	}

	public void addUniversalVars(int numUniversal) {
		for(int i = 0; i < numUniversal; ++i) {
			out.println("a" + i + " | na" + i + ".");
		}
		
		// Saturation rules: whenever w holds, every universal atom and its negation are both
		// derived.
		for(int k = 0; k < numUniversal; ++k) {
			out.println("a" + k  + " :- w.");
			out.println("na" + k  + " :- w.");
		}
	}
	
	/**
	 * Counts startComponent calls; the current value numbers the w<n> atoms from 1.
	 */
	private int components = 0;
	public void startComponent() {
		components++;
	}

	public void endComponent() {}

	public void start() {}

	public void end() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("w :- ");
		// Three components give "w :- w1,w2,w3."; zero components give "w :- .".
		for(int i=1; i <= components; ++i) {
			buffer.append("w"+i);
			if(i<=components-1) {
				buffer.append(",");
			}
		}
		buffer.append(".");
		out.println(buffer.toString());
		out.println(":- not w.");
		// Closes the stream, so no output call may follow end.
		out.close();
	}
	
	public static void main(String[] args) {
		PrintProgram p = new PrintProgram();
		
		p.start();
		
		p.addExistentialVars(10);
		p.addUniversalVars(20);
		
		p.startComponent();
			p.printConstraint(RandomGenerator.genRandomExistentialConstraint(3));
			p.printConstraint(RandomGenerator.genRandomUniversalConstraint(3));
			p.printConstraint(RandomGenerator.genRandomCIConstraint(3, 3));
		p.endComponent();
		
		p.end();
	}

	public void printComment(String comment) {
		out.println("% "+comment);
		out.flush();
	}

	public String ext() {
		return ".asp";
	}
}
