/*
 * Tree node value that pairs a predicate name with an optional table name. The one-argument
 * constructor leaves tableName null.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel;

public class PredicateTableLabel {
	public String predicateName = null;
	public String tableName = null;
	
	
	public PredicateTableLabel(String predicateName) {
		this.predicateName = predicateName;
	}
	
	public PredicateTableLabel(String predicateName, String tableName) {
		this.predicateName = predicateName;
		this.tableName =  tableName;
	}
}
