package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Association;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import javax.swing.JPanel;

import net.infonode.gui.border.PopupMenuBorder;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphConstants;

/**
 * Keeps one graph node per entity in cellsOfEntities, and the entities shown as popups or with
 * their internal content unfolded in popupsStack.
 */
public class GraphPanel extends JPanel implements ProgramView {

	//position of the new entity during the creation
	private Point locationNewEntity;
	//association between entity and nodes of the graph
	private HashMap<Entity,DefaultGraphCell> cellsOfEntities = new HashMap<Entity,DefaultGraphCell>();
	//stack of the entities that are popup entities or whose internal content has been unfolded
	private List<Entity> popupsStack = new ArrayList<Entity>();

	
	/**
	 * Shows or hides the internal structure of an entity and starts editing its node
	 * @param graph -> the graph interested in the operation
	 * @param entity -> the structure entity
	 * @param start -> true to show the internal structure, false to hide it
	 */
	private void startStopEditingInternalContent(JGraph graph,StructureEntity entity,boolean start) {
		graph.getSelectionModel().setSelectionMode(1);
		DefaultGraphCell cell = getNodeFromEntity(graph, entity);
		if (cell != null && cell.getUserObject() instanceof EntityBindingsModel) {
			EntityBindingsModel model = (EntityBindingsModel)cell.getUserObject();
			model.setShowInternalStructure(start);
			GraphEntityView view = getViewFromCellInGraph(graph, cell);
			if (view != null) {
				view.initializeView();
				if (start) {
					// The entity is pushed only when the internal structure is shown; hiding it
					// does not touch the stack.
					popupsStack.add(entity);
				}
				refreshGraphNode(cell,true);
				// Brought to front so the expanded node is painted over its neighbours before
				// editing starts.
				graph.getGraphLayoutCache().toFront(new Object[] {cell});
				getGraph().startEditingAtCell(cell);
			}
		}
	}

	/**
	 * Creation of a new popup entity
	 * @param graph -> the graph interested in the operation
	 * @param entity -> the entity to be created as a popup entity
	 * @param onEntity -> the entity on which the new entity is created as a popup, or null if the creation
	 * 					  should happen in the new entity location
	 * @return the node containing the new popup entity
	 */
	private DefaultGraphCell newPopupEntity(JGraph graph,Entity entity,Entity onEntity) {
		EntityBindingsModel graphEntityModel = new EntityBindingsModel(entity);
		DefaultGraphCell cell = new DefaultGraphCell(graphEntityModel);
		// Auto size is on while the cell is inserted and switched off right after.
		GraphConstants.setAutoSize(cell.getAttributes(), true);
		Point location = new Point();
		if (onEntity != null) {
			DefaultGraphCell onCell = cellsOfEntities.get(onEntity);
			Rectangle2D rect = GraphConstants.getBounds(onCell.getAttributes());
			// Places the popup 10 px right of the centre and 10 px below the top of the node it
			// opens on; bounds x=100, y=50, width 80 give (150, 60). onEntity must already have a
			// node in cellsOfEntities.
			location.setLocation(rect.getCenterX()+10, rect.getY()+10);
		} else {
			// locationNewEntity must be set before a popup is created without onEntity.
			location.setLocation(locationNewEntity);
		}
		GraphConstants.setGradientColor(cell.getAttributes(), Color.red);
		GraphConstants.setOpaque(cell.getAttributes(), true);
		GraphConstants.setSizeable(cell.getAttributes(), true);
		// The popup cannot be dragged; its position comes only from placeGraphNode.
		GraphConstants.setMoveable(cell.getAttributes(), false);
		GraphConstants.setEditable(cell.getAttributes(), true);
		GraphConstants.setLineColor(cell.getAttributes(), Color.GREEN);
		GraphConstants.setBorder(cell.getAttributes(), new PopupMenuBorder(Color.RED,Color.GREEN));
		DefaultPort port = new DefaultPort();
        // The port is added before insertion so it is inserted together with the cell.
        cell.add(port); 
		getGraph().getGraphLayoutCache().insert(cell);
		cellsOfEntities.put(entity, cell);
		GraphConstants.setAutoSize(cell.getAttributes(), false);
		placeGraphNode(cell,location);
		popupsStack.add(entity);
		return cell;
	}

	/**
	 * Creation of a graphical association between two entities
	 * @param graph -> the graph in which the operation is made
	 * @param source -> source entity
	 * @param target -> target entity
	 * @param association -> the association
	 */
	public void newGraphicalAssociation(JGraph graph,Entity source,Entity target,Association association) {
		DefaultGraphCell cellSource = getNodeFromEntity(graph, source);
		DefaultGraphCell cellTarget = getNodeFromEntity(graph, target);
		if (cellSource != null && cellTarget != null) {
			newGraphicalAssociation(graph, cellSource, cellTarget, association);
		}
	}

	/**
	 * Creation of a graphical association between two entities
	 * @param graph -> the graph in which the operation is made
	 * @param source -> source node
	 * @param target -> target node
	 * @param association -> the association
	 * @return the graphical association
	 */
	public DefaultEdge newGraphicalAssociation(JGraph graph,DefaultGraphCell source,DefaultGraphCell target,Association association) {
		// Any existing edge between the two nodes is dropped first, so a pair of nodes carries at
		// most one association; a null association only removes that edge and returns null.
		removeGraphicalAssociation(source, target);
		DefaultEdge edge = null;
		if (association != null) {
			edge = new DefaultEdge(association);
		}
		if (edge != null) {
		    // Each node is expected to hold its port as child 0, as newPopupEntity adds it; a node
		    // without one makes this cast or lookup fail.
		    DefaultPort portSource = (DefaultPort)source.getChildAt(0);
		    DefaultPort portTarget = (DefaultPort)target.getChildAt(0);
		    portSource.addEdge(edge);
		    portTarget.addEdge(edge);
		    edge.setSource(portSource);
		    edge.setTarget(portTarget);
		    if (association instanceof BindAssociation &&
		    	(((BindAssociation)association).getTypeAssociation() == BindAssociation.TypeConnective.IF ||
		    	 ((BindAssociation)association).getTypeAssociation() == BindAssociation.TypeConnective.WEAK_IF)) {
		    	// Only IF and WEAK_IF bindings get a decoration at the source end.
		    	int arrow = 2;
		    	GraphConstants.setLineBegin(edge.getAttributes(), arrow);
		    }
		    // The x value is in thousandths of the edge length, so 500 puts the label at its
		    // midpoint; y moves it 10 pixels off the line.
		    Point2D point = new Point2D.Double(500, -10);
		    GraphConstants.setLabelPosition(edge.getAttributes(),point);
		    GraphConstants.setDisconnectable(edge.getAttributes(), false);
			graph.getGraphLayoutCache().insert(edge);
		}
		return edge;
	}
	
	/**
	 * Removal of a graphical association between two nodes
	 * @param source -> source entity
	 * @param target -> target entity
	 */
	public void removeGraphicalAssociation(JGraph graph,Entity source,Entity target) {
		DefaultGraphCell cellSource = getNodeFromEntity(graph, source);
		DefaultGraphCell cellTarget = getNodeFromEntity(graph, target);
		if (cellSource != null && cellTarget != null) {
			removeGraphicalAssociation(cellSource, cellTarget);
		}
	}
	
	/**
	 * Removal of a graphical association between two nodes
	 * @param source -> source node
	 * @param target -> target node
	 */
	public void removeGraphicalAssociation(DefaultGraphCell source,DefaultGraphCell target) {
	    DefaultPort portSource = (DefaultPort)source.getChildAt(0);
	    DefaultPort portTarget = (DefaultPort)target.getChildAt(0);
	    Set<Edge> edges = portSource.getEdges();
	    Iterator<Edge> it = edges.iterator();
	    boolean found = false;
	    Edge e = null;
	    // Stops at the first edge found on both ports, whichever end is source, so only that one
	    // edge is removed.
	    while (it.hasNext() && !found) {
	    	e = it.next();
	    	if (portTarget.getEdges().contains(e)) {
	    		found = true;
	    	}
	    }
	    if (found) {
	    	removeEdge(e);
	    }
	}	
	
	/**
	 * Removal of all the edge of a node
	 * @param cell -> the node
	 */
	private void removeEdges(DefaultGraphCell cell) {
		DefaultPort port = (DefaultPort)cell.getChildAt(0);
		Set<Edge> edges = port.getEdges();
		Iterator<Edge> it = edges.iterator();
		Edge e = null;
		while (it.hasNext()) {
			e = it.next();
			removeEdge(e);
		}
	}
	
	
	
	/**
	 * Removal of an edge from the graph
	 * @param edge -> the edge
	 */
	public void removeEdge(Edge edge) {
		getGraph().getModel().remove(new Object[] {edge});
	}
	
	/**
	 * Selects the entities with the specified corresponding node
	 * @param selEntities -> entities whose node should be selected
	 * @param unselEntities -> entities whose node should be deselected
	 */
	public void selectNodeEntities(List<Entity> selEntities,List<Entity> unselEntities) {
		selectNodeEntities(getGraph(), selEntities, unselEntities);
	}

	/**
	 * Selects the entities with the specified corresponding node
	 * @param graph -> the graph interested in the operation
	 * @param selEntities -> entities whose node should be selected
	 * @param unselEntities -> entities whose node should be deselected
	 */
	public void selectNodeEntities(JGraph graph,List<Entity> selEntities,List<Entity> unselEntities) {
		// Pass 1 selects and pass 2 deselects, so an entity in both lists ends deselected; null or
		// empty lists are skipped.
		for (int i = 1; i <= 2; i++) {
			List<Entity> ents;
			if (i == 1) {
				ents = selEntities;
			} else {
				ents = unselEntities;
			}
			if (ents != null && ents.size() > 0) {
				for (Entity ent : ents) {
					DefaultGraphCell cell = getNodeFromEntity(graph, ent);
					if (cell != null) {
						if (i == 1) {
							graph.addSelectionCell(cell);
						} else {
							graph.removeSelectionCell(cell);
						}
					}
				}
			}
		}
		// The selection is cleared only when both lists are null; two empty lists leave it
		// unchanged.
		if (selEntities == null && unselEntities == null) {
			graph.getSelectionModel().clearSelection();;
		}
		// Refreshes every view so the changed selection is repainted.
		graph.getGraphLayoutCache().refresh(graph.getGraphLayoutCache().getCellViews(),false);
	}

	
	/**
	 * Selects an entity with the corresponding node
	 * @param entity -> an entity to be selected
	 */
	public void selectNodeEntity(Entity entity) {
		List<Entity> ents = new LinkedList<Entity>();
		ents.add(entity);
		selectNodeEntities(ents, null);
	}
	
	/**
	 * Obtains the node corresponding to an entity
	 * @param graph -> the graph that is interested in the operation
	 * @param entity -> the entity from which is obtained the corresponding node
	 * @return the node corresponding to the entity
	 */
	public DefaultGraphCell getNodeFromEntity(JGraph graph,Entity entity) {
		// The lookup uses only this panel's map; the graph argument plays no part.
		return cellsOfEntities.get(entity);
	}
	
	/**
	 * Gets the graphical view of an entity of a graph
	 * @param graph -> the graph that is interested in the operation
	 * @param entity -> entity from which to obtain the graphical view
	 * @return the graphical associated to the entity
	 */
	private GraphEntityView getViewFromEntityInGraph(JGraph graph,Entity entity) {
		// Scans every view of this panel's graph and compares entities by identity; null when no
		// view matches.
		for (CellView view : getGraph().getGraphLayoutCache().getAllViews()) {
			if (view instanceof GraphEntityView) {
				GraphEntityView entityView = (GraphEntityView)view;
				if (entityView.getEntity() == entity) {
					return entityView;
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets the graphical view of a node of a graph
	 * @param graph -> the graph that is interested in the operation
	 * @param cell -> node from which to obtain the graphical view
	 * @return the graphical associated to the entity
	 */
	private GraphEntityView getViewFromCellInGraph(JGraph graph,DefaultGraphCell cell) {
		for (CellView view : getGraph().getGraphLayoutCache().getAllViews()) {
			if (view instanceof GraphEntityView) {
				GraphEntityView entityView = (GraphEntityView)view;
				if (view.getCell() == cell) {
					return entityView;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Gets the entity associated to a node
	 * @param cell -> the node
	 * @return the entity associated to the node
	 */
	public Entity getEntityFromNode(DefaultGraphCell cell) {
		// Nodes whose value is not an EntityBindingsModel, such as edges holding an Association,
		// give null.
		if (getGraph().getModel().getValue(cell) instanceof EntityBindingsModel) {
			return ((EntityBindingsModel)getGraph().getModel().getValue(cell)).getEntity();
		} else {
			return null;
		}
	}
	
}
