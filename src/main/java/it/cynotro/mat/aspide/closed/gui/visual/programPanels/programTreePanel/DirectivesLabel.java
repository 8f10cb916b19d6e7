/*
 * Tree node object for the directives group. toString returns the fixed name, so a tree shows it
 * as text.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel;

public class DirectivesLabel {
	public static String NAME_DIRECTIVES = "Directives";
	private String directivesName = null;
	
	public DirectivesLabel() {
		directivesName = NAME_DIRECTIVES;
	}
		
	public String getDirectivesName() {
		return directivesName;
	}
	
	public String toString() {
		return getDirectivesName();
	}
}
