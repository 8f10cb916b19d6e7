/*
 * The same forwarding, but writing ".dimacs" and ".asp" files through the SAT-oriented formats.
 */
package it.cynotro.mat.random;

public class DualOutputSat extends DualOutput {
	public DualOutputSat(String path) {
		out1 = new PrintSAT(path+".dimacs");
		out2 = new PrintProgramAsSAT(path+".asp");
	}
}
