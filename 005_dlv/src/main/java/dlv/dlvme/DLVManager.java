/*
 * Keeps a list of program file paths and, on each executeProgram call, builds a fresh DLVInvocator
 * to run them with the given input.
 */
package dlv.dlvme;

import android.content.Context;

import java.util.List;

public class DLVManager {
	
	/**
	 * Stays null until setProgram is called, and the invocator then runs the input text alone.
	 */
	List<String> filesPaths; 
	Context androidApplicationContext;
	
	public DLVManager(Context androidApplicationContext) {
		this.androidApplicationContext = androidApplicationContext;
	}
	
	public void setProgram(List<String> filesPaths) {
		this.filesPaths = filesPaths;
	}
	
	public ASPData executeProgram(String input) {
		DLVInvocator invocator = new DLVInvocator(androidApplicationContext);
		return invocator.execute(filesPaths, input);
	}
}
