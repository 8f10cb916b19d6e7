/*
 * Checks ParserModel, which reads solver output and fact files into Model objects.
 * parseOutputModel is tested on a saved output resource and on a string. parse reads a fact file,
 * and the model is then turned back into program rules and atoms. main's printed text is captured
 * by swapping System.out and is restored afterwards.
 */
package it.cynotro.mat.wrapper.util.parseModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.wrapper.Model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserModelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void savedSolverOutputGivesItsModelsWithCosts() throws Exception {
		List<Model> models = ParserModel.parseOutputModel(getClass().getResourceAsStream("/wrapper/output.txt"), false);
		assertEquals(2, models.size());
		for (Model model : models) {
			assertTrue(model.isBest());
			assertEquals(1, model.getCost(1));
			assertEquals(0, model.getCost(2));
			// A predicate prints each of its literals as a fact ending in a period and a newline.
			assertEquals("q(f(1), \"x y\").\n", model.getPredicate("q", 2).toString());
		}
		// Each brace block in the string is one model, so two blocks give 2.
		assertEquals(2, ParserModel.parseOutputModel("{a, -b(1)}\n{c}").size());
	}

	@Test
	public void savedFactsGiveAModelAndBackAProgram() throws Exception {
		File facts = folder.newFile("model.dl");
		try (FileWriter writer = new FileWriter(facts)) {
			writer.write("a. -b(1). b(2).");
		}
		Model model = ParserModel.parse(facts);
		// -b(1) and b(2) share the predicate b of arity 1, so strong negation does not make a
		// separate predicate.
		assertEquals(2, model.getPredicate("b", 1).size());
		assertEquals(3, ParserModel.convertInProgram(model).size());
		assertEquals(3, ParserModel.convertInAtoms(model).size());
	}

	@Test
	public void mainPrintsTheTwoModelsOfItsSample() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer; finally puts the original back, so later tests still
		// print normally.
		System.setOut(new PrintStream(printed));
		try {
			ParserModel.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// %n is the platform line separator, and an empty line ends each model, so the sample
		// prints {a, b} and then {c, b}.
		assertEquals(String.format("a.%nb.%n%nc.%nb.%n%n"), printed.toString());
	}

}
