package it.cynotro.mat.asp.testing;

import it.cynotro.mat.asp.testing.parser.TestingLocalizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a test suite, which is composed by an invocation target, a list of input tests and a list of test cases.
 */
public class TestSuite {
	
	/** The Constant GLOBAL_TEST_CASE_NAME represents the name of 
	 * the test case which is used to represent global asserts.*/
	public static String GLOBAL_TEST_CASE_NAME = "[Global Test Case]";
	
	/**
	 * Identifies the target execution parameters typically associated with an invocation. Invocation keyword defines the way the underlying DLV engine is invoked.
	 * In particolar, an invocation has the following parameters:
	 * its {@code name} which is an immutable value to be selected by test developer in order to differentiate different invocations over the same test program;
	 * the {@code executable}, which is the fully qualified path of the DLV engine (i.e. DLV_foobar) that is going to be executed;
	 * the options to be used when invoking {@code executable}.
	 * */
	protected TestInvocation invocation = null;
	/**
	 * Suite-level inputs, which toString writes before all test cases.
	 */
	protected List<InputTest> inputList = new ArrayList<InputTest>();
	protected List<TestCase> testCases = new ArrayList<TestCase>();
	protected List<Assert> globalAssertList = new ArrayList<Assert>();
    private TestingLocalizer localizer = new TestingLocalizer();

	/**
	 * Gets the testing localizer.
	 *
	 * @return the testing localizer
	 */
	public TestingLocalizer getLocalizer() {
		return localizer;
	}

	/**
	 * Adds the input.
	 *
	 * @param inputTest
	 *            the input test
	 */
	public void addInputTest(InputTest inputTest) {
		inputList.add(inputTest);
	}
	
	/**
	 * Adds the global assert, numbering automatically its {@code assertConstraintNumber} property.
	 *
	 * @param assertion the assertion
	 */
	public void addGlobalAssert(Assert assertion){
		if(assertion.isConstraintType()){
			List<Assert> constrAsserts = getConstraintGlobalAsserts();
			if (constrAsserts.size() > 0){
				// Same rule as TestCase.addAssert: one past the last global constraint assert, or
				// 1 when there is none, so removals leave gaps.
				assertion.assertConstraintNumber = constrAsserts.get(constrAsserts.size() - 1).assertConstraintNumber + 1;				
			}else{
				assertion.assertConstraintNumber = 1;
			}
		}
		globalAssertList.add(assertion);
	}
	
	/**
	 * Gets the constraint {@code Assert}s list.
	 *
	 * @return the constraint global asserts
	 */
	public List<Assert> getConstraintGlobalAsserts(){
		List<Assert> constrAsserts = new ArrayList<Assert>();
		for(Assert asser: globalAssertList){
			if(asser.isConstraintType()){
				constrAsserts.add(asser);
			}
		}
		return constrAsserts;
	}
	
	/**
	 * Gets the test case with the specified name.
	 *
	 * @param name the test case's name to search
	 * @return the test case
	 */
	public TestCase getTestCase(String name){
		for (Iterator iterator = getTestCases().iterator(); iterator.hasNext();) {
			TestCase testCase = (TestCase) iterator.next();
			// The first test case with that name wins, and null is returned when none matches.
			// Every test case checked must have a non-null name, since getName().equals is called
			// on each.
			if(testCase.getName().equals(name))
				return testCase;
		}
		return null;
	}
		
	/**
	 * Instantiates a new test suite.
	 */
	public TestSuite() {
	}

	/**
	 * Instantiates a new TestSuite with the invocation parameters.
	 *
	 * @param invocation the invocation
	 */
	public TestSuite(TestInvocation invocation) {
		this.invocation = invocation;
	}

	/**
	 * Adds a test case.
	 *
	 * @param testCase
	 *            the test case which must be added
	 */
	public void addTestCase(TestCase testCase) {
		testCases.add(testCase);
	}

	/**
	 * Gets the {@code InputTest} list.
	 *
	 * @return the input list
	 */
	public List<InputTest> getInputList() {
		return inputList;
	}

	/**
	 * Removes the specified {@code InputTest} from the test suite.
	 *
	 * @param inputTest
	 *            the input test
	 */
	public void removeInputTest(InputTest inputTest) {
		inputList.remove(inputTest);
	}

	/**
	 * Gets the test cases list.
	 *
	 * @return the test cases
	 */
	public List<TestCase> getTestCases() {
		return testCases;
	}

	/**
	 * Clears the test cases list.
	 */
	public void clearTestCases() {
		testCases.clear();
	}

	/**
	 * Gets the invocation parameters.
	 *
	 * @return the invocation
	 */
	public TestInvocation getInvocation() {
		return invocation;
	}

	/**
	 * Sets the invocation.
	 *
	 * @param invocation
	 *            the new invocation
	 */
	public void setInvocation(TestInvocation invocation) {
		this.invocation = invocation;
	}

	/**
	 * Gets the global {@code Assert} list.
	 *
	 * @return the global assert list
	 */
	public List<Assert> getGlobalAssertList() {
		return globalAssertList;
	}

	/**
	 * Sets the global {@code Assert} list, and sets {@code assertConstraintNumber} of constraint {@code Assert}.
	 *
	 * @param globalAssertList the new global {@code Assert} list
	 */
	public void setGlobalAssertList(List<Assert> globalAssertList) {
		// Kept by reference. Constraint asserts are renumbered 1, 2, 3 ... in list order, which
		// closes gaps.
		this.globalAssertList = globalAssertList;
		int counter = 1;
		for (Assert assertion : globalAssertList){
			if(assertion.isConstraintType()){
				assertion.assertConstraintNumber = counter++;	
			}
		}
	}
	
	
	/**
	 * Removes the global {@code Assert}.
	 *
	 * @param assertion the assertion
	 */
	public void removeGlobalAssert(Assert assertion)
	{
		globalAssertList.remove(assertion);
	}

	
	/**
	 * Gets the global test case.
	 *
	 * @return the global test case
	 */
	public TestCase getGlobalTestCase() {
		// A fresh TestCase on each call. Its list is new, but the Assert objects are shared, so
		// addAssert renumbers the suite's global constraint asserts in place. Example: global
		// numbers 1 and 3 become 1 and 2.
		TestCase global = new TestCase(GLOBAL_TEST_CASE_NAME);
		for(Assert assert1 : getGlobalAssertList()){
			global.addAssert(assert1);
		}		
		return global;
	}

	@Override
	public String toString() {
		StringBuffer text = new StringBuffer();
		// Sections are separated by a blank line, and the invocation line is left out when none is
		// set.
		if (invocation != null){
			text.append(invocation.toString());
			text.append("\n");
		}
		for (InputTest input : inputList) {
			text.append(input.toString());
			text.append("\n");
		}
		text.append("\n");
		for (TestCase testCase : testCases) {
			text.append(testCase.toString());
			text.append("\n");
		}
		text.append("\n");
		for (Assert globalAssert : globalAssertList) {
			text.append(globalAssert.toString());
			text.append("\n");
		}
		text.append("\n");
		
		return text.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Depends on the mutable lists, so the hash changes whenever inputs, cases or asserts
		// change; a TestSuite should not sit in a hash-based collection while it is edited. Test
		// cases contribute only their names.
		result = prime
				* result
				+ ((globalAssertList == null) ? 0 : globalAssertList.hashCode());
		result = prime * result
				+ ((inputList == null) ? 0 : inputList.hashCode());
		result = prime * result
				+ ((invocation == null) ? 0 : invocation.hashCode());
		result = prime * result
				+ ((testCases == null) ? 0 : testCases.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TestSuite other = (TestSuite) obj;
		if (globalAssertList == null) {
			if (other.globalAssertList != null)
				return false;
		} else if (!globalAssertList.equals(other.globalAssertList))
			return false;
		if (inputList == null) {
			if (other.inputList != null)
				return false;
		} else if (!inputList.equals(other.inputList))
			return false;
		// TestInvocation defines no equals, so invocations match only when they are the same
		// object.
		if (invocation == null) {
			if (other.invocation != null)
				return false;
		} else if (!invocation.equals(other.invocation))
			return false;
		// Test cases compare by name only, so suites with same-named cases in the same order are
		// equal here even if those cases differ.
		if (testCases == null) {
			if (other.testCases != null)
				return false;
		} else if (!testCases.equals(other.testCases))
			return false;
		return true;
	}

	/**
	 * Clears the global {@code Assert} list.
	 */
	public void clearGlobalAssertList() {
		globalAssertList.clear();
	}

	/**
	 * Removes the specified test case.
	 *
	 * @param testCase
	 *            the test case
	 */
	public void removeTestCase(TestCase testCase) {
		// Removes the first test case whose name equals that of testCase, which may be a different
		// object.
		testCases.remove(testCase);
	}

}
