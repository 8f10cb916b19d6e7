/*
 * Sets up the editor kit for TYP files. initKit registers TYPCreatorSyntaxKit for "text/TYP", then
 * copies the TYP preferences into the configuration of both that class and this one, so both kits
 * share one font, colour and style set. For each pane, the base key bindings and popup menu get
 * completion and comment toggling added.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.ComboCompletionAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.ToggleCommentsAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits.TYPCreatorSyntaxKit;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;

import jsyntaxpane.Lexer;

/**
 * The editor kit of TYP files: the plain kit's actions and menu with completion and toggle-comments,
 * in the TYP preferences' font and colours.
 */
public class TYPSyntaxKit extends DefaultSyntaxKit {

	public TYPSyntaxKit(Lexer lexer) {
		super(lexer);
	}

	/**
	 * Registers TYPCreatorSyntaxKit for the content type "text/TYP" and takes the preferences.
	 */
	public static synchronized SyntaxKit initKit() {
		TYPCreatorSyntaxKit sk = new TYPCreatorSyntaxKit();
		// JEditorPane is given a class name rather than sk, so each pane showing this content type
		// creates its own TYPCreatorSyntaxKit.
		JEditorPane.registerEditorKitForContentType("text/TYP", sk.getClass().getCanonicalName());
		uploadConfig();
		return sk;
	}

	/**
	 * Pushes the TYP preferences into the configurations of both TYP kit classes.
	 */
	public static void uploadConfig() {
		PreferencesSettings settings = getPreferencesSettings();
		Map<String, String> configMap = new HashMap<String, String>();
		configMap.put("DefaultFont", fontFor(settings.getTypFontFamily(), settings.getTypFontSize()));
		configMap.put("SelectionColor", settings.getTypSelectionColor());
		configMap.put("TokenMarker.Color", settings.getTypTokenMarkerColor());
		configMap.put("PairMarker.Color", settings.getTypPairMarkerColors());
		// The number after each colour is a font style: 0 plain, 1 bold, 2 italic, 3 bold and
		// italic. KEYWORD and KEYWORD2 share one colour and differ only in style.
		configMap.put("Style.STRING", settings.getTypStringFontColor() + ", 0");
		configMap.put("Style.NUMBER", settings.getTypNumberFontColor() + ", 1");
		configMap.put("Style.COMMENT", settings.getTypCommentFontColor() + ", 2");
		configMap.put("Style.KEYWORD", settings.getTypKeyWordFontColor() + ", 0");
		configMap.put("Style.KEYWORD2", settings.getTypKeyWordFontColor() + ", 3");
		getConfig(TYPSyntaxKit.class).putAll(configMap);
		getConfig(TYPCreatorSyntaxKit.class).putAll(configMap);
	}

	@Override
	public void addActions(JEditorPane editorPane) {
		super.addActions(editorPane);
		// The menu shortcut mask is Ctrl on most platforms and Command on macOS, so toggle
		// comments follows that key, while completion is Ctrl+Space everywhere.
		int menu = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		putAction(editorPane.getInputMap(JComponent.WHEN_FOCUSED), editorPane.getActionMap(), "combo-completion",
				new ComboCompletionAction(editorPane), KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK));
		putAction(editorPane.getInputMap(JComponent.WHEN_FOCUSED), editorPane.getActionMap(), "toggle-comments",
				new ToggleCommentsAction(editorPane), KeyStroke.getKeyStroke(KeyEvent.VK_F7, menu));
	}

	@Override
	public void addPopupMenu(JEditorPane editorPane) {
		super.addPopupMenu(editorPane);
		// This depends on super.addPopupMenu having already built this pane's menu. The item's
		// name "toggle-comments" must match the action name bound in addActions.
		popupMenu.get(editorPane).addSeparator();
		addMenuItem(editorPane, "toggle-comments", "TOGGLE_COMMENTS_COMMAND");
	}
}
