/*
 * Checks that Graph.main prints a line "node: colour" for each of ten nodes, and that no arc joins
 * two nodes of the same colour. Standard output is captured around the call and restored
 * afterwards.
 */
package graphTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GraphTest {

	@Test
	public void mainPrintsAThreeColouringThatTheSolverComputed() {
		String path = System.getProperty("dlv.path");
		System.setProperty("dlv.path", new File(path != null ? path : "stubs/solver/dlv").getAbsolutePath());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Graph.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		Map<String, String> colours = new HashMap<String, String>();
		// Every printed line must contain ": ". A line without it would throw on nodeColour[1].
		for (String line : printed.toString().split("\\R")) {
			String[] nodeColour = line.split(": ");
			colours.put(nodeColour[0], nodeColour[1]);
		}
		assertEquals(10, colours.size());
		// The arc ends are read in pairs: n2 n4 is the first arc and n10 n1 the last.
		String arcs = "n2 n4 n2 n3 n3 n5 n4 n6 n4 n5 n5 n7 n6 n8 n6 n7 n7 n9 n8 n10 n8 n9 n9 n1 n10 n1";
		String[] ends = arcs.split(" ");
		for (int i = 0; i < ends.length; i += 2)
			assertNotEquals(colours.get(ends[i]), colours.get(ends[i + 1]));
	}

}
