/*
 * Error raised for an atom whose arity differs from what was expected, keeping the atom and the
 * expected count.
 */
package it.cynotro.mat.dlv.program.error;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.ProgramExpression;

public class ArityError extends it.cynotro.mat.dlv.error.Error<ProgramExpression> {
	private Atom badAtom;

	private int expectedArity;



	public ArityError(String msg, ProgramExpression se, Atom a, int expArity) {
		// The source span is read from se, so se must be non-null.
		super(msg, se, se.getBeginLine(), se.getEndLine(), se.getBeginColumn(), se.getEndColumn());

		badAtom=a;
		expectedArity = expArity;
	}

	public Atom getBadAtom() {
		return badAtom;
	}	

	public int getExpectedArity() {
		return expectedArity;
	}
}
