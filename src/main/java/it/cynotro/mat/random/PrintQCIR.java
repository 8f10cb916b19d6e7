/*
 * Writes the formula as a QCIR circuit, streaming gates as the calls arrive. start prints the
 * header, the quantifier prefix built from the static counts Var.E and Var.A, and the output gate
 * w. Each constraint becomes an or gate, and endComponent combines the component's gates in an and
 * gate. end defines w as the or of all component gates and closes the writer.
 */
package it.cynotro.mat.random;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class PrintQCIR implements OutputFormat {
	
	protected PrintWriter out = null;
	/**
	 * Numbers constraints within the current component; startComponent resets it.
	 */
	private int constID = 0;
	/**
	 * Counts finished components; both the and gate names and the final or depend on it.
	 */
	private int compID = 0;
	private ArrayList<String> currentComponent = new ArrayList<String>();

	public PrintQCIR() {
		this.out = new PrintWriter(System.out);
	}
	
	public PrintQCIR(String path) {
		try {
			this.out = new PrintWriter(new FileWriter(path));
		} catch (IOException e) {
			System.err.println("ERROR: cannot create file: " + path);
			System.exit(1);
		}
	}
	
	@Override
	public void printConstraint(Var[] constraint) {
		// The second constraint of the first component is named c1w0.
		String auxName = "c"+constID+"w"+compID;
		this.currentComponent.add(auxName);
		out.print(auxName);
		out.print(" = or(");
		for(int i = 0; i < constraint.length; ++i) {
			out.print(constraint[i].toQCIRVar());
			if(i < constraint.length-1) {
				out.print(", ");
			}
		}
		out.println(")");
		constID++;
	}

	/**
	 * The counts passed here are ignored. The prefix comes from Var.E and Var.A when start runs,
	 * so those must be set first.
	 */
	@Override
	public void addExistentialVars(int numExistential) {
	}

	@Override
	public void addUniversalVars(int numUniversal) {
	}

	@Override
	public void startComponent() {
		constID = 0;
		this.currentComponent = new ArrayList<String>();
	}

	@Override
	public void endComponent() {
		String auxName = "w"+compID;
		out.print(auxName);
		out.print(" = and(");
		for(int i = 0; i < currentComponent.size(); ++i) {
			out.print(this.currentComponent.get(i));
			if(i < this.currentComponent.size()-1) {
				out.print(", ");
			}
		}
		out.println(")");
		// Incremented only here, so a component whose endComponent is never called is left out of
		// w.
		compID++;
	}

	@Override
	public void start() {
		out.println("#QCIR-G14");
		printQuantifiers();
		out.println("output(w)");
	}

	@Override
	public void end() {
		out.print("w = or(");
		// Two components give "w = or(w0, w1)"; none gives "w = or()".
		for(int i = 0; i < compID; ++i) {
			out.print("w"+i);
			if(i < compID-1) {
				out.print(", ");
			}
		}
		out.println(")");		
		out.close();
	}

	private void printQuantifiers() {
		printListOfUniversals();
		printListOfExistantials();
	}

	private void printListOfUniversals() {
		out.print("forall(");
		for(int i=0; i < Var.E ; ++i) {
			out.print("a"+i);
			if(i<Var.E-1) {
				out.print(", ");
			}
		}
		out.println(")");
	}

	private void printListOfExistantials() {
		out.print("exists(");
		for(int i=0; i < Var.A ; ++i) {
			out.print("e"+i);
			if(i<Var.A-1) {
				out.print(", ");
			}
		}
		out.println(")");
	}
	
	public static void main(String[] args) {
		PrintQCIR p = new PrintQCIR();
		
		p.start();
		
		p.addExistentialVars(10);
		p.addUniversalVars(20);
		
		p.startComponent();
			p.printConstraint(RandomGenerator.genRandomExistentialConstraint(3));
			p.printConstraint(RandomGenerator.genRandomUniversalConstraint(3));
		p.endComponent();
		
		p.startComponent();
			p.printConstraint(RandomGenerator.genRandomCIConstraint(3, 3));
		p.endComponent();

		p.end();

	}
	
	@Override
	public void printComment(String comment) {
		// Flushes after each comment so it reaches the stream before the buffered gates that
		// follow.
		out.println("# "+comment);
		out.flush();
	}

	@Override
	public String ext() {
		return ".qcir";
	}
}
