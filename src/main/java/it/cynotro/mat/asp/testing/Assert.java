package it.cynotro.mat.asp.testing;

import it.cynotro.mat.dlv.program.Program;

/**
 * One assertion of a test case, or a global one of the suite. Its name is its keyword, e.g.
 * "assertTrueInAtLeast"; the expected output is a program whose atoms may be non-ground.
 */
public class Assert {

	/**
	 * Prefix of the predicates that the execution adds to find constraint violations.
	 */
	public static final String CONSTRAINT_PREDICATE_PREFIX = "aspTestConstraint";

	String name;
	ParameterContent<Program> expectedOutput = new ParameterContent<Program>(null);
	/**
	 * Negative when not given, as for assertNoModels.
	 */
	int numberModels = -1;
	int bestModelCost = -1;
	/**
	 * -1 means any level.
	 */
	int bestModelLevel = -1;
	/**
	 * Numbered by TestCase.addAssert and TestSuite.addGlobalAssert, for constraint asserts only.
	 */
	public int assertConstraintNumber = 0;

	public Assert() {
	}

	public Assert(String name) {
		this.name = name;
	}

	public Assert(String name, int numberModels) {
		this(name);
		this.numberModels = numberModels;
	}

	public Assert(int bestModelCost) {
		this(bestModelCost, -1);
	}

	public Assert(int bestModelCost, int bestModelLevel) {
		this("assertBestModelCost");
		this.bestModelCost = bestModelCost;
		this.bestModelLevel = bestModelLevel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ParameterContent<Program> getExpectedOutput() {
		return expectedOutput;
	}

	public void setExpectedOutput(ParameterContent<Program> expectedOutput) {
		this.expectedOutput = expectedOutput;
	}

	public int getNumberModels() {
		return numberModels;
	}

	public void setNumberModels(int numberModels) {
		this.numberModels = numberModels;
	}

	public int getBestModelCost() {
		return bestModelCost;
	}

	public void setBestModelCost(int bestModelCost) {
		this.bestModelCost = bestModelCost;
	}

	public int getBestModelLevel() {
		return bestModelLevel;
	}

	public void setBestModelLevel(int bestModelLevel) {
		this.bestModelLevel = bestModelLevel;
	}

	public boolean isConstraintType() {
		return name.startsWith("assertConstraint");
	}

	public boolean isWeakConstraintType() {
		return name.equals("assertBestModelCost");
	}

	public boolean isNumberModelsType() {
		return name.equals("assertNumberModels");
	}

	public boolean isNoModelsType() {
		return name.equals("assertNoModels");
	}

	/**
	 * The predicate true in a model where this constraint is violated, e.g. "aspTestConstraint2_";
	 * the predicates of its body follow it, e.g. "aspTestConstraint2_a" or "aspTestConstraint2_Not_b".
	 */
	public String getConstraintPredName() {
		return CONSTRAINT_PREDICATE_PREFIX + assertConstraintNumber + "_";
	}

	/**
	 * In the test language, e.g. assertTrueIn(2, "a."); or assertBestModelCost(6, 1);.
	 */
	@Override
	public String toString() {
		if (isWeakConstraintType())
			return name + "(" + bestModelCost + (bestModelLevel >= 0 ? ", " + bestModelLevel : "") + ");";
		if (isNoModelsType())
			return name + ";";
		if (isNumberModelsType())
			return name + "(" + numberModels + ");";
		String expected = "\"" + (expectedOutput.getContent() == null ? "" : expectedOutput.getContent().toString().trim()) + "\"";
		if (name.endsWith("In") || name.endsWith("AtLeast") || name.endsWith("AtMost"))
			expected = numberModels + ", " + expected;
		return name + "(" + expected + ");";
	}
}
