/*
 * Inspects an error and, when it is an ArityError targeting a Rule, reads the bad atom's arity and
 * the expected arity; a new list is returned on each call.
 */
package it.cynotro.mat.aspide.closed.suggestManager;

import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.error.ArityError;

import java.util.ArrayList;
import java.util.List;

public class SuggestFix {

	public static List<Suggestion> getSuggestForArityError(it.cynotro.mat.dlv.error.Error error) {

		List<Suggestion> suggestions = new ArrayList<Suggestion>();

		int badNum, expectedArity;
		if (error instanceof ArityError) {
			ArityError arityError = (ArityError) error;
			Object target = arityError.getTarget();
			if (target instanceof Rule) {
				// Throws ClassCastException unless the bad atom is a NormalAtom.
				badNum = ((NormalAtom) arityError.getBadAtom()).arity();
				expectedArity = arityError.getExpectedArity();
			}
		}

		return suggestions;
	}
}
