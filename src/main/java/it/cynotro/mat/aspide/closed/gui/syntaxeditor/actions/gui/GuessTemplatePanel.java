/*
 * Offers an editable predicate combo and an arity field. From the chosen name it writes into the
 * shared text area a disjunction of "in" and "out" forms of that name. Selecting a known predicate
 * copies its arity into the field. Typing in the combo editor resets the arity to 1. Caret changes
 * in the arity field rebuild the text through getAggregate. Enter in the combo with its popup
 * closed, or in the arity field, calls the dialog's applyCompletion.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.GuessTemplate;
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

public class GuessTemplatePanel extends JPanel {
	
	JLabel predicateName;
	JLabel arity;
	int xSize=450;
	int ySize=40;
	
	JComboBox predicate;
	JTextField arityValue;
	
	GuessTemplate aggregateTemplate;
	
	JTextArea textArea;
	ComboCompletionDialog dialog;
	
	/**
	 * The template supplies the predicate list; the text area receives every generated string.
	 */
	public GuessTemplatePanel(GuessTemplate aggregateTemplate, JTextArea textArea, ComboCompletionDialog dialog){
		
		this.dialog=dialog;
		this.textArea=textArea;
		this.aggregateTemplate=aggregateTemplate;
		setLayout(new FlexGridLayout(2,1));
		setPreferredSize(new Dimension(xSize, ySize));
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
		
		JPanel intestationPanel=new JPanel();
		intestationPanel.setLayout(new FlexGridLayout(1, 3));
		intestationPanel.setOpaque(false);
		
		predicateName=new JLabel("Predicate name");
		predicateName.setOpaque(false);
		
		arity=new JLabel("Arity");
		arity.setOpaque(false);
		
		
		intestationPanel.add(predicateName);
		intestationPanel.add(arity);
		add(intestationPanel);
		
		JPanel commanPanel=new JPanel();
		commanPanel.setLayout(new FlexGridLayout(1, 5));
		commanPanel.setOpaque(false);
		
		
		predicate=new JComboBox();
		// "pred" is a placeholder. Typed names arrive as Strings, while list entries are
		// ProgramPredicate objects with arity above zero.
		predicate.addItem("pred");
		
		predicate.setEditable(true);
		for(ProgramPredicate p:aggregateTemplate.getPredicates()){
			if(p.getArity()>0)
				predicate.addItem(p);
		}
		predicate.setPreferredSize(new Dimension(210, 20));
		predicate.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// The field is set first so the rebuilt text uses the selected predicate's own
				// arity.
				if(predicate.getSelectedItem() instanceof ProgramPredicate){
					arityValue.setText(((ProgramPredicate)predicate.getSelectedItem()).getArity()+"");
				}
				textArea.setText(getAggregate());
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
		
		// Any key pressed in the editor resets the arity to 1 and regenerates the text.
		predicate.getEditor().getEditorComponent().addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {
				
				arityValue.setText("1");
				textArea.setText(getAggregate());
				
			}

			public void keyReleased(KeyEvent e) {
				
			}

			public void keyTyped(KeyEvent e) {
				
			}
			
		});
		
		
		arityValue=new JTextField();
		arityValue.setText("1");
		// Each edit moves the caret, so the output tracks the typed arity.
		arityValue.addCaretListener(new CaretListener(){

			public void caretUpdate(CaretEvent e) {
				textArea.setText(getAggregate());
				
			}
			
		});
		
		arityValue.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {
				// Enter here always applies the completion, since the field has no popup to close.
				if(e.getKeyCode()==KeyEvent.VK_ENTER){
					dialog.applyCompletion();
				}
			}

			public void keyReleased(KeyEvent e) {
				
			}

			public void keyTyped(KeyEvent e) {
				
			}
			
		});
		arityValue.setPreferredSize(new Dimension(30, 20));
		
		
		
		commanPanel.add(predicate);
		commanPanel.add(arityValue);
		
		add(commanPanel);
		
		
	}
	
	private String getAggregate(){
		StringBuffer buffer=new StringBuffer();
		String predicateName="predicate";
		
		if(predicate.getSelectedItem() instanceof ProgramPredicate){
			// Only the bare name is taken from a known predicate, since the variables are appended
			// below.
			predicateName=((ProgramPredicate)predicate.getSelectedItem()).getName();
		}
		else
			predicateName=predicate.getSelectedItem().toString();
			
		int arity=1;
		try{
			// Unparseable or empty text keeps the default arity of 1.
			arity=Integer.parseInt(arityValue.getText());
		}
		catch (Exception e) {
			// invalid arity text: keep the default of 1
		}
		final int LIMIT=15;
		
		// Clamps the arity to 0 to 15, so "99" gives fifteen variables.
		if(arity>LIMIT)
			arity=LIMIT;
		if(arity<0)
			arity=0;
		
		// capitalize the first letter so it can follow the "in"/"out" prefix
		String first=predicateName.substring(0, Math.min(1, predicateName.length()));
		// Math.min keeps both substrings valid for an empty name, which then yields "in(X1) |
		// out(X1)".
		first=first.toUpperCase();
		String predicateMaiusc=predicateName.substring(Math.min(1, predicateName.length()));
		predicateMaiusc=first+predicateMaiusc;
		
		// X1 is always present and later variables start at 2, so arity 0 and 1 give the same
		// list.
		String variables="(X1";
		for(int i=2;i<=arity;i++)
			variables+=", X"+i;
		variables+=")";
		
		// For example, "node" with arity 2 becomes "Node", giving "inNode(X1, X2) | outNode(X1,
		// X2)".
		buffer.append("in"+predicateMaiusc+variables);
		buffer.append(" | ");
		buffer.append("out"+predicateMaiusc+variables);
		
		
		return buffer.toString();
		
		
	}
	
	

}
