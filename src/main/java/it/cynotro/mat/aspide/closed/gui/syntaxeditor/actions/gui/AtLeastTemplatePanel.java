/*
 * Builds a form that writes a count constraint into a shared text area from a chosen predicate,
 * one of its argument variables and a value. Choosing a predicate refills the attribute combo with
 * X1 up to that predicate's arity. Any change in either combo, or any caret move in the value
 * field, rebuilds the constraint through getAggregate and replaces the text area's content, and
 * the constructor writes the first version at its end. Enter in any control calls the completion
 * dialog's applyCompletion, though the combos do so only while their popup is closed.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.AtLeastTemplate;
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

public class AtLeastTemplatePanel extends JPanel {
	
	JLabel attribute;
	JLabel body;
	JLabel value;
	int xSize = 450;
	int ySize = 40;
	JComboBox attributeSelector;
	JComboBox predicate;
	JTextField constraintValue;
	AtLeastTemplate atLeastTemplate;
	JTextArea textArea;
	ComboCompletionDialog dialog;
	
	public AtLeastTemplatePanel(AtLeastTemplate aggregateTemplate, JTextArea textArea, ComboCompletionDialog dialog) {
		
		this.dialog = dialog;
		this.textArea = textArea;
		this.atLeastTemplate = aggregateTemplate;
		
		setLayout(new FlexGridLayout(2, 1));
		setPreferredSize(new Dimension(xSize, ySize));
		setBackground(Color.WHITE);
		
		setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
	
		attribute = new JLabel("Attribute");
		attribute.setOpaque(false);
		body = new JLabel("Predicate");
		body.setOpaque(false);
		value = new JLabel("Value");
		value.setOpaque(false);
		
	
		JPanel commanPanel = new JPanel();
		// In the 2x3 grid the three labels fill the first row and the three controls the second,
		// so the add order below puts each label over its control.
		commanPanel.setLayout(new FlexGridLayout(2, 3));
		commanPanel.setOpaque(false);
		
		
		
		predicate = new JComboBox();
		for (ProgramPredicate p : aggregateTemplate.getPredicates())
			if (p.getArity() >0) {
				// The predicate objects themselves are stored, not strings, so getAggregate can
				// cast the selection back and ask for its name with attributes; zero-arity
				// predicates are skipped.
				predicate.addItem(p);
		}
		predicate.setPreferredSize(new Dimension(210,20));
		predicate.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// With no eligible predicate the combo is empty and its selection is null, so
				// nothing is refilled.
				if (predicate.getSelectedItem() instanceof ProgramPredicate) {
					ProgramPredicate predicateProgram = (ProgramPredicate) predicate.getSelectedItem();
					// The listener is attached before attributeSelector is created, so it must
					// tolerate the field still being null.
					if (attributeSelector != null) {
						// Clearing first keeps variables from the previous predicate from
						// lingering: switching from arity 3 to arity 1 leaves only X1.
						attributeSelector.removeAllItems();
						for (int i = 1; i <= predicateProgram.getArity(); i++) 
							attributeSelector.addItem("X"+i);
					}
				}
				AtLeastTemplatePanel.this.textArea.setText(getAggregate());
				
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
				if (arg0.getKeyCode() == KeyEvent.VK_ENTER && !predicate.isPopupVisible()) {
					
					dialog.applyCompletion();
				}
				
			}
		});
		
		attributeSelector = new JComboBox();
		
		// The initial selection does not pass through the listener above, so the first predicate's
		// variables are filled in here directly.
		if (predicate.getSelectedItem() instanceof ProgramPredicate) {
			ProgramPredicate predicateProgram = (ProgramPredicate) predicate.getSelectedItem();
			for (int i = 1; i <= predicateProgram.getArity(); i++) 
				attributeSelector.addItem("X"+i);
		}
		attributeSelector.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				AtLeastTemplatePanel.this.textArea.setText(getAggregate());
			}
		});
		attributeSelector.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				
				
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				
			    if (e.getKeyCode() == KeyEvent.VK_ENTER && !attributeSelector.isPopupVisible()) 
			    	dialog.applyCompletion();
			    
				
			}
		});
		attributeSelector.setPreferredSize(new Dimension(30,20));
		
	
		constraintValue = new JTextField();
		// With "< 0" the constraint never fires, since a count is never negative, so the default
		// rejects nothing.
		constraintValue.setText("0");
		constraintValue.addCaretListener(new CaretListener() {
			
			@Override
			public void caretUpdate(CaretEvent e) {
				AtLeastTemplatePanel.this.textArea.setText(getAggregate());
				
			}
		});
		constraintValue.addKeyListener(new KeyListener() {
			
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
		constraintValue.setPreferredSize(new Dimension(30,20));
		
	
		commanPanel.add(body);
		commanPanel.add(attribute);
		commanPanel.add(value);
		
		commanPanel.add(predicate);
		commanPanel.add(attributeSelector);
		commanPanel.add(constraintValue);
		
		add(commanPanel);
		
		// Writes the first preview immediately, which is empty text when no predicate is
		// available.
		textArea.setText(getAggregate());
	}
	
	/**
	 * Produces ":- #count{" + variable + ":" + predicate name with attributes + "} < " + value +
	 * "."; for X2 and value 3 the body reads #count{X2:...} < 3, ruling out answer sets where
	 * fewer than 3 are counted.
	 */
	private String getAggregate() {
		StringBuffer aggregate = new StringBuffer();
		// Returns empty text instead of casting a null or absent selection.
		if (!(predicate.getSelectedItem() instanceof ProgramPredicate))
			return "";
		
		aggregate.append(":- #count{");
		aggregate.append(attributeSelector.getSelectedItem()+":");
		aggregate.append(((ProgramPredicate) predicate.getSelectedItem()).getNameWithAttributes());
		aggregate.append("} < "+constraintValue.getText()+".");
		
		
		return aggregate.toString();
	}

}
