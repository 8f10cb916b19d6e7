package it.cynotro.mat.random;

/**
 * Call order: start, variable counts, then startComponent, constraints and endComponent per
 * component, then end.
 */
public interface OutputFormat {
	void start();
	void addExistentialVars(int numExistential);
	void addUniversalVars(int numUniversal);
	void startComponent();
	void endComponent();
	void printConstraint(Var[] constraint);
	void printComment(String comment);
	void end();

	/* returns the appropriate extension of the format, e.g. .asp for ASP */
	public String ext();	
}
