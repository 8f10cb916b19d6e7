/*
 * Declares the operations shared by terms: classification, contained terms and variables, matching
 * and copying.
 */
package it.cynotro.mat.dlv.program;

import java.util.List;

public interface Term {

	/**
	 * Single shared SimpleTerm instance, implicitly public static final.
	 */
	public static Term NO_TERM = new SimpleTerm();

	public boolean isVariable();

	public boolean isGround();

	public boolean isNumericConstant();

	public boolean isComplex();

	public List<Term> attributes();

	public List<Term> getVariables();

	public boolean existsMatch(Term t);

	public Term clone();

}
