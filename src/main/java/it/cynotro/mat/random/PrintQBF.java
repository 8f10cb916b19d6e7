/*
 * Turns the constraint stream into a QDIMACS file, collecting everything in memory until end. Each
 * constraint becomes a conjunction added to the disjunction current, which endComponent appends to
 * the conjunction QBFWithComponents. With one component, end prints its conjunctions directly.
 * With several, it complements the whole formula, encodes it as clauses with auxiliary variables
 * through CompositeSubformula.tseitin and prints those. The static counts Var.E and Var.A and the
 * parameters c, e, a and w must be set before end.
 */
package it.cynotro.mat.random;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class PrintQBF implements OutputFormat {

	private PrintWriter out = null;
	/**
	 * Quantifier block sizes: set by the variable calls, then reassigned in end before the prefix
	 * is printed in the multi-component case.
	 */
	private int E = 0;
	private int A = 0;

	private CompositeSubformula current = new CompositeSubformula(Subformula.BOP.OR);
	private CompositeSubformula QBFWithComponents = new CompositeSubformula(Subformula.BOP.AND);

	public PrintQBF() {
		this.out = new PrintWriter(System.out);
	}

	public PrintQBF(String path) {
		try {
			this.out = new PrintWriter(new FileWriter(path));
		} catch (IOException e) {
			System.err.println("ERROR: cannot create file: " + path);
			System.exit(1);
		}
	}

	public void printConstraint(Var[] constraint) {
		current.add(new CompositeSubformula(constraint, Subformula.BOP.AND));
	}

	public void addExistentialVars(int numExistential) {
		this.E = numExistential;
	}

	public void addUniversalVars(int numUniversal) {
		this.A =  numUniversal;
	}

	public void startComponent() {
		// A fresh disjunction for each component. endComponent must run before the next
		// startComponent, or the finished component is never added.
		this.current = new CompositeSubformula(Subformula.BOP.OR);
	}

	public void endComponent() {
		QBFWithComponents.add(current);
	}

	public void start() {
	}

	public void end() {
		// With one component, each conjunction of current is printed as one clause of inverted
		// literals, under a header whose clause count is parameter c.
		if(QBFWithComponents.size() == 1) {
			out.println("p cnf " + Var.vars() + " " + Parameters.getInstance().getIntParameter("c"));
			printQuantifiers();
			justPrint(current,0);
			out.close();
		} else {
			QBFWithComponents = (CompositeSubformula) QBFWithComponents.complementary();

			int baseId = 0;

			AuxVar theFormula = new AuxVar();
			// theFormula stands for the whole complemented formula, and the unit clause added next
			// forces it true.
			CompositeSubformula tseitinization = CompositeSubformula.tseitin(QBFWithComponents, theFormula);
			CompositeSubformula mm = new CompositeSubformula();
			mm.add(theFormula);
			tseitinization.add(mm);

			// at most n clauses for each component.
			int maxVars = Parameters.getInstance().getIntParameter("c") 
					* (Parameters.getInstance().getIntParameter("e") + Parameters.getInstance().getIntParameter("a"))
					* Parameters.getInstance().getIntParameter("w")
					- 1; 

			// With the main method's values c=3, e=1, a=3 and w=3, maxVars is 3*(1+3)*3-1 = 35.
			// For E=10 and A=4 the header then declares 10+35+4 = 49 variables and 1+3*35 = 106
			// clauses.
			out.println("p cnf " + (Var.E+ maxVars + Var.A) + " " + ( 1 + 3 * maxVars ));
			// Auxiliary literals follow the universals, numbered from the first id of this formula.
			baseId = Var.A - theFormula.getId();
			// The second quantifier line now covers the Var.A original ids plus maxVars auxiliary
			// ids.
			A = Var.A + maxVars;
			this.E = Var.E;

			printQuantifiers();
			recursivePrint(tseitinization, baseId);

			out.close();
		}
	}

	public void printComment(String comment) {
		out.println("c "+comment);
		out.flush();
	}

	protected void printQuantifiers() {
		printListOfUniversals();
		printListOfExistantials();
	}

	private void printListOfUniversals() {
		out.print("a");
		// Prints "a", then ids 1 to E, then the closing 0; E=2 gives "a 1 2 0".
		for(int i=1; i <= E ; ++i) {
			out.print(" "+i);
		}
		out.println(" 0");
	}

	private void printListOfExistantials() {
		out.print("e");
		// Ids continue after the first block, from E+1 through E+A.
		for(int i=1; i <= A ; ++i) {
			int id = E+i;
			out.print(" "+id);
		}
		out.println(" 0");
	}

	private void finalPrintConstraint(Var[] constraint, boolean invert) {
		assert QBFWithComponents.size() > 0;
		StringBuilder buffer = new StringBuilder();
		for(int i = 0; i < constraint.length; ++i) {
			// Literals are joined by spaces and closed with 0 as one DIMACS clause; invert is
			// passed through to toQBFVar for every literal.
			buffer.append(constraint[i].toQBFVar(invert));
			if(i < constraint.length-1) {
				buffer.append(" ");
			}
		}
		buffer.append(" 0");
		out.println(buffer.toString());		
	}

	private void justPrint(Subformula formulaToPrint, int baseId) {

		// Leaves must be conjunctions. An inner node is walked in its print order, and each child
		// is handled the same way.
		if(formulaToPrint.isLeaf()) {
			if(formulaToPrint.getType() == Subformula.BOP.OR) {
				throw new RuntimeException("Should not be a disjunction");
			}
			CompositeSubformula trueConjunct = (CompositeSubformula) formulaToPrint;
			ArrayList<Subformula> trueConjunctToPrint = trueConjunct.toArrayListPrint();

			Var[] conjunct = new Var[trueConjunct.size()];

			for(int i=0; i<trueConjunctToPrint.size(); ++i) {
				if(trueConjunctToPrint.get(i) instanceof AuxVar) {
					AuxVar auxVar = (AuxVar) trueConjunctToPrint.get(i);
					// Auxiliary variables are shifted by baseId before printing; plain literals
					// are printed as they are.
					conjunct[i] = new Var(baseId+auxVar.getId(), auxVar.getPositive());
				} else if(trueConjunctToPrint.get(i) instanceof Var) {
					conjunct[i] = (Var) trueConjunctToPrint.get(i);
				}
			}
			finalPrintConstraint(conjunct, true);

			return;
		} else {

			for(Subformula clause : ((CompositeSubformula) formulaToPrint).toArrayListPrint()) {
				justPrint(clause, baseId);
			}
		}
	}

	private void recursivePrint(Subformula tseitinization, int baseId) {

		// Same walk as justPrint, but for the encoded formula: leaves must be disjunctions and are
		// printed without inversion.
		if(tseitinization.isLeaf()) {
			if(tseitinization.getType() == Subformula.BOP.AND) {
				throw new RuntimeException("Should not be a conjunctiuon");
			}

			CompositeSubformula trueClause = (CompositeSubformula) tseitinization;

			ArrayList<Subformula> trueClauseToPrint = trueClause.toArrayListPrint();

			Var[] clause = new Var[trueClause.size()];

			for(int i=0; i<trueClauseToPrint.size(); ++i) {
				if(trueClauseToPrint.get(i) instanceof AuxVar) {
					AuxVar auxVar = (AuxVar) trueClauseToPrint.get(i);
					// The shifted id goes through the three-argument Var constructor, unlike in
					// justPrint.
					clause[i] = new Var(baseId+auxVar.getId(), auxVar.getPositive(), false);
				} else if(trueClauseToPrint.get(i) instanceof Var) {
					clause[i] = (Var) trueClauseToPrint.get(i);
				}
			}
			finalPrintConstraint(clause,false);

			return;
		} else {
			for(Subformula clause : ((CompositeSubformula) tseitinization).toArrayListPrint()) {
				recursivePrint(clause, baseId);

			}
		}

	}

	public static void main(String[] args) {

		// Var.E and Var.A are static and must be set before any constraint is generated or end is
		// called.
		Parameters.init(new String[]{"-a=3", "-e=1", "-c=3", "-w=3", "-E=10", "-A=4"});
		Var.E = Parameters.getInstance().getIntParameter("E");
		Var.A = Parameters.getInstance().getIntParameter("A");

		PrintQBF p = new PrintQBF();
		p.start();
		p.addExistentialVars(Var.E);
		p.addUniversalVars(Var.A);

		p.startComponent();
		p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
		p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
		p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));


		p.endComponent();

		p.startComponent();
		p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
		p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
		p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
		
		p.endComponent();

		p.startComponent();
		p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
		p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
		p.printConstraint(RandomGenerator.genRandomCIConstraint(1,3));
		
		p.endComponent();

		p.end();

	}

	public String ext() {
		return ".qdimacs";
	}
}
