/*
 * Lets the user pick an arity from 1 to 9 and previews a predicate atom with that many variables
 * in the shared text area. The preview is rebuilt on every selection and once at construction.
 * Enter with the popup closed triggers the dialog's completion.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.NewPredicateTemplate;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;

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

@SuppressWarnings("serial")
public class NewPredicateTemplatePanel extends JPanel 
{
	JLabel attribute;
	JLabel body;
	JLabel value;

	int xSize= 450;
	int ySize= 40;

	JComboBox predicate;

	NewPredicateTemplate newPredicateTemplate;

	JTextArea textArea;
	ComboCompletionDialog dialog;

	public NewPredicateTemplatePanel(NewPredicateTemplate newPredicateTemplate, JTextArea textArea,ComboCompletionDialog dialog)
	{
		super();
		this.dialog = dialog;
		this.textArea= textArea;
		this.newPredicateTemplate= newPredicateTemplate;
		setLayout(new FlexGridLayout(2, 1));
		setPreferredSize(new Dimension(xSize, ySize));
		setBackground(Color.WHITE);
		this.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));

		body= new JLabel("Select arity");
		body.setOpaque(false);

		JPanel commanPanel = new JPanel();
		commanPanel.setLayout(new FlexGridLayout(2, 3));
		commanPanel.setOpaque(false);

		predicate= new JComboBox();
		// Offers arities 1 through 9 as Integer items. The first item, 1, is the initial
		// selection, and getResult casts the selection back to Integer.
		for(int i=1;i<10;i++)
			predicate.addItem(i);

		predicate.setPreferredSize(new Dimension(210, 20));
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
				// Enter completes only when the popup is closed, so an open list can still be
				// navigated and chosen with Enter.
				if(e.getKeyCode()==KeyEvent.VK_ENTER && !predicate.isPopupVisible())
				{
					dialog.applyCompletion();
				}
			}
		});
		predicate.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				textArea.setText(getResult());
			}
		});
		commanPanel.add(body);
		commanPanel.add(predicate);
		add(commanPanel);

		textArea.setText(getResult());
	}

	/**
	 * Builds the key followed by variables X1 to Xn in parentheses. X1 is always written, and the
	 * loop starting at 2 adds the rest. Example: arity 3 gives key(X1,X2,X3), and arity 1 gives
	 * key(X1). A period is appended when the template is a fact.
	 */
	private String getResult()
	{
		int arity = (Integer)predicate.getSelectedItem();
		StringBuffer result = new StringBuffer();
		result.append(newPredicateTemplate.getKey());
		result.append("(X1");
		for(int i=2; i<=arity; i++)
			result.append(",X"+i);
		result.append(")");
		if(newPredicateTemplate.isAsFact())
			result.append(".");
		return result.toString();
	} 

}
