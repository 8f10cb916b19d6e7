package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import java.util.List;

import javax.swing.tree.MutableTreeNode;

/**
 * Interface which represents an {@link InputStorageHandler}
 * which allows the plugin to add more information to be
 * represented in a tree.
 * 
 * @see InputStorageHandler
 *
 */
public interface InputStorageHandlerWithTree extends InputStorageHandler {
	
	/**
	 * 
	 * @return the {@link MutableTreeNode}s associated with this 
	 * {@link InputStorageHandlerWithTree}
	 */
	public List<MutableTreeNode> getTreeNodes();
	
	/**
	 * Renderer for a single tree cell. The arguments describe that cell as in Swing's
	 * TreeCellRenderer.
	 */
	public SubNodeRenderer getTreeCellRenderer(Object value, boolean selected, boolean expanded, boolean leaf,
			int row, boolean hasFocus);
}
