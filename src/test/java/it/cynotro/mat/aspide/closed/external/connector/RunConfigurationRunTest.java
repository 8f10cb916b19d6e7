/*
 * Drives RunConfiguration against a solver executable found at the dlv.path property or at the
 * stub under stubs/solver. One test builds the option string, runs a small program through the DLV
 * connector and reads back the filtered answer set. Other tests check that a missing solver is
 * refused and that quotes around the path are dropped. Another test streams console output from a
 * solver placed under a folder with a space in its name. The last test checks that a cloned
 * configuration owns its rewrite files.
 */
package it.cynotro.mat.aspide.closed.external.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.model.RewriteFile;
import it.cynotro.mat.aspide.closed.model.RunConfiguration;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.wrapper.Model;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A run configuration runs its files through the solver with its options, and the connector hands
 * on the answer sets that the results dialog shows.
 */
public class RunConfigurationRunTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Resolved to an absolute path once, when the class loads, so every test refers to the same
	 * file whatever path string it was given.
	 */
	static final String SOLVER = new File(System.getProperty("dlv.path", "stubs/solver/dlv")).getAbsolutePath();

	@Test
	public void runConfigurationGivesItsAnswerSetsWithItsOptions() throws Exception {
		File program = folder.newFile("colors.dl");
		try (FileWriter writer = new FileWriter(program)) {
			// Three nodes in a path, each coloured r or g, with no edge joining two nodes of one
			// colour; every answer set therefore holds one col atom per node, three in all.
			writer.write("node(1..3). edge(1,2). edge(2,3).\ncol(X,r) v col(X,g) :- node(X).\n:- edge(X,Y), col(X,C), col(Y,C).\n");
		}
		RunConfiguration runConfiguration = new RunConfiguration(null, null);
		runConfiguration.setExecutablePath(SOLVER);
		runConfiguration.setIncludedFilePaths(Arrays.asList(program.getAbsolutePath()));
		runConfiguration.setMaxModelNumber(1);
		runConfiguration.addFilter("col");
		// Each option is followed by a space, the last one included: max models 1 gives "-n=1 "
		// and the filter on col gives "-filter=col ".
		assertEquals("-n=1 -filter=col ", runConfiguration.getOptionsAsString());

		DlvConnectorImpl connector = runConfiguration.getDlvConnector();
		List<AspModel<Model>> models = new ArrayList<AspModel<Model>>();
		// The connector adds each answer set it reads to this list, and the test inspects it after
		// the run.
		connector.setGeneratedModels(models);
		connector.setConnectorState(new ConnectorState() {
		});
		connector.executeSystem();
		// Blocks until the solver invocation ends, so the state and the models list are final when
		// they are checked.
		connector.getInputInvocation().waitUntilExecutionFinishes();

		assertEquals(ConnectorState.FINISHED, connector.getConnectorState().getState());
		assertEquals(1, models.size());
		Model model = models.get(0).getModel();
		// The col filter leaves only the col predicate in the model, and with one answer set asked
		// for, the list holds exactly one model.
		assertEquals(1, model.getSizePredicates());
		assertEquals(3, model.getPredicate("col", 2).size());
	}

	@Test(expected = MissingSystemException.class)
	public void runConfigurationWithoutItsSolverIsRefused() throws Exception {
		RunConfiguration runConfiguration = new RunConfiguration(null, null);
		runConfiguration.setExecutablePath(new File(folder.getRoot(), "missing-solver").getPath());
		// Asking for the connector is enough to trigger the MissingSystemException, because the
		// executable path points to a file that was never created.
		runConfiguration.getDlvConnector();
	}

	@Test
	public void solverPathInQuotesIsFound() throws Exception {
		RunConfiguration runConfiguration = new RunConfiguration(null, null);
		runConfiguration.setExecutablePath("\"" + SOLVER + "\"");
		// Both the console connector and the DLV connector must strip the surrounding quotes and
		// give back the bare path.
		assertEquals(SOLVER, runConfiguration.getConsoleResultsConnector().getSystemPath());
		assertEquals(SOLVER, runConfiguration.getDlvConnector().getSystemPath());
	}

	@Test
	public void solverInAFolderWithASpaceRunsInTheConsole() throws Exception {
		File solver = new File(folder.newFolder("my solvers"), "dlv");
		Files.copy(new File(SOLVER).toPath(), solver.toPath());
		// Makes sure the copy can be started, whatever permissions Files.copy carried over from
		// the stub.
		solver.setExecutable(true);
		File program = folder.newFile("a.dl");
		try (FileWriter writer = new FileWriter(program)) {
			writer.write("a. b :- a.\n");
		}
		RunConfiguration runConfiguration = new RunConfiguration(null, null);
		runConfiguration.setExecutablePath(solver.getPath());
		runConfiguration.setIncludedFilePaths(Arrays.asList(program.getAbsolutePath()));

		ConsoleResultsConnector connector = runConfiguration.getConsoleResultsConnector();
		final List<String> lines = new ArrayList<String>();
		connector.addOutputListener(new ConsoleResultsConnector.ReceiveLineHandler() {
			public void add(String line, boolean forErrorStream) {
				// The handler runs while the test thread is polling, so each addition takes the
				// list's lock; error lines get an "err: " prefix.
				synchronized (lines) {
					lines.add((forErrorStream ? "err: " : "") + line);
				}
			}
		});
		connector.setConnectorState(new ConnectorState() {
		});
		connector.executeSystem();
		// Waits at most 200 × 50 ms = 10 s for the connector to leave RUNNING.
		for (int i = 0; i < 200 && connector.getConnectorState().getState() == ConnectorState.RUNNING; i++)
			Thread.sleep(50);

		assertEquals(ConnectorState.FINISHED, connector.getConnectorState().getState());
		// The facts a. and b :- a. have the single answer set {a, b}; passing the collected lines
		// as the message shows the output if the check fails.
		assertTrue(lines.toString(), lines.contains("{a, b}"));
	}

	@Test
	public void editingTheRewriteFilesOfAClonedRunConfigurationLeavesTheOriginal() {
		RunConfigurationMemorySupport original = new RunConfigurationMemorySupport("run", "p");
		original.setRewriteFileList(new ArrayList<RewriteFile>(Arrays.asList(new RewriteFile("/a.dl", null), new RewriteFile("/b.dl", null))));
		RunConfigurationMemorySupport clone = original.clone();
		clone.removeRewriteFile("/a.dl");
		// After /a.dl is removed, the clone's first entry is /b.dl; renaming it leaves the
		// original's second entry at /b.dl only if the clone holds its own RewriteFile objects.
		clone.getRewriteFileList().get(0).setFilePath("/c.dl");
		assertEquals(2, original.getRewriteFileList().size());
		assertEquals("/b.dl", original.getRewriteFileList().get(1).getFilePath());
	}
}
