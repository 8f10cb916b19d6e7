/*
 * Prints a disjunction of atoms separated by " | " and deep-copies it by cloning each atom.
 */
package it.cynotro.mat.aspcore2.program;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Disjunction;

import java.util.List;

public class AspCore2Disjunction extends Disjunction{

	
	public AspCore2Disjunction(Atom atom) {
		super(atom);
	}

	public AspCore2Disjunction(List<Atom> atoms) {
		super(atoms);
	}

	public AspCore2Disjunction() {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// count runs one ahead of the atoms printed, so size >= count holds for every atom but the
		// last; with three atoms the separator follows only the first and second.
		int count = 1;
		for(Atom a : this) {
			sb.append(a);
			count ++;
			//write the separator after every atom except the last one
			if (this.size() != 1)
				if(this.size() >= count)
					sb.append(" | ");
		}
		return sb.toString();
	}

	
	@Override
	public AspCore2Disjunction clone() {
		AspCore2Disjunction newDisjunction = new AspCore2Disjunction();
		for (Atom a : this)
			newDisjunction.add(a.clone());
		
		return newDisjunction;
	}
}
