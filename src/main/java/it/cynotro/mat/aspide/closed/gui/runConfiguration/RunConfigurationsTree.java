/*
 * Shows the workspace's projects and each project's run configurations as a two-level Swing tree.
 * The tree model answers every query by reading the Workspace singleton and the projects live, so
 * the displayed structure follows whatever those lists hold when the tree asks. The renderer turns
 * each project or run configuration node into its name plus an icon. Disabled projects are treated
 * as childless in every model method, so they appear as leaves.
 */
package it.cynotro.mat.aspide.closed.gui.runConfiguration;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class RunConfigurationsTree extends JTree {
	public RunConfigurationsTree()
	{
		// The model and renderer are inner classes, so each tree builds its own pair, and the
		// model keeps no copy of the workspace contents.
		this.setModel(new RunConfigurationsTreeModel());
		this.setCellRenderer(new RunConfigurationTreeIconRenderer());
	}
	
	class RunConfigurationsTreeModel implements TreeModel
	{

		private Vector <TreeModelListener> treeModelListeners = new Vector<TreeModelListener>();
		
		@Override
		public void addTreeModelListener(TreeModelListener l) 
		{
			treeModelListeners.add(l);
		}
		
		@Override
	    public Object getChild(Object parent, int index) 
		{
			// Children of the root are projects, and children of an enabled project are its run
			// configurations; the index must be in range for that list. Disabled projects and any
			// other node yield null, which matches the zero count from getChildCount.
			if (parent instanceof Workspace)
				return Workspace.getWorkspace().getProjectList().get(index);
			else if (parent instanceof ProjectInterface && ((ProjectInterface) parent).isEnabled())
				return ((ProjectInterface)parent).getRunConfigurations().get(index);
			else
				return null;
	    }

	    @Override
	    public int getChildCount(Object parent) 
	    {
	    	if (parent instanceof Workspace)
				return Workspace.getWorkspace().getProjectList().size();
	    	else if (parent instanceof ProjectInterface
	    			&& ((ProjectInterface) parent).isEnabled())
	    		return ((ProjectInterface)parent).getRunConfigurations().size();
	    	else
	    		return 0;
	    }

	    @Override
	    public int getIndexOfChild(Object parent, Object child) 
	    {
	    	// Returns -1 when the parent has no children in this model or the child is absent from
	    	// its list, as List.indexOf does.
	    	if (parent instanceof Workspace)
				return Workspace.getWorkspace().getProjectList().indexOf(child);
	    	else if (parent instanceof ProjectInterface
	    			&& ((ProjectInterface) parent).isEnabled())
	    		return ((ProjectInterface)parent).getRunConfigurations().indexOf(child);
	    	else
	    		return -1;
	    }

	    @Override
	    public Object getRoot() 
	    {
	    	return Workspace.getWorkspace();
	    }

	    @Override
	    public boolean isLeaf(Object node) 
	    {
	    	// A disabled project is a leaf even if it owns run configurations, and a workspace
	    	// with no projects is a leaf too; these cases must stay in step with getChildCount.
	    	if (node instanceof Workspace)
				return Workspace.getWorkspace().getProjectList().isEmpty();
	    	else if(node instanceof ProjectInterface 
					&& ((ProjectInterface) node).isEnabled())
	    		return ((ProjectInterface)node).getRunConfigurations().isEmpty();
			else
				return true;
	    }

	    @Override
	    public void removeTreeModelListener(TreeModelListener l) {
	      treeModelListeners.remove(l);
	    }

	    @Override
	    public void valueForPathChanged(TreePath path, Object newValue) 
	    {
	        System.out.println("*** valueForPathChanged : " + path + " --> "+newValue);
	    }
	}
	
	class RunConfigurationTreeIconRenderer 
	extends 			DefaultTreeCellRenderer
	{
		public RunConfigurationTreeIconRenderer () {
		}
		 
		@Override
		public Component getTreeCellRendererComponent(
				JTree tree, 
				Object nodeObj, 
				boolean sel,
				boolean expanded, 
				boolean leaf, 
				int row, 
				boolean hasFocus) 
		{
			super.getTreeCellRendererComponent(tree, nodeObj, sel, expanded, leaf, row, hasFocus);
			// The icon and text set by the default renderer are cleared, so nodes of any other
			// type, such as the Workspace root, draw blank instead of showing their toString text.
			setIcon(null);
			setText(null);
			if (nodeObj instanceof ProjectInterface) 
			{
				setText(((ProjectInterface)nodeObj).getName());
				// Enabled and disabled projects get different icons, which is the only visual hint
				// that a disabled project's run configurations are hidden.
				if (((ProjectInterface)nodeObj).isEnabled())
					setIcon(GuiAbstractManager.getIcon("PROJECT_TREE_ICON"));
				else
					setIcon(GuiAbstractManager.getIcon("DISABLED_PROJECT_TREE_ICON") );
			} else if (nodeObj instanceof RunConfigurationInterface) 
			{
				setText(((RunConfigurationInterface)nodeObj).getName());
				setIcon(GuiAbstractManager.getIcon("RUN_CONFIGURATION_TREE_ICON") );
			} 
			return this;
		}
	}
	
}
