/*
 * Shows a modal, undecorated popup at the caret of a text component, where the user types a
 * prefix, picks a completion and inserts it. Each edit of the text field reruns refilterList,
 * which narrows the shared item list into the JList and may add generated entries to it. Each
 * selection change copies the item's value into the preview and, for template items, builds a
 * matching template panel above it. Keys typed in the field move the selection or insert the
 * preview text into the target, and Escape, a double-click or an empty filter result also close
 * the popup.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.TestSyntaxEditor;
import jsyntaxpane.actions.ActionUtils;
import jsyntaxpane.actions.gui.EscapeListener;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.AggregateTemplate;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.AtLeastTemplate;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.AtMostTemplate;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.CompletationObject;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.DisjunctionTemplate;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.GuessStrictTemplate;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.GuessTemplate;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.InclusionTemplate;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.KeyTemplate;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.NewCheckModularityTemplate;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.NewPredicateTemplate;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.NewTestCaseTemplate;
import jsyntaxpane.util.SwingUtils;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Implements EscapeListener so that the escape hook registered in the constructor calls
 * escapePressed.
 */
public class ComboCompletionDialog extends JDialog implements EscapeListener {

	/**
	 * Content pane; its four rows are the text field, the list, the template panel and the
	 * preview.
	 */
	private JPanel panel;
	/**
	 * Holds the panel of the selected template; it is kept 1 pixel high while no template is
	 * shown.
	 */
	private JPanel templatePanel;
	private String result = null;
	private JTextComponent target;
        public String escapeChars = ";(={ \t\n\r";
	
	/**
     * Corresponding CompletationObject of java.util.List items.
     */
	public List<CompletationObject> itemsO;
	private JList completationList;
	private JScrollPane scrollList;
	private JScrollPane scrollPreview;
	private JTextField completationText;
	private JTextArea completionPreview;

	private AggregateTemplatePanel aggrPanel;
	private DisjunctionTemplatePanel disjPanel;
	private GuessTemplatePanel guessPanel;
	private GuessStrictTemplatePanel guessStrictPanel;
	private KeyTemplatePanel keyTemplatePanel;
	private AtLeastTemplatePanel atLeastTemplatePanel;
	private AtMostTemplatePanel atMostTemplatePanel;
	private InclusionTemplatePanel inclusionTemplatePanel;
	private NewPredicateTemplatePanel newPredicateTemplatePanel;
	private NewTestCaseTemplatePanel newTestCaseTemplatePanel;
	private NewCheckModularityTemplatePanel newCheckModularityTemplatePanel;
	
	/**
	 * Panel that Tab hands focus to; it is set whenever a template item is selected.
	 */
	private JPanel selectedTemplatePanel = null;

	/**
	 * When true, a typed prefix that matches no key exactly is offered as a new predicate.
	 */
	private boolean suggestNewPredicate = true;
	
    /**
     * Creates a new ComboCompletionDialog.
     */
	public ComboCompletionDialog(JTextComponent target) {
		// Modal and owned by the target's frame, so setVisible(true) in displayFor blocks until
		// the popup is hidden.
		super(ActionUtils.getFrameFor(target), true);

		initComponents();
		// Every insert, remove or attribute change of the typed text refilters the list, including
		// the changes made by setText.
		completationText.getDocument().addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent e){
				refilterList();
			}

			public void removeUpdate(DocumentEvent e){
				refilterList();
			}

			public void changedUpdate(DocumentEvent e){
				refilterList();
			}
		});

		// Without this the focus system consumes Tab, and jTxtItemKeyPressed would never see
		// VK_TAB.
		completationText.setFocusTraversalKeysEnabled(false);
		this.target = target;
		SwingUtils.addEscapeListener(this);
	}
	
	/**
	 * Must be called with a non-null items list; it resets the popup, places it at the start of
	 * the selection, and blocks until the user closes it.
	 */
	public void displayFor(String abbrev, java.util.List<CompletationObject> items, boolean suggestNewPredicate) {
		this.itemsO = items;
		this.suggestNewPredicate = suggestNewPredicate;

		completionPreview.setText("");
		completationList.setSelectedIndex(-1);
		templatePanel.removeAll();
		templatePanel.setPreferredSize(new Dimension(450,1));
		
		try {
			Window window = SwingUtilities.getWindowAncestor(target);
			// The caret spot is the selection start, so the popup's top-left corner lands on the
			// first character that will be replaced.
			Rectangle rt = target.modelToView(target.getSelectionStart());
			Point loc    = new Point(rt.x, rt.y);

			setLocationRelativeTo(window);

			// modelToView gives coordinates inside the target; they are converted to the window,
			// then to the screen, as setLocation needs.
			loc = SwingUtilities.convertPoint(target, loc, window);
			SwingUtilities.convertPointToScreen(loc, window);
			
			setLocation(loc);
		} catch (BadLocationException ex) {
			Logger.getLogger(ComboCompletionDialog.class.getName()).log(Level.SEVERE, null, ex);
			// The finally block still runs after this return, so the popup is shown anyway, at its
			// previous location.
			return;
		} finally {
			Font f = target.getFont();

			completationText.setFont(f);
			completationList.setFont(f);
			doLayout();

			// setText fires the document listener while the dialog is still hidden, so the
			// auto-insert on an empty list cannot trigger yet. The explicit refilter after it then
			// also lists any new-predicate entry added by the listener run.
			completationText.setText(abbrev);
			refilterList();
			// Blocks here because the dialog is modal.
			setVisible(true);
		}
	}
	
	/**
	 * Refilter the text in the abbreviation list.
	 */
	private void refilterList() {
		String prefix = completationText.getText();
		Vector<CompletationObject> filteredO = new Vector<CompletationObject>();
		Object selected = completationList.getSelectedValue();

		// A prefix such as "dis3edge2" builds a disjunction: 3 is the count of disjuncts and 2 the
		// arity, giving "edge(X1, X2) | edge(X1, X2) | edge(X1, X2)".
		if (prefix.toUpperCase().matches("DIS[2-9][A-Z]+[1-9]")) {
			int numDis = Integer.parseInt(prefix.substring(3, 4));
			int numAttr = Integer.parseInt(prefix.substring(prefix.length() - 1));
			// Taken from the typed text rather than the uppercased copy, so the name keeps the
			// case the user typed.
			String predicateName = prefix.substring(4, prefix.length() - 1);
			String variables = "(X1";
			for (int i = 1; i < numAttr; i++) {
				variables += ", X" + (i + 1);
			}
			variables += ")";
			
			StringBuffer buffer = new StringBuffer();
			buffer.append(predicateName + variables);
			for (int i = 1; i < numDis; i++) {
				buffer.append(" | " + predicateName + variables);
			}

			CompletationObject co = new CompletationObject(prefix, buffer.toString());
			// The guard stops a repeated refilter with the same prefix from adding the entry
			// again.
			if (!itemsO.contains(co)) {
				itemsO.add(new CompletationObject(prefix, buffer.toString()));
			}
		}
		
		// True only on an exact, case-sensitive key match; the prefix filter below ignores case.
		boolean isPredicate = false;
		for (CompletationObject help : itemsO) {
			if (help.getKey().equals(prefix)) {
				isPredicate = true;
			}
			if (help.getKey().toUpperCase().startsWith(prefix.toUpperCase())) {
				filteredO.add(help);
			}
			// After "(", "," or ":-" every item described as "Variable" is offered, even though
			// its key does not start with the prefix.
			if ((prefix.trim().equals("(") || prefix.trim().equals(",") || prefix.trim().equals(":-")) && help.getDescription().equals("Variable")) {
				filteredO.add(help);
			}
		}
		
		completationList.setListData(filteredO);
		// Keeps the user's choice while typing when it still passes the filter; otherwise the
		// first row is chosen, and on an empty list that call does nothing.
		if (selected != null && filteredO.contains(selected)) {
			completationList.setSelectedValue(selected, true);
		} else {
			completationList.setSelectedIndex(0);
		}
		
		// When nothing matches, the typed text itself is inserted and the popup closes; isVisible
		// keeps this from firing during displayFor.
		if (completationList.getModel().getSize() == 0 && isVisible()) {
			// One leading comma is dropped, so ",foo" inserts "foo".
			if (prefix.matches("[,](.)*")) {
				prefix = prefix.substring(1);
			}
			target.replaceSelection(prefix);
			setVisible(false);
		}
		
		// The entry is added after the list data is set, so it shows up only on the next refilter;
		// its key is the prefix and its value, for prefix "p", is "p(X1)".
		if (!isPredicate && suggestNewPredicate) {
			itemsO.add(new NewPredicateTemplate(
					prefix,
					prefix+"(X1)",
					"Insert a new predicate specifying the arity",
					GuiAbstractManager.getIcon("COMPLETATION_PREDICATE_ICON"),
					(target instanceof TestSyntaxEditor)));
		}
		
	}
	
	private void initComponents() {
		panel = new javax.swing.JPanel();
		templatePanel = new javax.swing.JPanel();
        // Four rows, one column; rows follow the order of the panel.add calls below.
        panel.setLayout(new FlexGridLayout(4, 1));

        completationText = new javax.swing.JTextField();
        scrollList = new javax.swing.JScrollPane();
        completationList = new javax.swing.JList();
        completationList.setCellRenderer(new CompletationListCellRenderer());
        completionPreview = new javax.swing.JTextArea();
        scrollPreview = new javax.swing.JScrollPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(true);
        setUndecorated(true);

        completationText.setBorder(null);
        completationText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTxtItemKeyPressed(evt);
			}
		});

        completationList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // The list never takes focus, so the keyboard stays in the text field, whose key handler
        // moves the selection.
        completationList.setFocusable(false);
        completationList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jLstItemsMouseClicked(evt);
			}
		});
        completationList.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				Object selectedValue = completationList.getSelectedValue();
				// A cleared selection empties the preview and collapses the template row.
				if (selectedValue == null) {
					templatePanel.removeAll();
					templatePanel.setPreferredSize(new Dimension(450,1));
					completionPreview.setText("");
				}
				
				// The preview starts as the item's value; for templates the panel is given the
				// preview and this dialog, and sizes the row from its xSize and ySize.
				if (selectedValue instanceof CompletationObject) {
					completionPreview.setText(((CompletationObject)selectedValue).getValue());
					templatePanel.removeAll();
					templatePanel.setPreferredSize(new Dimension(450,1));

					// The first matching instanceof branch wins, so the order of these checks
					// decides which panel a template gets.
					if (selectedValue instanceof AggregateTemplate) {
						aggrPanel = new AggregateTemplatePanel((AggregateTemplate)selectedValue,completionPreview, ComboCompletionDialog.this);
						templatePanel.setPreferredSize(new Dimension(aggrPanel.xSize,aggrPanel.ySize));
						templatePanel.add(aggrPanel);
						selectedTemplatePanel = aggrPanel;
					}else if (selectedValue instanceof DisjunctionTemplate) {
						disjPanel = new DisjunctionTemplatePanel((DisjunctionTemplate) selectedValue, completionPreview, ComboCompletionDialog.this);
						templatePanel.setPreferredSize(new Dimension(disjPanel.xSize,disjPanel.ySize));
						templatePanel.add(disjPanel);
						selectedTemplatePanel = disjPanel;
					}else if (selectedValue instanceof GuessTemplate) {
						guessPanel = new GuessTemplatePanel((GuessTemplate) selectedValue, completionPreview, ComboCompletionDialog.this);
						templatePanel.setPreferredSize(new Dimension(guessPanel.xSize,guessPanel.ySize));
						templatePanel.add(guessPanel);
						selectedTemplatePanel = guessPanel;
					}else if (selectedValue instanceof GuessStrictTemplate) {
						guessStrictPanel = new GuessStrictTemplatePanel((GuessStrictTemplate) selectedValue, completionPreview, ComboCompletionDialog.this);
						templatePanel.setPreferredSize(new Dimension(guessStrictPanel.xSize,guessStrictPanel.ySize));
						templatePanel.add(guessStrictPanel);
						selectedTemplatePanel = guessStrictPanel;
					}else if (selectedValue instanceof KeyTemplate) {
						keyTemplatePanel = new KeyTemplatePanel((KeyTemplate) selectedValue, completionPreview, ComboCompletionDialog.this);
						templatePanel.setPreferredSize(new Dimension(keyTemplatePanel.xSize,keyTemplatePanel.ySize));
						templatePanel.add(keyTemplatePanel);
						selectedTemplatePanel = keyTemplatePanel;
					}else if (selectedValue instanceof AtLeastTemplate) {
						atLeastTemplatePanel = new AtLeastTemplatePanel((AtLeastTemplate) selectedValue, completionPreview, ComboCompletionDialog.this);
						templatePanel.setPreferredSize(new Dimension(atLeastTemplatePanel.xSize,atLeastTemplatePanel.ySize));
						templatePanel.add(atLeastTemplatePanel);
						selectedTemplatePanel = atLeastTemplatePanel;
					}else if (selectedValue instanceof AtMostTemplate) {
						atMostTemplatePanel = new AtMostTemplatePanel((AtMostTemplate) selectedValue, completionPreview, ComboCompletionDialog.this);
						templatePanel.setPreferredSize(new Dimension(atMostTemplatePanel.xSize,atMostTemplatePanel.ySize));
						templatePanel.add(atMostTemplatePanel);
						selectedTemplatePanel = atMostTemplatePanel;
					}else if (selectedValue instanceof InclusionTemplate) {
						inclusionTemplatePanel = new InclusionTemplatePanel((InclusionTemplate) selectedValue, completionPreview, ComboCompletionDialog.this);
						templatePanel.setPreferredSize(new Dimension(inclusionTemplatePanel.xSize,inclusionTemplatePanel.ySize));
						templatePanel.add(inclusionTemplatePanel);
						selectedTemplatePanel = inclusionTemplatePanel;
					}else if (selectedValue instanceof NewPredicateTemplate) {
						newPredicateTemplatePanel = new NewPredicateTemplatePanel((NewPredicateTemplate) selectedValue, completionPreview, ComboCompletionDialog.this);
						templatePanel.setPreferredSize(new Dimension(newPredicateTemplatePanel.xSize,newPredicateTemplatePanel.ySize));
						templatePanel.add(newPredicateTemplatePanel);
						selectedTemplatePanel = newPredicateTemplatePanel;
					}else if (selectedValue instanceof NewTestCaseTemplate) {
						newTestCaseTemplatePanel = new NewTestCaseTemplatePanel((NewTestCaseTemplate) selectedValue, completionPreview, ComboCompletionDialog.this);
						templatePanel.setPreferredSize(new Dimension(newTestCaseTemplatePanel.xSize,newTestCaseTemplatePanel.ySize));
						templatePanel.add(newTestCaseTemplatePanel);
						selectedTemplatePanel = newTestCaseTemplatePanel;
					}else if (selectedValue instanceof NewCheckModularityTemplate) {
						newCheckModularityTemplatePanel = new NewCheckModularityTemplatePanel((NewCheckModularityTemplate) selectedValue, completionPreview, ComboCompletionDialog.this);
						templatePanel.setPreferredSize(new Dimension(newCheckModularityTemplatePanel.xSize,newCheckModularityTemplatePanel.ySize));
						templatePanel.add(newCheckModularityTemplatePanel);
						selectedTemplatePanel = newCheckModularityTemplatePanel;
					}
					// Resizes the dialog to the new height of the template row.
					pack();
				}
			}
		});
        scrollList.setViewportView(completationList);
        scrollList.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));

        completionPreview.setFocusable(false);
        scrollPreview.setViewportView(completionPreview);
        scrollPreview.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
        
        // Every row is 450 pixels wide; the template row's width and height come from the panel
        // when one is shown.
        completationText.setPreferredSize(new Dimension(450,20));
        panel.add(completationText);
        
        scrollList.setPreferredSize(new Dimension(450,150));
        panel.add(scrollList);
        
        templatePanel.setPreferredSize(new Dimension(450,1));
        panel.add(templatePanel);
        
        scrollPreview.setPreferredSize(new Dimension(450,50));
        panel.add(scrollPreview);
        
        setContentPane(panel);

        pack();
	}

	/**
	 * Inserts the preview, as Enter does in the list; the template panels call it on Enter.
	 */
	public void applyCompletion() {
		// The event goes straight to the handler rather than through the event queue, so the
		// selection and preview at call time are what gets inserted.
		jTxtItemKeyPressed(new KeyEvent(completationText, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    }
	
    /**
     * Handles keys typed in the text field; the list cannot take focus, so Up, Down, Enter and Tab
     * for the popup all arrive here.
     */
    private void jTxtItemKeyPressed(KeyEvent evt) {                                    
    	int i = completationList.getSelectedIndex();
    	CompletationObject selObject = (CompletationObject)completationList.getSelectedValue();
    	
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
            		// With no entry selected the preview is empty: the popup closes and the typed
            		// text stays as it is.
            		if (selObject == null) {
            			setVisible(false);
            			break;
            		}
            		// The preview text is inserted rather than the item's value, so edits shown in
            		// the preview are what the target receives.
            		result = completionPreview.getText();

            		int selectionLenght = 0;
            		int selStart =  target.getCaretPosition();
            		if (target.getSelectedText() != null) {
            			selectionLenght = target.getSelectedText().length();
            		}
            		
            		// Offsets are relative to the selection start taken before the insert, that
            		// is, to the start of the inserted text. With start 100, initial start 5 and
            		// end 8, the result selects 105 to 108. A start alone puts the caret at 105,
            		// and an end with no start selects nothing.
            		int newSelStart = -1;
            		int newSelEnd = -1;
            		
            		if (selObject.getInitialStartSelection() >= 0) {
            			newSelStart = target.getSelectionStart() + selObject.getInitialStartSelection();
            			newSelEnd = newSelStart;
            		}
            		
            		if (selObject.getInitialEndSelection() >= 0) {
            			newSelEnd = target.getSelectionStart() + selObject.getInitialEndSelection();
            		}
            		
            		// Replaces the selected text, or inserts at the caret when nothing is
            		// selected.
            		target.replaceSelection(result);
            		if (newSelStart >= 0 && newSelEnd >= 0) {
            			target.setSelectionStart(newSelStart);
            			target.setSelectionEnd(newSelEnd);
            		}
                setVisible(false);
                break;
            case KeyEvent.VK_UP: {
                // The index stays at 0 at the top. With no selection (-1) Up keeps -1, which
                // clears the selection.
                if(i > 0)
                    i = i - 1;
                completationList.setSelectedIndex(i);
                completationList.ensureIndexIsVisible(i);
            }break;
            case KeyEvent.VK_DOWN: {
                // The index stops at the last row; from no selection (-1) Down moves to the first
                // row.
                if(i < completationList.getModel().getSize() - 1)
                    i = i + 1;
                completationList.setSelectedIndex(i);
                completationList.ensureIndexIsVisible(i);
            }break;
            case KeyEvent.VK_TAB:
				// Moves keyboard focus on from the template panel, so Tab leaves the text field
				// for the template's controls.
				if (selectedTemplatePanel != null) {
					selectedTemplatePanel.transferFocus();
				}
            // Tab falls through here, which has no effect.
            default:
                break;
        }
    }

    /**
     * A double-click inserts the preview text, but unlike Enter it sets no selection inside it
     * afterwards.
     */
    private void jLstItemsMouseClicked(MouseEvent evt) {
        if(evt.getClickCount() == 2) {
        	String selected = completionPreview.getText();
        	target.replaceSelection(selected);
            setVisible(false);
        }
    }
    
	/**
	 * Hides the popup and collapses the target's selection to its end, so the selected text stays
	 * and the caret sits after it.
	 */
	public void escapePressed() {
		setVisible(false);
		target.setSelectionStart(target.getSelectionEnd());
	}
	
}
