package it.cynotro.mat.random;

/**
 * A node of a formula: a literal (Var, AuxVar) or a CompositeSubformula joining its children by
 * one operator.
 */
public interface Subformula {

	enum BOP { AND, OR }

	BOP getType();

	boolean isLeaf();

	boolean isVar();

	Subformula complementary();

	/**
	 * Literals are their own CNF; a composite formula is put in CNF by CompositeSubformula.tseitin.
	 */
	default Subformula toCNF() {
		throw new UnsupportedOperationException();
	}
}
