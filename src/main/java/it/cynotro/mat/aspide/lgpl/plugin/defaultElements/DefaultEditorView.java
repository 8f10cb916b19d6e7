/*
 * A Swing editor pane that shows an input storage's text, saves it back to that storage's file,
 * and lets callers select lines, errors and text portions. Setup goes through init: a syntax kit
 * is loaded by name and bound to the text/DEFAULT content type, listeners are attached, and the
 * current text becomes the baseline in originalText. A caret listener compares the text with that
 * baseline and, on the first difference, marks the view modified and notifies AspideEnvironment.
 * setModified and save reset the baseline. Line lookups count lines from 1 and return 0 when
 * nothing matches.
 */
package it.cynotro.mat.aspide.lgpl.plugin.defaultElements;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.Editor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.TextPortionPosition;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.EditorNotOpenableException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.plugin.environment.AspideEnvironment;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorOutline;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.FocusManager;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;

public class DefaultEditorView extends JEditorPane implements EditorView, Editor, GuiComponent {

	/**
	 * Gives the text for load and the file path for getFile, refresh and save. It is null until
	 * set, and those methods need it set.
	 */
	InputStorageHandler storageFile;
	/**
	 * Text that the caret listener compares against to detect edits. While it is null the listener
	 * does nothing.
	 */
	protected String originalText = null;

	/**
	 * Syntax kit instance created in initKit. It stays null if that class cannot be loaded or
	 * created, and refreshSyntaxKit then does nothing.
	 */
	Object syntaxKit = null;

	public DefaultEditorView() {

	}

	public DefaultEditorView(final InputStorageHandler storageFile) {
		this.setInputStorageHandler(storageFile);
	}

	public void reInit() {
		updateUI();
	}

	/**
	 * Initialize the customized kit for the editor
	 */
	public void initKit() {
		// Registering the kit class for text/DEFAULT lets the later setContentType in
		// initializeEditor pick it. Any exception is dropped, and syntaxKit stays null.
		try {
			Class syntaxKitClass = Class.forName("it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits.DefaultCreatorSyntaxKitLight");
			syntaxKit = syntaxKitClass.newInstance();
			registerEditorKitForContentType("text/DEFAULT", syntaxKitClass.getCanonicalName());

		} catch (final Exception e) {

		}
	}

	@Override
	public void init() {
		// Order matters: the kit must be registered before initializeEditor sets text/DEFAULT, and
		// the baseline is taken only after that so it matches the text the pane then holds.
		this.initKit();
		this.initComponents();
		this.initializeEditor();
		updateOriginalText();

		this.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(final CaretEvent evt) {
				// The check runs only while unmodified, so the notice fires once until the flag is
				// cleared. setModified(true) also moves the baseline to the current text.
				if (originalText != null && !isModified()) {
					final String text = getText();
					if (!text.equals(originalText)) {
						setModified(true);
						AspideEnvironment.getInstance().notifyModified(
								DefaultEditorView.this);

					}

				}

			}
		});

		this.setCaretPosition(0);
	}

	/**
	 * Resets the edit baseline; later caret events compare against this text.
	 */
	public void updateOriginalText() {
		originalText = getText();

	}

	private void addText() throws Exception {

		this.addText(this.storageFile);

	}

	/**
	 * Null content leaves the pane unchanged; otherwise the storage's content replaces the whole
	 * text. Exceptions from the storage reach the caller, and load wraps them.
	 */
	public void addText(final StorageSupport storageSupport) throws Exception {

		final String fileContent = storageSupport.getFileContent();
		if (fileContent != null) {
			this.setText(storageSupport.getFileContent());
		}

	}

	/**
	 * Replaces the document with the stream's content, closes the stream and takes the new text as
	 * baseline. IO errors are printed and leave the baseline as it was.
	 */
	public void addText(final InputStream inputStream) {

		try {
			super.read(inputStream, null);
			inputStream.close();
			updateOriginalText();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True from the first detected edit until setModified(false), which save calls.
	 */
	private boolean modified = false;

	/**
	 * Every call, with either value, also makes the current text the new baseline.
	 */
	public void setModified(final boolean modified) {
		this.modified = modified;
		updateOriginalText();

	}

	public boolean isModified() {
		return modified;

	}

	public void initComponents() {

		// monospaced plain font
		this.setContentType("");
		this.setFont(new java.awt.Font("Monospaced", 0, 16));
		// caret color
		this.setCaretColor(new java.awt.Color(153, 204, 255));

		// Each key and mouse event re-applies getSelectionColor, which replaces the red that
		// selectError sets as soon as the user interacts.
		this.addKeyListener(new java.awt.event.KeyListener() {

			@Override
			public void keyPressed(final java.awt.event.KeyEvent evt) {
				DefaultEditorView.this.setSelectionColor(getSelectionColor());

			}

			@Override
			public void keyReleased(final java.awt.event.KeyEvent evt) {
				DefaultEditorView.this.setSelectionColor(getSelectionColor());

			}

			@Override
			public void keyTyped(final java.awt.event.KeyEvent evt) {
				DefaultEditorView.this.setSelectionColor(getSelectionColor());

			}

		});

		this.addMouseListener(new java.awt.event.MouseListener() {

			@Override
			public void mouseClicked(final java.awt.event.MouseEvent evt) {
				DefaultEditorView.this.setSelectionColor(getSelectionColor());

			}

			@Override
			public void mouseEntered(final java.awt.event.MouseEvent evt) {
			}

			@Override
			public void mouseExited(final java.awt.event.MouseEvent evt) {
			}

			@Override
			public void mousePressed(final java.awt.event.MouseEvent evt) {
				DefaultEditorView.this.setSelectionColor(getSelectionColor());

			}

			@Override
			public void mouseReleased(final java.awt.event.MouseEvent evt) {
				DefaultEditorView.this.setSelectionColor(getSelectionColor());

			}

		});
	}

	/**
	 * initialize the editor content type
	 */
	public void initializeEditor() {
		final String lang = "text/DEFAULT";

		this.setContentType(lang);

		this.requestFocusInWindow();
	}

	public Action getUndoAction() {

		// Returns the action the installed kit maps to "undo", or null if none is mapped.
		return this.getActionMap().get("undo");

	}

	public void redo() {

	}

	public void toggleComment() {

	}

	public void undo() {

	}

	/**
	 * Replaces line lineNumber (from 1) with newString and keeps that line's newline. The appended
	 * '\n' gives the last line an end. Example: "ab\ncd\nef" with lineNumber 2: end is 2, then
	 * start 3 and end 5, giving "ab\n" + newString + "\nef". A value of 1 or less replaces the
	 * first line.
	 */
	public void replaceText(final int lineNumber,
							final String oldString,
							final String newString) {
		int end = 0;
		int start = 0;

		final String text = this.getText();
		String txt = "";
		txt = this.getText();
		txt = txt + '\n';

		end = txt.indexOf('\n', 0);
		for (int i = 0; i < lineNumber - 1; i++) {

			start = end + 1;
			end = txt.indexOf('\n', start);
		}

		final StringBuffer sb = new StringBuffer();
		sb.append(text.substring(0, start));
		sb.append(newString);
		sb.append(text.substring(end));

		this.setText(sb.toString());

	}

	public void find() {

	}

	public void findNext() {

	}

	/**
	 * get index of line that contains string s1 from the beginning
	 *
	 * @param s1 the text to look for
	 * @return the index of line or 0 if not found
	 */

	public int getLineText(final String s1) {
		// Because lines count from 1, a result of 0 only means no match or a read failure.
		try {
			int cont = 0;
			final StringReader sr = new StringReader(
					this.getDocument().getText(0, this.getDocument().getLength()));
			final BufferedReader br = new BufferedReader(sr);
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				cont++;
				if (line.trim().contains(s1.trim())) {
					return cont;
				}
			}

		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (final BadLocationException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the 1-based number of the first line that the regular expression s1 matches in full
	 * (String.matches), or 0 if none does.
	 */
	public int getLine(final String s1) {
		try {
			int cont = 0;
			final StringReader sr = new StringReader(
					this.getDocument().getText(0, this.getDocument().getLength()));
			final BufferedReader br = new BufferedReader(sr);
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				cont++;
				if (line.matches(s1)) {
					return cont;
				}
			}

		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (final BadLocationException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Get the position inside the Document of the first line whose trimmed
	 * text matches a regular expression. The position is the number of
	 * characters from the beginning of the document to the start of that
	 * line. To get the line number use getLine instead
	 *
	 * @param s1 the regular expression
	 * @return position relative to the beginning of the file, or 0
	 */
	public int getPosition(final String s1) {
		try {
			int cont = 0;
			int offset = 0;
			final StringReader sr = new StringReader(
					this.getDocument().getText(0, this.getDocument().getLength()));
			final BufferedReader br = new BufferedReader(sr);
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				cont++;
				// The match is tested on the trimmed line, but offset counts the untrimmed line.
				if (line.trim().matches(s1)) {
					return offset;
				}
				// Adds the line length plus one for the '\n' that the reader removed. Example: for
				// "ab\ncd" with s1 "cd", the method returns 3.
				offset += line.length() + 1;
			}

		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (final BadLocationException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Ends each line with '\n' whatever separator the file used. An empty file or an IOException
	 * gives "\n" rather than an empty string.
	 */
	public String getText(final File f) {
		try {

			final BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));
			String line = "";
			final StringBuffer txt = new StringBuffer();
			boolean init = false;

			for (line = br.readLine(); line != null; line = br.readLine()) {
				init = true;
				txt.append(line);
				txt.append('\n');
			}
			br.close();
			if (!init) {
				return "\n";

			}
			return txt.toString();
		} catch (final IOException e) {
			e.printStackTrace();
			return "\n";
		}
	}

	public void setSelectionColor(final Color c) {

		super.setSelectionColor(c);

	}

	/**
	 * Reads the storage's file into a new document, then has the syntax kit re-apply itself.
	 * originalText is not updated here.
	 */
	public void refresh() {
		try {
			final FileInputStream fs = new FileInputStream(new File(
					this.storageFile.getAbsolutePath()));

			this.read(fs, null);

			fs.close();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		this.refreshSyntaxKit();

	}

	/**
	 * Reflection is used because the kit's class is known only by name. A missing
	 * refreshSyntaxKit(JEditorPane) method or a failure inside it is printed, not thrown.
	 */
	public void refreshSyntaxKit() {
		if (syntaxKit != null) {
			try {
				final Method refreshMethod = syntaxKit.getClass().getMethod("refreshSyntaxKit",
						new Class[]{JEditorPane.class});
				refreshMethod.invoke(syntaxKit, this);

			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void selectError(final GuiErrorDescriptor guiError) {
		selectError(guiError.getLine());

	}

	public int getStartLine(int lineNumber, String text) {
		String txt = "";

		text = text.replaceAll("\\r", "");

		int end = 0;
		int start = 0;
		txt = text;

		end = txt.indexOf('\n');
		for (int i = 0; i < lineNumber - 1; i++) {

			start = end + 1;
			end = txt.indexOf('\n', start);
		}
		return start;
	}

	public void selectError(final int l) {

		// Queued on the event thread. It selects from the start of line l to its newline and shows
		// that text in red until the next key or mouse event.
		java.awt.EventQueue.invokeLater(new Runnable() {

			public void run() {

				int end = 0;
				int start = 0;
				String txt = "";
				txt = DefaultEditorView.this.getText().replaceAll("\r", "");

				// Appended so that the last line also ends at a newline.
				txt = txt + '\n';

				end = txt.indexOf('\n', 0);
				for (int i = 0; i < l - 1; i++) {

					start = end + 1;
					end = txt.indexOf('\n', start);
				}

				DefaultEditorView.this.setSelectionColor(Color.RED);
				DefaultEditorView.this.setSelectionStart(start);
				DefaultEditorView.this.setSelectionEnd(end);

			}

		});
	}

	/**
	 * Builds a new File from the storage's path on each call, so storageFile must be set.
	 */
	public File getFile() {

		File file = null;
		file = new File(this.storageFile.getAbsolutePath());

		return file;
	}

	/**
	 * Fixed light blue; the key and mouse listeners re-apply it to replace the red used for
	 * errors.
	 */
	public Color getSelectionColor() {
		return new java.awt.Color(153, 204, 255);
	}

	public JPanel getEditorPanel() {
		return null;
	}

	public JTextComponent getTextComponent() {

		return this;
	}

	public boolean isTextEditor() {
		return true;
	}

	/**
	 * Delegates to selectLine, so i is a line number counted from 1.
	 */
	public void selectPosition(final int i) {
		this.selectLine(i);
	}

	/**
	 * Selects a portion of text in the editor view
	 *
	 * @param position which is the position (line,column) where text is placed
	 */
	public void selectPortion(final TextPortionPosition position) {
		java.awt.EventQueue.invokeLater(new Runnable() {

			public void run() {

				FocusManager.getCurrentManager().clearGlobalFocusOwner();
				FocusManager.getCurrentManager().focusNextComponent(
						DefaultEditorView.this);

				int end = DefaultEditorView.this.getStartLine(
						position.getBeginLine(), DefaultEditorView.this.getText());
				int start = end;
				if (position.getBeginLine() != position.getEndLine()) {
					start = DefaultEditorView.this.getStartLine(position.getEndLine(),
							DefaultEditorView.this.getText());
					start += position.getEndColumn();
				} else {
					start = end + position.getEndColumn();

				}
				end += position.getBeginColumn() - 1;

				DefaultEditorView.this.setSelectionStart(end);
				DefaultEditorView.this.setSelectionEnd(start);

			}

		});
	}

	/**
	 * Selects multiple portions of text in the editor view
	 *
	 * @param portions which is the lists of TextPortionPosition
	 */
	public void selectMultiple(final List<TextPortionPosition> portions) {
		// Offsets are worked out as in selectPortion. One portion becomes the selection; several
		// become default-painter highlights, since a text component has only one selection.
		java.awt.EventQueue.invokeLater(new Runnable() {

			public void run() {

				FocusManager.getCurrentManager().clearGlobalFocusOwner();
				FocusManager.getCurrentManager().focusNextComponent(
						DefaultEditorView.this);

				final List<Object> highligths = new ArrayList<Object>();

				for (final TextPortionPosition position : portions) {
					int end = DefaultEditorView.this.getStartLine(
							position.getBeginLine(), DefaultEditorView.this.getText());
					int start = end;
					if (position.getBeginLine() != position.getEndLine()) {
						start = DefaultEditorView.this.getStartLine(
								position.getEndLine(), DefaultEditorView.this.getText());
						start += position.getEndColumn();
					} else {
						start = end + position.getEndColumn();

					}
					end += position.getBeginColumn() - 1;

					if (portions.size() == 1) {
						DefaultEditorView.this.setSelectionStart(end);
						DefaultEditorView.this.setSelectionEnd(start);
					} else {
						try {
							final Object highlight = DefaultEditorView.this
									.getHighlighter().addHighlight(end, start,
											DefaultHighlighter.DefaultPainter);
							highligths.add(highlight);
						} catch (final BadLocationException e) {
							e.printStackTrace();
						}

					}

				}

				// the highlights are removed on the next caret move
				final CaretListener caret = new CaretListener() {

					@Override
					public void caretUpdate(final CaretEvent event) {
						for (final Object h : highligths) {
							DefaultEditorView.this.getHighlighter().removeHighlight(h);
						}
						removeCaretListener(this);
					}
				};
				addCaretListener(caret);

			}

		});
	}

	/**
	 * Runs on the caller's thread, unlike selectError. It selects line l (from 1) up to its
	 * newline, and the appended '\n' lets the last line end the same way.
	 */
	public void selectLine(final int l) {

		FocusManager.getCurrentManager().clearGlobalFocusOwner();
		FocusManager.getCurrentManager().focusNextComponent(this);

		String txt = "";
		try {
			txt = this.getText(0, this.getText().length());
		} catch (final BadLocationException e) {
			e.printStackTrace();
		}

		int end = 0;
		int start = 0;
		txt = txt + '\n';

		end = txt.indexOf('\n', 0);
		for (int i = 0; i < l - 1; i++) {

			start = end + 1;
			end = txt.indexOf('\n', start);
		}

		this.setSelectionStart(start);
		this.setSelectionEnd(end);

	}

	public EditorOutline getEditorOutline() {
		return null;
	}

	public final void setFile(final File file) {

	}

	public void setInputStorageHandler(final InputStorageHandler storageHandler) {
		storageFile = storageHandler;
	}

	public InputStorageHandler getInputStorageHandler() {
		return storageFile;
	}

	public String getEditorName() {
		return "Default Editor";
	}

	public void initializeEditorView() {
		init();

	}

	/**
	 * Save the contents of the file associated with the editor view
	 */
	public void save() throws IOException, PluginException {

		// Writes the text in the platform default charset and replaces the file.
		// setModified(false) then makes the saved text the baseline before listeners are notified.
		final FileOutputStream outStreamFile = new FileOutputStream(getFile());
		outStreamFile.write(this.getText().getBytes());
		outStreamFile.flush();
		outStreamFile.close();
		setModified(false);

		AspideEnvironment.getInstance().notifyModified(DefaultEditorView.this);

	}

	/**
	 * Loads the content of the associated storage into the editor view
	 */
	public void load() throws EditorNotOpenableException {
		try {
			addText();
		} catch (final Exception e) {
			// Any failure, including one from the storage handler, is rethrown as
			// EditorNotOpenableException with only its message.
			throw new EditorNotOpenableException(e.getMessage());
		}
	}

}
