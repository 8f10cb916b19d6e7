/*
 * Gives JTree a three-level view computed on each call from ErrorDescriptorManager's error map.
 * The workspace directory is the root, the map's project keys are its children, and each project's
 * list of descriptors are the leaves. Project order comes from iterating the key set, so getChild
 * and getIndexOfChild agree only while that order stays the same between calls. Listeners are
 * stored, but this model fires no events, so the view is refreshed by re-laying out the tree.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.aspide.closed.errorManager.ErrorDescriptorManager;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;

import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ErrorExplorerTreeModel implements TreeModel {

	private Vector<TreeModelListener> treeModelListeners = new Vector<TreeModelListener>();

	/**
	 * The root object handed to the tree. Children are only found when it equals the workspace
	 * path.
	 */
	File root;

	public ErrorExplorerTreeModel(File root) {
		this.root = root;

	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		treeModelListeners.add(l);

	}

	@Override
	public Object getChild(Object parent, int index) {
		if (parent instanceof File) {
			
			// A File other than the workspace, or an index past the number of projects, gives
			// null.
			if (new File(Workspace.getWorkspace().getPath()).equals((File) parent) ) {
				if(ErrorDescriptorManager.getInstance().getErrors().size() > 0 &&
						ErrorDescriptorManager.getInstance().getErrors().size() > index){
					// Walks the key set to the index-th project. For index 1 and keys P0, P1 it
					// returns P1.
					int count = 0;
					for (ProjectInterface project : ErrorDescriptorManager.getInstance().getErrors().keySet()) {
						if (count == index){
							return project;
						}
						count++;
					}
					return null;
				}
			}
		}
		
		else if (parent instanceof ProjectInterface) {

			// Raw cast: the map values are taken to be descriptor lists. A project with no entry,
			// or an index out of range, gives null.
			List<GuiErrorDescriptor> errors = (List) ErrorDescriptorManager.getInstance().getErrors().get(parent);
			
			if(errors != null && errors.size() > 0 && errors.size() > index)
				return errors.get(index);
		}
		return null;
	}

	@Override
	public int getChildCount(Object parent) {
		if (parent instanceof File) {
			if (new File(Workspace.getWorkspace().getPath()).equals((File)parent))
			{
				// One child for each project key in the error map.
				return ErrorDescriptorManager.getInstance().getErrors().size();
			}
		}
		else if(parent instanceof ProjectInterface){
			
			List<GuiErrorDescriptor> errors = (List) ErrorDescriptorManager.getInstance().getErrors().get(parent);
			
			if(errors != null)
				return errors.size();
				
		}
		return 0;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if (parent instanceof File) {
			
			if (new File(Workspace.getWorkspace().getPath()).equals((File) parent) ) {
				if(child instanceof ProjectInterface){
					int count = 0;
					// Uses the same key-set walk as getChild, so a project's index matches the
					// position at which getChild returns it. Projects not in the map give -1.
					for (ProjectInterface project : ErrorDescriptorManager.getInstance().getErrors().keySet()) {
						if ( project.equals(child)){
							return count;
						}
						count++;
					}
					return -1;
				}
			}
		}
		
		else if (parent instanceof ProjectInterface) {

			List<GuiErrorDescriptor> errors = (List) ErrorDescriptorManager.getInstance().getErrors().get(parent);
			
			if(errors != null){
				// indexOf compares with equals and returns -1 when the descriptor is no longer in
				// the list.
				return errors.indexOf(child);
			}
				
		}
		return -1;
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public boolean isLeaf(Object node) {
		if (node instanceof File) 
		{
			if (new File(Workspace.getWorkspace().getPath()).equals((File) node))
			{
				// The root is a leaf only while the map is empty, so the tree shows it without an
				// expand handle.
				if(ErrorDescriptorManager.getInstance().getErrors().size() == 0)
					return true;
				else
					return false;
			}
		}
		else if (node instanceof ProjectInterface) {
			List<GuiErrorDescriptor> errors = (List) ErrorDescriptorManager.getInstance().getErrors().get(node);
			// A project missing from the map falls through to true, as do descriptors and any
			// other node.
			if(errors != null) {
				if(errors.size() == 0)
					return true;
				else
					return false;
			}
		}
		return true;
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {

		treeModelListeners.remove(l);

	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// The new value is only printed to standard output; the model stores no edits.
		System.out.println("*** valueForPathChanged : " + path + " --> "
				+ newValue);
	}

}
