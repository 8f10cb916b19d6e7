/*
 * A single entry point that writes a complete generated formula to the given output.
 */
package it.cynotro.mat.random;

public interface FormulaGenerator {

	void generate(OutputFormat o);
	
}
