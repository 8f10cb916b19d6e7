package it.cynotro.mat.aspide.closed.gui.testing.utils;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.model.TestFile;

/**
 * A test case together with the test file that holds it (the test case is null for the file
 * itself). It is a node of the workspace tree and the key of the results and errors kept per test
 * case, so two pairs of equal files and equal test cases are equal.
 */
public class TestFileTestCase {

	public TestFile testFile;
	public TestCase testCase;
	/**
	 * Set when the test case was created but not written into the test file.
	 */
	public boolean isNotSaved = false;

	public TestFileTestCase(TestFile testFile, TestCase testCase) {
		this.testFile = testFile;
		this.testCase = testCase;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((testFile == null) ? 0 : testFile.hashCode());
		result = prime * result + ((testCase == null) ? 0 : testCase.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TestFileTestCase other = (TestFileTestCase) obj;
		if (testFile == null) {
			if (other.testFile != null)
				return false;
		} else if (!testFile.equals(other.testFile))
			return false;
		if (testCase == null) {
			if (other.testCase != null)
				return false;
		} else if (!testCase.equals(other.testCase))
			return false;
		return true;
	}

}
