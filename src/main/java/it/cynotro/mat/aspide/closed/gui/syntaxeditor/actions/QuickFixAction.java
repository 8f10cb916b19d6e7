/*
 * Underlines parse errors and semantic warnings in an ASP program editor or a test-suite editor,
 * and shows quick fixes for the span under the caret or under a double-click. Each edit resets a
 * countdown that a background thread lowers in 100 ms steps. When the countdown runs out and an
 * edit is pending, updateHighlighter reparses the text on the Swing event thread and rebuilds the
 * errors list and the underline highlights. For program files it also checks predicates and
 * schemas against the project's other files. The errors list and syntaxError are the shared state
 * that getErrorFromCaretPosition reads to choose what the fix dialog shows.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.exceptions.ExecutableNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.FileNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.NoInvocationSetException;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.errorManager.ErrorManagerImpl;
import it.cynotro.mat.aspide.closed.errorManager.SemanticError;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.QuickFixListCellRenderer;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.SyntaxDocument;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui.QuickFixDialogInEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.util.UnderlineHighlightPainter;
import it.cynotro.mat.aspide.closed.gui.testing.TestInvocationError;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestingUtils;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ASPInputStorageHandler;
import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.error.Error;
import it.cynotro.mat.dlv.metainfo.Attribute;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.ShynessCalculator;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.AritySchemaError;
import it.cynotro.mat.dlv.program.error.AttributeNameSchemaError;
import it.cynotro.mat.dlv.program.error.SchemaError;
import it.cynotro.mat.dlv.typ.TypDirectives;
import it.cynotro.mat.dlv.typ.UseDefinition;
import it.cynotro.mat.wrapper.DLVInvocationException;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Holds one editor's error state: the spans found by the last refresh, the syntax error if that
 * parse failed, and the timer thread that schedules refreshes. The painters and the edit listener
 * are created only when the pane is a DLV or test editor whose file has storage support.
 */
public class QuickFixAction extends DefaultSyntaxAction {

	/**
	 * Taken from the editor at construction and again at each refresh, then used to add the
	 * underline highlights.
	 */
	Highlighter highlighter;
	/**
	 * Its colour comes from the preference settings through Color.decode, so the stored setting
	 * must be a string that Color.decode accepts.
	 */
	UnderlineHighlightPainter errorHighlighterPainter;
	UnderlineHighlightPainter warningHighlighterPainter;
	/**
	 * Program from the last program-file refresh. updateGlobalErrors reads its predicates, schemas
	 * and expressions, so it must run after the parse in the same refresh.
	 */
	Program tmpProgram;
	/**
	 * Test suite from the last test-file refresh, with a localizer that maps its parts back to
	 * text positions.
	 */
	TestSuite tmpTestContent;
	/**
	 * Set only by actionPerformed, to the error last shown from the keyboard action. The
	 * double-click path does not set it.
	 */
	Error selectedError = null;
	QuickFixDialogInEditor bugFixDialog;

	/**
	 * Milliseconds left before a pending edit triggers a refresh. An edit resets it to 1000 and
	 * each timer tick lowers it by 100. It is volatile because the Swing thread writes it and the
	 * timer thread reads it.
	 */
	volatile int time = 1000;
	/**
	 * Set by the edit listener and cleared by the timer just before it schedules a refresh, so one
	 * quiet period yields one refresh.
	 */
	volatile boolean modified = false;
	/**
	 * Editor text at the last detected length change. Only its length is compared against the live
	 * text.
	 */
	String text = "";
	Error syntaxError = null;
	/**
	 * Errors and warnings from the last refresh, in the order found. A lookup by offset returns
	 * the first entry whose span holds that offset, so earlier entries win where spans overlap.
	 */
	List<Error> errors = new ArrayList<Error>();
	/**
	 * Entries that the test-editor path underlines with the warning painter instead of the error
	 * painter. It is cleared at the start of each refresh.
	 */
	List<Error> errorsMarkedAsWarnings = new ArrayList<Error>();
	/**
	 * Tab width, passed to every parser call and used by getStartLine to turn columns into
	 * offsets.
	 */
	int tabSize;
	/**
	 * Current timer thread. It is replaced whenever the pane becomes displayable again.
	 */
	MyTimer myTimer;

	/**
	 * Only DLV and test editors get the fix dialog and the double-click listener. Every pane gets
	 * a timer and the hierarchy listener, whatever its type.
	 */
	public QuickFixAction(JEditorPane editorPane) {
		super("quick-fix", editorPane);

		final boolean isDLVEditor = (editorPane instanceof DLVSyntaxEditor);
		final boolean isTestEditor = (editorPane instanceof TestSyntaxEditor);
		// The document must carry an Integer "tabSize" property. If it is missing, unboxing the
		// null throws and the action cannot be built.
		tabSize = (Integer) editorPane.getDocument().getProperty("tabSize");
		if (isDLVEditor || isTestEditor) {
			bugFixDialog = new QuickFixDialogInEditor((DefaultSyntaxEditor) editorPane);

			/*
			 * Aggiungo il mouseListener per l'apertura del pannello delle possibili
			 * quick-fix
			 */
			this.editorPane.addMouseListener(new MouseListener() {

				@Override
				public void mouseReleased(MouseEvent e) {

					// Reacts only to the release of a left-button double click. The other mouse
					// callbacks are empty.
					if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
						boolean canShow = false;
						if (editorPane instanceof DLVSyntaxEditor) {
							boolean canFix = true;
							// The storage support of the edited file is dereferenced directly, so
							// this path expects the file to be registered in the workspace.
							OpenChoice openChoice = WorkspaceInterface.getWorkspace()
									.getStorageSupport(((DLVSyntaxEditor) editorPane).getFile()).getOpenChoicePreference();
							// When the file's open choice excludes quick fixes, canShow stays
							// false, so there is neither a rename prompt nor a fix dialog.
							if (openChoice != null && openChoice.getExcludeFeatures().contains(Features.FEATURE_QUICK_FIX_ON_EDITOR)) {
								canFix = false;
							}

							if (canFix) {
								String predicateName = null;
								// A parse failure is swallowed here. predicateName then stays null
								// and the click falls through to the fix dialog.
								try {
									predicateName = getPredicateAtCursorPosition();
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								} catch (ParseException e1) {
								}

								boolean rename = false;
								// The predicate is looked up at the caret position, while the fix
								// dialog below uses the clicked point. Hitting DOMAIN_PREDICATE
								// opens the rename prompt instead of the dialog.
								if (predicateName != null && predicateName.equals("DOMAIN_PREDICATE")) {
									rename = true;
									String newName = JOptionPane.showInputDialog(
											GuiAbstractManager.getInstance().getMasterFrame(),
											GuiAbstractManager.getText("REFACTOR_PREDICATE") + " '" + "DOMAIN_PREDICATE" + "'");
									// A null result means the prompt was cancelled. Nothing is
									// renamed, and the fix dialog is still skipped because rename
									// is already true.
									if (newName != null) {
										newName = newName.trim();
										// A name that is empty after trimming, such as "   ", gets
										// an error message and no rename.
										if (!newName.equals("")) {
											// A name not starting with a letter, or with any character
											// other than letters, digits or underscore, is written in
											// double quotes.
											if (!newName.matches("([A-Z]|[a-z])([A-Z]|[a-z]|[0-9]|_)*")) {
												renamePredicate("DOMAIN_PREDICATE", "\"" + newName + "\"");
											} else {
												renamePredicate("DOMAIN_PREDICATE", newName);
											}
										} else {
											JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
													GuiAbstractManager.getText("REFACTOR_PREDICATE_VALID_NAME"),
													GuiAbstractManager.getText("REFACTOR_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
										}
									}
								}
								// Only a click that did not start a rename may open the fix
								// dialog.
								if (!rename) {
									canShow = true;
								}
							}
						} else if (editorPane instanceof TestSyntaxEditor) {
							canShow = true;
						}

						if (canShow) {
							// viewToModel turns the clicked pixel into a document offset. That
							// offset is matched against the span of each error.
							Error tmpError = getErrorFromCaretPosition(QuickFixAction.this.editorPane.viewToModel(e.getPoint()));
							if (tmpError != null) {
								bugFixDialog.showError(new ErrorManagerImpl<Error>(tmpError), false,
										new QuickFixListCellRenderer(false), e.getPoint());
							} else if (bugFixDialog.isVisible()) {
								bugFixDialog.setVisible(false);
							}
						}

					}
				}

				@Override
				public void mousePressed(MouseEvent e) {
				}

				public void mouseClicked(MouseEvent e) {
				}

				public void mouseEntered(MouseEvent e) {
				}

				public void mouseExited(MouseEvent e) {
				}
			});

			final DefaultSyntaxEditor syntaxEditor = (DefaultSyntaxEditor) editorPane;
			final File file = syntaxEditor.getFile();
			// Painters and the edit listener depend on this lookup. Without storage support
			// neither exists, so the timer never sees an edit.
			StorageSupport storageSupport = Workspace.getWorkspace().getStorageSupport(file);
			if (storageSupport != null) {
				errorHighlighterPainter = new UnderlineHighlightPainter(Color.decode(
						((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().getErrorHighlighterColor()));
				warningHighlighterPainter = new UnderlineHighlightPainter(Color.decode(
						((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().getWarningHighlighterColor()));
				this.highlighter = syntaxEditor.getHighlighter();
				// Fires on every caret move, including ones caused by typing, so the length test
				// below separates edits from plain navigation.
				editorPane.addCaretListener(new CaretListener() {

					public void caretUpdate(final CaretEvent evt) {

						// Only a change of length counts as an edit. A same-length replacement
						// leaves modified unset and starts no refresh.
						if (text.length() != editorPane.getText().length()) {
							modified = true;
							time = 1000;
							text = editorPane.getText();
						}
					}
				});
			}
		}

		// The timer starts for every pane. For one without the edit listener, modified is never
		// set, so the thread only idles.
		myTimer = new MyTimer();
		myTimer.start();
		// The timer stops when the editor is closed and a new one starts whenever it is shown again.
		editorPane.addHierarchyListener(new HierarchyListener() {

			// interrupt() ends the running thread through its InterruptedException handler. A
			// fresh MyTimer is created because a Java Thread that has finished cannot be started
			// again.
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
					myTimer.interrupt();
					if (QuickFixAction.this.editorPane.isDisplayable()) {
						myTimer = new MyTimer();
						myTimer.start();
					}
				}
			}
		});
	}

	/**
	 * Returns the error to show for a document offset, or null. The syntax error is tested first
	 * and matches by whole line. Each entry of errors then matches by its exact offset span, in
	 * list order.
	 */
	private Error getErrorFromCaretPosition(int caretPosition) {
		if (syntaxError != null) {
			// syntaxError was built with the parser's line lowered by one, and that value is
			// compared here directly with the document's line number at the offset.
			int lineNumber = ((SyntaxDocument) editorPane.getDocument()).getLineNumberAt(caretPosition);
			if (lineNumber == syntaxError.getBeginLine()) {
				return syntaxError;
			}
		}
		for (Error error : errors) {
			// The span starts at the begin line's offset plus beginColumn - 1 and ends at the end
			// line's offset plus endColumn. Example: a line starting at offset 20 with columns 5
			// to 9 gives start 24 and end 29.
			int start = getStartLine(error.getBeginLine(), editorPane.getText());
			int end = start;
			if (error.getBeginLine() != error.getEndLine()) {
				end = getStartLine(error.getEndLine(), editorPane.getText());
				end += error.getEndColumn();
			} else {
				end = start + error.getEndColumn();
			}

			start += error.getBeginColumn() - 1;
			// The start bound is inclusive and the end bound strict, so an offset exactly at a
			// span's end matches nothing.
			if (start <= caretPosition && caretPosition < end) {
				return error;
			}
		}
		return null;
	}

	/**
	 * Reparses the pane's text and rebuilds errors, syntaxError and the underline highlights. It
	 * runs on the Swing thread when the timer fires. Program files and test files take separate
	 * paths, and a parse exception ends either path in the matching catch block.
	 */
	public void updateHighlighter() {
		boolean canHighlight = true;
		// A DLV editor always gets updateSources(true), even when highlighting is excluded for its
		// file.
		if (editorPane instanceof DLVSyntaxEditor) {
			OpenChoice openChoice = WorkspaceInterface.getWorkspace().getStorageSupport(((DLVSyntaxEditor) editorPane).getFile())
					.getOpenChoicePreference();
			if (openChoice != null && openChoice.getExcludeFeatures().contains(Features.FEATURE_ERROR_WARNING_HIGHLIGHTING)) {
				canHighlight = false;
			}
			((DLVSyntaxEditor) editorPane).updateSources(true);
		}
		highlighter = editorPane.getHighlighter();

		if (canHighlight) {
			// Everything from the previous refresh is cleared before parsing. A parse exception
			// therefore leaves only the new syntax error underlined.
			syntaxError = null;
			removeHighlighter();

			errors.clear();
			errorsMarkedAsWarnings.clear();
			// Parsing della sorgente da editare
			try {
				if (editorPane instanceof DLVSyntaxEditor) {

					StorageSupport dlvFile = WorkspaceInterface.getWorkspace()
							.getStorageSupport(((DLVSyntaxEditor) editorPane).getFile());
					if (dlvFile != null) {
						if (GuiUtil.isDLVFile(dlvFile)) {
							// Lazy files go through the lazy parser. The natures of the file
							// choose the parser options in both calls.
							if (((StorageAspSupport) dlvFile).isLazy()) {
								tmpProgram = GuiUtil.getLazyProgram(editorPane.getText(), false,
										GuiUtil.getNatures((StorageAspSupport) dlvFile), tabSize);
							} else {
								tmpProgram = GuiUtil.getProgram(editorPane.getText(),
										GuiUtil.getNatures((StorageAspSupport) dlvFile), tabSize);
							}
						} else if (GuiUtil.isAspCore2File(dlvFile)) {
							tmpProgram = GuiUtil.getAspCore2Program(editorPane.getText(), tabSize);
						}
						// Arity, safety and arity-schema problems are real errors, drawn below
						// with the error painter.
						errors.addAll(tmpProgram.getArityErrors());
						errors.addAll(tmpProgram.getSafetyErrors());
						errors.addAll(tmpProgram.getAritySchemaErrors());

						for (Error error : errors) {
							int start = getStartLine(error.getBeginLine(), editorPane.getText());
							int end = start;
							if (error.getBeginLine() != error.getEndLine()) {
								end = getStartLine(error.getEndLine(), editorPane.getText());
								end += error.getEndColumn();
							} else {
								end = start + error.getEndColumn();
							}

							start += error.getBeginColumn() - 1;
							highlighter.addHighlight(start, end, errorHighlighterPainter);
						}

						// Warnings (shyness, attribute names and the cross-file checks) are
						// computed only when the program has none of those errors.
						if (errors.isEmpty()) {
							if (editorPane instanceof DLVSyntaxEditor) {
								File file = ((DLVSyntaxEditor) editorPane).getFile();
								// The shyness check runs only for DLVFile storage whose natures
								// include existential terms.
								if ((Workspace.getWorkspace().getStorageSupport(file) instanceof DLVFile) && GuiUtil
										.getNatures((StorageAspSupport) Workspace.getWorkspace().getStorageSupport(file))
										.contains(GuiUtil.ProgramNature.EXISTENTIAL_TERMS)) {
									ShynessCalculator shynessCalculator = new ShynessCalculator(tmpProgram);
									Error<ProgramExpression> shynessError = shynessCalculator.getShynessError();
									if (shynessError != null) {
										ShynessWarning warning = new ShynessWarning("The rule is not Shy", shynessError.getTarget());
										SemanticError semanticError = new SemanticError(
												Workspace.getWorkspace().getStorageSupport(file), warning);
										semanticError.setWarning(true);
										int start = getStartLine(shynessError.getBeginLine(), editorPane.getText());
										int end = start;
										if (shynessError.getBeginLine() != shynessError.getEndLine()) {
											end = getStartLine(shynessError.getEndLine(), editorPane.getText());
											end += shynessError.getEndColumn();
										} else {
											end = start + shynessError.getEndColumn();
										}

										start += shynessError.getBeginColumn() - 1;
										// The shyness error itself goes into errors, so the fix
										// dialog shows it, while its underline uses the warning
										// painter.
										errors.add(shynessError);
										highlighter.addHighlight(start, end, warningHighlighterPainter);
									}
								}
							}

							List<SchemaError> attributeNameErrors = tmpProgram.getAttributeNameSchemaErrors();
							// Attribute-name schema errors are stored as
							// AttributeNameSchemaWarning copies and drawn as warnings, not errors.
							for (SchemaError error : attributeNameErrors) {
								AttributeNameSchemaError attrSchemaError = (AttributeNameSchemaError) error;
								int start = getStartLine(error.getBeginLine(), editorPane.getText());
								int end = start;
								if (error.getBeginLine() != error.getEndLine()) {
									end = getStartLine(error.getEndLine(), editorPane.getText());
									end += error.getEndColumn();
								} else {
									end = start + error.getEndColumn();
								}

								start += error.getBeginColumn() - 1;
								errors.add(new AttributeNameSchemaWarning(attrSchemaError.getMessage(),
										attrSchemaError.getBadSchema(), attrSchemaError.getExpectedAttribute(),
										attrSchemaError.getBadAttribute(), attrSchemaError.isSameNameInSchema()));
								highlighter.addHighlight(start, end, warningHighlighterPainter);
							}

							File file = ((DLVSyntaxEditor) editorPane).getFile();
							// Files whose name starts with "." skip the cross-file checks of
							// updateGlobalErrors.
							if (!file.getName().startsWith(".")) {
								StorageSupport storageSupport = Workspace.getWorkspace().getStorageSupport(file);
								if (storageSupport != null) {
									updateGlobalErrors(storageSupport);
								}
							}

						}

					}
				} else if (editorPane instanceof TestSyntaxEditor) {
					TestSyntaxEditor testEditor = (TestSyntaxEditor) editorPane;
					TestFile testFile = ((TestFile) WorkspaceInterface.getWorkspace()
							.getStorageSupport(((TestSyntaxEditor) editorPane).getFile()));
					if (testFile != null) {
						Project project = testFile.getProject();

						// The test text is parsed with the tab width, and a test-parser
						// ParseException jumps to its catch block below.
						tmpTestContent = TestingUtils.getTestContent(editorPane.getText(), tabSize);

						// Suggestions are cleared first, so they hold only what the current inputs
						// define.
						testEditor.clearSuggestPredicate();
						testEditor.clearSuggesRules();

						// check Invocation
						if (tmpTestContent.getInvocation() != null) {
							// check if invocation is set
							if (tmpTestContent.getInvocation().getExecutable() == null) {
								TestInvocation invoc = tmpTestContent.getInvocation();
								TextPosition position = tmpTestContent.getLocalizer().get(invoc);

								errors.add(new TestInvocationError(TestInvocationError.TypeError.RUN_CONFIGURATION_DEPRECATED,
										project, new File(testFile.getAbsolutePath()).getParentFile(), tmpTestContent, invoc,
										position.getBeginLine(), position.getEndLine(), position.getBeginColumn(),
										position.getEndColumn()));
							} else {

								TestSuiteExecutor tempTestExecutor = null;
								// Of the failures to build or feed the executor, only a missing
								// solver becomes an error in the list. The other exceptions are
								// ignored.
								try {
									tempTestExecutor = GuiUtil.getTestExecutor(project, testFile, tmpTestContent,
											((TestSyntaxEditor) editorPane).getTabSize());
									if (tempTestExecutor != null)
										tempTestExecutor.setProgramInput();
								} catch (FileNotFoundInTestSuiteException e) {
								} catch (ExecutableNotFoundInTestSuiteException e) {
									TestInvocation invoc = tmpTestContent.getInvocation();

									TextPosition position = tmpTestContent.getLocalizer().get(invoc);
									Error error = new TestInvocationError(TestInvocationError.TypeError.SOLVER_NOT_FOUND,
											e.getMessage(), project, new File(testFile.getAbsolutePath()).getParentFile(),
											tmpTestContent, invoc, position.getBeginLine(), position.getEndLine(),
											position.getBeginColumn(), position.getEndColumn()

									);
									errors.add(error);
								} catch (DLVInvocationException e) {
								} catch (NoInvocationSetException e) {
								}
							}

							// Each suite-level input either reports a missing file or feeds its
							// predicates and named rules into the editor's suggestions.
							for (InputTest inputTest : tmpTestContent.getInputList()) {
								Object content = inputTest.getInputContent().getContent();
								// content può essere di due tipi: File o Program

								if (content instanceof InputTest.FileInputId) {

									InputTest.FileInputId file = (InputTest.FileInputId) content;
									File programFile = file.getFile(new File(testFile.getAbsolutePath()).getParent());
									// The input file path is resolved against the test file's
									// folder. A missing file gives an error at that input's text
									// position.
									if (!programFile.exists()) {
										FileNotFoundInTestSuiteException except = new FileNotFoundInTestSuiteException(
												tmpTestContent, content.toString());

										TextPosition position = tmpTestContent.getLocalizer().get(inputTest);
										Error error = new Error(except.getMessage(), inputTest, position.getBeginLine(),
												position.getEndLine(), position.getBeginColumn(), position.getEndColumn());

										errors.add(error);

									} else {
										// Suggestions come only from storage that is an ASP
										// program. Any exception while reading it is swallowed, so
										// that file adds nothing.
										StorageSupport storageSup = project.getStorageSupportByAbsolutePath(programFile.getAbsolutePath());
										// se storageSup è ancora nullo qualcosa non va
										if (storageSup instanceof StorageAspSupport) {
											try {
												for (ProgramPredicate pred : ((StorageAspSupport) storageSup).getProgramPredicates()) {
													testEditor.addSuggestPredicate(pred);
												}
												for (Rule rule : ((StorageAspSupport) storageSup).getProgram().getRules()) {
													// Only rules with a name are offered as rule
													// suggestions.
													if (rule.getName() != null) {
														testEditor.addSuggestRule(rule);
													}
												}
											} catch (Exception e) {

											}
										}
									}
								} else if (content instanceof Program) {
									for (ProgramPredicate pred : ((Program) content).getPredicates()) {
										testEditor.addSuggestPredicate(pred);
									}
									for (Rule rule : ((Program) content).getRules()) {
										if (rule.getName() != null) {
											testEditor.addSuggestRule(rule);
										}
									}
								}
							}

							for (TestCase testCase : tmpTestContent.getTestCases()) {
								// A test case's excluded inputs are scanned too, so a missing
								// excluded file is also reported.
								List<InputTest> inputFiles = new ArrayList<InputTest>(testCase.getInputList());
								inputFiles.addAll(testCase.getExcludeInputList());
								for (InputTest inputTest : inputFiles) {
									Object content = inputTest.getInputContent().getContent();

									if (content instanceof InputTest.FileInputId) {

										InputTest.FileInputId file = (InputTest.FileInputId) content;
										File programFile = file.getFile(new File(testFile.getAbsolutePath()).getParent());
										if (!programFile.exists()) {
											FileNotFoundInTestSuiteException except = new FileNotFoundInTestSuiteException(
													tmpTestContent, content.toString());

											TextPosition position = tmpTestContent.getLocalizer().get(inputTest);
											Error error = new Error(except.getMessage(), inputTest, position.getBeginLine(),
													position.getEndLine(), position.getBeginColumn(), position.getEndColumn());

											errors.add(error);

										} else {
											StorageSupport storageSup = project
													.getStorageSupportByAbsolutePath(programFile.getAbsolutePath());
											if (storageSup instanceof StorageAspSupport) {
												try {
													for (ProgramPredicate pred : ((StorageAspSupport) storageSup)
															.getProgramPredicates()) {
														testEditor.addSuggestPredicate(pred);
													}
													for (Rule rule : ((StorageAspSupport) storageSup).getProgram()
															.getRules()) {
														if (rule.getName() != null) {
															testEditor.addSuggestRule(rule);
														}
													}
												} catch (Exception e) {

												}
											}
										}
									} else if (content instanceof Program) {
										for (ProgramPredicate pred : ((Program) content).getPredicates()) {
											testEditor.addSuggestPredicate(pred);
										}
										for (Rule rule : ((Program) content).getRules()) {
											if (rule.getName() != null) {
												testEditor.addSuggestRule(rule);
											}
										}
									}
								}
							}

						}

						// Every collected error is drawn. Entries also in errorsMarkedAsWarnings
						// use the warning painter and the rest the error painter.
						for (Error error : errors) {

							int start = getStartLine(error.getBeginLine(), editorPane.getText());
							int end = start;
							if (error.getBeginLine() != error.getEndLine()) {
								end = getStartLine(error.getEndLine(), editorPane.getText());
								end += error.getEndColumn();
							} else {
								end = start + error.getEndColumn();
							}

							start += error.getBeginColumn() - 1;
							if (errorsMarkedAsWarnings.contains(error)) {
								highlighter.addHighlight(start, end, warningHighlighterPainter);
							} else {
								highlighter.addHighlight(start, end, errorHighlighterPainter);
							}
						}

					}

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ParseException e) {

				// Without a current token the DLV parse error has no position, so nothing is
				// underlined and syntaxError stays null.
				if (e.currentToken != null) {
					
					int beginLine = e.currentToken.beginLine;
					int endLine = e.currentToken.endLine;
					int endColumn = e.currentToken.endColumn;
					int beginColumn = e.currentToken.beginColumn;
					int start = getStartLine(beginLine, editorPane.getText());
					int end = start;
					if (beginLine != endLine) {
						end = getStartLine(endLine, editorPane.getText());
						end += endColumn;
					} else {
						end = start + endColumn;
					}
					start += beginColumn - 1;
					try {
						if (highlighter != null) {
							highlighter.addHighlight(start, end, errorHighlighterPainter);
						}
						// The stored line is the token's line minus one, the form
						// getErrorFromCaretPosition compares with the document's line number.
						// Begin and end column are both set to the begin column.
						syntaxError = new Error(e.getMessage(), null, beginLine - 1, beginLine - 1, beginColumn, beginColumn);
					} catch (BadLocationException e1) {
						e1.printStackTrace();
					}
				}

			} catch (BadLocationException e) {
				e.printStackTrace();
			} catch (it.cynotro.mat.aspcore2.parser.ParseException e) {
				// Same handling as the DLV parse error, for the ASP-Core-2 parser's own exception
				// type.
				if (e.currentToken != null) {
					int beginLine = e.currentToken.beginLine;
					int endLine = e.currentToken.endLine;
					int endColumn = e.currentToken.endColumn;
					int beginColumn = e.currentToken.beginColumn;
					int start = getStartLine(beginLine, editorPane.getText());
					int end = start;
					if (beginLine != endLine) {
						end = getStartLine(endLine, editorPane.getText());
						end += endColumn;
					} else {
						end = start + endColumn;
					}
					start += beginColumn - 1;
					try {
						if (highlighter != null) {
							highlighter.addHighlight(start, end, errorHighlighterPainter);
						}
						// Syntax Error
						syntaxError = new Error(e.getMessage(), null, beginLine - 1, beginLine - 1, beginColumn, beginColumn);
					} catch (BadLocationException e1) {
						e1.printStackTrace();
					}
				}
			} catch (it.cynotro.mat.asp.testing.parser.ParseException e) {
				// Minus one marks "no position found". The final start >= 0 test skips
				// highlighting and syntaxError when neither source gives a position.
				int beginLine = -1, endLine = -1, endColumn = -1, beginColumn = -1, start = -1, end = -1;
				if (e.currentToken != null) {
					beginLine = e.currentToken.beginLine;
					endLine = e.currentToken.endLine;
					endColumn = e.currentToken.endColumn;
					beginColumn = e.currentToken.beginColumn;
					start = getStartLine(beginLine, editorPane.getText());
					end = start;
					if (beginLine != endLine) {
						end = getStartLine(endLine, editorPane.getText());
						// The end reaches past the current token by the next token's end column.
						// Example: a line at offset 10 with endColumn 4 and next.endColumn 6 gives
						// end 20.
						end += endColumn + e.currentToken.next.endColumn;
					} else {
						end = start + (endColumn + e.currentToken.next.endColumn);
					}
					start += (beginColumn - 1);
				} else {
					// With no token, the position is read from the message text. A null result
					// leaves start at -1, so nothing is drawn.
					TextPosition textPos = GuiUtil.getTextPositionFromParseException(e.getMessage());
					if (textPos != null) {
						beginLine = textPos.getBeginLine();
						endLine = textPos.getEndLine();
						endColumn = textPos.getEndColumn();
						beginColumn = textPos.getBeginColumn();
						start = getStartLine(beginLine, editorPane.getText());
						end = start;
						if (beginLine != endLine) {
							end = getStartLine(endLine, editorPane.getText());
							end += endColumn;
						} else {
							end = start + endColumn;
						}
						start += beginColumn - 1;
					}
				}
				if (start >= 0) {
					try {
						if (highlighter != null) {
							highlighter.addHighlight(start, end, errorHighlighterPainter);
						}
						// Syntax Error
						if (beginLine == 0) {
							syntaxError = new Error(e.getMessage(), null, beginLine, beginLine, beginColumn, beginColumn);
						} else {
							syntaxError = new Error(e.getMessage(), null, beginLine - 1, beginLine - 1, beginColumn, beginColumn);
						}
					} catch (BadLocationException e1) {
						e1.printStackTrace();
					}
				}
			}

		} else {
			// With highlighting excluded, every highlight is removed, including ones from other
			// painters. errors and syntaxError keep their values from the last refresh.
			highlighter.removeAllHighlights();
		}

	}

	private int getStartLine(int line, String text) {
		String normalizedText = text.replaceAll("\r", "");
		int start = 0;
		int end = normalizedText.indexOf('\n', start);
		// Each step moves to the character after the next newline. This is repeated line - 1
		// times.
		for (int i = 0; i < line - 1; i++) {
			start = end + 1;
			int pos = start;
			// Each leading tab pulls the start back by tabSize - 1, so adding a column that counts
			// a tab as tabSize columns lands on the right character. Example: tabSize 4, a line at
			// offset 10 with two tabs gives 4; column 9 then maps to 4 + 9 - 1 = 12, the first
			// character after the tabs.
			while (normalizedText.charAt(pos) == '\t') {
				pos++;
				start -= tabSize - 1;
			}
			end = normalizedText.indexOf('\n', pos);
		}
		return start;
	}

	/**
	 * Removes only the highlights drawn with UnderlineHighlightPainter. Highlights from other
	 * painters stay.
	 */
	public void removeHighlighter() {
		Highlighter highlighter = editorPane.getHighlighter();
		Highlighter.Highlight[] highlights = highlighter.getHighlights();

		for (int i = 0; i < highlights.length; i++) {
			Highlighter.Highlight highlight = highlights[i];

			if (!(highlight.getPainter() instanceof UnderlineHighlightPainter))
				continue;
			highlighter.removeHighlight(highlight);
		}
	}

	/**
	 * Keyboard counterpart of the double-click: it looks up the error at the caret, records it as
	 * selectedError and opens the fix dialog at the caret. It does nothing when the caret is on no
	 * error.
	 */
	public void actionPerformed(JTextComponent target, SyntaxDocument sDoc, int dot, ActionEvent e) {

		try {
			final Error tmpError = getErrorFromCaretPosition(editorPane.getCaretPosition());
			if (tmpError != null) {
				selectedError = tmpError;

				// modelToView turns the caret offset into a pixel point in the pane, where the
				// dialog is placed.
				bugFixDialog.showError(new ErrorManagerImpl<Error>(tmpError), false, new QuickFixListCellRenderer(false),
						editorPane.modelToView(editorPane.getCaretPosition()).getLocation());
			}
		} catch (BadLocationException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Debounce thread. A refresh fires on the first 100 ms tick after time has reached 0 with an
	 * edit pending. After an edit time is 1000; ten ticks bring it to 0 and the eleventh fires,
	 * about 1.1 s after the last edit.
	 */
	public class MyTimer extends Thread {

		@Override
		public void run() {
			while (true) {
				try {
					sleep(100);
					// Once time reaches 0 it stays there, so later ticks only check modified until
					// the next edit resets the countdown.
					if (time <= 0) {
						if (modified) {
							modified = false;
							// The refresh touches Swing components, so it is queued on the event
							// thread instead of run on this thread.
							EventQueue.invokeLater(new Runnable() {

								@Override
								public void run() {
									updateHighlighter();
									updateUndoEditorPane();
								}
							});
						}
					} else
						time -= 100;
				} catch (InterruptedException e) {
					// Interrupted when the editor is closed.
					return;
				}
			}
		}
	}

	/**
	 * Only DLV editors refresh their undo state after a re-highlight.
	 */
	private void updateUndoEditorPane() {
		if (editorPane instanceof DLVSyntaxEditor) {
			((SyntaxDocument) editorPane.getDocument()).updateUndo();
		}
	}

	/**
	 * Warning that carries the unused predicate's name and the program it was found in, together
	 * with the span of the expression that uses it.
	 */
	public static class UnusedPredicateWarning extends Error<ProgramExpression> {
		String unusedPredicate;
		Program program;

		public UnusedPredicateWarning(String message, ProgramExpression expression, String unusedPredicate, Program program) {
			super(message, expression, expression.getBeginLine(), expression.getEndLine(), expression.getBeginColumn(),
					expression.getEndColumn());
			this.unusedPredicate = unusedPredicate;
			this.program = program;
		}

		public String getUnusedPredicate() {
			return unusedPredicate;
		}

		public Program getProgram() {
			return program;
		}
	}

	/**
	 * Warning whose span and target are the rule that failed the shyness check.
	 */
	public static class ShynessWarning extends Error<ProgramExpression> {

		public ShynessWarning(String message, ProgramExpression expression) {
			super(message, expression, expression.getBeginLine(), expression.getEndLine(), expression.getBeginColumn(),
					expression.getEndColumn());
		}

	}

	/**
	 * Same data as ArityError. The separate type marks entries found by comparison with another
	 * file.
	 */
	public static class ArityWarning extends ArityError {

		public ArityWarning(String message, ProgramExpression expression, Atom badAtom, int expectedArity) {
			super(message, expression, badAtom, expectedArity);
		}

	}

	/**
	 * Schema-arity mismatch against another file, kept apart from the schema errors of this
	 * program.
	 */
	public static class AritySchemaWarning extends AritySchemaError {

		public AritySchemaWarning(String message, Schema expectedSchema, Schema schema) {
			super(message, expectedSchema, schema);
		}

	}

	/**
	 * Attribute-name mismatch kept as a warning. It is built both for this program's own schema
	 * errors and for mismatches with other files.
	 */
	public static class AttributeNameSchemaWarning extends AttributeNameSchemaError {

		public AttributeNameSchemaWarning(String message, Schema schema, Attribute expectedAttribute, Attribute badAttribute, boolean sameNameInSchema) {
			super(message, schema, expectedAttribute, badAttribute, sameNameInSchema);
		}

	}

	/**
	 * Returns the begin line's start plus the atom's begin column, with no minus one. Example: an
	 * atom at column 5 of a line starting at 0 gives 5, so offset 4, the atom's first character,
	 * sits just before it.
	 */
	private int getStartPosition(Atom atom, String text) {
		int start = getStartLine(atom.getAtomBeginLine(), text);
		int end = start;
		if (atom.getAtomBeginLine() != atom.getAtomEndLine()) {
			end = getStartLine(atom.getAtomEndLine(), text);
			end += atom.getAtomEndColumn();
		} else {
			end = start + atom.getAtomEndColumn();
		}
		start += atom.getAtomBeginColumn();
		return start;
	}

	/**
	 * Returns the start of the atom's end line plus its end column. For an atom ending at column 9
	 * on a line starting at 0, this gives 9.
	 */
	private int getEndPosition(Atom atom, String text) {
		int start = getStartLine(atom.getAtomBeginLine(), text);
		int end = start;
		if (atom.getAtomBeginLine() != atom.getAtomEndLine()) {
			end = getStartLine(atom.getAtomEndLine(), text);
			end += atom.getAtomEndColumn();
		} else {
			end = start + atom.getAtomEndColumn();
		}
		start += atom.getAtomBeginColumn();
		return end;
	}

	/**
	 * Rebuilds the text with each head atom, normal body atom and aggregate body atom named
	 * originalName replaced by newName, then swaps the whole document. Any exception, including a
	 * parse failure, is swallowed and leaves the document unchanged.
	 */
	public void renamePredicate(String originalName, String newName) {
		if (editorPane instanceof DLVSyntaxEditor) {
			try {
				DLVFile dlvFile = (DLVFile) WorkspaceInterface.getWorkspace().getDLVFile(((DLVSyntaxEditor) editorPane).getFile());
				// A newline is appended before parsing. If the text does not parse, the outer
				// catch ends the method.
				Program program = GuiUtil.getProgram(editorPane.getText() + '\n', GuiUtil.getNatures(dlvFile), tabSize);
				DLVSyntaxEditor syntaxEditor = (DLVSyntaxEditor) editorPane;

				String originalText = editorPane.getText();
				StringBuffer newTextBuffer = new StringBuffer();

				// offset of the first character not yet copied into the new text
				int sStart = 0;

				for (Expression exp : program) {
					if (exp instanceof Rule) {
						for (Atom atom : ((Rule) exp).head()) {
							if (atom.getName().equals(originalName)) {
								int start = getStartPosition(atom, originalText);
								int end = getEndPosition(atom, originalText);
								// The text between start - 1 and end is replaced by the new name.
								// Example: an atom from column 5 to 9 on a line at 0 copies up to
								// offset 4 and resumes at 9. Matches must come in increasing text
								// order, or substring throws and the outer catch drops the rename.
								newTextBuffer.append(originalText.substring(sStart, start - 1));
								newTextBuffer.append(newName);
								sStart = end;
							}
						}
					}

					if (exp instanceof ProgramExpression) {
						Conjunction conjunction = ((ProgramExpression) exp).getBody();
						for (Literal conjunctionLiteral : conjunction) {
							final Atom atom = conjunctionLiteral.getAtom();
							if (atom instanceof NormalAtom) {
								if (atom.getName().equals(originalName)) {
									int start = getStartPosition(atom, originalText);
									int end = getEndPosition(atom, originalText);
									newTextBuffer.append(originalText.substring(sStart, start - 1));
									newTextBuffer.append(newName);
									sStart = end;
								}
							} else if (atom instanceof AggregateAtom) {
								AggregateAtom aggr = (AggregateAtom) atom;
								for (Literal literal : aggr.getBody()) {
									Atom bodyAtom = literal.getAtom();
									if (bodyAtom.getName().equals(originalName)) {
										int start = getStartPosition(bodyAtom, originalText);
										int end = getEndPosition(bodyAtom, originalText);
										newTextBuffer.append(originalText.substring(sStart, start - 1));
										newTextBuffer.append(newName);
										sStart = end;
									}
								}
							}
						}
					}
				}

				// Copies whatever follows the last replaced atom.
				newTextBuffer.append(originalText.substring(sStart, originalText.length()));

				// One replace call swaps the entire content for the rebuilt text.
				try {
					((SyntaxDocument) syntaxEditor.getDocument()).replace(0, syntaxEditor.getText().length(),
							newTextBuffer.toString(), null);
				} catch (BadLocationException e) {
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the name of the first atom, in program order, whose offset range holds the caret, or
	 * null. Head atoms come before the body's normal atoms and aggregate body atoms. It throws
	 * ParseException if the text does not parse.
	 */
	private String getPredicateAtCursorPosition() throws UnsupportedEncodingException, ParseException {
		int caretPosition = this.editorPane.getCaretPosition();
		DLVFile dlvFile = (DLVFile) WorkspaceInterface.getWorkspace().getDLVFile(((DLVSyntaxEditor) editorPane).getFile());
		Program program = GuiUtil.getProgram(editorPane.getText() + '\n', GuiUtil.getNatures(dlvFile), tabSize);

		for (Expression exp : program) {
			if (exp instanceof Rule) {
				for (Atom atom : ((Rule) exp).head()) {
					int start = getStartPosition(atom, editorPane.getText());
					int end = getEndPosition(atom, editorPane.getText());
					// Both bounds are inclusive. With start 5 and end 9, caret offsets 5 to 9
					// match.
					if (caretPosition >= start && caretPosition <= end) {
						return atom.getName();
					}
				}
			}
			if (exp instanceof ProgramExpression) {
				Conjunction conjunction = ((ProgramExpression) exp).getBody();
				for (Literal conjunctionLiteral : conjunction) {
					final Atom atom = conjunctionLiteral.getAtom();
					if (atom instanceof NormalAtom) {
						int start = getStartPosition(atom, editorPane.getText());
						int end = getEndPosition(atom, editorPane.getText());
						if (caretPosition >= start && caretPosition <= end) {
							return atom.getName();
						}
					} else if (atom instanceof AggregateAtom) {
						AggregateAtom aggr = (AggregateAtom) atom;
						for (Literal literal : aggr.getBody()) {
							Atom bodyAtom = literal.getAtom();
							int start = getStartPosition(bodyAtom, editorPane.getText());
							int end = getEndPosition(bodyAtom, editorPane.getText());
							if (caretPosition >= start && caretPosition <= end) {
								return bodyAtom.getName();
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Adds cross-file warnings for the program in tmpProgram. It reports predicates that are
	 * defined nowhere in the project, then arity and schema mismatches against each enabled other
	 * file. Every warning is appended to errors and underlined with the warning painter.
	 */
	private void updateGlobalErrors(StorageSupport storageSupport) {
		ProjectInterface project = Workspace.getWorkspace().getProject(storageSupport.getProject().getName());
		List<StorageSupport> fileList = new ArrayList<StorageSupport>();
		List<ProgramPredicate> predicates = null;
		fileList.addAll(project.getStorageSupportList());
		// The edited file is left out, so a predicate counts as defined only if some other file
		// defines it.
		fileList.remove(storageSupport);
		predicates = tmpProgram.getPredicates();

		List<Schema> schemas = tmpProgram.getAllSchemas();

		// Unused predicates check
		List<ProgramPredicate> unusedPredicates = tmpProgram.getUnusedPredicate();
		if (!unusedPredicates.isEmpty()) {
			for (ProgramPredicate predicate : unusedPredicates) {

				boolean foundPredicate = false;

				Iterator<StorageSupport> iterator = fileList.iterator();
				// The scan stops at the first file that defines the predicate.
				while (iterator.hasNext() && !foundPredicate) {
					StorageSupport otherFile = iterator.next();
					// Disabled files count neither as a definition nor in the checks below.
					if (otherFile.isEnabled() && storageSupport != otherFile) {

						if (otherFile instanceof DLVFile) {

							try {
								Program otherProgram = ((DLVFile) otherFile).getProgram();

								// A DLV file defines the predicate if it has it in a rule head or
								// as a source schema name.
								for (ProgramPredicate predicateInHead : otherProgram.getPredicatesInHead()) {
									if (predicateInHead.getName().equals(predicate.getName())) {
										foundPredicate = true;
									}
								}
								for (Schema schema : otherProgram.getSourceSchemas()) {
									if (schema.getName().equals(predicate.getName())) {
										foundPredicate = true;
									}
								}
							} catch (FileNotFoundException e) {
							} catch (ParseException e) {
							} catch (Exception e) {
							}
						} else if (otherFile instanceof TYPFile) {
							if (!foundPredicate) {
								try {
									// A TYP file defines the predicate through a use definition
									// with the same name.
									TypDirectives directives = ((TYPFile) otherFile).getDirectives();
									Iterator<UseDefinition> useIterator = directives.getUseDefinitions().iterator();
									while (useIterator.hasNext() && !foundPredicate) {
										UseDefinition use = useIterator.next();
										if (use.getPredicate().getName().equals(predicate.getName())) {
											foundPredicate = true;
										}
									}
								} catch (FileNotFoundException e) {
								} catch (it.cynotro.mat.dlv.typ.parser.ParseException e) {
								} catch (Exception e) {
								}
							}
						} else if (otherFile instanceof ASPInputStorageHandler) {
							// Other input handlers define the predicate through the list of
							// defined predicates they return. A null list defines nothing.
							List<ProgramPredicate> preds = ((ASPInputStorageHandler) otherFile).getDefinedPredicates();
							if (preds != null) {
								Iterator<ProgramPredicate> predicateIterator = preds.iterator();
								while (predicateIterator.hasNext() && !foundPredicate) {
									ProgramPredicate programPredicate = predicateIterator.next();
									if (programPredicate.getName().equals(predicate.getName())) {
										foundPredicate = true;
									}
								}
							}
						}
					}
				}

				if (!foundPredicate) {
					// Every expression of this program that contains the undefined predicate gets
					// its own warning over its whole span.
					for (Expression exp : tmpProgram) {
						if (exp instanceof ProgramExpression && ((ProgramExpression) exp).containsPredicate(predicate.getName())) {
							UnusedPredicateWarning warning = new UnusedPredicateWarning(
									"The predicate '" + predicate.getName() + "' used in this rule " +
											"never appears in the head of any rule, in any #import directive or in any TYP file or other file" +
											" in this project.",
									(ProgramExpression) exp, predicate.getName(), tmpProgram);

							errors.add(warning);
							int start = getStartLine(exp.getBeginLine(), editorPane.getText());
							int end = start;
							if (exp.getBeginLine() != exp.getEndLine()) {
								end = getStartLine(exp.getEndLine(), editorPane.getText());
								end += exp.getEndColumn();
							} else {
								end = start + exp.getEndColumn();
							}

							start += exp.getBeginColumn() - 1;
							try {
								highlighter.addHighlight(start, end, warningHighlighterPainter);
							} catch (BadLocationException e) {
								e.printStackTrace();
							}
						}
					}
				}

			}
		}

		// Second pass over all project files: each enabled file other than this one is compared
		// for arity and schema.
		for (StorageSupport otherStorageFile : project.getStorageSupportList()) {
			if (otherStorageFile.isEnabled() && storageSupport != otherStorageFile) {

				if (otherStorageFile instanceof DLVFile) {

					// Arity check
					for (ProgramPredicate currentPredicate : predicates) {
						try {
							for (ProgramPredicate otherFilePredicate : ((DLVFile) otherStorageFile).getProgramPredicates()) {
								if (otherFilePredicate.getName().equals(currentPredicate.getName())
										&& otherFilePredicate.getArity() != currentPredicate.getArity()) {
									ProgramExpression exp = tmpProgram.getFirstExpressionWithPredicate(currentPredicate.getName());
									if (exp != null) {
										int start = getStartLine(exp.getBeginLine(), editorPane.getText());
										int end = start;
										if (exp.getBeginLine() != exp.getEndLine()) {
											end = getStartLine(exp.getEndLine(), editorPane.getText());
											end += exp.getEndColumn();
										} else {
											end = start + exp.getEndColumn();
										}

										start += exp.getBeginColumn() - 1;

										String message = "The predicate " + otherFilePredicate.getName()
												+ " has a different arity of the same predicate used in the DLV file '"
												+ otherStorageFile.getFileName() + "'";
										ArityWarning arityWarning = new ArityWarning(message, exp,
												exp.getFirstAtomUsingPredicate(otherFilePredicate.getName()),
												otherFilePredicate.getArity());
										errors.add(arityWarning);
										try {
											highlighter.addHighlight(start, end, warningHighlighterPainter);
										} catch (BadLocationException e) {
											e.printStackTrace();
										}
									}
								}
							}
						} catch (FileNotFoundException e) {
						} catch (ParseException e) {
						} catch (Exception e) {
						}
					}

					// ATTRIBUTE SCHEMA NAME Check and ATTRIBUTE SCHEMA ARITY Check
					try {
						// Schemas with the same name in both programs are compared for arity and
						// attribute names. Each mismatch gives a warning over this program's
						// schema span, naming the other file.
						for (Schema schemaInFile : ((DLVFile) otherStorageFile).getProgram().getAllSchemas()) {
							for (Schema schema : schemas) {
								if (schema.getName().equals(schemaInFile.getName())) {
									List<SchemaError> schemaErrors = new ArrayList<SchemaError>();
									schemaErrors.addAll(Schema.getAritySchemaErrors(schemaInFile, schema));
									schemaErrors.addAll(Schema.getAttributeNameSchemaErrors(schemaInFile, schema));

									for (SchemaError warning : schemaErrors) {

										int start = getStartLine(schema.getBeginLine(), editorPane.getText());
										int end = start;
										if (schema.getBeginLine() != schema.getEndLine()) {
											end = getStartLine(schema.getEndLine(), editorPane.getText());
											end += schema.getEndColumn();
										} else {
											end = start + schema.getEndColumn();
										}

										start += schema.getBeginColumn() - 1;

										String message = warning.getMessage() + " used in the DLV file '" + otherStorageFile.getFileName()
												+ "'";
										if (warning instanceof AritySchemaError) {
											errors.add(
													new AritySchemaWarning(message, ((AritySchemaError) warning).getExpectedSchema(), schema));
										} else if (warning instanceof AttributeNameSchemaError) {
											errors.add(new AttributeNameSchemaWarning(message, schema,
													((AttributeNameSchemaError) warning).getExpectedAttribute(),
													((AttributeNameSchemaError) warning).getBadAttribute(),
													((AttributeNameSchemaError) warning).isSameNameInSchema()));
										}
										try {
											highlighter.addHighlight(start, end, warningHighlighterPainter);
										} catch (BadLocationException e) {
											e.printStackTrace();
										}

									}
								}
							}
						}
					} catch (FileNotFoundException e) {
					} catch (ParseException e) {
					} catch (Exception e) {
					}
				} else if (otherStorageFile instanceof TYPFile) {

					try {

						// A read or parse failure of the TYP file skips both of its checks.
						TypDirectives directives = ((TYPFile) otherStorageFile).getDirectives();

						// Arity Check
						for (ProgramPredicate currentPredicate : predicates) {
							for (UseDefinition use : directives.getUseDefinitions()) {
								// The number of types in a use definition stands for that
								// predicate's arity here.
								if (use.getPredicateName().equals(currentPredicate.getName())
										&& use.getPredicateTypes().size() != currentPredicate.getArity()) {
									ProgramExpression exp = tmpProgram.getFirstExpressionWithPredicate(currentPredicate.getName());
									if (exp != null) {
										int start = getStartLine(exp.getBeginLine(), editorPane.getText());
										int end = start;
										if (exp.getBeginLine() != exp.getEndLine()) {
											end = getStartLine(exp.getEndLine(), editorPane.getText());
											end += exp.getEndColumn();
										} else {
											end = start + exp.getEndColumn();
										}

										start += exp.getBeginColumn() - 1;

										String message = "The predicate " + currentPredicate.getName()
												+ " has a different arity of the same mapped predicate used in the TYP file '"
												+ otherStorageFile.getFileName() + "'";
										ArityWarning arityWarning = new ArityWarning(message, exp,
												exp.getFirstAtomUsingPredicate(use.getPredicateName()), use.getPredicateTypes().size());
										errors.add(arityWarning);
										try {
											highlighter.addHighlight(start, end, warningHighlighterPainter);
										} catch (BadLocationException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}

						// ATTRIBUTE SCHEMA NAME Check and ATTRIBUTE SCHEMA ARITY Check
						for (Schema schema : schemas) {
							for (UseDefinition use : directives.getUseDefinitions()) {
								if (use.getPredicateName().equals(schema.getName())) {
									// The schema from the matching use definition is compared with
									// this program's schema of the same name.
									Schema schemaInFile = use.getSchema();
									List<SchemaError> schemaErrors = new ArrayList<SchemaError>();
									schemaErrors.addAll(Schema.getAritySchemaErrors(schemaInFile, schema));
									schemaErrors.addAll(Schema.getAttributeNameSchemaErrors(schemaInFile, schema));

									for (SchemaError warning : schemaErrors) {

										int start = getStartLine(schema.getBeginLine(), editorPane.getText());
										int end = start;
										if (schema.getBeginLine() != schema.getEndLine()) {
											end = getStartLine(schema.getEndLine(), editorPane.getText());
											end += schema.getEndColumn();
										} else {
											end = start + schema.getEndColumn();
										}

										start += schema.getBeginColumn() - 1;

										String message = warning.getMessage() + " used in the TYP file '" + otherStorageFile.getFileName()
												+ "'";
										if (warning instanceof AritySchemaError) {
											errors.add(
													new AritySchemaWarning(message, ((AritySchemaError) warning).getExpectedSchema(), schema));
										} else if (warning instanceof AttributeNameSchemaError) {
											errors.add(new AttributeNameSchemaWarning(message, schema,
													((AttributeNameSchemaError) warning).getExpectedAttribute(),
													((AttributeNameSchemaError) warning).getBadAttribute(),
													((AttributeNameSchemaError) warning).isSameNameInSchema()));
										}
										try {
											highlighter.addHighlight(start, end, warningHighlighterPainter);
										} catch (BadLocationException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}

					} catch (FileNotFoundException e) {
					} catch (it.cynotro.mat.dlv.typ.parser.ParseException e) {
					} catch (Exception e) {
					}
				} else if (otherStorageFile instanceof ASPInputStorageHandler) {

					// This check reads getPredicates, while the unused-predicate search above
					// reads getDefinedPredicates. A null list skips both checks for this file.
					List<ProgramPredicate> inFilePredicates = ((ASPInputStorageHandler) otherStorageFile).getPredicates();
					if (inFilePredicates != null) {
						// Arity Check
						for (ProgramPredicate currentPredicate : predicates) {
							for (ProgramPredicate inFilePred : inFilePredicates) {
								if (inFilePred.getName().equals(currentPredicate.getName())
										&& inFilePred.getArity() != currentPredicate.getArity()) {
									ProgramExpression exp = tmpProgram.getFirstExpressionWithPredicate(currentPredicate.getName());
									if (exp != null) {
										int start = getStartLine(exp.getBeginLine(), editorPane.getText());
										int end = start;
										if (exp.getBeginLine() != exp.getEndLine()) {
											end = getStartLine(exp.getEndLine(), editorPane.getText());
											end += exp.getEndColumn();
										} else {
											end = start + exp.getEndColumn();
										}

										start += exp.getBeginColumn() - 1;

										String message = "The predicate " + currentPredicate.getName()
												+ " has a different arity of the same mapped predicate used in the file '"
												+ otherStorageFile.getFileName() + "'";
										ArityWarning arityWarning = new ArityWarning(message, exp,
												exp.getFirstAtomUsingPredicate(inFilePred.getName()), inFilePred.getArity());
										errors.add(arityWarning);
										try {
											highlighter.addHighlight(start, end, warningHighlighterPainter);
										} catch (BadLocationException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}

						// ATTRIBUTE SCHEMA NAME Check and ATTRIBUTE SCHEMA ARITY Check
						for (Schema schema : schemas) {
							for (ProgramPredicate inFilePred : inFilePredicates) {
								Schema schemaInFile = inFilePred.getSchema();
								// Predicates without a schema are skipped in the schema
								// comparison.
								if (schemaInFile != null && inFilePred.getName().equals(schema.getName())) {
									List<SchemaError> schemaErrors = new ArrayList<SchemaError>();
									schemaErrors.addAll(Schema.getAritySchemaErrors(schemaInFile, schema));
									schemaErrors.addAll(Schema.getAttributeNameSchemaErrors(schemaInFile, schema));

									for (SchemaError warning : schemaErrors) {
										int start = getStartLine(schema.getBeginLine(), editorPane.getText());
										int end = start;
										if (schema.getBeginLine() != schema.getEndLine()) {
											end = getStartLine(schema.getEndLine(), editorPane.getText());
											end += schema.getEndColumn();
										} else {
											end = start + schema.getEndColumn();
										}

										start += schema.getBeginColumn() - 1;

										String message = warning.getMessage() + " used in the file '" + otherStorageFile.getFileName()
												+ "'";
										if (warning instanceof AritySchemaError) {
											errors.add(
													new AritySchemaWarning(message, ((AritySchemaError) warning).getExpectedSchema(), schema));
										} else if (warning instanceof AttributeNameSchemaError) {
											errors.add(new AttributeNameSchemaWarning(message, schema,
													((AttributeNameSchemaError) warning).getExpectedAttribute(),
													((AttributeNameSchemaError) warning).getBadAttribute(),
													((AttributeNameSchemaError) warning).isSameNameInSchema()));
										}
										try {
											highlighter.addHighlight(start, end, warningHighlighterPainter);
										} catch (BadLocationException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}

					}

				}
			}
		}
	}

}
