package it.cynotro.mat.aspide.closed.gui.testing;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.gui.execution.results.AspInnerPanel;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Checks test assertions model by model and records the outcome in the shared assert information.
 * Counting asserts rely on state kept across calls: the pass counter and the candidate maps in the
 * assert information.
 */
public class TestingExecutionPanel extends AspInnerPanel {
	/**
	 * This method only reads it. It acts as the 1-based position of the model being checked, and
	 * the value 1 resets the missing-model list.
	 */
	int counterModel; 
	
	// Checks one test assertion against a single answer-set model and records the passed,
	// failed and missing predicates and literals in the assert information.
	public void checkAssertInModel(AspModel<Model> aspModel, AssertInfo assertInfo){
		Program expectedProgram = null;
		boolean canContinue = true;
		// Many branches set or reset this flag. Only its final value counts, and it is applied
		// once at the end of the method.
		boolean incrementPassedModelForAtLeastAtMost = false;
		
		String assertName = assertInfo.getAssert().getName();
		int numberModels = assertInfo.getAssert().getNumberModels();
		
		/************************************************************************************/
		/*-------------------------- ASSERT TRUE/FALSE -----------------------------------------------*/
		/***********************************************************************************/
		if (assertName.equals("assertBravelyTrue")){
        	// Only the local name and count are rewritten. The number-models section at the end,
        	// and the empty-model branch, read the assert's own name and count, so they still see
        	// the bravely form.
        	assertName = "assertTrueInAtLeast";
        	numberModels = 1;
        }
        else if (assertName.equals("assertBravelyFalse")){
        	assertName = "assertFalseInAtLeast";
        	numberModels = 1;
        }
		
		if (!assertInfo.getAssert().isWeakConstraintType()){
			expectedProgram = (Program) assertInfo.getAssert().getExpectedOutput().getContent();
			//To prevent some particular cases with rules having recursion, for instance a :- b, a.
			// The first rule is a fact and the expectedProgram does not interpret b as a fact, but as a rules
			if (expectedProgram != null && !assertInfo.getAssert().isConstraintType()&&
					!expectedProgram.containsOnlyFacts(false)){
				// A non-fact expected program skips every check below, including the
				// weak-constraint and number-models bookkeeping. The pass counter is also left
				// unchanged for this model.
				canContinue = false;
			}
		}
		if (canContinue){
			// A null expected output, as well as constraint asserts, skips all predicate checks.
			if(!assertInfo.getAssert().isConstraintType() && !assertInfo.getAssert().isWeakConstraintType() && expectedProgram != null){
				Model m = aspModel.getModel();
				// The cursor is rewound because the same model may already have been iterated in
				// an earlier call.
				m.beforeFirst();
				if (m.hasMorePredicates()){
					while (m.hasMorePredicates()){
						Predicate modelPred = m.nextPredicate();
						// The owning model is attached before the predicate is registered or
						// compared.
						modelPred.setModel(m);
						
						//In the map containing as keys the model predicates, I will put all the predicate
						//present in the i-th model.
						assertInfo.addNotMissingPredicate(aspModel, modelPred);
						
						// Each model predicate is compared with every expected fact, so one
						// predicate can be matched by several rules.
						Iterator iterator = expectedProgram.getRules().iterator();
						while(iterator.hasNext()){
							Rule rule = (Rule) iterator.next();
							//Since the rule is ground I know that is in the form head :- bodyas (only head because the others parts are empty)
							NormalAtom expectedAtom = (NormalAtom) rule.getHead().get(0);
							Literal expectedLiteral = new Literal(true, expectedAtom);
							boolean contained;
							
							// Only the names are compared here; arity is not checked. Terms are
							// then read up to the expected atom's arity.
							if (expectedAtom.getName().equals(modelPred.name())){
								//The expected atom is not ground, so I have to match it against the literals of
								//modelPred.
								if (!expectedAtom.isGround()){
									
									//I need to get the new values of terms for the variable present in the expected Atom.
									//I need this to check the failed literals.
									//When a literal of a model predicate matches an expected atom I will pick the values of its
									//terms, and use these new values to check the failed literal.
									HashMap<Term, Term> matching;
									boolean isGood;
									Literal nextLit;
									Term expectedTerm, modelTerm;
									int counterLit;
									Term variableValue;
									
									modelPred.beforeFirst();
									boolean ok = false;
									while(modelPred.hasMoreLiterals()){
										isGood = true;
										//////If modeLit1 = a(X, c) and modelLit2 = a(X, d)
										//////We pick the values of X, makes a matching, and then when we check for the failed literal
										//////We match 2 number, and not a number with a variable.
										matching = new HashMap();										
										nextLit = modelPred.nextLiteral();											
										
										counterLit = 0;
										// Matching stops at the first term that disagrees.
										while (counterLit < expectedAtom.arity() && isGood){
											expectedTerm = expectedAtom.getAttributeAt(counterLit);
											modelTerm = nextLit.getAttributeAt(counterLit);
											
											// Complex expected terms are never compared, so they
											// accept any model term in that position.
											if (!expectedTerm.isComplex()){
												if (expectedTerm.isVariable()){
													variableValue = matching.get(expectedTerm);
													
													if (variableValue == null)
														matching.put(expectedTerm, modelTerm);
													else {
														if (variableValue.equals(modelTerm)){
															//Do nothing
														}
														else
															isGood = false;
													}
												}
												else {
													if (expectedTerm.equals(modelTerm)) {
														//Do nothing
													}
													else
														isGood = false;
												}
											}
											
											counterLit++;
										}
										
										// A single matching literal is enough for the predicate to
										// count as containing the expected atom.
										if (isGood){
											ok = true;
											if (assertInfo.isTrue()){
												if (assertName.equals("assertTrueInAtMost") || assertName.equals("assertTrueInAtLeast") || assertName.equals("assertTrueIn")){
													if (assertName.equals("assertTrueInAtMost") ||  assertName.equals("assertTrueIn")){
														// For the at-most and exact forms, a matching
														// literal passes only while fewer than numberModels
														// models have passed. After that, every match is
														// recorded as failed.
														if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
															assertInfo.addPassedLiteral(modelPred, nextLit);
															incrementPassedModelForAtLeastAtMost = true;
														}
														else
															assertInfo.addFailedLiteral(modelPred, nextLit);
														
														// This fires once numberModels-1 earlier models have
														// passed. With numberModels 2, it fires on any model
														// checked after one passing model, and the
														// candidates collected so far stop counting as
														// failed.
														if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels - 1) && assertName.equals("assertTrueIn")){
															for(AspModel aspM: assertInfo.getCandidatesFailedPredicates().keySet()){
																List<Predicate> preds = new ArrayList(assertInfo.getCandidatesFailedPredicates().get(aspM));
																for (Predicate pred: preds)
																	assertInfo.addNotFailedPredicate(aspM, pred);
															}
															assertInfo.getCandidatesFailedPredicates().clear();
														}
														
														if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels-1) && assertName.equals("assertTrueIn")){
															for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
																List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
																for (Literal lit : lits)
																	assertInfo.addNotFailedLiteral(pred, lit);
															}
															assertInfo.getCandidatesFailedLiterals().clear();
														}
													}
													else if (assertName.equals("assertTrueInAtLeast")){
														assertInfo.addPassedLiteral(modelPred, nextLit);
														
														// The at-least form always records the match as
														// passed. Once the count is reached, earlier
														// candidate failures are withdrawn.
														if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
															incrementPassedModelForAtLeastAtMost = true;
														}
														else {	
															//All the candidates failed literals become not failed
															incrementPassedModelForAtLeastAtMost = true;
															for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
																List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
																for (Literal l : lits)
																	assertInfo.addNotFailedLiteral(pred, l);
															}
															assertInfo.getCandidatesFailedLiterals().clear();
																														
														}
													}
												}
												else {
													assertInfo.addPassedLiteral(modelPred, nextLit);
												}
											}
											else {
												//The assert is assertFalse
												if (assertName.equals("assertFalseInAtMost") || assertName.equals("assertFalseInAtLeast") || assertName.equals("assertFalseIn") ){
													if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
														assertInfo.addNotMissingLiteral(modelPred, nextLit);
													}
													else {
														assertInfo.addNotMissingLiteral(modelPred, nextLit);
													}
												}	
												else {
													// For a plain assertFalse, any literal matching the
													// expected atom fails.
													assertInfo.addFailedLiteral(modelPred, nextLit);
												}
											}
										}	
									}
									contained = ok;
								}
								
								//The expected atom is ground and the model predicate contains that literal.
								//We directly check if it passes the test, or not.
								else {
									//The expected atom is ground and it is contained in the model.
									if (modelPred.containsLiteral(expectedLiteral)){
										contained = true;
										// The literal stored in the model is used for the record,
										// not the constructed expectedLiteral.
										Literal lit = new Literal(modelPred.getLiteral(modelPred.indexOf(expectedLiteral)));
										
										if (assertInfo.isTrue()){
											if (assertName.equals("assertTrueInAtMost") || assertName.equals("assertTrueInAtLeast") || assertName.equals("assertTrueIn")){
												if (assertName.equals("assertTrueInAtMost") || assertName.equals("assertTrueIn")){
													if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
														assertInfo.addPassedLiteral(modelPred, lit);
														incrementPassedModelForAtLeastAtMost = true;
													}
													else
														assertInfo.addFailedLiteral(modelPred, lit);
													
													if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels - 1) && assertName.equals("assertTrueIn")){
														for(AspModel aspM: assertInfo.getCandidatesFailedPredicates().keySet()){
															List<Predicate> preds = new ArrayList(assertInfo.getCandidatesFailedPredicates().get(aspM));
															for (Predicate pred: preds)
																assertInfo.addNotFailedPredicate(aspM, pred);
														}
														assertInfo.getCandidatesFailedPredicates().clear();
													}
													
													if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels-1) && assertName.equals("assertTrueIn")){
														for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
															List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
															for (Literal l : lits){
																assertInfo.addNotFailedLiteral(pred, l);
															}
														}
														assertInfo.getCandidatesFailedLiterals().clear();
													}
												}		
												else if (assertName.equals("assertTrueInAtLeast")){
													assertInfo.addPassedLiteral(modelPred, lit);
													
													if (assertInfo.counterPassedModelForAtLeastAtMost >= numberModels){
														incrementPassedModelForAtLeastAtMost = true;
														for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
															List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
															for (Literal l : lits)
																assertInfo.addNotFailedLiteral(pred, l);
														}
														assertInfo.getCandidatesFailedLiterals().clear();
													}
													else {
														incrementPassedModelForAtLeastAtMost = true;
														
													}
												}
											}
											else {
												//Plain assertTrue
												assertInfo.addPassedLiteral(modelPred, lit);
											}
										}
										else {
											//The assert is assertFalse
											if (assertName.equals("assertFalseInAtMost") || assertName.equals("assertFalseInAtLeast") || assertName.equals("assertFalseIn") ){
												if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
													assertInfo.addNotMissingLiteral(modelPred, lit);
													// For the at-least and exact false forms, a present
													// literal is only a candidate failure. It can be
													// withdrawn once enough models have passed.
													if (assertName.equals("assertFalseInAtLeast") || assertName.equals("assertFalseIn"))
														assertInfo.addCandidateFailedLiteral(modelPred, lit);
												}
												else {
													assertInfo.addNotMissingLiteral(modelPred, lit);
													if (assertName.equals("assertFalseIn")){
														// The literal fails only when more than numberModels
														// models have already passed. At exactly
														// numberModels, it is only marked as not missing.
														if (assertInfo.counterPassedModelForAtLeastAtMost > numberModels){
															assertInfo.addFailedLiteral(modelPred, lit);
														}
													}
												}											
											}	
											else{
												assertInfo.addFailedLiteral(modelPred, lit);
											}
										}
									}
									else
										contained = false;	
								}
								
								//I check if the predicate contained the expected Literal and if so, the assert has passed.
								//I directly add the models as passed.
								if (contained){
									// Predicate-level bookkeeping mirrors the literal-level checks
									// above. The flag it sets still raises the counter only once.
									if (assertInfo.isTrue()){										
										if (assertName.equals("assertTrueInAtMost") || assertName.equals("assertTrueInAtLeast") || assertName.equals("assertTrueIn")){
											if (assertName.equals("assertTrueInAtMost") ||  assertName.equals("assertTrueIn")){
												if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
													assertInfo.addPassedPredicate(aspModel, modelPred);
													incrementPassedModelForAtLeastAtMost = true;
												}												
												else
													assertInfo.addFailedPredicate(aspModel, modelPred);
												
												if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels - 1) && assertName.equals("assertTrueIn")){
													for(AspModel aspM: assertInfo.getCandidatesFailedPredicates().keySet()){
														List<Predicate> preds = new ArrayList(assertInfo.getCandidatesFailedPredicates().get(aspM));
														for (Predicate pred: preds)
															assertInfo.addNotFailedPredicate(aspM, pred);
													}
													assertInfo.getCandidatesFailedPredicates().clear();
												}
												
												//it may be the case that assertFalseIn(pred(X), 2), and for the second model the condition is not satisfied
												//for any element of pred. So I failed model false in.
												//However I can have a situation like this: 
												//assertTrueIn(p(X), 2) has the models: 1: [p(2) p(3)]; 2: [p(4] p(3)]; 3: [p(x)].
												//I will obtain those models as passed, and those literals as failed. However in the missing mode panel,
												//I have to put p(2), p(4) as missing ones.
												if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels-1) && assertName.equals("assertTrueIn")){
													for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
														List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
														for (Literal lit : lits)
															assertInfo.addNotFailedLiteral(pred, lit);
													}
													assertInfo.getCandidatesFailedLiterals().clear();
												}
											}
											else if (assertName.equals("assertTrueInAtLeast")){
												assertInfo.addPassedPredicate(aspModel, modelPred);
												
												// Promotion for the at-least form starts only after
												// numberModels models have passed. With numberModels
												// 2, it starts at the third model, after two passes.
												if (assertInfo.counterPassedModelForAtLeastAtMost >= numberModels){
													incrementPassedModelForAtLeastAtMost = true;
													for(AspModel aspM: assertInfo.getCandidatesFailedPredicates().keySet()){
														List<Predicate> preds = new ArrayList(assertInfo.getCandidatesFailedPredicates().get(aspM));
														for (Predicate p: preds)
															assertInfo.addNotFailedPredicate(aspM, p);
													}
													assertInfo.getCandidatesFailedPredicates().clear();
												}
												else {
													incrementPassedModelForAtLeastAtMost = true;
												}
											}
										}
									}
									else {
										//The Assert is FALSE
										
										if (assertName.equals("assertFalseInAtMost") || assertName.equals("assertFalseInAtLeast") || assertName.equals("assertFalseIn")){
											if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
												// A present predicate is only a candidate failure
												// for the at-least and exact false forms. The
												// at-most false form records nothing here.
												if (assertName.equals("assertFalseInAtLeast") || assertName.equals("assertFalseIn"))
													assertInfo.addCandidateFailedPredicate(aspModel, modelPred);
											}
											else {
												if (assertName.equals("assertFalseIn")){
													if (assertInfo.counterPassedModelForAtLeastAtMost > numberModels){
														assertInfo.addFailedPredicate(aspModel, modelPred);
													}
												}
											}											
										}
										else{
											assertInfo.addFailedPredicate(aspModel, modelPred);
										}
									}
								}
								
								//The expected atom is ground and but the modelPred does not contain the expected Literal,
								//since the modelPred is compared with the predicate of the expectedAtom(which is the same).
								//The fact that the expectedAtom is ground implies that the modelPred cannot contain it again.
								//There is only one case , if I do not find in no model the expected atom, then I can have
								//and.assert true, where every predicate passes.
								//There is one case where I have to check more, it is the case of type 1 assertType, where I have to
								//make a check to settle if the num of models corresponds.
								else{
									// Only a ground expected atom yields a missing literal. A
									// non-ground atom that matched nothing in this predicate
									// records nothing at this point.
									if (expectedAtom.isGround()){
										AssertInfo.MissingLiteral missingLit = new AssertInfo.MissingLiteral(expectedLiteral.getAtom());
										if (assertInfo.isTrue()){
											if (assertName.equals("assertTrueInAtMost") || assertName.equals("assertTrueInAtLeast") || assertName.equals("assertTrueIn")){
												if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
													if (assertName.equals("assertTrueInAtLeast") || assertName.equals("assertTrueIn"))
														assertInfo.addCandidateFailedLiteral(modelPred, missingLit);
												}
												else {
													if (assertName.equals("assertTrueIn")){
														if (assertInfo.counterPassedModelForAtLeastAtMost > numberModels){
															missingLit.setFailed();
														}
													}
												}											
											}
											else
												missingLit.setFailed();
										}
										else {
											//The assert is assertFalse
											if (assertName.equals("assertFalseInAtMost") || assertName.equals("assertFalseInAtLeast") || assertName.equals("assertFalseIn") ){
												if (assertName.equals("assertFalseInAtMost") || assertName.equals("assertFalseIn")){
													// For the at-most and exact false forms, absence
													// counts as a passing model while fewer than
													// numberModels have passed. Beyond that, the literal
													// fails and the assert is flagged as failed for now.
													if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
														incrementPassedModelForAtLeastAtMost = true;
														missingLit.setPassed();
													}
													else {
														missingLit.setFailed();
														assertInfo.setTmpFailedAssert(true);
													}
													
													//it may be the case that assertFalseIn(pred(X), 2), and for the second model the condition is not satisfied
													//for any element of pred. So I failed model false in.
													//However I can have a situation like this: 
													//assertTrueIn(p(X), 2) has the models: 1: [p(2) p(3)]; 2: [p(4] p(3)]; 3: [p(x)].
													//I will obtain those models as passed, and those literals as failed. However in the missing mode panel,
													//I have to put p(2), p(4) as missing ones.
													if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels - 1) && assertName.equals("assertFalseIn")){
														for(AspModel aspM: assertInfo.getCandidatesFailedPredicates().keySet()){
															List<Predicate> preds = new ArrayList(assertInfo.getCandidatesFailedPredicates().get(aspM));
															for (Predicate pred: preds)
																assertInfo.addNotFailedPredicate(aspM, pred);
														}
														assertInfo.getCandidatesFailedPredicates().clear();
													}
													
													if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels-1) && assertName.equals("assertFalseIn")){
														for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
															List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
															for (Literal lit : lits)
																assertInfo.addNotFailedLiteral(pred, lit);
														}
														assertInfo.getCandidatesFailedLiterals().clear();
													}
												}		
												else if (assertName.equals("assertFalseInAtLeast")){
													//if the number of model for wich the assertfalse passed is valid,
													//then I add all the already added missing literal as passed
													if (assertInfo.counterPassedModelForAtLeastAtMost >= numberModels){
														incrementPassedModelForAtLeastAtMost = true;
														missingLit.setPassed();
														
														//I set all the candidates Failed literals as not failed
														for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
															List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
															for (Literal lit : lits)
																assertInfo.addNotFailedLiteral(pred, lit);
														}
														assertInfo.getCandidatesFailedLiterals().clear();
															
													}	
													else {
														//I add the missing literal as passed, since there are chances for which it will 
														//be valid
														incrementPassedModelForAtLeastAtMost = true;
														missingLit.setPassed();
													}
												}
												
												// An expected atom already recorded as present in
												// this predicate must not also make the model count
												// as passing because of its absence, so the
												// increment set just above is withdrawn.
												if (assertInfo.getNotMissingLiterals(modelPred).contains(missingLit))
													incrementPassedModelForAtLeastAtMost = false;
											}
											else
												missingLit.setPassed();
										}
																	
										assertInfo.addMissingLiteral(modelPred, missingLit);
									}								
								}								
							}
							//The model predicate is different from the expected Predicate, however I take
							//the opportunity to check it and if it is ground, I generate the related missing predicate,
							//and also (if not empty) the related missing literal
							else{
								// This branch runs for every model predicate whose name differs
								// from the expected atom. The same missing predicate can therefore
								// be built and added several times for one model.
								Predicate expectedPred = new Predicate(expectedAtom.getName(), expectedAtom.arity(), aspModel.getModel());
								AssertInfo.MissingPredicate missingPred = new AssertInfo.MissingPredicate(expectedPred.name(), expectedPred.arity());
								missingPred.setModel(aspModel.getModel());
								
								if (assertInfo.isTrue()){
									if (assertName.equals("assertTrueInAtMost") || assertName.equals("assertTrueInAtLeast") || assertName.equals("assertTrueIn")){
										if (assertInfo.counterPassedModelForAtLeastAtMost < numberModels){
											if (assertName.equals("assertTrueInAtLeast") || assertName.equals("assertTrueIn"))
												assertInfo.addCandidateFailedPredicate(aspModel, missingPred);
										}
										else {
											if (assertName.equals("assertTrueIn")){
												if (assertInfo.counterPassedModelForAtLeastAtMost > numberModels){
													missingPred.setFailed();
												}
											}
										}											
									}
									else
										missingPred.setFailed();
								}
								else {
									//The assert is assertFalse
									if (assertName.equals("assertFalseInAtMost") || assertName.equals("assertFalseInAtLeast") || assertName.equals("assertFalseIn") ){
										if (assertName.equals("assertFalseInAtMost") || assertName.equals("assertFalseIn")){
											if (assertInfo.counterPassedModelForAtLeastAtMost< numberModels){
												incrementPassedModelForAtLeastAtMost = true;
												missingPred.setPassed();
											}
											else {
												missingPred.setFailed();
											}
											
											//it may be the case that assertFalseIn(pred(X), 2), and for the second model the condition is not satisfied
											//for any element of pred. So I failed model false in.
											//However I can have a situation like this: 
											//assertTrueIn(p(X), 2) has the models: 1: [p(2) p(3)]; 2: [p(4] p(3)]; 3: [p(x)].
											//I will obtain those models as passed, and those literals as failed. However in the missing mode panel,
											//I have to put p(2), p(4) as missing ones.
											if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels - 1) && assertName.equals("assertFalseIn")){
												for(AspModel aspM: assertInfo.getCandidatesFailedPredicates().keySet()){
													List<Predicate> preds = new ArrayList(assertInfo.getCandidatesFailedPredicates().get(aspM));
													for (Predicate pred: preds)
														assertInfo.addNotFailedPredicate(aspM, pred);
												}
												assertInfo.getCandidatesFailedPredicates().clear();
											}
											
											if (assertInfo.counterPassedModelForAtLeastAtMost >= (numberModels-1) && assertName.equals("assertFalseIn")){
												for (Predicate pred: assertInfo.getCandidatesFailedLiterals().keySet()){
													List<Literal> lits = new ArrayList(assertInfo.getCandidatesFailedLiterals().get(pred));
													for (Literal lit : lits)
														assertInfo.addNotFailedLiteral(pred, lit);
												}
												assertInfo.getCandidatesFailedLiterals().clear();
											}
										}		
										else if (assertName.equals("assertFalseInAtLeast")){
											//if the number of model for wich the assertfalse passed is valid,
											//then I add all the already added missing literal as passed
											if (assertInfo.counterPassedModelForAtLeastAtMost >= numberModels){
												incrementPassedModelForAtLeastAtMost = true;
												missingPred.setPassed();
												
												//I set all the candidates failed Predicates as not failed
												for(AspModel aspM: assertInfo.getCandidatesFailedPredicates().keySet()){
													List<Predicate> preds = new ArrayList(assertInfo.getCandidatesFailedPredicates().get(aspM));
													for (Predicate pred: preds)
														assertInfo.addNotFailedPredicate(aspM, pred);
												}
												assertInfo.getCandidatesFailedPredicates().clear();
											}	
											else {
												//I add the missing literal as passed, since there are chances for which it will 
												//be valid
												incrementPassedModelForAtLeastAtMost = true;
												missingPred.setPassed();
											}
										}
										
										// Only the counting false forms reach this search. It
										// looks for a recorded model predicate with the same name
										// as the missing one.
										boolean found = false;
										Predicate notMissingPred = null;
										Iterator it = assertInfo.getNotMissingPredicates(aspModel).iterator();
										while(it.hasNext() && !found){
											Predicate pred = (Predicate) it.next();
											if (pred.name().equals(missingPred.name())){
												found = true;
												notMissingPred = pred;
											}
										}
										
										//It is possible that in the notMissingPredicates there is a predicate for
										//which none of its literals match the missing literals that I generate (or its subset)
										//for example in [p(1) p(2)] the comparison against p(X), returns missingLit p(?-3),
										//suppose that i've already completed a cycle, I am in the second, so p(?-5) 
										//it will be added as missing literal, and then its assert result to true.
										if (found){
											// Finding a model predicate with the expected name
											// means the expected atom is present in this model.
											// For a ground atom the model stops counting only if
											// that exact literal is there. For a non-ground atom,
											// any predicate with that name is enough.
											if (expectedLiteral.isGround()){
												if (notMissingPred.containsLiteral(expectedLiteral)){
													incrementPassedModelForAtLeastAtMost = false;
												}												
											}
											else {
												//It is not possible to have two "abstract" literals matching: imagine
												//the expected atom is p(X), and the model contains [p(1), p(2)] then p(?-1) is not a missing
												//literal, so I do not increment the passed model
												incrementPassedModelForAtLeastAtMost = false;
											} 
										}
									}
									else
										missingPred.setPassed();
								}
								
								assertInfo.addMissingPredicate(aspModel, missingPred);

								if (expectedAtom.isGround()){
									// The literal copies its status from the missing predicate
									// stored under this name, which may be an instance added
									// earlier rather than the one just built.
									if (assertInfo.containsMissingPredicate(aspModel, missingPred.name())){
										AssertInfo.MissingPredicate realMissing = assertInfo.getMissingPredicate(aspModel, missingPred.name());
										AssertInfo.MissingLiteral misLit = new AssertInfo.MissingLiteral(expectedAtom);
										if (realMissing.isPassed())
											misLit.setPassed();
										if (realMissing.isFailed())
											misLit.setFailed();
										assertInfo.addMissingLiteral(realMissing, misLit);
									}
								}
							}
						}
					}
				}
				else {
					//No Predicates
					Iterator iterator = expectedProgram.getRules().iterator();
					while(iterator.hasNext()){
						Rule rule = (Rule) iterator.next();
						//Since the rule is ground I know that is in the form head :- bodyas (only head because the others parts are empty)
						NormalAtom expectedAtom = (NormalAtom) rule.getHead().get(0);
						
						AssertInfo.MissingPredicate missingPred = new AssertInfo.MissingPredicate(expectedAtom.getName(), expectedAtom.arity());
						missingPred.setModel(aspModel.getModel());
						if (assertInfo.isTrue()){
							//if the Assert is type 1, and the missing predicate = 0, then I can statue passed, else failed
							if (assertName.equals("assertTrueInAtLeast") && assertInfo.getAssert().getNumberModels() == 0){
								missingPred.setPassed();
							}	
							else
								missingPred.setFailed();
						}
						else {
							//assert is assertFalse
							//if the Assert is type -1, and the missing predicate = 0, then I can statue failed, else passed
							if (assertName.equals("assertFalseInAtMost") && assertInfo.getAssert().getNumberModels() == 0){
								missingPred.setFailed();
							}
							else
								missingPred.setPassed();
						}
						
						assertInfo.addMissingPredicate(aspModel, missingPred);
						
						if (expectedAtom.isGround()){
							if (assertInfo.containsMissingPredicate(aspModel, missingPred.name())){
								AssertInfo.MissingPredicate realMissing = assertInfo.getMissingPredicate(aspModel, missingPred.name());
								AssertInfo.MissingLiteral misLit = new AssertInfo.MissingLiteral(expectedAtom);
								if (realMissing.isPassed())
									misLit.setPassed();
								if (realMissing.isFailed())
									misLit.setFailed();
								assertInfo.addMissingLiteral(realMissing, misLit);
							}
						}
					}
				}
			}
			
			else if (assertInfo.getAssert().isWeakConstraintType()){
				// Weak constraints are decided by the best-model cost check. A state other than
				// passed or failed records nothing for this model.
				TestSuiteExecutor.AssertState assertState = new TestSuiteExecutor.AssertState (assertInfo.getAssert());				
				TestSuiteExecutor.assertBestModelCost(assertState, aspModel.getModel());
				if (assertState.getState() == TestSuiteExecutor.TestState.FAILED)
					assertInfo.addFailedModel(aspModel);
				else if (assertState.getState() == TestSuiteExecutor.TestState.PASSED)
					assertInfo.addPassedModel(aspModel);
			}
			else if (assertInfo.getAssert().isNoModelsType()){
				// The existence of any model fails this assert, along with every predicate and
				// literal in it.
				assertInfo.addFailedModel(aspModel);
				
				Model m = aspModel.getModel();
				m.beforeFirst();
				while (m.hasMorePredicates()){
					Predicate p = m.nextPredicate();
					p.setModel(m);
					assertInfo.addFailedPredicate(aspModel, p);
					
					p.beforeFirst();
					while(p.hasMoreLiterals()){
						Literal l = p.nextLiteral();
						assertInfo.addFailedLiteral(p, l);
					}
				}
			}
			
			/*******NUMBER OF MODELS TYPES*********/
			if (numberModels >= 0){
				//Case: no: assertTrueInAtMost(0) or assertFalseInAtMost(0).
				//Do nothing. I want to keep the models where the check fails as "missing models".
				//The meaning of it is "if there are models where the check fails, then put them in the missing panel
				//otherwise set the BravelySatisfied flag.
				if (assertInfo.getAssert().getName().equals("assertTrueInAtMost") || assertInfo.getAssert().getName().equals("assertFalseInAtMost")){	
					
				}
				else {
					// On the first model the missing-model placeholders are reset and seeded for
					// positions 2..numberModels, and each later model within the count removes its
					// own placeholder. With numberModels 3, model 1 seeds {2, 3} and model 2
					// removes 2, so if only two models arrive, position 3 is left as missing.
					// Position 1 is never seeded.
					if (counterModel == 1){
						assertInfo.getMissingModels().clear();
						for (int i = counterModel+1; i <= numberModels; i++)
							assertInfo.addMissingModel(i, new AssertInfo.MissingModel());
					}
					if (counterModel <= numberModels){
						
						// Only number-models asserts record the passed model, but placeholders are
						// removed for every assert kind that reaches this point.
						if(assertInfo.getAssert().isNumberModelsType())
							assertInfo.addPassedModel(aspModel);
						
						if(counterModel > 1)
							assertInfo.getMissingModels().remove(counterModel);
						
					}
					else{
						//if we are here, then we are considering all the remaining models to failed moses
						if(assertInfo.getAssert().isNumberModelsType()){
							// Models beyond the count fail, together with every predicate and
							// literal they contain.
							assertInfo.addFailedModel(aspModel);
							Model m = aspModel.getModel();
							m.beforeFirst();
							while (m.hasMorePredicates()){
								Predicate p = m.nextPredicate();
								p.setModel(m);
								assertInfo.addFailedPredicate(aspModel, p);
								p.beforeFirst();
								while(p.hasMoreLiterals()){
									Literal l = p.nextLiteral();
									assertInfo.addFailedLiteral(p, l);
								}
							}
						}
						if(counterModel > 1)
							assertInfo.getMissingModels().remove(counterModel);
					}
				}
			}
		}
		
		// The counter moves at most once per call, however many predicates, literals or branches
		// set the flag. With assertTrueIn and numberModels 2, two matching models raise it from 0
		// to 1 to 2, and a third matching model finds 2, which is not below 2, so its literals and
		// predicates are recorded as failed.
		if (incrementPassedModelForAtLeastAtMost)
			assertInfo.counterPassedModelForAtLeastAtMost++;
	}
}
