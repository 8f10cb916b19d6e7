package it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/***********************************************************************************************************************
 * 
 * StatusPanel
 * In this panel will be displayed the dependecy of the selected node
 * 
 **********************************************************************************************************************/
public class StatusPanel extends JPanel{
	
	
	//DEFINE
	private static final long serialVersionUID = 1L;
	
	
	//ATTRIBUTES
	private JLabel text = null;
	
	
	//CONSTRUCTOR
	StatusPanel(){
		// Starts with the same "..." that getCellInfo returns for edges.
		text = new JLabel("...", JLabel.LEFT);
		setLayout(new BorderLayout());
		// Wrapped in a scroll pane so long dependency lists stay readable.
		add(new JScrollPane(text));
		setBorder(BorderFactory.createLoweredBevelBorder());
	}


	//PROTECTED METHODS	
	protected void setText(String s){
		text.setText(s);
	}
}
