/*
 * Tests the visual program editor's model. Text is parsed through a Director with a visual builder
 * and wrapped in a VisualProgramModel by load. The result is then written back as text, checked
 * for safety errors, linked through attribute groups, or drawn in the graph panel. Other tests
 * parse with VisualProgramBuilder and regenerate text through ProgramGenerator and DlvBuilder.
 * Also covered are the undo/redo invoker, refreshing a DirectivePanel, an ASP-Core-2 syntax error,
 * and removing a head association.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.cynotro.mat.aspide.closed.errorManager.ErrorManager;
import it.cynotro.mat.aspide.closed.errorManager.ErrorManagerHierarchy;
import it.cynotro.mat.aspide.closed.external.visual.building.ProgramGenerator;
import it.cynotro.mat.aspide.closed.external.visual.building.builders.AspProgramBuilder2;
import it.cynotro.mat.aspide.closed.external.visual.building.builders.DlvBuilder;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualParser;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramBuilder;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramDlv;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgram2BuilderFactory;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramAsp;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.undoRedo.VisualCommand;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.undoRedo.VisualCommandInvoker;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.DirectiveEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.error.SafetyEntityError;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.GraphPanelTerracina;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph.details.DirectivePanel;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTextField;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphModel;
import org.junit.Test;

public class VisualProgramModelTest {

	/**
	 * The builder is configured before start runs the parse. The builder's product is then cast to
	 * VisualProgramAsp and set on a new model.
	 */
	static VisualProgramModel load(String text) throws Exception {
		Director director = new Director(new ByteArrayInputStream(text.getBytes()));
		Builder builder = new VisualProgram2BuilderFactory(false).getVisualBuilder();
		director.configureBuilder(builder);
		director.start();
		VisualProgramModel model = new VisualProgramModel();
		model.setProgram((VisualProgramAsp) builder.getProductHandler());
		return model;
	}

	@Test
	public void rulesGoBackToTheirText() throws Exception {
		VisualProgramModel model = load("a(X) :- b(X), not c(X).\nd(X) v e(X) :- b(X).\n");
		List<String> rules = new ArrayList<String>();
		for (Entity rule : model.getProgram().getRules()) {
			AspProgramBuilder2 writer = new AspProgramBuilder2();
			writer.buildRule((RuleEntity) rule);
			// A fresh AspProgramBuilder2 per rule keeps each result to that one rule, and trim
			// drops surrounding whitespace.
			rules.add(writer.getResult().toString().trim());
		}
		// The output must match the input rule for rule, including the "not" literal and the "v"
		// disjunction.
		assertEquals("[a(X) :- b(X), not c(X)., d(X) v e(X) :- b(X).]", rules.toString());
	}

	@Test
	public void onlyTheUnsafeRuleHasErrors() throws Exception {
		// In the first rule X occurs only under "not", which makes it unsafe, while the second
		// rule binds X in b(X). The expected error counts are 2 and 0.
		VisualProgramModel model = load("a(X) :- not c(X).\nd(X) :- b(X).\n");
		List<Integer> errors = new ArrayList<Integer>();
		for (Entity rule : model.getProgram().getRules())
			errors.add(VisualUtils.extractEntityErrors(model, rule).size());
		assertEquals("[2, 0]", errors.toString());
	}

	@Test
	public void theUnsafeHeadVariableIsFlaggedOnItsOwnAttribute() throws Exception {
		VisualProgramModel model = load("a(X, Y) :- b(X).\n");
		Entity rule = model.getProgram().getRules().get(0);
		ErrorManager error = VisualUtils.extractEntityErrors(model, rule).get(0);
		// The first error may wrap others in a hierarchy, so the innermost one is taken before the
		// cast to SafetyEntityError.
		if (error instanceof ErrorManagerHierarchy)
			error = (ErrorManager) ((ErrorManagerHierarchy) error).getLastErrorInHierarchy();
		// The expected list holds only the rule's second attribute, which matches Y, the one head
		// variable that b(X) leaves unbound.
		assertEquals(rule.getAttributes().subList(1, 2), ((SafetyEntityError) error).getNotSafeAttributes());
	}

	@Test
	public void linksOfAGroupAlsoReachTheNegatedEntities() throws Exception {
		RuleEntity rule = (RuleEntity) load("a(X) :- b(X), c(X), not d(X).\n").getProgram().getRules().get(0);
		GroupsListAttributes groups = rule.getGroupsAttributes();
		List<Entity> body = rule.getBody().getEntities();
		List<String> links = new ArrayList<String>();
		// The group is the one holding b's first attribute (X). Passing true lets the linear
		// associations also reach negated body entities, so from b the links go to c and to d
		// under "not".
		for (BindAssociation link : groups.buildLinearAssociations(body, groups.getGroup(body.get(0).getAttributes().get(0)), true))
			links.add(link.getFirstEntity().getName() + "-" + link.getSecondEntity().getName());
		assertEquals("[b-c, b-d]", links.toString());
	}

	@Test
	public void strongNegatedFactsAreSavedNegatedFromTheVisualEditor() throws Exception {
		// Strong negation on "-p(1)" must survive parsing and regeneration, so the text coming out
		// equals the text going in.
		Director director = new Director(new ByteArrayInputStream("-p(1).\np(2).\n".getBytes()));
		VisualProgramBuilder builder = new VisualProgramBuilder();
		director.configureBuilder(builder);
		// Annotation parsing is switched on before start, since start runs the parse.
		director.setParseAnnotation(true);
		director.start();
		VisualProgramDlv program = (VisualProgramDlv) builder.getProductHandler();
		// Queries are inserted for the rules before generation reads the program.
		program.insertQueriesForRules();
		ProgramGenerator generator = new ProgramGenerator(new DlvBuilder(), program, true);
		generator.generate();
		assertEquals("-p(1).\np(2).\n", generator.getProgramResult().toString());
	}

	@Test
	public void aNewCommandAfterUndoLeavesNothingToRedo() {
		final List<String> runs = new ArrayList<String>();
		VisualCommandInvoker invoker = new VisualCommandInvoker();
		// a and b run, an undo reverts b just before c is issued, then c runs. The final redo
		// finds nothing to redo, because a new command after undo discards the redo history, so
		// "b" does not run a second time.
		for (final String name : new String[] { "a", "b", "c" }) {
			if (name.equals("c"))
				invoker.undo();
			invoker.doCommand(new VisualCommand() {
				public void execute() {
					runs.add(name);
				}

				public void unexecute() {
					runs.add("undo " + name);
				}
			});
		}
		invoker.redo();
		assertEquals("[a, b, undo b, c]", runs.toString());
	}

	@Test
	public void aDirectiveFieldShowsTheValueAfterTheDirectiveChanged() {
		// A MAXINT directive built with an empty attribute group list.
		DirectiveEntity directive = DirectiveEntity.createDirective(new GroupsListAttributes(), DirectiveEntity.DirectiveType.MAXINT);
		DirectivePanel panel = new DirectivePanel(directive, new VisualProgramController(false));
		JTextField field = null;
		// The text field is looked up among the children of the panel's first component; if there
		// are several, the last one wins.
		for (Component c : ((Container) panel.getComponent(0)).getComponents())
			if (c instanceof JTextField)
				field = (JTextField) c;
		directive.setValue("maxint = 5");
		// After the directive's value changes, this update must push the new value into the field.
		panel.update(new ChangeEntityEvent(directive));
		assertEquals("maxint = 5", field.getText());
	}

	@Test
	public void aCompareOfTwoVariablesMadeEqualLaterKeepsItsVariablesWhenSaved() throws Exception {
		// "X < Y" followed by "X = Y" merges X and Y into one variable. The regenerated rule
		// renames both to X1 and keeps the comparison as "X1 < X1" instead of dropping it.
		Director director = new Director(new ByteArrayInputStream("p(X) :- a(X), b(Y), X < Y, X = Y.\n".getBytes()));
		VisualProgramBuilder builder = new VisualProgramBuilder();
		director.configureBuilder(builder);
		director.start();
		ProgramGenerator generator = new ProgramGenerator(new DlvBuilder(), (VisualProgramDlv) builder.getProductHandler(), true);
		generator.generate();
		assertEquals("p(X1) :- a(X1), b(X1), X1 < X1.\n", generator.getProgramResult().toString());
	}

	@Test
	public void anAspCore2FileWithASyntaxErrorIsNotLoaded() {
		try {
			new VisualParser().parseAspCore2File(new ByteArrayInputStream("a(1).\nb(X :- a(X).\n".getBytes()));
			fail("no ParseException");
		} catch (Exception e) {
			assertTrue(e instanceof it.cynotro.mat.aspcore2.parser.ParseException);
		}
	}

	@Test
	public void removingAHeadLinkTakesTheEdgeOutOfTheHeadGraph() throws Exception {
		VisualProgramModel model = load("a(X) v b(X) :- c(X).\n");
		RuleEntity rule = (RuleEntity) model.getProgram().getRules().get(0);
		// The static icon map is reset before the graph panel is built, as in the dialog test.
		Field icons = GuiAbstractManager.class.getDeclaredField("imagesIcons");
		icons.setAccessible(true);
		icons.set(null, new HashMap<Object, Object>());
		GraphPanelTerracina panel = new GraphPanelTerracina();
		panel.setVisualProgramModel(model);
		panel.setParentEntity(rule);
		List<Entity> head = rule.getHead().getEntities();
		// The head "a(X) v b(X)" links its two entities in the head graph. Removing that
		// association must leave no DefaultEdge in the head graph's model.
		panel.removeGraphicalAssociation(panel.getHeadGraph(), head.get(0), head.get(1));
		int edges = 0;
		for (Object cell : DefaultGraphModel.getAll(panel.getHeadGraph().getModel()))
			if (cell instanceof DefaultEdge)
				edges++;
		assertEquals(0, edges);
	}
}
