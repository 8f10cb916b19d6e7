/*
 * Builds a panel where the user picks a predicate of arity two or more and ticks which of its
 * attributes form a key, and shows the resulting constraints in the shared text area. The combo
 * box's listener rebuilds one check box per attribute into selectAttributePanel and the checks
 * list. Each box's listener and the combo's listener then rewrite the text area from
 * getKeyConstraint. Pressing Enter hands control to the dialog's applyCompletion.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.KeyTemplate;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class KeyTemplatePanel extends JPanel
{
	JComboBox predicate;

	int xSize= 450;
	int ySize= 40;

	JLabel predicateLabel;
	JLabel attributeKeyLabel;

	KeyTemplate aggregateTemplate;

	JTextArea textArea;
	ComboCompletionDialog dialog;
	
	/**
	 * Holds the check boxes. The constructor swaps in a new instance when a predicate is initially
	 * selected. The listeners read the field when they run, so they refill whichever panel was
	 * actually added.
	 */
	JPanel selectAttributePanel= new JPanel();
	/**
	 * Entry i stands for attribute i+1 of the selected predicate. getKeyConstraint reads it by
	 * position, so it must be cleared and refilled whenever the predicate changes.
	 */
	List<JCheckBox> checks= new ArrayList<JCheckBox>();

	public KeyTemplatePanel(KeyTemplate aggregateTemplate, JTextArea textArea,ComboCompletionDialog dialog)
	{
		super();
		this.dialog = dialog;
		this.textArea= textArea;
		this.aggregateTemplate= aggregateTemplate;
		setLayout(new FlexGridLayout(2, 1));
		setPreferredSize(new Dimension(xSize, ySize));
		setBackground(Color.WHITE);
		this.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));


		predicateLabel= new JLabel("Predicate");
		attributeKeyLabel= new JLabel("Select keys attributes");


		JPanel commanPanel = new JPanel();
		commanPanel.setLayout(new FlexGridLayout(2, 2));
		commanPanel.setOpaque(false);

		predicate= new JComboBox();
		// Only predicates with arity two or more are offered, so every choice produces at least
		// two check boxes.
		for(ProgramPredicate p: aggregateTemplate.getPredicates()){
			if(p.getArity()>= 2)
				predicate.addItem(p);
		}


		predicate.setPreferredSize(new Dimension(210, 20));
		predicate.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				if(predicate.getSelectedItem() instanceof ProgramPredicate){
					ProgramPredicate predicateProgram= ((ProgramPredicate)predicate.getSelectedItem());
					// The old boxes are removed before new ones are added; otherwise boxes from
					// the previous predicate would stay visible but no longer be in checks.
					selectAttributePanel.removeAll();
					if(predicateProgram.getArity()>=2){
						selectAttributePanel.setLayout(new FlexGridLayout(1, ((ProgramPredicate)predicate.getSelectedItem()).getArity()));
						checks.clear();
						for(int i=0;i<predicateProgram.getArity();i++){
							final JCheckBox checkBox= new JCheckBox("A"+(i+1));
							checkBox.setOpaque(false);
							checkBox.addKeyListener(new KeyListener()
							{
								@Override
								public void keyTyped(KeyEvent e)
								{
								}
								@Override
								public void keyReleased(KeyEvent e)
								{
								}

								@Override
								public void keyPressed(KeyEvent e)
								{
									if(e.getKeyCode()==KeyEvent.VK_ENTER)
										dialog.applyCompletion();
								}
							});
							checkBox.addActionListener(new ActionListener()
							{
								@Override
								public void actionPerformed(ActionEvent e)
								{
									textArea.setText(getKeyConstraint());
								}
							});
							checks.add(checkBox);
							selectAttributePanel.add(checkBox);
						}
					}
				}
				// Packing after the rebuild lets the dialog resize to the new number of boxes
				// before the text is regenerated.
				dialog.pack();


				textArea.setText(getKeyConstraint());
			}
		});

		predicate.addKeyListener(new KeyListener()
		{
			@Override
			public void keyTyped(KeyEvent e) 
			{					
			}

			@Override
			public void keyReleased(KeyEvent e) 
			{					
			}

			@Override
			public void keyPressed(KeyEvent e) 
			{
				// Enter is ignored while the popup is open, so it only picks a list entry there
				// instead of completing.
				if(e.getKeyCode()==KeyEvent.VK_ENTER && !predicate.isPopupVisible())
				{
					dialog.applyCompletion();
				}
			}
		});

		// Builds the boxes for the combo's initial selection, which is the first predicate added,
		// in the same way as the combo listener.
		if(predicate.getSelectedItem()!=null){
			selectAttributePanel= new JPanel();
			selectAttributePanel.setOpaque(false);
			if(predicate.getSelectedItem() instanceof ProgramPredicate){
				ProgramPredicate predicateProgram= ((ProgramPredicate)predicate.getSelectedItem());
				if(predicateProgram.getArity()>=2){
					selectAttributePanel.setLayout(new FlexGridLayout(1, ((ProgramPredicate)predicate.getSelectedItem()).getArity()));
					checks.clear();
					for(int i=0;i<predicateProgram.getArity();i++){
						final JCheckBox checkBox= new JCheckBox("A"+(i+1));
						checkBox.setOpaque(false);
						checkBox.addKeyListener(new KeyListener()
						{
							@Override
							public void keyTyped(KeyEvent e)
							{
							}
							@Override
							public void keyReleased(KeyEvent e)
							{
							}

							@Override
							public void keyPressed(KeyEvent e)
							{
								if(e.getKeyCode()==KeyEvent.VK_ENTER)
									dialog.applyCompletion();
							}
						});
						checkBox.addActionListener(new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								textArea.setText(getKeyConstraint());
							}
						});
						checks.add(checkBox);
						selectAttributePanel.add(checkBox);
					}
				}
			}
		}
		

		commanPanel.add(predicateLabel);
		commanPanel.add(attributeKeyLabel);
		commanPanel.add(predicate);
		commanPanel.add(selectAttributePanel);
		add(commanPanel);
	}

	/**
	 * For each attribute left unticked, emits one constraint saying that two tuples equal on the
	 * ticked attributes may not differ on it. Example: arity 3 with A1 ticked gives
	 * ":-p(X1,X2,X3),p(X1,Y2,Y3),X2<>Y2." and then the same rule ending "X3<>Y3.". It relies on
	 * checks matching the selected predicate's arity.
	 */
	private String getKeyConstraint()
	{
		StringBuffer buffer = new StringBuffer();
		int keySelected=0;
		String predicateName = ((ProgramPredicate) predicate.getSelectedItem()).getName();
		int arity = ((ProgramPredicate) predicate.getSelectedItem()).getArity();
		String diff="";
		for (int j = 0; j < arity; j++) {
			boolean isKey= false;
			StringBuffer constraint = new StringBuffer();
			constraint.append(":-");
			StringBuffer attributesA = new StringBuffer();

			attributesA.append("(");
			StringBuffer attributesB = new StringBuffer();
			attributesB.append("(");
			for (int i = 0; i < arity; i++) 
			{
				// An unticked attribute gets a fresh Y variable in the second atom; a ticked one
				// reuses its X so both atoms share it.
				if(!checks.get(i).isSelected()){
					if(i==0)
						attributesB.append("Y"+(i + 1));
						else
							attributesB.append(",Y"+(i + 1));
					if(i==j){
						// Counts unticked attributes; the check i==j means each one is counted
						// exactly once across the outer loop.
						keySelected++;
						isKey= true;
						diff="X"+(i+1)+"<>"+"Y"+(i + 1);
					}
				}
				else{
					if (i == 0)
						attributesB.append("X"+(i + 1));
					else
						attributesB.append(",X"+(i + 1));
				}
				if (i == 0)
					attributesA.append("X"+(i + 1));
				else
					attributesA.append(",X" + (i + 1));
			}
			attributesA.append(")");
			attributesB.append(")");
			if(isKey){
				constraint.append(predicateName + attributesA.toString() + ",");
				constraint.append(predicateName + attributesB.toString() + ",");
				constraint.append(diff+"."+'\n');
				buffer.append(constraint.toString());
			}
		}

		String content = buffer.toString();
		// The substring drops the final newline. Nothing is returned when no box is ticked
		// (keySelected equals arity) or when every box is ticked (the buffer is empty).
		if(content.length()>2 && keySelected<arity)
			return content.substring(0, content.length()-1);
		return "";
	} 

}
