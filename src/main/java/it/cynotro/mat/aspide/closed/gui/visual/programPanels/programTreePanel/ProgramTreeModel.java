/*
 * Base tree model over a program's predicates. Subclasses supply the tree's shape through
 * canHasChilds and the path search in getNodesToRoot. Subclasses may fill in content in update,
 * which the constructor calls once veModel is stored. Predicate labels are rebuilt from the visual
 * model whenever they are asked for.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel;

import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;

import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public abstract class ProgramTreeModel extends DefaultTreeModel{
	protected VisualModel veModel;
	
	public ProgramTreeModel(TreeNode root, VisualModel veModel) {
		super(root);
		this.veModel = veModel;
		update();
	}
			
	/**
	 * Builds one label per distinct predicate name, keeping first-seen order. PredicateLabel
	 * equality drops repeats, and each call rebuilds the whole list.
	 */
	protected List<PredicateLabel> getPredicatesLabels() {
		List<PredicateLabel> labels = new LinkedList<PredicateLabel>();
		for(Predicate facts : veModel.getProgram().getPredicates(true))
			if(!labels.contains(new PredicateLabel(facts.getName())))
				labels.add(new PredicateLabel(facts.getName()));
		return labels;
	}
	
	protected PredicateLabel getPredicateLabelByName(String name) {
		for(PredicateLabel predLabel : getPredicatesLabels())
			if(predLabel.getPredicateName().equals(name))
				return predLabel;
		// Reached when no predicate has the given name.
		return null;
	}
	
	public boolean isRoot(Object obj) {
		// Compares by identity, not equals.
		if(obj == getRoot()) return true;
		return false;
	}
	
	/**
	 * Copies each path list returned by the subclass into an array of the same order and length. A
	 * null result gives an empty list.
	 */
	public List<Object[]> getNodesToRoot(Object node) {
		List<Object[]> toReturn = new LinkedList<Object[]>();
		
		List<List<Object>> lstEnt = getNodesToRoot(node, new LinkedList<List<Object>>(), new LinkedList<Object>());
		
		if(lstEnt != null) {
			for(List<Object> singleNodes : lstEnt) {
				Object[] objs = new Object[singleNodes.size()];
				int counter = 0;					
				for(Object e : singleNodes) {						
					objs[counter] = e;
					counter++;
				}
				toReturn.add(objs);
			}
		}
		return toReturn;
	}
	
	
	
	
	protected abstract List<List<Object>> getNodesToRoot(Object node, List<List<Object>> paths, List<Object> path);
	
	protected abstract boolean canHasChilds(Object node);
	
	public VisualModel getVeModel() {
		return veModel;
	}

	public void setVeModel(VisualModel veModel) {
		this.veModel = veModel;
	}
	
	/**
	 * Empty here. It is invoked from the constructor after veModel is set.
	 */
	public void update() {
		
	}

}
