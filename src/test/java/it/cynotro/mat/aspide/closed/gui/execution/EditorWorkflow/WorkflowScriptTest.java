/*
 * Builds a three-vertex workflow in the editor, START then an executable then a console, linked by
 * edges, and turns it into a Perl script. The graph model is built from the layout cache's
 * vertices and edges. The cells are numbered, and the scanner then writes the executable's and the
 * console's script lines. The test checks the exact script text and then runs it with perl.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow;

import static org.junit.Assert.assertEquals;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Editor;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.GraphCellUtils;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph.GraphCell;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Point;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A workflow START, an executable, a console becomes the Perl script that runs the executable and
 * prints its output.
 */
public class WorkflowScriptTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void executableAfterStartIsRunAndItsOutputPrinted() throws Exception {
		Field icons = GuiAbstractManager.class.getDeclaredField("imagesIcons");
		icons.setAccessible(true);
		// Vertex creation reads the manager's icon map, so an empty map is set up first in place
		// of the one the IDE loads at start.
		icons.set(null, new HashMap<Object, Object>());
		Editor editor = new Editor(null, null);
		GraphCell start = (GraphCell) GraphCellUtils.insertVertexOv(new Point(0, 0), "START");
		GraphCell executable = (GraphCell) GraphCellUtils.insertVertexRun(new Point(100, 0));
		GraphCell console = (GraphCell) GraphCellUtils.insertVertexCons(new Point(200, 0));
		executable.getWorkflowCell().setComand("echo");
		executable.getWorkflowCell().setOption("hello");
		editor.graph.getGraphLayoutCache().insert(new Object[] { start, executable, console });
		editor.createEdge(start, executable);
		editor.createEdge(executable, console);
		// The first call lists the cells that are vertices and the second the edges, and both go
		// into the editor's graph model.
		editor.createGrapht(editor.graph.getGraphLayoutCache().getCells(false, true, false, false),
				editor.graph.getGraphLayoutCache().getCells(false, false, false, true), editor.grapht);
		// The numbers name the script variables: cell 1 writes $out1 and @err1, which the console
		// cell then reads.
		executable.getWorkflowCell().setI(1);
		console.getWorkflowCell().setI(2);

		File script = folder.newFile("execute.pl");
		try (PrintStream print = new PrintStream(script)) {
			editor.scan.writeScript(executable, print);
			editor.scan.writeScript(console, print);
		}
		// The command and its option are joined with two spaces before the stderr redirect; stderr
		// goes to test.txt and is read back into @err1.
		assertEquals("$out1=qx{echo hello  2>test.txt};\nopen(FILE,\"test.txt\");\n@err1=<FILE>;\nclose(FILE);\n"
				+ "$out=$out1;\nprint \"$out\";\n", new String(Files.readAllBytes(script.toPath())));
		// Runs in the temporary folder, so test.txt is written there; this needs perl on the PATH.
		Process perl = new ProcessBuilder("perl", "execute.pl").directory(folder.getRoot()).start();
		assertEquals("hello\n", new String(perl.getInputStream().readAllBytes()));
	}
}
