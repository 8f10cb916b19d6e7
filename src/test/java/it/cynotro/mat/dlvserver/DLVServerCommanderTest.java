/*
 * Drives DLVServerCommander with in-memory text in place of sockets: the first string is the
 * output part and the second the error part of the server's answer. sendCommand writes the
 * command, hands output lines to the results output handler and error-part lines to the results
 * handler, and returns the count of a "#Answers" line, or -1 when there is none. The assertions
 * show where each read stops, at the echoed command or at the end of its text.
 */
package it.cynotro.mat.dlvserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import it.cynotro.mat.dlvserver.exceptions.DLVServerException;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * How sendCommand reads a server's answer: its output and error parts, each up to the echoed tag.
 */
public class DLVServerCommanderTest {

	List<String> output = new ArrayList<>(), lines = new ArrayList<>();

	DLVServerCommander commander(String out, String err) {
		// The anonymous subclass is given no connection, so its three socket fields are replaced
		// with readers over the given text and a writer nobody reads.
		DLVServerCommander commander = new DLVServerCommander(null) {};
		commander.outSocket = new PrintWriter(new StringWriter());
		commander.inSocket = new BufferedReader(new StringReader(out));
		commander.errSocket = new BufferedReader(new StringReader(err));
		commander.addResultsOutputHandler(output::add);
		commander.addResultsHandler(lines::add);
		return commander;
	}

	@Test
	public void answersCountOutputAndErrorLinesAreReadUpToTheEcho() throws Exception {
		DLVServerCommander commander = commander("a, b\n<run label=\"l\"/>\n<load_data x/>\n",
				"#Answers of l: 12\nERROR: x\n<run label=\"l\"/>\n<load_data x/>\n");
		// The output read stops at the echo after "a, b"; the error read passes the count 12 and
		// the error line and includes the echo.
		assertEquals(12, commander.sendCommand("<run label=\"l\"/>"));
		assertEquals(Arrays.asList("a, b"), output);
		assertEquals(Arrays.asList("#Answers of l: 12", "ERROR: x", "<run label=\"l\"/>"), lines);
		// This command finds no "#Answers" line, returns -1, and adds no output line.
		assertEquals(-1, commander.sendCommand("<load_data path=\"d\"/>"));
		assertEquals(Arrays.asList("a, b"), output);
	}

	@Test
	public void anAnswersCountWithTheColonRightAfterTheWordIsRead() throws Exception {
		// A colon right after "#Answers" is read too, giving 4.
		assertEquals(4, commander("<run/>\n", "#Answers: 4\n<run label=\"l\"/>\n").sendCommand("<run label=\"l\"/>"));
	}

	@Test
	public void aCountThatIsNoNumberFailsAndAClosedServerEndsTheRead() throws Exception {
		try {
			commander("<run/>\n", "#Answers of l: none\n<run/>\n").sendCommand("<run label=\"l\"/>");
			fail();
		} catch (DLVServerException e) {
			// The count "none" is no number, so the NumberFormatException comes back as the cause
			// of a DLVServerException.
			assertEquals(NumberFormatException.class, e.getCause().getClass());
		}
		// Neither text holds the echo, so the read ends with the text, returns -1, and the error
		// line is still the last one handled.
		assertEquals(-1, commander("a\n", "ERROR: x\n").sendCommand("<run label=\"l\"/>"));
		assertEquals("ERROR: x", lines.get(lines.size() - 1));
	}
}
