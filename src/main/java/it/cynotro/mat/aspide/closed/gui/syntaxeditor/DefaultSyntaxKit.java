/*
 * Configures each JEditorPane of the plain editor: install applies the font and colours from a
 * per-class Configuration, binds key actions over the pane's own maps, attaches painting
 * components and builds a popup menu from the resulting action map. Configurations are built
 * lazily by the synchronized static getConfig, chained from subclass to superclass, and refreshed
 * from the preferences by uploadConfig. Painting components are tracked per pane in a static weak
 * map shared by every kit instance, so deinstall and updateLineNumberSize can reach them later,
 * while popup menus are tracked per kit instance.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.DeleteLinesAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.FindNextAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.FindReplaceAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.GotoLineAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.JumpToPairAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.RedoAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.UndoAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.components.LineNumbersRuler;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits.DefaultCreatorSyntaxKit;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.defaultElements.MenuItemSeparator;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginCollector;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import jsyntaxpane.Lexer;
import jsyntaxpane.SyntaxView;
import jsyntaxpane.components.PairsMarker;
import jsyntaxpane.components.SyntaxComponent;
import jsyntaxpane.components.TokenMarker;
import jsyntaxpane.util.Configuration;
import jsyntaxpane.util.JarServiceProvider;

/**
 * The editor kit of the plain editor, built as DLVSyntaxKit is: its own ViewFactory, with key
 * actions, painting components and a popup menu on each pane. Settings live in one Configuration
 * per kit class, taken from the default editor's preferences; the font is its "DefaultFont" entry.
 */
public class DefaultSyntaxKit extends DefaultEditorKit implements ViewFactory, SyntaxKit {

	/**
	 * Passed to every SyntaxDocument this kit creates, so all documents of one kit instance share
	 * the lexer.
	 */
	private Lexer lexer;

	/**
	 * Static and weakly keyed by pane: a pane no longer referenced elsewhere drops out with its
	 * component list, and every kit instance sees the same entries.
	 */
	private static Map<JEditorPane, List<SyntaxComponent>> editorComponents = new WeakHashMap<JEditorPane, List<SyntaxComponent>>();

	/**
	 * Per kit instance; refreshSyntaxKit empties it completely.
	 */
	protected Map<JEditorPane, JPopupMenu> popupMenu = new WeakHashMap<JEditorPane, JPopupMenu>();

	/**
	 * Filled only inside the synchronized getConfig, with one entry per kit class.
	 */
	private static Map<Class<? extends DefaultSyntaxKit>, Configuration> CONFIGS = new HashMap<Class<? extends DefaultSyntaxKit>, Configuration>();

	/**
	 * One abbreviation map per kit class, loaded on first use by getAbbreviations.
	 */
	private static Map<Class<? extends DefaultSyntaxKit>, Map<String, String>> ABBRVS = new HashMap<Class<? extends DefaultSyntaxKit>, Map<String, String>>();

	public DefaultSyntaxKit(Lexer lexer) {
		this.lexer = lexer;
	}

	/**
	 * Registers DefaultCreatorSyntaxKit for the plain editor's content type "text/DEFAULT".
	 */
	public static synchronized SyntaxKit initKit() {
		DefaultCreatorSyntaxKit sk = new DefaultCreatorSyntaxKit();
		// Registered by class name, so JEditorPane creates a fresh DefaultCreatorSyntaxKit for
		// each pane given this content type; the returned instance is not the one those panes
		// receive.
		JEditorPane.registerEditorKitForContentType("text/DEFAULT", sk.getClass().getCanonicalName());
		return sk;
	}

	/**
	 * Resizes the line numbers of every pane installed by a kit of this family.
	 */
	public static void updateLineNumberSize() {
		// The map is static, so panes installed by any kit instance or subclass are reached; only
		// LineNumbersRuler components are touched.
		for (JEditorPane editor : editorComponents.keySet()) {
			for (SyntaxComponent component : editorComponents.get(editor)) {
				if (component instanceof LineNumbersRuler) {
					((LineNumbersRuler) component).updateSize();
					((LineNumbersRuler) component).repaint();
				}
			}
		}
	}

	/**
	 * Pushes the default editor's preferences into the configurations of both kit classes.
	 */
	public static void uploadConfig() {
		// Panes already installed keep the font that install gave them until a kit is installed on
		// them again.
		PreferencesSettings settings = getPreferencesSettings();
		Map<String, String> configMap = new HashMap<String, String>();
		configMap.put("DefaultFont", fontFor(settings.getDefaultEditorFontFamily(), settings.getDefaultEditorFontSize()));
		configMap.put("SelectionColor", settings.getDefaultEditorSelectionColor());
		configMap.put("TokenMarker.Color", settings.getDefaultEditorTokenMarkerColor());
		configMap.put("PairMarker.Color", settings.getDefaultEditorPairMarkerColors());
		// The number after the colour is the font style in java.awt.Font terms, so strings are
		// plain and numbers bold.
		configMap.put("Style.STRING", settings.getDefaultEditorStringFontColor() + ", 0");
		configMap.put("Style.NUMBER", settings.getDefaultEditorNumberFontColor() + ", 1");
		// putAll overwrites the same keys in each class's own configuration, so the subclass's own
		// copy cannot hide the new values behind the fallback.
		getConfig(DefaultSyntaxKit.class).putAll(configMap);
		getConfig(DefaultCreatorSyntaxKit.class).putAll(configMap);
	}

	protected static PreferencesSettings getPreferencesSettings() {
		return ((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings();
	}

	/**
	 * A font in Font.decode form, in the family asked for when it is installed, else Monospaced.
	 */
	protected static String fontFor(String family, int size) {
		// Family names must match exactly, case included. Example: ("Serif", 14) gives
		// "Serif-PLAIN-14", while a family missing from the list with size 13 gives
		// "Monospaced-PLAIN-13", the form Font.decode reads back in install.
		String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		if (!Arrays.asList(fonts).contains(family)) {
			family = "Monospaced";
		}
		return family + "-PLAIN-" + size;
	}

	/**
	 * Configurations are cached per kit class, and a subclass's falls back to its superclass's. The
	 * fixed entries are set on the DefaultSyntaxKit one, the preference entries on each.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized Configuration getConfig(Class<? extends DefaultSyntaxKit> kit) {
		// A cached configuration is returned as it is, so later preference changes reach it only
		// through uploadConfig, setConfig or setProperty.
		Configuration conf = CONFIGS.get(kit);
		if (conf == null) {
			if (kit == DefaultSyntaxKit.class) {
				conf = new Configuration(kit);
				conf.put("LineNumbers.Background", "0xeeeeff");
				conf.put("LineNumbers.Foreground", "0x333300");
				conf.put("LineNumbers.YOFFset", "-1");
				conf.put("LineNumbers.RightMargin", "7");
				conf.put("CaretColor", "0x000000");
				conf.put("Style.DEFAULT", "0x000000, 0");
				conf.put("Style.DELIMITER", "0x000000, 1");
				conf.put("Style.OPERATOR", "0x000000, 0");
				conf.put("Style.IDENTIFIER", "0x000000, 0");
				conf.put("Style.TYPE", "0x000000, 2");
			} else {
				// The recursion walks up the superclass chain to DefaultSyntaxKit, building and
				// caching each ancestor first; for a direct subclass the base configuration with
				// the fixed line-number and style entries is made, then a child that falls back to
				// it for keys it lacks.
				conf = new Configuration(kit, getConfig((Class<? extends DefaultSyntaxKit>) kit.getSuperclass()));
			}
			CONFIGS.put(kit, conf);
			// Every class, base or subclass, gets its own copy of the preference entries, which is
			// why uploadConfig writes them into each.
			PreferencesSettings settings = getPreferencesSettings();
			conf.put("DefaultFont", fontFor(settings.getDefaultEditorFontFamily(), settings.getDefaultEditorFontSize()));
			conf.put("SelectionColor", settings.getDefaultEditorSelectionColor());
			conf.put("TokenMarker.Color", settings.getDefaultEditorTokenMarkerColor());
			conf.put("PairMarker.Color", settings.getDefaultEditorPairMarkerColors());
			conf.put("Style.STRING", settings.getDefaultEditorStringFontColor() + ", 0");
			conf.put("Style.NUMBER", settings.getDefaultEditorNumberFontColor() + ", 1");
		}
		return conf;
	}

	public Configuration getConfig() {
		return getConfig(getClass());
	}

	public void setConfig(Properties config) {
		getConfig().putAll(config);
	}

	public void setProperty(String key, String value) {
		getConfig().put(key, value);
	}

	public String getProperty(String key) {
		return getConfig().getString(key);
	}

	/**
	 * Read from the classpath on the first call for each kit class, at the kit class's name lower-cased with "/" for
	 * ".", for example ".../syntaxkits/defaultcreatorsyntaxkit/abbreviations.properties".
	 */
	public Map<String, String> getAbbreviations() {
		Map<String, String> map = ABBRVS.get(getClass());
		if (map == null) {
			map = JarServiceProvider.readStringsMap(getClass().getName().replace('.', '/').toLowerCase()
					+ "/abbreviations.properties");
			ABBRVS.put(getClass(), map);
		}
		return map;
	}

	public ViewFactory getViewFactory() {
		return this;
	}

	/**
	 * Every element view receives this class's configuration, from which SyntaxView takes its
	 * styles.
	 */
	public View create(Element element) {
		return new SyntaxView(element, getConfig());
	}

	public Document createDefaultDocument() {
		return new SyntaxDocument(lexer);
	}

	@Override
	public String getContentType() {
		// Derived from the simple class name: DefaultSyntaxKit gives "text/default" and
		// DefaultCreatorSyntaxKit gives "text/defaultcreator".
		return "text/" + getClass().getSimpleName().replace("SyntaxKit", "").toLowerCase();
	}

	/**
	 * As in DLVSyntaxKit: font, caret and selection colours, then actions, components and the popup
	 * menu, whose items come from the action map.
	 */
	@Override
	public void install(JEditorPane editorPane) {
		super.install(editorPane);
		// "DefaultFont" is present for every class, because getConfig puts it into each
		// configuration it builds.
		editorPane.setFont(Font.decode(getProperty("DefaultFont")));
		// The base configuration always holds CaretColor and subclasses reach it through the
		// fallback, so the BLACK default applies only when no configuration in the chain holds the
		// key.
		editorPane.setCaretColor(getConfig().getColor("CaretColor", Color.BLACK));
		editorPane.setSelectionColor(getConfig().getColor("SelectionColor", new Color(0x99CCFF)));
		// Order matters: addPopupMenu looks up "undo", "find" and the other names in the action
		// map that addActions installs.
		addActions(editorPane);
		addComponents(editorPane);
		addPopupMenu(editorPane);
	}

	@Override
	public void deinstall(JEditorPane editorPane) {
		// Each painting component of this pane is removed from the pane before the pane's entry is
		// dropped; the pane has no entry again until a kit is installed on it.
		for (SyntaxComponent c : editorComponents.get(editorPane)) {
			c.deinstall(editorPane);
		}
		editorComponents.remove(editorPane);
		// These are the maps addActions set, so clearing them drops the kit's bindings while the
		// parent maps the pane had before stay linked and keep working.
		editorPane.getInputMap().clear();
		editorPane.getActionMap().clear();
	}

	public void addComponents(JEditorPane editorPane) {
		installComponent(editorPane, new PairsMarker());
		installComponent(editorPane, new LineNumbersRuler());
		installComponent(editorPane, new TokenMarker());
	}

	public void installComponent(JEditorPane pane, SyntaxComponent comp) {
		// Configured before install, so the component already holds its settings when it hooks
		// into the pane.
		comp.config(getConfig());
		comp.install(pane);
		// The first component for a pane creates its list; later ones are appended to it.
		if (editorComponents.get(pane) == null)
			editorComponents.put(pane, new ArrayList<SyntaxComponent>());
		editorComponents.get(pane).add(comp);
	}

	public void deinstallComponent(JEditorPane pane, String classname) {
		// Matches the fully qualified class name and removes only the first match; the break right
		// after remove ends the loop before the iterator would see the changed list.
		for (SyntaxComponent c : editorComponents.get(pane)) {
			if (c.getClass().getName().equals(classname)) {
				c.deinstall(pane);
				editorComponents.get(pane).remove(c);
				break;
			}
		}
	}

	/**
	 * Compares fully qualified class names, so a subclass of the named component does not count.
	 */
	public boolean isComponentInstalled(JEditorPane pane, String classname) {
		for (SyntaxComponent c : editorComponents.get(pane)) {
			if (c.getClass().getName().equals(classname))
				return true;
		}
		return false;
	}

	/**
	 * Binds the editing actions, each under its name in the action map and with its key, over the
	 * pane's own maps.
	 */
	public void addActions(JEditorPane editorPane) {
		// New maps whose parents are the pane's current maps, so keys the kit does not bind fall
		// through to the standard text bindings.
		InputMap imap = new InputMap();
		imap.setParent(editorPane.getInputMap());
		ActionMap amap = new ActionMap();
		amap.setParent(editorPane.getActionMap());
		// The platform's menu shortcut modifier, Ctrl on most systems and Command on macOS, so
		// undo is Ctrl+Z or Command+Z.
		int menu = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		putAction(imap, amap, "undo", new UndoAction(editorPane), KeyStroke.getKeyStroke(KeyEvent.VK_Z, menu));
		putAction(imap, amap, "redo", new RedoAction(editorPane), KeyStroke.getKeyStroke(KeyEvent.VK_Y, menu));
		putAction(imap, amap, "find", new FindReplaceAction(editorPane), KeyStroke.getKeyStroke(KeyEvent.VK_F, menu));
		putAction(imap, amap, "find-next", new FindNextAction(editorPane), KeyStroke.getKeyStroke("F3"));
		putAction(imap, amap, "goto-line", new GotoLineAction(editorPane), KeyStroke.getKeyStroke(KeyEvent.VK_G, menu));
		putAction(imap, amap, "jump-to-pair", new JumpToPairAction(editorPane), KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, menu));
		putAction(imap, amap, "delete-lines", new DeleteLinesAction(editorPane), KeyStroke.getKeyStroke(KeyEvent.VK_E, menu));
		editorPane.setActionMap(amap);
		editorPane.setInputMap(JComponent.WHEN_FOCUSED, imap);
	}

	protected void putAction(InputMap imap, ActionMap amap, String name, jsyntaxpane.actions.DefaultSyntaxAction action, KeyStroke key) {
		// Each action reads its settings under "Action." plus its name, for example
		// "Action.find-next".
		action.config(getConfig(), "Action." + name);
		amap.put(name, action);
		// The accelerator only shows the key in menu items; the binding itself is the input-map
		// entry below.
		action.putValue(Action.ACCELERATOR_KEY, key);
		imap.put(key, name);
	}

	/**
	 * Call after addActions: the items take their actions from the pane's action map.
	 */
	public void addPopupMenu(JEditorPane editorPane) {
		// A new menu replaces any earlier one stored for this pane.
		popupMenu.put(editorPane, new JPopupMenu());
		// The cut, copy, paste and select-all names resolve through the parent action map to the
		// standard editor actions.
		addMenuItem(editorPane, DefaultEditorKit.cutAction, "CUT_COMMAND");
		addMenuItem(editorPane, DefaultEditorKit.copyAction, "COPY_COMMAND");
		addMenuItem(editorPane, DefaultEditorKit.pasteAction, "PASTE_COMMAND");
		popupMenu.get(editorPane).addSeparator();
		addRewritingMenuItem(this, popupMenu, editorPane);
		popupMenu.get(editorPane).addSeparator();
		addMenuItem(editorPane, DefaultEditorKit.selectAllAction, "SELECT_ALL_COMMAND");
		popupMenu.get(editorPane).addSeparator();
		addMenuItem(editorPane, "undo", "UNDO_COMMAND");
		addMenuItem(editorPane, "redo", "REDO_COMMAND");
		popupMenu.get(editorPane).addSeparator();
		addMenuItem(editorPane, "find", "FIND_COMMAND");
		addMenuItem(editorPane, "find-next", "FIND_NEXT_COMMAND");
		addMenuItem(editorPane, "goto-line", "GOTO_LINE_COMMAND");
		addMenuItem(editorPane, "jump-to-pair", "JUMP_TO_PAIR_COMMAND");
		editorPane.setComponentPopupMenu(popupMenu.get(editorPane));
	}

	/**
	 * An item for the named action, with the language file's text and icon for the command key.
	 */
	protected void addMenuItem(JEditorPane editorPane, String action, String command) {
		JMenuItem item = new JMenuItem(editorPane.getActionMap().get(action));
		// Text, icon and tooltip are set after construction, so they override what the action
		// itself supplies.
		item.setText(GuiAbstractManager.getText(command));
		item.setIcon(GuiAbstractManager.getIcon(command));
		item.setToolTipText(GuiAbstractManager.getText(command));
		popupMenu.get(editorPane).add(item);
	}

	/**
	 * Adds a Rewrite menu when some rewriting plugin exists. A collector
	 * gets a submenu of its items. A plugin rewrites the selected text, which its output replaces;
	 * an item without a plugin runs its callback and the popup menu is built again.
	 */
	public static void addRewritingMenuItem(final SyntaxKit kit, Map<JEditorPane, JPopupMenu> popupMenu, final JEditorPane editorPane) {
		List<RewritingPlugin> plugins = PluginManager.getInstance().getRewritingPlugins();
		// With no rewriting plugins the Rewrite menu is not added at all.
		if (plugins.isEmpty()) {
			return;
		}
		JMenu rewriteMenu = new JMenu(GuiAbstractManager.getText("REWRITE_COMMAND"));
		for (final RewritingPlugin plugin : plugins) {
			if (plugin instanceof RewritingPluginCollector) {
				JMenu menuRewriter = new JMenu(PluginManager.getInstance().getPluginName(plugin));
				for (final RewritingPluginItem item : ((RewritingPluginCollector) plugin).getRewritingItems()) {
					if (item instanceof MenuItemSeparator) {
						menuRewriter.addSeparator();
					} else {
						JMenuItem itemRewriter = new JMenuItem(item.getItemName());
						itemRewriter.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// An item with a plugin rewrites the selection as a plain plugin
								// does; one without runs its callback and the popup menu is
								// rebuilt, so its items are read again from the plugins.
								if (item.getRewritingPlugin() != null) {
									rewriteSelection(item.getRewritingPlugin(), editorPane);
								} else {
									item.callBack();
									kit.refreshSyntaxKit(editorPane);
								}
							}
						});
						menuRewriter.add(itemRewriter);
					}
				}
				rewriteMenu.add(menuRewriter);
			} else {
				JMenuItem rewrite = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
				rewrite.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						rewriteSelection(plugin, editorPane);
					}
				});
				rewriteMenu.add(rewrite);
			}
		}
		popupMenu.get(editorPane).add(rewriteMenu);
	}

	private static void rewriteSelection(RewritingPlugin plugin, JEditorPane editorPane) {
		// With nothing selected the plugin gets empty input and replaceSelection inserts its
		// output at the caret.
		String selection = editorPane.getSelectedText() == null ? "" : editorPane.getSelectedText();
		ByteArrayOutputStream rewritten = new ByteArrayOutputStream();
		try {
			// getBytes and toString both use the platform default charset, so the text survives
			// the round trip when the plugin writes in that charset.
			plugin.rewrite(new ByteArrayInputStream(selection.getBytes()), rewritten);
			editorPane.replaceSelection(rewritten.toString());
		} catch (Exception e) {
			// When the plugin throws, replaceSelection is never reached, so the text stays as it
			// was and only the message is shown.
			GuiAbstractManager.getInstance().showGenericExceptionMessage("Cannot rewrite text.", e, false);
		}
	}

	/**
	 * Builds the given pane's popup menu again; the menus stored for other panes are dropped.
	 */
	public void refreshSyntaxKit(JEditorPane editorPane) {
		// Clears the menus of all panes because only one is rebuilt; other panes keep the menu
		// already set on them, but this kit no longer tracks it.
		popupMenu.clear();
		addPopupMenu(editorPane);
	}
}
