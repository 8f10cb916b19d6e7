/*
 * Checks how an assert's outcome is recorded answer set by answer set. A parsed two-model output
 * is fed model by model into the execution panel's check. Afterwards the AssertInfo holds, per
 * predicate object, the literals that passed and those that were missing. The panel's counterModel
 * field is set before each check call to the 1-based position of the model being checked. The
 * second test checks that a model which passed and then failed ends up listed once, as failed
 * only.
 */
package it.cynotro.mat.aspide.closed.gui.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.ParameterContent;
import it.cynotro.mat.asp.testing.parser.ParserUtil;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModelConcrete;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;
import it.cynotro.mat.wrapper.util.parseModel.ParserModel;

import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * The test suite panel marks, model by model, what an assert expects and what each answer set has.
 */
public class AssertInModelTest {

	@Test
	public void assertTrueFailsInTheAnswerSetThatLacksItsAtom() throws Exception {
		// The two answer sets swap the colours of nodes 1 and 2, so only the first one contains
		// col(1,r).
		List<Model> models = ParserModel.parseOutputModel("{col(1,r), col(2,g)}\n{col(1,g), col(2,r)}");
		Assert assertion = new Assert("assertTrue");
		assertion.setExpectedOutput(new ParameterContent(ParserUtil.getProgram("col(1,r).")));
		AssertInfo info = new AssertInfo(assertion);
		TestingExecutionPanel panel = new TestingExecutionPanel(null, new JPanel(), null);

		AspModel<Model> first = new AspModelConcrete<Model>(models.get(0));
		AspModel<Model> second = new AspModelConcrete<Model>(models.get(1));
		// counterModel is assigned before each check, in model order 1 then 2, so each call is
		// tied to the model it examines.
		panel.counterModel = 1;
		panel.checkAssertInModel(first, info);
		panel.counterModel = 2;
		panel.checkAssertInModel(second, info);

		// The info's maps are keyed by the Predicate objects of each parsed Model, so lookups use
		// those same instances taken from the models.
		Predicate firstColors = models.get(0).getPredicate("col", 2);
		Predicate secondColors = models.get(1).getPredicate("col", 2);
		assertEquals("[col(1, r)]", info.getPassedLiterals(firstColors).toString());
		assertTrue(info.getPassedLiterals(secondColors).isEmpty());
		// The map value is cast to a list of MissingLiteral. The second model's entry holds col(1,
		// r) flagged as failed, while the first model, which had the atom, gets no entry at all.
		List<AssertInfo.MissingLiteral> missing = (List<AssertInfo.MissingLiteral>) info.getMissingPredicatesLiterals().get(secondColors);
		assertEquals("[col(1, r)]", missing.toString());
		assertTrue(missing.get(0).isFailed());
		assertTrue(info.getMissingPredicatesLiterals().get(firstColors) == null);
	}

	@Test
	public void aModelThatPassedAndThenFailsIsListedOnceAsFailed() throws Exception {
		AssertInfo info = new AssertInfo(new Assert("assertTrue"));
		AspModel<Model> model = new AspModelConcrete<Model>(ParserModel.parseOutputModel("{a}").get(0));
		// The order is one pass, then two failures of the same model. The result shows that the
		// failure removes the earlier pass and that the repeated failure is kept once.
		info.addPassedModel(model);
		info.addFailedModel(model);
		info.addFailedModel(model);
		assertTrue(info.getPassedModels().isEmpty());
		assertEquals(1, info.getFailedModels().size());
	}
}
