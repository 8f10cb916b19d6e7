/*
 * View variant that also exposes its add and remove set-element buttons.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view;

import javax.swing.JButton;

public interface SetEntityView extends ProgramView {

	public JButton getButAddSetElement(); 
	
	public JButton getButRemoveSetElement(); 
	
}
