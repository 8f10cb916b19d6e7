/*
 * Tests editor actions and helpers without starting the IDE. Toggle comments adds and then removes
 * a % at each line start. The completion list sorts templates first, and word distance counts
 * single-character edits. The tests also check where the kits' abbreviations are read from, that
 * the at-least and at-most templates open for propositional atoms, and that an arity error's quick
 * fixes are built. The last two tests cover the quick-fix panel and the quick-fix timer thread,
 * which must stop when the editor's window closes and run again when it shows.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.aspide.closed.errorManager.ErrorManagerImpl;
import it.cynotro.mat.aspide.closed.errorManager.QuickFixSuggestion;
import it.cynotro.mat.aspide.closed.errorManager.QuickFixSuggestionApply;
import it.cynotro.mat.aspide.closed.errorManager.QuickFixSuggestionUtil;
import it.cynotro.mat.aspide.closed.gui.QuickFixDialog;
import it.cynotro.mat.aspide.closed.gui.QuickFixListCellRenderer;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.AtLeastTemplate;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.AtMostTemplate;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.CompletationObject;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.GuessTemplate;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.QuickFixAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.ToggleCommentsAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui.AtLeastTemplatePanel;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui.AtMostTemplatePanel;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.util.WordDistance;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.lexers.JavaLexer;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits.DLVCreatorSyntaxKit;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits.TestCreatorSyntaxKit;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlv.program.error.ArityError;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jsyntaxpane.SyntaxDocument;
import jsyntaxpane.util.JarServiceProvider;

import org.junit.Test;

public class SyntaxActionsTest {

	@Test
	public void toggleCommentsCommentsProgramLinesWithPercent() {
		JEditorPane pane = new JEditorPane();
		pane.setDocument(new SyntaxDocument(new JavaLexer()));
		pane.setText("a.\nb :- a.\n");
		pane.selectAll();
		ToggleCommentsAction action = new ToggleCommentsAction(pane);
		// The first call comments every selected line; the same action on a new full selection
		// then removes those comments.
		action.actionPerformed(new ActionEvent(pane, 0, "toggle-comments"));
		assertEquals("%a.\n%b :- a.\n", pane.getText());
		pane.selectAll();
		action.actionPerformed(new ActionEvent(pane, 0, "toggle-comments"));
		assertEquals("a.\nb :- a.\n", pane.getText());
	}

	@Test
	public void templatesComeBeforeNamesInTheCompletionList() {
		List<CompletationObject> items = new ArrayList<CompletationObject>(Arrays.asList(
				new CompletationObject("col", "col(X1, X2)"), new CompletationObject("Atom", "Atom"),
				new GuessTemplate("Guess", "", "", null, new ArrayList<ProgramPredicate>())));
		Collections.sort(items);
		// The template comes first even though it was added last; Atom comes before col.
		assertEquals("[Guess, Atom, col]", items.toString());
	}

	@Test
	public void wordDistanceCountsEditsOfOneCharacter() {
		assertEquals(1, WordDistance.getDistanza("col", "cols"));
		// A swap of two neighbouring letters costs two substitutions, not one transposition.
		assertEquals(2, WordDistance.getDistanza("edge", "egde"));
		// Against the empty string, the distance is the other word's length: three insertions.
		assertEquals(3, WordDistance.getDistanza("", "abc"));
		assertEquals(0, WordDistance.getDistanza("vertex", "vertex"));
	}

	/** The kits read their abbreviations at their class name, lower-cased (loading a kit needs the running IDE). */
	@Test
	public void abbreviationsSitWhereTheKitsReadThem() {
		assertEquals("p(X) :- q(X).", JarServiceProvider.readStringsMap(
				DLVCreatorSyntaxKit.class.getName().replace('.', '/').toLowerCase() + "/abbreviations.properties").get("rule"));
		assertEquals("assertTrue(\"p.\");", JarServiceProvider.readStringsMap(
				TestCreatorSyntaxKit.class.getName().replace('.', '/').toLowerCase() + "/abbreviations.properties").get("true"));
	}

	/** A program whose atoms all have arity 0 leaves the predicate choice empty; the templates still open. */
	@Test
	public void atLeastAndAtMostTemplatesOpenForAProgramOfPropositionalAtoms() {
		List<ProgramPredicate> predicates = Arrays.asList(new ProgramPredicate("a", 0), new ProgramPredicate("b", 0));
		JTextArea preview = new JTextArea();
		new AtLeastTemplatePanel(new AtLeastTemplate("AtLeast", "", "", null, predicates), preview, null);
		// With only arity-0 predicates there is nothing to choose from, so the preview stays
		// empty.
		assertEquals("", preview.getText());
		new AtMostTemplatePanel(new AtMostTemplate("AtMost", "", "", null, predicates), preview, null);
		assertEquals("", preview.getText());
	}

	@Test
	public void quickFixOfAQueryWithOneAtomOffersTheShorterQueries() throws Exception {
		Director director = new Director(new ByteArrayInputStream("q(X, Y)?\n".getBytes()));
		SimpleProgramBuilder builder = new SimpleProgramBuilder();
		director.configureBuilder(builder);
		director.start();
		// The parser fills the builder's program, and its first statement is the query that was
		// read.
		Query query = (Query) ((Program) builder.getProductHandler()).get(0);
		// Reports that q, used with two arguments, is expected to have arity 1.
		ArityError error = new ArityError("arity", query, query.getBody().get(0).getAtom(), 1);
		List<String> fixes = new ArrayList<String>();
		for (QuickFixSuggestion fix : QuickFixSuggestionUtil.getQuickFixSuggest(new ErrorManagerImpl<ArityError>(error)))
			fixes.add(((QuickFixSuggestionApply) fix).getTextReplace());
		// One fix for each argument that can be kept: dropping Y gives q(X)? and dropping X gives
		// q(Y)?.
		assertEquals("[q(X)?, q(Y)?]", fixes.toString());
	}

	@Test
	public void quickFixPanelWithoutAnErrorIsEmpty() {
		QuickFixDialog dialog = new QuickFixDialog(new JEditorPane());
		// Built as an inner instance of the dialog with a null error, so it has nothing to list.
		QuickFixDialog.QuickFixDialogPanel panel = dialog.new QuickFixDialogPanel(null, false, new QuickFixListCellRenderer(false));
		assertEquals(0, panel.getComponentCount());
		dialog.dispose();
	}

	@Test
	public void closingAnEditorStopsItsQuickFixTimer() throws Exception {
		final JEditorPane pane = new JEditorPane();
		pane.getDocument().putProperty("tabSize", 4);
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			new QuickFixAction(pane);
			frame.add(pane);
			frame.pack();
			frame.setVisible(true);
		});
		// Each quick-fix timer thread gets up to 1 s to finish after the frame is disposed, and
		// must then have ended.
		SwingUtilities.invokeAndWait(() -> frame.dispose());
		for (Thread timer : Thread.getAllStackTraces().keySet()) {
			if (timer instanceof QuickFixAction.MyTimer) {
				timer.join(1000);
				assertFalse(timer.isAlive());
			}
		}
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		boolean restarted = false;
		for (Thread timer : Thread.getAllStackTraces().keySet())
			restarted |= timer instanceof QuickFixAction.MyTimer && timer.isAlive();
		SwingUtilities.invokeAndWait(() -> frame.dispose());
		assertTrue(restarted);
	}
}
