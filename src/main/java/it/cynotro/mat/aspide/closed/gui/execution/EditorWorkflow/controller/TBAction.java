/*
 * A Swing action for the element tool bar. When fired, it asks the editor to create a new cell,
 * using the action's own label as the cell type.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.controller;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * 
 * Option of the tool bar,button of the panel on the left
 *
 */

public class TBAction extends AbstractAction 
{
	private static final long serialVersionUID = 1L;
	private Editor editor;
	private String s;
	public TBAction(String s,ImageIcon image,Editor editor) 
	{
		super(s,image);
		this.editor = editor;
		// The label doubles as the type key given to createCell, so it must match one of the type
		// strings createCell compares against.
		this.s=s;
	}

	@Override
	public void actionPerformed(ActionEvent event) 
	{
		editor.createCell(s);
	}
}
