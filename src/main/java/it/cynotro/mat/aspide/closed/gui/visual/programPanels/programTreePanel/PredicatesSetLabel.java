/*
 * Tree node object for the predicates group. toString returns the fixed name, so a tree displays
 * it as text.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel;

public class PredicatesSetLabel {
	public static String NAME_PREDICATES = "Predicates";
	private String predicatesName = null;
	
	public PredicatesSetLabel() {
		predicatesName = NAME_PREDICATES;
	}
		
	public String getPredicatesName() {
		return predicatesName;
	}
	
	public String toString() {
		return getPredicatesName();
	}
}
