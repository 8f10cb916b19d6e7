/*
 * Wraps an existing TestCase and forwards nearly every getter, setter and add method to it, so
 * reads and changes made through the wrapper land on the wrapped instance. The one method that
 * adds behaviour is getInputList, which returns cloned inputs and rewrites any file reference it
 * can find in the project to that file's absolute path, using the Project given at construction.
 * toString, hashCode and equals also defer to the wrapped test case, so a wrapper and its original
 * print the same and hash alike.
 */
package it.cynotro.mat.aspide.closed.model;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.Filter;
import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.Options;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.dlv.program.Atom;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TestCaseExtended extends TestCase {
	
	/**
	 * The wrapped test case that receives all forwarded calls; it is set once by the constructor
	 * and returned by getTestCaseOriginal.
	 */
	TestCase testCaseOriginal;
	
	/**
	 * Project used by getInputList to look up input files by URI or by absolute path.
	 */
	Project project;
	/**
	 * Holds the configuration passed to the three-argument constructor; it stays null when the
	 * two-argument constructor is used.
	 */
	RunConfiguration runConfiguration=null;

	
	public TestCaseExtended(TestCase testCase, Project project) {
	
		this(testCase, project, null);
	}
	
	public TestCaseExtended(TestCase testCase, Project project, RunConfiguration runConfiguration) {
		
		this.testCaseOriginal=testCase;
		this.project=project;
		this.runConfiguration=runConfiguration;
	}

	public ExecuteOn getExecuteOn() {
			
			return testCaseOriginal.getExecuteOn();
		}

	public void setExecuteOn(ExecuteOn executeOn) {
			
			testCaseOriginal.setExecuteOn(executeOn);
		}

	/**
	 * Builds a new list each call, so callers can change the returned list without touching the
	 * wrapped test case's input list.
	 */
	public List<InputTest> getInputList() {
		List<InputTest> inputs=new ArrayList<InputTest>();
		List<InputTest> inputsReturn=new ArrayList<InputTest>();
		// Iterates over a snapshot of the wrapped list rather than the list returned by the
		// wrapped test case.
		inputs.addAll(testCaseOriginal.getInputList());
		
		for (InputTest inputTest : inputs) {
			
			try {
				// The path rewrite below is applied to this clone; if cloning throws, the catch
				// block is empty and the input is simply left out of the returned list.
				InputTest clonedInputTest=inputTest.clone();
				
				// Only inputs without inline rules are treated as file references, and their
				// content is read as a path string.
				if(!clonedInputTest.containsRules()){
					
					String filePath=(String) clonedInputTest.getInputContent().getContent();
					// Resolution tries three lookups in order and stops at the first match: the
					// string as a project URI, then the same string with a leading slash, then the
					// string as an absolute path. For example, "tests/a.dl" fails as a URI, so
					// "/tests/a.dl" is tried, and on a match the content becomes that file's
					// absolute path.
					DLVFile dlvFileInput=project.getDLVFileByURI(filePath);
					if(dlvFileInput==null){
						if(!filePath.startsWith("/")){
							dlvFileInput=project.getDLVFileByURI("/"+filePath);
						}
						if(dlvFileInput==null){
							dlvFileInput=project.getDLVFileByAbsolutePath(filePath);
						}
					}
					
					// When no lookup matches, the content keeps its original string.
					if(dlvFileInput!=null){
						// the input is referenced by its absolute path
						clonedInputTest.getInputContent().setContent(dlvFileInput.getAbsolutePath());
					}
				}
						
				inputsReturn.add(clonedInputTest);
			} catch (CloneNotSupportedException e) {
				
			}
		}
		
		return inputsReturn;
	}
	
	public void addInputTest(InputTest inputTest) {
		
		testCaseOriginal.addInputTest(inputTest);
	}

	
	public void addSelectedRule(String selectedRule) {
		
		testCaseOriginal.addSelectedRule(selectedRule);
	}

	public void addAssert(Assert assertion) {	
		testCaseOriginal.addAssert(assertion);
	}
	
	public void addExcludeInputTest(InputTest inputTest) {
		
		testCaseOriginal.addExcludeInputTest(inputTest);
	}

	public void setInputList(List<InputTest> inputList) {
		
		testCaseOriginal.setInputList(inputList);
	}

	public List<InputTest> getExcludeInputList() {

		return testCaseOriginal.getExcludeInputList();
	}
	
	@Override
	public void addAtomInSplittingSet(Atom atom) {
		
		testCaseOriginal.addAtomInSplittingSet(atom);
	}

	@Override
	public void setSplittingSet(Set<Atom> splittingSet) {
		
		testCaseOriginal.setSplittingSet(splittingSet);
	}

	@Override
	public void addAtomsInSplittingSet(List<Atom> atoms) {
		
		testCaseOriginal.addAtomsInSplittingSet(atoms);
	}

	@Override
	public Set<Atom> getSplittingSet() {
		
		return testCaseOriginal.getSplittingSet();
	}

	@Override
	public boolean isCheckDLPFunction() {
		
		return testCaseOriginal.isCheckDLPFunction();
	}

	@Override
	public void setCheckDLPFunction(boolean checkDLPFunction) {
		
		testCaseOriginal.setCheckDLPFunction(checkDLPFunction);
	}

	@Override
	public boolean isCheckSplittingSet() {
		
		return testCaseOriginal.isCheckSplittingSet();
	}

	@Override
	public void setCheckSplittingSet(boolean checkSplittingSet) {
		
		testCaseOriginal.setCheckSplittingSet(checkSplittingSet);
	}

	@Override
	public void addInputAtomDLPFunction(Atom atom) {
		
		testCaseOriginal.addInputAtomDLPFunction(atom);
	}

	@Override
	public void setInputAtomsDLPFunction(List<Atom> inputAtomsDLPFunction) {
		
		testCaseOriginal.setInputAtomsDLPFunction(inputAtomsDLPFunction);
	}

	public void addInputAtomsDLPFunction(List<Atom> atoms) {
		testCaseOriginal.addInputAtomsDLPFunction(atoms);
	}

	@Override
	public List<Atom> getInputAtomsDLPFunction() {
		return testCaseOriginal.getInputAtomsDLPFunction();
	}

	public void setExcludeInputList(List<InputTest> excludeInputList) {
		testCaseOriginal.setExcludeInputList(excludeInputList);
	}

	public Filter getFilter() {
		return testCaseOriginal.getFilter();
	}

	public void setFilter(Filter filter) {
		testCaseOriginal.setFilter(filter);
	}

	public List<Assert> getAssertList() {
		return testCaseOriginal.getAssertList();
	}

	public void setAssertList(List<Assert> assertList) {
		testCaseOriginal.setAssertList(assertList);
	}

	@Override
	public List<String> getSelectedRules() {
		
		return testCaseOriginal.getSelectedRules();
	}

	@Override
	public void setSelectedRules(List<String> selectedRules) {
		testCaseOriginal.setSelectedRules(selectedRules);
		
	}

	@Override
	public String getName() {
		return testCaseOriginal.getName();
	}

	@Override
	public void setName(String testCaseName) {
		testCaseOriginal.setName(testCaseName);
	}

	@Override
	public Options getOptions() {
		return testCaseOriginal.getOptions();
	}

	@Override
	public void setOptions(Options newOptions) {
		testCaseOriginal.setOptions(newOptions);
	}

	@Override
	public boolean isIncludeComponentRulesInSlice() {
		return testCaseOriginal.isIncludeComponentRulesInSlice();
	}

	@Override
	public void setIncludeComponentRulesInSlice(boolean includeMissingRulesInSlice) {
		testCaseOriginal.setIncludeComponentRulesInSlice(includeMissingRulesInSlice);
	}

	@Override
	public void removeAssert(Assert assertion) {
		testCaseOriginal.removeAssert(assertion);
	}

	/**
	 * Gives access to the wrapped instance, which equals uses to compare two wrappers.
	 */
	public TestCase getTestCaseOriginal() {
		return testCaseOriginal;
	}
	
	public String toString() {
		return testCaseOriginal.toString();
	}

	/**
	 * Hashes like the wrapped test case, so a wrapper and its original land in the same hash
	 * bucket.
	 */
	public int hashCode() {
		return testCaseOriginal.hashCode();
	}

	
	@Override
	public List<Assert> getConstraintsAssert() {
		return testCaseOriginal.getConstraintsAssert();
	}

	@Override
	public void addSelectedRulesWithPredicatesInAggregates(String selectedPredicate) {
		testCaseOriginal.addSelectedRulesWithPredicatesInAggregates(selectedPredicate);
	}

	@Override
	public List<String> getSelectedRulesWithPredicatesInAggregates() {
		return testCaseOriginal.getSelectedRulesWithPredicatesInAggregates();
	}

	@Override
	public void setSelectedRulesWithPredicatesInAggregate(
			List<String> selectedRulesWithPredicatesInAggregate) {
		testCaseOriginal.setSelectedRulesWithPredicatesInAggregate(selectedRulesWithPredicatesInAggregate);
		
	}

	@Override
	public void addSelectedRulesWithPredicatesInBody(String selectedPredicate) {
		testCaseOriginal.addSelectedRulesWithPredicatesInBody(selectedPredicate);
		
	}

	@Override
	public List<String> getSelectedRulesWithPredicatesInBody() {
		
		return testCaseOriginal.getSelectedRulesWithPredicatesInBody();
				
	}

	@Override
	public void setSelectedRulesWithPredicatesInBody(List<String> selectedRulesWithPredicatesInBody) {
		
		testCaseOriginal.setSelectedRulesWithPredicatesInBody(selectedRulesWithPredicatesInBody);
		
	}

	@Override
	public void addSelectedRulesWithPredicatesInHead(String selectedPredicate) {
		
		testCaseOriginal.addSelectedRulesWithPredicatesInHead(selectedPredicate);
		
	}

	@Override
	public List<String> getSelectedRulesWithPredicatesInHead() {

		return testCaseOriginal.getSelectedRulesWithPredicatesInHead();
	}

	@Override
	public void setSelectedRulesWithPredicatesInHead(List<String> selectedRulesWithPredicatesInHead) {
		testCaseOriginal.setSelectedRulesWithPredicatesInHead(selectedRulesWithPredicatesInHead);
		
	}

	@Override
	public void addSelectedRulesWithPredicatesInNegativeBody(String selectedPredicate) {
		
		testCaseOriginal.addSelectedRulesWithPredicatesInNegativeBody(selectedPredicate);
		
	}

	@Override
	public List<String> getSelectedRulesWithPredicatesInNegativeBody() {
		
		return testCaseOriginal.getSelectedRulesWithPredicatesInNegativeBody();
	}

	@Override
	public void setSelectedRulesWithPredicatesInNegativeBody(List<String> selectedRulesWithPredicatesInNegativeBody) {
		
		testCaseOriginal.setSelectedRulesWithPredicatesInNegativeBody(selectedRulesWithPredicatesInNegativeBody);
		
	}

	@Override
	public void addSelectedRulesWithPredicatesInPositiveBody(String selectedPredicate) {
		
		testCaseOriginal.addSelectedRulesWithPredicatesInPositiveBody(selectedPredicate);
		
	}

	@Override
	public List<String> getSelectedRulesWithPredicatesInPositiveBody() {
		
		return testCaseOriginal.getSelectedRulesWithPredicatesInPositiveBody();
	}

	@Override
	public void setSelectedRulesWithPredicatesInPositiveBody(List<String> selectedRulesWithPredicatesInPositiveBody) {
		testCaseOriginal.setSelectedRulesWithPredicatesInPositiveBody(selectedRulesWithPredicatesInPositiveBody);
		
	}
	
	public boolean isSomeRuleSelected() {
		return testCaseOriginal.isSomeRuleSelected();
	}

	/**
	 * A wrapper equals itself, equals another wrapper whose wrapped cases are equal, and equals
	 * any other TestCase object that the wrapped case considers equal; null and non-TestCase
	 * objects give false.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass()) {
			if(obj instanceof TestCase) {
				return testCaseOriginal.equals(obj);
			}
			return false;
		}
		TestCaseExtended other = (TestCaseExtended) obj;
		return this.testCaseOriginal.equals(other.getTestCaseOriginal()) ;
	
	}
}
