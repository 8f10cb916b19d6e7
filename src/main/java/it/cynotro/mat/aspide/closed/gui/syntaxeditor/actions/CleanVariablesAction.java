/*
 * Rewrites DLV program text in the editor so that variables occurring once in the rules touched by
 * the selection or caret become "_". actionPerformed parses the whole text, keeps the
 * ProgramExpressions whose span overlaps the selection, and uses getUnusedTerms to count
 * SimpleTerm occurrences by name per rule. Uppercase names seen once are passed one at a time to
 * renameVariable, which reparses the current text and replaces the whole document. Parser line and
 * column numbers become string offsets through the getStartPosition and getEndPosition overloads,
 * which rely on getStartLine.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.SyntaxDocument;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * This action renames singleton variables to the anonymous variable.
 * 
 */
@SuppressWarnings("serial")
public class CleanVariablesAction extends DefaultSyntaxAction {

	/**
	 * Registers the action as "clean-variables" on the given pane; actionPerformed casts that pane
	 * to DLVSyntaxEditor without a check, so any other pane type ends in the error dialog.
	 */
	public CleanVariablesAction(JEditorPane editorPane) {
		super("clean-variables", editorPane);
	}

	/**
	 * Renames the singleton variables in the selected rules.
	 */
	@Override
	public void actionPerformed(JTextComponent target, SyntaxDocument sDoc,
			int dot, ActionEvent e) {
		try {
			DLVFile dlvFile = (DLVFile) WorkspaceInterface.getWorkspace()
					.getDLVFile(((DLVSyntaxEditor) editorPane).getFile());

			// Get the correct parser from file feature
			List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
			// Only the arithmetic-term and existential-term features choose parser natures here; a
			// file with neither is parsed with an empty list.
			if (dlvFile.isEnabledFeature(Features.FEATURE_ARITHMETIC_TERM))
				natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);

			if (dlvFile.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS))
				natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);

			// Building the program object
			Program program;

			if (dlvFile.isLazy())
				program = GuiUtil.getLazyProgram(editorPane.getText(), false,
						natures);
			else
				program = GuiUtil.getProgram(editorPane.getText(), natures);

			// selected rules
			List<ProgramExpression> selectedRules = new ArrayList<ProgramExpression>();
			int selectionStart = editorPane.getSelectionStart();
			int selectionEnd = editorPane.getSelectionEnd();
			int caretPosition = editorPane.getCaretPosition();

			if (selectionEnd == selectionStart && selectionStart == 0)
				selectionStart = selectionEnd = editorPane.getCaretPosition();

			for (Expression exp : program) {
				if (exp instanceof ProgramExpression) {
					int start = getStartPosition(exp, editorPane.getText());
					int end = getEndPosition(exp, editorPane.getText());
					// A rule is picked when its start or end falls strictly inside the selection,
					// or when it strictly encloses the selection; with an empty selection only the
					// third test can hold, e.g. caret 10 and a rule spanning 5 to 20 selects that
					// rule, while a caret exactly on a rule boundary selects nothing.
					if ((start > selectionStart && start < selectionEnd)
							|| (end > selectionStart && end < selectionEnd)
							|| (start < selectionStart && end > selectionEnd))
						selectedRules.add((ProgramExpression) exp);
				}
			}

			// selectedRules.get(0) throws when no rule matched, which jumps to the catch and shows
			// the error dialog before any text changes.
			StringBuffer buffer = new StringBuffer();
			buffer.append(editorPane.getText().substring(0,
					getStartPosition(selectedRules.get(0), editorPane.getText())));

			// The text is captured before any rename so the sort below measures every singleton
			// against the same text they were parsed from.
			final String initialText = editorPane.getText();
			List<SimpleTerm> singletons = new ArrayList<SimpleTerm>();
			for (ProgramExpression exp : selectedRules) {
				// The map is built per rule, so a name used once in each of two rules counts as a
				// singleton in both.
				HashMap<String, List<SimpleTerm>> unusedTerms = getUnusedTerms(exp);

				for (String atomName : unusedTerms.keySet()) {
					// A variable name seen exactly once in the rule is a singleton and becomes
					// "_".
					if (unusedTerms.get(atomName).size() == 1
							&& Character.isUpperCase(atomName.charAt(0)))
						singletons.add(unusedTerms.get(atomName).get(0));
				}
			}
			// Singletons are renamed from the end of the text backwards, so the positions of
			// the remaining ones stay valid. Each rename reparses and rewrites the whole document.
			Collections.sort(singletons, new Comparator<SimpleTerm>() {
				public int compare(SimpleTerm a, SimpleTerm b) {
					// Subtracting a's start from b's gives descending order: a at offset 5 and b
					// at 12 yield 7, placing b first.
					return getStartPosition(b, initialText)
							- getStartPosition(a, initialText);
				}
			});
			// renameVariable catches its own failures, so one failed rename does not stop the
			// others; afterwards the caret returns to its old offset only if the new text still
			// extends past it.
			for (SimpleTerm singleton : singletons)
				renameVariable(singleton, "_");
			// caret set
			if (editorPane.getText().length() > caretPosition)
				editorPane.setCaretPosition(caretPosition);

			((DLVSyntaxEditor) editorPane).updateSources(false);

		} catch (Exception excp) {
			// Parse errors, no matching rule and failed casts all end here; the same syntax-error
			// message is shown whatever the cause.
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance()
					.getMasterFrame(),
					GuiAbstractManager.getText("REFACTOR_SYNTAX_ERROR"),
					GuiAbstractManager.getText("REFACTOR_ERROR_TITLE"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Gets every simple term of an expression grouped by its content
	 * 
	 * @param exp
	 *            the expression to inspect
	 * @return hashmap containing term names and their occurrences
	 */
	private HashMap<String, List<SimpleTerm>> getUnusedTerms(ProgramExpression exp) {
		// Keys are the exact term content and values list the occurrences in visit order; only
		// SimpleTerm instances are counted, and aggregate guards are not visited, so a name that
		// also appears in a guard can still have a count of one.
		HashMap<String, List<SimpleTerm>> atoms = new HashMap<String, List<SimpleTerm>>();
		// collect termes from rule head
		if (exp instanceof Rule) {
			// Head atoms are visited only when the expression is a Rule, and only NormalAtom heads
			// contribute.
			for (Atom a : ((Rule) exp).getHead()) {
				// NormalAtom
				if (a instanceof NormalAtom) {

					for (Term t : ((NormalAtom) a).getVariables()) {
						if (t instanceof SimpleTerm) {
							String name = ((SimpleTerm) t).getContent();
							if (!atoms.containsKey(name))
								atoms.put(name, new ArrayList<SimpleTerm>());
							atoms.get(name).add((SimpleTerm) t);
						}
					}
				}
			}
		}

		// collect terms from rule body
		for (Literal l : exp.getBody()) {
			Atom a = l.getAtom();
			if (a instanceof NormalAtom) {
				for (Term t : ((NormalAtom) a).getVariables()) {
					if (t instanceof SimpleTerm) {
						String name = ((SimpleTerm) t).getContent();
						if (!atoms.containsKey(name))
							atoms.put(name, new ArrayList<SimpleTerm>());
						atoms.get(name).add((SimpleTerm) t);

					}
				}
			} else if (a instanceof AggregateAtom) {
				// An aggregate's own variables and the atoms of its inner body are counted in the
				// same map as the enclosing rule's terms.
				for (Term t : ((AggregateAtom) a).getVars()) {
					if (t instanceof SimpleTerm) {
						String name = ((SimpleTerm) t).getContent();
						if (!atoms.containsKey(name))
							atoms.put(name, new ArrayList<SimpleTerm>());
						atoms.get(name).add((SimpleTerm) t);
					}
				}
				for (Literal litAggr : ((AggregateAtom) a).getBody()) {
					Atom atomAggr = litAggr.getAtom();
					if (atomAggr instanceof NormalAtom) {
						for (Term termAggr : ((NormalAtom) atomAggr)
								.getVariables()) {
							if (termAggr instanceof SimpleTerm) {
								String name = ((SimpleTerm) termAggr)
										.getContent();
								if (!atoms.containsKey(name))
									atoms.put(name, new ArrayList<SimpleTerm>());
								atoms.get(name).add((SimpleTerm) termAggr);
							}
						}
					}
				}
			}
		}
		return atoms;
	}

	/**
	 * Renames the variable
	 * 
	 * @param originalTerm
	 *            the term whose occurrences are renamed
	 * @param newName
	 *            the new variable name
	 */
	private void renameVariable(SimpleTerm originalTerm, String newName) {
		// Any other pane type makes this method do nothing.
		if (editorPane instanceof DLVSyntaxEditor) {
			// Parse failures, guards that are not SimpleTerm and any other exception are swallowed
			// by the outer catch, leaving the document unchanged.
			try {
				// Search the nature of this program (fixed program)
				List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				StorageSupport storageSupport = WorkspaceInterface
						.getWorkspace().getStorageSupport(
								((DLVSyntaxEditor) editorPane).getFile());
				// Natures come from the file's storage support when it is a DLVFile; otherwise the
				// program is parsed with none.
				if (storageSupport != null && storageSupport instanceof DLVFile)
					natures.addAll(GuiUtil.getNatures((DLVFile) storageSupport));

				// Parse the program
				Program program = GuiUtil.getProgram(editorPane.getText()
						+ '\n', natures);
				// The parse appended a newline after all text, so offsets measured on the
				// unmodified text still match the parsed terms.
				DLVSyntaxEditor syntaxEditor = (DLVSyntaxEditor) editorPane;
				String originalText = editorPane.getText();
				StringBuffer newTextBuffer = new StringBuffer();
				// sStart marks the first character of originalText not yet copied into
				// newTextBuffer; each match copies up to the term, appends newName, then moves
				// sStart past the term, so matches must be visited in increasing text order.
				int sStart = 0;

				for (Expression exp : program) {
					if (exp instanceof ProgramExpression) {
						int startExp = getStartPosition(exp, editorPane.getText());
						int endExp = getEndPosition(exp, editorPane.getText());
						int startOriginalTerm = getStartPosition(originalTerm,
								editorPane.getText());
						int endOriginalTerm = getEndPosition(originalTerm,
								editorPane.getText());
						// Only the expression whose span covers the target term is rewritten, and
						// every same-named SimpleTerm inside it is replaced, not just the target
						// itself.
						if (startExp <= startOriginalTerm
								&& endOriginalTerm <= endExp) {
							// rename the variable
							if (exp instanceof Rule) {
								for (Atom a : ((Rule) exp).head()) {

									for (Term term : a.getVariables()) {
										if (term instanceof SimpleTerm) {
											SimpleTerm simpleTerm = (SimpleTerm) term;
											if (simpleTerm.getContent().equals(
													originalTerm.getContent())) {

												int start = getStartPosition(
														simpleTerm, originalText);
												int end = getEndPosition(
														simpleTerm, originalText);
												// getStartPosition adds the begin column to the line
												// offset, so start - 1 is the term's first index
												// when columns count from 1: in "p(X) :- q(X,Y)." Y
												// has column 13, giving start 13 and end 13, so
												// indices up to 12 are copied and copying resumes at
												// 13.
												newTextBuffer.append(originalText
														.substring(sStart,
																start - 1));
												newTextBuffer.append(newName);
												sStart = end;
											}
										}
									}
								}
							}
							// renaming term in body rule
							if (exp instanceof ProgramExpression) {
								Conjunction conjunction = ((ProgramExpression) exp)
										.getBody();
								for (Literal l : conjunction) {
									Atom a = l.getAtom();
									if (a instanceof NormalAtom) {

										for (Term term : a.getVariables()) {
											if (term instanceof SimpleTerm) {
												SimpleTerm simpleTerm = (SimpleTerm) term;
												if (simpleTerm
														.getContent()
														.equals(originalTerm
																.getContent())) {

													int start = getStartPosition(
															simpleTerm,
															originalText);
													int end = getEndPosition(
															simpleTerm,
															originalText);
													newTextBuffer
															.append(originalText
																	.substring(
																			sStart,
																			start - 1));
													newTextBuffer
															.append(newName);
													sStart = end;
												}
											}
										}

									} else if (a instanceof AggregateAtom) {

										AggregateAtom aggr = (AggregateAtom) a;
										if (aggr.getLowerGuard() != null) {
											// The guard is cast to SimpleTerm; a guard of another
											// term type throws and the outer catch discards the
											// whole rename.
											SimpleTerm simpleTerm = (SimpleTerm) aggr
													.getLowerGuard();
											if (simpleTerm
													.getContent()
													.equals(originalTerm
															.getContent())) {

												int start = getStartPosition(
														simpleTerm,
														originalText);
												int end = getEndPosition(
														simpleTerm,
														originalText);
												newTextBuffer
														.append(originalText
																.substring(
																		sStart,
																		start - 1));
												newTextBuffer.append(newName);
												sStart = end;

											}
										}

										for (Term term : aggr.getVariables()) {
											SimpleTerm simpleTerm = (SimpleTerm) term;
											if (simpleTerm.getContent().equals(
													originalTerm.getContent())) {

												int start = getStartPosition(
														simpleTerm, originalText);
												int end = getEndPosition(
														simpleTerm, originalText);
												newTextBuffer.append(originalText
														.substring(sStart,
																start - 1));
												newTextBuffer.append(newName);
												sStart = end;
											}
										}

										if (aggr.getUpperGuard() != null) {
											SimpleTerm simpleTerm = (SimpleTerm) aggr
													.getUpperGuard();
											if (simpleTerm
													.getContent()
													.equals(originalTerm
															.getContent())) {

												int start = getStartPosition(
														simpleTerm,
														originalText);
												int end = getEndPosition(
														simpleTerm,
														originalText);
												newTextBuffer
														.append(originalText
																.substring(
																		sStart,
																		start - 1));
												newTextBuffer.append(newName);
												sStart = end;
											}
										}
									}
								}
							}
						}
					}
				}
				// The remainder after the last replaced term is copied unchanged; with no match
				// the new text equals the original.
				newTextBuffer.append(originalText.substring(sStart,
						originalText.length()));

				// Replacing from 0 to the current length swaps the full text for the rebuilt one;
				// a BadLocationException is only printed.
				try {
					((SyntaxDocument) syntaxEditor.getDocument()).replace(0,
							syntaxEditor.getText().length(),
							newTextBuffer.toString(), null);
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				// nothing has done
			}
		}
	}

	/**
	 * Gets the text position of a SimpleTerm
	 * 
	 * @param a
	 *            the term to find
	 * @param text
	 *            original text
	 * @return start position
	 */
	private int getStartPosition(SimpleTerm a, String text) {
		// Computes both ends like getEndPosition but returns only the start: the offset of the
		// begin line plus the begin column.
		int start = getStartLine(a.getBeginLine(), text);
		int end = start;
		if (a.getBeginLine() != a.getEndLine()) {
			end = getStartLine(a.getEndLine(), text);
			end += a.getEndColumn();

		} else {
			end = start + a.getEndColumn();

		}
		start += a.getBeginColumn();
		return start;
	}

	/**
	 * Gets the text position of a SimpleTerm
	 * 
	 * @param a
	 *            the term to find
	 * @param text
	 *            original text
	 * @return end position
	 */
	private int getEndPosition(SimpleTerm a, String text) {
		// Returns the end: for a single-line term the begin line's offset plus the end column,
		// otherwise the end line's offset plus the end column.
		int start = getStartLine(a.getBeginLine(), text);
		int end = start;
		if (a.getBeginLine() != a.getEndLine()) {
			end = getStartLine(a.getEndLine(), text);
			end += a.getEndColumn();

		} else {
			end = start + a.getEndColumn();

		}
		start += a.getBeginColumn();
		return end;
	}

	/**
	 * Gets the text position of an expression
	 * 
	 * @param a
	 *            the expression to find
	 * @param text
	 *            original text
	 * @return start position
	 */
	private int getStartPosition(Expression a, String text) {
		// Same start computation as the SimpleTerm overload, applied to a whole expression's begin
		// line and column.
		int start = getStartLine(a.getBeginLine(), text);
		int end = start;
		if (a.getBeginLine() != a.getEndLine()) {
			end = getStartLine(a.getEndLine(), text);
			end += a.getEndColumn();

		} else {
			end = start + a.getEndColumn();

		}
		start += a.getBeginColumn();
		return start;
	}

	/**
	 * Gets the text position of an expression
	 * 
	 * @param a
	 *            the expression to find
	 * @param text
	 *            original text
	 * @return end position
	 */
	private int getEndPosition(Expression a, String text) {

		// Same end computation as the SimpleTerm overload, used for the span of a whole
		// expression.
		int start = getStartLine(a.getBeginLine(), text);
		int end = start;
		if (a.getBeginLine() != a.getEndLine()) {
			end = getStartLine(a.getEndLine(), text);
			end += a.getEndColumn();

		} else {
			end = start + a.getEndColumn();

		}
		start += a.getBeginColumn();
		return end;
	}

	/**
	 * Gets the text offset where a line starts.
	 * 
	 * @param line
	 *            the 1-based line number
	 * @param text
	 *            the text to search
	 * @return the position
	 */
	private int getStartLine(int line, String text) {
		int start = 0;
		int end = text.indexOf('\n');

		// If the text holds fewer than line - 1 newlines, indexOf yields -1 and the next pass sets
		// start back to 0.
		for (int i = 0; i < line - 1; i++) {
			start = end + 1;
			end = text.indexOf('\n', start);
		}
		return start;
	}
}
