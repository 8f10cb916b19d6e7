/*
 * A plain JButton subclass for tool bar entries. All three constructors (text only, icon only, or
 * icon plus text) set bottom vertical alignment, centered horizontal alignment and a white
 * background, so every variant looks the same.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.controller;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ButtonToolBar extends JButton
{
	private static final long serialVersionUID = 1L;
	public ButtonToolBar( String s)
	{
		super(s);
		this.setVerticalAlignment(BOTTOM);
		this.setHorizontalAlignment(CENTER);
		this.setBackground(Color.white);
	}
	
	public ButtonToolBar( String s, ImageIcon image)
	{
		super(image);
		this.setVerticalAlignment(BOTTOM);
		this.setHorizontalAlignment(CENTER);
		
		this.setText(s);
		this.setBackground(Color.white);
		
	}
	public ButtonToolBar( ImageIcon image)
	{
		super(image);
		this.setVerticalAlignment(BOTTOM);
		this.setHorizontalAlignment(CENTER);
		
		this.setBackground(Color.white);
	}
	
}
