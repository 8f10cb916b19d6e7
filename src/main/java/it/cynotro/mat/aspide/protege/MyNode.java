/*
 * A tree node that sorts against any object by comparing the two toString texts, so nodes order by
 * displayed label.
 */
package it.cynotro.mat.aspide.protege;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class MyNode extends DefaultMutableTreeNode implements Comparable<Object> 
{
	public MyNode(Object obj) 
	{
		super(obj);
	}

	@Override
	public void insert(MutableTreeNode newChild, int childIndex) 
	{
		super.insert(newChild, childIndex);
	}

	/**
	 * A null obj throws NullPointerException; comparing a node labelled "b" with one labelled "a"
	 * gives a positive result.
	 */
	public int compareTo(Object obj) 
	{
		return this.toString().compareTo(obj.toString());
	}
}
