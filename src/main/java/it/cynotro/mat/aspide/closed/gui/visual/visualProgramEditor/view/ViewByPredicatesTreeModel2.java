/*
 * Tree model that shows a program by predicate: the root has one PredicatesSetLabel child, present
 * only when the program has a predicate; under it come the program's predicates in list order, and
 * under each predicate the rules found for its name. Every child, count and index is read from
 * veModel.getProgram() at call time, so the tree reflects the current program without a cached
 * copy.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view;

import it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel.PredicatesSetLabel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.PredicateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;

import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.TreeNode;

public class ViewByPredicatesTreeModel2 extends ProgramTreeModel2{

	/**
	 * One shared label object, so the root's child, the paths and the identity checks all refer to
	 * the same node.
	 */
	protected PredicatesSetLabel predLabelSet=new PredicatesSetLabel();

	public ViewByPredicatesTreeModel2(TreeNode root, VisualProgramModel veModel) {
		super(root, veModel);
		update();
	}

	@Override
	public Object getChild(Object parent, int index) {
		if(canHasChildren(parent)){
			// Root: index 0 gives the label; any other index, or a program with no predicates,
			// gives null.
			if(parent==getRoot()){
				Object element=null;
				switch (index) {
				case 0:
					if(getPredLabelSet()!=null)
						element=getPredLabelSet();
					break;
				}
				return element;
			} else if(parent instanceof PredicatesSetLabel){
				Object element=null;
				List<PredicateEntity> preds=veModel.getProgram().getPredicates();
				// Out-of-range indices return null instead of throwing.
				if(preds!=null && index<preds.size()){
					element=preds.get(index);
				}
				return element;
			}  else if(parent instanceof PredicateEntity){
				// The index must be below the count getChildCount gives for this predicate.
				List entsToReturn= veModel.getProgram().getRulesContainingPredicate(((PredicateEntity)parent).getName());
				return entsToReturn.get(index);
			}
		}
		return null;
	}

	@Override
	public int getChildCount(Object parent) {
		if(canHasChildren(parent)){
			if(parent==getRoot()){
				// Example: three predicates, with p used in two rules, give counts of root 1,
				// label 3 and p 2; rules reach no branch and count 0.
				int size=0;
				if(getPredLabelSet()!=null)
					size++;
				return size;
			} else if(parent instanceof PredicatesSetLabel){
				return veModel.getProgram().getPredicates().size();
			}  else if(parent instanceof PredicateEntity){
				PredicateEntity pred=(PredicateEntity)parent;
				List entsToReturn= veModel.getProgram().getRulesContainingPredicate(pred.getName());

				int counter=0;
				if(entsToReturn!=null){
					counter=counter+entsToReturn.size();
				}
				return counter;

			}
		}

		return 0;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if(parent==getRoot()){
			if(child instanceof PredicatesSetLabel){
				return 0;
			}
		} else if (parent instanceof PredicatesSetLabel){
			// indexOf returns -1 when the child is not in the list.
			return veModel.getProgram().getPredicates().indexOf(child);
		} else if(parent instanceof PredicateEntity){
			return veModel.getProgram().getRulesContainingPredicate(((PredicateEntity)parent).getName()).indexOf(child);
		}
		return 0;
	}

	@Override
	public boolean isLeaf(Object node) {
		// A predicate found in no rule therefore shows as a leaf.
		if(getChildCount(node)==0) return true;
		return false;
	}

	private Object getPredLabelSet() {
		// Null when there are no predicates, which drops the label from the root.
		if(veModel.getProgram().getPredicates().size()>0) return predLabelSet;
		return null;
	}

	protected boolean canHasChildren(Object node) {
		if(node==getRoot()) return true;
		if(node instanceof PredicatesSetLabel)
			return true;
		else if(node instanceof PredicateEntity){
			return true;
		} else if(node instanceof Entity){
			Entity entity= (Entity)node;
			boolean canHas=false;
			if(entity instanceof RuleEntity) canHas=true;
			return canHas;
		}

		return false;
	}

	@Override
	protected List<List<Object>> getNodesToRoot(Object node,
			List<List<Object>> added, List<Object> singlePath) {

		if(node==null) return added;

		// Only predicates get a path: inserting at the front builds [root, label, p], then
		// singlePath is appended; any other non-null node returns null, which the public
		// getNodesToRoot turns into no paths.
		if (node instanceof PredicateEntity) {
			List<Object> internalList = new LinkedList<Object>();
			internalList.add(0, node);	
			internalList.add(0, getPredLabelSet());
			internalList.add(0, getRoot());
			internalList.addAll(singlePath);
			added.add(internalList);
			return added;

		} 
		else {
			return null;
		}

	}

	public void update() {
		super.update();
	}

}
