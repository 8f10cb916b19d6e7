/*
 * Contract for reversible editor actions: execute applies a change and unexecute reverts it.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.undoRedo;

public interface VisualCommand {
	
	public void execute();
	public void unexecute();

}
