package it.cynotro.mat.asp.testing;

import it.cynotro.mat.dlv.program.Atom;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 * This class represents a test case, which is composed by a name and the list of procedures that must be executed.
 */
public class TestCase
{
	/**
	 * This enumeration defines on wich program the test case is executed.
	 *
	 */
	public enum ExecuteOn{SELECTED_RULES, SPLIT_PROGRAM, PROGRAM};
	
	/**
	 * Default target when no ExecuteOn is given. The no-arg and name-only constructors keep it,
	 * and toString also falls back to the PROGRAM text.
	 */
	private ExecuteOn executeOn = ExecuteOn.PROGRAM;
	private boolean includeComponentRulesInSlice = false;
	private String name;
	private List<InputTest> inputList = new ArrayList<InputTest>();
	private List<InputTest> excludeInputList = new ArrayList<InputTest>();
	/**
	 * Package-private and replaceable through setOptions, so it may be null. toString checks for
	 * null before reading its options list.
	 */
	Options options = new Options();
	private Filter filter = null;
	private List<Assert> assertList = new ArrayList<Assert>();
	private List<String> selectedRules = new ArrayList<String>();
	private List<String> selectedRulesWithPredicatesInHead = new ArrayList<String>();
	private List<String> selectedRulesWithPredicatesInBody = new ArrayList<String>();
	private List<String> selectedRulesWithPredicatesInPositiveBody = new ArrayList<String>();
	private List<String> selectedRulesWithPredicatesInNegativeBody = new ArrayList<String>();
	private List<String> selectedRulesWithPredicatesInAggregate = new ArrayList<String>();
	
	/**
	 * Kept apart from splittingSet. This list keeps insertion order and duplicates, while the set
	 * drops atoms equal to one already held and has no fixed order.
	 */
	private List<Atom> inputAtomsDLPFunction = new ArrayList<Atom>();
	private Set<Atom> splittingSet = new HashSet<Atom>(); 
	private boolean checkSplittingSet = false;
	private boolean checkDLPFunction = false;
	
	/**
	 * Instantiates a new empty test case.
	 */
	public TestCase()
	{}

	/**
	 * Instantiates a new test case with not null {@code name}.
	 *
	 * @param testCaseName the name
	 */
	public TestCase(String testCaseName)
	{
		name = testCaseName;
	}
	
	/**
	 * Instantiates a new test case with not null {@code name} and {@code ExecuteOn}.
	 *
	 * @param testCaseName the name
	 * @param executeOn the execute on
	 */
	public TestCase(String testCaseName, ExecuteOn executeOn)
	{
		this(testCaseName);
		this.executeOn = executeOn;
	}

	/**
	 * Gets the execute on.
	 *
	 * @return the execute on
	 */
	public ExecuteOn getExecuteOn(){
		return executeOn;
	}
	
	/**
	 * Sets the execute on.
	 *
	 * @param executeOn the new execute on
	 */
	public void setExecuteOn(ExecuteOn executeOn)
	{
		this.executeOn = executeOn;
	}
	
	/**
	 * Gets the {@code InputTest} list.
	 *
	 * @return the input list
	 */
	public List<InputTest> getInputList()
	{
		return inputList;
	}
	
	/**
	 * Adds the test input.
	 *
	 * @param inputTest
	 *            the input test
	 */
	public void addInputTest(InputTest inputTest)
	{
		inputList.add(inputTest);
	}
	
	/**
	 * Adds the assert, numbering and setting automatically its {@code assertConstraintNumber} property.
	 *
	 * @param assertion the assertion
	 */
	public void addAssert(Assert assertion){
		// Only constraint-type asserts are numbered. Other asserts are added with their number
		// untouched.
		if(assertion.isConstraintType()){
			List<Assert> constrAsserts = getConstraintsAssert();
			if (constrAsserts.size() > 0){
				// Numbering continues from the last constraint assert in list order, not from
				// their count. Example: with constraint asserts 1, 2, 3, removing 2 leaves 1 and
				// 3, so the next one gets 4.
				assertion.assertConstraintNumber = constrAsserts.get(constrAsserts.size() - 1).assertConstraintNumber + 1;				
			}else{
				// The first constraint assert of this test case starts at 1.
				assertion.assertConstraintNumber = 1;
			}
		}
		assertList.add(assertion);
	}
	
	/**
	 * Gets the constraint's {@code Assert} list.
	 *
	 * @return the constraints assert
	 */
	public List<Assert> getConstraintsAssert(){
		// A new list is built on every call, so adding to or removing from it leaves assertList
		// unchanged. Each call walks the whole assert list.
		List<Assert> constrAsserts = new ArrayList<Assert>();
		for(Assert asser: assertList){
			if(asser.isConstraintType()){
				constrAsserts.add(asser);
			}
		}
		return constrAsserts;
	}
				
	/**
	 * Checks if is check modularity is enabled.
	 *
	 * @return true, if is check DLP function
	 */
	public boolean isCheckDLPFunction() {
		return checkDLPFunction;
	}

	/**
	 * Sets the check modularity.
	 *
	 * @param checkModularity the new check DLP function
	 */
	public void setCheckDLPFunction(boolean checkModularity) {
		this.checkDLPFunction = checkModularity;
	}

	/**
	 * Checks if the splitting set must be checked.
	 *
	 * @return true, if is check splitting set
	 */
	public boolean isCheckSplittingSet() {
		return checkSplittingSet;
	}

	/**
	 * Sets the check splitting set.
	 *
	 * @param checkSplittingSet the new check splitting set
	 */
	public void setCheckSplittingSet(boolean checkSplittingSet) {
		this.checkSplittingSet = checkSplittingSet;
	}

	/**
	 * Adds an exclude input test.
	 *
	 * @param inputTest the input test
	 */
	public void addExcludeInputTest(InputTest inputTest){
		excludeInputList.add(inputTest);
	}
	
	/**
	 * Sets the input list.
	 *
	 * @param inputList the new input list
	 */
	public void setInputList(List<InputTest> inputList) {
		// Stores the caller's list itself, not a copy, so later addInputTest calls change that
		// list too.
		this.inputList = inputList;
	}
	
	/**
	 * Gets the exclude input list.
	 *
	 * @return the exclude input list
	 */
	public List<InputTest> getExcludeInputList() {
		return excludeInputList;
	}

	/**
	 * Sets the exclude input list.
	 *
	 * @param excludeInputList the new exclude input list
	 */
	public void setExcludeInputList(List<InputTest> excludeInputList) {
		this.excludeInputList = excludeInputList;
	}

	/**
	 * Gets the filter.
	 *
	 * @return the filter
	 */
	public Filter getFilter() {
		return filter;
	}

	/**
	 * Sets the filter.
	 *
	 * @param filter the new filter
	 */
	public void setFilter(Filter filter) {
		this.filter = filter;
	}
	
	/**
	 * Gets the assert list.
	 *
	 * @return the assert list
	 */
	public List<Assert> getAssertList() {
		return assertList;
	}
	
	/**
	 * Gets the input atoms for DLP function.
	 *
	 * @return the the input atoms for DLP function
	 */
	public List<Atom> getInputAtomsDLPFunction() {
		return inputAtomsDLPFunction;
	}

	/**
	 * Sets the input atoms for DLP function.
	 *
	 * @param inputAtomsDLPFunction the new the input atoms for DLP function
	 */
	public void setInputAtomsDLPFunction(List<Atom> inputAtomsDLPFunction) {
		this.inputAtomsDLPFunction = inputAtomsDLPFunction;
	}

	/**
	 * Adds an input atom for DLP function.
	 *
	 * @param atom the input atom for DLP function
	 */
	public void addInputAtomDLPFunction(Atom atom) {
		this.inputAtomsDLPFunction.add(atom);
	}

	/**
	 * Adds the input atoms for DLP function.
	 *
	 * @param atoms the input atoms for DLP function
	 */
	public void addInputAtomsDLPFunction(List<Atom> atoms) {
		this.inputAtomsDLPFunction.addAll(atoms);
	}
	
	/**
	 * Gets the splitting set.
	 *
	 * @return the splitting set
	 */
	public Set<Atom> getSplittingSet() {
		return splittingSet;
	}

	/**
	 * Sets the splitting set.
	 *
	 * @param splittingSet the new splitting set
	 */
	public void setSplittingSet(Set<Atom> splittingSet) {
		this.splittingSet = splittingSet;
	}

	/**
	 * Adds an atom in splitting set.
	 *
	 * @param atom the splitting atom
	 */
	public void addAtomInSplittingSet(Atom atom) {
		this.splittingSet.add(atom);
	}

	/**
	 * Adds atoms in splitting set.
	 *
	 * @param atomsList the atoms of the splitting set
	 */
	public void addAtomsInSplittingSet(List<Atom> atomsList) {
		this.splittingSet.addAll(atomsList);
	}
	
	/**
	 * Sets the {@code Assert} list, and numbering constraint's {@code Assert} automatically.
	 *
	 * @param assertList the new assert list
	 */
	public void setAssertList(List<Assert> assertList) {
		// The list is kept by reference, and its asserts are changed in place.
		this.assertList = assertList;
		// Renumbers from 1 in list order, and non-constraint asserts take no number. Example:
		// [constraint, other, constraint] gets numbers 1 and 2. Unlike removeAssert, this closes
		// any gaps.
		int counter = 1;
		for (Assert assertion : assertList){
			if(assertion.isConstraintType()){
				assertion.assertConstraintNumber = counter++;	
			}
		}
		
	}
	
	/**
	 * Adds a rule to the selected rules.
	 *
	 * @param selectedRule the selected rule
	 */
	public void addSelectedRule(String selectedRule){
		selectedRules.add(selectedRule);
	}
	
	/**
	 * Gets the selected rules.
	 *
	 * @return the selected rules
	 */
	public List<String> getSelectedRules(){
		return selectedRules;
	}
	
	/**
	 * Sets the selected rules.
	 *
	 * @param selectedRules the new selected rules
	 */
	public void setSelectedRules(List<String> selectedRules)
	{
		this.selectedRules = selectedRules;
	}
	
	/**
	 * Adds a predicate to the predicate in list aggregates.
	 *
	 * @param selectedPredicate the selected predicate
	 */
	public void addSelectedRulesWithPredicatesInAggregates(String selectedPredicate){
		selectedRulesWithPredicatesInAggregate.add(selectedPredicate);
	}
	
	/**
	 * Gets the selected rules with predicates in aggregate list.
	 *
	 * @return the selected rules with predicates in aggregates
	 */
	public List<String> getSelectedRulesWithPredicatesInAggregates(){
		return selectedRulesWithPredicatesInAggregate;
	}
	
	/**
	 * Sets the selected rules with predicates in aggregate list.
	 *
	 * @param selectedRulesWithPredicatesInAggregate the new selected rules with predicates in aggregate list
	 */
	public void setSelectedRulesWithPredicatesInAggregate(
			List<String> selectedRulesWithPredicatesInAggregate) {
		this.selectedRulesWithPredicatesInAggregate = selectedRulesWithPredicatesInAggregate;
	}
	
	/**
	 * Adds a predicate to the predicate in positive and negative body list.
	 *
	 * @param selectedPredicate the selected predicate
	 */
	public void addSelectedRulesWithPredicatesInBody(String selectedPredicate){
		selectedRulesWithPredicatesInBody.add(selectedPredicate);
	}
	
	/**
	 * Gets the selected rules with predicates in positive and negative body.
	 *
	 * @return the selected rules with predicates in body
	 */
	public List<String> getSelectedRulesWithPredicatesInBody(){
		return selectedRulesWithPredicatesInBody;
	}
	
	/**
	 * Sets the selected rules with predicates in body.
	 *
	 * @param selectedRulesWithPredicatesInBody the new selected rules with predicates in body
	 */
	public void setSelectedRulesWithPredicatesInBody(
			List<String> selectedRulesWithPredicatesInBody) {
		this.selectedRulesWithPredicatesInBody = selectedRulesWithPredicatesInBody;
	}
	
	/**
	 * Adds a predicate to the predicate in head list.
	 *
	 * @param selectedPredicate the selected predicate
	 */
	public void addSelectedRulesWithPredicatesInHead(String selectedPredicate){
		selectedRulesWithPredicatesInHead.add(selectedPredicate);
	}
	
	/**
	 * Gets the selected rules with predicates in head.
	 *
	 * @return the selected rules with predicates in head
	 */
	public List<String> getSelectedRulesWithPredicatesInHead(){
		return selectedRulesWithPredicatesInHead;
	}
	
	/**
	 * Sets the selected rules with predicates in head.
	 *
	 * @param selectedRulesWithPredicatesInHead the new selected rules with predicates in head
	 */
	public void setSelectedRulesWithPredicatesInHead(
			List<String> selectedRulesWithPredicatesInHead) {
		this.selectedRulesWithPredicatesInHead = selectedRulesWithPredicatesInHead;
	}	
	
	/**
	 * Adds a predicate to the predicate in negative body list.
	 *
	 * @param selectedPredicate the selected predicate
	 */
	public void addSelectedRulesWithPredicatesInNegativeBody(String selectedPredicate){
		selectedRulesWithPredicatesInNegativeBody.add(selectedPredicate);
	}
	
	/**
	 * Gets the selected rules with predicates in negative body.
	 *
	 * @return the selected rules with predicates in negative body
	 */
	public List<String> getSelectedRulesWithPredicatesInNegativeBody(){
		return selectedRulesWithPredicatesInNegativeBody;
	}
	
	/**
	 * Sets the selected rules with predicates in negative body.
	 *
	 * @param selectedRulesWithPredicatesInNegativeBody the new selected rules with predicates in negative body
	 */
	public void setSelectedRulesWithPredicatesInNegativeBody(
			List<String> selectedRulesWithPredicatesInNegativeBody) {
		this.selectedRulesWithPredicatesInNegativeBody = selectedRulesWithPredicatesInNegativeBody;
	}
	
	/**
	 * Adds a predicate to the predicate in positive body.
	 *
	 * @param selectedPredicate the selected predicate
	 */
	public void addSelectedRulesWithPredicatesInPositiveBody(String selectedPredicate){
		selectedRulesWithPredicatesInPositiveBody.add(selectedPredicate);
	}
	
	/**
	 * Gets the selected rules with predicates in positive body.
	 *
	 * @return the selected rules with predicates in positive body
	 */
	public List<String> getSelectedRulesWithPredicatesInPositiveBody(){
		return selectedRulesWithPredicatesInPositiveBody;
	}
	
	/**
	 * Sets the selected rules with predicates in positive body.
	 *
	 * @param selectedRulesWithPredicatesInPositiveBody the new selected rules with predicates in positive body
	 */
	public void setSelectedRulesWithPredicatesInPositiveBody(
			List<String> selectedRulesWithPredicatesInPositiveBody) {
		this.selectedRulesWithPredicatesInPositiveBody = selectedRulesWithPredicatesInPositiveBody;
	}
	
	/**
	 * Checks if is some rule selected.
	 *
	 * @return true, if rules are selected
	 */
	public boolean isSomeRuleSelected(){
		// True when any of the six selection lists has an entry. includeComponentRulesInSlice
		// alone does not count.
		if(getSelectedRules().size() > 0 ||
				getSelectedRulesWithPredicatesInAggregates().size() > 0 ||
					getSelectedRulesWithPredicatesInBody().size() > 0 ||
						getSelectedRulesWithPredicatesInHead().size() > 0 ||
							getSelectedRulesWithPredicatesInNegativeBody().size() > 0 ||
								getSelectedRulesWithPredicatesInPositiveBody().size() > 0)
			return true;
		return false;
	}
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 *
	 * @param testCaseName
	 *            the new name
	 */
	public void setName(String testCaseName) {
		this.name = testCaseName;
	}
	
	/**
	 * Gets the options.
	 *
	 * @return the options
	 */
	public Options getOptions() {
		return options;
	}

	/**
	 * Sets the options.
	 *
	 * @param options
	 *            the new options
	 */
	public void setOptions(Options options) {
		this.options = options;
	}
	
	/**
	 * Checks if component rules are included in selected rules slice.
	 *
	 * @return when {@code true} selectRule add also rules belonging to the component of selected rules
	 */
	public boolean isIncludeComponentRulesInSlice() {
		return includeComponentRulesInSlice;
	}

	/**
	 * Include component rules in selected rules slice.
	 *
	 * @param includeComponentRulesInSlice the includeComponentRulesInSlice to set
	 */
	public void setIncludeComponentRulesInSlice(boolean includeComponentRulesInSlice) {
		this.includeComponentRulesInSlice = includeComponentRulesInSlice;
	}
	
	/**
	 * Removes an {@code Assert} of the test case.
	 *
	 * @param assertion the assertion
	 */
	public void removeAssert(Assert assertion)
	{
		// Removes only the first element equal to assertion. The numbers of the remaining
		// constraint asserts stay as they are, so gaps may appear.
		assertList.remove(assertion);
	}
	
	@Override
	public String toString()
	{
		// Writes the test case in its textual form: a header with name and target, then a block
		// with options, inputs, excluded inputs, filter, modularity checks, selected rules and
		// asserts, each followed by a blank line.
		StringBuffer text = new StringBuffer();
		// A null name is written as the text "null".
		text.append(name);
		text.append("(");
		// executeOn must be non-null here, since a switch on a null enum throws
		// NullPointerException.
		switch(executeOn){
			case SELECTED_RULES:
				text.append("SELECTED_RULES");
				break;
			case SPLIT_PROGRAM:
				text.append("SPLIT_PROGRAM");
				break;
			case PROGRAM:
			default:
				text.append("PROGRAM");
		}
		// The flag appears only beside the target, as in "tc(SELECTED_RULES,SELECT_RULES_IN_SCC)".
		if(isIncludeComponentRulesInSlice())
			text.append(",SELECT_RULES_IN_SCC");
		text.append(")");
		text.append("\n");
		text.append("{");
		text.append("\n");
		// The options line is skipped both when options is null and when its list is empty.
		if(options != null && !options.getOptionsList().isEmpty())
		{
			text.append("\t");
			text.append("newOptions(\""+options.getOptionsAsString()+"\");");
			text.append("\n");
			text.append("\n");
		}
		for(InputTest input : inputList)
		{
			text.append("\t");
			text.append(input.toString());
			text.append("\n");
			text.append("\n");
		}
		for(InputTest input : excludeInputList)
		{
			text.append("\t");
			// Exclusions reuse the InputTest text with its keyword renamed: 9 and 5 are the
			// lengths of "inputFile" and "input". Example: "inputFile(...)" becomes
			// "excludeInputFile(...)". Text with neither prefix leaves only the tab and the blank
			// lines.
			if(input.toString().startsWith("inputFile"))
				text.append("excludeInputFile"+input.toString().substring(9));
			else if(input.toString().startsWith("input"))
				text.append("excludeInput"+input.toString().substring(5));
			text.append("\n");
			text.append("\n");
		}
		if(filter != null)
		{
			text.append("\t");
			text.append(filter.toString());
			text.append("\n");
			text.append("\n");
		}
		if(isCheckSplittingSet()){
			text.append("\t");
			text.append("checkModularity");
			text.append("(");
			text.append("SPLITTING_SET");
			if(!getSplittingSet().isEmpty()){
				// Atoms come out in HashSet iteration order, not insertion order, so the text may
				// list them differently from how they were added.
				for(Atom atom: getSplittingSet()){
					text.append(", ");
					text.append("\""+atom.toString()+"\"");					
				}
			}
			text.append(");");
			text.append("\n");
			text.append("\n");
		}
		if(isCheckDLPFunction()){
			text.append("\t");
			text.append("checkModularity");
			text.append("(");
			text.append("DLP_FUNCTION");
			if(!getInputAtomsDLPFunction().isEmpty()){
				// Unlike the splitting set, these atoms keep insertion order and may repeat.
				for(Atom atom: getInputAtomsDLPFunction()){
					text.append(", ");
					text.append("\""+atom.toString()+"\"");					
				}
			}
			text.append(");");
			text.append("\n");
			text.append("\n");
		}
		// One selectRule line per rule, with the name placed between double quotes as it stands.
		if(selectedRules.size() > 0){
			for(Iterator iterator = selectedRules.iterator(); iterator.hasNext();){
				text.append("\t");				
				text.append("selectRule");
				text.append("(");
				String ruleName = (String)iterator.next();				
				text.append("\"");				
				text.append(ruleName);
				text.append("\"");				
				text.append(")");
				text.append(";");
				text.append("\n");				
			}
			text.append("\n");	
		}
		// The selections by predicate follow, one line each.
		String[] positions = {"Head", "Body", "PositiveBody", "NegativeBody", "Aggregates"};
		List<?>[] predicates = {selectedRulesWithPredicatesInHead, selectedRulesWithPredicatesInBody,
				selectedRulesWithPredicatesInPositiveBody, selectedRulesWithPredicatesInNegativeBody, selectedRulesWithPredicatesInAggregate};
		for(int i = 0; i < positions.length; i++)
			for(Object predicate : predicates[i])
				text.append("\tselectRulesWithPredicateIn" + positions[i] + "(\"" + predicate + "\");\n\n");
		for(Assert asser : assertList)
		{
			text.append("\t");
			text.append(asser.toString());
			text.append("\n");
			text.append("\n");
		}
		text.append("}");
		return text.toString();
	}

	@Override
	public int hashCode() {
		// The hash uses only the name, matching equals, so test cases with the same name hash
		// alike whatever their content.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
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
		// Identity is by name alone. Two test cases with equal names are equal even with different
		// asserts or inputs, and List.remove and List.contains go by this.
		TestCase other = (TestCase) obj;
		// Two unnamed test cases are equal to each other.
		if (getName() == null) {
			if (other.getName() != null)
				return false;
		} else if (!getName().equals(other.getName()))
			return false;
		return true;
	}

	/**
	 * Checks if {@code ruleName} is selected.
	 *
	 * @param ruleName
	 *            the rule name
	 * @return true, if successful
	 */
	public boolean containsRule(String ruleName) {
		String ruleN;
		for (Iterator iterator = getSelectedRules().iterator(); iterator
				.hasNext();) {
			// Exact match against selectedRules only; the predicate-based selection lists are not
			// searched. ruleName must be non-null whenever some rule is selected, or equals throws
			// NullPointerException.
			ruleN = (String) iterator.next();
			if (ruleName.equals(ruleN))
				return true;
			
		}
		return false;
	}
}
