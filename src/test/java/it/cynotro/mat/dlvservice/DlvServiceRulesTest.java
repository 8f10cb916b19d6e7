/*
 * Checks the refusals and error paths of the REST solver service. Most tests build a new standard
 * invoker on the one server that DlvServiceServer starts for the whole run. All of them act as the
 * user of DlvServiceStandardInvokerTest, so files placed under "rules/" share that user's
 * workspace. assertRefused is the common check: the call must throw an exception of the given
 * class. Two tests skip the invoker and send raw action requests through RestServiceInvocator, to
 * see how the service answers a bare solver map, passwords and unknown actions.
 */
package it.cynotro.mat.dlvservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.cynotro.mat.dlvservice.client.DlvServiceStandardInvoker;
import it.cynotro.mat.dlvservice.shared.pojo.Atom;
import it.cynotro.mat.dlvservice.shared.pojo.Program;
import it.cynotro.mat.dlvservice.shared.pojo.Run;
import it.cynotro.mat.dlvservice.shared.pojo.Solver;
import it.cynotro.mat.dlvservice.shared.pojo.exceptions.ExecutionException;
import it.cynotro.mat.dlvservice.shared.pojo.exceptions.WorkspaceException;
import it.cynotro.mat.fentaLin.client.RestServiceInvocator;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceConnectionException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;
import it.cynotro.mat.fentaLin.pojoSupport.AttributeValue;
import it.cynotro.mat.fentaLin.pojoSupport.AttributeValuesPojoObject;
import it.cynotro.mat.fentaLin.pojoSupport.Method;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The rules and error paths of the service that its jobs rest on.
 */
public class DlvServiceRulesTest {

	static final String USER = DlvServiceStandardInvokerTest.USER;

	/**
	 * Unlike Runnable, it may throw checked exceptions, so service calls can be passed to
	 * assertRefused as lambdas.
	 */
	interface Call {
		void run() throws Exception;
	}

	/**
	 * fail throws an AssertionError, which is an Error and not an Exception, so it passes the
	 * catch below and a call that returns normally fails with "not refused".
	 */
	static void assertRefused(Class<? extends Exception> refusal, Call call) throws Exception {
		try {
			call.run();
			fail("not refused");
		} catch (Exception e) {
			// Any other exception is rethrown, so the test errors with the real cause instead of
			// counting it as a refusal.
			if (!refusal.isInstance(e))
				throw e;
		}
	}

	@Test
	public void refusesWhatTheWorkspaceForbids() throws Exception {
		DlvServiceStandardInvoker service = DlvServiceStandardInvokerTest.service();
		Program program = service.registerProgram(USER, "rules/kept.dl", "a.", true);
		// "other.dl" exists so that renaming "kept.dl" onto that name below meets a file already
		// present.
		service.registerProgram(USER, "rules/other.dl", "b.", true);
		// Registering the same path again with false is refused, and the first content "a." is
		// kept.
		assertRefused(WorkspaceException.class, () -> service.registerProgram(USER, "rules/kept.dl", "c.", false));
		assertEquals("a.", service.getProgramContent(USER, program));
		assertRefused(WorkspaceException.class, () -> service.renameFile(USER, "rules/kept.dl", "other.dl", false));
		// The folder still holds both files, so deleting it with false is refused.
		assertRefused(WorkspaceException.class, () -> service.deleteFolder(USER, "rules", false));
		service.removeProgram(USER, program);
		// Once removed, the program can no longer be fetched by its path; getProgram takes a list
		// of paths, here of one.
		assertRefused(WorkspaceException.class,
				() -> service.getProgram(USER, new ArrayList<String>(Arrays.asList("rules/kept.dl"))));
	}

	@Test
	public void runsWithOptionsAndReportsSolverFailures() throws Exception {
		DlvServiceStandardInvoker service = DlvServiceStandardInvokerTest.service();
		// "a v b." has two answer sets; -n=1 stops the solver after one.
		Run run = service.executeNewProgramWithOptions(USER, "rules/choice.dl", "a v b.", "-silent -n=1 ");
		assertEquals(1, run.getResultsObject().getAnswerSets().size());
		Program program = service.registerProgram(USER, "rules/choice.dl", "a v b.", true);
		assertRefused(ExecutionException.class, () -> service.executeProgramWithSolver(USER, program, new Solver("CLASP", "")));
		// A syntax error does not throw: the run comes back in the ERROR state with a null
		// answer-set list, not an empty one.
		run = service.executeNewProgram(USER, "rules/wrong.dl", "a :- b(.");
		assertEquals(Run.RunState.ERROR, run.getRunState().getValue());
		assertNull(run.getResultsObject().getAnswerSets());
	}

	/**
	 * The timeout fails a run that never ends after 60 seconds instead of hanging the build.
	 */
	@Test(timeout = 60000)
	public void endsARunWhoseSolverErrorIsLong() throws Exception {
		// the solver prints each unsafe rule: unread, its error stream filled up and the run never ended
		StringBuilder program = new StringBuilder();
		// 20 rules of 150 body atoms each; X occurs only in the head, so all 20 rules are unsafe.
		for (int r = 0; r < 20; ++r) {
			program.append("reached(X) :- connected_component_member(node_0)");
			for (int i = 1; i < 150; ++i)
				program.append(",connected_component_member(node_").append(i).append(")");
			program.append(".\n");
		}
		Run run = DlvServiceStandardInvokerTest.service().executeNewProgram(USER, "rules/unsafe.dl", program.toString());
		assertEquals(Run.RunState.ERROR, run.getRunState().getValue());
	}

	@Test
	public void runsASolverGivenByNameAlone() throws Exception {
		AttributeValuesPojoObject params = new AttributeValuesPojoObject();
		params.add(new AttributeValue("userId", USER));
		params.add(new AttributeValue("programContent", "b. a | c :- b."));
		// Only the name is sent, as a client other than the invoker might send it.
		params.add(new AttributeValue("solver", new HashMap<String, String>(Map.of("name", "DLV2")))); // {"name":"DLV2"}
		Run run = (Run) new RestServiceInvocator(DlvServiceServer.url()).callResource(USER, "secret", Method.POST,
				Arrays.asList(new AttributeValue("action", "executeNewProgramDirectlyWithSolver")), params, Run.class, null);
		assertEquals("[{a,b}, {b,c}]", DlvServiceStandardInvokerTest.answerSets(run));
	}

	@Test
	public void readsTheAtomsOfAnAnswerSet() throws Exception {
		Run run = DlvServiceStandardInvokerTest.service().executeNewProgramDirectly(USER, "-p(1). q(f(1,2),3). r.");
		List<Atom> atoms = run.getResultsObject().getAnswerSets().get(0).getAtoms();
		// String order puts "-p" before "q" and "r", since '-' sorts below every letter, so the
		// atoms can be checked by position.
		atoms.sort((one, other) -> one.getName().compareTo(other.getName()));
		assertEquals("-p", atoms.get(0).getName());
		assertEquals(Arrays.asList("1"), atoms.get(0).getTerms());
		// A nested term such as f(1,2) stays one term, not split at its comma.
		assertEquals(Arrays.asList("f(1,2)", "3"), atoms.get(1).getTerms());
		assertTrue(atoms.get(2).getTerms().isEmpty());
	}

	@Test
	public void forgetsClearedRunsAndSettings() throws Exception {
		DlvServiceStandardInvoker service = DlvServiceStandardInvokerTest.service();
		Run run = service.executeNewProgram(USER, "rules/fact.dl", "a.");
		assertEquals(run.getRunId(), service.getLastExecutionResults(USER).getRunId());
		assertEquals(run.getExecutionSettings(), service.getLastExecutionSettings(USER));
		service.clearResults(USER);
		assertNull(service.getLastExecutionResults(USER));
		service.clearExecutionSettings(USER);
		assertNull(service.getLastExecutionSettings(USER));
	}

	@Test
	public void answersOnlyWhatTheServiceOffers() throws Exception {
		RestServiceInvocator invocator = new RestServiceInvocator(DlvServiceServer.url());
		assertTrue(invocator.checkConnection(USER, "secret"));
		// A wrong password makes checkConnection return false instead of throwing.
		assertFalse(invocator.checkConnection(USER, "wrong"));
		List<AttributeValue> action = Arrays.asList(new AttributeValue("action", "formatDisk"));
		try {
			invocator.callResource(USER, "secret", Method.POST, action, new AttributeValuesPojoObject(), null, null);
			fail();
		} catch (RestServiceException e) {
			assertTrue(e.getMessage().startsWith("No operation 'formatDisk'"));
		}
		int closedPort;
		// Port 0 makes the system pick a free port; once the socket closes nothing listens there,
		// so connections are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		RestServiceInvocator unreachable = new RestServiceInvocator("http://localhost:" + closedPort + "/DLVService/Service");
		assertFalse(unreachable.checkConnection(USER, "secret"));
		try {
			new DlvServiceStandardInvoker(USER, "secret", "http://localhost:" + closedPort + "/DLVService/Service")
					.executeNewProgramDirectly(USER, "a.");
			fail();
		} catch (RuntimeException e) {
			// The cast throws ClassCastException if the cause has another type, and assertNotNull
			// rejects a missing cause.
			assertNotNull((RestServiceConnectionException) e.getCause());
		}
	}
}
