/*
 * A lighter syntax editor kit that sets up a JEditorPane with a fixed set of editing commands,
 * shortcuts and a right-click menu. addActions builds fresh input and action maps on top of the
 * pane's current ones, registers each custom action under a string key with a keystroke, and then
 * installs both maps on the pane. addPopupMenu builds one menu per pane, stored in the inherited
 * popupMenu map keyed by pane, and looks its actions up in the pane's action map by those same
 * string keys. So the menu gets the custom actions only if addActions has already run on that
 * pane.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.ComboCompletionAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.DeleteLinesAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.FindNextAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.FindReplaceAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.GotoLineAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.JumpToPairAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.PairAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.RedoAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.ToggleCommentsAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.UndoAction;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import jsyntaxpane.Lexer;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

public class DLVSyntaxKitLight extends DLVSyntaxKit {

	/**
	 * The lexer is passed unchanged to DLVSyntaxKit.
	 */
	public DLVSyntaxKitLight(Lexer lexer) {
		super(lexer);
	}
	
	/**
	 * Builds the menu from the pane's action map rather than creating new actions, so each item
	 * shares the enabled state and behaviour of the action the shortcuts use.
	 */
	@Override
	public void addPopupMenu(JEditorPane editorPane) {
		JMenuItem item;
		// Putting a new menu for a pane that already has one replaces the old entry, so calling
		// this twice leaves the first menu unreferenced by the map.
		popupMenu.put(editorPane, new JPopupMenu());
		
		// Cut menu item
		item = new JMenuItem(editorPane.getActionMap().get(DefaultEditorKit.cutAction));
		// Setting text, icon and tooltip after the item is built from the action overrides the
		// action's own name with the localized "CUT_COMMAND" entry, for this item only.
		item.setText(GuiAbstractManager.getText("CUT_COMMAND"));
		item.setIcon(GuiAbstractManager.getIcon("CUT_COMMAND"));
		item.setToolTipText(GuiAbstractManager.getText("CUT_COMMAND"));
		popupMenu.get(editorPane).add(item);

		// Copy menu item
		item = new JMenuItem(editorPane.getActionMap().get(DefaultEditorKit.copyAction));
		item.setText(GuiAbstractManager.getText("COPY_COMMAND"));
		item.setIcon(GuiAbstractManager.getIcon("COPY_COMMAND"));
		item.setToolTipText(GuiAbstractManager.getText("COPY_COMMAND"));
		popupMenu.get(editorPane).add(item);

		// Paste menu item
		item = new JMenuItem(editorPane.getActionMap().get(DefaultEditorKit.pasteAction));
		item.setText(GuiAbstractManager.getText("PASTE_COMMAND"));
		item.setIcon(GuiAbstractManager.getIcon("PASTE_COMMAND"));
		item.setToolTipText(GuiAbstractManager.getText("PASTE_COMMAND"));
		popupMenu.get(editorPane).add(item);

		popupMenu.get(editorPane).addSeparator();
		
		// The rewriting entries come from a static helper on DefaultSyntaxKit that receives this
		// kit, the shared pane-to-menu map and the pane, and it adds its items to the same menu
		// between the two separators.
		DefaultSyntaxKit.addRewritingMenuItem(this, popupMenu, editorPane);
		
		popupMenu.get(editorPane).addSeparator();
		
		// Select-All Menu Item
		item = new JMenuItem(editorPane.getActionMap().get(DefaultEditorKit.selectAllAction));
		item.setText(GuiAbstractManager.getText("SELECT_ALL_COMMAND"));
		item.setIcon(GuiAbstractManager.getIcon("SELECT_ALL_COMMAND"));
		item.setToolTipText(GuiAbstractManager.getText("SELECT_ALL_COMMAND"));
		popupMenu.get(editorPane).add(item);
		
		popupMenu.get(editorPane).addSeparator();
		// The key "undo" must match the key addActions registers; a lookup that finds nothing
		// gives a null action and an item that does nothing.
		item = new JMenuItem(editorPane.getActionMap().get("undo"));
		item.setText(GuiAbstractManager.getText("UNDO_COMMAND"));
		item.setIcon(GuiAbstractManager.getIcon("UNDO_COMMAND"));
		item.setToolTipText(GuiAbstractManager.getText("UNDO_COMMAND"));
		popupMenu.get(editorPane).add(item);

		item = new JMenuItem(editorPane.getActionMap().get("redo"));
		item.setText(GuiAbstractManager.getText("REDO_COMMAND"));
		item.setIcon(GuiAbstractManager.getIcon("REDO_COMMAND"));
		item.setToolTipText(GuiAbstractManager.getText("REDO_COMMAND"));
		popupMenu.get(editorPane).add(item);
		popupMenu.get(editorPane).addSeparator();

		item = new JMenuItem(editorPane.getActionMap().get("find"));
		item.setText(GuiAbstractManager.getText("FIND_COMMAND"));
		item.setIcon(GuiAbstractManager.getIcon("FIND_COMMAND"));
		item.setToolTipText(GuiAbstractManager.getText("FIND_COMMAND"));
		popupMenu.get(editorPane).add(item);

		item = new JMenuItem(editorPane.getActionMap().get("find-next"));
		item.setText(GuiAbstractManager.getText("FIND_NEXT_COMMAND"));
		item.setIcon(GuiAbstractManager.getIcon("FIND_NEXT_COMMAND"));
		item.setToolTipText(GuiAbstractManager.getText("FIND_NEXT_COMMAND"));
		popupMenu.get(editorPane).add(item);

		item = new JMenuItem(editorPane.getActionMap().get("goto-line"));
		item.setText(GuiAbstractManager.getText("GOTO_LINE_COMMAND"));
		item.setIcon(GuiAbstractManager.getIcon("GOTO_LINE_COMMAND"));
		item.setToolTipText(GuiAbstractManager.getText("GOTO_LINE_COMMAND"));
		popupMenu.get(editorPane).add(item);

		item = new JMenuItem(editorPane.getActionMap().get("jump-to-pair"));
		item.setText(GuiAbstractManager.getText("JUMP_TO_PAIR_COMMAND"));
		item.setIcon(GuiAbstractManager.getIcon("JUMP_TO_PAIR_COMMAND"));
		item.setToolTipText(GuiAbstractManager.getText("JUMP_TO_PAIR_COMMAND"));
		popupMenu.get(editorPane).add(item);
		
		// Swing then shows this menu whenever the platform's popup trigger fires on the pane.
		editorPane.setComponentPopupMenu(popupMenu.get(editorPane));
	}
	
	/**
	 * New entries in amap and imap shadow the parents' entries with the same key, and any key not
	 * put here still falls back to the pane's earlier bindings.
	 */
	@Override
	public void addActions(JEditorPane editorPane) {
		InputMap imap = new InputMap();
		ActionMap amap = new ActionMap();
		imap.setParent(editorPane.getInputMap());
		amap.setParent(editorPane.getActionMap());
		
		// Nothing has been put in amap yet, so this lookup falls through to the parent and returns
		// the pane's existing cut action object. The cast fails with ClassCastException if that
		// entry is some other Action type. putValue changes that object itself.
		DefaultEditorKit.CutAction cutAction = (DefaultEditorKit.CutAction) amap.get(DefaultEditorKit.cutAction);
		// The menu shortcut mask is the platform's menu modifier, Ctrl on Windows and Linux and
		// Command on macOS, so these shortcuts follow the platform.
		KeyStroke ksCut = KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		cutAction.putValue(Action.ACCELERATOR_KEY, ksCut);
		imap.put(ksCut, DefaultEditorKit.cutAction);
		
		DefaultEditorKit.CopyAction copyAction = (DefaultEditorKit.CopyAction) amap.get(DefaultEditorKit.copyAction);
		KeyStroke ksCopy = KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		copyAction.putValue(Action.ACCELERATOR_KEY, ksCopy);
		imap.put(ksCopy, DefaultEditorKit.copyAction);
		
		DefaultEditorKit.PasteAction pasteAction = (DefaultEditorKit.PasteAction) amap.get(DefaultEditorKit.pasteAction);
		KeyStroke ksPaste = KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		pasteAction.putValue(Action.ACCELERATOR_KEY, ksPaste);
		imap.put(ksPaste, DefaultEditorKit.pasteAction);
	
		// Each custom action follows the same four steps: build it for the pane, configure it from
		// the kit config under "Action." plus its key, put it in amap under the key, then bind a
		// keystroke in imap to that same key. The ACCELERATOR_KEY value only labels menu items;
		// the imap entry is what makes the key work.
		DeleteLinesAction deleteLinesAction = new DeleteLinesAction(editorPane);
		deleteLinesAction.config(this.getConfig(), "Action.delete-lines");
		amap.put("delete-lines", deleteLinesAction);
		KeyStroke ksDeleteLines = KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		deleteLinesAction.putValue(Action.ACCELERATOR_KEY, ksDeleteLines);
		imap.put(ksDeleteLines, "delete-lines");

		FindReplaceAction findReplaceAction = new FindReplaceAction(editorPane);
		findReplaceAction.config(this.getConfig(), "Action.find");
		amap.put("find", findReplaceAction);
		KeyStroke ksFindReplace = KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		findReplaceAction.putValue(Action.ACCELERATOR_KEY, ksFindReplace);
		imap.put(ksFindReplace, "find");

		JumpToPairAction jumpToPairAction = new JumpToPairAction(editorPane);
		jumpToPairAction.config(this.getConfig(), "Action.jump-to-pair");
		amap.put("jump-to-pair", jumpToPairAction);
		// VK_OPEN_BRACKET with the menu modifier means Ctrl+[ (Command+[ on macOS).
		KeyStroke ksJumpToPair = KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		jumpToPairAction.putValue(Action.ACCELERATOR_KEY, ksJumpToPair);
		imap.put(ksJumpToPair, "jump-to-pair");

		UndoAction undoAction = new UndoAction(editorPane);
		undoAction.config(this.getConfig(), "Action.undo");
		amap.put("undo", undoAction);
		KeyStroke ksUndo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());		
		undoAction.putValue(Action.ACCELERATOR_KEY, ksUndo);
		imap.put(ksUndo, "undo");

		// Ctrl+G is bound here and marked as the accelerator shown in the menu.
		GotoLineAction gotoLineAction = new  GotoLineAction(editorPane);
		gotoLineAction.config(this.getConfig(), "Action.goto-line");
		amap.put("goto-line", gotoLineAction);
		KeyStroke ksGoto = KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		gotoLineAction.putValue(Action.ACCELERATOR_KEY, ksGoto);
		imap.put(ksGoto, "goto-line");
		
		PairAction pairQAction = new PairAction(editorPane);
		pairQAction.config(this.getConfig(), "Action.double-quotes");
		amap.put("double-quotes", pairQAction);
		// A "typed" keystroke matches the produced character, not a physical key, so it fires for
		// a double quote on any keyboard layout. The two PairAction instances differ only in their
		// config prefix, "Action.double-quotes" versus "Action.brackets".
		KeyStroke ksPairQ = KeyStroke.getKeyStroke("typed \"");
		pairQAction.putValue(Action.ACCELERATOR_KEY, ksPairQ);
		imap.put(ksPairQ, "double-quotes");
		
		PairAction pairBAction = new PairAction(editorPane);
		pairBAction.config(this.getConfig(), "Action.brackets");
		amap.put("brackets", pairBAction);
		KeyStroke ksPairB = KeyStroke.getKeyStroke("typed [");
		pairBAction.putValue(Action.ACCELERATOR_KEY, ksPairB);
		imap.put(ksPairB, "brackets");
		
		RedoAction redoAction = new RedoAction(editorPane);
		redoAction.config(this.getConfig(), "Action.redo");
		amap.put("redo", redoAction);
		KeyStroke ksRedo = KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		redoAction.putValue(Action.ACCELERATOR_KEY, ksRedo);
		imap.put(ksRedo, "redo");
		
		FindNextAction findNextAction = new FindNextAction(editorPane);
		findNextAction.config(this.getConfig(), "Action.find-next");
		amap.put("find-next", findNextAction);
		// A modifier mask of 0 binds plain F3 with no modifier held.
		KeyStroke ksFindNext = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
		findNextAction.putValue(Action.ACCELERATOR_KEY, ksFindNext);
		imap.put(ksFindNext, "find-next");
		
		ComboCompletionAction comboCompletionAction = new ComboCompletionAction(editorPane);
		comboCompletionAction.config(this.getConfig(), "Action.combo-completion");
		amap.put("combo-completion", comboCompletionAction);
		// "control SPACE" always uses Ctrl, unlike the other shortcuts built with the platform
		// menu mask, so on macOS this stays Ctrl+Space.
		KeyStroke ksComboCompletion = KeyStroke.getKeyStroke("control SPACE");
		comboCompletionAction.putValue(Action.ACCELERATOR_KEY, ksComboCompletion);
		imap.put(ksComboCompletion, "combo-completion");
		
		ToggleCommentsAction toggleComment = new ToggleCommentsAction(editorPane);
		toggleComment.config(this.getConfig(), "Action.toggle-comments");
		amap.put("toggle-comments", toggleComment);
		// Toggle comments is Ctrl+F7 (Command+F7 on macOS), not plain F7.
		KeyStroke ksToggleComment = KeyStroke.getKeyStroke(KeyEvent.VK_F7, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		toggleComment.putValue(Action.ACCELERATOR_KEY, ksToggleComment);
		imap.put(ksToggleComment, "toggle-comments");
		
		// The new maps replace the pane's maps, but because their parents are the old maps,
		// earlier bindings not shadowed here keep working. Calling this again stacks another layer
		// on top. Only the WHEN_FOCUSED input map is replaced, so the shortcuts fire only while
		// the pane has focus.
		editorPane.setActionMap(amap);
		editorPane.setInputMap(JComponent.WHEN_FOCUSED, imap);	
	}

}
