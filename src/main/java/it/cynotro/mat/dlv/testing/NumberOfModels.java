/*
 * Counts the models passed to processModel and compares the count with a bound using "=", ">" or
 * "<". The contents of each model are never inspected. "<" is checked as each model arrives, and
 * the other two operators are checked once executionFinished is called. The state moves from READY
 * to RUNNING on the first model, then to PASSED or FAILED.
 */
package it.cynotro.mat.dlv.testing;

import it.cynotro.mat.dlv.testing.DlvTest.TestState;
import it.cynotro.mat.wrapper.ModelResult;

import java.util.List;

public class NumberOfModels  implements SubTestInterface 
{

	 TestState state = TestState.READY;
	 String failedReason="";
	 int numberOfModels;
	 String operator;
	 int modelCounter=0;
	 
	public NumberOfModels() {
	}
	
	/**
	 * args.get(0) is parsed as the bound and args.get(1) is the quoted operator, whose first and
	 * last characters are dropped. The models array is not read.
	 */
	public NumberOfModels( List<String> args , String[] models) {
		numberOfModels = Integer.parseInt(args.get(0));
		operator = args.get(1);
		operator = operator.substring(1, operator.length()-1);
	}
	
	public String getPrefix() {
		return "NUMBER_OF_MODELS";
	}

	
	public TestState getState()
	{
		return state;
	}

	/**
	 * ">" fails unless the count is strictly above numberOfModels, so with 3 exactly 3 models fail.
	 * When "=" or ">" holds, the state becomes PASSED.
	 */
	public void executionFinished() {
		// If no model arrived, the state is still READY and the test fails with "Empty model set",
		// even for "<".
		if( state == TestState.RUNNING )
		{
			if( operator.equals("=") )
			{
				if( modelCounter != numberOfModels )
				{
					state = TestState.FAILED;
					failedReason = "The execution has not generated "+numberOfModels+" models";
				}
				else
					state = TestState.PASSED;
			}
			else if( operator.equals(">") )
			{
				if( modelCounter <= numberOfModels )
				{
					state = TestState.FAILED;
					failedReason = "The execution has generated less than "+numberOfModels+" models";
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
				state = TestState.FAILED;
				failedReason = "Empty model set";	
			}
	}
	
	public void processModel( ModelResult model ) 
	{
		// The first model switches READY to RUNNING; a FAILED state is left unchanged, but
		// counting goes on.
		if( state == TestState.READY )
			state = TestState.RUNNING;
		modelCounter++;
		// "<" is checked per model and fails once the count reaches numberOfModels, e.g. a 3rd
		// model when the limit is 3.
		if( operator.equals("<") )
		{
			if( modelCounter >= numberOfModels )
			{
				state = TestState.FAILED;
				failedReason = "The execution has generated more than "+numberOfModels+" models";
			}
		}
		
	}

	/**
	 * Puts back the quotes that the constructor stripped, so a bound of 3 with "=" prints
	 * NUMBER_OF_MODELS(3,"=").
	 */
	public String toString() 
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(getPrefix()+"("+numberOfModels+",\""+operator+"\")");
		return buffer.toString();
	}

	public String getFailedReason() {
		return failedReason;
	}

	/**
	 * Clears only the run state; the bound and the operator stay as parsed.
	 */
	public void resetTest() {
		state = TestState.READY;
		failedReason = "";
		modelCounter=0;
	}

	public String getDescription() 
	{
		return "Check if the execution generates a number of models < , > or = at the number gived as parameter";
	}

	public String getSubTestSyntax() {
		return getPrefix()+"(NUMBER OF MODELS, \"OPERATOR (< , > or =)\";";
	}
}
