/*
 * A text field with a popup menu offering cut, copy and paste, each action calling the matching
 * text component method on this field. The field listens to its own mouse events and shows the
 * popup at the pointer when a press or release is the platform's popup trigger.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class MyTextField extends JTextField implements MouseListener {
	

	
	protected Action cut;
	protected Action paste;
	protected Action copy;
	protected JPopupMenu popupMenu;

	public Action getCut() {
		return cut;
	}

	/**
	 * Replaces only the field; the popup keeps the menu item built from the action made in the
	 * constructor.
	 */
	public void setCut(Action cut) {
		this.cut = cut;
	}

	public MyTextField(int i) {
		super(i);
		addMouseListener(this);

		popupMenu = new JPopupMenu();
		cut = new AbstractAction("cut") {
			public void actionPerformed(ActionEvent e) {
				cut();
			}

		};
		paste = new AbstractAction("paste") {
			public void actionPerformed(ActionEvent e) {
				paste();
			}

		};
		copy = new AbstractAction("copy") {
			public void actionPerformed(ActionEvent e) {
				copy();
			}

		};

		// The menu lists cut, copy, paste, which is not the order the actions are created in.
		popupMenu.add(cut);
		popupMenu.add(copy);
		popupMenu.add(paste);
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {

			popupMenu.show(e.getComponent(), e.getPoint().x, e.getPoint().y);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// The release event is checked for the popup trigger as well as the press event, since
		// platforms differ in which one reports it.
		if (e.isPopupTrigger()) {

			popupMenu.show(e.getComponent(), e.getPoint().x, e.getPoint().y);
		}
	}

}
