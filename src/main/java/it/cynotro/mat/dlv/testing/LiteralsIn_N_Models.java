/*
 * Counts how many computed models contain every literal of one parsed model and none of another's,
 * then compares that count with a bound using "=", ">" or "<". The constructor parses both literal
 * sets once. Each processModel call tests one model and may bump modelCounter. "<" can fail there,
 * while "=" and ">" are decided in executionFinished. resetTest clears the run state so the same
 * parsed sets can be used again.
 */
package it.cynotro.mat.dlv.testing;

import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.testing.DlvTest.TestState;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelResult;
import it.cynotro.mat.wrapper.Predicate;
import it.cynotro.mat.wrapper.exception.NoModelParseException;
import it.cynotro.mat.wrapper.util.parseModel.ParserModel;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class LiteralsIn_N_Models implements SubTestInterface 
{

	 /* i literali del primo modello sono i literali da controllare nei modelli, i literali del secondo modello sono i literali che non devono apparire nei modelli */
	 TestState state = TestState.READY;
	 Model positiveModel;
	 Model negativeModel;
	 String failedReason="";
	 /**
	  * The bound the count is compared against, taken from the first argument.
	  */
	 int numberOfModels;
	 /**
	  * After the constructor runs, this holds the bare operator text, with its surrounding quotes
	  * removed.
	  */
	 String operator;
	 /**
	  * Number of models so far that passed both checks in processModel.
	  */
	 int modelCounter=0;
	 
	public LiteralsIn_N_Models() {
		
	}
	
	/**
	 * args.get(0) must parse as an int, or Integer.parseInt throws NumberFormatException.
	 * args.get(1) is the operator wrapped in one delimiter character on each side. models needs at
	 * least two entries.
	 */
	public LiteralsIn_N_Models( List<String> args , String[] models ) {
		String positiveInput = models[0];
		String negativeInput = models[1];
		numberOfModels = Integer.parseInt(args.get(0));
		operator = args.get(1);
		// Drops the first and last character, so the argument "\"<\"" becomes "<".
		operator = operator.substring(1, operator.length()-1);
		ParserModel parser= new ParserModel();
		// On an encoding error the stack trace is printed; a parse error is rethrown as an IllegalArgumentException.
		try {
			// Each model text loses its first and last character, a wrapping delimiter, before it
			// goes to the parser as UTF-8 bytes.
			positiveInput = positiveInput.substring(1,positiveInput.length()-1);
			positiveModel = parser.parse( new ByteArrayInputStream ( positiveInput.getBytes("UTF-8")));
			negativeInput= negativeInput.substring(1,negativeInput.length()-1);
			negativeModel =	parser.parse( new ByteArrayInputStream ( negativeInput.getBytes("UTF-8")));			
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		catch (NoModelParseException e) {
			throw new IllegalArgumentException(e);
		}
		
	}
	
	public String getPrefix() {
		return "IN_N_MODELS";
	}

	
	public TestState getState()
	{
		return state;
	}

	/**
	 * "=" needs exactly numberOfModels matches, ">" needs strictly more; one that holds passes, and
	 * "<" passes here, since it is checked per model.
	 */
	public void executionFinished() {
		if( state == TestState.RUNNING )
		{
			if( operator.equals("=") )
			{
				if( modelCounter != numberOfModels )
				{
					state = TestState.FAILED;
					// The literal sets are listed by concatenating both models' text, and the next
					// line strips the newlines so the reason fits on one line.
					failedReason = "The execution has not generated "+numberOfModels+" models containing literals {"+ positiveModel.toString() + negativeModel.toString()+"}";
					failedReason = failedReason.replaceAll("\n", "");

				}
				else
					state = TestState.PASSED;
			}
			else if( operator.equals(">") )
			{
				if( modelCounter <= numberOfModels )
				{
					state = TestState.FAILED;
					failedReason = "The execution has generated less than "+numberOfModels+" models containing literals {"+  positiveModel.toString() + negativeModel.toString()+"}";
					failedReason = failedReason.replaceAll("\n", "");

				}
				else
					state = TestState.PASSED;
			}
			else 
			{
				state = TestState.PASSED;
			}
		}
		else 
			if( state == TestState.READY )
			{
				// State is still READY only when processModel was never called, so this fails
				// whatever the operator is.
				state = TestState.FAILED;
				failedReason = "Empty model set";	
			}
	}
	
	/**
	 * First checks that no literal of negativeModel occurs in the model, then that every literal
	 * of positiveModel does. A literal is matched by first finding a predicate with the same name,
	 * then comparing literals with equals. For positive {a.}, negative {b.} and models {a}, {a,b}
	 * and {c}, only the first passes, so modelCounter ends at 1.
	 */
	public void processModel( ModelResult model ) 
	{
		boolean modelOK = true;
		
		if( state == TestState.READY )
			state = TestState.RUNNING;
		//controllo che il modello non contenga negativeModel
		negativeModel.beforeFirst();
		// Setting found only ends the search for the current literal, so the remaining negative
		// literals are still scanned even after modelOK is false.
		while( negativeModel.hasMorePredicates() && state == TestState.RUNNING  )
		{
			Predicate predicate = negativeModel.nextPredicate();
			predicate.beforeFirst();
			while( predicate.hasMoreLiterals() && state == TestState.RUNNING )
			{
				Literal literal = predicate.nextLiteral(); 
				boolean found = false;
				((Model)model).beforeFirst();
				// The model's predicate cursor is rewound before each literal, because the
				// previous search left it partway through or at the end.
				while( ((Model)model).hasMorePredicates() && !found )
				{
					Predicate tmpPredicate = ((Model)model).nextPredicate();
					if( predicate.name().equals(tmpPredicate.name()) )
					{
						tmpPredicate.beforeFirst();
						while( tmpPredicate.hasMoreLiterals() && !found  )
						{
							Literal tmpLiteral = tmpPredicate.nextLiteral();
							if( tmpLiteral.equals(literal) )
							{
								found = true;
								modelOK =false;
							}
						}
						
					}
				}
				
			}
		}
		
		// The positive check runs only while RUNNING, so a test already FAILED by "<" skips it.
		if( state == TestState.RUNNING )
		{
			//controllo che il modello contenga positiveModel
			positiveModel.beforeFirst();
			while( positiveModel.hasMorePredicates() && state == TestState.RUNNING  )
			{
				Predicate predicate = positiveModel.nextPredicate();
				predicate.beforeFirst();
				while( predicate.hasMoreLiterals() && state == TestState.RUNNING )
				{
					Literal literal = predicate.nextLiteral(); 
					boolean found = false;
					((Model)model).beforeFirst();
					while( ((Model)model).hasMorePredicates() && !found )
					{
						Predicate tmpPredicate = ((Model)model).nextPredicate();
						if( predicate.name().equals(tmpPredicate.name()) )
						{
							tmpPredicate.beforeFirst();
							while( tmpPredicate.hasMoreLiterals() && !found  )
							{
								Literal tmpLiteral = tmpPredicate.nextLiteral();
								if( tmpLiteral.equals(literal) )
								{
									found = true;
								}
							}
							
						}
					}
					// One positive literal missing from the model is enough to reject the model.
					if( !found )
					{
						modelOK =false;
					}
				}
			}
		}
		if( modelOK )
		{
			modelCounter++;
			if( operator.equals("<") )
			{
				if( modelCounter >= numberOfModels )
				{
					state = TestState.FAILED;
					failedReason = "The execution has generated more than "+numberOfModels+" models containing literals {"+  positiveModel.toString() + negativeModel.toString()+"}";
					failedReason = failedReason.replaceAll("\n", "");
				}
			}
			
		}
	}

	/**
	 * Prints the positive model as it is, then each negative literal as a "not literal." line, all
	 * wrapped in IN_N_MODELS{...}.
	 */
	public String toString() 
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(getPrefix()+"{"+'\n');
		buffer.append(positiveModel);
		
		negativeModel.beforeFirst();
		while( negativeModel.hasMorePredicates() )
		{
			Predicate predicate = negativeModel.nextPredicate();
			predicate.beforeFirst();
			while( predicate.hasMoreLiterals() )
			{
				Literal literal = predicate.nextLiteral(); 
				buffer.append("not "+literal.toString()+"."+'\n');
			}
		}
		buffer.append("}");
		return buffer.toString();
	}

	public String getFailedReason() {
		return failedReason;
	}

	/**
	 * The parsed models, the operator and the bound are kept, so only the per-run counters go back
	 * to their starting values.
	 */
	public void resetTest() {
		state = TestState.READY;
		failedReason = "";
		modelCounter=0;
	}

	public String getDescription() 
	{
		return "Check if the atoms passed as parameter are contained in all computed models";
	}

	public String getSubTestSyntax() {
		return getPrefix()+"{ set of atoms separated by '.' };";
	}
}
