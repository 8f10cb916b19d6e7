/*
 * Describes a failed test invocation as a positioned error. The base Error receives a fixed title,
 * the TestInvocation as its target and the begin/end line and column span. This class adds the
 * project, test folder, test suite and a TypeError kind. The shorter constructor delegates with a
 * null message, so the choice of message is made in one place.
 */
package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.aspide.closed.model.Project;

import java.io.File;

public class TestInvocationError extends it.cynotro.mat.dlv.error.Error {
	
	public static enum TypeError {
		RUN_CONFIGURATION_DEPRECATED,
		SOLVER_NOT_FOUND
	};
	
	Project project;
	File testFolderPath;
	TestSuite testContent;
	TypeError typeError;
	
	public TestInvocationError(TypeError typeError, 
									Project project, File testFolderPath, TestSuite testContent,
									TestInvocation testInvocation,
									int beginLine, int endLine,
									int beginColumn, int endColumn) {
		
		this(typeError, null, project, testFolderPath, testContent, testInvocation, beginLine, endLine, beginColumn, endColumn);
	}
	
	public TestInvocationError(TypeError typeError, String message, 
			Project project, File testFolderPath,TestSuite testContent,
			TestInvocation testInvocation,
			int beginLine, int endLine,
			int beginColumn, int endColumn) {
		
	    super("Error On Test Invocation",testInvocation,beginLine,endLine,beginColumn,endColumn);
	    
	    // An explicit message always wins; without one, only RUN_CONFIGURATION_DEPRECATED gets a
	    // default text, and SOLVER_NOT_FOUND keeps whatever the base constructor set.
	    if(message!=null)
	    	setMessage(message);
	    else if(typeError==TypeError.RUN_CONFIGURATION_DEPRECATED)
	    	setMessage("Run Configuration specification is deprecated");
	    
	    this.project=project;
	    this.testFolderPath=testFolderPath;
	    this.testContent=testContent;
	    this.typeError=typeError;
	}
	
	/**
	 * Both constructors hand a TestInvocation to super as the target, which is what this narrowing
	 * cast relies on.
	 */
	@Override
	public TestInvocation getTarget() {
		return (TestInvocation)super.getTarget();
	}
	
	public Project getProject() {
	    return project;
	}
	
	public File getTestFolderPath() {
	    return testFolderPath;
	}
	
	public TestSuite getTestContent() {
	    return testContent;
	}

	public TypeError getTypeError() {
		return typeError;
	}


}
