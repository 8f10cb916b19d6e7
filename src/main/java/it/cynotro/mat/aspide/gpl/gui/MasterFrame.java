package it.cynotro.mat.aspide.gpl.gui;

import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JToolBar;

public class MasterFrame extends JFrame {
	JToolBar toolBar;
	
	private void initialize(){
		setSize(Toolkit.getDefaultToolkit().getScreenSize());
		setVisible(true);
		super.setDefaultCloseOperation(EXIT_ON_CLOSE);
	}
	
	public MasterFrame(){
		initialize();
	}
	
	/**
	 * Overrides JFrame: the op argument is not stored, and every call goes to closeApplication;
	 * initialize sets the JFrame value directly.
	 */
	public void setDefaultCloseOperation(int op){
		GuiAbstractManager.getGuiInvocator().closeApplication();
	}
}
