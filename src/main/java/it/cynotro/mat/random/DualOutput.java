/*
 * An OutputFormat that forwards every call to two inner formats, always to out1 first and then to
 * out2, so one generation run writes two files side by side.
 */
package it.cynotro.mat.random;

public class DualOutput implements OutputFormat{

	protected OutputFormat out1 = null;
	protected OutputFormat out2 = null;
	/**
	 * Lets subclasses choose both inner formats themselves. They must assign out1 and out2 before
	 * any call is forwarded.
	 */
	protected DualOutput() {}
	
	/**
	 * The base path gets ".qbf" added for the first target and ".asp" for the second.
	 */
	public DualOutput(String path) {
		out1 = new PrintQBF(path+".qbf");
		out2 = new PrintProgram(path+".asp");
	}
	
	@Override
	public void addExistentialVars(int quantity) {
		out1.addExistentialVars(quantity);
		out2.addExistentialVars(quantity);
	}

	@Override
	public void addUniversalVars(int quantity) {
		out1.addUniversalVars(quantity);
		out2.addUniversalVars(quantity);
	}

	@Override
	public void end() {
		out1.end();
		out2.end();
	}

	@Override
	public void endComponent() {
		out1.endComponent();
		out2.endComponent();
	}

	@Override
	public void printComment(String str) {
		out1.printComment(str);
		out2.printComment(str);
	}

	@Override
	public void printConstraint(Var[] v) {
		out1.printConstraint(v);
		out2.printConstraint(v);
	}

	@Override
	public void start() {
		out1.start();
		out2.start();
	}

	@Override
	public void startComponent() {
		out1.startComponent();
		out2.startComponent();
	}

	@Override
	public String ext() {
		// There is no single extension to report, because the output goes to two files with
		// different suffixes.
		throw new RuntimeException("Dual output does not produce a single file.");
	}

}
