/*
 * Sends a recursive path program to a remote invocation and prints the models it returns. The
 * inner handler only appends each ModelResult to a list. The test reads that list after
 * waitUntilExecutionFinishes, so the results are inspected only once the run is over.
 */
package test;

import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInputProgramImpl;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVWrapper;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class RestDlvTest {

    private class RestModelHandler implements ModelHandler{

	private List<ModelResult> results = new LinkedList<ModelResult>();
	
	@Override
	public void handleResult(DLVInvocation observed, ModelResult result) {
	    results.add(result);
	}
	
	public List<ModelResult> getResults() {
	    return results;
	}
	
    }
    
    @Test
    public void prova() throws DLVInvocationException, IOException {

	DLVInputProgram program = new DLVInputProgramImpl();
	// The edges 1-2, 2-3 and 1-4 give path facts for those pairs, plus 1-3 through the recursive
	// rule.
	program.addText("edge(1,2). edge(2,3). edge(1,4). path(X,Y) :- edge(X,Y). path(X,Y) :- path(X,T), edge(T,Y).");
	
	DLVInvocation invocation = DLVWrapper.getInstance().createRemoteInvocation("user", "passw");
	invocation.setInputProgram(program);
	invocation.setOptions("-nofacts");
	
	RestModelHandler handler = new RestModelHandler();
	invocation.subscribe(handler);
	
	invocation.run();
	invocation.waitUntilExecutionFinishes();

	List<ModelResult> results = handler.getResults();
	for (ModelResult result : results) {
	    System.out.println(result);
	}
    }
    
}
