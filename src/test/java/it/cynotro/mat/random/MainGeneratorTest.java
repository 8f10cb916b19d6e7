/*
 * Checks the formula generators of MainGenerator and their output formats by running each main in
 * the same JVM and matching the captured text line by line with regular expressions. run swaps
 * System.out and System.err for buffers and restores them even when main throws; run, lines and
 * read are reused by Model3GeneratorTest. Several tests compare formats: the QBF and QCIR forms
 * swap the quantifiers of the ASP form and negate its constraints, which the multi-output test
 * traces literal by literal. One test starts a separate JVM to read the exit status of a run that
 * gives up.
 */
package it.cynotro.mat.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainGeneratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs main with standard output and error captured: {out, err}. */
	public static String[] run(Runnable main) {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		// Autoflush puts every printed line into the buffers by the time main returns.
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// Reached only if main returned; an exception from main propagates after the streams are
		// restored.
		return new String[] { o.toString(), e.toString() };
	}

	static String[] generate(String... args) {
		return run(() -> MainGenerator.main(args));
	}

	/**
	 * String.matches must cover the whole line, and \R splits on any line break, \r\n included.
	 */
	public static List<String> lines(String text, String regex) {
		List<String> found = new ArrayList<String>();
		for (String line : text.split("\\R"))
			if (line.matches(regex))
				found.add(line);
		return found;
	}

	public static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void eachGeneratorWritesTheProgramAskedFor() {
		// generator, constraints per component, literals per constraint, universal variables
		Object[][] cases = { { "BasicGenerator", 3, 3, 3 }, { "CIGenerator", 3, 4, 3 },
				{ "StructuredCIGenerator", 4, 4, 3 }, { "SATGenerator", 3, 3, 0 } };
		for (Object[] c : cases) {
			// The same sizes for every generator: 5 existentials, 3 universals, 3 constraints, 2
			// components; only what each builds from them differs.
			String out = generate("-generator=" + c[0], "-E=5", "-A=3", "-c=3", "-k=3", "-e=2", "-a=2", "-w=2")[0];
			String[] l = out.split("\\R");
			assertTrue(l[0].startsWith("% Run with options: "));
			assertEquals(5, lines(out, "e\\d \\| ne\\d\\.").size());
			assertEquals(c[3], lines(out, "a\\d \\| na\\d\\.").size());
			// Each universal gets two rules, "a0 :- w." and "na0 :- w.", so 3 universals give 6.
			assertEquals(2 * (int) c[3], lines(out, "n?a\\d :- w\\.").size());
			for (int w = 1; w <= 2; ++w) {
				List<String> constraints = lines(out, "w" + w + " :- n?(e[0-4]|a[0-2])(,n?(e[0-4]|a[0-2]))*\\.");
				assertEquals(c[0] + "\n" + out, c[1], constraints.size());
				HashSet<String> universalSigns = new HashSet<String>();
				for (String r : constraints) {
					// The body between ":- " and the final "."; dropping a leading n turns
					// literals into variables, so the set size counts distinct variables.
					String[] literals = r.substring(r.indexOf("- ") + 2, r.length() - 1).split(",");
					HashSet<String> variables = new HashSet<String>();
					for (String literal : literals)
						variables.add(literal.replaceFirst("^n", ""));
					assertEquals(r, c[2], variables.size());
					// Removing the existential literals leaves head and universal part: "w1 :-
					// e0,na1,a2." becomes "w1 :- na1,a2.".
					universalSigns.add(r.replaceAll("n?e\\d,?", ""));
				}
				if (c[0].equals("StructuredCIGenerator")) // every sign combination of the same universals
					assertEquals(4, universalSigns.size());
			}
			assertEquals("w :- w1,w2.", l[l.length - 2]);
			assertEquals(":- not w.", l[l.length - 1]);
		}
	}

	@Test
	public void eachFormatWritesItsSyntax() {
		String ci = "-generator=CIGenerator -E=4 -A=3 -c=3 -e=2 -a=1 ";
		String qbf = generate((ci + "-out=PrintQBF").split(" "))[0];
		// -E=4 -A=3 give 7 variables and 3 clauses; the 4 existentials become the universal block
		// 1..4, the 3 universals the existential block 5..7, each clause has e+a = 3 literals.
		assertTrue(qbf, qbf.matches("(?s)c Run with options: .*\np cnf 7 3\na 1 2 3 4 0\ne 5 6 7 0\n([-]?[1-7] ){3}0\n([-]?[1-7] ){3}0\n([-]?[1-7] ){3}0\n"));

		String qcir = generate((ci + "-out=PrintQCIR").split(" "))[0];
		assertTrue(qcir, qcir.matches("(?s)# Run with options: .*\n#QCIR-G14\nforall\\(a0, a1, a2, a3\\)\nexists\\(e0, e1, e2\\)\noutput\\(w\\)\n"
				+ "(c\\dw0 = or\\(-?a\\d, -?a\\d, -?e\\d\\)\n){3}w0 = and\\(c0w0, c1w0, c2w0\\)\nw = or\\(w0\\)\n"));

		String aspq = generate((ci + "-w=2 -out=PrintAspQ").split(" "))[0];
		assertTrue(aspq, aspq.matches("(?s)%Run with options: .*\n%@forall\n(x_\\d \\| nx_\\d\\.\n){4}%@exists\n(x_\\d+ \\| nx_\\d+\\.\n)+%@constraint\n(:- (not )?x_\\d+(, (not )?x_\\d+)*\\.\n)+"));

		String sat = "-generator=SATGenerator -E=4 -c=3 -k=2 ";
		String asp = generate((sat + "-w=2 -out=PrintProgramAsSAT").split(" "))[0];
		// 2 components times 3 constraints give 6 rules, each of k=2 literals over e0..e3.
		assertEquals(6, lines(asp, "unsC[12]c[0-2] :- n?e[0-3],n?e[0-3]\\.").size());
		assertEquals(1, lines(asp, "sat2:- not unsC2c0,not unsC2c1,not unsC2c2\\.").size());
		assertTrue(asp.endsWith(":- not sat1,not sat2.\n"));

		String dimacs = generate((sat + "-out=PrintSAT").split(" "))[0];
		assertTrue(dimacs, dimacs.matches("(?s)c Run with options: .*\np cnf 4 3\n(-?[1-4] -?[1-4] 0\n){3}"));
	}

	@Test
	public void filesHoldTheSameConstraintsInEachFormat() throws Exception {
		String[] formats = { "PrintProgram", "PrintQBF", "PrintQCIR", "PrintAspQ", "PrintProgramAsSAT", "PrintSAT" };
		String[] comments = { "% Run", "c Run", "# Run", "%Run", "% Run", "c Run" };
		for (int i = 0; i < formats.length; ++i) {
			File f = new File(folder.getRoot(), formats[i]);
			generate("-generator=SATGenerator", "-w=2", "-out=" + formats[i], "-o=" + f);
			assertTrue(formats[i], read(f).startsWith(comments[i]));
		}
		String path = new File(folder.getRoot(), "dual").getPath();
		generate("-generator=CIGenerator", "-w=2", "-out=DualOutput", "-o=" + path);
		// DualOutput writes two files from one path, adding .qbf and .asp; DualOutputSat adds
		// .dimacs and .asp.
		assertTrue(read(new File(path + ".qbf")).contains("\np cnf "));
		assertTrue(read(new File(path + ".asp")).endsWith(":- not w.\n"));
		generate("-generator=SATGenerator", "-out=DualOutputSat", "-o=" + path);
		assertTrue(read(new File(path + ".dimacs")).contains("\np cnf 1 1\n"));
		assertTrue(read(new File(path + ".asp")).endsWith(":- not sat1.\n"));

		// a QBF clause and a QCIR or-gate are the negation of the ASP constraint at the same place
		path = new File(folder.getRoot(), "multi").getPath();
		// -formats picks the files MultiOutput writes, here with the extensions .asp, .qdimacs and
		// .qcir.
		generate("-generator=CIGenerator", "-E=4", "-A=3", "-c=3", "-e=2", "-a=1", "-out=MultiOutput", "-o=" + path,
				"-formats=PrintProgram,PrintQBF,PrintQCIR");
		List<String> asp = lines(read(new File(path + ".asp")), "w1 :- .*");
		List<String> qbf = lines(read(new File(path + ".qdimacs")), "-?\\d.* 0");
		List<String> qcir = lines(read(new File(path + ".qcir")), "c\\dw0 = .*");
		assertEquals(3, asp.size());
		for (int i = 0; i < 3; ++i) {
			StringBuilder clause = new StringBuilder(), gate = new StringBuilder();
			// Each ASP literal gives a QBF literal of opposite sign, e as index+1 and a as
			// 4+index+1 after the 4 existentials, and a QCIR input with the letter swapped; "w1 :-
			// e0,na1,e3." gives "-1 6 -4 0" and "or(-a0, e1, -a3)".
			Matcher m = Pattern.compile("(n?)([ea])(\\d)").matcher(asp.get(i));
			while (m.find()) {
				String sign = m.group(1).isEmpty() ? "-" : "";
				int id = Integer.parseInt(m.group(3));
				clause.append(sign).append(m.group(2).equals("e") ? id + 1 : 4 + id + 1).append(' ');
				gate.append(gate.length() > 0 ? ", " : "").append(sign).append(m.group(2).equals("e") ? "a" : "e").append(id);
			}
			assertEquals(clause + "0", qbf.get(i));
			assertEquals("c" + i + "w0 = or(" + gate + ")", qcir.get(i));
		}
	}

	/** A (Q)DIMACS header counts the clauses and the largest literal; ASP(Q) guesses x_1 up to the largest. */
	static void assertWellFormed(String name, String text) {
		// Text holding the %@constraint mark is read as ASP(Q), anything else as (Q)DIMACS.
		boolean aspq = text.contains("%@constraint");
		List<String> clauses = lines(text, aspq ? ":- .*" : "-?\\d.* 0");
		int max = 0;
		for (String clause : clauses)
			for (String literal : clause.replaceAll("[^\\d ]", "").trim().split(" +"))
				max = Math.max(max, Integer.parseInt(literal));
		assertEquals(name, aspq ? max + " guesses" : "p cnf " + max + " " + clauses.size(),
				aspq ? lines(text, "x_\\d+ \\| nx_\\d+\\.").size() + " guesses" : lines(text, "p cnf .*").get(0));
	}

	@Test
	public void componentsOfBasicGeneratorAreSizedLikeThoseOfCIGenerator() {
		// the formats size the Tseitin variables from e and a: CIGenerator takes them, BasicGenerator sets them from k
		for (String g : new String[] { "-generator=CIGenerator -e=2 -a=1", "-generator=BasicGenerator -k=3" })
			for (String out : new String[] { "PrintQBF", "PrintAspQ" })
				assertWellFormed(g + " " + out, generate((g + " -E=5 -A=3 -c=3 -w=2 -out=" + out).split(" "))[0]);
	}

	@Test
	public void eachFormatOfMultiOutputNumbersItsOwnFormula() throws Exception {
		// the first format was right; the later ones numbered on from the variables an earlier one had added
		String path = new File(folder.getRoot(), "multi").getPath();
		generate("-generator=CIGenerator", "-E=4", "-A=3", "-c=3", "-e=2", "-a=1", "-w=2", "-out=MultiOutput", "-o=" + path,
				"-formats=PrintQBF,PrintAspQ,PrintSAT");
		for (String ext : new String[] { ".qdimacs", ".aspq", ".dimacs" })
			assertWellFormed(ext, read(new File(path + ext)));
	}

	@Test
	public void helpPrintsTheSynopsisWhoseNamesAllLoad() throws Exception {
		// -h after another option still prints the synopsis, with nothing on standard error.
		String[] out = generate("-E=3", "-h");
		assertTrue(out[0].contains("SYNOPSIS: MainGenerator [-option]"));
		assertEquals("", out[1]);
		// The synopsis lists names as -generator=[...] and -out=[...]; each must load from this
		// package and implement FormulaGenerator or OutputFormat.
		Matcher m = Pattern.compile("-(generator|out)=\\[(.*)\\]").matcher(out[0]);
		int lists = 0;
		for (; m.find(); ++lists)
			for (String name : m.group(2).split(","))
				assertTrue(name, (m.group(1).equals("out") ? OutputFormat.class : FormulaGenerator.class)
						.isAssignableFrom(Class.forName("it.cynotro.mat.random." + name)));
		assertEquals(2, lists);
	}

	@Test
	public void wrongOptionValuesAreReported() {
		String[][] cases = { { "-generator=NoSuchGenerator", "ClassNotFoundException" },
				{ "-E=many", "NumberFormatException" }, { "-c=2 -c=3", "parameter c specified twice" } };
		for (String[] c : cases) {
			String[] out = generate(c[0].split(" "));
			// On a wrong value the usage text goes to standard output and the cause to standard
			// error.
			assertTrue(out[0].startsWith("Generate random programs"));
			assertTrue(out[1], out[1].contains(c[1]));
		}
	}

	@Test
	public void givingUpStopsUnlessIgnoreGiveup() throws Exception {
		// one existential and one universal give four constraints of size one and four components of one
		String[] out = generate("-generator=BasicGenerator", "-c=5", "-ignore-giveup=y");
		// With -ignore-giveup the run reports how far it got instead of ending the process.
		assertTrue(out[1].contains("Generation failed too many duplicates! Generated up to: 4"));
		out = generate("-generator=BasicGenerator", "-w=5", "-ignore-giveup=y");
		assertTrue(out[1].contains("Generation failed too many duplicate components! Could add :4"));
		// Four constraints, the most there are, still generate.
		assertEquals(4, lines(generate("-generator=BasicGenerator", "-c=4")[0], "w1 :- .*").size());

		// Without -ignore-giveup the run is started as its own process so its exit status, 1, can
		// be read.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				MainGenerator.class.getName(), "-c=5").start();
		p.getOutputStream().close();
		// Reading standard error to its end waits until the child closes it.
		String err = new String(p.getErrorStream().readAllBytes());
		assertEquals(1, p.waitFor());
		assertTrue(err.endsWith("ERROR: cannot generate instance.\n"));
	}

	@Test
	public void demoMainsPrintTheirExamples() {
		// main, the lines it prints of one kind, how many, and a line it prints
		Object[][] demos = {
				{ (Runnable) () -> PrintProgram.main(null), "w1 :- n?[ea]\\d+(,n?[ea]\\d+)*\\.", 3, ":- not w." },
				{ (Runnable) () -> PrintProgramAsSAT.main(null), "unsC[1-3]c[0-2] :- n?e\\d,n?e\\d,n?e\\d\\.", 9, ":- not sat1,not sat2,not sat3." },
				{ (Runnable) () -> PrintQCIR.main(null), "c\\dw[01] = or\\(.*\\)", 3, "exists(e0, e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12, e13, e14, e15, e16, e17, e18, e19)" },
				{ (Runnable) () -> PrintQBF.main(null), "(-?\\d+ )+0", 106, "p cnf 49 106" },
				{ (Runnable) () -> PrintAspQ.main(null), ":- (not )?x_\\d+(, (not )?x_\\d+)*\\.", 106, "%@constraint" },
				{ (Runnable) () -> FixedNumberOfComponentsGenerator.main(null), "w1 :- n?e[0-5](,n?a\\d){5}\\.", 32, "w :- w1." },
				{ (Runnable) () -> CompositeSubformula.main(null), "\\(\\(e1 \\| -aux_(\\d+)\\) & \\(ne1 \\| aux_\\1\\)\\)", 1, null } };
		for (Object[] demo : demos) {
			// the demos that do not set them use the counts a new run starts with
			Var.E = 10;
			Var.A = 20;
			String out = run((Runnable) demo[0])[0];
			assertEquals(out, demo[2], lines(out, (String) demo[1]).size());
			assertTrue(out, demo[3] == null || Arrays.asList(out.split("\\R")).contains(demo[3]));
		}
	}
}
