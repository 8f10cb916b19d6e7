/*
 * Offers a combo box of check-modularity values from the template and previews the chosen call in
 * the shared text area. The preview is written once at construction and again on every selection
 * change. Enter with the popup closed tells the dialog to apply the completion.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.gui;

import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.NewCheckModularityTemplate;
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
public class NewCheckModularityTemplatePanel extends JPanel 
{
	JLabel attribute;
	JLabel body;
	JLabel value;

	int xSize= 450;
	int ySize= 40;

	JComboBox cmbValue;

	NewCheckModularityTemplate newCheckModularityTemplate;

	JTextArea textArea;
	ComboCompletionDialog dialog;

	public NewCheckModularityTemplatePanel(NewCheckModularityTemplate newCheckModularityTemplate, JTextArea textArea,ComboCompletionDialog dialog)
	{
		super();
		this.dialog = dialog;
		this.textArea= textArea;
		this.newCheckModularityTemplate= newCheckModularityTemplate;
		setLayout(new FlexGridLayout(2, 1));
		setPreferredSize(new Dimension(xSize, ySize));
		setBackground(Color.WHITE);
		this.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));

		body= new JLabel("Select Unit Check");
		body.setOpaque(false);

		JPanel commanPanel = new JPanel();
		commanPanel.setLayout(new FlexGridLayout(2, 3));
		commanPanel.setOpaque(false);

		cmbValue= new JComboBox();

		// The first value added becomes the initial selection used by the preview written at the
		// end of the constructor.
		for(String optValue: newCheckModularityTemplate.getCheckModularityValues())
			cmbValue.addItem(optValue);

		cmbValue.setPreferredSize(new Dimension(210, 20));
		cmbValue.addKeyListener(new KeyListener() 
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
				// Enter while the popup is open only picks a value; completion runs only once the
				// popup is closed.
				if(e.getKeyCode()==KeyEvent.VK_ENTER && !cmbValue.isPopupVisible())
				{
					dialog.applyCompletion();
				}
			}
		});
		cmbValue.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				textArea.setText(getResult());
			}
		});
		commanPanel.add(body);
		commanPanel.add(cmbValue);
		add(commanPanel);

		textArea.setText(getResult());
	}

	/**
	 * Produces the template key followed by the selected value in parentheses and a trailing
	 * semicolon. When the template asks for atoms, two placeholder atom arguments are inserted
	 * after the value. Example: key k with value v and atoms gives k(v, "atom1", "atom2");. With
	 * an empty value list the selection is null and StringBuffer appends the word null.
	 */
	private String getResult()
	{
		String optValue = (String)cmbValue.getSelectedItem();
		StringBuffer result = new StringBuffer();
		result.append(newCheckModularityTemplate.getKey());
		result.append("(");
		result.append(optValue);
		if(newCheckModularityTemplate.isSpecifyAtoms()){
			result.append(", \"atom1\", \"atom2\"");
		}
		result.append(");");
		return result.toString();
	} 

}
