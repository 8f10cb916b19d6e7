/*
 * Holds a title and an attached object as a tree node value. toString returns the title, and the
 * TYP tree renderer shows that title as the node's text.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

public class TreeStringSupport {
	
	String title;
	Object object;
	
	public TreeStringSupport(String title, Object object) {
		this.title = title;
		this.object = object;
	}
	
	public String getTitle() {
		return title;
	}
	
	public Object getObject() {
		return object;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setObject(Object object) {
		this.object = object;
	}
	
	@Override
	public String toString() {
		return getTitle();
	}
}
