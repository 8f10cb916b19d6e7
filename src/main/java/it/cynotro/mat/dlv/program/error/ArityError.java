package it.cynotro.mat.dlv.program.error;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.ProgramExpression;

/**
 * An arity error of an atom in a rule or constraint.
 */
public class ArityError extends it.cynotro.mat.dlv.error.Error<ProgramExpression> {

	/**
	 * May belong to a different program than the expression when a module was visited, so it is
	 * not looked up in the expression's own program.
	 */
	Atom badAtom;
	int expectedArity;
	
	/**
	 * Costructs a new error of a mismatch arity error on an atom in a program expression. The offending atom could refer to an atom of the same program of the expression or to an atom of another program, if a module was visited.
	 * @param message Error message.
	 * @param expression Offending program expression.
	 * @param badAtom Bad atom.
	 * @param expectedArity Expected arity for the atom.
	 */
	public ArityError(String message, ProgramExpression expression, Atom badAtom, int expectedArity) {
		// The expression must be non-null, since its positions are read here; the error spans the
		// whole expression, not only the bad atom.
		super(message, expression, expression.getBeginLine(), expression.getEndLine(), expression.getBeginColumn(), expression.getEndColumn());
		
		this.badAtom = badAtom;
		this.expectedArity = expectedArity;
	}

	/**
	 * Returns the bad atom.
	 * @return Bad atom.
	 */
	public Atom getBadAtom() {
		return badAtom;
	}

	/**
	 * Returns the expected arity.
	 * @return Expected arity.
	 */
	public int getExpectedArity() {
		return expectedArity;
	}
}
