/*
 * Runs a program through the solver service with DLVServiceInvocationImpl and checks what comes
 * back. It reuses DLVInvocationTest.models and literals, so the models are gathered the same way
 * as for a local solver. A connection string that the service refuses gives no models and one
 * error, not an exception.
 */
package it.cynotro.mat.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.dlvservice.DlvServiceServer;
import it.cynotro.mat.wrapper.dlvservice.DLVServiceInvocationImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * An invocation of the solver through the REST solver service.
 */
public class DLVServiceInvocationTest {

	@Test
	public void runsProgramThroughService() throws Exception {
		// The connection string is "dlvservice:", a user and a password, then "@" and the server
		// URL from DlvServiceServer.url().
		DLVInvocation invocation = new DLVServiceInvocationImpl("dlvservice:sampleUser:secret@" + DlvServiceServer.url());
		DLVInputProgram program = new DLVInputProgramImpl();
		// b is a fact, so a v c gives the answer sets {a, b} and {b, c}.
		program.addText("b. a v c :- b.");
		invocation.setInputProgram(program);
		Set<Set<String>> answerSets = new HashSet<Set<String>>();
		for (Model model : DLVInvocationTest.models(invocation))
			answerSets.add(DLVInvocationTest.literals(model));
		assertEquals(new HashSet<Set<String>>(Arrays.asList(new TreeSet<String>(Arrays.asList("a", "b")),
				new TreeSet<String>(Arrays.asList("b", "c")))), answerSets);
		assertTrue(invocation.getErrors().isEmpty());
	}

	@Test
	public void givesRefusalOfServiceAsError() throws Exception {
		// Only the password differs from the first test; the refusal arrives through getErrors.
		DLVInvocation invocation = new DLVServiceInvocationImpl("dlvservice:sampleUser:wrong@" + DlvServiceServer.url());
		DLVInputProgram program = new DLVInputProgramImpl();
		program.addText("a.");
		invocation.setInputProgram(program);
		assertTrue(DLVInvocationTest.models(invocation).isEmpty());
		assertTrue(invocation.getErrors().get(0).getText().contains("Permission Denied"));
	}
}
