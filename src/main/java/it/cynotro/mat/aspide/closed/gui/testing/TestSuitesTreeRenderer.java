/*
 * Draws each node of the test-suites tree as a label whose icon and HTML text show the node's kind
 * and, where there is one, the run state of the owning test file's TestSuiteExecutor.
 * getTreeCellRendererComponent lets the Swing default renderer set the text and colours first,
 * then picks a branch by the node's runtime type. For test cases, assert lists and asserts it
 * climbs the model's parents map to reach the owning TestFile. Assert icons can also be gated by a
 * map of frozen results passed to the constructor and shared with whatever code fills it.
 */
package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.Filter;
import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.asp.testing.execution.TestCaseExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor.TestState;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuitesTreeModel.DetailsTreeObject;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuitesTreeModel.ExecutableTreeItem;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuitesTreeModel.GroupSelectedRulesItem;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuitesTreeModel.InputTreeItem;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuitesTreeModel.OptionsTreeItem;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuitesTreeModel.RuleTreeItem;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuitesTreeModel.TestCaseTreeElement;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuitesTreeModel.TestCasesTreeItem;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestFileTestCase;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

public class TestSuitesTreeRenderer extends DefaultTreeCellRenderer{

	/**
	 * Frozen results per test file and test case. This stays null when the no-arg constructor is
	 * used, and then assert icons are judged from the live executors alone.
	 */
	HashMap<TestFileTestCase, TestingFrozenResults> cashResults;
	
	public TestSuitesTreeRenderer(){
		
	}

	public TestSuitesTreeRenderer(HashMap<TestFileTestCase, TestingFrozenResults> cashResults){
		this.cashResults=cashResults;
	}
	
	/**
	 * Returns this same label for every cell. A branch that never calls setText keeps the text the
	 * superclass derived from the value, and one that never calls setIcon keeps its default leaf
	 * or folder icon.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Must run first: it sets the selection colours and the default text and icon that the
		// branches below overwrite.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
                hasFocus);
		
		// The cast assumes the tree always uses a TestSuitesTreeModel, whose parents map links
		// nodes to their owners in the branches below.
		TestSuitesTreeModel model= (TestSuitesTreeModel)tree.getModel();
		
		// Checked before every other type, so a value that is also a TreeNode is drawn blank
		// whatever else it is.
		if(value instanceof TreeNode){
			setIcon(null);
			setText(null);
		}
		else if(value instanceof ExecutableTreeItem){
			setIcon(GuiAbstractManager.getIcon("EXECUTABLE_TREE_ICON"));	
		}
		else if(value instanceof TestSuiteStorageSupport){
			
			setIcon(GuiAbstractManager.getIcon("TEST_SUITE_TREE_ICON"));
			
			// The icon is left by the last file visited, and the time sums only PASSED and FAILED
			// files. Any state other than READY, RUNNING, FAILED or PASSED ends the scan early and
			// keeps the time already summed.
			Iterator<TestFile> testFileIterator = ((TestSuiteStorageSupport)value).getTestFiles().listIterator();
			long execTime=0;
			boolean isFailed=false;
			boolean stop=false;
			while (testFileIterator.hasNext() && !stop){

				 TestFile testFile = testFileIterator.next();
				 
				 TestSuiteExecutor testSuiteExec= testFile.getTestExecutor();
				 if(testSuiteExec==null){
					 setIcon(GuiAbstractManager.getIcon("TEST_SUITE_TREE_ICON"));
				 }
				 else if(testSuiteExec.getTestSuiteState()==TestSuiteExecutor.TestState.READY || testSuiteExec.getTestSuiteState()==TestSuiteExecutor.TestState.RUNNING){
					 setIcon(GuiAbstractManager.getIcon("TEST_SUITE_TREE_ICON"));
				 }
				 else if(testSuiteExec.getTestSuiteState()==TestSuiteExecutor.TestState.FAILED){
					 setIcon(GuiAbstractManager.getIcon("TEST_SUITE_FAILED_TREE_ICON"));
					 execTime+=testSuiteExec.getExecutionTime();
					 isFailed=true;
				 }
				 else if(testSuiteExec.getTestSuiteState()==TestSuiteExecutor.TestState.PASSED){
					 setIcon(GuiAbstractManager.getIcon("TEST_SUITE_PASSED_TREE_ICON"));
					 execTime+=testSuiteExec.getExecutionTime();
				 }
				 else{
					 setIcon(GuiAbstractManager.getIcon("TEST_SUITE_TREE_ICON"));
					 stop=true;
				 }
			}
			
			// A failure in any scanned file overrides the icon left by the last one, so PASSED,
			// then FAILED, then READY ends with the failed icon.
			if(isFailed)
				setIcon(GuiAbstractManager.getIcon("TEST_SUITE_FAILED_TREE_ICON"));
			
			// Example: files that passed in 120 ms and failed in 30 ms show "name [150 ms]". With
			// nothing finished the sum stays 0 and the default text is kept.
			if(execTime>0)
				setText("<html>"+((TestSuiteStorageSupport)value).getFileName()+"<i> ["+execTime + " ms] </i></html>");
		}
		else if(value instanceof TestFile){
			// A single file shows its executor state directly, and having no executor counts as
			// ready.
			TestSuiteExecutor testSuiteExec= ((TestFile)value).getTestExecutor();
			 if(testSuiteExec==null){
				 setIcon(GuiAbstractManager.getIcon("TEST_READY_TREE_ICON"));
			 }
			 else{
				 if(testSuiteExec.getTestSuiteState()==TestSuiteExecutor.TestState.READY){
					 
					 setIcon(GuiAbstractManager.getIcon("TEST_READY_TREE_ICON"));
					 
				 }
				 else if(testSuiteExec.getTestSuiteState()==TestSuiteExecutor.TestState.RUNNING){
					 setIcon(GuiAbstractManager.getIcon("TEST_EXECUTING_TREE_ICON"));
				 }
				 else if(testSuiteExec.getTestSuiteState()==TestSuiteExecutor.TestState.FAILED){
					 setIcon(GuiAbstractManager.getIcon("TEST_FAILED_TREE_ICON"));
				 }
				 else if(testSuiteExec.getTestSuiteState()==TestSuiteExecutor.TestState.PASSED){
					 setIcon(GuiAbstractManager.getIcon("TEST_PASSED_TREE_ICON"));
				 }
				 else{
					 setIcon(GuiAbstractManager.getIcon("TEST_READY_TREE_ICON"));
				 }
				 // Time is shown only once a run has finished as PASSED or FAILED.
				 if(testSuiteExec.getTestSuiteState()==TestSuiteExecutor.TestState.PASSED || testSuiteExec.getTestSuiteState()==TestSuiteExecutor.TestState.FAILED)
				            setText("<html>"+((TestFile)value).getFileName()+" <i>["+testSuiteExec.getExecutionTime() + " ms] </i></html>");
			 }
		}
		else if(value instanceof TestInvocation){	
				TestInvocation invocation=(TestInvocation)value;
				setIcon(GuiAbstractManager.getIcon("TEST_INVOCATION_TREE_ICON"));
				setText("<HTML><b>Invocation: </b>"+invocation.getName()+"</HTML>");
		}
		else if(value instanceof TestCasesTreeItem){
			
		    // The parents map must hold this item's TestFile as its direct parent.
		    TestFile testFile = (TestFile) model.getParentsMap().get(value);
		    TestSuiteExecutor testSuiteExec= testFile.getTestExecutor();
	     	
		    if(testSuiteExec==null){
		    	setIcon(GuiAbstractManager.getIcon("TEST_SUITE_ICON"));
		    }
		    else{
		        TestState testState=testSuiteExec.getTestSuiteState();
		        switch (testState){
		            case READY:
		            case RUNNING:
		            	setIcon(GuiAbstractManager.getIcon("TEST_SUITE_ICON"));
		            	break;
		            case FAILED:
		            	setIcon(GuiAbstractManager.getIcon("TEST_CASES_FAILED_TREE_ICON"));
		            	break;
		            case PASSED:
		            	setIcon(GuiAbstractManager.getIcon("TEST_CASES_PASSED_TREE_ICON"));
		            	break;
		            default:
		            	setIcon(GuiAbstractManager.getIcon("TEST_SUITE_ICON"));
		        	}
		    }
		}
		else if(value instanceof DetailsTreeObject){
	        	setIcon(GuiAbstractManager.getIcon("TEST_DETAILS_TREE_ICON"));
		}
		else if(value instanceof TestCase){
				
				TestCase testCase=(TestCase)value;
				
				TestFile testFile=null;
				// With a single test file in the model the test case sits two levels below its
				// TestFile, otherwise directly under it. The Asserts and Assert branches rely on
				// the same shapes.
				if (model.getTestFile() != null)
					testFile = (TestFile) model.getParentsMap().get(model.getParentsMap().get(testCase));
				else
					testFile = (TestFile) model.getParentsMap().get(testCase);

				
				TestSuiteExecutor testSuiteExec= testFile.getTestExecutor();
	        	if(testSuiteExec==null){
	        		setIcon(GuiAbstractManager.getIcon("SUB_TEST_TREE_ICON"));
	        	}
	        	else{
		        	// Starts as NOT_READY, so any case not resolved below falls to the default
		        	// icon.
		        	TestState testState=TestState.NOT_READY;
		        	if(TestingUtils.isGlobalTestCase(testCase)){
		        		if(testSuiteExec.isExecutedGlobalTestCase()){
		        			// A global case fails as soon as any global assert failed. It stays
		        			// unresolved while the suite is READY, RUNNING or NOT_READY and passes
		        			// otherwise, and an unexecuted one stays NOT_READY.
		        			if(!testSuiteExec.getFailedGlobalAsserts().isEmpty()){
		        				testState=TestState.FAILED;
		        			}
		        			else if(testSuiteExec.getTestSuiteState()==TestState.READY || testSuiteExec.getTestSuiteState()==TestState.RUNNING || testSuiteExec.getTestSuiteState()==TestState.NOT_READY){
		        				//do nothing
		        			}
		        			else
		        				testState=TestState.PASSED;
		        		}
		        	}
		        	else{
			        	// A test case with no executor yet keeps NOT_READY.
			        	TestCaseExecutor test= testSuiteExec.getTestCaseExecutor(testCase);
			        	if(test!=null)
				        	testState=test.getTestCaseState();
		        	}
		        	
		        	switch (testState){
			        	case READY:
			        	case RUNNING:
			        		setIcon(GuiAbstractManager.getIcon("SUB_TEST_TREE_ICON"));
			        		break;
			        	case FAILED:
			        		setIcon(GuiAbstractManager.getIcon("TEST_CASE_FAILED_TREE_ICON"));
			        		break;
			        	case PASSED:
			        		setIcon(GuiAbstractManager.getIcon("TEST_CASE_PASSED_TREE_ICON"));
		        		break;
			        	default:
			        		setIcon(GuiAbstractManager.getIcon("SUB_TEST_TREE_ICON"));
		        	}
	        	}
	        	String text="";
	        	if(TestingUtils.isGlobalTestCase(testCase)){
					text+="<HTML><b>"+testCase.getName()+"</b>";
					text+="</HTML>";
		        }
				else{
					// Non-global cases also show their execute-on target and whether the slice
					// includes rules of the same SCC.
					text+="<HTML><b>"+testCase.getName()+"</b>   -   "+testCase.getExecuteOn().toString();
					if(testCase.isIncludeComponentRulesInSlice())
						text+="  -  INCLUDE RULES OF SAME SCC";
					text+="</HTML>";
				}
				setText(text);
		}
		else if(value instanceof InputTreeItem){
            	setIcon(GuiAbstractManager.getIcon("TEST_INPUT_TREE_ICON"));
		}
		else if(value instanceof OptionsTreeItem){
            	setIcon(GuiAbstractManager.getIcon("OPTIONS_TREE_ICON"));
		}
		else if(value instanceof InputTest){
          // Inputs whose content is a FileInputId get the file icon, and any other content gets
          // the inline-rules icon.
          if(((InputTest) value).getInputContent().getContent() instanceof InputTest.FileInputId) {
            setIcon(GuiAbstractManager.getIcon("REPOSITORY_FILE_TREE_ICON"));
          } else {
            setIcon(GuiAbstractManager.getIcon("TEST_SUITE_INPUT_RULE_TREE_ICON"));
          }
		}
		else if(value instanceof TestCaseTreeElement){
    		// Sub-items are told apart only by their title string, so a title not matched here
    		// keeps the default icon.
    		if(((TestCaseTreeElement) value).getItemTitle().equals("Asserts")){
                	setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_LIST_TREE_ICON"));
        			TestCase testCase=null;
        			TestFile testFile=null;
        			// The element is the child here. With a single test file its direct parent is
        			// the test case, otherwise the test case is two levels up, and the TestFile is
        			// then reached as in the TestCase branch.
        			if (model.getTestFile() != null){
        				testCase=(TestCase)model.parentsMap.get(value);
        				testFile = (TestFile) model.parentsMap.get(model.parentsMap.get(testCase));
        			}
        			else{
        				testCase=(TestCase)model.parentsMap.get(model.parentsMap.get(value));
        				testFile = (TestFile) model.parentsMap.get(testCase);
        			}
    	       		
        			TestSuiteExecutor testSuiteExec= testFile.getTestExecutor();
        	       	if(testSuiteExec==null){
        	       				setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_LIST_TREE_ICON"));
	        	       	}
	        	    else if(testSuiteExec.getTestSuiteState()==TestState.READY)
	        	    		setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_LIST_TREE_ICON"));
        	       	else if(TestingUtils.isGlobalTestCase(testCase)){
        	       					if(!testSuiteExec.isExecutedGlobalTestCase()){
        	       								setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_LIST_TREE_ICON"));
        	       					}
        	       					else if(!testSuiteExec.getFailedGlobalAsserts().isEmpty()){
        	       								setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_LIST_FAILED_TREE_ICON"));
        	       					}
        	       					else 
        	       								setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_LIST_PASSED_TREE_ICON"));
        	       		}
        	       	   	else{
	        	       		TestCaseExecutor testCaseExec=testSuiteExec.getTestCaseExecutor(testCase);
	        	       		// Any state past READY, RUNNING included, is judged by the failures
	        	       		// recorded so far, so a running case with none yet shows as passed.
	        	       		if(testCaseExec==null || testCaseExec.getTestCaseState()==TestState.READY)
		        	       	setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_LIST_TREE_ICON"));
	        	       	    else{
	        	         		if(!testCaseExec.getFailedAsserts().isEmpty())
        		        	     setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_LIST_FAILED_TREE_ICON"));
	        	       			else
	        	       			  setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_LIST_PASSED_TREE_ICON"));
	        	       	   }
        	       	}
		}
		else if(((TestCaseTreeElement) value).getItemTitle().equals("Filter")){
        		setIcon(GuiAbstractManager.getIcon("FILTERS_TREE_ICON"));
    	}
		else if(((TestCaseTreeElement) value).getItemTitle().equals("Select Rules")){
        		setIcon(GuiAbstractManager.getIcon("TEST_CASE_RULES_TREE_ICON"));
    	}
		else if(((TestCaseTreeElement) value).getItemTitle().equals("Check Modularity")){
                    setIcon(GuiAbstractManager.getIcon("MODULARITY_TREE_ICON"));
		}
		}else if(value instanceof Filter){
			setIcon(GuiAbstractManager.getIcon("FILTER_TREE_ICON"));
		}
		else if(value instanceof GroupSelectedRulesItem){
			setIcon(GuiAbstractManager.getIcon("TEST_CASE_RULES_TREE_ICON"));
		}
		else if(value instanceof RuleTreeItem){
			setIcon(GuiAbstractManager.getIcon("RULE_TREE_ICON"));
		}
		else if(value instanceof Assert){
			
			
			Assert assertion=(Assert)value;
			TestFile testFile=null;
			
			TestCase testCase=null;
			
			// An assert sits below the Asserts element, so with a single test file the test case
			// is two levels up; otherwise it is the assert's direct parent.
			if (model.getTestFile() != null){
				testCase=(TestCase)model.parentsMap.get(model.parentsMap.get(value));
				testFile = (TestFile) model.parentsMap.get(model.parentsMap.get(testCase));
			}
			else{
				testCase=(TestCase)model.parentsMap.get(value);
				testFile = (TestFile) model.parentsMap.get(testCase);
			}

    	    TestSuiteExecutor testSuiteExec= testFile.getTestExecutor();
	       	if(testSuiteExec==null){

	       		setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
	       	}
	       	else{
	
				    // an execution error on this test case leaves the assert without a result
				    boolean canContinueCheck=true;
					// An error recorded for this same suite object, compared by reference, blanks
					// the result when it names this test case or when both it and this case are
					// global. The loop goes on past a match, but the outcome is the same.
					Iterator<TestSuiteException> iterator= testSuiteExec.getErrors().iterator();
					while(iterator.hasNext()){
						TestSuiteException exp=iterator.next();
						if(exp.getTest()==testFile.getTestSuite() && exp.getTestCase()!=null){
							if(TestingUtils.isGlobalTestCase(exp.getTestCase()) && TestingUtils.isGlobalTestCase(testCase)){
								setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
								canContinueCheck=false;
							}
							else{
								if(exp.getTestCase()==testCase){
									setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
									canContinueCheck=false;
								}
							}
						}
					}
					
					if(canContinueCheck){	
						
						// A suite still READY has produced nothing to show.
						if(testSuiteExec.getTestSuiteState()==TestState.READY){
							
								setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));	
						}
			            else{      	 

						 	// asserts missing from the cached results get no pass/fail icon
						 	TestingFrozenResults frozen=null;
						 	boolean foundAssert=false;
						 	// The entry is looked up with a fresh TestFileTestCase key, so a hit
						 	// depends on that class's equals and hashCode. Asserts inside it are
						 	// matched by reference.
						 	if(cashResults!=null){
								 frozen= cashResults.get(new TestFileTestCase(testFile, testCase));
								 if(frozen!=null){	
									 Iterator<AssertInfo> frozenIterator=frozen.getAssertInfos().iterator();
									 while(frozenIterator.hasNext() && !foundAssert){
										 AssertInfo assertInfo= frozenIterator.next();
										 if(assertInfo.getAssert()==assertion)
											 foundAssert=true;
									 }
									 if(!foundAssert){
										 setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
									 }
								 }
						 	}
		          
							// The frozen entry only decides whether the assert is judged at all.
							// Pass or fail below still comes from the live executor's
							// failed-assert maps.
							if(frozen==null || foundAssert){	 
			            
		        	       	
								if(TestingUtils.isGlobalTestCase(testCase)){
				              
								    if(testSuiteExec.isExecutedGlobalTestCase()){								
										// Membership in the failed map decides the icon, so an
										// executed global case without this assert in it counts as
										// passed.
										if(testSuiteExec.getFailedGlobalAsserts().containsKey(assertion)){
											setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_FAILED_TREE_ICON"));	
										}
										else{		
											setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_PASSED_TREE_ICON"));
										}
        	       		               }
								     else{
						       	                setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
							    }
				   	     	}
				   	     	else{
					        	TestCaseExecutor testCaseExec=testSuiteExec.getTestCaseExecutor(testCase);
        	       		
					        	// A case with no executor or still READY has no result for this
					        	// assert.
					        	if(testCaseExec==null || testCaseExec.getTestCaseState()==TestState.READY){     
									 setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_TREE_ICON"));
					        	}
					        	else{       	 
			        	 			if(testCaseExec.getFailedAsserts().containsKey(assertion)){
			        	 				setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_FAILED_TREE_ICON"));                  
			        	 									
			        	 			}
									else{
										setIcon(GuiAbstractManager.getIcon("TEST_ASSERT_PASSED_TREE_ICON"));
									}
					        	}
				   	     	}
							}
					    }
					}
	       	}
		}else if(value instanceof String){
				// Plain string nodes keep the superclass text but show no icon.
				setIcon(null);
		}
		return this;
	}
}
