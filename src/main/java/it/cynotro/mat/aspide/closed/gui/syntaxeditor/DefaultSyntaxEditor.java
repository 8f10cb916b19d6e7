/*
 * A Swing editor pane for one file that loads the file's text from a project's storage support or
 * from disk, tracks whether the text has drifted from what was loaded, and turns 1-based line and
 * column positions into character offsets so it can select expressions, portions and errors.
 * init() drives setup in a fixed order: it reads the preference colour, installs the kit and input
 * listeners, sets the content type, loads the text, takes a baseline copy, clears undo and only
 * then attaches the caret listener that marks the view as modified. Most selection methods queue
 * their work on the event dispatch thread and find offsets by scanning newline positions.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import it.cynotro.mat.aspide.closed.errorManager.SemanticError;
import it.cynotro.mat.aspide.closed.errorManager.SyntaxError;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import jsyntaxpane.actions.DocumentSearchData;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.Editor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.TextPortionPosition;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.dlv.program.Expression;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.FocusManager;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

public class DefaultSyntaxEditor extends JEditorPane implements Editor, GuiComponent {
	/**
	 * Holds the stream while addText reads from disk and is set back to null once that read ends
	 * normally, so setInterruptLoading can close it from outside to cut a long read short.
	 */
	FileInputStream fileStreamLoader = null;

	/**
	 * Read once in the constructor from the document's "tabSize" property, so replacing the
	 * document later does not change it.
	 */
	int tabSize;
	
	/**
	 * Overrides Swing's getter, so every read of the selection colour parses the preference string
	 * again with Color.decode, e.g. "#3399FF" gives a light blue.
	 */
	@Override
	public Color getSelectionColor() {
		return Color
				.decode(((GuiSetting) GuiAbstractManager.getInstance()
						.getSetting()).getPreferencesSettings()
						.getDefaultEditorSelectionColor());
	}

	SyntaxKit syntaxKit;
	File file;
	/**
	 * Baseline text that the caret listener compares against to decide whether the buffer counts
	 * as modified.
	 */
	String originalText = "";
	Color selectionColor;
	/**
	 * Set to true by the caret listener at the first difference; only setModified sets it back.
	 */
	boolean modified = false;

	public DefaultSyntaxEditor(File file) {
		this.file = file;
		// Unboxes the property as an Integer, so the document present at construction must carry
		// an Integer "tabSize".
		tabSize = ((Integer) getDocument().getProperty("tabSize")).intValue();
	}
	
	public int getTabSize(){
		return tabSize;
	}

	/**
	 * Call after the preferences change: it refreshes the colour that the key and mouse listeners
	 * reapply, then reapplies the look and feel.
	 */
	public void reInit() {
		selectionColor = getSelectionColor();
		updateUI();
	}

	public void initKit() {
		syntaxKit = DefaultSyntaxKit.initKit();
	}

	@Override
	public void init() {
		selectionColor = Color.decode(((GuiSetting) GuiAbstractManager
				.getInstance().getSetting()).getPreferencesSettings()
				.getDefaultEditorSelectionColor());
		initKit();
		initComponents();
		initializeEditor();
		ProjectInterface project = WorkspaceInterface.getWorkspace()
				.getProjectContainsFile(getFile());
		// A file that belongs to no project gets null here, which makes addText read it from disk.
		StorageSupport storageSupport = project == null ? null : project
				.getStorageSupportByAbsolutePath(getFile().getAbsolutePath());
		try {
			addText(storageSupport);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Could not load file content: "
					+ e.getMessage(), "Could not load file content",
					JOptionPane.ERROR_MESSAGE);
		}
		// Taking the baseline after loading keeps the loaded content from counting as an edit, and
		// clearing undo stops an undo from returning to the empty document.
		originalText = getText();
		((SyntaxDocument) getDocument()).clearUndo();
		// The listener is added after loading, so the text insertions made while loading cannot
		// mark the view as modified.
		addCaretEvent();
		setCaretPosition(0);
	}

	/**
	 * On every caret move, until the first difference is found, the whole text is compared with
	 * originalText; then modified is set and the view title gets a "* " prefix. A proxy file is
	 * first mapped to its normal file so the rename targets that file's view.
	 */
	protected void addCaretEvent() {
		addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent evt) {
				jEdtTestCaretUpdate(evt);
				// Once modified is true, this guard skips the full-text comparison on every later
				// caret move.
				if (!modified) {
					String text = getText();
					if (!text.equals(originalText)) {
						modified = true;
						File f = getFile();
						if (ProxyFileSupport.isProxyFile(getFile())) {
							ProxyFileSupport proxySupport = new ProxyFileSupport(
									getFile());
							f = proxySupport.getNormalFile();
						}
						GuiAbstractManager.getInstance().renameView(f,
								"* " + f.getName());
					}
				}
			}
		});
	}

	@Override
	public void updateOriginalText() {
		originalText = getText();
	}

	/**
	 * The argument is not read; the method closes any stream being loaded, so a read still in
	 * progress ends with an IOException that addText reports.
	 */
	public void setInterruptLoading(boolean interruptLoading) {
		if(fileStreamLoader != null){
			try {
				fileStreamLoader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileStreamLoader = null;
		}
	}

	/**
	 * Builds a fresh default document from the UI's editor kit, installs it and reads into it,
	 * decoding with the "charset" client property when it is set and with the platform default
	 * otherwise.
	 */
	public void readBigFile(InputStream in) throws IOException {
		String charset = (String) getClientProperty("charset");
		Reader r = (charset != null) ? new InputStreamReader(in, charset) : new InputStreamReader(in);
		EditorKit kit = getUI().getEditorKit(this);
		Document doc = kit.createDefaultDocument();
		try {
			setDocument(doc);
			kit.read(r, doc, 0);
		} catch (BadLocationException e) {
			// A bad position while reading is rethrown as an IOException that keeps only the
			// message.
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public void addText(StorageSupport storageSupport) throws Exception {
		// A plain file has no storage support: it is read from disk below.
		String fileContent = storageSupport != null ? storageSupport.getFileContent() : null;
		if (fileContent != null) {			
			// The storage content is fetched a second time here rather than reused from
			// fileContent.
			setText(storageSupport.getFileContent());
		} else {
			try {
				// The stream is kept in a field so setInterruptLoading can close it while reading
				// goes on.
				fileStreamLoader = new FileInputStream(getFile());
				// Files over MAX_EFFICIENCY_BYTES are read into a fresh default document that
				// replaces the current one.
				if(getFile().length()>GuiAbstractManager.MAX_EFFICIENCY_BYTES){
					readBigFile(fileStreamLoader);
				} else {
					// Smaller files go through JEditorPane.read, which reads with the pane's
					// current editor kit.
					read(fileStreamLoader, null);
				}
				fileStreamLoader.close();
				fileStreamLoader = null;
			} catch (FileNotFoundException e) {
				// Error messages are queued on the event dispatch thread and not shown from inside
				// this call.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						GuiAbstractManager.getInstance()
								.showGenericExceptionMessage(
										"Could not read the file.",
										e, false);
					}
				});
			} catch (final IOException e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						// An IOException whose message is "read error" is shown as a warning that
						// reading was interrupted, with no exception attached.
						if(e.getMessage().trim().toLowerCase().equals("read error")){
							GuiAbstractManager.getInstance()
							.showGenericExceptionMessage(
								"Reading interrupted. \nThe file might not be read correctly or completely.",null, true);
						
						} else {
							GuiAbstractManager.getInstance()
							.showGenericExceptionMessage(
									"Could not read the file",
									e, false);
						}
					}
				});
			}
		}
	}

	@Override
	public void addText(InputStream inputStream)  {
		try {
			read(inputStream, null);
			inputStream.close();
		} catch (FileNotFoundException e) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					GuiAbstractManager.getInstance()
							.showGenericExceptionMessage(
									"Could not read the file.",
									e, false);
				}
			});
		} catch (final IOException e){
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					if(e.getMessage().trim().toLowerCase().equals("read error")){
						GuiAbstractManager.getInstance()
						.showGenericExceptionMessage(
							"Reading interrupted. \nThe file might not be read correctly or completely.",null, true);
					
					} else {
						GuiAbstractManager.getInstance()
						.showGenericExceptionMessage(
								"Could not read the file",
								e, false);
					}
				}
			});
		}
	}

	@Override
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	@Override
	public boolean isModified() {
		return modified;
	}

	/**
	 * Sets an empty content type, a 16-point monospaced font and a light-blue caret. The listeners
	 * reapply the preference selection colour on each key and mouse event, which undoes the red
	 * colour that the selectError methods set.
	 */
	public void initComponents() {
		setContentType("");
		setFont(new java.awt.Font("Monospaced", 0, 16));
		setCaretColor(new java.awt.Color(153, 204, 255));
		addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent evt) {
				setSelectionColor(selectionColor);
			}

			public void keyReleased(KeyEvent evt) {
				setSelectionColor(selectionColor);
			}

			public void keyTyped(KeyEvent evt) {
				// Swallow characters typed with only the menu shortcut modifier held
				if (evt.getModifiers() == Toolkit.getDefaultToolkit()
						.getMenuShortcutKeyMask()) {
					// Only an exact modifier match is swallowed: with Ctrl as the shortcut mask,
					// Ctrl+S is consumed but Ctrl+Shift+S falls through to the else branch.
					evt.consume();
				} else {
					setSelectionColor(selectionColor);
				}
			}

		});

		addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent arg0) {
				setSelectionColor(selectionColor);
			}

			public void mouseEntered(MouseEvent arg0) {

			}

			public void mouseExited(MouseEvent arg0) {

			}

			public void mousePressed(MouseEvent arg0) {
				// Pressing the mouse also takes keyboard focus for this pane.
				DefaultSyntaxEditor.this.requestFocus();
				setSelectionColor(selectionColor);
			}

			public void mouseReleased(MouseEvent arg0) {
				setSelectionColor(selectionColor);
			}

		});
	}

	private void jEdtTestCaretUpdate(CaretEvent evt) {

	}

	/**
	 * Switching to "text/DEFAULT" replaces the kit and document chosen for the empty content type
	 * in initComponents, so this must run before addText loads any text.
	 */
	public void initializeEditor() {
		String lang = "text/DEFAULT";
		setContentType(lang);
		requestFocusInWindow();
	}

	/**
	 * Returns whatever the action map holds under "undo", or null if nothing is bound.
	 */
	public Action getUndoAction() {
		return getActionMap().get("undo");
	}

	/**
	 * Like undo, this casts the current document to SyntaxDocument, as init does.
	 */
	public void redo() {
		((SyntaxDocument) getDocument()).doRedo();
	}

	public void toggleComment() {

	}

	public void undo() {
		((SyntaxDocument) getDocument()).doUndo();
	}

	public void replaceText(int line, String original, String replace) {

		String originalText = getText();
		String txt = "";
		txt = getText();
		txt += '\n';

		int start = 0;
		int end = txt.indexOf('\n', start);

		for (int i = 0; i < line - 1; i++) {
			start = end + 1;
			end = txt.indexOf('\n', start);
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(originalText.substring(0, start));
		buffer.append(replace);
		buffer.append(originalText.substring(end));

		setText(buffer.toString());

	}

	/**
	 * Opens the search-and-replace dialog tied to this editor; findNext repeats the search from
	 * that same search state.
	 */
	public void find() {
		DocumentSearchData.getFromEditor(this).showReplaceDialog(this);
	}

	@Override
	public void findNext() {
		DocumentSearchData.getFromEditor(this).doFindNext(this);

	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Returns the 1-based number of the first line whose trimmed text contains the trimmed
	 * argument, e.g. " q(X) " matches "  p(X) :- q(X).". It returns 0 when nothing matches or
	 * reading fails.
	 */
	@Override
	public int getLineText(String string) {
		try {
			int lineCount = 0;
			Reader sr = new StringReader(getDocument()
					.getText(0, getDocument().getLength()));
			BufferedReader br = new BufferedReader(sr);
			String line = br.readLine();
			while (line != null) {
				lineCount++;
				if (line.trim().contains(string.trim())) {
					return lineCount;
				}
				line = br.readLine();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The argument is a regular expression that must match the whole untrimmed line, as
	 * String.matches requires; the result is 0 when no line matches.
	 */
	@Override
	public int getLine(String string) {
		try {
			int lineCount = 0;
			Reader sr = new StringReader(getDocument()
					.getText(0, getDocument().getLength()));
			BufferedReader br = new BufferedReader(sr);
			String line = br.readLine();
			while (line != null) {
				lineCount++;
				if (line.matches(string)) {
					return lineCount;
				}
				line = br.readLine();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the offset of the start of the first line whose trimmed text matches the regex,
	 * counting one character per line terminator. A match on the first line and no match both give
	 * 0.
	 */
	@Override
	public int getPosition(String string) {
		try {
			int lineCount = 0;
			int offset = 0;
			Reader sr = new StringReader(getDocument()
					.getText(0, getDocument().getLength()));
			BufferedReader br = new BufferedReader(sr);
			String line = br.readLine();
			while (line != null) {
				lineCount++;
				if (line.trim().matches(string)) {

					return offset;
				}
				offset += line.length() + 1;
				line = br.readLine();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Reads the file with the platform charset, ends each line with '\n' including the last, and
	 * returns "\n" for an empty file or on an IOException.
	 */
	public String getText(File file) {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			String str = "";
			StringBuffer txt = new StringBuffer();
			boolean init = false;
			str = br.readLine();

			while (str != null) {
				init = true;
				txt.append(str);
				txt.append('\n');
				str = br.readLine();
			}
			br.close();
			if (!init)
				return "\n";

			return txt.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "\n";
		}

	}

	/**
	 * Runs synchronously and selects line `line` without its terminator, using the same newline
	 * scan as replaceText; focus is cleared and handed on before the selection is made.
	 */
	@Override
	public void selectLine(int line) {
		FocusManager.getCurrentManager().clearGlobalFocusOwner();
		FocusManager.getCurrentManager().focusNextComponent(this);
		String txt = "";
		try {
			txt = getText(0, getText().length());
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		txt += '\n';

		int start = 0;
		int end = txt.indexOf('\n', start);

		for (int i = 0; i < line - 1; i++) {
			start = end + 1;
			end = txt.indexOf('\n', start);
		}
		setSelectionStart(start);
		setSelectionEnd(end);
	}

	public void setSelectionColor(Color color) {
		super.setSelectionColor(color);
	}

	/**
	 * Rereads the file from disk on the calling thread through read, bypassing storage support and
	 * the big-file path, then refreshes the syntax kit only if initKit has set it.
	 */
	@Override
	public void refresh() {
		try {

			FileInputStream fileStream = new FileInputStream(getFile());
			read(fileStream, null);
			fileStream.close();
		} catch (FileNotFoundException e) {
			GuiAbstractManager.getInstance().showGenericExceptionMessage("Could not read the file.", e, false);
		} catch (IOException e) {
			GuiAbstractManager.getInstance().showGenericExceptionMessage("Could not read the file", e, false);
		}
		if (syntaxKit != null)
			syntaxKit.refreshSyntaxKit(this);

	}

	public void selectExpression(final Expression exp) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				FocusManager.getCurrentManager().clearGlobalFocusOwner();
				FocusManager.getCurrentManager().focusNextComponent(DefaultSyntaxEditor.this);
				int start = getStartLine(exp.getBeginLine(),
						getText());
				int end = start;
				if (exp.getBeginLine() != exp.getEndLine()) {
					end = getStartLine(exp.getEndLine(), getText());
					end += exp.getEndColumn();
				} else {
					end = start + exp.getEndColumn();
				}
				start += exp.getBeginColumn() - 1;
				DefaultSyntaxEditor.this.setSelectionColor(selectionColor);
				DefaultSyntaxEditor.this.setSelectionStart(start);
				DefaultSyntaxEditor.this.setSelectionEnd(end);
			}
		});	
	}
	
	/**
	 * Uses the same offset arithmetic as selectExpression, taking its positions from a
	 * TextPortionPosition.
	 */
	public void selectPortion(final TextPortionPosition position) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				FocusManager.getCurrentManager().clearGlobalFocusOwner();
				FocusManager.getCurrentManager().focusNextComponent(DefaultSyntaxEditor.this);
				int start = getStartLine(position.getBeginLine(), getText());
				int end = start;
				if (position.getBeginLine() != position.getEndLine()) {
					end = getStartLine(position.getEndLine(), getText());
					end += position.getEndColumn();
				} else {
					end = start + position.getEndColumn();
				}
				start += position.getBeginColumn() - 1;
				DefaultSyntaxEditor.this.setSelectionColor(selectionColor);
				DefaultSyntaxEditor.this.setSelectionStart(start);
				DefaultSyntaxEditor.this.setSelectionEnd(end);
			}
		});	
	}
	
	/**
	 * Each portion is painted as a highlight rather than selected; a portion with a bad offset is
	 * printed and skipped. A one-shot caret listener removes all of them at the next caret move
	 * and then unregisters itself.
	 */
	@Override
	public void selectMultiple(final List<TextPortionPosition> portions) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				FocusManager.getCurrentManager().clearGlobalFocusOwner();
				FocusManager.getCurrentManager().focusNextComponent(DefaultSyntaxEditor.this);
				final List<Object> highligths = new ArrayList<Object>();
				for(TextPortionPosition position : portions) {
					int start = getStartLine(position.getBeginLine(), getText());
					int end = start;
					if (position.getBeginLine() != position.getEndLine()) {
						end = getStartLine(position.getEndLine(), getText());
						end += position.getEndColumn();
					} else {
						end = start + position.getEndColumn();
					}
					start += position.getBeginColumn() - 1;
					DefaultSyntaxEditor.this.setSelectionColor(selectionColor);
					try {
						Object highlight = getHighlighter().addHighlight(start, end, DefaultHighlighter.DefaultPainter);
						highligths.add(highlight);
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
				}
				CaretListener caret = new CaretListener() {
					public void caretUpdate(CaretEvent arg0) {
						for(Object h : highligths) {
							getHighlighter().removeHighlight(h);
						}
						DefaultSyntaxEditor.this.removeCaretListener(this);
					}
				};
				addCaretListener(caret);
			}
		});	
	}


	/**
	 * Semantic errors have their exact span selected in red; syntax errors fall back to selecting
	 * their whole line; any other descriptor is ignored.
	 */
	@Override
	public void selectError(final GuiErrorDescriptor guiError) {
		if (guiError instanceof SemanticError) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					FocusManager.getCurrentManager().clearGlobalFocusOwner();
					FocusManager.getCurrentManager().focusNextComponent(DefaultSyntaxEditor.this);
					DefaultSyntaxEditor.this.setSelectionColor(Color.red);
					it.cynotro.mat.dlv.error.Error error = ((SemanticError) guiError).getDLVError();
					int start = getStartLine(error.getBeginLine(), getText());
					int end = start;
					if (error.getBeginLine() != error.getEndLine()) {
						end = getStartLine(error.getEndLine(),
								getText());
						end += error.getEndColumn();
					} else {
						end = start + error.getEndColumn();
					}
					start += error.getBeginColumn() - 1;
					DefaultSyntaxEditor.this.setSelectionStart(start);
					DefaultSyntaxEditor.this.setSelectionEnd(end);
				}
			});	
		} else if (guiError instanceof SyntaxError) {
			selectError(((SyntaxError) guiError).getLine());
		}
	}
	
	public int getStartLine(int line, String text) {
		String text2 = text.replaceAll("\r", "");
		
		int start = 0;
		int end = text2.indexOf('\n');

		for (int i = 0; i < line - 1; i++) {
			start = end + 1;
			end = text2.indexOf('\n', start);
		}

		return start;
	}

	/**
	 * Selects the whole line in red on the event dispatch thread; unlike selectLine it strips '\r'
	 * first and does not move focus.
	 */
	@Override
	public void selectError(final int line) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				String txt = "";
				txt = getText().replaceAll("\r", "");
				txt += '\n';

				int start = 0;
				int end = txt.indexOf('\n', start);

				for (int i = 0; i < line - 1; i++) {
					start = end + 1;
					end = txt.indexOf('\n', start);
				}
				DefaultSyntaxEditor.this.setSelectionColor(Color.red);
				DefaultSyntaxEditor.this.setSelectionStart(start);
				DefaultSyntaxEditor.this.setSelectionEnd(end);
			}
		});	
	}
}
