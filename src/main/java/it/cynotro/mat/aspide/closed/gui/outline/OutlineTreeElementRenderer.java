/*
 * Extends the standard Swing tree cell renderer so that a node whose user object is an
 * OutlineTreeElement shows that element's icon, while the text comes from the default rendering of
 * the user object's toString, the element's label.
 */
package it.cynotro.mat.aspide.closed.gui.outline;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws an outline node with its element's icon and label.
 */
public class OutlineTreeElementRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		// The super call sets the text, colours and the default leaf or folder icon; the element's
		// icon replaces that icon only when it is non-null.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Every value is cast to DefaultMutableTreeNode, so the tree model must use that node
		// type.
		Object element = ((DefaultMutableTreeNode) value).getUserObject();
		if (element instanceof OutlineTreeElement && ((OutlineTreeElement) element).getIcon() != null) {
			setIcon(((OutlineTreeElement) element).getIcon());
		}
		return this;
	}
}
