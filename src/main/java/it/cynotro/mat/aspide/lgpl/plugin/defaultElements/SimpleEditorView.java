/*
 * A plain text editor on a JTextArea that reads a file with the default charset and writes it
 * back. Setting the storage handler fixes the file and loads it at once. load and save both
 * refresh originalText, the baseline that a caret listener compares against to flag the first edit
 * and notify AspideEnvironment. Many selection and editing commands do nothing here.
 */
package it.cynotro.mat.aspide.lgpl.plugin.defaultElements;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.TextPortionPosition;
import it.cynotro.mat.aspide.lgpl.plugin.environment.AspideEnvironment;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorOutline;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

/**
 * A basic text editor
 */
public class SimpleEditorView implements EditorView {

	InputStorageHandler storageFile;
	File file;
	JTextArea textArea = new JTextArea();
	boolean modified = false;

	EditorOutline outline;

	String originalText = null;

	/**
	 * Creates a view with no outline.
	 */
	public SimpleEditorView() {
		this(null);
	}

	public SimpleEditorView(final EditorOutline outline) {
		textArea.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(final CaretEvent evt) {
				// The check runs only after a load, while unmodified and while the area is valid.
				// So the notice fires once until save clears the flag.
				if (textArea.isValid() && originalText != null && !modified) {

					final String text = textArea.getText();
					if (!text.equals(originalText)) {
						modified = true;
						AspideEnvironment.getInstance().notifyModified(
								SimpleEditorView.this);

					}

				}

			}
		});

		this.outline = outline;

	}

	public File getFile() {
		return file;
	}

	public void undo() {

	}

	public void redo() {

	}

	public void copy() {

	}

	public void cut() {

	}

	public void selectLine(final int i) {

	}

	public void selectPortion(final TextPortionPosition position) {

	}

	public void selectMultiple(final List<TextPortionPosition> portions) {

	}

	public void paste() {

	}

	public void find() {

	}

	public void findNext() {

	}

	public void refresh() {

	}

	public boolean isModified() {
		return modified;
	}

	/**
	 * Leaves originalText as it is, so clearing the flag without saving flags the view again at
	 * the next caret event if the text still differs.
	 */
	public void setModified(final boolean modifiedVal) {
		modified = modifiedVal;

	}

	public void initializeEditorView() {

	}

	public void setInputStorageHandler(final InputStorageHandler storageHandler) {
		this.storageFile = storageHandler;
		// The path is taken once. A null handler fails here before anything loads. Loading
		// replaces the area's text at once.
		this.file = new File(storageHandler.getAbsolutePath());
		load();
	}

	public String getEditorName() {
		return "Simple Editor";
	}

	public JPanel getEditorPanel() {

		return null;
	}

	public JTextComponent getTextComponent() {

		return this.textArea;
	}

	public boolean isTextEditor() {
		return true;
	}

	public void selectError(final GuiErrorDescriptor error) {

	}

	public void selectPosition(final int i) {

	}

	public EditorOutline getEditorOutline() {

		return outline;
	}

	public final void setFile(final File file) {

	}

	public void save() {
		try {
			final FileWriter fw = new FileWriter(file);
			final BufferedWriter bw = new BufferedWriter(fw);
			final PrintWriter outFile = new PrintWriter(bw);

			// The text is written as the area holds it, with no line separator added.
			outFile.print(textArea.getText());
			outFile.flush();
			// Close file
			outFile.close();
			// A write error returns early and leaves modified and the baseline unchanged, so the
			// view still counts as edited.
			if (outFile.checkError()) {
				return;
			}
			modified = false;
			originalText = textArea.getText();
			AspideEnvironment.getInstance().notifyModified(this);
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}

	public void load() {
		// Cleared first, so a file that cannot be opened leaves an empty area and the old
		// baseline.
		textArea.setText("");
		try (final FileInputStream fs = new FileInputStream(file);
				final InputStreamReader reader = new InputStreamReader(fs)) {
			int ch = 0;
			// Each char decoded with the default charset, as used by save, is appended.
			while ((ch = reader.read()) != -1) {
				textArea.append((char) ch + "");
			}
			originalText = textArea.getText();
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}

	public InputStorageHandler getInputStorageHandler() {
		return storageFile;
	}

}
