/*
 * Base tree model over a VisualProgramModel: subclasses supply the tree shape and the paths from
 * the root to a given node, and this class turns those paths into arrays that can back a TreePath.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;

import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public abstract class ProgramTreeModel2  extends DefaultTreeModel{
	
	protected VisualProgramModel veModel;
	
	public ProgramTreeModel2(TreeNode root, VisualProgramModel veModel) {
		super(root);
		this.veModel=veModel;
		// update runs from this constructor, before any subclass field initializers, so overrides
		// must not depend on subclass fields.
		update();
	}
	
	public boolean isRoot(Object obj){
		if(obj==getRoot()) return true;
		return false;
	}
	
	public List<Object[]> getNodesToRoot(Object node){
		List<Object[]> toReturn=new LinkedList<Object[]>();
		List<List<Object>> lstEnt=getNodesToRoot(node, new LinkedList<List<Object>>(), new LinkedList<Object>());
		// A null result from the subclass yields an empty list; for example one path [root, label,
		// p] becomes a single three-element array.
		if(lstEnt!=null){
			for(List<Object> singleNodes: lstEnt){
				Object[] objs= new Object[singleNodes.size()];
				int counter=0;
				for(Object e: singleNodes){
					objs[counter]=e;
					counter++;
				}
				toReturn.add(objs);
			}	
			return toReturn;
		}
		return toReturn;
	}
	
	protected abstract List<List<Object>> getNodesToRoot(Object node, List<List<Object>> added, List<Object> singlePath);
	
	protected abstract boolean canHasChildren(Object node);
	
	public VisualProgramModel getVisualProgramModel() {
		return veModel;
	}
	
	public void setVisualProgramModel(VisualProgramModel veModel){
		this.veModel=veModel;
	}
	
	public void update(){
	}
	
}
