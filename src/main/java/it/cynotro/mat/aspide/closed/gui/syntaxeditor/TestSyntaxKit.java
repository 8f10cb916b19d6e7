/*
 * Provides the Swing editor kit for test files. It registers a content type for the test syntax
 * kit, picks an editor font from the preferences, and keeps one colour and style configuration per
 * kit class, seeded from the preference settings. `install` sets font and colours, then runs
 * `addActions`, `addComponents` and `addPopupMenu` in that order. The popup items look up actions
 * by name, so the actions must be bound first. Installed syntax components are kept in a static
 * map keyed weakly by editor pane, which lets `updateLineNumberSize` reach every open editor.
 * Abbreviations are also held in static state shared by every instance.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.ComboCompletionAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.DeleteLinesAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.FindNextAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.FindReplaceAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.GotoLineAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.JumpToPairAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.PairAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.PreferencesAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.QuickFixAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.RedoAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.RefactorAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.ToggleCommentsAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.UndoAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.components.LineNumbersRuler;
import jsyntaxpane.components.PairsMarker;
import jsyntaxpane.components.SyntaxComponent;
import jsyntaxpane.components.TokenMarker;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits.TestCreatorSyntaxKit;
import jsyntaxpane.util.Configuration;
import jsyntaxpane.util.JarServiceProvider;
import jsyntaxpane.Lexer;
import jsyntaxpane.SyntaxView;
import it.cynotro.mat.aspide.closed.gui.testing.NewTestCaseDialog;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class TestSyntaxKit extends DefaultEditorKit implements ViewFactory,
		SyntaxKit {

	/**
	 * Config key for the caret colour; `install` reads it with black as the fallback.
	 */
	public static final String CONFIG_CARETCOLOR = "CaretColor";

	/**
	 * Config key for the selection colour; `install` falls back to `0x99CCFF` when it is absent.
	 */
	public static final String CONFIG_SELECTION = "SelectionColor";

	public static final String CONFIG_COMPONENTS = "Components";

	public static final String CONFIG_MENU = "PopupMenu";

	public static final String CONFIG_TOOLBAR = "Toolbar";

	/**
	 * The toolbar keys are built from the `CONFIG_TOOLBAR` prefix, so this one reads
	 * "Toolbar.Buttons.Rollover".
	 */
	public static final String CONFIG_TOOLBAR_ROLLOVER = CONFIG_TOOLBAR
			+ ".Buttons.Rollover";

	public static final String CONFIG_TOOLBAR_BORDER = CONFIG_TOOLBAR
			+ ".Buttons.BorderPainted";

	public static final String CONFIG_TOOLBAR_OPAQUE = CONFIG_TOOLBAR
			+ ".Buttons.Opaque";

	public static final String CONFIG_TOOLBAR_BORDER_SIZE = CONFIG_TOOLBAR
			+ ".Buttons.BorderSize";

	// ----------------------------------------------------------------------------
	// Constants
	// ----------------------------------------------------------------------------
	@SuppressWarnings("unused")
	private static final Pattern ACTION_KEY_PATTERN = Pattern
			.compile("Action\\.((\\w|-)+)");

	/**
	 * Group 2 captures the name of word characters and hyphens after the "DefaultAction" prefix;
	 * group 1 holds the prefix plus that name.
	 */
	@SuppressWarnings("unused")
	private static final Pattern DEFAULT_ACTION_PATTERN = Pattern
			.compile("(DefaultAction.((\\w|-)+)).*");

	/**
	 * Set once by `initKit` from the preferred family or a fallback family. It stays null if none
	 * of the four families checked there is installed. `install` uses it only when no
	 * "DefaultFont" property is configured.
	 */
	private static Font DEFAULT_FONT;

	// ----------------------------------------------------------------------------
	// Private Attributes
	// ----------------------------------------------------------------------------
	/** Content types supported by this kit. */
	private static Set<String> CONTENT_TYPES = new HashSet<String>();

	/** Flag specifying whether the kit was already initialized. */
	private static Boolean initialized = false;

	/** Abbreviations definition for this syntax kit. */
	// ---- Abbreviations ----
	private static Map<String, String> abbrvs;

	/**
	 * Starts as "control " and is switched to "alt " by the static initializer when the toolkit's
	 * menu shortcut mask is `ALT_MASK`.
	 */
	private static String MENU_MASK_STRING = "control ";

	/**
	 * The same lexer instance is handed to every document created by `createDefaultDocument`.
	 */
	private Lexer lexer;

	private static final Logger LOG = Logger.getLogger(TestSyntaxKit.class
			.getName());

	/**
	 * Static and shared by all kit instances, so components installed through any kit are visible
	 * to `updateLineNumberSize`. Weak keys let an editor pane that is no longer referenced
	 * elsewhere drop out of the map.
	 */
	private static Map<JEditorPane, List<SyntaxComponent>> editorComponents = new WeakHashMap<JEditorPane, List<SyntaxComponent>>();

	// ---- Static Initializer ----
	static {
		// `initKit` reads the GUI manager's preference settings. The manager instance and its
		// settings must therefore already exist when this class is first loaded.
		if (!initialized)
			initKit();
		// MENU_MASK_STRING becomes "alt " only when the toolkit's shortcut mask equals
		// ALT_MASK.
		int menuMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		if (menuMask == InputEvent.ALT_MASK)
			MENU_MASK_STRING = "alt ";
	}

	/**
	 * One popup menu per editor pane, held per kit instance with weak keys.
	 */
	private Map<JEditorPane, JPopupMenu> popupMenu = new WeakHashMap<JEditorPane, JPopupMenu>();

	// ----------------------------------------------------------------------------
	// Factory Methods
	// ----------------------------------------------------------------------------

	public TestSyntaxKit(Lexer lexer) {
		super();
		// The lexer is kept only to build documents; the kit does no lexing itself.
		this.lexer = lexer;
	}

	/**
	 * Each component is configured from this kit class's configuration and recorded in
	 * `editorComponents`, so `deinstall` can later remove it.
	 */
	public void addComponents(JEditorPane editorPane) {
		installComponent(editorPane, new PairsMarker());
		installComponent(editorPane, new LineNumbersRuler());
		installComponent(editorPane, new TokenMarker());
	}

	public void installComponent(JEditorPane pane, SyntaxComponent comp) {

		// The configuration is applied before `install`, so the component already holds this kit's
		// settings when it attaches to the pane.
		comp.config(getConfig());

		comp.install(pane);

		// The per-pane list is created lazily on the first component. Installing the same
		// component class twice adds two entries.
		if (editorComponents.get(pane) == null)
			editorComponents.put(pane, new ArrayList<SyntaxComponent>());

		editorComponents.get(pane).add(comp);
	}

	/**
	 * Aggiorna la dimensione dei numeri di riga con la dimensione corrente
	 */
	public static void updateLineNumberSize() {
		// Walks every pane in the shared map but touches only `LineNumbersRuler` instances.
		// `updateSize` runs before `repaint` so the repaint uses the new size.
		for (JEditorPane editor : editorComponents.keySet())
			for (SyntaxComponent component : editorComponents.get(editor)) {
				if (component instanceof LineNumbersRuler) {
					((LineNumbersRuler) component).updateSize();
					((LineNumbersRuler) component).repaint();
				}
			}
	}

	/**
	 * Matches on the fully qualified runtime class name, for example `getClass().getName()` of the
	 * component. Only the first match is removed, and the `break` right after the removal ends the
	 * loop before the iterator moves on over the changed list. The pane must have components
	 * recorded; otherwise the lookup yields null and the loop throws `NullPointerException`.
	 */
	public void deinstallComponent(JEditorPane pane, String classname) {
		for (SyntaxComponent c : editorComponents.get(pane))
			if (c.getClass().getName().equals(classname)) {
				c.deinstall(pane);
				editorComponents.get(pane).remove(c);
				break;
			}
	}

	/**
	 * Uses the same exact fully qualified class-name match as `deinstallComponent`, and has the
	 * same need for the pane to be in the map.
	 */
	public boolean isComponentInstalled(JEditorPane pane, String classname) {
		for (SyntaxComponent c : editorComponents.get(pane)) {
			if (c.getClass().getName().equals(classname))
				return true;
		}
		return false;
	}

	/**
	 * Each standard item wraps the action bound under a name in the pane's action map, so
	 * `addActions` must have run first. Once the item is built, its text, icon and tooltip are
	 * replaced with the manager's localized resources for the given key.
	 */
	public void addPopupMenu(final JEditorPane editorPane) {

		// Any menu previously built for this pane is replaced in the map.
		popupMenu.put(editorPane, new JPopupMenu());

		JMenuItem cut = new JMenuItem(
				editorPane.getActionMap().get("cut-to-clipboard"));
		cut.setText(GuiAbstractManager.getText("CUT_COMMAND"));
		cut.setIcon(GuiAbstractManager.getIcon("CUT_COMMAND"));
		cut.setToolTipText(GuiAbstractManager.getText("CUT_COMMAND"));
		popupMenu.get(editorPane).add(cut);

		JMenuItem copy = new JMenuItem(
				editorPane.getActionMap().get("copy-to-clipboard"));
		copy.setText(GuiAbstractManager.getText("COPY_COMMAND"));
		copy.setIcon(GuiAbstractManager.getIcon("COPY_COMMAND"));
		copy.setToolTipText(GuiAbstractManager.getText("COPY_COMMAND"));
		popupMenu.get(editorPane).add(copy);

		JMenuItem paste = new JMenuItem(
				editorPane.getActionMap().get("paste-from-clipboard"));
		paste.setText(GuiAbstractManager.getText("PASTE_COMMAND"));
		paste.setIcon(GuiAbstractManager.getIcon("PASTE_COMMAND"));
		paste.setToolTipText(GuiAbstractManager.getText("PASTE_COMMAND"));
		popupMenu.get(editorPane).add(paste);

		popupMenu.get(editorPane).addSeparator();

		JMenuItem selectAll = new JMenuItem(
				editorPane.getActionMap().get("select-all"));
		selectAll.setText(GuiAbstractManager.getText("SELECT_ALL_COMMAND"));
		selectAll.setIcon(GuiAbstractManager.getIcon("SELECT_ALL_COMMAND"));
		selectAll.setToolTipText(GuiAbstractManager.getText("SELECT_ALL_COMMAND"));
		popupMenu.get(editorPane).add(selectAll);

		popupMenu.get(editorPane).addSeparator();

		JMenuItem undo = new JMenuItem(editorPane.getActionMap().get("undo"));
		undo.setText(GuiAbstractManager.getText("UNDO_COMMAND"));
		undo.setIcon(GuiAbstractManager.getIcon("UNDO_COMMAND"));
		undo.setToolTipText(GuiAbstractManager.getText("UNDO_COMMAND"));
		popupMenu.get(editorPane).add(undo);

		JMenuItem redo = new JMenuItem(editorPane.getActionMap().get("redo"));
		redo.setText(GuiAbstractManager.getText("REDO_COMMAND"));
		redo.setIcon(GuiAbstractManager.getIcon("REDO_COMMAND"));
		redo.setToolTipText(GuiAbstractManager.getText("REDO_COMMAND"));
		popupMenu.get(editorPane).add(redo);

		popupMenu.get(editorPane).addSeparator();

		/** TEST */
		JMenu mnuTest = new JMenu("Test");
		mnuTest.setIcon(GuiAbstractManager.getIcon("SUB_TEST_TREE_ICON"));

		JMenuItem mnuItemNewTestCase = new JMenuItem("New Test Case");
		// The listener casts the pane to `TestSyntaxEditor`, so this menu works only on that
		// editor type.
		mnuItemNewTestCase.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					new NewTestCaseDialog(
							((TestSyntaxEditor) editorPane).getTestFile(),
							false);
				} catch (Exception ex) {
					// The dialog itself reports an open test file with unsaved changes.
					if (ex instanceof RuntimeException)
						GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem on creating the test case.",ex,false);
					// Every exception is printed. Only runtime exceptions are also shown to the
					// user.
					ex.printStackTrace();
				}
			}
		});

		mnuTest.add(mnuItemNewTestCase);

		// The submenu's items are rebuilt each time the mouse enters it, so it always lists the
		// project's current run configurations.
		final JMenu mnuImportRunConf = new JMenu("Import Run Configuration");

		mnuImportRunConf.addMouseListener(new MouseListener() {

			public void mouseReleased(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {

				// Clears the items from the previous hover before repopulating.
				mnuImportRunConf.removeAll();
				// The project is found from the editor's file. A null project leads to the single
				// error placeholder item below.
				ProjectInterface project = Workspace.getWorkspace()
						.getProjectContainsFile(
								((TestSyntaxEditor) editorPane).getFile());
				if (project != null) {

					// Copied into a new list so that removing the matched configuration below
					// leaves the project's own collection untouched.
					final List<RunConfigurationInterface> runConfs = new ArrayList<RunConfigurationInterface>(
							project.getRunConfigurations());
					final TestSyntaxEditor syntaxEditor = (TestSyntaxEditor) editorPane;
					String invocString = syntaxEditor.getInvocationString();
					boolean foundARunConf = false;
					if (invocString != null) {
						// Takes the text between the first double quote and the next one after it.
						// For `x "abc" y`: `beginIndex` is 3, the search starts at index 4 and
						// finds the quote 2 characters later, so `endIndex` = 2+3+1 = 6 and the
						// name is "abc".
						int beginIndex = invocString.indexOf("\"") + 1;
						int endIndex = invocString.substring(beginIndex + 1)
								.indexOf("\"") + beginIndex + 1;
						String invocName = invocString.substring(beginIndex,
								endIndex);
						RunConfigurationInterface runConf = project
								.getRunConfiguration(invocName);

						// A configuration named in the editor's invocation string is listed first,
						// then removed from `runConfs` so it is not listed twice.
						if (runConf != null) {
							JMenuItem itemRunConf = new JMenuItem(
									runConf.getName());
							// A final copy is needed because the anonymous listener can capture
							// only final locals.
							final RunConfigurationInterface f_runConf = runConf;
							itemRunConf.addActionListener(new ActionListener() {

								public void actionPerformed(ActionEvent e) {
									((TestSyntaxEditor) editorPane)
											.importRunConfiguration(f_runConf);
								}
							});

							mnuImportRunConf.add(itemRunConf);
							foundARunConf = true;

							runConfs.remove(runConf);
						}
					}
					for (final RunConfigurationInterface runConf : runConfs) {
						// Adds one separator, and only between the matched configuration and the
						// first remaining one. With no other configurations, no separator appears.
						if (foundARunConf) {
							mnuImportRunConf.addSeparator();
							foundARunConf = false;
						}
						JMenuItem itemRunConf = new JMenuItem(
								runConf.getName());
						itemRunConf.addActionListener(new ActionListener() {

							public void actionPerformed(ActionEvent e) {
								((TestSyntaxEditor) editorPane)
										.importRunConfiguration(runConf);
							}
						});

						mnuImportRunConf.add(itemRunConf);

					}
				} else {
					// Shown when the file belongs to no project; clicking it opens an error dialog
					// on the master frame.
					JMenuItem itemError = new JMenuItem("--ERROR OCCURRED--");
					itemError.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							JOptionPane
									.showMessageDialog(
											GuiAbstractManager
													.getInstance()
													.getMasterFrame(),
											"Error occurred. The current file does not belong to any project.",
											"Error Occurred",
											JOptionPane.ERROR_MESSAGE);
						}
					});

					mnuImportRunConf.add(itemError);
				}

			}

			public void mouseClicked(MouseEvent e) {
			}
		});

		mnuTest.add(mnuImportRunConf);

		final JMenuItem mnuExecuteTest = new JMenuItem("Execute Test");
		mnuExecuteTest.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Only the editor's current `TestFile` is passed to `executeTests`; the suite list
				// and the per-file case list stay empty.
				List<TestSuiteStorageSupport> testSuites = new ArrayList<TestSuiteStorageSupport>();
				List<TestFile> testFiles = new ArrayList<TestFile>();
				List<HashMap<TestFile, List<TestCase>>> testCases = new ArrayList<HashMap<TestFile, List<TestCase>>>();

				TestFile testFile = ((TestSyntaxEditor) editorPane)
						.getTestFile();
				testFiles.add(testFile);

				((GuiInvocator) GuiAbstractManager.getInstance()
						.getGuiInvocator()).executeTests(testSuites, testFiles,
						testCases);
			}
		});
		mnuTest.add(mnuExecuteTest);

		popupMenu.get(editorPane).add(mnuTest);

		popupMenu.get(editorPane).addSeparator();

		JMenuItem find = new JMenuItem(editorPane.getActionMap().get("find"));
		find.setText(GuiAbstractManager.getText("FIND_COMMAND"));
		find.setIcon(GuiAbstractManager.getIcon("FIND_COMMAND"));
		find.setToolTipText(GuiAbstractManager.getText("FIND_COMMAND"));
		popupMenu.get(editorPane).add(find);

		JMenuItem findNext = new JMenuItem(editorPane.getActionMap().get(
				"find-next"));
		findNext.setText(GuiAbstractManager.getText("FIND_NEXT_COMMAND"));
		findNext.setIcon(GuiAbstractManager.getIcon("FIND_NEXT_COMMAND"));
		findNext.setToolTipText(GuiAbstractManager.getText("FIND_NEXT_COMMAND"));
		popupMenu.get(editorPane).add(findNext);

		JMenuItem gotoLine = new JMenuItem(
				editorPane.getActionMap().get("goto-line"));
		gotoLine.setText(GuiAbstractManager.getText("GOTO_LINE_COMMAND"));
		gotoLine.setIcon(GuiAbstractManager.getIcon("GOTO_LINE_COMMAND"));
		gotoLine.setToolTipText(GuiAbstractManager.getText("GOTO_LINE_COMMAND"));
		popupMenu.get(editorPane).add(gotoLine);

		JMenuItem jumpToPair = new JMenuItem(
				editorPane.getActionMap().get("jump-to-pair"));
		jumpToPair.setText(GuiAbstractManager.getText("JUMP_TO_PAIR_COMMAND"));
		jumpToPair
				.setIcon(GuiAbstractManager.getIcon("JUMP_TO_PAIR_COMMAND"));
		jumpToPair.setToolTipText(GuiAbstractManager
				.getText("JUMP_TO_PAIR_COMMAND"));
		popupMenu.get(editorPane).add(jumpToPair);

		popupMenu.get(editorPane).addSeparator();

		JMenuItem toggleComments = new JMenuItem(
				editorPane.getActionMap().get("toggle-comments"));
		toggleComments.setText(GuiAbstractManager.getText("TOGGLE_COMMENTS_COMMAND"));
		toggleComments.setIcon(GuiAbstractManager.getIcon("TOGGLE_COMMENTS_COMMAND"));
		toggleComments.setToolTipText(GuiAbstractManager
				.getText("TOGGLE_COMMENTS_COMMAND"));
		popupMenu.get(editorPane).add(toggleComments);

		popupMenu.get(editorPane).addSeparator();

		// The item wraps the "preferences" action bound in `addActions`. Its icon comes from the
		// settings icon key, while its text and tooltip use "PREFERENCES".
		JMenuItem preferences = new JMenuItem(editorPane.getActionMap().get(
				"preferences"));
		preferences.setText(GuiAbstractManager.getText("PREFERENCES"));
		preferences.setIcon(GuiAbstractManager
				.getIcon("SETTINGS_COMMAND_ICON"));
		preferences.setToolTipText(GuiAbstractManager
				.getText("PREFERENCES"));
		popupMenu.get(editorPane).add(preferences);

		// Attaching the menu to the component lets Swing show it on the platform's popup trigger,
		// with no extra mouse handling.
		editorPane.setComponentPopupMenu(popupMenu.get(editorPane));
	}

	/**
	 * Empty: this kit does nothing when asked to refresh an editor.
	 */
	@Override
	public void refreshSyntaxKit(JEditorPane editorPane) {
	}

	@Override
	public ViewFactory getViewFactory() {
		// The kit is its own view factory, so `create` below builds every view.
		return this;
	}

	public View create(Element element) {
		// Each element gets a `SyntaxView` built with the configuration of this kit's runtime
		// class.
		return new SyntaxView(element, getConfig());
	}

	@Override
	public void install(JEditorPane editorPane) {
		// The superclass install runs first, so the pane's default action map exists before
		// `addActions` layers new maps over it.
		super.install(editorPane);

		// A "DefaultFont" property overrides `DEFAULT_FONT`. `Font.decode` accepts strings such as
		// "Monospaced-PLAIN-12".
		String fontName = getProperty("DefaultFont");
		Font font = DEFAULT_FONT;
		if (fontName != null)
			font = Font.decode(fontName);
		editorPane.setFont(font);

		Configuration conf = getConfig();
		Color caretColor = conf.getColor(CONFIG_CARETCOLOR, Color.BLACK);
		editorPane.setCaretColor(caretColor);
		Color selectionColor = getConfig().getColor(CONFIG_SELECTION,
				new Color(0x99CCFF));
		editorPane.setSelectionColor(selectionColor);

		// Order matters: `addPopupMenu` looks up actions by name, so the actions must be in the
		// map before the menu is built.
		addActions(editorPane);
		addComponents(editorPane);
		addPopupMenu(editorPane);
	}

	@Override
	public void deinstall(JEditorPane editorPane) {
		// Each recorded component is deinstalled before the pane's entry is removed. The pane must
		// have an entry, or the loop throws `NullPointerException`.
		List<SyntaxComponent> l = editorComponents.get(editorPane);
		for (SyntaxComponent c : editorComponents.get(editorPane))
			c.deinstall(editorPane);

		editorComponents.remove(editorPane);
		// `clear` empties only the maps the pane currently holds, which after `addActions` are the
		// child maps; the parent maps linked to them are not cleared.
		editorPane.getInputMap().clear();
		editorPane.getActionMap().clear();
	}

	public void addActions(JEditorPane editorPane) {
		// New child maps whose parents are the pane's current maps. Bindings the kit does not
		// override still resolve through the parents, and new bindings shadow the same keystrokes
		// there.
		InputMap imap = new InputMap();
		imap.setParent(editorPane.getInputMap());
		ActionMap amap = new ActionMap();
		amap.setParent(editorPane.getActionMap());

		// "cut-to-clipboard" is not in the new child map, so the lookup falls through to the
		// parent map; hence the cast to the editor kit's `CutAction`.
		CutAction cutAction = (CutAction) amap.get("cut-to-clipboard");
		KeyStroke ksCut = KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		// The accelerator stored on the action is what the popup item built from that action
		// displays.
		cutAction.putValue(CutAction.ACCELERATOR_KEY, ksCut);
		imap.put(ksCut, "cut-to-clipboard");

		CopyAction copyAction = (CopyAction) amap.get("copy-to-clipboard");
		KeyStroke ksCopy = KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		copyAction.putValue(CopyAction.ACCELERATOR_KEY, ksCopy);
		imap.put(ksCopy, "copy-to-clipboard");

		PasteAction pasteAction = (PasteAction) amap.get("paste-from-clipboard");
		KeyStroke ksPaste = KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		pasteAction.putValue(PasteAction.ACCELERATOR_KEY, ksPaste);
		imap.put(ksPaste, "paste-from-clipboard");

		/*
		 * Ctrl+D => delete-lines
		 */
		DeleteLinesAction deleteLinesAction = new DeleteLinesAction(editorPane);
		// Each action reads its settings from the kit config under the "Action.<name>" prefix,
		// then is bound under the same name that the popup menu and input map use.
		deleteLinesAction.config(getConfig(), "Action.delete-lines");
		amap.put("delete-lines", deleteLinesAction);
		KeyStroke ksDeleteLines = KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		deleteLinesAction
				.putValue(DeleteLinesAction.ACCELERATOR_KEY, ksDeleteLines);
		imap.put(ksDeleteLines, "delete-lines");

		/*
		 * Ctrl+F => find
		 */
		FindReplaceAction findReplaceAction = new FindReplaceAction(editorPane);
		findReplaceAction.config(getConfig(), "Action.find");
		amap.put("find", findReplaceAction);
		KeyStroke ksFindReplace = KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		findReplaceAction.putValue(FindReplaceAction.ACCELERATOR_KEY,
				ksFindReplace);
		imap.put(ksFindReplace, "find");

		/*
		 * Ctrl+[ => jump to pair
		 */
		JumpToPairAction jumpToPairAction = new JumpToPairAction(editorPane);
		jumpToPairAction.config(getConfig(), "Action.jump-to-pair");
		amap.put("jump-to-pair", jumpToPairAction);
		KeyStroke ksJumpToPair = KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		jumpToPairAction.putValue(JumpToPairAction.ACCELERATOR_KEY,
				ksJumpToPair);
		imap.put(ksJumpToPair, "jump-to-pair");

		/*
		 * ( => parenthesis
		 */
		PairAction pairAction = new PairAction(editorPane);
		pairAction.config(getConfig(), "Action.parenthesis");
		amap.put("parenthesis", pairAction);
		// A "typed" keystroke fires on the typed character rather than on a key press, so it
		// follows whatever key produces '('.
		KeyStroke ksPair = KeyStroke.getKeyStroke("typed " + '(');
		pairAction.putValue(PairAction.ACCELERATOR_KEY, ksPair);
		imap.put(ksPair, "parenthesis");

		/*
		 * Ctrl+Z => undo
		 */
		UndoAction undoAction = new UndoAction(editorPane);
		undoAction.config(getConfig(), "Action.undo");
		amap.put("undo", undoAction);
		KeyStroke ksUndo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		undoAction.putValue(UndoAction.ACCELERATOR_KEY, ksUndo);
		imap.put(ksUndo, "undo");

		/*
		 * Ctrl+G => go to line
		 */
		GotoLineAction gotoLineAction = new GotoLineAction(editorPane);
		gotoLineAction.config(getConfig(), "Action.goto-line");
		amap.put("goto-line", gotoLineAction);
		KeyStroke ksGoto = KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		gotoLineAction.putValue(GotoLineAction.ACCELERATOR_KEY, ksGoto);
		imap.put(ksGoto, "goto-line");

		/*
		 * " => double quotes
		 */
		PairAction pairQAction = new PairAction(editorPane);
		pairQAction.config(getConfig(), "Action.double-quotes");
		amap.put("double-quotes", pairQAction);
		KeyStroke ksPairQ = KeyStroke.getKeyStroke("typed " + '"');
		pairQAction.putValue(PairAction.ACCELERATOR_KEY, ksPairQ);
		imap.put(ksPairQ, "double-quotes");

		/*
		 * [ => brackets
		 */
		PairAction pairBAction = new PairAction(editorPane);
		pairBAction.config(getConfig(), "Action.brackets");
		amap.put("brackets", pairBAction);
		KeyStroke ksPairB = KeyStroke.getKeyStroke("typed " + '[');
		pairBAction.putValue(PairAction.ACCELERATOR_KEY, ksPairB);
		imap.put(ksPairB, "brackets");

		/*
		 * Ctrl+Y (Shift+Cmd+Z on Mac) => redo
		 */
		RedoAction redoAction = new RedoAction(editorPane);
		redoAction.config(getConfig(), "Action.redo");
		amap.put("redo", redoAction);

		// The platform menu shortcut mask, for example `CTRL_MASK` on Windows, gives Ctrl+Y there.
		// On a Mac the code adds `SHIFT_MASK` to the mask and uses Z instead.
		int meta = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		int redoKey = AppUtils.isMac() ? KeyEvent.VK_Z : KeyEvent.VK_Y;
		int redoMod = AppUtils.isMac() ? meta | KeyEvent.SHIFT_MASK : meta;

		KeyStroke ksRedo = KeyStroke.getKeyStroke(redoKey, redoMod);
		redoAction.putValue(RedoAction.ACCELERATOR_KEY, ksRedo);
		imap.put(ksRedo, "redo");

		/* F3 => find next */
		FindNextAction findNextAction = new FindNextAction(editorPane);
		findNextAction.config(getConfig(), "Action.find-next");
		amap.put("find-next", findNextAction);
		// F3 is bound with no modifier.
		KeyStroke ksFindNext = KeyStroke.getKeyStroke("F3");
		findNextAction.putValue(FindNextAction.ACCELERATOR_KEY, ksFindNext);
		imap.put(ksFindNext, "find-next");

		/* Ctrl+space => combo completion contextual */
		ComboCompletionAction comboCompletionAction = new ComboCompletionAction(
				editorPane);
		comboCompletionAction.config(getConfig(), "Action.combo-completion");
		amap.put("combo-completion", comboCompletionAction);
		// Uses the literal "control" modifier rather than the menu shortcut mask, so completion is
		// Ctrl+Space on every platform.
		KeyStroke ksComboCompletion = KeyStroke.getKeyStroke("control SPACE");
		comboCompletionAction.putValue(ComboCompletionAction.ACCELERATOR_KEY,
				ksComboCompletion);
		imap.put(ksComboCompletion, "combo-completion");

		/* Ctrl+F7 => toggle comment */
		ToggleCommentsAction toggleComment = new ToggleCommentsAction(editorPane);
		toggleComment.config(getConfig(), "Action.toggle-comments");
		amap.put("toggle-comments", toggleComment);
		KeyStroke ksToggleComment = KeyStroke.getKeyStroke(KeyEvent.VK_F7, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		toggleComment.putValue(ToggleCommentsAction.ACCELERATOR_KEY,
				ksToggleComment);
		imap.put(ksToggleComment, "toggle-comments");
		
		/* Ctrl+1 => quick fix */
		QuickFixAction quickFix = new QuickFixAction(editorPane);
		quickFix.config(getConfig(), "Action.quick-fix");
		amap.put("quick-fix", quickFix);
		KeyStroke ksFFix = KeyStroke.getKeyStroke(KeyEvent.VK_1, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		// `ToggleCommentsAction.ACCELERATOR_KEY` is the inherited `Action.ACCELERATOR_KEY`
		// constant, so it sets the right key on this action and the two below.
		quickFix.putValue(ToggleCommentsAction.ACCELERATOR_KEY, ksFFix);
		imap.put(ksFFix, "quick-fix");
		
		/* Ctrl+R => refactor */
		RefactorAction refactor = new RefactorAction(editorPane);
		refactor.config(getConfig(), "Action.refactor");
		amap.put("refactor", refactor);
		KeyStroke ksRefactor = KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		refactor.putValue(ToggleCommentsAction.ACCELERATOR_KEY, ksRefactor);
		imap.put(ksRefactor, "refactor");
		
		/* Ctrl+P => open preferences */
		PreferencesAction preferences = new PreferencesAction(editorPane);
		preferences.config(getConfig(), "Action.preferences");
		amap.put("preferences", preferences);
		KeyStroke ksPreferences = KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		preferences.putValue(ToggleCommentsAction.ACCELERATOR_KEY, ksPreferences);
		imap.put(ksPreferences, "preferences");

		// The child maps replace the pane's maps, and the old maps remain reachable as their
		// parents. Condition 0 is `WHEN_FOCUSED`.
		editorPane.setActionMap(amap);
		editorPane.setInputMap(0, imap);
	}

	public Document createDefaultDocument() {
		// Each new document shares this kit's lexer.
		return new SyntaxDocument(lexer);
	}

	/**
	 * Inits the Syntax Kit.
	 */
	public synchronized static void initKit() {

		// Picks the font in this order: the preferred test font family, then Courier New, Courier,
		// and Monospaced. When a fallback is chosen, its family is written back into the
		// preference settings.
		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		String[] fonts = ge.getAvailableFontFamilyNames();

		// The array must be sorted for `Arrays.binarySearch`; both use the same natural `String`
		// ordering.
		Arrays.sort(fonts);

		if (Arrays.binarySearch(
				fonts,
				((GuiSetting) GuiAbstractManager.getInstance().getSetting())
						.getPreferencesSettings().getTestFontFamily()) >= 0)
			DEFAULT_FONT = new Font(((GuiSetting) GuiAbstractManager.getInstance()
					.getSetting()).getPreferencesSettings()
					.getTestFontFamily(), Font.PLAIN, ((GuiSetting) GuiAbstractManager
					.getInstance().getSetting()).getPreferencesSettings()
					.getTestFontSize());
		else if (Arrays.binarySearch(fonts, "Courier New") >= 0) {
			DEFAULT_FONT = new Font("Courier New", Font.PLAIN, ((GuiSetting) GuiAbstractManager
					.getInstance().getSetting()).getPreferencesSettings()
					.getTestFontSize());
			((GuiSetting) GuiAbstractManager.getInstance().getSetting())
					.getPreferencesSettings().setTestFontFamily("Courier New");
		} else if (Arrays.binarySearch(fonts, "Courier") >= 0) {
			DEFAULT_FONT = new Font("Courier", Font.PLAIN, ((GuiSetting) GuiAbstractManager
					.getInstance().getSetting()).getPreferencesSettings()
					.getTestFontSize());
			((GuiSetting) GuiAbstractManager.getInstance().getSetting())
					.getPreferencesSettings().setTestFontFamily("Courier");
		} else if (Arrays.binarySearch(fonts, "Monospaced") >= 0) {
			DEFAULT_FONT = new Font("Monospaced", Font.PLAIN, ((GuiSetting) GuiAbstractManager
					.getInstance().getSetting()).getPreferencesSettings()
					.getTestFontSize());
			((GuiSetting) GuiAbstractManager.getInstance().getSetting())
					.getPreferencesSettings().setTestFontFamily("Monospaced");
		}

		// Registers `TestCreatorSyntaxKit` by class name, so a `JEditorPane` given this content
		// type creates that kit itself. The instance built here is used only to read its class
		// name.
		String type = "text/TEST";
		TestCreatorSyntaxKit sk = new TestCreatorSyntaxKit();
		JEditorPane.registerEditorKitForContentType(type, sk.getClass()
				.getCanonicalName());
		CONTENT_TYPES.add(type);

		// Set last; the static initializer checks this flag before calling `initKit`.
		initialized = true;
	}

	public static String[] getContentTypes() {
		// Returns a sorted copy, so callers get a stable order and cannot change the set through
		// the array.
		String[] types = CONTENT_TYPES.toArray(new String[0]);
		Arrays.sort(types);
		return types;
	}

	@Override
	public void setConfig(Properties config) {
		// Merges into the configuration shared by every instance of this kit's class, not only
		// this instance.
		getConfig().putAll(config);
	}

	public void setProperty(String key, String value) {
		getConfig().put(key, value);
	}

	/**
	 * Returns null when the key is absent; `install` relies on that to fall back to
	 * `DEFAULT_FONT`.
	 */
	public String getProperty(String key) {
		return getConfig().getString(key);
	}

	/**
	 * Returns the config specific to this SyntaxKit.
	 */
	public Configuration getConfig() {
		// Keyed by the runtime class, so a subclass instance gets its subclass's configuration.
		return getConfig(getClass());
	}

	/**
	 * Created lazily by `getConfig(Class)` and seeded with `TestSyntaxKit`'s configuration; class
	 * keys are held weakly.
	 */
	private static Map<Class<? extends TestSyntaxKit>, Configuration> CONFIGS;

	private static final String ACTION_MENU_TEXT = "MenuText";

	/**
	 * Returns the config specifc to the <tt>kit</tt>.
	 */
	public synchronized static Configuration getConfig(
			Class<? extends TestSyntaxKit> kit) {
		// The first call, for any class, builds and caches the base `TestSyntaxKit` configuration
		// from the current preferences.
		if (CONFIGS == null) {
			CONFIGS = new WeakHashMap<Class<? extends TestSyntaxKit>, Configuration>();
			Configuration defaultConfig = new Configuration(TestSyntaxKit.class);
			loadConfig(defaultConfig, TestSyntaxKit.class);
			CONFIGS.put(TestSyntaxKit.class, defaultConfig);
		}

		// Later calls for an already seen class return the cached instance, so changes made
		// through `setConfig` or `setProperty` persist.
		if (CONFIGS.containsKey(kit)) {
			return CONFIGS.get(kit);
		}

		// Get default config
		Class superKit = kit.getSuperclass();
		// Recurses up the superclass chain until it reaches a cached class, which is at worst the
		// seeded `TestSyntaxKit`. For example, the first call for `TestCreatorSyntaxKit` builds
		// its superclass configuration if needed and passes it as defaults to its own
		// configuration.
		Configuration defaults = getConfig(superKit);
		Configuration mine = new Configuration(kit, defaults);

		// The subclass configuration is filled with the same preference-derived entries, then
		// cached.
		loadConfig(mine, kit);
		CONFIGS.put(kit, mine);
		return mine;
	}

	public Map<String, String> getAbbreviations() {
		// Loaded once into a static map, so the first instance that asks chooses the resource path
		// for all classes. If `addAbbreviation` runs first, the map is already non-null and the
		// resource is never read.
		if (abbrvs == null) {
			// For TestSyntaxKit this gives
			// it/cynotro/mat/aspide/closed/gui/syntaxeditor/testsyntaxkit/abbreviations.properties.
			String cl = getClass().getName().replace('.', '/').toLowerCase();
			abbrvs = JarServiceProvider.readStringsMap(cl
					+ "/abbreviations.properties");
		}

		return abbrvs;
	}

	public static void addAbbreviation(String abbr, String template) {
		// Creates an empty map on first use; an existing entry for the same abbreviation is
		// overwritten.
		if (abbrvs == null)
			abbrvs = new HashMap<String, String>();
		abbrvs.put(abbr, template);
	}

	/**
	 * Does not trigger the resource load, so it returns null until `getAbbreviations` or
	 * `addAbbreviation` has filled the map.
	 */
	public static String getAbbreviation(String abbr) {
		return (abbrvs == null) ? null : abbrvs.get(abbr);
	}

	@SuppressWarnings("unchecked")
	public static void uploadConfig() {

		HashMap<String, String> configMap = new HashMap<String, String>();

		PreferencesSettings editorSettings = ((GuiSetting) GuiAbstractManager.getInstance()
				.getSetting()).getPreferencesSettings();

		configMap.put("TokenMarker.Color",
				editorSettings.getTestTokenMarkerColor());
		// Style values are a colour followed by a numeric suffix; STRING uses ", 0" while STRING2
		// below uses ", 1".
		configMap.put("Style.STRING",
				editorSettings.getTestStringFontColor() + ", 0");
		configMap.put("Style.COMMENT",
				editorSettings.getTestCommentFontColor() + ", 2");
		configMap.put("Style.COMMENT2",
				editorSettings.getTestCommentFontColor() + ", 3");
		configMap.put("PairMarker.Color",
				editorSettings.getTestPairMarkerColors());
		configMap.put("Style.KEYWORD",
				editorSettings.getTestKeyWordFontColor() + ", 0");
		configMap.put("Style.KEYWORD2",
				editorSettings.getTestKeyWordFontColor() + ", 3");
		configMap.put("Style.NUMBER",
				editorSettings.getTestNumberFontColor() + ", 1");
		configMap.put("Style.STRING2",
				editorSettings.getTestStringFontColor() + ", 1");
		configMap.put("Style.WARNING",
				editorSettings.getWarningFontColor() + ", 0");

		getConfig(TestSyntaxKit.class).putAll(configMap);
		getConfig(TestCreatorSyntaxKit.class).putAll(configMap);
	}

	/**
	 * Fills a configuration with fixed colours and margins plus entries read afresh from the
	 * preference settings on each call. The preference-derived keys are the ones `uploadConfig`
	 * later overwrites.
	 */
	private static void loadConfig(Configuration conf,
			Class<? extends EditorKit> kit) {

		HashMap<String, String> configMap = new HashMap<String, String>();

		PreferencesSettings editorSettings = ((GuiSetting) GuiAbstractManager.getInstance()
				.getSetting()).getPreferencesSettings();

		configMap.put("LineNumbers.Background", "0xeeeeff");
		configMap
				.put("TokenMarker.Color", editorSettings.getTestTokenMarkerColor());
		configMap
				.put("Style.STRING", editorSettings.getTestStringFontColor() + ", 0");
		configMap.put("Style.COMMENT",
				editorSettings.getTestCommentFontColor() + ", 2");
		configMap.put("Style.COMMENT2",
				editorSettings.getTestCommentFontColor() + ", 3");
		configMap.put("Style.DELIMITER", "0x000000, 1");
		configMap.put("Style.TYPE3", "0x000000, 3");
		configMap.put("CaretColor", "0x000000");
		configMap.put("Style.TYPE2", "0x000000, 1");
		configMap.put("PairMarker.Color",
				editorSettings.getTestPairMarkerColors());
		// Error and warning styles sit alongside the token styles; only the warning colour comes
		// from preferences.
		configMap.put("Style.ERROR", "0xCC0000, 3");
		configMap.put("Style.TYPE", "0x000000, 2");
		configMap.put("LineNumbers.RightMargin", "7");
		configMap.put("Style.KEYWORD",
				editorSettings.getTestKeyWordFontColor() + ", 0");
		configMap.put("Style.DEFAULT", "0x000000, 0");
		configMap
				.put("Style.NUMBER", editorSettings.getTestNumberFontColor() + ", 1");
		configMap.put("LineNumbers.YOFFset", "-1");
		configMap.put("LineNumbers.Foreground", "0x333300");
		configMap.put("Style.KEYWORD2",
				editorSettings.getTestKeyWordFontColor() + ", 3");
		configMap.put("Style.OPERATOR", "0x000000, 0");
		configMap.put("Style.STRING2",
				editorSettings.getTestStringFontColor() + ", 1");
		configMap.put("Style.IDENTIFIER", "0x000000, 0");
		configMap.put("Style.WARNING",
				editorSettings.getWarningFontColor() + ", 0");

		conf.putAll(configMap);
	}

	public String getContentType() {
		// Derived from the simple class name: `TestSyntaxKit` gives "text/test" and
		// `TestCreatorSyntaxKit` gives "text/testcreator". The result is lower case, unlike the
		// "text/TEST" type registered in `initKit`.
		return "text/" + getClass().getSimpleName().replace("SyntaxKit", "").toLowerCase();
	}
}
