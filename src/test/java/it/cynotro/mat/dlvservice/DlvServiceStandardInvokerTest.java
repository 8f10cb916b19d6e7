/*
 * Exercises the service's main jobs through DlvServiceStandardInvoker against the shared server of
 * DlvServiceServer. The tests act as sampleUser with password "secret", apart from the wrong
 * credentials and unknown user tried in refusesWrongUser. The other test class in this package
 * reuses USER, service and answerSets. answerSets turns a run into a string that does not depend
 * on the order in which answer sets or atoms come back.
 */
package it.cynotro.mat.dlvservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.cynotro.mat.dlvservice.client.DlvServiceStandardInvoker;
import it.cynotro.mat.dlvservice.shared.pojo.AnswerSet;
import it.cynotro.mat.dlvservice.shared.pojo.ExecutionSettings;
import it.cynotro.mat.dlvservice.shared.pojo.Program;
import it.cynotro.mat.dlvservice.shared.pojo.Run;
import it.cynotro.mat.dlvservice.shared.pojo.database.ODBCConfiguration;
import it.cynotro.mat.dlvservice.shared.pojo.exceptions.NotRegisteredUserException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The jobs of the REST solver service, through the standard invoker as the IDE calls it.
 */
public class DlvServiceStandardInvokerTest {

	static final String USER = "sampleUser";

	static DlvServiceStandardInvoker service() throws Exception {
		return new DlvServiceStandardInvoker(USER, "secret", DlvServiceServer.url());
	}

	/**
	 * The answer sets of a run, each with its atoms in order.
	 */
	static String answerSets(Run run) {
		// A TreeSet orders the answer sets by their text, so "{a,b}" comes before "{b,c}" whatever
		// order the run held them in.
		Set<String> answerSets = new TreeSet<String>();
		for (AnswerSet answerSet : run.getResultsObject().getAnswerSets()) {
			// Sorts the run's own atom lists in place by name followed by the term list, so p(1)
			// and p(2) compare as "p[1]" and "p[2]".
			answerSet.getAtoms().sort(Comparator.comparing(atom -> atom.getName() + atom.getTerms()));
			answerSets.add(answerSet.toString());
		}
		return answerSets.toString();
	}

	@Test
	public void registersRunsAndReadsResults() throws Exception {
		Program program = service().registerProgram(USER, "simple.dl", "b. a | c :- b.", true);
		Run run = service().executeProgram(USER, program);
		assertEquals("[{a,b}, {b,c}]", answerSets(run));
		assertEquals(Run.RunState.FINISHED, run.getRunState().getValue());
		assertEquals(run.getRunId(), service().getLastExecutionResults(USER).getRunId());
	}

	@Test
	public void keepsSettingsRunsFilesAndFolders() throws Exception {
		DlvServiceStandardInvoker service = service();
		service.createFolder(USER, "jobs/empty");
		Program facts = service.registerProgram(USER, "jobs/facts.dl", "p(1). p(2).", true);
		Program rules = service.registerProgram(USER, "jobs/rules.dl", "q(X) :- p(X), X > 1.", true);
		assertEquals("p(1). p(2).", service.getProgramContent(USER, facts));
		ExecutionSettings settings = service.createExecutionSettings(USER, "jobs", facts);
		// addProgramPart returns the updated settings, which replace the local copy for the calls
		// that follow.
		settings = service.addProgramPart(USER, settings, rules);
		assertEquals(Arrays.asList("jobs/facts.dl", "jobs/rules.dl"), settings.getProgram().getFilesPaths());
		assertTrue(service.getAllExecutionSettings(USER).contains(settings));

		Run run = service.executeConfiguration(USER, settings);
		// q(2) only, because 1 > 1 fails for p(1).
		assertEquals("[{p(1),p(2),q(2)}]", answerSets(run));
		// A second run leaves two results stored for these settings.
		service.executeConfiguration(USER, settings);
		assertEquals(2, service.getExecutionResultsOfSettings(USER, settings).size());
		service.clearResultsOfSettings(USER, settings);
		assertEquals(0, service.getExecutionResultsOfSettings(USER, settings).size());

		// The new name has no folder part, and the file stays in "jobs".
		service.renameFile(USER, "jobs/rules.dl", "rules2.dl", false);
		assertTrue(service.getProgramFilesStructure(USER).containsAll(Arrays.asList("jobs/facts.dl", "jobs/rules2.dl")));
		// With true the folder goes together with the files it holds.
		service.deleteFolder(USER, "jobs", true);
		assertFalse(service.getProgramFilesStructure(USER).contains("jobs/facts.dl"));
		assertTrue(service.removeExecutionSettings(USER, settings));
		assertFalse(service.getAllExecutionSettings(USER).contains(settings));
	}

	@Test
	public void refusesWrongUser() throws Exception {
		DlvServiceStandardInvoker intruder = new DlvServiceStandardInvoker(USER, "wrong", DlvServiceServer.url());
		try {
			intruder.registerProgram(USER, "intruder.dl", "a.", true);
			fail();
		} catch (RestServiceException e) {
			assertTrue(e.getMessage().contains("Permission Denied"));
		}
		// The constructor without credentials picks up this property as password; clearing it in
		// finally keeps it out of later tests in the same JVM.
		System.setProperty("dlvservice.password", "wrong");
		try {
			new DlvServiceStandardInvoker(DlvServiceServer.url()).registerProgram(USER, "intruder.dl", "a.", true);
			fail();
		} catch (RestServiceException e) {
			assertTrue(e.getMessage().contains("Permission Denied"));
		} finally {
			System.clearProperty("dlvservice.password");
		}
		try {
			// Right credentials but acting for "nobody" gives NotRegisteredUserException instead
			// of a permission error.
			service().registerProgram("nobody", "intruder.dl", "a.", true);
			fail();
		} catch (NotRegisteredUserException e) {
			assertEquals("The user 'nobody' is not registered to the Service", e.getMessage());
		}
	}

	@Test
	public void checksOdbcConnections() throws Exception {
		ODBCConfiguration configuration = new ODBCConfiguration();
		configuration.setDataSourceName("dlvservice");
		configuration.setUsername("dlvservice");
		configuration.setPassword("dlvservice");
		// Passes only where the data source "dlvservice" is set up with these credentials; an
		// unknown name makes the service answer "ODBC Connection ERROR".
		assertTrue(service().checkODBCConnection(USER, configuration));
		configuration.setDataSourceName("nosuchdsn");
		try {
			service().checkODBCConnection(USER, configuration);
			fail();
		} catch (RestServiceException e) {
			assertTrue(e.getMessage().contains("ODBC Connection ERROR"));
		}
	}
}
