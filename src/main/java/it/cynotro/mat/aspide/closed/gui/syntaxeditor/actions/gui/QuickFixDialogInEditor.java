/*
 * Applies a quick-fix suggestion chosen in the dialog to the file open in a DefaultSyntaxEditor.
 * The two feature-enabling suggestion kinds update the file's OpenChoice preferences. They ask
 * before saving if the view has unsaved edits, pass the new choice to manageBigFileOpening, save
 * the file, and refresh the DLV editor only if the save succeeded. Every other suggestion replaces
 * a text range in the editor's SyntaxDocument. That range is turned into document offsets by
 * getStartLine. Both paths end by hiding the dialog.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui;

import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.errorManager.QuickFixSuggestion;
import it.cynotro.mat.aspide.closed.errorManager.QuickFixSuggestionApply;
import it.cynotro.mat.aspide.closed.errorManager.SuggestionDescriptor;
import it.cynotro.mat.aspide.closed.gui.QuickFixDialog;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DefaultSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.SyntaxDocument;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;

public class QuickFixDialogInEditor extends QuickFixDialog {

	/**
	 * Kept as the concrete editor type so applySuggestion can reach its file and its
	 * SyntaxDocument.
	 */
	DefaultSyntaxEditor editorPane;

	public QuickFixDialogInEditor(DefaultSyntaxEditor editor) {
		super(editor);
		this.editorPane = editor;
	}

	/**
	 * Suggestion types ENABLE_EXISTS_TERMS and ENABLE_ARITHMETIC_EXPRESSIONS change the file's
	 * open-choice features and save it. Any other
	 * type must be a QuickFixSuggestionApply, or the cast below throws.
	 */
	protected void applySuggestion(QuickFixSuggestion fix) {

		// Only storage backed by a DLVFile is updated; for any other storage the dialog just
		// closes.
		if (fix.getDescriptor().getTypeSuggestion() == SuggestionDescriptor.ENABLE_EXISTS_TERMS) {
			StorageSupport s = Workspace.getWorkspace().getStorageSupport(editorPane.getFile());
			if (s != null && s instanceof DLVFile) {
				DLVFile dlvFile = (DLVFile) s;
				OpenChoice oc = dlvFile.getOpenChoicePreference();
				// With no stored preference, the new OpenChoice starts with arithmetic terms
				// excluded before existential terms are added.
				if (oc == null) {
					oc = new OpenChoice();
					oc.addExcludeFeature(Features.FEATURE_ARITHMETIC_TERM);
				}
				oc.addFeature(Features.FEATURE_EXISTENTIAL_TERMS);
				boolean ask = false;
				boolean conclude = true;
				// The view panel is found from the file, and the save prompt is shown only if that
				// panel's GuiComponent reports unsaved changes.
				JPanel window = GuiAbstractManager.getGuiInvocator().getViewFileMap().get(editorPane.getFile());
				if (GuiAbstractManager.getGuiInvocator().getViewGuiComponentMap().get(window) instanceof GuiComponent) {
					// controllo che il file sia stato modificato
					GuiComponent component = GuiAbstractManager.getGuiInvocator().getViewGuiComponentMap().get(window);
					if (component.isModified())
						ask = true;
				}
				if (ask) {
					int reply = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
							"The file must be saved to confirm the new properties. Do you want to save the file?",
							"Save File", JOptionPane.YES_NO_OPTION);
					// A yes reply leaves conclude true; the save itself happens further down,
					// after the new choice is applied.
					if (reply == JOptionPane.YES_OPTION) {
						// salvo la modifica
					} else {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
								"Properties not changed.", "Properties", JOptionPane.WARNING_MESSAGE);
						conclude = false;
					}
				}
				if (conclude) {
					// The new OpenChoice is passed on before the save, so the saved file carries
					// the changed properties.
					GuiAbstractManager.getGuiInvocator().manageBigFileOpening(editorPane.getFile(), oc);
					// ////////SAVE////////////
					try {
						GuiAbstractManager.getGuiInvocator().save(editorPane.getFile());
					} catch (Exception e) {
						GuiAbstractManager
								.getInstance()
								.showGenericExceptionMessage("Could not save the file. Properties not changed.\n", e,
										false);
						// A failed save clears conclude, so the editor below is not refreshed with
						// properties that were never stored.
						conclude = false;
					}
				}
				if (conclude) {
					((GuiInvocator) GuiAbstractManager.getGuiInvocator()).updateDLVEditor(dlvFile, false);
				}
			}
			// Hides the dialog even when no DLVFile was found, and the return keeps this path away
			// from the cast further down.
			setVisible(false);
			return;
		}

		if (fix.getDescriptor().getTypeSuggestion() == SuggestionDescriptor.ENABLE_ARITHMETIC_EXPRESSIONS) {
			StorageSupport s = Workspace.getWorkspace().getStorageSupport(editorPane.getFile());
			if (s != null && s instanceof DLVFile) {
				DLVFile dlvFile = (DLVFile) s;
				OpenChoice oc = dlvFile.getOpenChoicePreference();
				// Same defaulting as the ENABLE_EXISTS_TERMS branch.
				if (oc == null) {
					oc = new OpenChoice();
					oc.addExcludeFeature(Features.FEATURE_ARITHMETIC_TERM);
				}
				// Unlike the branch above, this adds arithmetic terms; the prompt, save and
				// refresh steps that follow are the same.
				oc.addFeature(Features.FEATURE_ARITHMETIC_TERM);
				boolean ask = false;
				boolean conclude = true;
				JPanel window = GuiAbstractManager.getGuiInvocator().getViewFileMap().get(editorPane.getFile());
				if (GuiAbstractManager.getGuiInvocator().getViewGuiComponentMap().get(window) instanceof GuiComponent) {
					// controllo che il file sia stato modificato
					GuiComponent component = GuiAbstractManager.getGuiInvocator().getViewGuiComponentMap().get(window);
					if (component.isModified())
						ask = true;
				}
				if (ask) {
					int reply = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(),
							"The file must be saved to confirm the new properties. Do you want to save the file?",
							"Save File", JOptionPane.YES_NO_OPTION);
					if (reply == JOptionPane.YES_OPTION) {
						// salvo la modifica
					} else {
						JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
								"Properties not changed.", "Properties", JOptionPane.WARNING_MESSAGE);
						conclude = false;
					}
				}
				if (conclude) {
					GuiAbstractManager.getGuiInvocator().manageBigFileOpening(editorPane.getFile(), oc);
					// ////////SAVE////////////
					try {
						GuiAbstractManager.getGuiInvocator().save(editorPane.getFile());
					} catch (Exception e) {
						GuiAbstractManager
								.getInstance()
								.showGenericExceptionMessage("Could not save the file. Properties not changed.\n", e,
										false);
						conclude = false;
					}
				}
				if (conclude) {
					((GuiInvocator) GuiAbstractManager.getGuiInvocator()).updateDLVEditor(dlvFile, false);
				}
			}
			// Returns before the cast below, which this suggestion type would not pass.
			setVisible(false);
			return;
		}

		QuickFixSuggestionApply fixReplacer = (QuickFixSuggestionApply) fix;

		int beginLine = fixReplacer.getBeginLine();
		int endLine = fixReplacer.getEndLine();
		int beginColumn = fixReplacer.getBeginColumn();
		int endColumn = fixReplacer.getEndColumn();

		// Columns are 1-based: the start offset becomes lineStart + beginColumn - 1, and end is
		// lineStart + endColumn, so endColumn is inclusive.
		int start = getStartLine(beginLine, editorPane.getText());
		int end = start;
		// For a multi-line fix, endColumn is counted from the start of endLine. Example: a line
		// starting at offset 10 with columns 3 to 5 gives start 12 and end 15, so three characters
		// are replaced.
		if (beginLine != endLine) {
			end = getStartLine(endLine, editorPane.getText());
			end += endColumn;
		} else {
			end = start + endColumn;
		}
		start = start + beginColumn - 1;

		// The length end - start removes the old span, and the suggestion's replacement text is
		// inserted at start.
		try {
			((SyntaxDocument) editorPane.getDocument()).replace(start, end - start, fixReplacer.getTextReplace(), null);
		} catch (BadLocationException e) {
			// A failed replace is reported to the user, and the dialog still closes.
			e.printStackTrace();
			GuiAbstractManager.getInstance().showGenericExceptionMessage(
					"Could not apply the quick fix. The text may have changed.\n", e, false);
		}
		setVisible(false);
	}

	private int getStartLine(int line, String text) {
		String unixText = text.replaceAll("\r", ""); // windows
														// problem
		int start = 0;
		int end = unixText.indexOf('\n');
		for (int i = 0; i < line - 1; i++) {
			start = end + 1;
			end = unixText.indexOf('\n', start);
		}
		return start;
	}
}
