package it.cynotro.mat.aspide.closed.gui.profiler.interpreter;

import java.io.PrintWriter;

/**
 * Writes the commands to the process's standard input, one a line, as the Reader reads its
 * answers.
 */
public class Writer {

	PrintWriter out;

	public Writer(Process p, Interpreter i) {
		out = new PrintWriter(p.getOutputStream());
	}

	public void write(String command) {
		out.println(command);
		out.flush();
	}

	public void close() {
		out.close();
	}
}
