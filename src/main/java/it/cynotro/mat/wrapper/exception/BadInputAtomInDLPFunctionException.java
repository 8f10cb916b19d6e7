/*
 * Checked exception whose message embeds the given Atom through string concatenation, so it shows
 * the atom's toString(); a plain-message form also exists.
 */
package it.cynotro.mat.wrapper.exception;

import it.cynotro.mat.dlv.program.Atom;

public class BadInputAtomInDLPFunctionException extends Exception {

	public BadInputAtomInDLPFunctionException(Atom atom) {
		super("The atom "+atom+" does not form a correct DLP-Function if it used as input.");
	}

	public BadInputAtomInDLPFunctionException(String message) {
		super(message);
	}
	
}
