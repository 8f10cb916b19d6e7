package it.cynotro.mat.aspide.closed.gui.syntaxeditor.components;

import javax.swing.JEditorPane;

import jsyntaxpane.actions.ActionUtils;

/**
 * The library's line-number ruler, which can be resized after the editor's font has changed.
 */
public class LineNumbersRuler extends jsyntaxpane.components.LineNumbersRuler {

	private JEditorPane editor;

	@Override
	public void install(JEditorPane editor) {
		this.editor = editor;
		super.install(editor);
	}

	/**
	 * Takes the editor's font and measures the width again. The library measures only when the
	 * number of digits changes, so the minimum is raised past it for a moment.
	 */
	public void updateSize() {
		setFont(editor.getFont());
		int digits = getMinimumDisplayDigits();
		setMinimumDisplayDigits(Math.max(digits, String.valueOf(ActionUtils.getLineCount(editor)).length()) + 1);
		setMinimumDisplayDigits(digits);
	}
}
