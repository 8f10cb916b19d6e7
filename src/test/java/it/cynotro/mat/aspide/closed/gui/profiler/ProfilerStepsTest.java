/*
 * Drives the profiler stub through its interpreter with tag commands, as a Run in Profiler session
 * would. It loads a program, adds MGLevel to the tracer and sets step-by-step mode, then parses,
 * grounds and starts model generation. The program a v b. has two answer sets. The first stop
 * shows level 1, and one step-next reaches level 2 and the end of execution. waitFor polls the
 * interpreter state between commands, and the interpreter is stopped even if an assertion fails.
 */
package it.cynotro.mat.aspide.closed.gui.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.aspide.closed.gui.profiler.controller.ControllerWindow;
import it.cynotro.mat.aspide.closed.gui.profiler.interpreter.DlvState;
import it.cynotro.mat.aspide.closed.gui.profiler.interpreter.Interpreter;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Run in Profiler: the profiler runs in control mode, the model generator stops at a breakpoint
 * for each answer set in step-by-step mode, and the tracer shows the step reached.
 */
public class ProfilerStepsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void stepByStepModelGenerationStopsAtEachAnswerSet() throws Exception {
		File program = folder.newFile("p.dl");
		try (FileWriter writer = new FileWriter(program)) {
			writer.write("a v b.\n");
		}
		RunConfigurationMemorySupport runConfiguration = new RunConfigurationMemorySupport();
		runConfiguration.setMaxModelNumber(-1);
		runConfiguration.setMaxInt(-1);
		// Uses the stub profiler executable from the stubs folder, given as an absolute path.
		ControllerWindow window = new ControllerWindow(new File("stubs/profiler/profiler").getAbsolutePath(), runConfiguration);
		Interpreter interpreter = window.getInterpreter();
		try {
			interpreter.submitCommand("<f>\"" + program.getAbsolutePath() + "\"</f>");
			interpreter.submitCommand("<a_to_t>\"MGLevel\"</a_to_t>");
			// After a_to_t, the tracer lists exactly the one item that was added.
			assertEquals("[MGLevel]", interpreter.getCurrentInfoOfTracer().toString());
			interpreter.submitCommand("<sbs_w grain=\"1\" detail=\"1\"/>");
			interpreter.submitCommand("<parser/>");
			interpreter.submitCommand("<grounding/>");
			waitFor(interpreter, DlvState.GROUNDED);
			interpreter.submitCommand("<mg/>");
			// Step-by-step mode makes model generation pause in WAIT_STATE at the first answer
			// set, before any step command.
			waitFor(interpreter, DlvState.WAIT_STATE);
			assertTrue(window.getConsoleArea().getText().contains("<MGLevel>1</MGLevel>"));
			interpreter.submitCommand("<sbs_n/>");
			// One step moves to the second and last answer set, after which the run reaches
			// EXECUTED.
			waitFor(interpreter, DlvState.EXECUTED);
			assertTrue(window.getConsoleArea().getText().contains("<MGLevel>2</MGLevel>"));
		} finally {
			// Stopping in finally ends the interpreter even when an assertion or a wait fails.
			interpreter.stop();
		}
	}

	/**
	 * Polls every 50 ms for at most 10 s, then asserts, so a timeout shows both the expected and
	 * the reached state.
	 */
	static void waitFor(Interpreter interpreter, DlvState state) throws InterruptedException {
		for (int i = 0; i < 200 && interpreter.getState() != state; i++)
			Thread.sleep(50);
		assertEquals(state, interpreter.getState());
	}
}
