/*
 * Tree node object for a constraints group. The weak flag picks which of the two display names it
 * carries.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel;

public class ConstraintsLabel {
	public static String NAME_CONSTRAINTS = "Constraints";
	public static String NAME_WEAK_CONSTRAINTS = "Weak Constraints";

	private String constraintsName = null;
	private boolean isWeak = false;

	public ConstraintsLabel(boolean isWeak) {
		this.isWeak = isWeak;
	
		if(isWeak) constraintsName = NAME_WEAK_CONSTRAINTS;
		else constraintsName = NAME_CONSTRAINTS;
	}
		
	public String getConstraintsName() {
		return constraintsName;
	}
	
	public boolean isWeak() {
		return isWeak;
	}
	
	/**
	 * Derives the text from isWeak directly rather than reading constraintsName.
	 */
	public String toString() {
		if(isWeak) return NAME_WEAK_CONSTRAINTS;
		return NAME_CONSTRAINTS;
	}
}
