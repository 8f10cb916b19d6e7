/*
 * Starts a local HTTP server with Ba2KnowPlatform.start, forwarding to the address
 * DlvServiceServer.url gives, and reaches the service through Ba2KnowDlvServiceInvoker at the
 * server's /ba2know path. Each test registers a program and checks what the service returns:
 * answer sets and the file listing, or the execution settings of the user. The server is stopped
 * in finally so a failing assertion leaves no port bound.
 */
package it.cynotro.mat.dlvservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.dlvservice.ba2knowPlatform.client.Ba2KnowDlvServiceInvoker;
import it.cynotro.mat.dlvservice.shared.pojo.ExecutionSettings;
import it.cynotro.mat.dlvservice.shared.pojo.Program;
import it.cynotro.mat.dlvservice.shared.pojo.Run;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.ba2know.Ba2KnowPlatform;

/**
 * The alternative invoker reaches the service through the Ba2Know platform (its stand-in).
 */
public class Ba2KnowDlvServiceInvokerTest {

	@Test
	public void runsProgramThroughPlatform() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress to build the
		// invoker's URL.
		HttpServer platform = Ba2KnowPlatform.start(0, DlvServiceServer.url());
		try {
			Ba2KnowDlvServiceInvoker service = new Ba2KnowDlvServiceInvoker(
					"http://localhost:" + platform.getAddress().getPort() + "/ba2know", "sampleUser", "secret");
			Program program = service.registerProgram("sampleUser", "ba2know/reach.dl",
					"e(1,2). e(2,3). r(X,Y) :- e(X,Y). r(X,Z) :- r(X,Y), e(Y,Z).", true);
			Run run = service.executeProgram("sampleUser", program);
			// Edges 1-2 and 2-3 give r(1,2) and r(2,3), and the recursive rule adds r(1,3), one
			// answer set of five atoms.
			assertEquals("[{e(1,2),e(2,3),r(1,2),r(1,3),r(2,3)}]", DlvServiceStandardInvokerTest.answerSets(run));
			assertTrue(service.getProgramFilesStructure("sampleUser").contains("ba2know/reach.dl"));
		} finally {
			platform.stop(0);
		}
	}

	@Test
	public void listsTheExecutionSettingsOfAUser() throws Exception {
		HttpServer platform = Ba2KnowPlatform.start(0, DlvServiceServer.url());
		try {
			Ba2KnowDlvServiceInvoker service = new Ba2KnowDlvServiceInvoker(
					"http://localhost:" + platform.getAddress().getPort() + "/ba2know", "sampleUser", "secret");
			Program program = service.registerProgram("sampleUser", "ba2know/colors.dl", "col(red). col(green).", true);
			ExecutionSettings settings = service.createExecutionSettings("sampleUser", "ba2know-colors", program);
			// The settings just created must be among those listed for the user, compared through
			// equals.
			assertTrue(service.getAllExecutionSettings("sampleUser").contains(settings));
		} finally {
			platform.stop(0);
		}
	}
}
