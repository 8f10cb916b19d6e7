package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model;

import it.cynotro.mat.wrapper.DLVInvocationImpl;

import java.io.BufferedReader;
import java.io.PrintWriter;

/**
 * DLVResultBuilder: an extension of DLVInvocationImpl with reader set by the 
 * constructor.
 */

public class DLVResultBuilder extends DLVInvocationImpl{

	/**
	 * @param res the reader to take results from execution
	 * @param err the reader to take possible errors from execution
	 * @param out the writer for the process input
	 */
	public DLVResultBuilder(BufferedReader res,BufferedReader err,PrintWriter out){
		inputReader=res;
		errorReader=err;
		outputWriter=out;
	}

}
