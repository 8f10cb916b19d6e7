/*
 * A Swing text pane that edits one file. The constructor reads the file into a styled document and
 * only afterwards attaches an UndoManager, so loading the file is not itself an undoable step.
 * Loading from a file and loading from a stream build the text the same way, line by line, with a
 * '\n' after each line. Undo and redo go through the shared UndoManager, while most of the other
 * Editor operations have empty bodies or return fixed values.
 */
package it.cynotro.mat.aspide.gpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.Editor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.TextPortionPosition;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.undo.UndoManager;

public class FileEditorOpen extends JEditorPane implements
		Editor, GuiComponent {

	/**
	 * refresh rereads this file. setFile swaps it without reloading the text.
	 */
	File file;
	DefaultStyledDocument document;
	UndoManager undoManager;

	public FileEditorOpen(File file) {
		this.file = file;
		document = new DefaultStyledDocument();
		setDocument(document);
		setText(getFileContent(file));
		// Attached after the initial setText, so undo cannot roll the pane back to empty. Later
		// text changes made through the document, including reloads, reach this manager.
		undoManager = new UndoManager();
		document.addUndoableEditListener(undoManager);
	}

	public void find() {

	}

	public void findNext() {

	}

	/**
	 * Rereads the current file and replaces whatever is in the pane. A missing or unreadable file
	 * leaves the text as "\n", because getFileContent never returns null.
	 */
	public void refresh() {
		setText(getFileContent(file));
	}

	public void addText(File file) {
		setText(getFileContent(file));
	}

	/**
	 * Replaces the whole text with the stream's content. The finally block closes the stream
	 * whether reading succeeds or not, and an IOException is printed and leaves the text as "\n".
	 */
	public void addText(InputStream inputStream) {

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream));
			String str = "";
			String txt = "";
			boolean init = false;
			// readLine strips line terminators, so a '\n' follows each line here. For example,
			// "a\r\nb" becomes "a\nb\n".
			while (str != null) {
				str = br.readLine();
				if (str != null) {
					init = true;
					txt += str;
					if (!str.contains("\n"))
						txt += '\n';
				}

			}
			br.close();
			if (!init)
				setText("\n");
			setText(txt);
		} catch (IOException e) {
			e.printStackTrace();
			setText("\n");
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public void addText(StorageSupport storageSupport) {

	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;

	}

	public void redo() {
		// The canRedo guard is needed because UndoManager.redo throws CannotRedoException when
		// there is nothing to redo.
		if (undoManager.canRedo())
			undoManager.redo();

	}

	public void undo() {
		// The same guard for undo, which would otherwise throw CannotUndoException on an empty
		// history.
		if (undoManager.canUndo())
			undoManager.undo();

	}

	public void selectLine(int line) {

	}

	public void selectPortion(TextPortionPosition position) {

	}

	public void selectMultiple(List<TextPortionPosition> portions) {

	}

	public void init() {

	}

	public void selectError(GuiErrorDescriptor guiError) {

	}

	public boolean isModified() {
		return false;
	}

	/**
	 * Never returns null. An empty file gives "\n". An IOException, such as FileNotFoundException
	 * for a missing file, is printed and also yields "\n".
	 */
	private String getFileContent(File file) {

		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			String str = "";
			String txt = "";
			boolean init = false;
			while (str != null) {
				str = br.readLine();
				if (str != null) {
					init = true;
					txt += str;
					if (!str.contains("\n"))
						txt += '\n';
				}

			}
			br.close();
			if (!init) {
				// An empty file reads no lines, so the pane gets a single newline instead of empty
				// text.
				return "\n";
			}
			return txt;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return "\n";

	}

	@Override
	public void selectError(int line) {

	}

	@Override
	public void replaceText(int line, String original, String replace) {

	}

	@Override
	public void setModified(boolean modified) {

	}

	@Override
	public Action getUndoAction() {
		return null;
	}

	@Override
	public int getLineText(String literal) {
		return 0;
	}

	@Override
	public int getPosition(String literal) {
		return 0;
	}

	@Override
	public int getLine(String literal) {
		return 0;
	}

	@Override
	public void toggleComment() {
		
	}

	@Override
	public void updateOriginalText() {
		
	}



}
