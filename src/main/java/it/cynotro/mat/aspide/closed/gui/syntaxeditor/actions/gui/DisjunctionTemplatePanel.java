/*
 * Builds a two-row panel of header labels over a count combo and a predicate combo, and keeps the
 * shared text area filled with the disjunction those choices describe. Each selection change in
 * either combo calls getDisjunction and overwrites the whole text area. Pressing Enter in either
 * combo while its popup is closed hands control to the dialog through applyCompletion.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.DisjunctionTemplate;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class DisjunctionTemplatePanel extends JPanel {
	
	JLabel lowerGuard;
	JLabel body;
	/**
	 * Preferred width and height in pixels of the whole panel, applied once in the constructor.
	 */
	int xSize=450;
	int ySize=40;
	
	JComboBox lowerGuardOP;
	JComboBox predicate;
	DisjunctionTemplate disjunctionTemplate;
	
	JTextArea textArea;
	ComboCompletionDialog dialog;
	
	/**
	 * The template only supplies the predicate list; the text area receives every generated
	 * string, and the dialog is called when Enter confirms the choice.
	 */
	public DisjunctionTemplatePanel(DisjunctionTemplate aggregateTemplate,JTextArea textArea, ComboCompletionDialog dialog){
		
		this.dialog=dialog;
		this.textArea=textArea;
		disjunctionTemplate=aggregateTemplate;
		setLayout(new FlexGridLayout(2,1));
		setPreferredSize(new Dimension(xSize, ySize));
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
		
		JPanel intestationPanel=new JPanel();
		intestationPanel.setLayout(new FlexGridLayout(1, 3));
		intestationPanel.setOpaque(false);
		
		lowerGuard=new JLabel("N\u00ef\u00bf\u00bd of DISJ");
		lowerGuard.setOpaque(false);
		
		body=new JLabel("Predicate");
		body.setOpaque(false);
		
		
		intestationPanel.add(lowerGuard);
		intestationPanel.add(body);
		add(intestationPanel);
		
		JPanel commanPanel=new JPanel();
		commanPanel.setLayout(new FlexGridLayout(1, 2));
		commanPanel.setOpaque(false);
		
		
		lowerGuardOP=new JComboBox();
		// Only counts 2 through 9 are offered, so getDisjunction never reaches its branch for
		// numbers below 2.
		lowerGuardOP.addItem(new Integer(2));
		lowerGuardOP.addItem(new Integer(3));
		lowerGuardOP.addItem(new Integer(4));
		lowerGuardOP.addItem(new Integer(5));
		lowerGuardOP.addItem(new Integer(6));
		lowerGuardOP.addItem(new Integer(7));
		lowerGuardOP.addItem(new Integer(8));
		lowerGuardOP.addItem(new Integer(9));
		
		lowerGuardOP.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {
				
				// Enter while the popup is open only picks an item; completion is applied only
				// once the list is closed.
				if(e.getKeyCode()==KeyEvent.VK_ENTER && !lowerGuardOP.isPopupVisible()){
					dialog.applyCompletion();
				}
			}

			public void keyReleased(KeyEvent e) {
				
			}

			public void keyTyped(KeyEvent e) {
				
			}
			
		});
		
		// Regenerating on every selection keeps the text area in step with the combo, so the
		// dialog can read it at any time.
		lowerGuardOP.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
			textArea.setText(getDisjunction());
				
			}
			
		});
		
		
		lowerGuardOP.setPreferredSize(new Dimension(30, 20));
		
		
		
		predicate=new JComboBox();
		// The placeholder with one variable is added first and becomes the initial selection, so
		// getSelectedItem is never null in getDisjunction.
		predicate.addItem("newPredicate(X1)");
		
		for(ProgramPredicate p:aggregateTemplate.getPredicates()){
			// Zero-arity predicates are skipped, and the combo stores name-with-attributes strings
			// rather than ProgramPredicate objects.
			if(p.getArity()>0)
				predicate.addItem(p.getNameWithAttributes());
		}
		
		predicate.setPreferredSize(new Dimension(210, 20));
		predicate.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				textArea.setText(getDisjunction());
			}
			
		});
		predicate.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_ENTER && !predicate.isPopupVisible()){
					dialog.applyCompletion();
				}
			}

			public void keyReleased(KeyEvent e) {
				
			}

			public void keyTyped(KeyEvent e) {
				
			}
			
		});
		
		commanPanel.add(lowerGuardOP);
		commanPanel.add(predicate);
		
		
		// The initial text is written only after both combos are filled, because getDisjunction
		// reads the selection of each.
		textArea.setText(getDisjunction());
		add(commanPanel);
		
		
	}
	
	/**
	 * Repeats the selected predicate text number times, joined by " | ". For example, "p(X1)" with
	 * count 3 appends once, then loops for i=1 and 2, giving "p(X1) | p(X1) | p(X1)".
	 */
	private String getDisjunction(){
		StringBuffer buffer=new StringBuffer();
		String predicate=this.predicate.getSelectedItem().toString();
		
		int number=(Integer)lowerGuardOP.getSelectedItem();
		
		
		// A number below 2 returns the empty buffer.
		if(number>=2){
			buffer.append(predicate);
			for(int i=1;i<number;i++){
				buffer.append(" | "+predicate);
				
			}
			
		
			return buffer.toString();
		}
		else
			return buffer.toString();
		
		
	}
	
	

}
