package it.cynotro.mat.aspcore2.program;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Literal;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of a choice, "a(X) : b(X), not c(X)": an atom and the literals that condition it.
 */
public class ChoiceElement {

	private Atom atom;
	private List<Literal> literals;

	/** An element whose atom and literals are set afterwards. */
	public ChoiceElement() {
		this(null, new ArrayList<Literal>());
	}

	public ChoiceElement(Atom atom, List<Literal> literals) {
		this.atom = atom;
		this.literals = literals;
	}

	public Atom getAtom() {
		return atom;
	}

	public void setAtom(Atom atom) {
		this.atom = atom;
	}

	public List<Literal> getLiterals() {
		return literals;
	}

	public void setLiterals(List<Literal> literals) {
		this.literals = literals;
	}

	@Override
	public ChoiceElement clone() {
		List<Literal> copy = new ArrayList<Literal>();
		for (Literal literal : literals)
			copy.add(literal.clone());
		return new ChoiceElement(atom.clone(), copy);
	}

	/**
	 * The atom, then ":" and the literals joined by "," with no space: "p(X, Y):q(X),not y(X)".
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(atom.toString());
		for (int i = 0; i < literals.size(); i++)
			result.append(i == 0 ? ":" : ",").append(literals.get(i));
		return result.toString();
	}
}
