package it.cynotro.mat.dlv.program;

import java.util.ArrayList;

/**
 * A multiset term such as "{X, a, b}".
 */
public class MultiSetTerm extends ListTerm {

	public MultiSetTerm(ArrayList<Term> terms) {
		super(terms);
	}

	@Override
	public MultiSetTerm clone() {
		return new MultiSetTerm(super.clone().terms);
	}

	@Override
	public String toString() {
		return toString('{', '}');
	}
}
