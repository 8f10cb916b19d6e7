/*
 * Gives a syntax editor pane a localized right-click menu and a set of keyboard shortcuts on top
 * of the base DefaultSyntaxKit. addActions layers new InputMap and ActionMap objects over the
 * pane's existing ones, registers the custom editing actions by name and binds keystrokes to those
 * names. addPopupMenu then builds one JPopupMenu per pane whose items look actions up by the same
 * names. Because the menu reads the pane's action map, addActions must run on a pane before
 * addPopupMenu for the custom entries to resolve to actions.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.DeleteLinesAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.FindNextAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.FindReplaceAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.GotoLineAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.JumpToPairAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.PairAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.RedoAction;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.UndoAction;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import jsyntaxpane.Lexer;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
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
import javax.swing.text.DefaultEditorKit.CopyAction;
import javax.swing.text.DefaultEditorKit.CutAction;
import javax.swing.text.DefaultEditorKit.PasteAction;

public class DefaultSyntaxKitLight extends DefaultSyntaxKit {

    /**
     * Hands the jsyntaxpane lexer to the superclass; this class adds no fields of its own.
     */
    public DefaultSyntaxKitLight(Lexer lexer) {
        super(lexer);
    }

    @Override
    public void addPopupMenu(JEditorPane editorPane) {
        // One menu per pane is stored under that pane in the inherited popupMenu, and every later
        // add goes through popupMenu.get(editorPane) so the items land in that same menu.
        popupMenu.put(editorPane, new JPopupMenu());

        // Cut, copy and paste wrap the standard DefaultEditorKit actions from the pane's action
        // map, so their enabled state and behaviour follow those actions; text, icon and tooltip
        // are then overridden with localized values looked up by command key.
        JMenuItem cut = new JMenuItem(editorPane.getActionMap().get(DefaultEditorKit.cutAction));
        cut.setText(GuiAbstractManager.getText("CUT_COMMAND")); //$NON-NLS-1$
        cut.setIcon(GuiAbstractManager.getIcon("CUT_COMMAND"));//$NON-NLS-1$
        cut.setToolTipText(GuiAbstractManager.getText("CUT_COMMAND"));
        popupMenu.get(editorPane).add(cut);

        JMenuItem copy = new JMenuItem(editorPane.getActionMap().get(DefaultEditorKit.copyAction));
        copy.setText(GuiAbstractManager.getText("COPY_COMMAND")); //$NON-NLS-1$
        copy.setIcon(GuiAbstractManager.getIcon("COPY_COMMAND"));//$NON-NLS-1$
        copy.setToolTipText(GuiAbstractManager.getText("COPY_COMMAND"));

       
        popupMenu.get(editorPane).add(copy);

        JMenuItem paste = new JMenuItem(editorPane.getActionMap().get(DefaultEditorKit.pasteAction));
        paste.setText(GuiAbstractManager.getText("PASTE_COMMAND")); //$NON-NLS-1$
        paste.setIcon(GuiAbstractManager.getIcon("PASTE_COMMAND"));//$NON-NLS-1$
        paste.setToolTipText(GuiAbstractManager.getText("PASTE_COMMAND"));
        popupMenu.get(editorPane).add(paste);
        
        // Separators split the menu into groups: clipboard, the rewriting entries added by
        // addRewritingMenuItem, select all, undo and redo, then search and navigation.
        popupMenu.get(editorPane).addSeparator();
        addRewritingMenuItem(this, popupMenu, editorPane);
        popupMenu.get(editorPane).addSeparator();
        

        JMenuItem selectAll = new JMenuItem(editorPane.getActionMap().get(DefaultEditorKit.selectAllAction));
        selectAll.setText(GuiAbstractManager.getText("SELECT_ALL_COMMAND")); //$NON-NLS-1$
        selectAll.setIcon(GuiAbstractManager.getIcon("SELECT_ALL_COMMAND"));//$NON-NLS-1$
        selectAll.setToolTipText(GuiAbstractManager.getText("SELECT_ALL_COMMAND"));
        popupMenu.get(editorPane).add(selectAll);
        

        popupMenu.get(editorPane).addSeparator();


        // undo, redo, find, find-next, goto-line and jump-to-pair are names that addActions
        // registers, not DefaultEditorKit names; if the pane's action map has no entry for one,
        // the item is built with a null action and shows only the text and icon set here.
        JMenuItem undo = new JMenuItem(editorPane.getActionMap().get("undo")); //$NON-NLS-1$
        undo.setText(GuiAbstractManager.getText("UNDO_COMMAND")); //$NON-NLS-1$
        undo.setIcon(GuiAbstractManager.getIcon("UNDO_COMMAND"));//$NON-NLS-1$
        undo.setToolTipText(GuiAbstractManager.getText("UNDO_COMMAND"));
        popupMenu.get(editorPane).add(undo);
 


        JMenuItem redo = new JMenuItem(editorPane.getActionMap().get("redo")); //$NON-NLS-1$
        redo.setText(GuiAbstractManager.getText("REDO_COMMAND")); //$NON-NLS-1$
        redo.setIcon(GuiAbstractManager.getIcon("REDO_COMMAND"));//$NON-NLS-1$
        redo.setToolTipText(GuiAbstractManager.getText("REDO_COMMAND"));
        popupMenu.get(editorPane).add(redo);


        popupMenu.get(editorPane).addSeparator();


        JMenuItem find = new JMenuItem(editorPane.getActionMap().get("find")); //$NON-NLS-1$
        find.setText(GuiAbstractManager.getText("FIND_COMMAND")); //$NON-NLS-1$
        find.setIcon(GuiAbstractManager.getIcon("FIND_COMMAND"));//$NON-NLS-1$
        find.setToolTipText(GuiAbstractManager.getText("FIND_COMMAND"));
        popupMenu.get(editorPane).add(find);

        JMenuItem findNext = new JMenuItem(editorPane.getActionMap().get("find-next")); //$NON-NLS-1$
        findNext.setText(GuiAbstractManager.getText("FIND_NEXT_COMMAND")); //$NON-NLS-1$
        findNext.setIcon(GuiAbstractManager.getIcon("FIND_NEXT_COMMAND"));//$NON-NLS-1$
        findNext.setToolTipText(GuiAbstractManager.getText("FIND_NEXT_COMMAND"));
        popupMenu.get(editorPane).add(findNext);

        final JMenuItem gotoLine = new JMenuItem(editorPane.getActionMap().get("goto-line")); //$NON-NLS-1$
        gotoLine.setText(GuiAbstractManager.getText("GOTO_LINE_COMMAND")); //$NON-NLS-1$
        gotoLine.setIcon(GuiAbstractManager.getIcon("GOTO_LINE_COMMAND"));//$NON-NLS-1$
        gotoLine.setToolTipText(GuiAbstractManager.getText("GOTO_LINE_COMMAND"));
        popupMenu.get(editorPane).add(gotoLine);

        final JMenuItem jumpToPair = new JMenuItem(editorPane.getActionMap().get("jump-to-pair")); //$NON-NLS-1$
        jumpToPair.setText(GuiAbstractManager.getText("JUMP_TO_PAIR_COMMAND")); //$NON-NLS-1$
        jumpToPair.setIcon(GuiAbstractManager.getIcon("JUMP_TO_PAIR_COMMAND"));//$NON-NLS-1$
        jumpToPair.setToolTipText(GuiAbstractManager.getText("JUMP_TO_PAIR_COMMAND"));
        popupMenu.get(editorPane).add(jumpToPair);

        // Installing the menu as the component popup lets Swing show it on the platform's popup
        // trigger without a separate mouse listener.
        editorPane.setComponentPopupMenu(popupMenu.get(editorPane));
    }

    @Override
    public void addActions(JEditorPane editorPane) {
        // The new maps take the pane's current maps as parents, so names or keys not set here fall
        // through to the existing bindings while entries put here shadow them; calling addActions
        // again on the same pane stacks another layer over this one.
        InputMap imap = new InputMap();
        imap.setParent(editorPane.getInputMap());

        ActionMap amap = new ActionMap();
        amap.setParent(editorPane.getActionMap());

        // amap.get resolves through the parent and returns the pane's own cut action, which the
        // cast requires to be a DefaultEditorKit.CutAction or a ClassCastException is thrown. The
        // accelerator is set on that shared instance so menu items built from it display the
        // shortcut, while the imap entry is what actually dispatches the key.
        CutAction cutAction = ((CutAction) amap.get(DefaultEditorKit.cutAction));
        // getMenuShortcutKeyMask is Ctrl on Windows and Linux and Command on macOS, so this stroke
        // is Ctrl+X or Cmd+X.
        KeyStroke ksCut = KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        cutAction.putValue(Action.ACCELERATOR_KEY, ksCut);
        imap.put(ksCut, DefaultEditorKit.cutAction);


        CopyAction copyAction = (CopyAction) amap.get(DefaultEditorKit.copyAction);
        KeyStroke ksCopy = KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        copyAction.putValue(Action.ACCELERATOR_KEY, ksCopy);
        imap.put(ksCopy, DefaultEditorKit.copyAction);

        PasteAction pasteAction = (PasteAction) amap.get(DefaultEditorKit.pasteAction);
        KeyStroke ksPaste = KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        pasteAction.putValue(Action.ACCELERATOR_KEY, ksPaste);
        imap.put(ksPaste, DefaultEditorKit.pasteAction);

        // Every custom action follows the same steps: construct it for this pane, configure it
        // from getConfig() under an "Action." key, put it in amap under a name, then set its
        // accelerator and map the keystroke to that same name in imap. If the names in amap and
        // imap differ, the key will not reach this action.
        DeleteLinesAction deleteLinesAction = new DeleteLinesAction(editorPane);
        deleteLinesAction.config(getConfig(), "Action.delete-lines");//$NON-NLS-1$
        amap.put("delete-lines", deleteLinesAction); //$NON-NLS-1$
        KeyStroke ksDeleteLines = KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        deleteLinesAction.putValue(Action.ACCELERATOR_KEY, ksDeleteLines);
        imap.put(ksDeleteLines, "delete-lines"); //$NON-NLS-1$


        FindReplaceAction findReplaceAction = new FindReplaceAction(editorPane);
        findReplaceAction.config(getConfig(), "Action.find");//$NON-NLS-1$ 
        amap.put("find", findReplaceAction); //$NON-NLS-1$
        KeyStroke ksFindReplace = KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        findReplaceAction.putValue(Action.ACCELERATOR_KEY, ksFindReplace);
        imap.put(ksFindReplace, "find"); //$NON-NLS-1$

        JumpToPairAction jumpToPairAction = new JumpToPairAction(editorPane);
        jumpToPairAction.config(getConfig(), "Action.jump-to-pair");//$NON-NLS-1$
        amap.put("jump-to-pair", jumpToPairAction); //$NON-NLS-1$
        KeyStroke ksJumpToPair = KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        jumpToPairAction.putValue(Action.ACCELERATOR_KEY, ksJumpToPair);
        imap.put(ksJumpToPair, "jump-to-pair"); //$NON-NLS-1$


        PairAction pairAction = new PairAction(editorPane);
        pairAction.config(getConfig(), "Action.parenthesis");//$NON-NLS-1$
        amap.put("parenthesis", pairAction); //$NON-NLS-1$
        // "typed (" is a key-typed stroke, so it matches the typed character whatever physical
        // keys produce it, and the binding takes that character before the default key-typed
        // insertion while the pane has focus.
        KeyStroke ksPair = KeyStroke.getKeyStroke("typed (");//$NON-NLS-1$
        pairAction.putValue(Action.ACCELERATOR_KEY, ksPair);
        imap.put(ksPair, "parenthesis"); //$NON-NLS-1$

        UndoAction undoAction = new UndoAction(editorPane);
        undoAction.config(getConfig(), "Action.undo");//$NON-NLS-1$
        amap.put("undo", undoAction); //$NON-NLS-1$
        KeyStroke ksUndo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        undoAction.putValue(Action.ACCELERATOR_KEY, ksUndo);
        imap.put(ksUndo, "undo"); //$NON-NLS-1$



        GotoLineAction gotoLineAction = new GotoLineAction(editorPane);
        gotoLineAction.config(getConfig(), "Action.goto-line");//$NON-NLS-1$
        amap.put("goto-line", gotoLineAction); //$NON-NLS-1$
        KeyStroke ksGoto = KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        gotoLineAction.putValue(Action.ACCELERATOR_KEY, ksGoto);
        imap.put(ksGoto, "goto-line"); //$NON-NLS-1$
        

        // One PairAction class serves parentheses, double quotes and brackets; the three instances
        // differ only in the config key and the typed character they are bound to.
        PairAction pairQAction = new PairAction(editorPane);
        pairQAction.config(getConfig(), "Action.double-quotes");//$NON-NLS-1$
        amap.put("double-quotes", pairQAction); //$NON-NLS-1$
        KeyStroke ksPairQ = KeyStroke.getKeyStroke("typed \"");//$NON-NLS-1$
        pairQAction.putValue(Action.ACCELERATOR_KEY, ksPairQ);
        imap.put(ksPairQ, "double-quotes"); //$NON-NLS-1$
        
        PairAction pairBAction = new PairAction(editorPane);
        pairBAction.config(getConfig(), "Action.brackets");//$NON-NLS-1$
        amap.put("brackets", pairBAction); //$NON-NLS-1$
        KeyStroke ksPairB = KeyStroke.getKeyStroke("typed [");//$NON-NLS-1$
        pairBAction.putValue(Action.ACCELERATOR_KEY, ksPairB);
        imap.put(ksPairB, "brackets"); //$NON-NLS-1$

        
        RedoAction redoAction = new RedoAction(editorPane);
        redoAction.config(getConfig(), "Action.redo");//$NON-NLS-1$
        amap.put("redo", redoAction); //$NON-NLS-1$

        // On Mac redo is Shift+Meta+Z, elsewhere Ctrl+Y
        final int meta = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        final int redoKey = AppUtils.isMac() ? KeyEvent.VK_Z : KeyEvent.VK_Y;
        // On macOS, SHIFT_MASK is ORed into the menu mask, so both modifiers must be held; undo
        // uses Z with the bare menu mask, so the two bindings stay distinct even though they share
        // the same key.
        final int redoMod = AppUtils.isMac() ? meta | InputEvent.SHIFT_MASK : meta;
        KeyStroke ksRedo = KeyStroke.getKeyStroke(redoKey, redoMod);

        redoAction.putValue(Action.ACCELERATOR_KEY, ksRedo);
        imap.put(ksRedo, "redo"); //$NON-NLS-1$
        
        FindNextAction findNextAction = new FindNextAction(editorPane);
        findNextAction.config(getConfig(), "Action.find-next");//$NON-NLS-1$ 
        amap.put("find-next", findNextAction); //$NON-NLS-1$
        // F3 is bound with no modifiers, so it is the same key on every platform.
        KeyStroke ksFindNext = KeyStroke.getKeyStroke("F3");//$NON-NLS-1$
        findNextAction.putValue(Action.ACCELERATOR_KEY, ksFindNext);
        imap.put(ksFindNext, "find-next"); //$NON-NLS-1$
        // None of the bindings above are live until the maps are installed here. WHEN_FOCUSED
        // limits the new input map to when the pane itself has keyboard focus, so the pane's other
        // input maps keep their earlier bindings.
        editorPane.setActionMap(amap);
        editorPane.setInputMap(JComponent.WHEN_FOCUSED, imap);

    }

}
