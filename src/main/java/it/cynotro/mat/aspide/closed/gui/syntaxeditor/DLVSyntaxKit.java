/*
 * Supplies the Swing editor kit for the program editor: it creates syntax documents from its lexer
 * and makes the views, and on install it sets the font and colors, binds keyboard actions,
 * attaches marker and line-number components and builds the right-click menu. Colors and styles
 * come from a Configuration kept per kit class in a static map; loadConfig seeds each one from the
 * user's preference settings and uploadConfig refreshes them later. Components attached to each
 * pane are tracked in a static weak map, which is how updateLineNumberSize reaches every open
 * editor. The popup menu's test and rewriting entries read the parsed selection of the
 * DLVSyntaxEditor and write rewritten text back into its document.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.CleanVariablesAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.ComboCompletionAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.DLVIndentAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.DeleteLinesAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.FindNextAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.FindReplaceAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.GotoLineAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.InvolvedConstraintAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.JumpToPairAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.PairAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.PreferencesAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.QuickCompletion;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.QuickFixAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.RedoAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.RefactorAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.ToggleCommentsAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.UndoAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.UnindentAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.components.LineNumbersRuler;
import jsyntaxpane.components.PairsMarker;
import jsyntaxpane.components.SyntaxComponent;
import jsyntaxpane.components.TokenMarker;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits.DLVCreatorSyntaxKit;
import jsyntaxpane.util.Configuration;
import jsyntaxpane.util.JarServiceProvider;
import jsyntaxpane.Lexer;
import jsyntaxpane.SyntaxView;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.defaultElements.MenuItemSeparator;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProgramRewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginCollector;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginItem;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Program;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Each instance carries its own lexer and popup-menu map. Configuration, per-pane component lists,
 * abbreviations and content types are static, so all instances and subclasses share them.
 */
public class DLVSyntaxKit extends DefaultEditorKit implements ViewFactory, SyntaxKit{

	/**
	 * Keys looked up in the kit's Configuration; install reads CaretColor and SelectionColor,
	 * falling back to black and 0x99CCFF.
	 */
	public static final String CONFIG_CARETCOLOR = "CaretColor";
	public static final String CONFIG_SELECTION = "SelectionColor";
	public static final String CONFIG_COMPONENTS = "Components";
	public static final String CONFIG_MENU = "PopupMenu";
	public static final String CONFIG_TOOLBAR = "Toolbar";
	public static final String CONFIG_TOOLBAR_ROLLOVER = "Toolbar.Buttons.Rollover";
	public static final String CONFIG_TOOLBAR_BORDER = "Toolbar.Buttons.BorderPainted";
	public static final String CONFIG_TOOLBAR_OPAQUE = "Toolbar.Buttons.Opaque";
	public static final String CONFIG_TOOLBAR_BORDER_SIZE = "Toolbar.Buttons.BorderSize";

	/**
	 * Matches keys such as "Action.find-next"; group 1 captures the name after the dot, made of
	 * word characters and hyphens.
	 */
	private static final Pattern ACTION_KEY_PATTERN = Pattern
			.compile("Action\\.((\\w|-)+)");
	/**
	 * Group 1 captures "DefaultAction", the single character after it and the name; group 2
	 * captures the name alone; the trailing ".*" lets anything follow.
	 */
	private static final Pattern DEFAULT_ACTION_PATTERN = Pattern
			.compile("(DefaultAction.((\\w|-)+)).*");
	/**
	 * Set by initKit from the preferred family or a monospaced fallback. It stays null if none of
	 * the four families checked there is installed.
	 */
	private static Font DEFAULT_FONT;

	/**
	 * Content types registered by initKit; getContentTypes hands out a sorted copy of this set.
	 */
	private static Set<String> CONTENT_TYPES = new HashSet<String>();
	/**
	 * Guards the static block so initKit runs when the class loads; initKit sets it to true when
	 * it finishes.
	 */
	private static Boolean initialized = false;
	/**
	 * One abbreviation map shared by every kit. It is created lazily, either from the bundled
	 * properties file or by addAbbreviation, whichever runs first.
	 */
	private static Map<String, String> abbrvs;
	/**
	 * Prefix for keystroke strings. The static block switches it to "alt " only when the
	 * platform's menu shortcut mask is ALT, so any other mask, META included, keeps "control ".
	 */
	private static String MENU_MASK_STRING = "control ";

	/**
	 * Lexer handed to every SyntaxDocument this kit creates.
	 */
	private Lexer lexer;

	private static final Logger LOG = Logger.getLogger(DLVSyntaxKit.class
			.getName());

	/**
	 * Components installed on each pane, shared across all kit instances. The weak keys let a pane
	 * that is no longer referenced elsewhere drop out even when deinstall is never called.
	 */
	private static Map<JEditorPane, List<SyntaxComponent>> editorComponents = new WeakHashMap<JEditorPane, List<SyntaxComponent>>();

	/**
	 * Popup menu built for each pane by this kit instance; refreshSyntaxKit clears the whole map
	 * at once.
	 */
	protected Map<JEditorPane, JPopupMenu> popupMenu = new WeakHashMap<JEditorPane, JPopupMenu>();

	/**
	 * One Configuration per kit class, built lazily by getConfig(Class) and linked to the
	 * superclass's Configuration as its defaults.
	 */
	private static Map<Class<? extends DLVSyntaxKit>, Configuration> CONFIGS;

	/**
	 * Key name under which an action's menu text is stored.
	 */
	private static final String ACTION_MENU_TEXT = "MenuText";

	static {
		// Runs once, when the class is loaded and before any constructor, so the default font and
		// the content-type registration are ready before the first install.
		if (!initialized) {
			DLVSyntaxKit.initKit();
		}

		// addActions combines the same platform mask with its letter keys by calling the toolkit
		// directly; here the mask only decides the text prefix.
		int menuMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		if (menuMask == InputEvent.ALT_MASK) {
			MENU_MASK_STRING = "alt ";
		}

	}

	/**
	 * The lexer is stored unchanged and used only when createDefaultDocument builds a new
	 * document.
	 */
	public DLVSyntaxKit(Lexer lexer) {
		this.lexer = lexer;
	}

	/**
	 * Walks every pane known to any kit instance. For each LineNumbersRuler installed there it
	 * recomputes the size, refreshes the UI delegate and repaints, so a change such as a new font
	 * size shows in all open editors at once. Components of other types are left alone.
	 */
	public static void updateLineNumberSize() {
		for (JEditorPane editor : editorComponents.keySet()) {
			for (SyntaxComponent component : editorComponents.get(editor)) {
				if (component instanceof LineNumbersRuler) {
					((LineNumbersRuler) component).updateSize();
					((LineNumbersRuler) component).updateUI();
					((LineNumbersRuler) component).repaint();
				}
			}
		}
	}

	/**
	 * Attaches the pair marker, the line-number ruler and the token marker, each configured from
	 * this kit class's Configuration. install calls this after the actions are bound.
	 */
	public void addComponents(final JEditorPane editorPane) {
		installComponent(editorPane, new PairsMarker());
		installComponent(editorPane, new LineNumbersRuler());
		installComponent(editorPane, new TokenMarker());
	}

	public void installComponent(final JEditorPane pane,
			final SyntaxComponent comp) {
		// The component is configured before it is installed, so its colors come from the kit's
		// Configuration by the time it attaches to the pane.
		comp.config(getConfig());
		comp.install(pane);
		// The pane's first component creates its list. Later components are appended in install
		// order.
		if (editorComponents.get(pane) == null)
			editorComponents.put(pane, new ArrayList<SyntaxComponent>());
		editorComponents.get(pane).add(comp);
	}

	/**
	 * Removes only the first component whose fully qualified class name equals classname; a
	 * subclass of that class does not match. The loop stops right after the removal, because
	 * continuing a for-each over a list that was just changed would throw
	 * ConcurrentModificationException. If nothing matches, the pane is left as it was. The pane
	 * must already have a component list from installComponent.
	 */
	public void deinstallComponent(final JEditorPane pane, final String classname) {
		for (SyntaxComponent c : editorComponents.get(pane)) {
			if (c.getClass().getName().equals(classname)) {
				c.deinstall(pane);
				editorComponents.get(pane).remove(c);
				break;
			}
		}
	}

	/**
	 * Compares exact class names, so LineNumbersRuler.class.getName() finds the ruler added by
	 * addComponents. As in deinstallComponent, the pane must already have a component list.
	 */
	public boolean isComponentInstalled(final JEditorPane pane, final String classname) {
		for (SyntaxComponent c : editorComponents.get(pane)) {
			if (c.getClass().getName().equals(classname)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any earlier popup menu for this pane is replaced by a new one. Most items wrap an action
	 * looked up by name in the pane's action map, so addActions must run first, as install
	 * ensures. The items take their text, icon and tooltip from GuiAbstractManager resources, and
	 * the accelerator set on the action in addActions still shows on the item. The pane must be a
	 * DLVSyntaxEditor, because the test entry casts it.
	 */
	public void addPopupMenu(final JEditorPane editorPane) {
		// create the main popupMenu and assign it to the editorPane
		popupMenu.put(editorPane, new JPopupMenu());
		editorPane.setComponentPopupMenu(popupMenu.get(editorPane));
		// CUT
		final JMenuItem cut = new JMenuItem(editorPane.getActionMap().get(
				DefaultEditorKit.cutAction));
		cut.setText(GuiAbstractManager.getText("CUT_COMMAND"));
		cut.setIcon(GuiAbstractManager.getIcon("CUT_COMMAND"));
		cut.setToolTipText(GuiAbstractManager.getText("CUT_COMMAND"));
		popupMenu.get(editorPane).add(cut);
		// COPY
		final JMenuItem copy = new JMenuItem(editorPane.getActionMap().get(
				DefaultEditorKit.copyAction));
		copy.setText(GuiAbstractManager.getText("COPY_COMMAND"));
		copy.setIcon(GuiAbstractManager.getIcon("COPY_COMMAND"));
		copy.setToolTipText(GuiAbstractManager.getText("COPY_COMMAND"));
		popupMenu.get(editorPane).add(copy);
		// PASTE
		final JMenuItem paste = new JMenuItem(editorPane.getActionMap().get(
				DefaultEditorKit.pasteAction));
		paste.setText(GuiAbstractManager.getText("PASTE_COMMAND"));
		paste.setIcon(GuiAbstractManager.getIcon("PASTE_COMMAND"));
		paste.setToolTipText(GuiAbstractManager.getText("PASTE_COMMAND"));
		popupMenu.get(editorPane).add(paste);
		// ===========================================================================================================================================================
		popupMenu.get(editorPane).addSeparator();
		// ===========================================================================================================================================================
		// REFACTOR RENAME
		final JMenuItem refactorRename = new JMenuItem(editorPane.getActionMap()
				.get("refactor"));
		refactorRename.setText(GuiAbstractManager
				.getText("REFACTOR_RENAME_COMMAD"));
		refactorRename.setIcon(GuiAbstractManager.getIcon("REFACTOR_COMMAND"));
		refactorRename.setToolTipText(GuiAbstractManager
				.getText("REFACTOR_RENAME_COMMAD"));
		popupMenu.get(editorPane).add(refactorRename);
		// ===========================================================================================================================================================
		// REWRITE MENU
		addRewritingMenuItem(editorPane);
		// ===========================================================================================================================================================
		popupMenu.get(editorPane).addSeparator();
		// ===========================================================================================================================================================
		// SELECT ALL
		final JMenuItem selectAll = new JMenuItem(editorPane.getActionMap().get(
				DefaultEditorKit.selectAllAction));
		selectAll.setText(GuiAbstractManager.getText("SELECT_ALL_COMMAND"));
		selectAll.setIcon(GuiAbstractManager.getIcon("SELECT_ALL_COMMAND"));
		selectAll.setToolTipText(GuiAbstractManager.getText("SELECT_ALL_COMMAND"));
		popupMenu.get(editorPane).add(selectAll);
		// ===========================================================================================================================================================
		popupMenu.get(editorPane).addSeparator();
		// ===========================================================================================================================================================
		// UNDO
		final JMenuItem undo = new JMenuItem(editorPane.getActionMap().get(
				"undo"));
		undo.setText(GuiAbstractManager.getText("UNDO_COMMAND"));
		undo.setIcon(GuiAbstractManager.getIcon("UNDO_COMMAND"));
		undo.setToolTipText(GuiAbstractManager.getText("UNDO_COMMAND"));
		popupMenu.get(editorPane).add(undo);
		// REDO
		final JMenuItem redo = new JMenuItem(editorPane.getActionMap().get(
				"redo"));
		redo.setText(GuiAbstractManager.getText("REDO_COMMAND"));
		redo.setIcon(GuiAbstractManager.getIcon("REDO_COMMAND"));
		redo.setToolTipText(GuiAbstractManager.getText("REDO_COMMAND"));
		popupMenu.get(editorPane).add(redo);
		// ===========================================================================================================================================================
		popupMenu.get(editorPane).addSeparator();
		// ===========================================================================================================================================================
		// MANAGE TEST
		final Program selectedRules = new Program();
		// The result of getDlvFile is cast to StorageAspSupport, so the editor's file must be of
		// that type.
		StorageAspSupport aspFile = (StorageAspSupport) ((DLVSyntaxEditor) editorPane).getDlvFile();
		TestSuitesMenus menus = new TestSuitesMenus();
		JMenuItem mnuItemAddRulesInTest = menus
				.getMenuItemAddSelectedRulesInTestCase(GuiAbstractManager
						.getInstance().getMasterFrame(), aspFile, selectedRules);
		((JMenu) mnuItemAddRulesInTest).addMenuListener(new MenuListener() {

			@Override
			public void menuSelected(MenuEvent arg0) {
				// Clearing first means rules from an earlier opening never linger. If parsing or
				// encoding fails, the Program is left empty.
				selectedRules.clear();
				Program p0;
				try {
					// Element 1 of getSelectedExpressions is a Program. Its expressions are copied
					// into the shared Program, not swapped in by reference, because the menu item
					// holds that reference.
					p0 = ((DLVSyntaxEditor) editorPane)
							.getSelectedExpressions().get(1);
					Iterator<Expression> iter = p0.iterator();
					while (iter.hasNext()) {
						selectedRules.add(iter.next());
					}
				} catch (UnsupportedEncodingException e1) {
					selectedRules.clear();
				} catch (ParseException e1) {
					selectedRules.clear();
				}

			}

			@Override
			public void menuDeselected(MenuEvent arg0) {
			}

			@Override
			public void menuCanceled(MenuEvent arg0) {
			}
		});
		// The Test label is a literal string, not a resource text like the other entries.
		final JMenu testMenu = new JMenu("Test");
		testMenu.setIcon(GuiAbstractManager.getIcon("SUB_TEST_TREE_ICON"));
		testMenu.add(mnuItemAddRulesInTest);
		popupMenu.get(editorPane).add(testMenu);
		// ===========================================================================================================================================================
		popupMenu.get(editorPane).addSeparator();
		// ===========================================================================================================================================================
		// FIND
		final JMenuItem find = new JMenuItem(editorPane.getActionMap().get(
				"find"));
		find.setText(GuiAbstractManager.getText("FIND_COMMAND"));
		find.setIcon(GuiAbstractManager.getIcon("FIND_COMMAND"));
		find.setToolTipText(GuiAbstractManager.getText("FIND_COMMAND"));
		popupMenu.get(editorPane).add(find);
		// FIND NEXT
		final JMenuItem findNext = new JMenuItem(editorPane.getActionMap().get(
				"find-next"));
		findNext.setText(GuiAbstractManager.getText("FIND_NEXT_COMMAND"));
		findNext.setIcon(GuiAbstractManager.getIcon("FIND_NEXT_COMMAND"));
		findNext.setToolTipText(GuiAbstractManager.getText("FIND_NEXT_COMMAND"));
		popupMenu.get(editorPane).add(findNext);
		// GOTO LINE
		final JMenuItem gotoLine = new JMenuItem(editorPane.getActionMap().get(
				"goto-line"));
		gotoLine.setText(GuiAbstractManager.getText("GOTO_LINE_COMMAND"));
		gotoLine.setIcon(GuiAbstractManager.getIcon("GOTO_LINE_COMMAND"));
		gotoLine.setToolTipText(GuiAbstractManager.getText("GOTO_LINE_COMMAND"));
		popupMenu.get(editorPane).add(gotoLine);
		// JUMP TO PAIR
		final JMenuItem jumpToPair = new JMenuItem(editorPane.getActionMap()
				.get("jump-to-pair"));
		jumpToPair.setText(GuiAbstractManager.getText("JUMP_TO_PAIR_COMMAND"));
		jumpToPair.setIcon(GuiAbstractManager.getIcon("JUMP_TO_PAIR_COMMAND"));
		jumpToPair.setToolTipText(GuiAbstractManager
				.getText("JUMP_TO_PAIR_COMMAND"));
		popupMenu.get(editorPane).add(jumpToPair);
		// ===========================================================================================================================================================
		popupMenu.get(editorPane).addSeparator();
		// ===========================================================================================================================================================
		// INDENT
		final JMenuItem indent = new JMenuItem(editorPane.getActionMap().get(
				"dlv-indent"));
		indent.setText(GuiAbstractManager.getText("INDENT_COMMAND"));
		indent.setIcon(GuiAbstractManager.getIcon("INDENT_COMMAND"));
		indent.setToolTipText(GuiAbstractManager.getText("INDENT_COMMAND"));
		popupMenu.get(editorPane).add(indent);
		// INVOLVED CONSTRAINT
		final JMenuItem involvedConstraint = new JMenuItem(editorPane
				.getActionMap().get("involved-constraint"));
		involvedConstraint.setText(GuiAbstractManager
				.getText("INVOLVED_CONSTRAINT_COMMAND"));
		involvedConstraint.setIcon(GuiAbstractManager
				.getIcon("INVOLVED_CONSTRAINT_ICON"));
		involvedConstraint.setToolTipText(GuiAbstractManager
				.getText("INVOLVED_CONSTRAINT_COMMAND"));
		popupMenu.get(editorPane).add(involvedConstraint);
		// CLEAN VARIABLES
		final JMenuItem cleanVariables = new JMenuItem(editorPane
				.getActionMap().get("clean-variables"));
		cleanVariables.setText(GuiAbstractManager
				.getText("CLEAN_VARIABLES_COMMAND"));
		cleanVariables.setIcon(GuiAbstractManager
				.getIcon("CLEAN_VARIABLES_COMMAND"));
		cleanVariables.setToolTipText(GuiAbstractManager
				.getText("CLEAN_VARIABLES_COMMAND"));
		popupMenu.get(editorPane).add(cleanVariables);
		// ===========================================================================================================================================================
		popupMenu.get(editorPane).addSeparator();
		// ===========================================================================================================================================================
		// TOGGLE COMMENT
		final JMenuItem toggleComments = new JMenuItem(editorPane.getActionMap()
				.get("toggle-comments"));
		toggleComments.setText(GuiAbstractManager.getText("TOGGLE_COMMENTS_COMMAND"));
		toggleComments.setIcon(GuiAbstractManager.getIcon("TOGGLE_COMMENTS_COMMAND"));
		toggleComments.setToolTipText(GuiAbstractManager.getText("TOGGLE_COMMENTS_COMMAND"));
		popupMenu.get(editorPane).add(toggleComments);
		// ===========================================================================================================================================================
		popupMenu.get(editorPane).addSeparator();
		// ===========================================================================================================================================================
		// PREFERENCES
		final JMenuItem preferences = new JMenuItem(editorPane.getActionMap()
				.get("preferences"));
		preferences.setText(GuiAbstractManager.getText("PREFERENCES"));
		preferences.setIcon(GuiAbstractManager.getIcon("SETTINGS_COMMAND_ICON"));
		preferences.setToolTipText(GuiAbstractManager.getText("PREFERENCES"));
		popupMenu.get(editorPane).add(preferences);
		// ===========================================================================================================================================================
	}

	/**
	 * The kit serves as its own view factory, so create below makes every view.
	 */
	public ViewFactory getViewFactory() {
		return this;
	}

	/**
	 * Every element gets a SyntaxView that reads its styles from this kit class's Configuration.
	 */
	public View create(Element element) {
		return new SyntaxView(element, getConfig());
	}

	/**
	 * Order matters: super.install runs first, then the font and colors are set, then addActions,
	 * addComponents and addPopupMenu. The popup menu looks up its actions in the map that
	 * addActions installs, so building it earlier would miss the custom actions.
	 */
	@Override
	public void install(JEditorPane editorPane) {
		super.install(editorPane);
	
		// SET FONT
		String fontName = getProperty("DefaultFont");
		Font font = DEFAULT_FONT;
		if (fontName != null) {
			font = Font.decode(fontName);
		}
		editorPane.setFont(font);
		
		// SET CARET COLOR
		Configuration conf = getConfig();
		Color caretColor = conf.getColor(CONFIG_CARETCOLOR, Color.BLACK);
		editorPane.setCaretColor(caretColor);
		
		// SET SELECTION COLOR
		Color selectionColor = getConfig().getColor(CONFIG_SELECTION,
				new Color(0x99CCFF));
		editorPane.setSelectionColor(selectionColor);
		
		// SET ACTIONS
		addActions(editorPane);
		
		// SET ADDITIONAL COMPONENTS
		addComponents(editorPane);
		
		// SET POPUP MENU
		addPopupMenu(editorPane);
	}

	/**
	 * Deinstalls each component recorded for the pane and forgets the pane. It then clears the
	 * bindings held directly in the pane's input and action maps, which are the ones addActions
	 * put there. The popup menu set by addPopupMenu stays on the pane.
	 */
	@Override
	public void deinstall(JEditorPane editorPane) {
		List<SyntaxComponent> l = editorComponents.get(editorPane);
		for (SyntaxComponent c : editorComponents.get(editorPane)) {
			c.deinstall(editorPane);
		}
		editorComponents.remove(editorPane);
		editorPane.getInputMap().clear();
		editorPane.getActionMap().clear();
	}

	/**
	 * Builds fresh maps whose parents are the pane's current maps, so keys and action names not
	 * bound here still resolve to the kit's default actions. Each custom action is configured from
	 * the "Action.<name>" entry of the Configuration and stored under the name that addPopupMenu
	 * looks up. Setting ACCELERATOR_KEY on an action makes menu items built from it show the
	 * shortcut.
	 */
	public void addActions(JEditorPane editorPane) {
		InputMap imap = new InputMap();
		imap.setParent(editorPane.getInputMap());
		ActionMap amap = new ActionMap();
		amap.setParent(editorPane.getActionMap());

		// CUT
		DefaultEditorKit.CutAction cutAction = (CutAction) amap
				.get(DefaultEditorKit.cutAction);
		KeyStroke ksCut = KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		cutAction.putValue(Action.ACCELERATOR_KEY, ksCut);
		imap.put(ksCut, DefaultEditorKit.cutAction);
		// COPY
		DefaultEditorKit.CopyAction copyAction = (CopyAction) amap
				.get(DefaultEditorKit.copyAction);
		KeyStroke ksCopy = KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		copyAction.putValue(Action.ACCELERATOR_KEY, ksCopy);
		imap.put(ksCopy, DefaultEditorKit.copyAction);
		// PASTE
		DefaultEditorKit.PasteAction pasteAction = (PasteAction) amap
				.get(DefaultEditorKit.pasteAction);
		KeyStroke ksPaste = KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		pasteAction.putValue(Action.ACCELERATOR_KEY, ksPaste);
		imap.put(ksPaste, DefaultEditorKit.pasteAction);
		// UNINDENT
		UnindentAction unindentAction = new UnindentAction(editorPane);
		unindentAction.config(getConfig(), "Action.unindent");
		amap.put("unindent", unindentAction);
		KeyStroke ksUnindent = KeyStroke.getKeyStroke("shift TAB");
		unindentAction.putValue(Action.ACCELERATOR_KEY, ksUnindent);
		imap.put(ksUnindent, "unindent");
		// DELETE LINES
		DeleteLinesAction deleteLinesAction = new DeleteLinesAction(editorPane);
		deleteLinesAction.config(getConfig(), "Action.delete-lines");
		amap.put("delete-lines", deleteLinesAction);
		KeyStroke ksDeleteLines = KeyStroke.getKeyStroke(KeyEvent.VK_E,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		deleteLinesAction.putValue(Action.ACCELERATOR_KEY, ksDeleteLines);
		imap.put(ksDeleteLines, "delete-lines");
		// FIND / REPLACE
		FindReplaceAction findReplaceAction = new FindReplaceAction(editorPane);
		findReplaceAction.config(getConfig(), "Action.find");
		amap.put("find", findReplaceAction);
		KeyStroke ksFindReplace = KeyStroke
				.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit()
						.getMenuShortcutKeyMask());
		findReplaceAction.putValue(Action.ACCELERATOR_KEY, ksFindReplace);
		imap.put(ksFindReplace, "find");
		// JUMP TO PAIR
		JumpToPairAction jumpToPairAction = new JumpToPairAction(editorPane);
		jumpToPairAction.config(getConfig(), "Action.jump-to-pair");
		amap.put("jump-to-pair", jumpToPairAction);
		KeyStroke ksJumpToPair = KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		jumpToPairAction.putValue(Action.ACCELERATOR_KEY, ksJumpToPair);
		imap.put(ksJumpToPair, "jump-to-pair");
		// UNDO
		UndoAction undoAction = new UndoAction(editorPane);
		undoAction.config(getConfig(), "Action.undo");
		amap.put("undo", undoAction);
		KeyStroke ksUndo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		undoAction.putValue(Action.ACCELERATOR_KEY, ksUndo);
		imap.put(ksUndo, "undo");
		// GO TO THE LINE
		GotoLineAction gotoLineAction = new GotoLineAction(editorPane);
		gotoLineAction.config(getConfig(), "Action.goto-line");
		amap.put("goto-line", gotoLineAction);
		KeyStroke ksGoto = KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		gotoLineAction.putValue(Action.ACCELERATOR_KEY, ksGoto);
		imap.put(ksGoto, "goto-line");
		// PAIR QUOTES
		PairAction pairQAction = new PairAction(editorPane);
		pairQAction.config(getConfig(), "Action.double-quotes");
		amap.put("double-quotes", pairQAction);
		KeyStroke ksPairQ = KeyStroke.getKeyStroke("typed \"");
		pairQAction.putValue(Action.ACCELERATOR_KEY, ksPairQ);
		imap.put(ksPairQ, "double-quotes");
		// PAIR BRACKETS
		PairAction pairBAction = new PairAction(editorPane);
		pairBAction.config(getConfig(), "Action.brackets");
		amap.put("brackets", pairBAction);
		KeyStroke ksPairB = KeyStroke.getKeyStroke("typed [");
		pairBAction.putValue(Action.ACCELERATOR_KEY, ksPairB);
		imap.put(ksPairB, "brackets");
		// REDO
		RedoAction redoAction = new RedoAction(editorPane);
		redoAction.config(getConfig(), "Action.redo");
		amap.put("redo", redoAction);
		// On macOS redo is menu plus shift plus Z; elsewhere it is menu plus Y. For example, where
		// the menu mask is CTRL, ksRedo is ctrl Y.
		int meta = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		int redoKey = AppUtils.isMac() ? KeyEvent.VK_Z : KeyEvent.VK_Y;
		int redoMod = AppUtils.isMac() ? meta | InputEvent.SHIFT_MASK
				: meta;
		KeyStroke ksRedo = KeyStroke.getKeyStroke(redoKey, redoMod);
		redoAction.putValue(Action.ACCELERATOR_KEY, ksRedo);
		imap.put(ksRedo, "redo");
		// FIND NEXT
		FindNextAction findNextAction = new FindNextAction(editorPane);
		findNextAction.config(getConfig(), "Action.find-next");
		amap.put("find-next", findNextAction);
		KeyStroke ksFindNext = KeyStroke.getKeyStroke("F3");
		findNextAction.putValue(Action.ACCELERATOR_KEY, ksFindNext);
		imap.put(ksFindNext, "find-next");
		// COMBO COMPLETION
		ComboCompletionAction comboCompletionAction = new ComboCompletionAction(
				editorPane);
		comboCompletionAction.config(getConfig(), "Action.combo-completion");
		amap.put("combo-completion", comboCompletionAction);
		// Uses CTRL_DOWN_MASK directly rather than the platform menu mask, so the binding is ctrl
		// plus space on every platform.
		KeyStroke ksComboCompletion = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
				InputEvent.CTRL_DOWN_MASK);
		comboCompletionAction
				.putValue(Action.ACCELERATOR_KEY, ksComboCompletion);
		imap.put(ksComboCompletion, "combo-completion");
		// COMMENT
		ToggleCommentsAction toggleComment = new ToggleCommentsAction(editorPane);
		toggleComment.config(getConfig(), "Action.toggle-comments");
		amap.put("toggle-comments", toggleComment);
		KeyStroke ksToggleComment = KeyStroke.getKeyStroke(KeyEvent.VK_F7, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		toggleComment.putValue(Action.ACCELERATOR_KEY, ksToggleComment);
		imap.put(ksToggleComment, "toggle-comments");
		// QUICK FIX
		QuickFixAction quickFix = new QuickFixAction(editorPane);
		quickFix.config(getConfig(), "Action.quick-fix");
		amap.put("quick-fix", quickFix);
		KeyStroke ksFFix = KeyStroke.getKeyStroke(KeyEvent.VK_1, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		quickFix.putValue(Action.ACCELERATOR_KEY, ksFFix);
		imap.put(ksFFix, "quick-fix");
		// FAST REFACTOR
		RefactorAction refactor = new RefactorAction(editorPane);
		refactor.config(getConfig(), "Action.refactor");
		amap.put("refactor", refactor);
		KeyStroke ksRefactor = KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		refactor.putValue(Action.ACCELERATOR_KEY, ksRefactor);
		imap.put(ksRefactor, "refactor");
		// DLV INDENT
		DLVIndentAction dlvIndent = new DLVIndentAction(editorPane);
		dlvIndent.config(getConfig(), "Action.dlv-indent");
		amap.put("dlv-indent", dlvIndent);
		KeyStroke ksDLVindent = KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask());
		dlvIndent.putValue(Action.ACCELERATOR_KEY, ksDLVindent);
		imap.put(ksDLVindent, "dlv-indent");
		// INVOLVED CONSTRAINT
		InvolvedConstraintAction involvedConstraint = new InvolvedConstraintAction(
				editorPane);
		involvedConstraint.config(getConfig(), "Action.involved-constraint");
		amap.put("involved-constraint", involvedConstraint);
		KeyStroke ksInvolvedConstraint = KeyStroke.getKeyStroke(KeyEvent.VK_K,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		involvedConstraint.putValue(Action.ACCELERATOR_KEY,
				ksInvolvedConstraint);
		imap.put(ksInvolvedConstraint, "involved-constraint");
		// QUICK COMPLETION
		QuickCompletion quickCompletion = new QuickCompletion(editorPane);
		quickCompletion.config(getConfig(), "Action.quick-completion");
		amap.put("quick-completion", quickCompletion);
		// CLEAN VARIABLES
		CleanVariablesAction cleanVariables = new CleanVariablesAction(
				editorPane);
		cleanVariables.config(getConfig(), "Action.clean-variables");
		amap.put("clean-variables", cleanVariables);
		KeyStroke ksCleanVariables = KeyStroke.getKeyStroke(KeyEvent.VK_U,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		cleanVariables.putValue(Action.ACCELERATOR_KEY, ksCleanVariables);
		imap.put(ksCleanVariables, "clean-variables");
		// PREFERENCES
		PreferencesAction preferences = new PreferencesAction(
				editorPane);
		preferences.config(getConfig(), "Action.preferences");
		amap.put("preferences", preferences);
		KeyStroke ksPreferences = KeyStroke.getKeyStroke(KeyEvent.VK_P,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		preferences.putValue(Action.ACCELERATOR_KEY, ksPreferences);
		imap.put(ksPreferences, "preferences");

		// Set maps for the text pane
		editorPane.setActionMap(amap);
		editorPane.setInputMap(0, imap);
	}

	/**
	 * Every document created by this kit shares the one lexer passed to the constructor.
	 */
	public Document createDefaultDocument() {
		return new SyntaxDocument(this.lexer);
	}

	/**
	 * Picks the editor font: the family from the preferences if it is installed, otherwise the
	 * first of Courier New, Courier and Monospaced that is found, always at the preferred size.
	 * When a fallback is chosen, its name is written back into the preferences. The method then
	 * registers DLVCreatorSyntaxKit for "text/java" with JEditorPane, records that type and
	 * returns a new instance of that kit.
	 */
	public static synchronized SyntaxKit initKit() {
		// load default font
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fonts = ge.getAvailableFontFamilyNames();

		// binarySearch below needs a sorted array; on an unsorted one it could report an installed
		// family as missing.
		Arrays.sort(fonts);
		// A non-negative result means the family is installed.
		if (Arrays.binarySearch(fonts,
				((GuiSetting) GuiAbstractManager.getInstance().getSetting())
						.getPreferencesSettings().getFontFamily()) >= 0) {
			DLVSyntaxKit.DEFAULT_FONT = new Font(
					((GuiSetting) GuiAbstractManager.getInstance().getSetting())
							.getPreferencesSettings().getFontFamily(),
					Font.PLAIN,
					((GuiSetting) GuiAbstractManager.getInstance().getSetting())
							.getPreferencesSettings().getFontSize());
		} else if (Arrays.binarySearch(fonts, "Courier New") >= 0) {
			DLVSyntaxKit.DEFAULT_FONT = new Font("Courier New", Font.PLAIN,
					((GuiSetting) GuiAbstractManager.getInstance().getSetting())
							.getPreferencesSettings().getFontSize());
			((GuiSetting) GuiAbstractManager.getInstance().getSetting())
					.getPreferencesSettings().setFontFamily("Courier New");
		} else if (Arrays.binarySearch(fonts, "Courier") >= 0) {
			DLVSyntaxKit.DEFAULT_FONT = new Font("Courier", Font.PLAIN,
					((GuiSetting) GuiAbstractManager.getInstance().getSetting())
							.getPreferencesSettings().getFontSize());
			((GuiSetting) GuiAbstractManager.getInstance().getSetting())
					.getPreferencesSettings().setFontFamily("Courier");
		} else if (Arrays.binarySearch(fonts, "Monospaced") >= 0) {
			DLVSyntaxKit.DEFAULT_FONT = new Font("Monospaced", Font.PLAIN,
					((GuiSetting) GuiAbstractManager.getInstance().getSetting())
							.getPreferencesSettings().getFontSize());
			((GuiSetting) GuiAbstractManager.getInstance().getSetting())
					.getPreferencesSettings().setFontFamily("Monospaced");
		}
		// register editor kit for the asp file
		String type = "text/java";
		DLVCreatorSyntaxKit sk = new DLVCreatorSyntaxKit();
		// Registration is by class name, so JEditorPane creates its own instance when this content
		// type is requested; the instance made above only supplies the name and the return value.
		JEditorPane.registerEditorKitForContentType(type, sk.getClass()
				.getCanonicalName());
		DLVSyntaxKit.CONTENT_TYPES.add(type);
		DLVSyntaxKit.initialized = true;
		return sk;
	}

	/**
	 * Returns a sorted copy, so callers can change the array without touching the registry. After
	 * initKit it holds "text/java".
	 */
	public static String[] getContentTypes() {
		String[] types = DLVSyntaxKit.CONTENT_TYPES.toArray(new String[0]);
		Arrays.sort(types);
		return types;
	}

	/**
	 * Writes into the Configuration shared by every instance of this kit class, not just this one;
	 * setProperty behaves the same way.
	 */
	public void setConfig(Properties config) {
		getConfig().putAll(config);
	}

	public void setProperty(String key, String value) {
		getConfig().put(key, value);
	}

	/**
	 * Returns the string held for the key in the class's Configuration. install uses this for
	 * DefaultFont and treats null as absent.
	 */
	public String getProperty(String key) {
		return getConfig().getString(key);
	}

	/**
	 * The lookup is by runtime class, so an instance of a subclass gets its subclass's
	 * Configuration.
	 */
	public Configuration getConfig() {
		return getConfig(getClass());
	}

	/**
	 * On first use it creates the map and the base Configuration for DLVSyntaxKit. For any other
	 * class it first resolves the superclass's Configuration, recursing until it reaches
	 * DLVSyntaxKit, and uses that as the defaults of a new Configuration; asking for
	 * DLVCreatorSyntaxKit, for example, first ensures its superclass's entry, then builds and
	 * caches its own. loadConfig fills each new Configuration with the full key set, so a subclass
	 * holds its own copies of those keys.
	 */
	public static synchronized Configuration getConfig(
			Class<? extends DLVSyntaxKit> kit) {
		if (CONFIGS == null) {
			CONFIGS = new WeakHashMap<Class<? extends DLVSyntaxKit>, Configuration>();
			Configuration defaultConfig = new Configuration(DLVSyntaxKit.class);
			DLVSyntaxKit.loadConfig(defaultConfig, DLVSyntaxKit.class);
			CONFIGS.put(DLVSyntaxKit.class, defaultConfig);
		}
		if (CONFIGS.containsKey(kit)) {
			return CONFIGS.get(kit);
		}
		// The raw Class is needed because getSuperclass is not typed to fit this parameter's
		// bound. At this point kit is a strict subclass of DLVSyntaxKit, because DLVSyntaxKit is
		// always in the map, so its superclass is DLVSyntaxKit or one of its subtypes.
		Class superKit = kit.getSuperclass();
		Configuration defaults = getConfig(superKit);
		Configuration mine = new Configuration(kit, defaults);
		loadConfig(mine, kit);
		CONFIGS.put(kit, mine);
		return mine;
	}

	/**
	 * The map is static, so the first kit that calls this decides which file is loaded and later
	 * kits share it. The resource path is the lower-cased class name with dots turned into
	 * slashes, for example
	 * "it/cynotro/mat/aspide/closed/gui/syntaxeditor/dlvsyntaxkit/abbreviations.properties". If
	 * addAbbreviation runs first, the file is never read.
	 */
	public Map<String, String> getAbbreviations() {
		if (abbrvs == null) {
			String cl = getClass().getName().replace('.', '/').toLowerCase();
			abbrvs = JarServiceProvider.readStringsMap(cl + "/"
					+ "abbreviations.properties");
		}
		return abbrvs;
	}

	/**
	 * Adds to whatever map exists, including one already read from the file. A repeated
	 * abbreviation replaces the template stored for it.
	 */
	public static void addAbbreviation(String abbr, String template) {
		if (abbrvs == null)
			abbrvs = new HashMap<String, String>();
		abbrvs.put(abbr, template);
	}

	/**
	 * Never triggers the file load. It returns null until getAbbreviations or addAbbreviation has
	 * created the map, and also for an abbreviation that is not in it.
	 */
	public static String getAbbreviation(String abbr) {
		return abbrvs == null ? null : abbrvs.get(abbr);
	}

	/**
	 * Pushes the current preference colors into the base configuration and the DLVCreatorSyntaxKit
	 * configuration. Each holds its own copy of these keys from loadConfig, so both are written.
	 * Only the preference-driven entries are refreshed; fixed values such as the line-number
	 * colors and the DEFAULT style keep what loadConfig set, and configurations of other
	 * subclasses are not touched.
	 */
	public static void uploadConfig() {

		HashMap<String, String> configMap = new HashMap<String, String>();

		PreferencesSettings editorSettings = ((GuiSetting) GuiAbstractManager
				.getInstance().getSetting()).getPreferencesSettings();

		configMap.put("TokenMarker.Color", editorSettings.getTokenMarkerColor());
		// Each style value is "color, n". KEYWORD and KEYWORD2 share one color and differ only in
		// n (0 versus 3); STRING and STRING2 likewise differ only in n (0 versus 1).
		configMap.put("Style.STRING", editorSettings.getStringFontColor()
				+ ", 0");
		configMap.put("Style.COMMENT", editorSettings.getCommentFontColor()
				+ ", 2");
		configMap.put("Style.COMMENT2", editorSettings.getDirectiveFontColor()
				+ ", 3");

		configMap.put("PairMarker.Color", editorSettings.getPairMarkerColors());
		configMap.put("Style.KEYWORD", editorSettings.getKeyWordFontColor()
				+ ", 0");
		configMap.put("Style.KEYWORD2", editorSettings.getKeyWordFontColor()
				+ ", 3");
		configMap.put("Style.NUMBER", editorSettings.getNumberFontColor()
				+ ", 1");
		configMap.put("Style.STRING2", editorSettings.getStringFontColor()
				+ ", 1");
		configMap.put("Style.WARNING", editorSettings.getWarningFontColor()
				+ ", 0");
		configMap.put("Style.REGEX",
				editorSettings.getSourceFontColor() + ", 3");

		DLVSyntaxKit.getConfig(DLVSyntaxKit.class).putAll(configMap);
		DLVSyntaxKit.getConfig(DLVCreatorSyntaxKit.class).putAll(configMap);
	}

	/**
	 * Builds the complete style and component setup from fixed values plus the user's preference
	 * colors and adds it to conf. It runs once for each Configuration, when getConfig(Class)
	 * creates it.
	 */
	private static void loadConfig(Configuration conf,
			Class<? extends EditorKit> kit) {

		HashMap<String, String> configMap = new HashMap<String, String>();
		PreferencesSettings editorSettings = ((GuiSetting) GuiAbstractManager
				.getInstance().getSetting()).getPreferencesSettings();
		// LINE NUMBERS
		configMap.put("LineNumbers.Background", "0xeeeeff");
		configMap.put("LineNumbers.Foreground", "0x333300");
		configMap.put("LineNumbers.YOFFset", "-1");
		configMap.put("LineNumbers.RightMargin", "7");
		// TOKEN MARKER
		configMap.put("TokenMarker.Color", editorSettings.getTokenMarkerColor());
		// STYLES
		configMap.put("Style.DEFAULT", "0x000000, 0");
		configMap.put("Style.STRING", editorSettings.getStringFontColor()
				+ ", 0");
		configMap.put("Style.COMMENT", editorSettings.getCommentFontColor()
				+ ", 2");
		configMap.put("Style.COMMENT2", editorSettings.getDirectiveFontColor()
				+ ", 3");
		configMap.put("Style.DELIMITER", "0x000000, 1");
		configMap.put("Style.TYPE3", "0x000000, 3");
		configMap.put("CaretColor", "0x000000");
		configMap.put("Style.TYPE2", "0x000000, 1");
		configMap.put("PairMarker.Color", editorSettings.getPairMarkerColors());
		configMap.put("Style.ERROR", "0xCC0000, 3");
		configMap.put("Style.TYPE", "0x000000, 2");
		configMap.put("Style.KEYWORD", editorSettings.getKeyWordFontColor()
				+ ", 0");
		configMap.put("Style.NUMBER", editorSettings.getNumberFontColor()
				+ ", 1");
		configMap.put("Style.KEYWORD2", editorSettings.getKeyWordFontColor()
				+ ", 3");
		configMap.put("Style.OPERATOR", "0x000000, 0");
		configMap.put("Style.STRING2", editorSettings.getStringFontColor()
				+ ", 1");
		configMap.put("Style.IDENTIFIER", "0x000000, 0");
		configMap.put("Style.WARNING", editorSettings.getWarningFontColor()
				+ ", 0");
		// The library styles its own token types only; REGEX, which no lexer here gives, is the type
		// SyntaxDocument gives to the source identifiers it marks.
		configMap.put("Style.REGEX",
				editorSettings.getSourceFontColor() + ", 3");

		conf.putAll(configMap);
	}

	/**
	 * Adds a rewrite submenu only when PluginManager reports at least one rewriting plugin. A
	 * collector plugin gets its own submenu with one entry per offered item, and separators are
	 * passed through; any other plugin gets a single entry under its plugin name. Each entry that
	 * has a plugin to run rewrites the parsed selection and replaces its text range. Failures are
	 * reported through showGenericExceptionMessage rather than thrown.
	 */
	protected void addRewritingMenuItem(final JEditorPane editorPane) {
		List<RewritingPlugin> l = PluginManager.getInstance()
				.getRewritingPlugins();
		if (l.size() > 0) { // add menu only if some plugin exists
			final JMenu rewriteMenu = new JMenu(
					GuiAbstractManager.getText("REWRITE_COMMAND"));
			for (final RewritingPlugin plugin : l) {
				// check if the plugin is a plugin collector in order to create
				// a submenu
				if (plugin instanceof RewritingPluginCollector) {
					// create a submenu for the plugin that implements the
					// collector interface
					final JMenu menuRewriter = new JMenu(PluginManager
							.getInstance().getPluginName(plugin));
					// add each item that is offered by that plugin
					RewritingPluginCollector rewritingPluginCollector = (RewritingPluginCollector) plugin;
					for (final RewritingPluginItem item : rewritingPluginCollector
							.getRewritingItems()) {
						// check if that item has to be a separator
						if (item instanceof MenuItemSeparator) {
							// MenuItemSeparator items become plain separators and get no action.
							menuRewriter.addSeparator();
						} else {
							final JMenuItem itemRewriter = new JMenuItem(
									item.getItemName());
							itemRewriter
									.addActionListener(new ActionListener() {
										public void actionPerformed(
												ActionEvent e) {
											// call action method
											RewritingPlugin innerPlugin = item
													.getRewritingPlugin();
											// An item with no rewriting plugin of its own takes
											// the else branch below: its callBack runs and the
											// popup menu is rebuilt.
											if (innerPlugin != null) {
												try {
													// Element 1 of getSelectedExpressions is the Program
													// parsed from the selection. It may be empty; the
													// range code below handles that case.
													Program selectedRules = ((DLVSyntaxEditor) editorPane)
															.getSelectedExpressions()
															.get(1);
													Program rewrittenProgram = null;
													OutputStream rewrittenOutputStream = null;
													// A ProgramRewritingPlugin returns a Program. Any
													// other plugin reads the selection's text from a
													// stream and writes into a byte buffer; that text is
													// encoded by getBytes and decoded by
													// ByteArrayOutputStream.toString, both with the
													// platform default charset.
													if (innerPlugin instanceof ProgramRewritingPlugin) {
														rewrittenProgram = ((ProgramRewritingPlugin) innerPlugin)
																.rewrite(selectedRules);
													} else {
														rewrittenOutputStream = new ByteArrayOutputStream();
														innerPlugin
																.rewrite(
																		new ByteArrayInputStream(
																				selectedRules
																						.toString()
																						.getBytes()),
																		rewrittenOutputStream);
													}

													// set selected text with
													// rewrittenProgram
													int start, end;
													if (!selectedRules.isEmpty()) {
														start = ((DLVSyntaxEditor) editorPane)
																.getStartLine(
																		selectedRules
																				.get(0)
																				.getBeginLine(),
																		((DLVSyntaxEditor) editorPane)
																				.getText());
														end = start;
														if (selectedRules
																.get(0)
																.getBeginLine() != selectedRules
																.get(selectedRules
																		.size() - 1)
																.getEndLine()) {
															// consider several
															// lines
															end = ((DLVSyntaxEditor) editorPane)
																	.getStartLine(
																			selectedRules
																					.get(selectedRules
																							.size() - 1)
																					.getEndLine(),
																			((DLVSyntaxEditor) editorPane)
																					.getText());
															end = end
																	+ selectedRules
																			.get(selectedRules
																					.size() - 1)
																			.getEndColumn();
														} else {
															// its on the same
															// line
															end = start
																	+ selectedRules
																			.get(selectedRules
																					.size() - 1)
																			.getEndColumn();
														}
														start = start
																+ selectedRules
																		.get(0)
																		.getBeginColumn()
																- 1;
													} else {
														// With no parsed rules, the raw editor selection is
														// replaced instead.
														start = ((DLVSyntaxEditor) editorPane)
																.getSelectionStart();
														end = ((DLVSyntaxEditor) editorPane)
																.getSelectionEnd();
													}

													// replace removes end minus start characters at
													// start and inserts the result there; the null
													// argument sets no attributes on the new text.
													if (rewrittenProgram != null) {
														// set selected text
														// with rewritten
														// program
														((SyntaxDocument) editorPane
																.getDocument())
																.replace(
																		start,
																		end
																				- start,
																		rewrittenProgram
																				.toString(),
																		null);
													} else if (rewrittenOutputStream != null) {
														// set selected text
														// with rewritten
														// output
														((SyntaxDocument) editorPane
																.getDocument())
																.replace(
																		start,
																		end
																				- start,
																		rewrittenOutputStream
																				.toString(),
																		null);
													} else {
														// Reached only when a ProgramRewritingPlugin returns
														// null, because the stream branch always leaves a
														// buffer.
														GuiAbstractManager
																.getInstance()
																.showGenericExceptionMessage(
																		"Null rewriting result",
																		null,
																		false);
													}
												} catch (UnsupportedEncodingException e2) {
													GuiAbstractManager
															.getInstance()
															.showGenericExceptionMessage(
																	"Could not get selected expressions.",
																	e2, false);
												} catch (ParseException e2) {
													GuiAbstractManager
															.getInstance()
															.showGenericExceptionMessage(
																	"Could not get selected expressions.",
																	e2, false);
												} catch (PluginException e1) {
													// show a message with the
													// error occured
													GuiAbstractManager
															.getInstance()
															.showGenericExceptionMessage(
																	"Cannot rewrite text.",
																	e1, false);
												} catch (BadLocationException e1) {
													// show a message with the
													// error occured
													GuiAbstractManager
															.getInstance()
															.showGenericExceptionMessage(
																	"Cannot rewrite text.",
																	e1, false);
												} catch (IOException e1) {
													// show a message with the
													// error occured
													GuiAbstractManager
															.getInstance()
															.showGenericExceptionMessage(
																	"Cannot rewrite text.",
																	e1, false);
												}
											} else {
												// After callBack, refreshSyntaxKit rebuilds this
												// pane's popup menu from the current plugin list.
												item.callBack();
												refreshSyntaxKit((DLVSyntaxEditor) editorPane);
											}
										}
									});
							menuRewriter.add(itemRewriter);
						}
					}
					rewriteMenu.add(menuRewriter);
				} else {
					// A plain plugin gets one entry; its handler repeats the collector item's
					// steps with the plugin itself.
					final JMenuItem rewrite = new JMenuItem(
							PluginManager.getInstance().getPluginName(plugin));
					rewrite.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {

							try {
								// call rewrite method
								Program selectedRules = ((DLVSyntaxEditor) editorPane)
										.getSelectedExpressions().get(1);
								Program rewrittenProgram = null;
								OutputStream rewrittenOutputStream = null;
								if (plugin instanceof ProgramRewritingPlugin) {
									rewrittenProgram = ((ProgramRewritingPlugin) plugin)
											.rewrite(selectedRules);
								} else {
									rewrittenOutputStream = new ByteArrayOutputStream();
									plugin.rewrite(new ByteArrayInputStream(
											selectedRules.toString().getBytes()),
											rewrittenOutputStream);
								}

								// REPLACE AS DESCRIBED BEFORE
								int start, end;
								// Same range rule as in the collector handler: the line start from
								// getStartLine plus the begin column minus one gives start, and
								// the end column added unchanged gives an exclusive end.
								if (!selectedRules.isEmpty()) {
									start = ((DLVSyntaxEditor) editorPane)
											.getStartLine(selectedRules.get(0)
													.getBeginLine(),
													((DLVSyntaxEditor) editorPane)
															.getText());
									end = start;
									if (selectedRules.get(0).getBeginLine() != selectedRules
											.get(selectedRules.size() - 1)
											.getEndLine()) {
										// consider several lines
										end = ((DLVSyntaxEditor) editorPane)
												.getStartLine(
														selectedRules.get(
																selectedRules
																		.size() - 1)
																.getEndLine(),
														((DLVSyntaxEditor) editorPane)
																.getText());
										end = end
												+ selectedRules
														.get(selectedRules
																.size() - 1)
														.getEndColumn();
									} else {
										// its on the same line
										end = start
												+ selectedRules
														.get(selectedRules
																.size() - 1)
														.getEndColumn();
									}
									start = start
											+ selectedRules.get(0)
													.getBeginColumn() - 1;
								} else {
									start = ((DLVSyntaxEditor) editorPane)
											.getSelectionStart();
									end = ((DLVSyntaxEditor) editorPane)
											.getSelectionEnd();
								}

								if (rewrittenProgram != null) {
									((SyntaxDocument) editorPane.getDocument())
											.replace(start, end - start,
													rewrittenProgram.toString(),
													null);
								} else if (rewrittenOutputStream != null) {
									((SyntaxDocument) editorPane.getDocument())
											.replace(start, end - start,
													rewrittenOutputStream
															.toString(), null);
								} else {
									// Reached only when a ProgramRewritingPlugin returns null.
									GuiAbstractManager
											.getInstance()
											.showGenericExceptionMessage(
													"Null rewriting result",
													null, false);
								}
							} catch (PluginException e1) {
								// show a message with the error occured
								GuiAbstractManager.getInstance()
										.showGenericExceptionMessage(
												"Cannot rewrite text.", e1,
												false);
							} catch (BadLocationException e1) {
								// show a message with the error occured
								GuiAbstractManager.getInstance()
										.showGenericExceptionMessage(
												"Cannot rewrite text.", e1,
												false);
							} catch (UnsupportedEncodingException e1) {
								GuiAbstractManager
										.getInstance()
										.showGenericExceptionMessage(
												"Could not get selected expressions.",
												e1, false);
							} catch (IOException e1) {
								// show a message with the error occured
								GuiAbstractManager.getInstance()
										.showGenericExceptionMessage(
												"Cannot rewrite text.", e1,
												false);
							} catch (ParseException e1) {
								GuiAbstractManager
										.getInstance()
										.showGenericExceptionMessage(
												"Could not get selected expressions.",
												e1, false);
							}
						}
					});
					rewriteMenu.add(rewrite);
				}
			}
			popupMenu.get(editorPane).add(rewriteMenu);
		}
	}

	/**
	 * Derived from the runtime class name: DLVSyntaxKit gives "text/dlv" and DLVCreatorSyntaxKit
	 * gives "text/dlvcreator". This differs from the "text/java" type that initKit registers.
	 */
	@Override
	public String getContentType() {
		return "text/"
				+ this.getClass().getSimpleName().replace("SyntaxKit", "")
						.toLowerCase();
	}

	@Override
	public void refreshSyntaxKit(JEditorPane editorPane) {
		// Clearing drops the entries of every pane this kit instance has served, yet only the
		// given pane gets a new menu. The other panes keep the JPopupMenu already set on them, but
		// they no longer have an entry in the map.
		popupMenu.clear();
		// Rebuilding runs the whole popup construction again, so the menu reflects the current
		// plugin list and the current accelerators.
		addPopupMenu(editorPane);
	}
}
