/*
 * Holds the display text of the Queries folder node, which the program tree renderer recognises by
 * type.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel;

public class QueriesLabel {

	public static String NAME_QUERIES = "Queries";
	
	private String queriesName;
	
	public QueriesLabel() {
		queriesName = NAME_QUERIES;
	}

	public String getQueriesName() {
		return queriesName;
	}

	@Override
	public String toString() {
		return getQueriesName();
	}

	
}
