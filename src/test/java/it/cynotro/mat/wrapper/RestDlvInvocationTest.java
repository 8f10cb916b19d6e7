/*
 * Starts a restdlv server on a free port, backed by the local solver. It points the client at that
 * server through the restdlv.url system property and runs a good program and a wrong one through
 * RestDlvInvocation. The server is closed in a finally block. After that, a ping must fail, which
 * shows that the ping reaches the network and does not succeed on its own.
 */
package it.cynotro.mat.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import it.cynotro.mat.restdlv.client.DlvUtil;
import standin.restdlv.RestDlvServer;

/**
 * An invocation of the solver through the restdlv service (its stand-in), and the client's ping.
 */
public class RestDlvInvocationTest {

	@Test
	public void runsProgramThroughRestDlv() throws Exception {
		// Port 0 lets the system pick a free port, which getLocalPort then reads back to build the
		// URL.
		ServerSocket restDlv = RestDlvServer.start(0,
				new File(System.getProperty("dlv.path", "stubs/solver/dlv")).getAbsolutePath());
		try {
			// The property is set before any client is built, so both the ping and the invocations
			// use this server.
			System.setProperty("restdlv.url", "http://localhost:" + restDlv.getLocalPort() + "/restdlv-ws/services");
			DlvUtil.getNewClient().ping();
			DLVInvocation invocation = new RestDlvInvocation("user", "password");
			DLVInputProgram program = new DLVInputProgramImpl();
			program.addText("b. a v c :- b.");
			invocation.setInputProgram(program);
			Set<Set<String>> answerSets = new HashSet<Set<String>>();
			for (Model model : DLVInvocationTest.models(invocation))
				answerSets.add(DLVInvocationTest.literals(model));
			assertEquals(new HashSet<Set<String>>(Arrays.asList(new TreeSet<String>(Arrays.asList("a", "b")),
					new TreeSet<String>(Arrays.asList("b", "c")))), answerSets);
			assertTrue(invocation.getErrors().isEmpty());
			// a wrong program: the solver's error reaches getErrors()
			invocation = new RestDlvInvocation("user", "password");
			program = new DLVInputProgramImpl();
			program.addText("a :- b(.");
			invocation.setInputProgram(program);
			assertTrue(DLVInvocationTest.models(invocation).isEmpty());
			assertFalse(invocation.getErrors().isEmpty());
		} finally {
			// Closing in finally stops the listener even when an assertion fails, and the ping
			// below depends on nothing listening.
			restDlv.close();
		}
		try {
			DlvUtil.getNewClient().ping();
			fail("ping with nothing listening");
		} catch (IOException e) {
			// nothing answers
		}
	}
}
