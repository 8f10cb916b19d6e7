/*
 * A panel meant to sit inside a Swing Popup, with buttons that hide it; popups can be chained
 * through a parent link so that one button closes the whole chain. setContainer and setParentPopup
 * must be called before initialize, because initialize reads the parent link to decide whether to
 * add the Close All button, and hidePopup hides nothing until a container is set.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Popup;

public class PopupPanel extends JPanel {
	
	protected JButton butClose;
	protected JButton butCloseAll;
	protected JButton butCancel;
	
	PopupPanel parentPopup=null;
	
	Popup container=null;
	
	public void setContainer(Popup container) {
		this.container = container;
	}
	
	public void setParentPopup(PopupPanel parentPopup) {
		this.parentPopup = parentPopup;
	}
	
	protected void initialize(){
		JPanel buttonsPanel=new JPanel();
		if(parentPopup!=null){
			this.butCloseAll=new JButton("Close All");
			this.butCloseAll.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					hidePopup(true);
				}
			});
			buttonsPanel.add(butCloseAll);
		}
		this.butClose=new JButton("Close");
		this.butClose.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				hidePopup(false);
			}
		});
		buttonsPanel.add(butClose);
		this.butCancel=new JButton("Cancel");
		this.butCancel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				hidePopup(false);				
			}
		});
		buttonsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(buttonsPanel);
	}
	
	public void hidePopup(boolean hideAll){
		// With hideAll the parent is asked first, so the request climbs to the topmost popup, and
		// each popup hides itself on the way back down.
		if(parentPopup!=null && hideAll) parentPopup.hidePopup(hideAll);
		if(container!=null) container.hide();
	}
	
}
