/*
 * Runs the command-line Main and DLVManager on the solver whose absolute path the class setup puts
 * in dlv.path. The helper main swaps the process's standard streams for in-memory buffers around
 * one Main.main call. It returns what was printed and leaves standard error in the static err
 * field, so a check of err must come right after the call it belongs to.
 */
package dlv.dlvme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Main as README runs it, on the solver named by the property dlv.path (stubs/solver/dlv when it is not set).
 */
public class MainTest {

	/**
	 * Standard error of the latest main call, overwritten by each call.
	 */
	static String err;

	@BeforeClass
	public static void solver() {
		// Resolves the given or default path against the working directory, so every later reader
		// of dlv.path gets an absolute path.
		System.setProperty("dlv.path", new File(System.getProperty("dlv.path", "stubs/solver/dlv")).getAbsolutePath());
	}

	/** Runs Main with the standard input given; returns its standard output and keeps its standard error. */
	static String main(String input, String... args) {
		InputStream in = System.in;
		PrintStream out = System.out, error = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream(), errors = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes()));
			System.setOut(new PrintStream(printed, true));
			System.setErr(new PrintStream(errors, true));
			Main.main(args);
		} finally {
			// Restored in finally, so a Main that throws does not leave later tests reading from
			// or writing into these buffers.
			System.setIn(in);
			System.setOut(out);
			System.setErr(error);
		}
		// Both capture streams autoflush, so the buffers already hold everything written by the
		// time they are read.
		err = errors.toString();
		return printed.toString();
	}

	@Test
	public void runsFilesWithOptionsAndFactsFromStandardInput() {
		// Options go before "--" and the file after it. The fact edge(3,4) read from standard
		// input joins reach.dl, and -filter=reach keeps only reach atoms, so reach(1,4) appears
		// and no edge atom does.
		String printed = main("edge(3,4).", "-silent", "-filter=reach", "--", "src/test/resources/dlvme/reach.dl");
		assertTrue(printed, printed.startsWith("{") && printed.contains("reach(1,4)"));
		assertFalse(printed, printed.contains("edge("));
		// Without -silent the output begins with a banner line.
		assertTrue(main("", "src/test/resources/dlvme/reach.dl").startsWith("DLV-ME - Raspberry"));
	}

	@Test
	public void streamsThePartialResultsToTheSolver() throws Exception {
		DLVManager manager = new DLVManager();
		manager.setProgram(List.of("src/test/resources/dlvme/reach.dl"));
		manager.setDlvPath(System.getProperty("dlv.path"));
		// Each call adds a fact edge(3,time) as the partial result. The run must end up containing
		// reach(1,4).
		String printed = manager.executeStream(new DataStreamProcessor() {
			public void processSensorsData(ASPData data, int time) {
				data.setResults("edge(3," + time + ").");
				partialResults = data;
			}
		}, new ASPData(), 4);
		assertTrue(printed, printed.contains("reach(1,4)"));
	}

	@Test(expected = DLVExecutionException.class)
	public void aSolverThatCannotBeStartedIsAnError() throws Exception {
		DLVManager manager = new DLVManager();
		manager.setProgram(List.of("src/test/resources/dlvme/reach.dl"));
		// No solver can be started at this path, so executeProgram must throw
		// DLVExecutionException.
		manager.setDlvPath("stubs/solver/none");
		manager.executeProgram("", null, true);
	}

	@Test
	public void refusesTooComplexProgramsUnlessComplexityIsIgnored() {
		String colouring = "src/main/assets/testFiles/colouring.dl";
		// The colouring program is disjunctive, so nothing is printed and the reason goes to
		// standard error.
		assertEquals("", main("", "-silent", colouring));
		assertTrue(err, err.contains("The program is disjunctive"));
		StringBuilder facts = new StringBuilder();
		// 101 edge facts pass the 100-fact limit, so reach.dl is refused.
		for (int i = 0; i < 101; i++)
			facts.append("edge(" + i + "," + (i + 1) + "). ");
		assertEquals("", main(facts.toString(), "-silent", "--", "src/test/resources/dlvme/reach.dl"));
		assertTrue(err, err.contains("The size of the input is more than 100"));

		String printed = main("", "-silent", "-ignorecomplexity", colouring);
		// Splitting on "col(1," gives one more piece than there are occurrences. Two occurrences
		// mean two answer sets, one red and one green.
		assertEquals(printed, 2, printed.split("col\\(1,").length - 1);
		assertTrue(printed, printed.contains("col(1,red)") && printed.contains("col(1,green)"));
	}
}
