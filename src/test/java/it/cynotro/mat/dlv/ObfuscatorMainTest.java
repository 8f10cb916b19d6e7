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
		String program = "colour(X, red) :- node(X).\nedge(1, 2).\nreach(X, Y) :- edge(X, Y).\nreach(X, Z) :- reach(X, Y), edge(Y, Z).\n:- reach(X, X), not loop(X).\n";
		File in = folder.newFile("in.dl");
		Files.write(in.toPath(), program.getBytes(StandardCharsets.UTF_8));
		// levels 2 (shifted arguments) and 3 (a rule added: colour and reach hang on other components): the resume,
		// given no -l, takes the level kept in the map
		for (int level = 1; level <= 3; level++) {
			File obfuscated = new File(folder.getRoot(), "obf" + level + ".dl"), back = new File(folder.getRoot(), "back" + level + ".dl"),
					map = new File(folder.getRoot(), "ids" + level + ".map");
			Obfuscator.main(new String[] { "-o", "-l=" + level, "-map=" + map, "-fi=" + in, "-fo=" + obfuscated });
			String hidden = new String(Files.readAllBytes(obfuscated.toPath()), StandardCharsets.UTF_8);
			assertFalse(hidden, hidden.contains("reach") || hidden.contains("edge") || hidden.contains("colour") || hidden.contains("loop"));
			assertTrue(map.exists());
			Obfuscator.main(new String[] { "-r", "-map=" + map, "-fi=" + obfuscated, "-fo=" + back });
			assertEquals("level " + level, program.trim(), new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8).trim());
		}
	}
}
