package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspInnerPanel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspResultsDialog;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestFileTestCase;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.DLVFileNotFoundException;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.JTree;

public class TestingExecutionPanel extends AspInnerPanel {

	JTree treeTestSuite;
	AspResultsDialog resultDialog;
	
	AssertInfoContainer selectedAssertInfo;
	List<AssertInfo> assertInfos;
	
	/**
	 * Frozen solver results per test file and test case, used to check a newly added assert
	 * without running the solver again.
	 */
	HashMap<TestFileTestCase,TestingFrozenResults> cashResults;
	
	/**
	 * 1-based index of the model being replayed. It is reset to 0 before each replay and read by
	 * the constraint check to spot the first model.
	 */
	int counterModel = 0;
	
	/**
	 * The executor and suite are read before saving and set back afterwards, so the file keeps the
	 * same objects once its content is stored.
	 */
	private void notifyEditedTestFile(TestFile testFile) {
		try {
			TestSuiteExecutor testSuiteExec = testFile.getTestExecutor();
			TestSuite testContent = testFile.getTestSuite();
			
			GuiController.getInstance().saveTestFileContent (
					testFile,
					testFile.getTestSuite().toString ());
			
			testFile.setTest (testContent);
			testFile.setTestExecutor (testSuiteExec);
			
			refreshTree ();
		}
		catch(Exception e) {
			JOptionPane.showMessageDialog (
					resultDialog,
					"Could not store the editing. If the problem persists, \n" +
					"please contact the Developtment Team\n\n" +
					e.getMessage(),
					"Storing error",
					JOptionPane.ERROR_MESSAGE );
			e.printStackTrace();
		}
	}

	/**
	 * Walks up the tree's parent map until a node whose class equals typeObject exactly;
	 * subclasses do not match. Returns null when the root is passed without a match.
	 */
	private Object catchParentFromNode(Object node, Class typeObject) {
		TestSuitesTreeModel treeModel = (TestSuitesTreeModel)treeTestSuite.getModel();
		Object obj = node;
		
		while(obj != null) {
			if(obj.getClass().equals(typeObject))
				return obj;
			else
				obj = treeModel.getParentsMap().get(obj);
		}
		
		return null;
	}

	public AssertInfoContainer getSelectedAssertInfo() {
		return selectedAssertInfo;
	}

	public List<AssertInfo> getAssertInfos() {
		return assertInfos;
	}
	
	public void addElementsInAssert (AssertInfo assertInfo, Model model) {
		model.beforeFirst ();
		List<Predicate> preds = new ArrayList<Predicate>();
		
		while(model.hasMorePredicates())
			preds.add (model.nextPredicate());
		
		addElementsInAssert (assertInfo, preds, false);
	}
	
	/**
	 * Each Predicate becomes an atom with fresh variables X1..Xn, so a predicate p of arity 2
	 * gives p(X1,X2). Other elements are skipped. When areLiterals is true the list is used as is.
	 * Constraint asserts need a first rule in the expected program, since literals go into its
	 * body. Any other assert gets one rule per literal with the atom as head.
	 */
	public void addElementsInAssert (AssertInfo assertInfo, List elements, boolean areLiterals) {
		Program expectedProgram = (Program)assertInfo.getAssert().getExpectedOutput().getContent();
		List<Literal> literals = new ArrayList<Literal> ();
		
		if(!areLiterals) {
			for(Object obj:elements) {
				if(obj instanceof Predicate) {
					Predicate pred = (Predicate)obj;
					NormalAtom atom = new NormalAtom(pred.name());
					int counterVar = 1;
					
					while(counterVar <= pred.arity()) {
						atom.addAttribute(new SimpleTerm("X" + counterVar));
						counterVar ++;
					}
					
					literals.add(new Literal(true, atom));
				}
			}
		}
		else
			literals = elements;
		
		for(Literal litToAdd:literals) {
			if(assertInfo.getAssert().isConstraintType())
				((Rule)expectedProgram.getRules().get(0)).addInBody(litToAdd);
			else
				expectedProgram.add (new Rule(new Disjunction(litToAdd.getAtom())));
		}
		
		assertInfo.setAssert(assertInfo.getAssert());
		updateCurrentAssert ();
	}
	
	/**
	 * Removal builds a new rule from the literal, so it only hits a stored rule that is equal to
	 * it.
	 */
	public void removeElementsFromAssert (AssertInfo assertInfo, List<Literal> literals) {
		Program expectedProgram = (Program)assertInfo.getAssert().getExpectedOutput().getContent();
		
		for(Literal litToRemove:literals) {
			if(assertInfo.getAssert().isConstraintType())
				((Rule)expectedProgram.getRules().get(0)).getBody().remove(litToRemove);
			else
				expectedProgram.remove (new Rule(new Disjunction(litToRemove.getAtom())));
		}
		
		assertInfo.setAssert(assertInfo.getAssert());
		updateCurrentAssert ();
	}
	
	public Assert newAssert (String assertName, List elements, boolean areLiterals) {
		// -1 is passed as the number of models when none is given.
		return newAssert (assertName, -1, elements, areLiterals);
	}
	
	public Assert newAssert (String assertName, int numberModels, List elements, boolean areLiterals) {
		Assert newAssert = new Assert (assertName);
		
		newAssert.setNumberModels(numberModels);
		
		Program expectedOutput = new  Program();
		List<Literal> literals = new ArrayList<Literal> ();
		
		if(!areLiterals) {
			for(Object obj:elements) {
				if(obj instanceof Predicate) {
					Predicate pred = (Predicate)obj;
					NormalAtom atom = new NormalAtom(pred.name());
					int counterVar = 1;
					
					while(counterVar <= pred.arity()) {
						atom.addAttribute(new SimpleTerm("X" + counterVar));
						counterVar ++;
					}
					
					literals.add(new Literal(true, atom));
				}
			}
		}
		else
			literals = elements;
		
		if(assertName.equals ("assertConstraint") ||
			assertName.equals("assertConstraintIn") ||
			assertName.equals("assertConstraintInAtLeast") ||
			assertName.equals("assertConstraintInAtMost")) {
		
			Rule rul = new Rule (new Conjunction(literals));
			expectedOutput.add(rul);
			
			// The new number is one more than that of the last constraint assert in list order,
			// not the largest. With numbers 1, 3, 2 in that order, the new one gets 3.
			int counterConstraintAssert = 0;
			
			for(AssertInfo assertInf:assertInfos) {
				if(assertInf.getAssert().isConstraintType())
					counterConstraintAssert = assertInf.getAssert().assertConstraintNumber;
			}
			
			newAssert.assertConstraintNumber = counterConstraintAssert + 1 ;
		}
		else {
			for(Literal expectedLiteral:literals)
				expectedOutput.add (new Rule(new Disjunction(expectedLiteral.getAtom())));
		}
		
		newAssert.getExpectedOutput().setContent(expectedOutput);
		
		return newAssert;
	}
	
	/**
	 * In testing mode the assert goes into the given test case. It goes into the suite's global
	 * asserts when the case is null or is the global one. Otherwise the assert is stored globally,
	 * the file is saved and testing mode starts with a fresh execution.
	 */
	private void injectAssert (Assert newAssert, TestFile testFile, TestCase testCase, boolean isNew) {
		if ( resultDialog.isTestingMode () )
		{
			//add the new assert
			if ( isNew && testFile != null )
			{
				if ( testCase != null )
				{
					if ( TestingUtils.isGlobalTestCase (testCase) )
						testFile.getTestSuite().addGlobalAssert(newAssert);
					else
						testCase.addAssert (newAssert);
				}
				else
					testFile.getTestSuite().addGlobalAssert(newAssert);
			}

			//update results on the dialog
			if ( !newAssert.isConstraintType() ) {
				// Results are refreshed only after the suite has finished as passed or failed, by
				// replaying the cached models of this file and case.
				if( testFile.getTestExecutor() != null &&
					(testFile.getTestExecutor().getTestSuiteState() == TestSuiteExecutor.TestState.PASSED || 
					 testFile.getTestExecutor().getTestSuiteState() == TestSuiteExecutor.TestState.FAILED)) {
					
					AssertInfo newAssertInfo = new AssertInfo(newAssert);
					assertInfos.add(newAssertInfo);
					TestingFrozenResults frozen = cashResults.get(new TestFileTestCase(testFile, testCase));
					counterModel = 0;						
					
					for(AspModel<Model> aspModel:frozen.getModels()) {
						counterModel++;
						Model m = aspModel.getModel();
						
						if(testCase != null && !TestingUtils.isGlobalTestCase(testCase))
							testFile.getTestExecutor().getTestCaseExecutor(testCase).processModelInAssert(m, newAssert);
						else
							testFile.getTestExecutor().processModelGlobalInAssert(m, newAssert);
						
						if(newAssert.isConstraintType())
							checkConstraintsInModel (aspModel, newAssertInfo, false);
						else
							checkAssertInModel (aspModel, newAssertInfo);
						
						// A failure in any single model marks the whole assert as failed.
						if(newAssertInfo.isTmpFailedAssert())
							newAssertInfo.setFailedAssert(true);
					}
					
					newAssertInfo.finalizePassingFailures ();
					
					if(testCase != null && !TestingUtils.isGlobalTestCase(testCase))
						testFile.getTestExecutor().getTestCaseExecutor(testCase).executionFinished();
					else
						testFile.getTestExecutor().executionOnlyGlobalFinished();		
					}
			}
			
			treeTestSuite.updateUI ();
			setCurrentTest(testFile.getTestSuiteStorageSupport(), testFile, testCase, newAssert);
			
			// notify editing and update gui
			if ( testFile != null )
				notifyEditedTestFile (
						testFile );
		}
		else
		{
			testFile.getTestSuite().addGlobalAssert(newAssert);
			
			try {
				testFile.saveTestFileContent(testFile.getTestSuite().toString());
				
				// After saving, the first global assert of the suite is used in place of the one
				// just built.
				if(!testFile.getTestSuite().getGlobalAssertList().isEmpty())
					newAssert = (Assert)testFile.getTestSuite().getGlobalAssertList().get(0);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DLVFileNotFoundException e) {
				e.printStackTrace();
			}
				
			List<TestFile> tf = new ArrayList<TestFile> ();
			tf.add(testFile);
			resultDialog.startTestingMode (testFile.getTestSuiteStorageSupport(), testFile, null, newAssert);
			executeTestFiles(tf, false);
			setCurrentTest(testFile.getTestSuiteStorageSupport(), testFile, testFile.getTestSuite().getGlobalTestCase(), newAssert);
		}
	}
	
	public Assert newAssert(String assertName, Model model) {
		return newAssert(assertName, -1, model);
	}
	
	public Assert newAssert(String assertName, int value, Model model) {
		// Only a best model gives a cost assert. With no cost levels the user sets them in a
		// dialog; otherwise the first level and its cost are used. Null is returned when the model
		// is not best or the dialog is not confirmed.
		if(assertName.equals("assertBestModelCost")) {
			if(model.isBest()) {
				if(model.getLevels ().isEmpty ()) {
					Assert newAssert = new Assert (assertName);
					
					EditBestModelCostLevelDialog dialog = new EditBestModelCostLevelDialog (newAssert);
					
					if(dialog.isConfirmed ())
						return newAssert;
				}
				else {
					Iterator iterator = model.getLevels ().iterator ();
					
					if(iterator.hasNext ()) {
						int level = (Integer)iterator.next();
						Assert newAssert = new Assert (assertName);
						
						int cost = model.getCost(level);
						newAssert.setBestModelLevel (level);
						newAssert.setBestModelCost (cost);
						
						return newAssert;
					}
				}
			}
				
			return null;
		}
		else if (assertName.equals("assertNumberModels") ||
				 assertName.equals("assertNoModels") ) {
			Assert newAssert = new Assert (assertName);
			newAssert.setNumberModels(value);
			
			return newAssert;
		}
		else {
			// The model is rewound so all its predicates are read even if it was iterated before.
			model.beforeFirst ();
			List<Predicate> preds = new ArrayList<Predicate>();
			
			while(model.hasMorePredicates())
				preds.add (model.nextPredicate());
			
			return newAssert (assertName, value, preds, false);
		}
	}
	
	/**
	 * Checks one model against a constraint assert through constrModel, whose predicates are named
	 * as the assert's constraint predicate name plus a model predicate name, with an optional
	 * "Not_" part in between. With a constraint name "c", "cp" stands for p and "cNot_p" for p
	 * marked as absent. A model counts as passed only when none of the named predicates occurs in
	 * it.
	 */
	public void checkAssertInModelUsingConstraintModel(
			AspModel<Model> aspModel, Model constrModel, AssertInfo assertInfo) {
		
		boolean incrementPassedModel = true;
		
		Model model = aspModel.getModel();		
		constrModel.beforeFirst ();
		
		while(constrModel.hasMorePredicates()) {
			Predicate constrPred = constrModel.nextPredicate();
			
			// The bare constraint predicate name is skipped; only longer names sharing it as a
			// prefix carry a predicate name.
			if(!constrPred.name().equals(assertInfo.getAssert().getConstraintPredName()) &&
				constrPred.name ().startsWith (assertInfo.getAssert().getConstraintPredName())) {
				
				String predName = constrPred.name().substring(assertInfo.getAssert().getConstraintPredName().length());
				boolean isNot = false;
				
				// A "Not_" part turns every reported literal into a MissingLiteral rather than a
				// plain failed one.
				if(predName.startsWith("Not_")) {
					predName = predName.substring("Not_".length());
					isNot = true;
				}
				
				boolean existsPredicate = false;
				
				model.beforeFirst();
				
				while(model.hasMorePredicates()) {
					Predicate modelPred = model.nextPredicate ();
					
					modelPred.setModel (model);
					
					if(modelPred.name().equals(predName)) {
						incrementPassedModel = false;
								
						existsPredicate = true;
								
						// For AtLeast, once the passed count reaches the required number, earlier
						// candidates are confirmed as not failed. Below that, this predicate only
						// becomes a candidate.
						if(assertInfo.getAssert().getName().equals("assertConstraintInAtLeast")) {
							if(assertInfo.counterPassedModelForAtLeastAtMost >= assertInfo.getAssert().getNumberModels()) {
								for(AspModel aspM:assertInfo.getCandidatesFailedPredicates().keySet()) {
									List<Predicate> preds = new ArrayList<Predicate> ((Collection)assertInfo.getCandidatesFailedPredicates().get(aspM));
									for(Predicate pred:preds)
										assertInfo.addNotFailedPredicate(aspM, pred);
								}
										
								assertInfo.getCandidatesFailedPredicates().clear ();
							}
							else
								assertInfo.addCandidateFailedPredicate (aspModel, modelPred);
						}
						else if(assertInfo.getAssert().getName().equals("assertConstraintInAtMost")) {
							// For AtMost, hits stay candidates while the passed count is at most
							// the limit. Past it they fail.
							if(assertInfo.counterPassedModelForAtLeastAtMost <= assertInfo.getAssert().getNumberModels())
								assertInfo.addCandidateFailedPredicate (aspModel, modelPred);
							else
								assertInfo.addFailedPredicate (aspModel, modelPred);
						}
						else if(assertInfo.getAssert().getName().equals("assertConstraintIn")) {
							// For In, hits stay candidates below the count, confirm earlier
							// candidates at exactly the count, and fail above it.
							if(assertInfo.counterPassedModelForAtLeastAtMost < assertInfo.getAssert().getNumberModels())
								assertInfo.addCandidateFailedPredicate(aspModel, modelPred);
							else if(assertInfo.counterPassedModelForAtLeastAtMost == assertInfo.getAssert().getNumberModels()) {
								for(AspModel aspM:assertInfo.getCandidatesFailedPredicates().keySet()) {
									List<Predicate> preds = new ArrayList<Predicate> ((Collection)assertInfo.getCandidatesFailedPredicates().get(aspM));
									
									for(Predicate pred:preds)
										assertInfo.addNotFailedPredicate(aspM, pred);
								}
								
								assertInfo.getCandidatesFailedPredicates().clear();
							}
							else
								assertInfo.addFailedPredicate(aspModel, modelPred);
						}
						else
							assertInfo.addFailedPredicate (aspModel, modelPred);		
				
						constrPred.beforeFirst ();
						
						while(constrPred.hasMoreLiterals()) {
							Literal constrLit = constrPred.nextLiteral();
							NormalAtom failedAtom = new NormalAtom(predName);
							Literal failedLit;
							
							failedAtom.setNeg (((NormalAtom)constrLit.getAtom()).isNeg());
							
							for(Object term:constrLit.attributes()) {
								failedAtom.addAttribute ((Term)term);
							}
							
							if(isNot) {
								failedLit = new AssertInfo.MissingLiteral(failedAtom);
								assertInfo.addMissingLiteral (modelPred, (AssertInfo.MissingLiteral)failedLit);
							}
							else
								failedLit = new Literal(true, failedAtom);
							
							if(assertInfo.getAssert().getName().equals("assertConstraintInAtLeast")) {
								if(assertInfo.counterPassedModelForAtLeastAtMost < assertInfo.getAssert().getNumberModels())
									assertInfo.addCandidateFailedLiteral(modelPred, failedLit);
								else{
									for(Predicate pred:assertInfo.getCandidatesFailedLiterals().keySet()) {
										List<Literal> lits = new ArrayList<Literal>((Collection)assertInfo.getCandidatesFailedLiterals().get(pred));
										for(Literal lit:lits)
											assertInfo.addNotFailedLiteral(pred, lit);
									}
									
									assertInfo.getCandidatesFailedLiterals().clear();
								}
							}
							else if(assertInfo.getAssert().getName().equals("assertConstraintInAtMost")) {
								if(assertInfo.counterPassedModelForAtLeastAtMost <= assertInfo.getAssert().getNumberModels())
									assertInfo.addCandidateFailedLiteral(modelPred, failedLit);
								else {
									if(failedLit instanceof AssertInfo.MissingLiteral)
										((AssertInfo.MissingLiteral)failedLit).setFailed();
									else
										assertInfo.addFailedLiteral(modelPred, failedLit);
								}
							}
							else if(assertInfo.getAssert().getName().equals("assertConstraintIn")) {
								if(assertInfo.counterPassedModelForAtLeastAtMost < assertInfo.getAssert().getNumberModels())
									assertInfo.addCandidateFailedLiteral(modelPred, failedLit);
								else if(assertInfo.counterPassedModelForAtLeastAtMost == assertInfo.getAssert().getNumberModels()) {
									for(Predicate pred:assertInfo.getCandidatesFailedLiterals().keySet()) {
										List<Literal> lits = new ArrayList<Literal>((Collection)assertInfo.getCandidatesFailedLiterals().get(pred));
										for(Literal lit:lits)
											assertInfo.addNotFailedLiteral(pred, lit);
									}
									
									assertInfo.getCandidatesFailedLiterals().clear();
								}
								else {
									if(failedLit instanceof AssertInfo.MissingLiteral)
										((AssertInfo.MissingLiteral)failedLit).setFailed();
									else
										assertInfo.addFailedLiteral(modelPred, failedLit);
								}
							}
							else {
								if(failedLit instanceof AssertInfo.MissingLiteral)
									((AssertInfo.MissingLiteral)failedLit).setFailed();
								else
									assertInfo.addFailedLiteral(modelPred, failedLit);
							}
						}
					}
				}
				
				// A "Not_" predicate that is absent from the model altogether is recorded as a
				// missing predicate and marked failed at once.
				if(!existsPredicate && isNot) {
					AssertInfo.MissingPredicate misPred = new AssertInfo.MissingPredicate(predName, constrPred.arity());
					misPred.setModel (constrModel);
					misPred.setFailed ();
					assertInfo.addMissingPredicate(aspModel, misPred);
				}
			}
		}
		
		// The passed count is raised before the missing-model and confirmation steps below, so
		// those already see this model.
		if(incrementPassedModel)
			assertInfo.counterPassedModelForAtLeastAtMost++;
		
		if(assertInfo.getAssert().getName().equals("assertConstraintInAtLeast") ||
			assertInfo.getAssert().getName().equals("assertConstraintIn")) {
			
			// counterModel is 1 on the first model of a run. The placeholders are then rebuilt for
			// indices 2..N, e.g. 2 and 3 when N is 3, and each later model removes its own index.
			if(counterModel == 1) {
				assertInfo.getMissingModels().clear();
				for(int i=counterModel + 1;i<=assertInfo.getAssert().getNumberModels();i++)
					assertInfo.addMissingModel(i, new AssertInfo.MissingModel());
			}
			
			if(counterModel <= assertInfo.getAssert().getNumberModels() && counterModel > 1)
				assertInfo.getMissingModels().remove(Integer.valueOf(counterModel));
			
			if(counterModel > 1)
				assertInfo.getMissingModels().remove(Integer.valueOf(counterModel));
			
			// Once enough models have passed, every pending candidate predicate and literal is
			// confirmed as not failed and the candidate maps are emptied.
			if(assertInfo.counterPassedModelForAtLeastAtMost >= assertInfo.getAssert().getNumberModels()) {
				for(AspModel aspM:assertInfo.getCandidatesFailedPredicates().keySet()) {
					List<Predicate> preds = new ArrayList<Predicate> ((Collection)assertInfo.getCandidatesFailedPredicates().get(aspM));
					
					for(Predicate pred:preds)
						assertInfo.addNotFailedPredicate(aspM, pred);
					
					assertInfo.removePassedModel(aspModel);
				}
				
				assertInfo.getCandidatesFailedPredicates().clear();
				
				for(Predicate pred:assertInfo.getCandidatesFailedLiterals().keySet()) {
					List<Literal> lits = new ArrayList<Literal>((Collection)assertInfo.getCandidatesFailedLiterals().get(pred));
					
					for(Literal lit:lits)
						assertInfo.addNotFailedLiteral(pred, lit);
				}
				
				assertInfo.getCandidatesFailedLiterals().clear();
			}
		}
		
		if(incrementPassedModel)
		{
			// For AtMost and In, a passing model beyond the limit counts as failed. With a limit
			// of 2, a third passing model is added as failed.
			if(assertInfo.getAssert().getName().equals("assertConstraintInAtMost") ||
				assertInfo.getAssert().getName().equals("assertConstraintIn")) {
				if(assertInfo.counterPassedModelForAtLeastAtMost <= assertInfo.getAssert().getNumberModels())
					assertInfo.addPassedModel (aspModel);
				else
					assertInfo.addFailedModel (aspModel);
			}
			else
				assertInfo.addPassedModel (aspModel);
		}
	}
	
}
