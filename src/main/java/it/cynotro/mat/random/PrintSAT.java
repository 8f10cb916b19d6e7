package it.cynotro.mat.random;

/**
 * DIMACS CNF of the formula PrintQBF writes, without the quantifier prefix: every variable is
 * existential, as in PrintProgramAsSAT.
 */
public class PrintSAT extends PrintQBF {

	public PrintSAT() {
		super();
	}

	public PrintSAT(String path) {
		super(path);
	}

	@Override
	protected void printQuantifiers() {}

	@Override
	public String ext() {
		return ".dimacs";
	}
}
