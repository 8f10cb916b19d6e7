package it.cynotro.mat.dlv;

import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.wrapper.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Helpers of the language-core tests: parse a text, run a main on a given standard input. */
final class CoreTestSupport {

	private CoreTestSupport() {
	}

	static Program program(String text) throws Exception {
		return Util.getProgram(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), false);
	}

	interface Main {
		void run() throws Exception;
	}

	/** Runs main with text on standard input and returns what it printed on standard output. */
	static String runMain(String text, Main main) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			main.run();
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}
}
