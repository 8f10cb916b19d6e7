package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ClonedEntityEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.CollapseExpandEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.DraggingObjectEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.EditInternalEntityContentEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.GroupsAttributesEditedEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.HighlightAttributesEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.LoadModelEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.NewEntitiesEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.RemoveEntitiesEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.SelectAttributesEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.SelectEntitiesEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.ShowEntityAsPopupEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgram;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import javax.swing.JPanel;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

public class GraphPanel extends JPanel implements ProgramView{

	public static final Color ENTITY_DEFAULT_COLOR = new Color(255, 200, 145);
	/**
	 * Used for entities contained in the rule head when a rule is expanded.
	 */
	public static final Color ENTITY_IN_STRUCT_ALTERNATE_COLOR_1 = new Color(255, 140, 105);
	
	/**
	 * True while update() is handling an event.
	 */
	private boolean updating = false;
	
	/**
	 * The entity whose contents the graph currently shows: the program at top level, otherwise a
	 * StructureEntity.
	 */
	private Entity parentEntity;
	
	/**
	 * Entities currently shown as popups. The last element is the most recently opened one.
	 */
	private List<Entity> popupsStack = new ArrayList<Entity>();


	@Override
	public void update(Object event) {
		// Each event type is tested in its own if with no else, so the flag stays set across every
		// branch that matches.
		updating = true;
		
		if(event instanceof SelectEntitiesEvent){
			SelectEntitiesEvent selEvent = (SelectEntitiesEvent)event;
			selectNodeEntities(selEvent.getSelectedEntities(), selEvent.getUnselectedEntities());
		}
		
		if(event instanceof RemoveEntitiesEvent){
			RemoveEntitiesEvent remEvent = (RemoveEntitiesEvent)event;
			removeEntities(remEvent.getEntities());
			if(remEvent.getStructureEntity() != null){
				refreshGraphNodes(remEvent.getStructureEntity(), true);
				refreshLinks(remEvent.getStructureEntity());
				if(parentEntity instanceof VisualProgram){
					// Position is index plus one. For example, a structure at index 2 is relaid
					// out at 3, and a structure missing from the list gives 0.
					relayoutExpression(remEvent.getStructureEntity(), getVisualProgramModel().getProgram().getEntities().indexOf(remEvent.getStructureEntity())+1);
				}
			}
		}
		
		if(event instanceof NewEntitiesEvent){
			NewEntitiesEvent newEntEvent = (NewEntitiesEvent)event;
			switch(newEntEvent.getNewEntityType()){
			case 0:
			case 2:
				{
					DefaultGraphCell cell = null;
					Entity ent = newEntEvent.getEntities().get(0);
					// Appends the new expression after the last program entity. Only the first
					// entity of the event is used.
					cell = insertExpression(ent, getVisualProgramModel().getProgram().getEntities().size(), new int[2], null);
					if(ent instanceof StructureEntity){
						refreshGraphNodes((StructureEntity)ent, false);
					}
					else{
						refreshGraphNode(cell, false);
					}
					getGraph().scrollCellToVisible(cell);
					break;
				}
			case 1:
				{
					StructureEntity structEnt;
					
					// go on only if the new entities can be placed in the graph currently shown
					boolean canContinue = true;
					if(newEntEvent.getAfterEntity() != null){
						if(getNodeFromEntity(getGraph(),newEntEvent.getAfterEntity()) == null){
							canContinue = false;
						}
					}
					else if(getParentEntity() != newEntEvent.getStructureEntity()){
						canContinue = false;
					}
			
					if(canContinue){
						// Reset once before the loop so that consecutive new entities are placed
						// relative to each other.
						initializeLocationNewEntity();
						for(Entity ent : newEntEvent.getEntities()){
							newEntity(getGraph(), ent, newEntEvent.getAfterEntity());
						}
						if(parentEntity instanceof VisualProgram){
							structEnt = VisualUtils.getRuleEntity(newEntEvent.getStructureEntity());
							relayoutExpression(structEnt, getVisualProgramModel().getProgram().getEntities().indexOf(structEnt)+1);
						}
						else{
							// Inside a structure view the parent entity is always a
							// StructureEntity.
							structEnt = (StructureEntity)parentEntity;
						}
						refreshGraphNodes(structEnt, true);
						refreshLinks(structEnt);
					}
					break;
				}
			default:
				break;
			}
		}
		
		if(event instanceof ClonedEntityEvent){
			Entity clonedEnt = ((ClonedEntityEvent)event).getClonedEntity();
			if(clonedEnt instanceof RuleEntity){
				DefaultGraphCell cell = insertExpression(clonedEnt, getVisualProgramModel().getProgram().getEntities().size(), new int[2], null);
				refreshGraphNodes((RuleEntity)clonedEnt, false);
				getGraph().scrollCellToVisible(cell);
			}
		}
		
		if(event instanceof CollapseExpandEvent){
			CollapseExpandEvent colEvent = (CollapseExpandEvent)event;
			if(colEvent.getEntities().size() > 0){
				if(colEvent.isExpand()){
					DefaultGraphCell cell = getNodeFromEntity(getGraph(), ((CollapseExpandEvent)event).getCollapsedEntity());
					if(cell != null){
						// The collapsed node's position is read before it is removed, so the
						// expanded entities are laid out where it stood.
						setLocationNewEntity(new Point((int)GraphConstants.getBounds(cell.getAttributes()).getX(), (int)GraphConstants.getBounds(cell.getAttributes()).getY()));
						removeEntity(colEvent.getCollapsedEntity());
						DefaultGraphCell newCell;
						Color color;
						RuleEntity ruleEntity = null;
						Entity prevEnt = null;
						for(Entity ent : colEvent.getEntities()){
							// The rule is taken once from the first entity. All expanded entities
							// are assumed to belong to that same rule.
							if(ruleEntity == null){
								ruleEntity = VisualUtils.getRuleEntity(ent);
							}
							color = ENTITY_DEFAULT_COLOR;
							if(ruleEntity.getHead().containsEntity(ent, true)){
								color = ENTITY_IN_STRUCT_ALTERNATE_COLOR_1;
							}
							newCell = newEntity(getGraph(), ent, prevEnt, color);
							// Each entity is inserted after the one just created, which keeps the
							// event's order in the graph.
							prevEnt = getEntityFromNode(newCell);
						}
						refreshLinks(ruleEntity);
						relayoutExpression(ruleEntity, getVisualProgramModel().getProgram().getEntities().indexOf(ruleEntity)+1);
					}
					
				}
				else{
					DefaultGraphCell firstCell = getNodeFromEntity(getGraph(), colEvent.getEntities().get(0));
					if(firstCell != null){
						setLocationNewEntity(new Point((int)GraphConstants.getBounds(firstCell.getAttributes()).getX(), (int)GraphConstants.getBounds(firstCell.getAttributes()).getY()));
						removeEntities(colEvent.getEntities());
						newEntity(getGraph(), colEvent.getCollapsedEntity(), null);
						refreshGraphNode(getNodeFromEntity(getGraph(), colEvent.getCollapsedEntity()), true);
						refreshLinks(VisualUtils.getRuleEntity(colEvent.getCollapsedEntity()));
					}
				}
				updating = false;
			}
		}
		
		if(event instanceof LoadModelEvent){
			LoadModelEvent loadModelEvent = ((LoadModelEvent)event);
			setVisualProgramModel(loadModelEvent.getVisualModel());
			setParentEntity(loadModelEvent.getVisualModel().getProgram());
			refreshGraphNodes(true);
		}
		
		if(event instanceof ChangeEntityEvent){
			ChangeEntityEvent changeEvent = (ChangeEntityEvent)event;
			if(changeEvent.getWhatChanged() == 6){
				GraphEntityView view;
				EntityBindingsModel model;
				DefaultGraphCell cell;
				BodyGraphEntityPanel p;
				for(Entity ent : changeEvent.getEntities()){
					// In this branch every entity must be a SetEntity, or the cast fails.
					SetEntity aggrEnt = (SetEntity) ent;
					cell = getNodeFromEntity(getGraph(), aggrEnt);
					if(cell != null){
						if(cell.getUserObject() instanceof EntityBindingsModel){
							view = getViewFromCellInGraph(getGraph(), cell);
							model = (EntityBindingsModel) cell.getUserObject();
							if(model.isShowInternalStructure()){
								p = (BodyGraphEntityPanel) view.getCurrentPanel();
								// The internal panel shows a different set element than the
								// current one. Editing is stopped, the cached view is removed and
								// editing is restarted, so the old panel is not reused.
								if(p.getParentEntity() != aggrEnt.getCurrentSetElement()){
									startStopEditingInternalContent(getGraph(), (StructureEntity) ent, false);
									GraphEntityView.entityViews.remove(cell);
									startStopEditingInternalContent(getGraph(), (StructureEntity) ent, true);
								}
							}
							else{
								GraphEntityView.entityViews.remove(cell);
							}
						}
						view = getViewFromEntityInGraph(getGraph(), ent);
						if(view != null){
							view.refresh();
						}
					}
				}
				refreshGraphNodes(true);
			}
			else{
				for(Entity ent : changeEvent.getEntities()){
					DefaultGraphCell cell = getNodeFromEntity(getGraph(), ent);
					if(cell != null){
						GraphEntityView view = getViewFromEntityInGraph(getGraph(), ent);
						if(view != null){
							view.refresh();
						}
						refreshGraphNode(cell, true);
					}
					else{
						// An entity with no node of its own may be drawn inside an enclosing set
						// entity's node, so that node is refreshed instead.
						SetEntity superSetEnt = VisualUtils.getSetEntityContainingEntity(ent);
						if(superSetEnt != null){
							cell = getNodeFromEntity(getGraph(), superSetEnt);
							if(cell != null){
								GraphEntityView view = getViewFromEntityInGraph(getGraph(), ent);
								if(view != null){
									view.refresh();
								}
								refreshGraphNode(cell, true);
							}
						}
					}
				}
			}
		}
		
		if(event instanceof GroupsAttributesEditedEvent){
			GroupsAttributesEditedEvent groupsEvent = (GroupsAttributesEditedEvent)event;
			for(Entity ent : groupsEvent.getEntities()){
				if(ent instanceof StructureEntity){
					refreshGraphNodes((StructureEntity)ent, false);
					refreshLinks((StructureEntity)ent);
				}
				else{
					DefaultGraphCell cell = getNodeFromEntity(getGraph(), ent);
					if(cell != null){
						refreshGraphNode(cell, false);
					}
				}
			}
		}
		
		if(event instanceof HighlightAttributesEvent){
			HighlightAttributesEvent selEvent = (HighlightAttributesEvent)event;
			// Highlighting applies only to expanded rules: to the head, the body and every open
			// popup.
			if(selEvent.getRuleEntity().isExpanded()){
				GraphEntityView entityView;
				for(Entity ent : selEvent.getRuleEntity().getHead().getEntities()){
					entityView = getViewFromEntityInGraph(getGraph(), ent);
					if(entityView != null){
						if(selEvent.isDeHighlight()){
							entityView.deHighlightAttributes(selEvent.getAttributes());
						}
						else{
							entityView.highlightAttributes(selEvent.getAttributes());
						}
					}
				}
				for(Entity ent : selEvent.getRuleEntity().getBody().getEntities()){
					entityView = getViewFromEntityInGraph(getGraph(), ent);
					if(entityView != null){
						if(selEvent.isDeHighlight()){
							entityView.deHighlightAttributes(selEvent.getAttributes());
						}
						else{
							entityView.highlightAttributes(selEvent.getAttributes());
						}
					}
				}
				for(Entity ent : popupsStack){
					entityView = getViewFromEntityInGraph(getGraph(), ent);
					if(entityView != null){
						if(selEvent.isDeHighlight()){
							entityView.deHighlightAttributes(selEvent.getAttributes());
						}
						else{
							entityView.highlightAttributes(selEvent.getAttributes());
						}
					}
				}
				refreshGraphNodes(selEvent.getRuleEntity(), false);
				if(selEvent.getReferenceEntity() != null){
					DefaultGraphCell cell = getNodeFromEntity(getGraph(), selEvent.getReferenceEntity());
					if(cell != null){
						getGraph().startEditingAtCell(cell);
					}
				}
			}
		}
		
		if(event instanceof DraggingObjectEvent){
			setDraggingObject(((DraggingObjectEvent)event).getDraggingObject());
		}
		
		if(event instanceof SelectAttributesEvent){
			SelectAttributesEvent selEvent = (SelectAttributesEvent)event;
			
			if(selEvent.getSelectedAttributes() != null){
				GraphEntityView view;
				for(Attribute attr : selEvent.getSelectedAttributes()){
					view = getViewFromEntityInGraph(getGraph(), selEvent.getReferenceEntity());
					if(view != null){
						// Attributes are passed one at a time, each wrapped in its own list.
						view.addSelectedAttributes(new ArrayList<Attribute>(Arrays.asList(attr)));
					}
				}
			}
			
			if(selEvent.getUnselectedAttributes() != null){
				GraphEntityView view;
				for(Attribute attr : selEvent.getUnselectedAttributes()){
					view = getViewFromEntityInGraph(getGraph(), selEvent.getReferenceEntity());
					if(view != null){
						view.removeSelectedAttributes(new ArrayList<Attribute>(Arrays.asList(attr)));
					}
				}
			}
			if(selEvent.getReferenceEntity() != null){
				DefaultGraphCell cell = getNodeFromEntity(getGraph(), selEvent.getReferenceEntity());
				if(cell != null){
					getGraph().startEditingAtCell(cell);
				}
			}
		}
		
		if(event instanceof ShowEntityAsPopupEvent){
			ShowEntityAsPopupEvent showEvent = (ShowEntityAsPopupEvent)event;
			DefaultGraphCell onCell = getNodeFromEntity(getGraph(), showEvent.getOnEntity());
			if(onCell != null){
				// Popups form a chain in which each one is opened on the previous one. Opening on
				// any entity other than the top of the stack discards the whole chain.
				if(!popupsStack.isEmpty() && popupsStack.get(popupsStack.size()-1) != showEvent.getOnEntity()){
					clearPopupsStack();
				}
				newPopupEntity(getGraph(), showEvent.getEntity(), showEvent.getOnEntity());
				List<Entity> selEnts = new LinkedList<Entity>();
				selEnts.add(showEvent.getEntity());
				List<Entity> unselEnts = new LinkedList<Entity>();
				unselEnts.add(showEvent.getOnEntity());
				// The popup becomes the selection and the entity it opened on is unselected.
				selectNodeEntities(getGraph(), selEnts, unselEnts);
				refreshGraphNode(getNodeFromEntity(getGraph(), showEvent.getEntity()), false);
				getGraph().startEditingAtCell(getNodeFromEntity(getGraph(), showEvent.getEntity()));
			}
		}	

		if(event instanceof EditInternalEntityContentEvent){
			StructureEntity toEdit = ((EditInternalEntityContentEvent)event).getEntity();
			DefaultGraphCell cell = getNodeFromEntity(getGraph(), toEdit);
			if(cell != null){
				startStopEditingInternalContent(getGraph(), toEdit, true);
			}
		}
		
		updating = false;
	}


	@Override
	public void refresh() {
	}


	/**
	 * Walks the children in order and links each visible node to the previous visible one,
	 * recursing into expanded structures. Returns the cell of the last child, which is null when
	 * that child has no node or the structure is empty.
	 */
	public DefaultGraphCell refreshLinks(StructureEntity structureEntity) {
		DefaultGraphCell prevCell = null;
		DefaultGraphCell curCell = null;
		Entity prevEnt = null;
		Entity curEnt = null;
		StructureEntity structEnt;
		for(Entity ent : structureEntity.getEntities()){
			boolean simpleAssociation = false;
			if(ent instanceof StructureEntity){
				structEnt = (StructureEntity)ent;
				if(structEnt.isExpanded()){
					curCell = refreshLinks(structEnt);
					if(curCell != null){
						curEnt = ((EntityBindingsModel)curCell.getUserObject()).getEntity(); 
							
						if(prevCell != null){
							prevEnt = ((EntityBindingsModel)prevCell.getUserObject()).getEntity();
		
							
							Entity firstEnt = structEnt.getFirstEntity();
							
							StructureEntity superEnt = VisualUtils.getCommonStructureEntity(prevEnt, curEnt);
							if(superEnt != null){
								// find the direct child of the common structure that holds the previous entity
								Entity superPrevEnt = null;
								Entity subEnt;
								for(Iterator<Entity> it = superEnt.getEntities().listIterator();it.hasNext()
										&&  superPrevEnt==null;){
									subEnt = it.next();
									if(subEnt == prevEnt){
										superPrevEnt = subEnt;
									}
									else if(subEnt instanceof StructureEntity
											&& ((StructureEntity) subEnt).containsEntity(prevEnt, true)){
										superPrevEnt = subEnt;
									}
								}
								// The link goes from the previous entity to the first entity
								// inside the expanded child. Its connective comes from the direct
								// child of the common structure that holds the previous entity,
								// not from the previous entity itself. Old edges are not removed
								// on this path.
								newGraphicalAssociation(getGraph(), prevEnt, firstEnt, new BindAssociation(prevEnt, ent, superPrevEnt.getRightConnective()));
							}
						}

						// The next sibling links from the last visible node inside this
						// substructure, not from the substructure itself.
						prevCell = curCell;
					}
				}
				else{
					simpleAssociation = true;
				}
			}
			else{
				simpleAssociation = true;
			}
			if(simpleAssociation){
				curCell = getNodeFromEntity(getGraph(), ent);
				if(curCell != null){
					// Existing edges are dropped first so repeated refreshes do not stack
					// duplicate links.
					removeEdges(curCell);
					if(prevCell != null){
						prevEnt = ((EntityBindingsModel)prevCell.getUserObject()).getEntity();
						newGraphicalAssociation(getGraph(), prevCell, curCell, new BindAssociation(prevEnt, ent, prevEnt.getRightConnective()));
					}
					prevCell = curCell;
				}
			}
		}
		return curCell;
	}

}
