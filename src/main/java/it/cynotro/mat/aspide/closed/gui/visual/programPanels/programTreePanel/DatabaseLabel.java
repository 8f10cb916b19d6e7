/*
 * Tree node value that holds only a database name.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel;

public class DatabaseLabel { 
	public String databaseName = null;
	
	public DatabaseLabel(String databaseName) {
		this.databaseName = databaseName;
	}

}
