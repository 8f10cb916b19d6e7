/*
 * Duplicates every OutputFormat call onto two writers, a QBF printer and an ASP program printer.
 * The first writer always receives each call before the second, and both see the same sequence, so
 * each method forwards its arguments unchanged.
 */
package it.cynotro.mat.random;

public class DualOutput implements OutputFormat {
	protected OutputFormat out1 = null;
	protected OutputFormat out2 = null;

	/**
	 * Leaves both writers null, so the forwarding methods work only after a subclass assigns out1
	 * and out2.
	 */
	protected DualOutput() {

	}

	/**
	 * Both files share one base path, so path out yields out.qbf and out.asp.
	 */
	public DualOutput(String path) {
		// has to print in two files

		out1 = new PrintQBF(new StringBuilder(String.valueOf(path)).append(".qbf").toString());
		out2 = new PrintProgram(new StringBuilder(String.valueOf(path)).append(".asp").toString());
	}

	@Override
	public void addExistentialVars(int E) {
		out1.addExistentialVars(E);
		out2.addExistentialVars(E);
	}

	@Override
	public void addUniversalVars(int A) {
		out1.addUniversalVars(A);
		out2.addUniversalVars(A);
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
	public void printComment(String comment) {
		out1.printComment(comment);
		out2.printComment(comment);
	}

	@Override
	public void printConstraint(Var[] c) {
		out1.printConstraint(c);
		out2.printConstraint(c);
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

	/**
	 * Two files with different extensions are written, so there is no single extension to report.
	 */
	@Override
	public String ext() {
		throw new RuntimeException("Dual output does not produce a single file.");
	}

}
