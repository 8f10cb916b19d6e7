/*
 * Context menu for the workflow graph with two entries, delete and edit, and this object listens
 * to both. Delete asks the editor to remove the selection, and edit starts in-place editing of the
 * currently selected graph cell. The icons are loaded from relative image paths.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Editor;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.WorkflowCell;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MyPopupMenu extends JPopupMenu implements ActionListener {
	
	JMenuItem circleItem, roundRectangleItem, rhombItem, pItem, barrierItem,delete,edit;
	
	Editor editor;
	
	public MyPopupMenu(Editor editor){
		super();	
		this.editor=editor;
		delete=new JMenuItem("delete", 
				new ImageIcon("imageswf/cancelButton.png"));

				edit=new JMenuItem("edit", 
						new ImageIcon("images/editTabPaneIcon.png"));
				// The selection is read only once, when the menu is constructed, not each time it
				// is shown.
				if(editor.graph.getSelectionCell() instanceof WorkflowCell)
				{
					WorkflowCell cell=(WorkflowCell)editor.graph.getSelectionCell();
					if(cell.toString().compareTo("START")==0)
					edit.setEnabled(true);
				}
		
		delete.addActionListener(this);
		edit.addActionListener(this);
		
		add(delete);
		add(edit);
		
		}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == delete) {
			editor.delete();
		}else if (e.getSource() == edit) {
			editor.graph.startEditingAtCell(editor.graph.getSelectionCell());
		}
	}
}
