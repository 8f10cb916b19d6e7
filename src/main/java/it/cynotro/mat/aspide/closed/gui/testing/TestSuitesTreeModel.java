/*
 * Presents ASP test suites to a Swing tree by computing nodes on demand rather than storing them.
 * The only real tree node is the root, which wraps either a project or a single test file; every
 * other node is a domain object or a small wrapper built fresh by getChild. getChild,
 * getChildCount, getIndexOfChild and isLeaf each branch on the runtime type of the parent, and
 * they must agree on the same index layout for each parent type. The layout depends on the
 * constructor used: a project tree puts a Details node and direct asserts under test cases, while
 * a single-file tree gives each file three fixed groups and each test case seven fixed children.
 * Each getChild call also records which parent it used, so callers can walk upward from any node
 * they were handed.
 */
package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.Filter;
import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.Options;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TestSuitesTreeModel extends DefaultTreeModel{
	
	/**
	 * Set only by the project constructor, and stays null in the single-file layout.
	 */
	ProjectInterface project = null;
	/**
	 * A non-null value selects the single-file layout. getChild, getChildCount and getIndexOfChild
	 * test it to choose between the two index schemes.
	 */
	TestFile testFile = null;
	/**
	 * Maps each object returned by getChild to the parent it came from, keyed by identity. For
	 * root children the stored parent is the root's user object, not the root node. Wrappers are
	 * rebuilt on every call, so each fresh instance gets its own entry even when it equals an
	 * earlier one.
	 */
	IdentityHashMap parentsMap = new IdentityHashMap();

	/**
	 * The root node wraps the project. All other nodes are supplied lazily by the overridden
	 * methods, not by DefaultMutableTreeNode children.
	 */
	public TestSuitesTreeModel(ProjectInterface project) {
		super(new DefaultMutableTreeNode(project));
		this.project = project;
	}
	
	/**
	 * The root wraps a single test file. Because testFile is then non-null, the whole tree uses
	 * the single-file layout.
	 */
	public TestSuitesTreeModel(TestFile testFile) {
		super(new DefaultMutableTreeNode(testFile));
		this.testFile = testFile;
	}
	
	public TestFile getTestFile() {
	  return testFile;
	}
	
	/**
	 * Holds entries only for children the tree has already asked getChild for. A node never
	 * fetched through getChild has no recorded parent here.
	 */
	public IdentityHashMap getParentsMap(){
		return parentsMap;
	}
	
	/**
	 * Returns the index-th child by unwrapping the root and then branching on the parent's type.
	 * Fixed positions and list positions must match getChildCount and getIndexOfChild. Any
	 * unhandled type or fixed index falls through to null. Wrapper children are new objects on
	 * every call.
	 */
	public Object getChild (Object parent,  int index){
		Object child = null;
		Object par;
		// The root is found by identity, and its wrapped project or test file is what the branches
		// below inspect.
		if (parent == getRoot()) par = ((DefaultMutableTreeNode)parent).getUserObject();
		else par = parent;
		
		if (par instanceof Project){
			// Children are the project's test suite list in order, so index is a plain list
			// position.
			child = ((Project)par).getTestSuiteList().get(index);
			parentsMap.put(child, par);
			return child;
		}
		else if (par instanceof TestSuiteStorageSupport){
			child = ((TestSuiteStorageSupport)par).getTestFiles().get(index);
			parentsMap.put(child, par);
			return child;
		}

		else if (par instanceof TestFile){
			TestFile testFile = (TestFile)par;
			// Project layout: index 0 is a Details node, and later indices map into a list of the
			// global test case followed by the ordinary ones. For example, with global asserts and
			// two test cases, index 1 is the global case and index 3 is the second ordinary case.
			if (this.testFile == null){
				switch (index) {
				
				case 0: 
					child = new DetailsTreeObject(testFile);
					parentsMap.put(child, par);
					return child;
				default:
					// The list is rebuilt on each call, in the same order getIndexOfChild and
					// getChildCount rebuild it. Any change to the order must be made in all three
					// places.
					List<TestCase> testCases = new ArrayList<TestCase>();
					if (! testFile.getTestSuite().getGlobalAssertList().isEmpty())
						testCases.add(testFile.getTestSuite().getGlobalTestCase());
					testCases.addAll(testFile.getTestSuite().getTestCases()); 
					child = testCases.get(index-1);
					parentsMap.put(child, par);
					return child;
				}	
			}
			else {
				// Single-file layout: exactly three children (invocation, Input group, Test Cases
				// group), matching the count of 3 in getChildCount.
				switch (index) {
				case 0:
					child = testFile.getTestSuite().getInvocation();
					parentsMap.put(child, par);
					return child;
				case 1:
					child = new InputTreeItem(testFile.getTestSuite()
							.getInputList(), "Input");
					parentsMap.put(child, par);
					return child;
				case 2:
					List<TestCase> testCases = new ArrayList<TestCase>();
					if (! testFile.getTestSuite().getGlobalAssertList().isEmpty())
						testCases.add(testFile.getTestSuite().getGlobalTestCase());
					testCases.addAll(testFile.getTestSuite().getTestCases());
					// Wraps the freshly built case list, so the group's children come from that
					// list and not from the suite directly.
					child = new TestCasesTreeItem((TestFile) par, testCases);
					parentsMap.put(child, par);
					return child;
				}
			}
		}
		
		else if (par instanceof DetailsTreeObject) {
			// A file's Details node has two children, the invocation and the Input group.
			// getChildCount reports 2 to match.
			if (((DetailsTreeObject) par).getTestFile() != null) {
				TestFile testFile = ((DetailsTreeObject) par).getTestFile();
				switch (index) {
				case 0:
					child = testFile.getTestSuite().getInvocation();
					parentsMap.put(child, par);
					return child;
				case 1:
					child = new InputTreeItem(testFile.getTestSuite()
							.getInputList(), "Input");
					parentsMap.put(child, par);
					return child;
				}
			}
			else
				if (((DetailsTreeObject) par).getTestCase() != null) {
					TestCase testCase = ((DetailsTreeObject) par).getTestCase();
					switch (index) {
					case 0:
						child = new OptionsTreeItem(testCase.getOptions()
								.getOptionsList());
						parentsMap.put(child, par);
						return child;
					case 1:
						child = new InputTreeItem (testCase.getInputList(), "Input");
						parentsMap.put(child, par);
						return child;
					case 2:
						child = new InputTreeItem (testCase.getExcludeInputList(), "Exclude Input");
						parentsMap.put(child, par);
						return child;
					case 3:
						child = new TestCaseTreeElement(testCase, "Filter");
						parentsMap.put(child, par);
						return child;
					case 4:
						child = new TestCaseTreeElement(testCase,
								"Select Rules");
						parentsMap.put(child, par);
						return child;
					case 5:
						child = new TestCaseTreeElement(testCase,
								"Check Modularity");
						parentsMap.put(child, par);
						return child;
					}
				}
		}

		/*
		 * I â€“ Livello: Executable, Options, Input, Test Cases
		 */

		else if (par instanceof TestInvocation) {
			// An invocation always shows two children: the executable at 0 and options at 1.
			TestInvocation invocation = (TestInvocation) par;
			switch (index) {
			case 0:
				String exec = invocation.getExecutable();
				// A null executable, or one that is only whitespace, is shown as the placeholder
				// "---". The trim check below must therefore run only after this null check.
				if (exec == null) { // cover null exec paths
					child = new ExecutableTreeItem("---");
					parentsMap.put(child, par);
					return child;
				}
				if (exec.trim().equals("")) { // cover empty exec paths and
												// blanks
					child = new ExecutableTreeItem("---");
					parentsMap.put(child, par);
					return child;
				}
				child = new ExecutableTreeItem(invocation.getExecutable());
				parentsMap.put(child, par);
				return child;
			case 1:
				// When the invocation has no options, an empty list is used, so the Options node
				// still appears with no children.
				List<String> options = new ArrayList<String>();
				if (invocation.getOptions() != null)
					options = invocation.getOptions().getOptionsList();
				child = new OptionsTreeItem(options);
				parentsMap.put(child, par);
				return child;
			}
		}

		/*
		 * II â€“ Livello: Test Case (input, exclude input, asserts) e Options
		 */

		else if (par instanceof TestCasesTreeItem) {
			child = ((TestCasesTreeItem) par).getTestCases().get(index);
			parentsMap.put(child, par);
			return child;
		} 
		else if (par instanceof TestCase) {
			TestCase testCase = (TestCase)  par;
			// Project layout: a global test case lists its asserts directly from index 0. Any
			// other case has Details at 0 and its asserts shifted by one, so index 2 is the second
			// assert.
			if (getTestFile() == null){
				if (TestingUtils.isGlobalTestCase((TestCase) par)){
					child = testCase.getAssertList().get(index);
					parentsMap.put(child, par);
					return child;
				}
				switch (index) {
					case 0:
						child = new DetailsTreeObject(testCase);
						parentsMap.put(child, par);
						return child;
					default:
						child = testCase.getAssertList().get(index-1);
						parentsMap.put(child, par);
						return child;

					}
			}
			else {
				// Single-file layout: an ordinary case has seven fixed children ending with the
				// Asserts group at 6. A global case has only the Asserts group, at 0.
				switch (index) {
				case 0:
					if (TestingUtils.isGlobalTestCase((TestCase) par)) {
						child = new TestCaseTreeElement((TestCase) par, "Asserts");
						parentsMap.put(child, par);
						return child;
					}
					child = new OptionsTreeItem(((TestCase) par).getOptions()
							.getOptionsList());
					parentsMap.put(child, par);
					return child;
				case 1:
					child = new InputTreeItem (((TestCase) par).getInputList(), "Input");
					parentsMap.put(child, par);
					return child;
				case 2:
					child = new InputTreeItem (((TestCase) par).getExcludeInputList(), "Exclude Input");
					parentsMap.put(child, par);
					return child;
				case 3:
					child = new TestCaseTreeElement(((TestCase) par), "Filter");
					parentsMap.put(child, par);
					return child;
				case 4:
					child = new TestCaseTreeElement(((TestCase) par),
							"Select Rules");
					parentsMap.put(child, par);
					return child;
				case 5:
					child = new TestCaseTreeElement(((TestCase) par),
							"Check Modularity");
					parentsMap.put(child, par);
					return child;
				case 6:
					child = new TestCaseTreeElement((TestCase) par, "Asserts");
					parentsMap.put(child, par);
					return child;
				}
			}
		} 
		else if (par instanceof InputTreeItem) {
			child = ((InputTreeItem) par).getInputList().get(index);
			parentsMap.put(child, par);
			return child;
		}
		else if (par instanceof OptionsTreeItem) {
			child = ((OptionsTreeItem) par).getOptions().get(index);
			parentsMap.put(child, par);
			return child;
		}

		/*
		 * III â€“ Livello: filtri, select rules, check modularity
		 */
		else if (par instanceof TestCaseTreeElement) {
			// Dispatches on the element's title string. The titles here must match exactly those
			// passed to TestCaseTreeElement elsewhere in this model.
			String itemTitle = ((TestCaseTreeElement) par).getItemTitle();
			TestCase testCase = ((TestCaseTreeElement) par).getTestCase();
			if (itemTitle.equals("Filter")) {
				// A Filter element has at most one child, the case's filter, whatever index is
				// asked.
				child = testCase.getFilter();
				parentsMap.put(child, par);
				return child;
			}

			else if (itemTitle.equals("Select Rules")) {
				// Groups are rebuilt from the test case on each call, so the same index gives an
				// equal but not identical group.
				child = getGroupedSelectedRules(testCase).get(index);
				parentsMap.put(child, par);
				return child;
			}

			else if (itemTitle.equals("Check Modularity")) {
				// Up to two string children. If both flags are set, index 0 is SPLITTING_SET and
				// index 1 is DLP_FUNCTION. If only the DLP flag is set, index 0 is DLP_FUNCTION.
				// getIndexOfChild mirrors this order.
				if (index == 0) {
					if (testCase.isCheckSplittingSet()) {
						child = "SPLITTING_SET";
						parentsMap.put(child, par);
						return child;
					}

					else if (testCase.isCheckDLPFunction()) {
						child = "DLP_FUNCTION";
						parentsMap.put(child, par);
						return child;
					}
				}
				else {
					if (testCase.isCheckDLPFunction()) {
						child = "DLP_FUNCTION";
						parentsMap.put(child, par);
						return child;
					}
				}

			}
			else if (itemTitle.equals("Asserts")){
				child = testCase.getAssertList().get(index);
				parentsMap.put(child, par);
				return child;
			}
		}
		/*
		 * IV â€“ Livello: filtro, gruppi di selected rules ...
		 */
		else if (par instanceof GroupSelectedRulesItem) {
			// Each rule name is wrapped with its group so later lookups can find the owning group.
			child = new RuleTreeItem((GroupSelectedRulesItem) par,
					((GroupSelectedRulesItem) par).get(index));
			parentsMap.put(child, par);
			return child;
		}
		
		else if (par instanceof GlobalAssertsTreeItem) {
			child = (((GlobalAssertsTreeItem) par).getGlobalAsserts().get(index));
			parentsMap.put(child, par);
			return child;
		}

		// Reached for leaf types and for out-of-range fixed indices.
		return null;
	}
	
	/**
	 * Must return exactly the number of indices getChild answers for the same parent. It unwraps
	 * the root in the same way.
	 */
	public int getChildCount(Object parent){
		Object par;
		if (parent == getRoot()) par = ((DefaultMutableTreeNode)parent).getUserObject();
		else par = parent;
		if (par instanceof Project)  
			return ((Project)par).getTestSuiteList().size();
		else if (par instanceof TestSuiteStorageSupport){
			return ((TestSuiteStorageSupport)par).getTestFiles().size();
		}
		else if (par instanceof TestFile){
			TestFile testFile = (TestFile)par;
			// Single-file layout: a file always has its three fixed groups.
			if (this.testFile != null)
				return 3;
			int counterGlobal = 0;
			if (!testFile.getTestSuite().getGlobalAssertList().isEmpty()) 
				counterGlobal = 1;
			// Project layout: the Details node, plus the ordinary cases, plus one if global
			// asserts exist. For example, two cases with global asserts give 2 + 1 + 1 = 4.
			return ((TestFile)par).getTestSuite().getTestCases().size() + counterGlobal + 1;
		}
		
		else if (par instanceof DetailsTreeObject){
			if (((DetailsTreeObject) par).getTestFile() != null)
				return 2;
			else if (((DetailsTreeObject) par).getTestCase() != null){
				return 6;
			}
		}
		
		else if (par instanceof TestInvocation)  
			return 2;
		
		else if (par instanceof InputTreeItem)  
			return ((InputTreeItem)par).getInputList().size();
		
		else if (par instanceof TestCasesTreeItem)  
			return ((TestCasesTreeItem)par).getTestCases().size();
		
		else if (par instanceof OptionsTreeItem) 
			return ((OptionsTreeItem)par).getOptions().size();
		
		else if (par instanceof TestCase){
			 // Single-file layout: 1 for a global case (its Asserts group) and 7 otherwise.
			 // Project layout: the assert count, plus one Details slot for ordinary cases; three
			 // asserts on an ordinary case give 4.
			 if (this.testFile != null)
				 if (TestingUtils.isGlobalTestCase((TestCase)par)) 
					 return 1;
				 else 
					 return 7;
			 else {
				 int counterGlobal = 0;
				 if (!TestingUtils.isGlobalTestCase((TestCase)par)) counterGlobal = 1;
				 return ((TestCase)par).getAssertList().size() + counterGlobal;
			 }
		}
		
		else if (par instanceof TestCaseTreeElement) {
			String itemTitle = ((TestCaseTreeElement) par).getItemTitle();
			TestCase testCase = ((TestCaseTreeElement) par).getTestCase();
			if (itemTitle.equals("Filter")) {
				if (testCase.getFilter() != null)
					return 1;
				else
					return 0;
			}
			if (itemTitle.equals("Select Rules"))
				return getGroupedSelectedRules(testCase).size();

			// Counts the enabled modularity checks, so the result is 0, 1 or 2, matching the
			// strings getChild can return.
			if (itemTitle.equals("Check Modularity")) {
				int counter = 0;
				if (testCase.isCheckDLPFunction())
					counter++;
				if (testCase.isCheckSplittingSet())
					counter++;
				return counter;
			}
			
			if (itemTitle.equals("Asserts"))
				return testCase.getAssertList().size();
		}
		
		else if (par instanceof GroupSelectedRulesItem) 
			return ((GroupSelectedRulesItem)par).size();
		
		else if (par instanceof GlobalAssertsTreeItem) 
			return ((GlobalAssertsTreeItem)par).getGlobalAsserts().size();
		// Unknown types and leaf objects such as strings, asserts, executables and rule items
		// report no children.
		return 0;
	}
	
	/**
	 * Inverse of getChild: maps a child back to its position under the same parent layout, or
	 * returns -1 when no branch matches.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		Object par;
		if (parent == getRoot()) par = ((DefaultMutableTreeNode)parent).getUserObject();
		else par = parent;
		
		if (par instanceof Project) 
			return ((Project)par).getTestSuiteList().indexOf(child);
		else if (par instanceof TestSuiteStorageSupport){
			return ((TestSuiteStorageSupport)par).getTestFiles().indexOf(child);
		}
		else if (par instanceof TestFile){
			TestFile testFile = (TestFile)par;
			if (this.testFile == null){
				// Details is always slot 0. Any other child is looked up in the rebuilt case list
				// and shifted by one, as in getChild.
				if (child instanceof DetailsTreeObject) return 0;
				else {
					List<TestCase> testCases = new ArrayList<TestCase>();
					if (! testFile.getTestSuite().getGlobalAssertList().isEmpty())
						testCases.add(testFile.getTestSuite().getGlobalTestCase());
					testCases.addAll(testFile.getTestSuite().getTestCases());
			 		return testCases.indexOf(child) + 1;
				}
			}
			else {
				TestSuite testFileContent =((TestFile)par).getTestSuite();
				// The invocation is matched by identity against the suite's current invocation.
				// The other two slots are recognised by wrapper type.
				if (child == testFileContent.getInvocation())
					return 0;
				else {
					if (child instanceof InputTreeItem) return 1;
					else if (child instanceof TestCasesTreeItem) return 2;
				}
			}
		}
		else if (par instanceof DetailsTreeObject) {
			if (((DetailsTreeObject) par).getTestFile() != null) {
				TestSuite testFileContent = ((DetailsTreeObject) par)
						.getTestFile().getTestSuite();
				if (child == testFileContent.getInvocation())
					return 0;
				else {
					if (child instanceof InputTreeItem)
						return 1;
				}
			}
			else if (((DetailsTreeObject) par).getTestCase() != null) {
				// Fixed slots are recognised by element title or by input title, using the same
				// numbering as getChild's six Details slots.
				if (child instanceof TestCaseTreeElement) {
					String itemTitle = ((TestCaseTreeElement) child)
							.getItemTitle();
					if (itemTitle.equals("Filter"))
						return 3;
					if (itemTitle.equals("Select Rules"))
						return 4;
					if (itemTitle.equals("Check Modularity"))
						return 5;
				} 
				else if (child instanceof InputTreeItem) {
					if (((InputTreeItem) child).getItemTitle().equals("Input"))
						return 1;
					if (((InputTreeItem) child).getItemTitle().equals(
							"Exclude Input"))
						return 2;
				}
				else if (child instanceof OptionsTreeItem) {
					return 0;
				}
			}
		}

		else if (par instanceof TestInvocation) {
			TestInvocation invocation = ((TestInvocation) par);
			// Any child other than the executable item is taken to be the options slot.
			if (child instanceof ExecutableTreeItem)
				return 0;
			else
				return 1;
		} else if (par instanceof InputTreeItem)
			return ((InputTreeItem) par).getInputList().indexOf(child);

		else if (par instanceof TestCasesTreeItem)
			return ((TestCasesTreeItem) par).getTestCases().indexOf(child);

		else if (par instanceof OptionsTreeItem)
			return ((OptionsTreeItem) par).getOptions().indexOf(child);

		else if (par instanceof TestCase) {
			if (child instanceof TestCaseTreeElement){
				String itemTitle = ((TestCaseTreeElement) child)
						.getItemTitle();
				if (itemTitle.equals("Filter"))
					return 3;
				if (itemTitle.equals("Select Rules"))
					return 4;
				if (itemTitle.equals("Check Modularity"))
					return 5;
				// Asserts sits at 0 for a global case (its only child) and at 6 for an ordinary
				// case in the single-file layout.
				if (itemTitle.equals("Asserts")) {
					if (TestingUtils.isGlobalTestCase((TestCase) par))
						return 0;
					return 6;
				}
			} else if (child instanceof InputTreeItem) {
				if (((InputTreeItem) child).getItemTitle().equals("Input"))
					return 1;
				if (((InputTreeItem) child).getItemTitle().equals(
						"Exclude Input"))
					return 2;
			} else if (child instanceof OptionsTreeItem) {
				return 0;
			}
			else if (child instanceof DetailsTreeObject) return 0;
			else if (child instanceof Assert) {
				int assertIndex = ((TestCase) par).getAssertList().indexOf(child);
				if (assertIndex < 0 || TestingUtils.isGlobalTestCase((TestCase) par))
					return assertIndex;
				return assertIndex + 1;
			}
		} 
		else if (par instanceof TestCaseTreeElement) {
			String itemTitle = ((TestCaseTreeElement) par).getItemTitle();
			TestCase testCase = ((TestCaseTreeElement) par).getTestCase();
			if (itemTitle.equals("Filter") && child instanceof Filter)
				return 0;

			else if (itemTitle.equals("Select Rules"))
				return getGroupedSelectedRules(testCase).indexOf(child);
		
			else if (itemTitle.equals("Check Modularity")) {
				// Matches the string children from getChild. DLP_FUNCTION moves to slot 1 only
				// when SPLITTING_SET occupies slot 0.
				if (child.equals("SPLITTING_SET")) {
					return 0;
				} else if (child.equals("DLP_FUNCTION")) {
					if (testCase.isCheckSplittingSet())
						return 1;
					return 0;
				}
			}
			else if (itemTitle.equals("Asserts")) {
				return testCase.getAssertList().indexOf(child);
			}
		}
		else if (par instanceof GroupSelectedRulesItem) {
			// Located by rule name, so with duplicate names the first occurrence's index is
			// returned.
			if (child instanceof RuleTreeItem)
				return ((GroupSelectedRulesItem) par).indexOf(((RuleTreeItem) child).getRuleName());
		} 
		else if (par instanceof GlobalAssertsTreeItem) {
			return ((GlobalAssertsTreeItem) par).getGlobalAsserts().indexOf(child);
		} 

		return -1;
	}
	
	/**
	 * Decides leaf status from the node's type and content, without checking which layout is
	 * active. Types not handled below, such as strings, asserts, filters and rule items, are
	 * leaves. An Input group is a leaf only when its list is empty, because it then falls through
	 * to the final return.
	 */
	public boolean isLeaf (Object node) {
		if (node == getRoot())
			return false;
		if (node instanceof TestSuiteStorageSupport)
			return ((TestSuiteStorageSupport) node).getTestFiles().isEmpty();
		if (node instanceof TestFile){
			// A test file counts as a leaf when its suite has no invocation, even in the project
			// layout, where its children do not depend on the invocation.
			if (((TestFile)node).getTestSuite().getInvocation() == null)
				return true;
			return false;
		}
		
		if (node instanceof TestInvocation)
			return false;

		if (node instanceof InputTreeItem) {
			if (!((InputTreeItem) node).getInputList().isEmpty())
				return false;
		} 
		else if (node instanceof DetailsTreeObject) 
			return false;

		else if (node instanceof TestCasesTreeItem)
			return false;

		else if (node instanceof TestCase)
			return false;

		else if (node instanceof OptionsTreeItem) {
			return ((OptionsTreeItem) node).getOptions().isEmpty();
		} 
		else if (node instanceof TestCaseTreeElement) {
			String itemTitle = ((TestCaseTreeElement) node).getItemTitle();
			TestCase testCase = ((TestCaseTreeElement) node).getTestCase();
			if (itemTitle.equals("Filter")) {
				if (testCase.getFilter() == null)
					return true;
				return false;
			}

			else if (itemTitle.equals("Select Rules"))
				return getGroupedSelectedRules(testCase).isEmpty();
			
			else if (itemTitle.equals("Check Modularity")){
				if (!(testCase.isCheckSplittingSet()) && !(testCase.isCheckDLPFunction()))
					return true;
				return false;
			}
			else if (itemTitle.equals("Asserts")) {
				return testCase.getAssertList().isEmpty();
			}
		} 
		else if (node instanceof GroupSelectedRulesItem) {
			return ((GroupSelectedRulesItem) node).isEmpty();
		} 
		else if (node instanceof GlobalAssertsTreeItem) {
			return ((GlobalAssertsTreeItem) node).getGlobalAsserts().isEmpty();
		} 
		return true;
	}
	
	/**
	 * Builds one group per non-empty rule selection, in a fixed order: by name, head, body,
	 * positive body, negative body, aggregates. If only head and body selections exist, index 0 is
	 * the head group and index 1 the body group. Every caller depends on this order staying
	 * stable.
	 */
	private List<GroupSelectedRulesItem> getGroupedSelectedRules(
			TestCase testCase) {
		List<GroupSelectedRulesItem> groupedRules = new ArrayList<GroupSelectedRulesItem>();
		if (!testCase.getSelectedRules().isEmpty()) 
			groupedRules.add(new GroupSelectedRulesItem ("by Name", testCase.getSelectedRules()));
		
		if (!testCase.getSelectedRulesWithPredicatesInHead().isEmpty()) 
			groupedRules.add(new GroupSelectedRulesItem ("by Predicates in Head", testCase.getSelectedRulesWithPredicatesInHead()));
		
		if (!testCase.getSelectedRulesWithPredicatesInBody().isEmpty()) 
			groupedRules.add(new GroupSelectedRulesItem ("by Predicates in Body", testCase.getSelectedRulesWithPredicatesInBody()));
		
		if (!testCase.getSelectedRulesWithPredicatesInPositiveBody().isEmpty())
		groupedRules.add(new GroupSelectedRulesItem ("by Predicates in Positive Body", testCase.getSelectedRulesWithPredicatesInPositiveBody()));
		
		if (!testCase.getSelectedRulesWithPredicatesInNegativeBody().isEmpty())
		groupedRules.add(new GroupSelectedRulesItem ("by Predicates in Negative Body", testCase.getSelectedRulesWithPredicatesInNegativeBody()));
		
		if (!testCase.getSelectedRulesWithPredicatesInAggregates().isEmpty())
		groupedRules.add(new GroupSelectedRulesItem ("by Predicates in Aggregates", testCase.getSelectedRulesWithPredicatesInAggregates()));
		
		return groupedRules;
	} 
	

	/**
	 * Class used to manage Input and Exclude Input test features. The itemTitle
	 * attribute is used to distinguish between "Input" and "Exclude Input" item
	 * in the test case.
	 */
	class InputTreeItem {
		/**
		 * Shared with the test suite or test case, not copied by the constructor.
		 */
		List<InputTest> inputs;
		String itemTitle;
		
		public InputTreeItem(List<InputTest> inputs, String itemTitle) {
			this.inputs = inputs;
			this.itemTitle = itemTitle;
		}
		
		@Override
		public String toString() {
			return itemTitle;
		}

		public String getItemTitle() {
			return itemTitle;
		}
		
		public List<InputTest> getInputList(){
			return inputs;
		}
	}
	
	/**
	 * Class used to manage group of global asserts.
	 */
	class GlobalAssertsTreeItem {
		/**
		 * Only accessed through getGlobalAsserts, and counted in getChildCount.
		 */
		List<Assert> globalAsserts;
		String itemTitle;
		
		public GlobalAssertsTreeItem(List<Assert> globalAsserts, String itemTitle){
			this.globalAsserts = globalAsserts;
			this.itemTitle = itemTitle;
		}
		
		public String toString() {
			return itemTitle;
		}

		public String getItemTitle() {
			return itemTitle;
		}
		
		public List<Assert> getGlobalAsserts(){
			return globalAsserts;
		}
	}
	
	/**
	 * Class used to manage Test Cases item
	 */
	class TestCasesTreeItem {
		/**
		 * Kept alongside the case list built by getChild, which gives the list's order.
		 */
		TestFile testFile;
		List<TestCase> testCases;

		public TestCasesTreeItem(TestFile testFile,
				List<TestCase> testCases) {
			this.testFile = testFile;
			this.testCases = testCases;
		}

		@Override
		public String toString() {
			return "Test Cases";
		}

		public TestFile getTestFile() {
			return testFile;
		}

		public List<TestCase> getTestCases() {
			return testCases;
		}

	}
	
	/**
	 * Class used to manage Executable item
	 *
	 */
	class ExecutableTreeItem {
		/**
		 * Holds the invocation's executable or the "---" placeholder, and is shown as the node
		 * text.
		 */
		String execPath;

		public ExecutableTreeItem(String execPath) {
			this.execPath = execPath;
		}

		public String getExecPath() {
			return execPath;
		}

		public void setExecPath(String execPath) {
			this.execPath = execPath;
		}

		@Override
		public String toString() {

			return execPath;

		}
	}
	
	/**
	 * Class used to manage Options item
	 *
	 */
	class OptionsTreeItem {

		/**
		 * May be the invocation's own option list or an empty list supplied by getChild.
		 */
		List<String> options;

		public OptionsTreeItem(List<String> options) {
			this.options = options;
		}

		public List<String> getOptions() {
			return options;
		}

		@Override
		public String toString() {
			return "Options";
		}
	}
	/**
	 * Class used to manage generic third level items of the Test Suite Editor
	 * tree, such as Filter, Select Rules and Check Modularity.
	 * The attribute itemTitle is used to distinguish the various items.
	 */
	class TestCaseTreeElement {
		TestCase testCase;
		String itemTitle;

		public TestCaseTreeElement(TestCase testCase, String itemTitle) {
			this.testCase = testCase;
			this.itemTitle = itemTitle;
		}

		@Override
		public String toString() {
			return itemTitle ;
		}
		
		public String getItemTitle(){
			return itemTitle;
		}
		
		public TestCase getTestCase(){
			return testCase;
		}

		/**
		 * Hash combines the owning model, the title and the test case, consistent with equals.
		 * Separately built elements for the same case and title therefore hash alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + (itemTitle == null ? 0 : itemTitle.hashCode());
			result = prime * result + (testCase == null ? 0 : testCase.hashCode());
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
			TestCaseTreeElement other = (TestCaseTreeElement) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (itemTitle == null) {
				if (other.itemTitle != null)
					return false;
			} else if (!itemTitle.equals(other.itemTitle))
				return false;
			if (testCase == null) {
				if (other.testCase != null)
					return false;
			} else if (!testCase.equals(other.testCase))
				return false;
			return true;
		}

		private TestSuitesTreeModel getOuterType() {
			return TestSuitesTreeModel.this;
		}


	}
	/**
	 * Class used to manage Details item
	 *
	 */
	public class DetailsTreeObject {
		/**
		 * Exactly one of testFile and testCase is set, depending on the constructor. getChild and
		 * getChildCount test the file first.
		 */
		TestFile testFile;
		TestCase testCase;

		public DetailsTreeObject(TestFile testFile) {
			this.testFile = testFile;
			this.testCase = null;
		}

		public DetailsTreeObject(TestCase testCase) {
			this.testFile = null;
			this.testCase = testCase;
		}

		public TestFile getTestFile() {
			return testFile;
		}

		public TestCase getTestCase() {
			return testCase;
		}

		@Override
		public String toString() {
			return "Details";
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result
					+ (testCase == null ? 0 : testCase.hashCode());
			result = prime * result
					+ (testFile == null ? 0 : testFile.hashCode());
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
			DetailsTreeObject other = (DetailsTreeObject) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (testCase == null) {
				if (other.testCase != null)
					return false;
			} else if (!testCase.equals(other.testCase))
				return false;
			if (testFile == null) {
				if (other.testFile != null)
					return false;
			} else if (!testFile.equals(other.testFile))
				return false;
			return true;
		}

		private TestSuitesTreeModel getOuterType() {
			return TestSuitesTreeModel.this;
		}

	}
	
	/**
	 * Class used to manage grouped selected rules; that is the "by Name",
	 * "by Predicates in Head", "by Predicates in Body", "by Predicates in
	 * Positive Body", "by Predicates in Negative Body" and "by Predicates in
	 * Aggregates" items.
	 */
	@SuppressWarnings("serial")
	class GroupSelectedRulesItem extends ArrayList<String> {
		/**
		 * Label shown for the group, while the list itself holds a copy of the rule names made by
		 * the ArrayList copy constructor.
		 */
		String itemName;
		
		public GroupSelectedRulesItem ( String itemName, Collection<? extends String> rules){
			super(rules);
			this.itemName = itemName;
		}
		
		public String getItemName(){
			return itemName;
		}
		
		@Override
		public String toString() {
			return itemName;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = super.hashCode();
			result = prime * result + getOuterType().hashCode();
			result = prime * result
					+ (itemName == null ? 0 : itemName.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!super.equals(obj))
				return false;
			if (getClass() != obj.getClass())
				return false;
			GroupSelectedRulesItem other = (GroupSelectedRulesItem) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (itemName == null) {
				if (other.itemName != null)
					return false;
			} else if (!itemName.equals(other.itemName))
				return false;
			return true;
		}

		private TestSuitesTreeModel getOuterType() {
			return TestSuitesTreeModel.this;
		}

	}
	
	/**
	 * Class used to manage Rule items
	 */
	class RuleTreeItem {
		/**
		 * Rule items have no equals override, so getIndexOfChild finds them by rule name within
		 * the group.
		 */
		GroupSelectedRulesItem group;
		String ruleName;

		public RuleTreeItem(GroupSelectedRulesItem group, String ruleName) {
			this.group = group;
			this.ruleName = ruleName;
		}

		public String getRuleName() {
			return ruleName;
		}

		public void setRuleName(String ruleName) {
			this.ruleName = ruleName;
		}
		
		public GroupSelectedRulesItem getGroup(){
			return group;
		}

		@Override
		public String toString() {
			return ruleName;
		}
	}
	
	/**
	 * Builds a path of root, folder, then optional file, case and assert, matching the project
	 * layout where files sit under folders, cases under files and asserts under cases. Each deeper
	 * element is added only when all shallower ones are non-null, so an assert is ignored when
	 * testCase is null.
	 */
	public TreePath buildTreePath(TestSuiteStorageSupport testSuiteFolder, TestFile testFile, TestCase testCase, Assert testAssert){
		List<Object> pathElements = new ArrayList<Object>();
		pathElements.add(getRoot());
		pathElements.add(testSuiteFolder);
		if (testFile!= null){
			pathElements.add(testFile);
			if (testCase!= null){
				pathElements.add(testCase);
				if (testAssert!= null)
					pathElements.add(testAssert);
			}
		}
		// Path elements are the domain objects themselves, the same objects getChild returns at
		// those levels.
		return new TreePath(pathElements.toArray());
	}

}
