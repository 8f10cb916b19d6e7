/*
 * Shows a program's rules as a Swing tree: the root's children are the composed entities cached
 * from the visual model, and each composed entity's children are its sub-entities from
 * getSubEntities(false). The constructor calls update, so the cache is filled as soon as the model
 * exists. canHasChilds decides which nodes expand, and getNodesToRoot climbs from a nested entity
 * through its parents until it reaches one that is in the program, building paths that start at
 * the root.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel;

import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Constraint;
import it.cynotro.mat.aspide.closed.visual.model.program.DisjunctiveEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.SetEntity;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;

import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.TreeNode;

public class ViewByRulesTreeModel extends ProgramTreeModel {
	
	/**
	 * Top-level entities; a node's position in this list is its index under the root.
	 */
	List<ComposedEntity> composedEntities;

	public ViewByRulesTreeModel(TreeNode root,VisualModel veModel) {
		super(root,veModel);
		
		update();
	}
	
	
	@Override
	public Object getChild(Object parent, int index) {
		if(this.canHasChilds(parent)){
			if(parent == getRoot()){
				List entsToReturn = composedEntities;
				if(entsToReturn != null){
					return entsToReturn.get(index);
				}
			}else{
				
				// Besides the root, canHasChilds lets only composed entities through, so this cast
				// holds.
				ComposedEntity  comp = ((ComposedEntity)parent);
				
				// Same as index < size; an empty sub-entity list gives -1 and rejects every index.
				if((index <= comp.getSubEntities(false).size()-1))
					return  comp.getSubEntities(false).get(index);
			}
		}
		return null;
	}

	@Override
	public int getChildCount(Object parent) {
		if(this.canHasChilds(parent)){
			if(parent != getRoot()){
				return ((ComposedEntity)parent).getSubEntities(false).size();
			}else{
				List entsToReturn = composedEntities;
				if(entsToReturn != null){
					return entsToReturn.size();
				}
			}
		}
		return 0;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if(parent == getRoot() ){
			List<ComposedEntity> ents = composedEntities;
			// A Predicate under the root is reported at the last root index; other children are
			// found by equals.
			if(child instanceof Predicate)
				return this.getChildCount(parent)-1;
			else
				if(ents != null){
					return ents.indexOf(child);
				}
		}else{
			// A parent that is not composed falls through to the final return of 0.
			Entity entityParent = ((Entity)parent);
			if(entityParent instanceof ComposedEntity){
				ComposedEntity comp = ((ComposedEntity)entityParent);
				comp.getSubEntities(false).indexOf(child);
				return comp.getSubEntities(false).indexOf(child);
			}
		}
		return 0;
	}

	@Override
	public boolean isLeaf(Object node) {
		// Leaf status comes from getChildCount, so it follows the same canHasChilds rules.
		if(this.getChildCount(node) == 0 ){
			return true;
		}
		return false;
	}

	@Override
	protected List<List<Object>> getNodesToRoot(Object node, List<List<Object>> added, List<Object> singlePath) {
		if( node == null){
			return added;
		}else if(node instanceof Constraint){
			List<Object> internalList = new LinkedList<>();
			internalList.add(0, node);
			internalList.add(0, getRoot());
			internalList.addAll(singlePath);
			added.add(internalList);
			return added;
		}else if(node instanceof Entity){
			if(!veModel.getProgram().isEntityInProgram((Entity)node) ){
				// Prepending keeps singlePath ordered from outermost to innermost; starting at
				// atom A inside rule R, singlePath becomes [A], and when R is found in the program
				// the path is [root, R, A].
				singlePath.add(0, (Entity)node);
				return getNodesToRoot( ((Entity)node).getParentEntity() , added, singlePath);
			}else{
				if(node instanceof NormalEntity){
					List<Object> internalList = new LinkedList<>();
					internalList.add(0, node);
					internalList.add(0, getRoot());
					internalList.addAll(singlePath);
					added.add(internalList);
					return added;
				}else if(node instanceof DisjunctiveEntity){
					// Adds one identical path for each head element, so a head of two atoms yields
					// two equal paths.
					for (NormalEntity pred : ((DisjunctiveEntity)node).getHead()) {
						List<Object> internalList = new LinkedList<>();
						internalList.add(0, node);
						internalList.add(0, getRoot());
						internalList.addAll(singlePath);
						added.add(internalList);
					}
					return added;
				}
			}
		}	
		return null;
	}


	

	@Override
	protected boolean canHasChilds(Object node) {	
		// Predicates and set entities are leaves, every other composed entity can have children,
		// and any other object but the root cannot.
		boolean canHas = false;
		if(node == getRoot() ){
			canHas = true;
		}else if(node instanceof Predicate){
			canHas = false;
		}else if(node instanceof Entity){
			Entity entity = (Entity)node;
			if(entity instanceof ComposedEntity ){
				if(!ProgramUtilities.isCollapsedEntity(entity) && !ProgramUtilities.isAggregatedEntity(entity)){
					canHas = true;
				}else{
					canHas = true;
				}
				if(entity instanceof SetEntity){
					canHas = false;
				}
			}
		}
		return canHas;
	}
	
	@Override
	public void update() {
		super.update();
		// Replaces the cache after the parent update has run.
		composedEntities = veModel.getProgram().getComposedEntities(true);
		System.out.println(composedEntities.size());
	}
	
}
