package it.cynotro.mat.dlv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.wrapper.obfuscator.Obfuscator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Obfuscator.main: obfuscate a program, then resume it to the same program. */
public class ObfuscatorMainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void obfuscateThenResume() throws Exception {
		String program = "edge(1, 2).\nreach(X, Y) :- edge(X, Y).\nreach(X, Z) :- reach(X, Y), edge(Y, Z).\n:- reach(X, X), not loop(X).\n";
		File in = folder.newFile("in.dl"), obfuscated = new File(folder.getRoot(), "obf.dl"),
				back = new File(folder.getRoot(), "back.dl"), map = new File(folder.getRoot(), "ids.map");
		Files.write(in.toPath(), program.getBytes(StandardCharsets.UTF_8));
		Obfuscator.main(new String[] { "-o", "-l=1", "-map=" + map, "-fi=" + in, "-fo=" + obfuscated });
		String hidden = new String(Files.readAllBytes(obfuscated.toPath()), StandardCharsets.UTF_8);
		assertFalse(hidden, hidden.contains("reach") || hidden.contains("edge") || hidden.contains("loop"));
		assertTrue(map.exists());
		Obfuscator.main(new String[] { "-r", "-map=" + map, "-fi=" + obfuscated, "-fo=" + back });
		assertEquals(program.trim(), new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8).trim());
	}
}
