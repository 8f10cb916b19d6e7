/*
 * Keeps the quantified terms in insertion order. clone copies each term with Term.clone, and
 * equality and hashing depend only on the term list.
 */
package it.cynotro.mat.dlv.program;

import java.util.ArrayList;
import java.util.List;

/**
 * The existential quantifier in front of an atom, such as "#exists{Z, V}".
 */
public class Exists {

	private List<Term> terms = new ArrayList<Term>();

	public void addTerm(Term term) {
		terms.add(term);
	}

	public List<Term> getTerms() {
		return terms;
	}

	@Override
	public Exists clone() {
		Exists exists = new Exists();
		for (Term term : terms)
			exists.addTerm(term.clone());
		return exists;
	}

	@Override
	public String toString() {
		StringBuilder res = new StringBuilder("#exists{");
		for (int i = 0; i < terms.size(); i++) {
			if (i > 0)
				res.append(", ");
			res.append(terms.get(i));
		}
		return res.append('}').toString();
	}

	@Override
	public int hashCode() {
		return terms.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Because the check uses instanceof, an instance of a subclass with the same terms also
		// counts as equal.
		return obj instanceof Exists && terms.equals(((Exists) obj).terms);
	}
}
