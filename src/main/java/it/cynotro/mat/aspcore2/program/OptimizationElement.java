/*
 * Holds one optimization element, made of a level, an optional cost and extra terms, and prints
 * it.
 */
package it.cynotro.mat.aspcore2.program;

import it.cynotro.mat.dlv.program.Term;

import java.util.ArrayList;
import java.util.List;

public class OptimizationElement {
	// Printed as level, then optionally "@cost", then the comma-separated terms
	
	
	Term level;
	Term cost;
	List<Term> terms = new ArrayList<Term>();
	
	@Override
	public String toString() {
		StringBuilder res = new StringBuilder();
		// The level must be set before printing. For example, level 2, cost 1 and terms X, Y print
		// "2@1, X, Y".
		res.append(level.toString());
		if (cost!=null) {
			res.append("@"+cost.toString());
		}
		if (!getTerms().isEmpty()) {
			for (Term term : terms) {
				res.append(", ");
				res.append(term.toString());
			}
		}
		return res.toString();
	}

	public List<Term> getTerms() {
		return terms;
	}
	
	
	
}
