/*
 * Renames either a predicate or a variable at the editor caret in a DLV program. actionPerformed
 * first calls getPredicateAtCursorPosition, which parses the editor text into a Program and tests
 * the caret against each atom's span. If that finds nothing, it falls back to
 * getVariableAtCursorPosition, which does the same for terms. Once the user enters a valid name,
 * renamePredicate or renameVariable parses the text again and walks the same expression structure.
 * They rebuild the text by copying the stretches between matched spans and inserting the new name,
 * then replace the whole document in one call. Every span comes from parser line and column pairs,
 * which getStartLine and the getStartPosition and getEndPosition overloads turn into character
 * offsets.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.SyntaxDocument;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.dlv.parser.ParseException;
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
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class RefactorAction extends DefaultSyntaxAction {

	public RefactorAction(JEditorPane editorPane) {
		super("quick-fix", editorPane);
	}

	/**
	 * The predicate lookup runs first, so when the caret is on an atom the predicate is renamed
	 * and the variable lookup is never tried.
	 */
	@Override
	public void actionPerformed(JTextComponent target, SyntaxDocument sDoc, int dot, ActionEvent e) {

		try {

			// Parses the current editor text; a ParseException propagates to the catch at the end
			// and shows the syntax error dialog.
			String originalName = getPredicateAtCursorPosition();

			if (originalName != null) {

				String newName = JOptionPane.showInputDialog(GuiAbstractManager.getInstance().getMasterFrame(), GuiAbstractManager.getText("REFACTOR_PREDICATE") + " '" + originalName + "'");

				// A null result means the user cancelled the dialog, and nothing is changed.
				if (newName != null) {
					newName = newName.trim();
					// A name that is empty after trimming gets an error message instead of a
					// rename.
					if (!newName.equals("")) {
						// Names not starting with a letter, or with characters outside letters,
						// digits and underscore, are wrapped in double quotes; plain names,
						// including ones starting with uppercase, go in unquoted.
						if (!newName.matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|_)*")) {
							renamePredicate(originalName, "\"" + newName + "\"");
						} else {
							renamePredicate(originalName, newName);
						}
					} else
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), GuiAbstractManager.getText("REFACTOR_PREDICATE_VALID_NAME"), GuiAbstractManager.getText("REFACTOR_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
				}

			} else {
				// Reached only when the caret is on no predicate; the returned term keeps its
				// parser positions, which renameVariable uses to find the expression that encloses
				// it.
				SimpleTerm originalTerm = getVariableAtCursorPosition();

				if (originalTerm != null) {
					String newName = JOptionPane.showInputDialog(GuiAbstractManager.getInstance().getMasterFrame(), GuiAbstractManager.getText("REFACTOR_PREDICATE") + " '" + originalTerm.getContent() + "'");
					if (newName != null) {
						newName = newName.trim();
						if (!newName.equals("")) {
							// Names starting with a lowercase letter are offered in capitalized
							// form after confirmation; answering No drops the rename.
							if (newName.matches("[a-z]([A-Z]|[a-z]|[0-9]|_)*")) {
								int choice = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(), GuiAbstractManager.getText("REFACTOR_VARIABLE_UPPERCASE_TRASFORMATION"), GuiAbstractManager.getText("REFACTOR_ERROR_TITLE"), JOptionPane.YES_NO_OPTION);
								if (choice == JOptionPane.YES_OPTION) {
									// Only the first character is upper-cased, e.g. "count"
									// becomes "C" + "ount" = "Count".
									String first = newName.substring(0, 1);
									first = first.toUpperCase();
									first = first + newName.substring(1);
									renameVariable(originalTerm, first);
								}
							} else if (newName.matches("[A-Z]([A-Z]|[a-z]|[0-9]|_)*")) {
								renameVariable(originalTerm, newName);
							} else {
								JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), GuiAbstractManager.getText("REFACTOR_VARIABLE_VALID_NAME"), GuiAbstractManager.getText("REFACTOR_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
							}
						} else {
							JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), GuiAbstractManager.getText("REFACTOR_VARIABLE_VALID_NAME"), GuiAbstractManager.getText("REFACTOR_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
						}
					}

				} else
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), GuiAbstractManager.getText("REFACTOR_POSITION_ERROR"), GuiAbstractManager.getText("REFACTOR_ERROR_TITLE"), JOptionPane.WARNING_MESSAGE);
			}

			// Runs after every branch, including cancel and the error dialogs, so the editor
			// sources are refreshed whether or not the text changed.
			if (editorPane instanceof it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor)
				((it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor) editorPane).updateSources(false);

		} catch (Exception excp) {

			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), GuiAbstractManager.getText("REFACTOR_SYNTAX_ERROR"), GuiAbstractManager.getText("REFACTOR_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Renames the predicate in rule heads, in plain body atoms and in atoms inside aggregate
	 * bodies, across the whole program; other occurrences are left as written. Does nothing unless
	 * the pane is a DLVSyntaxEditor.
	 */
	public void renamePredicate(String originalName, String newName) {
		if (editorPane instanceof DLVSyntaxEditor) {
			try {
				DLVFile dlvFile = (DLVFile) WorkspaceInterface.getWorkspace().getDLVFile(((DLVSyntaxEditor) editorPane).getFile());

				// The text is parsed with a newline appended, while offsets are computed on the
				// text without it; the extra character lies past the end and shifts no offset.
				Program program = GuiUtil.getProgram(editorPane.getText() + '\n', GuiUtil.getNatures(dlvFile));

				DLVSyntaxEditor syntaxEditor = ((DLVSyntaxEditor) editorPane);

				String originalText = editorPane.getText();

				// The result is built from originalText. sStart marks the first character not yet
				// copied. Each match copies up to the atom, appends the new name, and moves sStart
				// past the atom.
				StringBuffer newTextBuffer = new StringBuffer();
				int sStart = 0;
				// Expressions are visited in program order. Each match must start after sStart,
				// otherwise substring gets a start past its end and throws, which the outer catch
				// reports.
				for (Expression exp : program) {
					if (exp instanceof Rule) {
						for (Atom a : ((Rule) exp).head()) {
							if (a.getName().equals(originalName)) {
								int start = getStartPosition(a, originalText);
								int end = getEndPosition(a, originalText);
								// The code treats parser columns as 1-based, so start is one past
								// the atom's first character and start - 1 is its offset. end is
								// the offset just after the atom. E.g. a line at offset 10 with
								// columns 1..3 gives start 11 and end 13, replacing offsets 10 to
								// 12.
								newTextBuffer.append(originalText.substring(sStart, start - 1));
								newTextBuffer.append(newName);
								sStart = end;
							}
						}
					}

					// When a Rule is also a ProgramExpression, its body is scanned after its head,
					// which keeps the matches in text order.
					if (exp instanceof ProgramExpression) {
						Conjunction conjunction = ((ProgramExpression) exp).getBody();
						for (Literal l : conjunction) {
							Atom a = l.getAtom();
							if (a instanceof NormalAtom) {
								if (a.getName().equals(originalName)) {
									int start = getStartPosition(a, originalText);
									int end = getEndPosition(a, originalText);
									newTextBuffer.append(originalText.substring(sStart, start - 1));
									newTextBuffer.append(newName);
									sStart = end;
								}
							} else if (a instanceof AggregateAtom) {
								AggregateAtom aggr = (AggregateAtom) a;
								for (Literal literal : aggr.getBody()) {
									Atom atom = literal.getAtom();
									if (atom.getName().equals(originalName)) {
										int start = getStartPosition(atom, originalText);
										int end = getEndPosition(atom, originalText);
										newTextBuffer.append(originalText.substring(sStart, start - 1));
										newTextBuffer.append(newName);
										sStart = end;
									}
								}
							}
						}
					}
				}
				// Copies the tail after the last match; with no match, the whole original text is
				// copied unchanged.
				newTextBuffer.append(originalText.substring(sStart, originalText.length()));

				// The document is replaced only after the buffer is complete, so a failure while
				// building it leaves the text as it was.
				try {
					((SyntaxDocument) syntaxEditor.getDocument()).replace(0, syntaxEditor.getText().length(), newTextBuffer.toString(), null);
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), GuiAbstractManager.getText("REFACTOR_SYNTAX_ERROR"), GuiAbstractManager.getText("REFACTOR_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Renames the variable only within the one expression whose span contains originalTerm;
	 * same-named variables in other expressions stay as they are. The positions of originalTerm
	 * come from the parse made by getVariableAtCursorPosition, so they must still match the
	 * current text.
	 */
	public void renameVariable(SimpleTerm originalTerm, String newName) {
		if (editorPane instanceof DLVSyntaxEditor) {
			try {
				StorageSupport storageSupport = WorkspaceInterface.getWorkspace().getStorageSupport(((DLVSyntaxEditor) editorPane).getFile());

				// Only DLVFile storage supplies natures; any other storage parses with an empty
				// nature list.
				List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
				if (storageSupport instanceof DLVFile) {
					natures.addAll(GuiUtil.getNatures((DLVFile) storageSupport));
				}

				Program program = GuiUtil.getProgram(editorPane.getText() + '\n', natures);

				DLVSyntaxEditor syntaxEditor = ((DLVSyntaxEditor) editorPane);

				String originalText = editorPane.getText();

				StringBuffer newTextBuffer = new StringBuffer();
				int sStart = 0;
				for (Expression exp : program) {
					if (exp instanceof ProgramExpression) {
						int startExp = getStartPosition(exp, editorPane.getText());
						int endExp = getEndPosition(exp, editorPane.getText());
						int startOriginalTerm = getStartPosition(originalTerm, editorPane.getText());
						int endOriginalTerm = getEndPosition(originalTerm, editorPane.getText());
						// The term belongs to this expression when its offsets fall inside the
						// expression's start to end range, with both bounds inclusive.
						if (startExp <= startOriginalTerm && endOriginalTerm <= endExp) {

							if (exp instanceof Rule) {
								for (Atom a : ((Rule) exp).head()) {
									// Head variables are handled before body variables, matching
									// their order in the text, as the buffer needs.
									for (Term term : a.getVariables()) {
										if (term instanceof SimpleTerm) {
											SimpleTerm simpleTerm = (SimpleTerm) term;
											if (simpleTerm.getContent().equals(originalTerm.getContent())) {
												int start = getStartPosition(simpleTerm, originalText);
												int end = getEndPosition(simpleTerm, originalText);
												newTextBuffer.append(originalText.substring(sStart, start - 1));
												newTextBuffer.append(newName);
												sStart = end;
											}
										}
									}
								}
							}

							if (exp instanceof ProgramExpression) {
								Conjunction conjunction = ((ProgramExpression) exp).getBody();
								for (Literal l : conjunction) {
									Atom a = l.getAtom();
									if (a instanceof NormalAtom) {
										for (Term term : a.getVariables()) {
											if (term instanceof SimpleTerm) {
												SimpleTerm simpleTerm = (SimpleTerm) term;
												if (simpleTerm.getContent().equals(originalTerm.getContent())) {
													int start = getStartPosition(simpleTerm, originalText);
													int end = getEndPosition(simpleTerm, originalText);
													newTextBuffer.append(originalText.substring(sStart, start - 1));
													newTextBuffer.append(newName);
													sStart = end;
												}
											}
										}
									} else if (a instanceof AggregateAtom) {
										AggregateAtom aggr = (AggregateAtom) a;
										// Aggregate terms are visited as lower guard, then
										// aggregate variables, then upper guard, following their
										// left-to-right order in the text. Each is cast to
										// SimpleTerm before its content is compared.
										if (aggr.getLowerGuard() != null) {
											SimpleTerm simpleTerm = (SimpleTerm) aggr.getLowerGuard();
											if (simpleTerm.getContent().equals(originalTerm.getContent())) {
												int start = getStartPosition(simpleTerm, originalText);
												int end = getEndPosition(simpleTerm, originalText);
												newTextBuffer.append(originalText.substring(sStart, start - 1));
												newTextBuffer.append(newName);
												sStart = end;
											}
										}
										for (Term term : aggr.getVariables()) {
											SimpleTerm simpleTerm = (SimpleTerm) term;
											if (simpleTerm.getContent().equals(originalTerm.getContent())) {
												int start = getStartPosition(simpleTerm, originalText);
												int end = getEndPosition(simpleTerm, originalText);
												newTextBuffer.append(originalText.substring(sStart, start - 1));
												newTextBuffer.append(newName);
												sStart = end;
											}
										}
										if (aggr.getUpperGuard() != null) {
											SimpleTerm simpleTerm = (SimpleTerm) aggr.getUpperGuard();
											if (simpleTerm.getContent().equals(originalTerm.getContent())) {
												int start = getStartPosition(simpleTerm, originalText);
												int end = getEndPosition(simpleTerm, originalText);
												newTextBuffer.append(originalText.substring(sStart, start - 1));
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
				// Copies the tail after the last match; with no match, the text is written back
				// unchanged.
				newTextBuffer.append(originalText.substring(sStart, originalText.length()));
				try {
					((SyntaxDocument) syntaxEditor.getDocument()).replace(0, syntaxEditor.getText().length(), newTextBuffer.toString(), null);
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				// Failures here are only printed to the error stream; no dialog is shown and the
				// document is not replaced.
				e.printStackTrace();
			}
		}
	}

	/**
	 * get the predicate at cursor as quick fix position
	 *
	 * @return the predicate name, or null if the cursor is not on a predicate
	 * @throws ParseException
	 * @throws UnsupportedEncodingException
	 */

	private String getPredicateAtCursorPosition() throws UnsupportedEncodingException, ParseException {

		// The caret counts as on an atom when start <= caret <= end. Because start is one past the
		// first character, a caret just before the atom does not match, while one just after its
		// last character does. The first match in program order wins.
		int caretPosition = editorPane.getCaretPosition();

		StorageSupport dlvFile = WorkspaceInterface.getWorkspace().getStorageSupport(((DLVSyntaxEditor) editorPane).getFile());

		List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
		// Natures are gathered only when the storage is a DLVFile; otherwise the parse uses none.
		if (dlvFile instanceof DLVFile) {
			natures.addAll(GuiUtil.getNatures((DLVFile) dlvFile));
		}

		Program program = GuiUtil.getProgram(editorPane.getText() + '\n', natures);

		for (Expression exp : program) {

			if (exp instanceof Rule) {
				for (Atom a : ((Rule) exp).head()) {
					int start = getStartPosition(a, editorPane.getText());
					int end = getEndPosition(a, editorPane.getText());
					if (caretPosition >= start && caretPosition <= end) {
						return a.getName();
					}
				}
			}

			if (exp instanceof ProgramExpression) {
				Conjunction conjunction = ((ProgramExpression) exp).getBody();
				for (Literal l : conjunction) {
					Atom a = l.getAtom();
					if (a instanceof NormalAtom) {
						int start = getStartPosition(a, editorPane.getText());
						int end = getEndPosition(a, editorPane.getText());
						if (caretPosition >= start && caretPosition <= end) {
							return a.getName();
						}
					} else if (a instanceof AggregateAtom) {
						AggregateAtom aggr = (AggregateAtom) a;
						for (Literal literal : aggr.getBody()) {
							Atom atom = literal.getAtom();
							int start = getStartPosition(atom, editorPane.getText());
							int end = getEndPosition(atom, editorPane.getText());
							if (caretPosition >= start && caretPosition <= end) {
								return atom.getName();
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Finds the variable term under the caret. It visits head terms first, then plain body atom
	 * terms. For each aggregate it visits the terms of each body literal, followed by the
	 * aggregate's variables and its lower and upper guards, all checked inside the per-literal
	 * loop. Returns null when no term spans the caret.
	 */
	private SimpleTerm getVariableAtCursorPosition() throws UnsupportedEncodingException, ParseException {

		int caretPosition = editorPane.getCaretPosition();
		Program program;

		DLVFile dlvFile = (DLVFile) WorkspaceInterface.getWorkspace().getDLVFile(((DLVSyntaxEditor) editorPane).getFile());

		// Lazy files go through getLazyProgram with the flag false and a trailing newline; other
		// files are parsed as the text stands.
		if (dlvFile.isLazy()) {
			program = GuiUtil.getLazyProgram(editorPane.getText() + '\n', false, GuiUtil.getNatures(dlvFile));
		} else {
			program = GuiUtil.getProgram(editorPane.getText(), GuiUtil.getNatures(dlvFile));
		}

		for (Expression exp : program) {

			if (exp instanceof Rule) {
				for (Atom a : ((Rule) exp).head()) {
					for (Term term : a.getVariables()) {
						if (term instanceof SimpleTerm) {
							SimpleTerm simpleTerm = (SimpleTerm) term;
							int start = getStartPosition(simpleTerm, editorPane.getText());
							int end = getEndPosition(simpleTerm, editorPane.getText());
							if (caretPosition >= start && caretPosition <= end) {
								return simpleTerm;
							}
						}
					}
				}
			}

			if (exp instanceof ProgramExpression) {
				Conjunction conjunction = ((ProgramExpression) exp).getBody();
				for (Literal l : conjunction) {
					Atom a = l.getAtom();
					if (a instanceof NormalAtom) {
						for (Term term : a.getVariables()) {
							if (term instanceof SimpleTerm) {
								SimpleTerm simpleTerm = (SimpleTerm) term;
								int start = getStartPosition(simpleTerm, editorPane.getText());
								int end = getEndPosition(simpleTerm, editorPane.getText());
								if (caretPosition >= start && caretPosition <= end) {
									return simpleTerm;
								}
							}
						}
					} else if (a instanceof AggregateAtom) {
						AggregateAtom aggr = (AggregateAtom) a;
						for (Literal literal : aggr.getBody()) {
							Atom atom = literal.getAtom();
							for (Term term : atom.getVariables()) {
								if (term instanceof SimpleTerm) {
									SimpleTerm simpleTerm = (SimpleTerm) term;
									int start = getStartPosition(simpleTerm, editorPane.getText());
									int end = getEndPosition(simpleTerm, editorPane.getText());
									if (caretPosition >= start && caretPosition <= end) {
										return simpleTerm;
									}
								}
							}

							for (Term term : aggr.getVariables()) {
								if (term instanceof SimpleTerm) {
									SimpleTerm simpleTerm = (SimpleTerm) term;
									int start = getStartPosition(simpleTerm, editorPane.getText());
									int end = getEndPosition(simpleTerm, editorPane.getText());
									if (caretPosition >= start && caretPosition <= end) {
										return simpleTerm;
									}
								}
							}

							if (aggr.getLowerGuard() != null) {
								SimpleTerm simpleTerm = (SimpleTerm) aggr.getLowerGuard();
								int start = getStartPosition(simpleTerm, editorPane.getText());
								int end = getEndPosition(simpleTerm, editorPane.getText());
								if (caretPosition >= start && caretPosition <= end) {
									return simpleTerm;
								}
							}
							if (aggr.getUpperGuard() != null) {
								SimpleTerm simpleTerm = (SimpleTerm) aggr.getUpperGuard();
								int start = getStartPosition(simpleTerm, editorPane.getText());
								int end = getEndPosition(simpleTerm, editorPane.getText());
								if (caretPosition >= start && caretPosition <= end) {
									return simpleTerm;
								}
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns the begin line's offset plus the begin column; callers subtract 1 to get the offset
	 * of the atom's first character.
	 */
	private int getStartPosition(Atom a, String text) {
		int start = getStartLine(a.getAtomBeginLine(), text);
		int end = start;
		if (a.getAtomBeginLine() != a.getAtomEndLine()) {
			end = getStartLine(a.getAtomEndLine(), text);
			end += a.getAtomEndColumn();
		} else {
			end = start + a.getAtomEndColumn();
		}
		start += a.getAtomBeginColumn();
		return start;
	}

	/**
	 * Returns the end line's offset plus the end column, which callers use as the exclusive end of
	 * the atom's text. On a single-line atom, the begin line's offset is reused.
	 */
	private int getEndPosition(Atom a, String text) {
		int start = getStartLine(a.getAtomBeginLine(), text);
		int end = start;
		if (a.getAtomBeginLine() != a.getAtomEndLine()) {
			end = getStartLine(a.getAtomEndLine(), text);
			end += a.getAtomEndColumn();
		} else {
			end = start + a.getAtomEndColumn();
		}
		start += a.getAtomBeginColumn();
		return end;
	}

	/**
	 * Same computation as the Atom overload, using the term's begin line and begin column.
	 */
	private int getStartPosition(SimpleTerm a, String text) {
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
	 * Same computation as the Atom overload, using the term's end line and end column.
	 */
	private int getEndPosition(SimpleTerm a, String text) {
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
	 * Start offset of a whole expression; renameVariable pairs it with getEndPosition to test
	 * whether a term lies inside.
	 */
	private int getStartPosition(Expression a, String text) {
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
	 * End offset of a whole expression, computed from its end line and end column as for atoms.
	 */
	private int getEndPosition(Expression a, String text) {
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

	// offset of the first character of the given 1-based line
	private int getStartLine(int line, String text) {
		int start = 0;
		int end = text.indexOf('\n');
		for (int i = 0; i < line - 1; i++) {
			start = end + 1;
			end = text.indexOf('\n', start);
		}
		return start;
	}

}
