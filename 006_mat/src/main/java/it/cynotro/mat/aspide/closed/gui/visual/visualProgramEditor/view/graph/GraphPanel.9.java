package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;

import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor2;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.PredicateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;

/**
 * Panel that shows the visual program as a JGraph and acts as its ProgramView. It keeps one field
 * per entity-operation popup, and each field is null whenever that popup is not shown.
 */
public class GraphPanel extends JPanel implements ProgramView{

	private Point locationNewEntity;
	
	private VisualProgramModel visualModel;
	
	private VisualProgramController visualController;
	
	private Popup popupAddAttribute = null;
	
	private Popup popupRemoveAttribute = null;
	
	private Popup popupCollapse = null;
	
	private Popup popupCollapseMasterStruct = null;
	
	private Popup popupExpand = null;
	
	private Popup popupAggregate = null;
	
	private Popup popupEditSetEntityContent = null;
	
	
	private Popup popupEditInternalLiteral = null;
	
	private Popup popupJoin = null;
	
	private Popup popupJoinPlus = null;
	
	private Popup popupCartesianProduct = null;
	
	private Popup popupNewPredicate = null;

	private Popup popupNewArithmetic = null;
	
	private Popup popupNot = null;
	
	private Popup popupTrueNot = null;
	
	private Popup popupEditEntityName = null;
	
	private Popup popupRemove = null;
	
	private boolean canHideEntityOperations = false;

	public Point getLocationNewEntity() {
		return locationNewEntity;
	}
	
	/**
	 * The rule entity and super-structure come from the first selected entity that has a rule
	 * entity. Every selected non-edge entity is collapsed into it. If no selected entity has a
	 * rule entity, nothing happens.
	 */
	private void doCollapse() {
		RuleEntity ruleEntity = null;
		StructureEntity superStruct = null;
		Object[] cells = getGraph().getSelectionCells();
		List<Entity> ents = new LinkedList<Entity>();
		for (int i = 0; i < cells.length; i++) {
			if (! (cells[i] instanceof DefaultEdge)) {
				Entity ent = getEntityFromNode((DefaultGraphCell) cells[i]);
				if (ruleEntity == null) {
					ruleEntity = VisualUtils.getRuleEntity(ent);
					superStruct = ent.getStructureEntity();
				}
				ents.add(ent);
			}
		}
		if (ruleEntity != null) {
			getVisualController().collapse(ruleEntity, superStruct, ents);
		}
	}
	
	/**
	 * Collapses each selected rule once, after clearing the selection. If no rule is selected, an
	 * error dialog is shown instead.
	 */
	private void doCollapseRules() {
		List<RuleEntity> ruleEntities = getSelectedRuleEntities();
		if (! ruleEntities.isEmpty()) {
			// De-select first
			getVisualController().unselectEntities(getVisualController().getSelectedEntities());
			// RuleEntity values are used here as StructureEntity.
			for (StructureEntity parent: ruleEntities) {
				getVisualController().collapseStructure(parent);
			}
		}
		else {
			JOptionPane.showMessageDialog(
					GuiAbstractManager.getInstance().getMasterFrame(), 
					"Cannot collapse selected Entities", 
					"Cannot collapse",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Clones each selected rule once, after clearing the selection. If no rule is selected, an
	 * error dialog is shown.
	 */
	private void doCloneRules() {
		List<RuleEntity> ruleEntities = getSelectedRuleEntities();
		if (! ruleEntities.isEmpty()) {
			//De-select first
			getVisualController().unselectEntities(getVisualController().getSelectedEntities());
			for (RuleEntity parent: ruleEntities) {
				getVisualController().cloneRule(getVisualProgramModel(), parent);
			}
		}
		else {
			JOptionPane.showMessageDialog(
					GuiAbstractManager.getInstance().getMasterFrame(), 
					"Cannot clone because no rules are selected", 
					"Cannot clone",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Returns each distinct rule parent of the selected non-edge cells, in selection order.
	 * Entities without a rule parent add nothing. Every selected non-edge cell must hold an
	 * EntityBindingsModel value, or the cast fails.
	 */
	private List<RuleEntity> getSelectedRuleEntities() {
		List<RuleEntity> ruleEntities = new ArrayList<RuleEntity>();
		Object[] cells = getGraph().getSelectionCells();
		List<Entity> ents = new LinkedList<Entity>();
		for (int i = 0; i < cells.length; i++) {
			if (! (cells[i] instanceof DefaultEdge)) {
				Entity ent = ((EntityBindingsModel)getGraph().getModel().getValue(cells[i])).getEntity();
				ents.add(ent);
				RuleEntity parent = VisualUtils.getRuleEntity(ent);
				if (parent != null && ! ruleEntities.contains(parent)) {
					// Add each rule parent only once
					ruleEntities.add(parent);
				}
			}
		}
		return ruleEntities;
	}
	
	/**
	 * While the flag is false, hideEntityOperation does nothing, so open popups are left alone
	 * during the removal. Cells that are not DefaultGraphCell and nodes without an entity are
	 * skipped.
	 */
	private void doRemoveEntities() {
		if (getGraph().getSelectionCells() != null){
			setCanHideEntityOperations(false);
			if (getGraph().getSelectionCells() != null){
				List<Entity> selectedEntities = new ArrayList<Entity>();
				for (Object cell : getGraph().getSelectionCells()){
					if (cell instanceof DefaultGraphCell){
						Entity selEntity = getEntityFromNode((DefaultGraphCell) cell);
						if(selEntity != null){
							selectedEntities.add(selEntity);
						}
					}
				}
				getVisualController().removeEntitiesAsking(getVisualProgramModel(), selectedEntities);
			}
		}
	}
	
	/**
	 * Runs only when canHideEntityOperations is set. Each open popup is hidden and its field
	 * nulled, so it is not hidden twice. An exception is printed, and popups after the failing one
	 * stay shown.
	 */
	public void hideEntityOperation() {
		if (canHideEntityOperations){
			try{
				if (popupNot != null){
					popupNot.hide();
					popupNot = null;
				}
				if (popupTrueNot != null){
					popupTrueNot.hide();
					popupTrueNot = null;
				}
				if (popupEditEntityName != null){
					popupEditEntityName.hide();
					popupEditEntityName = null;
				}
				if(popupAddAttribute != null){
					popupAddAttribute.hide();
					popupAddAttribute = null;
				}
				if(popupRemoveAttribute != null){
					popupRemoveAttribute.hide();
					popupRemoveAttribute = null;
				}
				if(popupCollapse != null){
					popupCollapse.hide();
					popupCollapse = null;
				}
				if(popupAggregate != null){
					popupAggregate.hide();
					popupAggregate = null;
				}
				if(popupEditSetEntityContent != null){
					popupEditSetEntityContent.hide();
					popupEditSetEntityContent = null;
				}
				if(popupEditInternalLiteral != null){
					popupEditInternalLiteral.hide();
					popupEditInternalLiteral = null;
				}
				if(popupJoin != null){
					popupJoin.hide();
					popupJoin = null;
				}
				if(popupJoinPlus != null){
					popupJoinPlus.hide();
					popupJoinPlus= null;
				}
				if(popupCartesianProduct != null){
					popupCartesianProduct.hide();
					popupCartesianProduct = null;
				}
				if (popupNewPredicate != null){
					popupNewPredicate.hide();
					popupNewPredicate = null;
				}
				if (popupCollapseMasterStruct != null){
					popupCollapseMasterStruct.hide();
					popupCollapseMasterStruct = null;
				}
				if (popupExpand != null){
					popupExpand.hide();
					popupExpand = null;
				}
				if(popupNewArithmetic != null){
					popupNewArithmetic.hide();
					popupNewArithmetic = null;
				}
				if (popupRemove != null){
					popupRemove.hide();
					popupRemove= null;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public List<Entity> getEntitiesFromNodes(List<DefaultGraphCell> cells){
		List<Entity> toReturn = new LinkedList<Entity>();
		for (DefaultGraphCell cell : cells){
			toReturn.add(getEntityFromNode(cell));
		}
		return toReturn;
	}
	
	public Point getLocationOfEntity(Entity entity) {
		return getLocationOfEntity(getGraph(), entity);
	}
	
	/**
	 * A null entity is ignored.
	 */
	public void removeEntity(Entity entity) {
		if (entity != null){
			removeEntityFromGraph(getGraph(), entity);
		}
	}
	
	/**
	 * Removes every edge attached to any port of the entity's node. The node itself stays. Every
	 * child of the node is cast to DefaultPort.
	 */
	private void removeLinksFromGraph(JGraph graph, Entity entity){
		DefaultGraphCell cell = getNodeFromEntity(graph, entity);
		int n = graph.getModel().getChildCount(cell);
		DefaultPort port = null;
		
		for (int i = 0; i < n; i++) {
			port = (DefaultPort) graph.getModel().getChild(cell, i);
			// Edges are counted and copied into an array before removal, so the model is not
			// changed while its edge iterator is open. For example, a port with 3 edges gives an
			// array of length 3 and one remove call.
			Iterator<DefaultEdge> iter = graph.getModel().edges(port);
			int j = 0;

			// count the edges of this port first
			while (iter.hasNext()) {
				iter.next();
				j++;
			}
			if (j > 0) {
				iter = graph.getModel().edges(port);
				DefaultEdge edges[] = new DefaultEdge[j];
				j = 0;

				while (iter.hasNext()) {
					DefaultEdge edge = iter.next();
					edges[j] = edge;
					j++;
				}

				graph.getModel().remove(edges);
			}
		}
	}
	
	/**
	 * Accepts predicates dropped from the outline predicate tree, the workspace explorer or the
	 * project explorer. The source is chosen by which tree has focus, not by the transferable
	 * contents.
	 */
	private class DropEntitiesListener implements DropTargetListener {

		@Override
		public void dragEnter(DropTargetDragEvent dtde) {
		}

		@Override
		public void dragExit(DropTargetEvent dte) {
		}

		/**
		 * Outline tree: a copy is accepted if any selected path ends in a PredicateEntity. The
		 * node under the cursor is selected as the target, and empty space clears the selection.
		 * Any other focused component is rejected.
		 */
		@Override
		public void dragOver(DropTargetDragEvent dtde) {
			dtde.getTransferable().getTransferDataFlavors();
			boolean found = false;
			List<Object> selObjects = new LinkedList<Object>();
			FileSupportVisualProgramEditor2 fileGuiProgramSupport = (FileSupportVisualProgramEditor2)GuiAbstractManager.getInstance().getCurrentGuiSupport2();
			if (fileGuiProgramSupport.getOutlineView().getPredicatesPanel().getTree().hasFocus()){
				TreePath[] selectedPaths = fileGuiProgramSupport.getOutlineView().getPredicatesPanel().getTree().getSelectionPaths();
				if (selectedPaths.length>0){
					boolean existsPredicate = false;
					for(int i=0; i<selectedPaths.length && !existsPredicate; i++){
						if (selectedPaths[i].getLastPathComponent() instanceof PredicateEntity){
							existsPredicate = true;
						}
					}
					if (existsPredicate){
						
						//find that entity
						DefaultGraphCell cellMoving = (DefaultGraphCell)getGraph().getFirstCellForLocation(dtde.getLocation().getX(),dtde.getLocation().getY());
						if (cellMoving != null){
							if (cellMoving.getUserObject() instanceof EntityBindingsModel){
								// The selection is reset only when the node is not already
								// selected, so a multi-selection that includes it is kept.
								if (!getGraph().getSelectionModel().isCellSelected(cellMoving)){
									getGraph().getSelectionModel().setSelectionCell(cellMoving);					
								}
							}
						} else {
							getGraph().getSelectionModel().clearSelection();
						}
						dtde.acceptDrag(DnDConstants.ACTION_COPY);
					}else{
						dtde.rejectDrag();
					}
				}
			} else if (GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().hasTreeFocus()){
				List<Object> selObjs = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getSelectedTreeObjects();
				//reject drag if the list contains objects which are not predicates
				boolean rejectDrag = false;
				// Stops at the first object that is not a predicate.
				for(Iterator iterator = selObjs.iterator(); iterator.hasNext() && !rejectDrag; ){
					Object treeObj = iterator.next();
					if (treeObj instanceof DefaultMutableTreeNode){
						treeObj = ((DefaultMutableTreeNode)treeObj).getUserObject();
					}
					if (!(treeObj instanceof ProgramPredicate)){
						rejectDrag = true;
					}
				}
				if (rejectDrag){
					dtde.rejectDrag();
				}else{
					dtde.acceptDrag(DnDConstants.ACTION_COPY);
				}
				
			} else if (GuiAbstractManager.getInstance().getProjectExplorerPanel().hasTreeFocus()){
				List<Object> selObjs = GuiAbstractManager.getInstance().getProjectExplorerPanel().getSelectedTreeObjects();
				//reject drag if the list contains objects which are not predicates
				boolean rejectDrag = false;
				for(Iterator iterator = selObjs.iterator(); iterator.hasNext() && !rejectDrag; ){
					Object treeObj = iterator.next();					
					if (!(treeObj instanceof ProgramPredicate)){
						rejectDrag = true;
					}
				}
				if (rejectDrag){
					dtde.rejectDrag();
				}else{
					dtde.acceptDrag(DnDConstants.ACTION_COPY);
				}
				
			} else {
				dtde.rejectDrag();
			}
		}

		/**
		 * The location for new entities is set before any entity is created.
		 */
		@Override
		public void drop(DropTargetDropEvent dtde) {
			dtde.getTransferable().getTransferDataFlavors();
			TreePath[] selectedPaths = null;
			List dropped = new LinkedList<StructureEntity>();
			initializeLocationNewEntity();
			boolean canAdd = true;
			FileSupportVisualProgramEditor2 fileGuiSupport = (FileSupportVisualProgramEditor2)GuiAbstractManager.getInstance().getCurrentGuiSupport2();
			//Adding a new predicate
			
			if (fileGuiSupport.getOutlineView().getPredicatesPanel().getTree().hasFocus()){
				selectedPaths = fileGuiSupport.getOutlineView().getPredicatesPanel().getTree().getSelectionPaths();
				List<PredicateEntity> predicates = new ArrayList<PredicateEntity>();
				for (int i=0; i<selectedPaths.length; i++){
					if (selectedPaths[i].getLastPathComponent() instanceof PredicateEntity){
						Entity droppedEnt = (PredicateEntity)selectedPaths[i].getLastPathComponent();
						predicates.add((PredicateEntity)droppedEnt);
					}
				}
				if (!predicates.isEmpty()){
					//find that entity
					DefaultGraphCell cellMoving = (DefaultGraphCell)getGraph().getFirstCellForLocation(dtde.getLocation().getX(),dtde.getLocation().getY());
					if (cellMoving != null){
						if (cellMoving.getUserObject() instanceof EntityBindingsModel){
							Entity ent = ((EntityBindingsModel)cellMoving.getUserObject()).getEntity();
							// One newPredicate call is made per predicate, all with the same
							// structure and target entity.
							for (PredicateEntity pred : predicates) 
								getVisualController().newPredicate(visualModel, ent.getStructureEntity(), pred, ent);
						}
					} else {
						//create new rule with multiple predicates!
						getVisualController().newRule(visualModel, predicates, false);
					}
				}
				return;
			} 
			//Adding predicates from the workspace or project tree
			else if (GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().hasTreeFocus()
					|| GuiAbstractManager.getInstance().getProjectExplorerPanel().hasTreeFocus()){
				List<Object> selObjs;
				if (GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().hasTreeFocus())
					selObjs = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getSelectedTreeObjects();
				else
					selObjs = GuiAbstractManager.getInstance().getProjectExplorerPanel().getSelectedTreeObjects();
				
				// Stops at the first object that is not a predicate. Predicates read before it
				// stay collected.
				for(Iterator iterator = selObjs.iterator(); iterator.hasNext() && canAdd; ){
					Object treeObj = iterator.next();
					if (treeObj instanceof DefaultMutableTreeNode){
						treeObj = ((DefaultMutableTreeNode)treeObj).getUserObject();
					}
					if (treeObj instanceof ProgramPredicate){
						ProgramPredicate p = (ProgramPredicate)treeObj;
						PredicateEntity pred = VisualProgramModel.getNewPredicate(p);
						if (pred != null ) 
							dropped.add(pred);		
					} else canAdd = false;
				}
			}
		}

		@Override
		public void dropActionChanged(DropTargetDragEvent dtde) {
		}
	}
	
	
	
	/**
	 * Highlights the entity under the cursor while attributes are dragged. The drop itself does
	 * nothing here.
	 */
	private class DropAttributesListener implements DropTargetListener {

		/**
		 * Cell currently highlighted as the drop target. It is null when the cursor is not on a
		 * valid target.
		 */
		DefaultGraphCell draggingOnCell = null;

		@Override
		public void dragEnter(DropTargetDragEvent dtde) {
		}

		@Override
		public void dragExit(DropTargetEvent dte) {
		}

		@Override
		public void dragOver(DropTargetDragEvent dtde) {
			// Acts only when the dragged object is a non-empty list whose first element is an
			// Attribute. The loop below casts every element to Attribute.
			if (getDraggingObject() != null && getDraggingObject() instanceof List<?>) {
				List list = (List) getDraggingObject();
				if (!(list.isEmpty())
						&& list.get(0) instanceof Attribute) {
					List<Entity> dragFromEntities = new LinkedList<Entity>();
					for (Object obj: list) {
						if (obj instanceof Attribute &&
								! dragFromEntities.contains(VisualUtils.getVisibleEntity(((Attribute)obj).getEntity()))) {
							dragFromEntities.add(((Attribute)obj).getEntity());
						}
					}

					boolean unselect = false;
					boolean reject = false;

					Object cell = getGraph().getFirstCellForLocation(
							dtde.getLocation().getX(), dtde.getLocation().getY());

					if (cell instanceof DefaultGraphCell) {
						if (!(cell instanceof DefaultEdge)) {
							DefaultGraphCell graphCell = (DefaultGraphCell) cell;

							Entity ent2 = getEntityFromNode(graphCell);

							// Reject if some dragged attribute has no structure in common with the target
							for (Iterator iterator = list.iterator(); iterator.hasNext() && !reject;){
								Attribute attr = (Attribute)iterator.next();
								if (VisualUtils.getCommonStructureEntity(attr.getEntity(), ent2) == null){
									reject = true;
								}
							}
							// When the cursor moves to another cell, the previous target is
							// unselected, unless the drag started from it.
							if (draggingOnCell != null) {
								Entity ent1 = getEntityFromNode(draggingOnCell);
								// Check that it is not an entity the drag started from
								if (ent1 != null && draggingOnCell != graphCell && ! dragFromEntities.contains(ent1)) {
									visualController.unselectEntity(ent1);
								}
							}
							
							draggingOnCell = graphCell;
							Entity ent = getEntityFromNode(graphCell);
							if (ent != null) {
								if (!reject) {
									visualController.selectEntity(ent);
									// Editing starts at the target cell, and its view receives the
									// dragged attributes.
									getGraph().startEditingAtCell(graphCell);
									getViewFromCellInGraph(getGraph(), graphCell).setDraggingAttributes(list);
								} else {
									unselect = true;
								}
							}
						} else {
							//don't select edges
							unselect = true;
						}
					} else {
						//background nor port is a valid destination
						unselect = true;
					}

					// if not allowed to link, unselect the entity dragged on,
					// unless the drag started from it
					if (unselect) {
						if (draggingOnCell != null) {
							Entity draggingOnEntity = getEntityFromNode(draggingOnCell);
							if (draggingOnEntity != null) {

								List<Entity> startDragEntities = new LinkedList<Entity>();
								for (Object dragObj: list) {
									if (dragObj instanceof Attribute &&
											! startDragEntities.contains(((Attribute)dragObj).getEntity())) {
										startDragEntities.add(((Attribute)dragObj).getEntity());
									}
								}
								if (!startDragEntities.contains(draggingOnEntity)){
									visualController.unselectEntity(draggingOnEntity);
									getViewFromCellInGraph(getGraph(), draggingOnCell).setSelected(false);
								}
							}
							draggingOnCell = null;
						}
					}
					// Only a failed structure check rejects the drag. Edges, ports and background
					// just clear the highlight.
					if (reject){
						dtde.rejectDrag();
					}
				}
			}
		}

		@Override
		public void drop(DropTargetDropEvent dtde) {
		}

		@Override
		public void dropActionChanged(DropTargetDragEvent dtde) {
		}
	}
}
