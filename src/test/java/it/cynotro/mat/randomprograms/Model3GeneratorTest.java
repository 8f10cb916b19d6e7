/*
 * Runs Model3Generator.main in the same JVM through MainGeneratorTest's helpers, writing each
 * program to a temporary file and counting its rules by shape. Each case fixes how many guesses,
 * "a :- w." rules, constraints on w and ex/all rules the chosen strategy and model must produce.
 * Every rule is also checked for repeated atoms. Further tests cover small guess counts, the atoms
 * that relaxed constraints use, and the messages for help and wrong options.
 */
package it.cynotro.mat.randomprograms;

import static it.cynotro.mat.random.MainGeneratorTest.lines;
import static it.cynotro.mat.random.MainGeneratorTest.read;
import static it.cynotro.mat.random.MainGeneratorTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Model3GeneratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesAProgramForEachStrategyAndModel() throws Exception {
		// options (-g -d -c), file, guess rules, rules a :- w., constraints w :- body., rules ex/all :- body.
		String g6 = "-g=6 -d=2 -c=3 ", g20 = "-g=20 -d=5 -c=3 "; // ciboth fails on a repeated constraint: 20 guesses make that unlikely
		// c[1] is a suffix of the output path: the ciboth case with "aux.asp" reads p.aspaux.asp
		// instead of p.asp.
		Object[][] cases = {
				{ g6 + "-strategy=SingleWithNaryClean -go=model:ci", "", 6, 4, 3, 0 },
				{ g6 + "-strategy=SingleWithNaryClean -go=model:single -go=bSize:4", "", 6, 4, 3, 0 },
				{ g6 + "-strategy=SingleWithNaryClean -go=model:ciaux", "", 6, 4, 0, 6 },
				{ g20 + "-strategy=SingleWithNaryClean -go=model:ciboth", "", 20, 10, 3, 0 },
				{ g20 + "-strategy=SingleWithNaryClean -go=model:ciboth", "aux.asp", 20, 10, 0, 6 },
				{ g6 + "-strategy=SingleWithNary --randomDisj -go=fixedD:y", "", 6, 4, 3, 0 },
				{ g6 + "-strategy=SingleWithNary -go=EACstr:2,2", "", 6, 2, 0, 6 },
				{ g6 + "-strategy=SingleWithWTernaryConstraints", "", 6, 2, 3, 0 },
				{ g6 + "-strategy=SingleWithWTernaryConstraints -go=fixedD:y", "", 6, 2, 3, 0 } }; // fixedD printed the guesses twice
		for (Object[] c : cases) {
			File f = new File(folder.getRoot(), "p.asp");
			String[] out = run(() -> Model3Generator.main(("-o=" + f + " " + c[0]).split(" ")));
			// Standard error must be empty, and its text is shown if not.
			assertEquals(out[1], "", out[1]);
			String program = read(new File(f + (String) c[1]));
			assertEquals(c[2], lines(program, "a\\d+ \\| a\\d+\\.").size());
			assertEquals(c[3], lines(program, "a\\d+ :- w\\.").size());
			assertEquals(c[4], lines(program, "w :- a\\d+(,a\\d+)*\\.").size());
			assertEquals(c[5], lines(program, "(ex|all)\\d+ :- a\\d+(,a\\d+)*\\.").size());
			// Each pair of ex and all rules is joined by one "w :- exN,allN.", so 6 such rules
			// give 3.
			assertEquals((int) c[5] / 2, lines(program, "w :- ex\\d+,all\\d+\\.").size());
			assertTrue(program.endsWith(":- not w.\n"));
			// without --duplicateAtoms no atom stands twice in a rule
			for (String rule : lines(program, ".* :- .*|.* \\| .*")) {
				// Keeping the part after ":- ", or the whole line for a guess, and splitting on "
				// | " and "," gives the atoms: "a1 | a4." gives a1 and a4, "w :- a2,a5." gives a2
				// and a5.
				String[] atoms = rule.replaceFirst(".* :- ", "").replace(".", "").split(" \\| |,");
				// The set is smaller than the list only when an atom repeats.
				assertEquals(rule, atoms.length, new HashSet<String>(Arrays.asList(atoms)).size());
			}
		}
	}

	@Test
	public void fewGuessesStillGiveAProgram() throws Exception {
		// the rules draw from the 2*g guessed atoms: drawing from g of them failed for a small g
		for (String c : new String[] { "-g=2 -d=1 -c=1 -strategy=SingleWithWTernaryConstraints",
				"-g=1 -d=1 -c=1 -strategy=SingleWithNary --randomDisj -go=bSize:2" }) {
			File f = new File(folder.getRoot(), "p.asp");
			String[] out = run(() -> Model3Generator.main(("-o=" + f + " " + c).split(" ")));
			assertEquals(out[1], "", out[1]);
			// Each run must still write exactly one constraint on w.
			assertEquals(c, 1, lines(read(f), "w :- a\\d+(,a\\d+)*\\.").size());
		}
	}

	@Test
	public void relaxedConstraintsUseOnlyDefinedAtoms() throws Exception {
		// relax:C drew the indices of ex and all from the number of both kinds of heads together
		for (String relax : new String[] { "", " -go=relax:C" }) {
			File f = new File(folder.getRoot(), "p.asp");
			run(() -> Model3Generator.main(("-o=" + f + " -g=6 -d=2 -c=8 -strategy=SingleWithNary -go=EACstr:2,2" + relax).split(" ")));
			String program = read(f);
			// "w :- " is five characters, so the substring is the body without its final "."; each
			// body atom must head exactly one rule.
			for (String constraint : lines(program, "w :- .*"))
				for (String atom : constraint.substring(5, constraint.length() - 1).split(","))
					assertEquals(relax + " " + constraint, 1, lines(program, atom + " :- .*").size());
		}
	}

	@Test
	public void helpListsTheStrategyOptionsAndWrongOnesAreReported() {
		// -h with a strategy also lists that strategy's own options.
		String[] out = run(() -> Model3Generator.main(new String[] { "-h", "-strategy=SingleWithNaryClean" }));
		assertTrue(out[0].startsWith("SYNOPSIS: Model3Generator"));
		assertTrue(out[0].contains("SingleWithNaryClean specific options:\n--binary is ignored\n"));
		assertTrue(out[0].contains("-go=model:M"));

		File f = new File(folder.getRoot(), "p.asp");
		String[][] cases = { { "-strategy=NoSuchStrategy", "ClassNotFoundException" },
				{ "-strategy=SingleWithNaryClean", "ERROR: Specify model" },
				{ "-go=EACstr:2", "ERROR: malformed EACstr option" }, { "-g=six", "NumberFormatException" } };
		for (String[] c : cases) {
			out = run(() -> Model3Generator.main(("-o=" + f + " -g=6 -d=2 -c=3 " + c[0]).split(" ")));
			// On each error the synopsis goes to standard output and the cause to standard error.
			assertTrue(out[0].startsWith("SYNOPSIS: Model3Generator"));
			assertTrue(out[1], out[1].contains(c[1]));
		}
	}
}
