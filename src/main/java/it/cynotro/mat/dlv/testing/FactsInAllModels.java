/*
 * A sub-test that passes when at least one model arrives and every model DLV reports contains all
 * atoms of a positive set and none of a negative set. Its state goes from READY to RUNNING on the
 * first processModel call, then to FAILED on the first violation, with a one-line failedReason.
 * executionFinished turns RUNNING into PASSED and READY into FAILED. Each scan walks the models
 * through cursor-style iterators that are first rewound with beforeFirst; resetTest returns the
 * test to READY for a rerun.
 */
package it.cynotro.mat.dlv.testing;

import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelResult;
import it.cynotro.mat.wrapper.Predicate;
import it.cynotro.mat.wrapper.exception.NoModelParseException;
import it.cynotro.mat.wrapper.util.parseModel.ParserModel;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * SubTest used to check if the atoms parsed are in all models computed by dlv
 */
public class FactsInAllModels implements SubTestInterface{

	DlvTest.TestState state=DlvTest.TestState.READY;
	Model positiveModel;
	Model negativeModel;
	/**
	 * Empty until a failure is recorded; resetTest clears it again.
	 */
	String failedReason="";

	public FactsInAllModels() {}

	/**
	 * models[0] holds atoms required in every model, models[1] atoms that must appear in none.
	 * Each has its first and last characters stripped before parsing, e.g. "{a. b.}" becomes "a.
	 * b.". A parse failure is rethrown as an IllegalArgumentException.
	 */
	public FactsInAllModels(List<String> args, String[] models) {
		String pInputModel=models[0];
		String nInputModel=models[1];
		ParserModel parser=new ParserModel();
		try {
			pInputModel= pInputModel.substring( 1,  pInputModel.length()- 1 );
			positiveModel=parser.parse(new ByteArrayInputStream(pInputModel.getBytes("UTF-8")));

			nInputModel= nInputModel.substring( 1,  nInputModel.length()- 1 );
			negativeModel=parser.parse(new ByteArrayInputStream(nInputModel.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		} catch (NoModelParseException e) {
			throw new IllegalArgumentException(e);
		}

	}

	@Override
	public String getPrefix() {
		return "IN_ALL_MODELS";
	}

	@Override
	public DlvTest.TestState getState() {
		return state;
	}

	@Override
	public void executionFinished() {
		// Still READY here means processModel was never called, so no model was produced.
		if(state==DlvTest.TestState.RUNNING){
			this.state=DlvTest.TestState.PASSED;
		}else if(state==DlvTest.TestState.READY){
			this.state=DlvTest.TestState.FAILED;
			failedReason="Empty model set";
		}
	}

	@Override
	public void processModel(ModelResult model) {
		// check if the model contains all the negative literals
		if (state==DlvTest.TestState.READY ) {
			state=DlvTest.TestState.RUNNING;
		}
		// The negative set is checked first. A literal counts as present when some model predicate
		// with the same name holds an equal literal. Negatives {p(1)} against model {p(1), q(2)}
		// fail with a reason naming p(1).
		negativeModel.beforeFirst();
		while (negativeModel.hasMorePredicates() && state==DlvTest.TestState.RUNNING) {

			Predicate predicate = negativeModel.nextPredicate();
			predicate.beforeFirst();
			while (predicate.hasMoreLiterals() && state==DlvTest.TestState.RUNNING) {

				Literal literal = predicate.nextLiteral();
				// search for literal
				boolean found = false;
				((Model) model).beforeFirst();	
				while (((Model) model).hasMorePredicates() && !found) {
					Predicate tmpPredicate=((Model) model).nextPredicate();
					if (predicate.name().equals(tmpPredicate.name())) {
						tmpPredicate.beforeFirst();
						while (tmpPredicate.hasMoreLiterals() && !found) {
							Literal tmpLiteral = tmpPredicate.nextLiteral();
							if (tmpLiteral.equals(literal)) {
								found = true;
								failedReason="The model: {"+model.toString()+"} contains literal "+literal;
								// Newlines are removed so the reason stays on one line.
								failedReason=failedReason.replaceAll("\n","");
								this.state=DlvTest.TestState.FAILED;
							}
						}
					}
				}		
			}
		}

		// Positive literals are checked only if no negative one was found. For positive {q(2)}
		// against model {q(3)}, predicate q matches by name but no literal is equal, so found
		// stays false and the test fails.
		if(state==DlvTest.TestState.RUNNING){
			//Check if the model contains the positive literals
			positiveModel.beforeFirst();
			while (positiveModel.hasMorePredicates() && state==DlvTest.TestState.RUNNING) {
				Predicate predicate = positiveModel.nextPredicate();
				predicate.beforeFirst();
				while (predicate.hasMoreLiterals() && state==DlvTest.TestState.RUNNING) {

					Literal literal = predicate.nextLiteral();
					// search for literal
					boolean found = false;
					((Model) model).beforeFirst();	
					while ( ((Model) model).hasMorePredicates() && !found) {
						Predicate tmpPredicate=((Model) model).nextPredicate();
						if (predicate.name().equals(tmpPredicate.name())) {
							tmpPredicate.beforeFirst();
							while (tmpPredicate.hasMoreLiterals() && !found) {
								Literal tmpLiteral = tmpPredicate.nextLiteral();
								if (tmpLiteral.equals(literal)) {
									found = true;		
								}
							}
						}
					}	
					if(!found) {
						failedReason="The model: {"+model.toString()+"} not contains all literals: {"+positiveModel.toString()+"}";
						failedReason=failedReason.replaceAll("\n","");
						this.state=DlvTest.TestState.FAILED;
					}
				}

			}
		}

	}
	
	@Override
	public String toString() {
		StringBuffer buffer=new StringBuffer();
		// Negatives print as 'not lit.' lines after the positive model. This moves negativeModel's
		// cursor, but processModel rewinds it before each scan.
		buffer.append(getPrefix()+"{"+'\n'+positiveModel);	
		negativeModel.beforeFirst();
		while (negativeModel.hasMorePredicates()) {
			Predicate predicate = negativeModel.nextPredicate();
			predicate.beforeFirst();
			while (predicate.hasMoreLiterals()) {
				Literal literal = predicate.nextLiteral();
				buffer.append("not "+literal.toString()+"."+'\n');
			}
		}
		buffer.append("}");
		return buffer.toString();
	}

	@Override
	public String getFailedReason() {
		return failedReason;
	}

	@Override
	public void resetTest() {
		state=DlvTest.TestState.READY;
		failedReason="";
	}

	/**
	 * @return String description of the test type
	 */
	@Override
	public String getDescription() {
		return "Check if the atoms passed as parameter are contained in all computed models";
	}

	/**
	 * @return String with the syntax of the test type
	 */
	@Override
	public String getSubTestSyntax() {
		return getPrefix()+"{ set of atoms separated by '.' };";
	}

}
