/*
 * Tree node that sorts by its string form, so nodes order alphabetically by label; insert simply
 * delegates to the default implementation.
 */
package it.cynotro.mat.aspide.closed.gui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class MyNode extends DefaultMutableTreeNode implements Comparable<Object>{

	public MyNode(Object object) {
		super(object);
	}
	
	public void insert(MutableTreeNode newChild, int childIndex) {
		super.insert(newChild, childIndex);
	}

	
	public int compareTo(Object o) {
		return this.toString().compareTo(o.toString());
	}

}
