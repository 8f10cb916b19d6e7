/*
 * Builds an editor for an aggregate atom: a header row of labels over a row holding a lower-guard
 * value and operator, a predicate chooser, and an upper-guard operator and value. Every combo
 * selection and every caret move in either text field rebuilds the text through getAggregate and
 * writes it over the shared text area, which serves as a live preview. Pressing Enter in any
 * control calls the completion dialog's applyCompletion, but the combos do this only while their
 * popup is closed. The template supplies the candidate predicates once and the aggregate keyword
 * on every rebuild.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.AggregateTemplate;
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
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class AggregateTemplatePanel extends JPanel {
	
	JLabel lowerGuard;
	JLabel upperGuard;
	JLabel body;
	int xSize = 450;
	int ySize = 40;
	JComboBox upperGuardOP;
	JComboBox lowerGuardOP;
	JComboBox predicate;
	JTextField upperGuardValue;
	JTextField lowerGuardValue;
	AggregateTemplate aggregateTemplate;
	/**
	 * Preview target; its whole content is replaced on each change rather than appended to.
	 */
	JTextArea textArea;
	/**
	 * Its applyCompletion is what Enter triggers from every control.
	 */
	ComboCompletionDialog dialog;
	
	public AggregateTemplatePanel(AggregateTemplate aggregateTemplate, JTextArea textArea, ComboCompletionDialog dialog) {
		
		this.dialog = dialog;
		this.textArea = textArea;
		this.aggregateTemplate = aggregateTemplate;
		
		// Two rows: the header labels panel first, then the controls panel, in the order they are
		// added below.
		setLayout(new FlexGridLayout(2, 1));
		setPreferredSize(new Dimension(xSize, ySize));
		setBackground(Color.WHITE);
		
		setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
	
		JPanel intestationPanel = new JPanel();
		intestationPanel.setLayout(new FlexGridLayout(1, 3));
		intestationPanel.setOpaque(false);
		lowerGuard = new JLabel("Lower Guard");
		lowerGuard.setOpaque(false);
		upperGuard = new JLabel("Upper Guard");
		upperGuard.setOpaque(false);
		body = new JLabel("Aggregate Body");
		body.setOpaque(false);
		
		intestationPanel.add(lowerGuard);
		intestationPanel.add(body);
		intestationPanel.add(upperGuard);
		
		add(intestationPanel);
		
		JPanel commanPanel = new JPanel();
		commanPanel.setLayout(new FlexGridLayout(1, 5));
		commanPanel.setOpaque(false);
		
		
		
		lowerGuardOP = new JComboBox();
		// The lower operator list also offers =, which the upper operator list does not.
		lowerGuardOP.addItem("<");
		lowerGuardOP.addItem("<=");
		lowerGuardOP.addItem("=");
		lowerGuardOP.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent arg0) { }
			
			@Override
			public void keyReleased(KeyEvent arg0) { }
			
			@Override
			public void keyPressed(KeyEvent arg0) {
			    // Skipping Enter while the popup is open lets the key confirm a list choice
			    // without also applying the completion.
			    if (arg0.getKeyCode() == KeyEvent.VK_ENTER && !lowerGuardOP.isPopupVisible()) {

			    	dialog.applyCompletion();
				}
				
			}
		});
		lowerGuardOP.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Selecting an operator triggers this, so the preview follows the combo at once.
				AggregateTemplatePanel.this.textArea.setText(getAggregate());
			}
		});
		lowerGuardOP.setPreferredSize(new Dimension(30,20));
		
		
		
		lowerGuardValue = new JTextField();
		lowerGuardValue.addCaretListener(new CaretListener() {
			
			@Override
			public void caretUpdate(CaretEvent e) {
				// caretUpdate fires on every caret move, including each typed or deleted
				// character, so the preview tracks the field as it is typed.
				AggregateTemplatePanel.this.textArea.setText(getAggregate());
			}
		});
		lowerGuardValue.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent arg0) {	}
			
			@Override
			public void keyReleased(KeyEvent arg0) {	}
			
			@Override
			public void keyPressed(KeyEvent arg0) {
				// A text field has no popup, so Enter always applies the completion here.
				if (arg0.getKeyCode() == KeyEvent.VK_ENTER) 
			    	dialog.applyCompletion();
				
			}
		});
		lowerGuardValue.setPreferredSize(new Dimension(30,20));
		
		predicate = new JComboBox();
		// The placeholder goes in first so the combo is never empty and starts selected on it.
		predicate.addItem("newPredicate(X1)");
		for (ProgramPredicate p : aggregateTemplate.getPredicates()) 
			if (p.getArity() >0) {
				predicate.addItem(p.getNameWithAttributes());
			}
		predicate.setPreferredSize(new Dimension(210,20));
		predicate.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {

				AggregateTemplatePanel.this.textArea.setText(getAggregate());
				
			}
		});
		predicate.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent arg0) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent arg0) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent arg0) {
				if (arg0.getKeyCode() == KeyEvent.VK_ENTER && !predicate.isPopupVisible()) 
					dialog.applyCompletion();
			}
		});
		
		upperGuardOP = new JComboBox();
		upperGuardOP.addItem("<");
		upperGuardOP.addItem("<=");
		upperGuardOP.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				AggregateTemplatePanel.this.textArea.setText(getAggregate());
			}
		});
		upperGuardOP.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent arg0) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent arg0) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent arg0) {
				if (arg0.getKeyCode() == KeyEvent.VK_ENTER && !upperGuardOP.isPopupVisible()) 
					dialog.applyCompletion();
			}
		});
	
		upperGuardOP.setPreferredSize(new Dimension(30,20));
		
		
		upperGuardValue = new JTextField();
		upperGuardValue.addCaretListener(new CaretListener() {
			
			@Override
			public void caretUpdate(CaretEvent e) {
				AggregateTemplatePanel.this.textArea.setText(getAggregate());
			}
		});
		upperGuardValue.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent arg0) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent arg0) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent arg0) {
				if (arg0.getKeyCode() == KeyEvent.VK_ENTER) 
			    	dialog.applyCompletion();
				
			}
		});
		
		upperGuardValue.setPreferredSize(new Dimension(30,20));
	
		// Left-to-right order matches the generated text: value, operator, aggregate, operator,
		// value.
		commanPanel.add(lowerGuardValue);
		commanPanel.add(lowerGuardOP);
		commanPanel.add(predicate);
		commanPanel.add(upperGuardOP);
		commanPanel.add(upperGuardValue);
		
		add(commanPanel);
		
		
		
	}
	
	/**
	 * Joins the guards around the aggregate body; for lower value 1 with <, an empty upper value
	 * and the placeholder selected, it yields "1 < " + type + " {X1: newPredicate(X1)}".
	 */
	private String getAggregate() {
		StringBuffer aggregate = new StringBuffer();
		
		// A blank lower value drops the whole lower guard, so the selected lower operator is then
		// ignored.
		if (! lowerGuardValue.getText().equals(""))
			aggregate.append(
					lowerGuardValue.getText()+" "+
					lowerGuardOP.getSelectedItem()+" ");
		aggregate.append (
				aggregateTemplate.getType()+" "+
				"{X1: "+predicate.getSelectedItem()+"}");
		// The upper operator and value are appended straight after the closing brace, and only
		// when the upper value is not blank.
		if (!upperGuardValue.getText().equals(""))
			aggregate.append(upperGuardOP.getSelectedItem()+" "+upperGuardValue.getText());
		
		return aggregate.toString();
	}

}
