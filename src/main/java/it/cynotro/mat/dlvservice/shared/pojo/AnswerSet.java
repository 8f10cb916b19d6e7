/*
 * Holds the ordered atoms of one answer set and renders them in set notation through toString.
 */
package it.cynotro.mat.dlvservice.shared.pojo;

import it.cynotro.mat.fentaLin.pojoSupport.RestPojoObject;

import java.util.ArrayList;

public class AnswerSet implements RestPojoObject {
	
	ArrayList<Atom> atoms = new ArrayList<Atom>();

	public ArrayList<Atom> getAtoms() {
		return atoms;
	}

	public void setAtoms(ArrayList<Atom> atoms) {
		this.atoms = atoms;
	}
	
	public void addAtom(Atom atom) {
		this.atoms.add(atom);
	}
	
	/**
	 * Commas separate atoms and terms, and an atom without terms prints its bare name. Example:
	 * atoms p with terms a, b and q with none give {p(a,b),q}; an empty set gives {}.
	 */
	@Override
	public String toString() {
		StringBuffer builder = new StringBuffer();
		
		builder.append("{");
		boolean started = false;
		for (Atom atom : atoms) {
			if (started) {
				builder.append(",");
			} else
				started = true;
			
			builder.append(atom.getName());
			if (!atom.getTerms().isEmpty()) {
				builder.append("(");
				boolean startedTerm = false;
				for (String term : atom.getTerms()) {
					if (startedTerm) {
						builder.append(",");
					} else
						startedTerm = true;

					builder.append(term);
				}
				builder.append(")");
			}			
		}
		
		builder.append("}");
		return builder.toString();
	}
}
