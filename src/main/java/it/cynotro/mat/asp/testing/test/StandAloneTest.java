/*
 * Runs StandAloneExecution.main with two input files, a test file and a solver path, all relative
 * to the working directory; it asserts nothing.
 */
package it.cynotro.mat.asp.testing.test;

import it.cynotro.mat.asp.testing.StandAloneExecution;

import org.junit.Test;

public class StandAloneTest {
	
	
	@Test
	public void SimpleExecution()
	{
		String params [] = new String[7];
		params[0] = "--input";
		params[1] = "testingElements/encoding.dl";
		params[2] = "testingElements/graphInstance.dl";
		params[3] = "--testFile";
		params[4] = "testingElements/MaximalCliqueTest.test";
		params[5] = "--solver";
		params[6] = "testingElements/dlv.i386-apple-darwin.bin";
		StandAloneExecution.main(params);
	}
	
}
