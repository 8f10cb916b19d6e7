/*
 * A check fed each model through processModel and closed by executionFinished; getState and
 * getFailedReason then report the result.
 */
package it.cynotro.mat.dlv.testing;

import it.cynotro.mat.dlv.testing.DlvTest.TestState;
import it.cynotro.mat.wrapper.ModelResult;

public interface SubTestInterface 
{
	public void processModel( ModelResult model );
	public String getPrefix();
	public TestState getState();
	public void executionFinished();
	public String getFailedReason();
	public void resetTest();
	public String getDescription();
	public String getSubTestSyntax();
}
