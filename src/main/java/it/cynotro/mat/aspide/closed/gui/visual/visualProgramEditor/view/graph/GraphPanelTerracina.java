package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;

import it.cynotro.mat.aspide.closed.gui.visual.programPanels.graphPanel.ScrollGraphPane;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.graphPanel.TabbedBodyGraphsPane;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.event.LoadModelEvent;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Association;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.PredicateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgram;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.program.ProgramPredicate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jgraph.JGraph;
import org.jgraph.event.GraphLayoutCacheEvent;
import org.jgraph.event.GraphLayoutCacheListener;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

/**
 * This class represents the program panel inside the Visual Editor
 *
 */

public class GraphPanelTerracina extends JPanel implements ProgramView {

	/**
	 * True while update() runs. It stops nested update calls from rebuilding the panel again.
	 */
	private boolean updating = false;
	
	/* Constants for default cell measures */
	public static final double DEFAULT_CELL_WIDTH = 160;
	/**
	 * New cells start at 160x35 in placeGraphNode.
	 */
	public static final double DEFAULT_CELL_HEIGHT = 35;
	
	/* Tabbed pane for the multiple entity bodies */
	private TabbedBodyGraphsPane tabbedPane;
	
	/* Graphs to display the entities of the rule */
	private JGraph headGraph = null;
	private JGraph bodyGraph = null;
	
	/* Labels FOR POPUP OPERATIONS */
	private JLabel lblCollapse;
	private JLabel lblJoin;
	private JLabel lblUnion;
	private JLabel lblIntersection;
	private JLabel lblNotIn;
	private JLabel lblAggregate;
	private JLabel lblRemove;
	
	/* Images */
	private ImageIcon imgCollapse = null;
	private ImageIcon imgCollapseSelected = null;
	private ImageIcon imgJoin = null;
	private ImageIcon imgJoinSelected = null;
	private ImageIcon imgUnion = null;
	private ImageIcon imgUnionSelected = null;
	private ImageIcon imgIntersection = null;
	private ImageIcon imgIntersectionSelected = null;
	private ImageIcon imgNot = null;
	private ImageIcon imgNotSelected = null;
	private ImageIcon imgAggregate = null;
	private ImageIcon imgAggregateSelected = null;
	private ImageIcon imgRemove = null;
	private ImageIcon imgRemoveSelected = null;
	
	/* Popups for entity operations */
	private Popup popupCollapse = null;
	private Popup popupAggregate = null;
	private Popup popupJoin = null;
	private Popup popupUnion = null;
	private Popup popupIntersection = null;
	private Popup popupNotIn = null;
	private Popup popupRemove = null;
	
	/* Location of the next entity */
	private Point locationNewEntity = null;
	
	/* Entity represented by the panel. It can be a program or a rule */
	private Entity parentEntity;
	
	/* Model associated to the view */
	private VisualProgramModel visualModel;
	
	/* Controller associated to the program panel */
	private VisualProgramController visualController;
	
	/**
	 * Gates hideEntityOperation; while false, shown operation popups are never hidden.
	 */
	private boolean canHideEntityOperations = false;
	
	public VisualProgramController getVisualController() {
		return visualController;
	}

	
	public void setVisualController(VisualProgramController veController) {
		this.visualController = veController;
	}

	/**
	 * Constructor
	 */
	public GraphPanelTerracina() {
		super();
		initialize();
	}
		
	/**
	 * Loads the graph panel to display the right entities
	 * 
	 * @param parentEntity
	 */
	public void setParentEntity(Entity parentEntity) {
		this.parentEntity = parentEntity;
		
		// This removes whatever was shown before, including the scroll pane added in initialize.
		// Entities that are neither a program nor a rule leave the panel empty.
		removeAll();
		if (parentEntity instanceof VisualProgram) {
			// A program uses the single bodyGraph, so getGraph and the methods built on it work on
			// the program graph too.
			setGraph();
			RuleEntity re;
			
			for (Iterator<RuleEntity> re_it = ((VisualProgram)parentEntity).getRules().iterator(); re_it.hasNext();) {
				re = re_it.next();
				newEntity(getGraph(),re);
			}
			this.add(new JScrollPane((getGraph())));
		} else if (parentEntity instanceof RuleEntity) {
			
			RuleEntity ruleEntity = (RuleEntity) parentEntity;
			
			setHeadGraph();
			setBodyGraph();
			
			DefaultGraphCell prevCell = null;
			DefaultGraphCell curCell = null;		
			
			GroupsListAttributes attrGroups = ruleEntity.getGroupsAttributes();
			
			Entity ent;
			Entity prevEnt;
			
			for (Iterator<Entity> it = ruleEntity.getHead().getEntities().iterator(); it.hasNext();) {
				ent = it.next();
				curCell = newEntity(getHeadGraph(),ent);
				
				// Only neighbouring entities are linked, in list order. A list of n entities gets
				// n-1 edges.
				if (prevCell != null) {
					// Every cell built by newEntity carries an EntityBindingsModel as its user
					// object.
					prevEnt = ((EntityBindingsModel) prevCell.getUserObject()).getEntity(); 
					// A JOIN edge is used when attrGroups reports an equal link between the two
					// neighbours. Otherwise head entities are joined by OR, and body entities
					// below by AND.
					if (attrGroups.existsEqualLink(prevEnt, ent))
						newGraphicalAssociation(getHeadGraph(),prevCell, curCell, new BindAssociation(prevEnt, ent, BindAssociation.TypeConnective.JOIN));
					else newGraphicalAssociation(getHeadGraph(),prevCell, curCell, new BindAssociation(prevEnt, ent, BindAssociation.TypeConnective.OR));
				}
				prevCell = curCell;
			}
			
			// Reset so the first body entity is not linked to the last head entity.
			prevCell = null;
			for (Iterator<Entity> it = ruleEntity.getBody().getEntities().iterator(); it.hasNext();) {
				ent = it.next();
				
				curCell = newEntity(getBodyGraph(),ent);
				
				if (prevCell != null) {
					prevEnt = ((EntityBindingsModel) prevCell.getUserObject()).getEntity();
					if (attrGroups.existsEqualLink(prevEnt, ent))
						newGraphicalAssociation(getBodyGraph(), prevCell, curCell, new BindAssociation(prevEnt, ent, BindAssociation.TypeConnective.JOIN));
					else newGraphicalAssociation(getBodyGraph(), prevCell, curCell, new BindAssociation(prevEnt, ent, BindAssociation.TypeConnective.AND));
				}
				prevCell = curCell;
			}
			// With VERTICAL_SPLIT, the left component is the top pane and the right is the bottom:
			// head above, body below.
			this.add(splitGraphPanel());
		}
	}
	
	/**
	 * Creates and returns the splitPanel containing the head and the body graphs
	 * 
	 * @return				JSplitPane with the two rule graphs
	 */
	private JSplitPane splitGraphPanel() {
		JSplitPane paneSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		paneSplit.setLeftComponent(new JScrollPane(headGraph));
		paneSplit.setRightComponent(new JScrollPane(bodyGraph));
		return paneSplit;
	}
	
	/**
	 * Initializes the panel
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		
		// Create Tabbed
		tabbedPane = new TabbedBodyGraphsPane();
		
		// This graph is not kept in any field. It stays on screen until setParentEntity replaces
		// the panel contents.
		this.add(new JScrollPane(createGraph()));
		
		imgCollapse = GuiAbstractManager.getIcon("COLLAPSE");
		imgCollapseSelected = GuiAbstractManager.getIcon("COLLAPSE_SELECTED");
		lblCollapse = new JLabel(imgCollapse);
		lblCollapse.setToolTipText("Collapse");
		
		imgAggregate = GuiAbstractManager.getIcon("AGGREGATE");
		imgAggregateSelected = GuiAbstractManager.getIcon("AGGREGATE_SELECTED");
		lblAggregate = new JLabel(imgAggregate);
		lblAggregate.setToolTipText("Aggregate");

		imgJoin = GuiAbstractManager.getIcon("JOIN");
		imgJoinSelected = GuiAbstractManager.getIcon("JOIN_SELECTED");
		lblJoin = new JLabel(imgJoin);
		lblJoin.setToolTipText("Join");

		imgUnion = GuiAbstractManager.getIcon("UNION");
		imgUnionSelected = GuiAbstractManager.getIcon("UNION_SELECTED");
		lblUnion = new JLabel(imgUnion);
		lblUnion.setToolTipText("Union");

		imgIntersection = GuiAbstractManager.getIcon("INTERSECTION");
		imgIntersectionSelected = GuiAbstractManager.getIcon("INTERSECTION_SELECTED");
		lblIntersection = new JLabel(imgIntersection);
		lblIntersection.setToolTipText("Intersection");

		imgNot = GuiAbstractManager.getIcon("NOT");
		imgNotSelected = GuiAbstractManager.getIcon("NOT_SELECTED");
		lblNotIn = new JLabel(imgNot);
		lblNotIn.setToolTipText("Not");

		imgRemove = GuiAbstractManager.getIcon("REMOVE");
		imgRemoveSelected = GuiAbstractManager.getIcon("REMOVE_SELECTED");
		lblRemove = new JLabel(imgRemove);
		lblRemove.setToolTipText("Remove");

		for (JLabel label : new JLabel[] { lblNotIn, lblRemove, lblJoin, lblUnion, lblIntersection, lblAggregate, lblCollapse }) {
			label.setOpaque(true);
			label.setBackground(Color.WHITE);
			label.setBorder(new LineBorder(Color.BLUE));
		}
		
		
	}
	
	public void setCanHideEntityOperations(boolean canHideEntityOperations) {
		this.canHideEntityOperations = canHideEntityOperations;
	}
	
	private void setGraphEvents() {
	}
	
	/**
	 * Returns the current selected ScrollGraph
	 */
	public ScrollGraphPane getSelectedScrollGraph() {
		// Returns null when the tabbed pane shows no tab.
		if (tabbedPane.getSelectedComponent() != null) {
			return (ScrollGraphPane) tabbedPane.getSelectedComponent();
		}
		return null;
	}
	
	/**
	 * Returns the GraphView of the body graph 
	 */
	public GraphLayoutCache getGraphView() {
		return getGraph().getGraphLayoutCache();
	}
	
	/**
	 * Returns the body graph
	 * 
	 * @return				The body graph
	 */
	public JGraph getGraph() {
		return bodyGraph;
	}
	
	/**
	 * Returns the list of cells of a graph
	 * 
	 * @param graph			The graph, from which we return the cells
	 * @return				The list of cells of the graph
	 */
	private List<DefaultGraphCell> getCellsOfGraph(JGraph graph) {
		if (graph != null) {
			List<DefaultGraphCell> cells = new ArrayList<DefaultGraphCell>();

			// DefaultEdge and DefaultPort are both DefaultGraphCell subclasses, so the returned
			// list holds edges and ports as well as entity nodes.
			for (Object o : DefaultGraphModel.getAll(graph.getModel())) {
				if (o instanceof DefaultGraphCell)
					cells.add((DefaultGraphCell) o);
			}

			return cells;
		}
		return null;
	}
	
	/**
	 * Returns the list of cells of the body graph
	 * 
	 * @return				The list with the cells of the body graph
	 */
	private List<DefaultGraphCell> getCellsOfGraph() {
		return getCellsOfGraph(getGraph());
	}
	
	/**
	 * Sets the body graph
	 */
	private void setBodyGraph() {
		bodyGraph = createGraph();
	}
	
	/**
	 * Sets the head graph
	 */
	private void setHeadGraph() {
		headGraph = createGraph();
	}
	
	/**
	 * Gets the head graph
	 * 
	 * @return				The head graph
	 */
	public JGraph getHeadGraph() {
		return headGraph;
	}
	
	/**
	 * Gets the body graph
	 * 
	 * @return				The body graph
	 */
	public JGraph getBodyGraph() {
		return bodyGraph;
	}
			
	/**
	 * Lets you add a graph
	 */
	private void setGraph() {
		setBodyGraph();
	}
	
	/**
	 * Creates an object graph
	 * 
	 * @return				The graph
	 */
	private JGraph createGraph() {
		final GraphModel model;
		model = new DefaultGraphModel();

		// The view factory receives the controller and model current at this moment. Graphs built
		// before setVisualController or setVisualProgramModel keep whatever those returned then.
		final GraphLayoutCache view = new GraphLayoutCache(model,new EntityViewFactory(getVisualController(),getVisualProgramModel() , null));

		final JGraph graph = new JGraph(model, view);
		
		graph.setEnabled(true);

		
		//---------------
		
		graph.addFocusListener(new FocusListener() {
			
			// Losing focus hides the operation popups, subject to canHideEntityOperations.
			public void focusLost(FocusEvent arg0) {
				hideEntityOperation();				
			}
			
			public void focusGained(FocusEvent arg0) { }
		});
		
		
		//---------------
		
		
		/* Listener for dropping the elements on the program panel */
		new DropTarget(graph,new DropEntitiesListener());
		
		graph.setEnabled(true);
		
		setGraphEvents();
		
		return graph;
	}
	
	
	/**
	 * Adds a new entity to a graph
	 * 
	 * @param graph			The graph
	 * @param entity		Entity to be represented graphically
	 * @return				New DefaultGraphCell representing the entity
	 */
	private DefaultGraphCell newEntity(JGraph graph, Entity entity) {
		// A null graph falls back to the body graph.
		JGraph g = graph;
		if (g == null) {
			g = getGraph();
		}
		
		Point savedLocation = null;

		if (locationNewEntity==null) setLocationNewEntity(new Point(20,20));
		// Stores a copy, so the Point a caller passed to setLocationNewEntity is not the object
		// that placeGraphNode reads.
		savedLocation = (Point) locationNewEntity.clone();
		locationNewEntity = savedLocation;

		EntityBindingsModel graphEntityModel = new EntityBindingsModel(entity);
		
		DefaultGraphCell cell = new DefaultGraphCell(graphEntityModel);

		placeGraphNode(cell);
		
		GraphConstants.setGradientColor(cell.getAttributes(),Color.red);
		GraphConstants.setOpaque(cell.getAttributes(), false);
		GraphConstants.setSizeable(cell.getAttributes(), true);

		// Each entity cell gets exactly one port as child 0. The association methods read the port
		// with getChildAt(0) and depend on this.
		DefaultPort port = new DefaultPort();
		// The port is added before the insert so the cell and its port enter the model together.
		cell.add(port);
		
		GraphConstants.setAutoSize(cell.getAttributes(),true);

		// Insert the cell
		g.getGraphLayoutCache().insert(cell);
		
		return cell;
	}
	
	/**
	 * Creates a graphical association between two entities (and so their nodes)
	 * 
	 * @param graph			The graph in which the entities are located
	 * @param source		The origin of the association
	 * @param target		The target of the association
	 * @param association	The Association object
	 */
	public void newGraphicalAssociation(JGraph graph, Entity source, Entity target, Association association) {
		newGraphicalAssociation(graph, getNodeFromEntity(graph,source), getNodeFromEntity(graph,target), association);
	}
	
	/**
	 * Creates a graphical association between source and target nodes
	 * 
	 * @param graph			The graph in which the nodes are located
	 * @param source		The origin of the association
	 * @param target		The target of the association
	 * @param association	The Association object
	 * @return				The edge which links the source and the target
	 */
	public DefaultEdge newGraphicalAssociation(JGraph graph, DefaultGraphCell source, DefaultGraphCell target, Association association) {
		
		// Any edge already shared by the two ports is removed first, so a pair keeps at most one
		// edge. This happens even when association is null, and then no new edge replaces it.
		this.removeGraphicalAssociation(source, target);
		DefaultEdge edge = null;
		
		if (association != null) edge = new DefaultEdge(association); 
		
		if (edge != null) {
			DefaultPort portSource = (DefaultPort) source.getChildAt(0);
			DefaultPort portTarget = (DefaultPort) target.getChildAt(0);

			portSource.addEdge(edge);
			portTarget.addEdge(edge);

			edge.setSource(portSource);
			edge.setTarget(portTarget);
			
			// The x coordinate is in GraphConstants.PERMILLE units, where 1000 is the whole edge.
			// So 500 puts the label halfway along, and -10 shifts it off the line.
			Point2D point = new Point2D.Double(500, -10); // Posizione relativa al punto medio
			GraphConstants.setLabelPosition(edge.getAttributes(), point);
			// Edge ends cannot be dragged off their ports.
			GraphConstants.setDisconnectable(edge.getAttributes(),false);

			graph.getGraphLayoutCache().insert(edge);
			graph.getGraphLayoutCache().addGraphLayoutCacheListener(new GraphLayoutCacheListener() {
				
				public void graphLayoutCacheChanged(GraphLayoutCacheEvent arg0) {
				}
			});
			
			refreshGraphNodes();
		}
		
    	return edge;
	}
	
	/**
	 * Removes the graphical association between the specified entities in graph
	 * 
	 * @param graph			The graph in which the nodes are located
	 * @param source		source -> link -> target
	 * @param target		source -> link -> target
	 */
	public void removeGraphicalAssociation(JGraph graph, Entity source, Entity target) {
		removeGraphicalAssociation(getNodeFromEntity(graph,source), getNodeFromEntity(graph,target));
	}
	
	/**
	 * Removes the graphical association between the specified entities
	 * 
	 * @param source		source -> link -> target
	 * @param target		source -> link -> target
	 */
	public void removeGraphicalAssociation(DefaultGraphCell source, DefaultGraphCell target) {
		DefaultPort portSource;
		DefaultPort portTarget;
		portSource = (DefaultPort) source.getChildAt(0);
		portTarget = (DefaultPort) target.getChildAt(0);
		
		Set<Edge> edges = portSource.getEdges() ; 
		
		Iterator<Edge> edgeIterator = edges.iterator(); 
		
		boolean found = false; 
		Edge e = null;
		 
		// Stops at the first edge found on both ports, whichever direction it runs. Only that one
		// edge is removed.
		while(edgeIterator.hasNext() && !found) {
		 e = edgeIterator.next(); 
		 
		 // An edge counts as shared only if it sits in the target port's edge set as well as the
		 // source's.
		 if(portTarget.getEdges().contains(e)) 
			 found = true; 
		} 
		
		if(found) 
			removeEdge(e); 
		
		refreshGraphNodes();
	}

	/**
	 * Removes edge from the head graph when it holds it, else from the body graph
	 * 
	 * @param edge			An edge to be removed
	 */
	public void removeEdge(Edge edge) {
		JGraph graph = headGraph != null && headGraph.getModel().contains(edge) ? headGraph : getGraph();
		graph.getModel().remove(new Object[] { edge });
		refreshGraphNodes();
	}

	/**
	 * Selects entities from ScrollGraphs
	 * 
	 * @param entities		The list of entities to be selected
	 */
	public void selectNodeEntities(List<Entity> entities) {
			// Only graphs held in the tabbed pane are searched; the head and body graphs are not.
			for(ScrollGraphPane pane : getVisibleScrollGraphs()) {
				this.selectNodeEntities(pane.getGraph(),entities);
			}
		
	}
	
	/**
	 * Get ScrollGraphPanes contained in the tabbed list
	 * 
	 * @return				The list of the ScrollGraphPanes contained in the tabbedPane
	 */
	private List<ScrollGraphPane> getVisibleScrollGraphs() {
		List<ScrollGraphPane> scrollGraphs = new ArrayList<ScrollGraphPane>();
		for(int i=0;i<tabbedPane.getTabCount();i++) {
			scrollGraphs.add((ScrollGraphPane)tabbedPane.getComponentAt(i));
		}
		return scrollGraphs;
	}
	
	/**
	 * Selects entities from graph
	 * 
	 * @param graph			The graph in which the entities are selected
	 * @param entities		The list of entities to be selected
	 */
	public void selectNodeEntities(JGraph graph, List<Entity> entities) {
		
		if (entities != null) {
			if (entities.size() > 0) {
				DefaultGraphCell[] selectedCells = new DefaultGraphCell[entities.size()];
				int i = 0;
				
				Entity ent;
				for (Iterator<Entity> it = entities.listIterator();it.hasNext();) {
					ent = it.next();
					// An entity with no node in graph leaves a null slot in the selection array.
					selectedCells[i] = getNodeFromEntity(graph, ent);
					i++;
				}
				graph.setSelectionCells(selectedCells);
			} else {
				graph.getSelectionModel().clearSelection();
				graph.getGraphLayoutCache().refresh(graph.getGraphLayoutCache().getCellViews(),false);
			}	
		} else {
			graph.getSelectionModel().clearSelection();
			graph.getGraphLayoutCache().refresh(graph.getGraphLayoutCache().getCellViews(),true);
		}
	}
	
	/**
	 * Selects the node of a single entity
	 */
	public void selectNodeEntity(Entity entity) {
		List<Entity> ents = new LinkedList<Entity>();
		ents.add(entity);
		selectNodeEntities(ents);
	}
	
	/**
	 * Get the cell of graph representing the entity
	 * 
	 * @param graph			The graph to search inside
	 * @param entity		The entity to find inside the graph
	 * @return				The cell found in the search
	 */
	public DefaultGraphCell getNodeFromEntityInGraph(JGraph graph, Entity entity) {
		Object graphObject;
		
		DefaultGraphCell cell = null;
		Entity entityOfCell;
		
		// graph must be non-null, because getCellsOfGraph returns null for a null graph.
		for (Iterator<DefaultGraphCell> it = getCellsOfGraph(graph).iterator();it.hasNext();) {
			cell = it.next();
			
			graphObject = graph.getModel().getValue(cell);
			
			if (graphObject != null) {
				if (graphObject instanceof EntityBindingsModel) {
					entityOfCell = ((EntityBindingsModel) graph.getModel().getValue(cell)).getEntity();
	
					// Entities are matched by identity, not equals. The first matching cell is
					// returned, and null if none matches.
					if (entity == entityOfCell) {
						return cell;
					}
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Hides all the shown scrollgraphs
	 */
	public void hideAllScrollGraphs() {
		tabbedPane.closeAllTabs();
	}
	
	/**
	 * Get the node representing the entity from the relative graph
	 *  
	 * @param graph			The graph to search inside
	 * @param entity		The Entity object searched
	 * @return				The findes cell
	 */
	private DefaultGraphCell getNodeFromEntity(JGraph graph, Entity entity) {
		return getNodeFromEntityInGraph(graph, entity);
	}
	
	/**
	 * Get the Entity object corresponding to a cell of a graph
	 * 
	 * @param cell			The cell of entity of a graph
	 * @return				The Entity object corresponding to the cell object
	 */
	public Entity getEntityFromNode(DefaultGraphCell cell) {
		// Reads the body graph's model and returns null for cells that are not entity nodes, such
		// as ports and edges.
		if (getGraph().getModel().getValue(cell) instanceof EntityBindingsModel) { 
			return ((EntityBindingsModel) getGraph().getModel().getValue(cell)).getEntity();
		} else
			return null;
	}
	
	/**
	 * Display entity operations near to a node
	 * 
	 * @param cell			Entity node
	 * @param mousePos		The position of the mouse
	 * @param onlyCollapse	A boolean indicating if the Collapse operation has to be displayed
	 * @param notCollapse	A boolean indicating if the Collapse operation hasn't to be displayed
	 * @param onlyJoin		A boolean indicating if the Join operation has to be displayed
	 * @param canAssociate	A boolean indicating if there are other operations which can be generated 
	 * @param canAggregate	A boolean indicating if entity can be aggregated
	 */
	private void showEntityOperation(DefaultGraphCell cell, Point mousePos, boolean onlyCollapse, boolean notCollapse, boolean onlyJoin, boolean canAssociate, boolean canAggregate) {
		PopupFactory factory = PopupFactory.getSharedInstance();
		
		Rectangle2D rect = GraphConstants.getBounds(cell.getAttributes());
		
		Point p = new Point();
		Point pTemp = new Point();
		
		/* Displays aggregate operation */
		if (canAggregate) {
			// Aggregate sits above the cell, centred at one third of its width. Collapse below is
			// centred at two thirds.
			p.setLocation(rect.getX()+rect.getWidth()/3-lblAggregate.getPreferredSize().getWidth()/2,rect.getY()-lblAggregate.getPreferredSize().getHeight());
			// pTemp keeps the graph-relative point, because convertPointToScreen changes p in
			// place.
			pTemp.setLocation(p.getX(),p.getY());
			SwingUtilities.convertPointToScreen(p, getGraph());

			// A popup is created only while its field is null. A second call does not move popups
			// already shown until hideEntityOperation has cleared them.
			if (popupAggregate == null) {
				popupAggregate = factory.getPopup(getGraph(), lblAggregate, (int )p.getX(), (int )p.getY());
				popupAggregate.show();
			}
		}
		
		/* Displays collapse operation */
		if (!notCollapse) {
			p.setLocation(rect.getX()+rect.getWidth()/3*2-lblCollapse.getPreferredSize().getWidth()/2,rect.getY()-lblCollapse.getPreferredSize().getHeight());

			pTemp.setLocation(p.getX(),p.getY());
			SwingUtilities.convertPointToScreen(p, getGraph());

			if (popupCollapse == null) {
				popupCollapse = factory.getPopup(getGraph(), lblCollapse, (int )p.getX(), (int )p.getY());
				popupCollapse.show();
			}
		}
		
		/* Display other operations */
		if (!onlyCollapse) {
			if (canAssociate) {
				// Association operations open on the side of the cell where the mouse is. For a
				// cell at x=100 with width 160, a mouse x above 180 places Join at x=260.
				boolean toRight = (mousePos.getX() > rect.getX() +rect.getWidth()/2);
	
				/* Display join operation */
				if (toRight) {
		    		p.setLocation(rect.getX()+rect.getWidth(),rect.getY()+(rect.getHeight()-lblJoin.getPreferredSize().getHeight())/2);
				} else {
		    		p.setLocation(rect.getX()-lblJoin.getWidth(),rect.getY()+(rect.getHeight()-lblJoin.getPreferredSize().getHeight())/2);
				}
	
				pTemp.setLocation(p.getX(),p.getY());
				SwingUtilities.convertPointToScreen(p, getGraph());
	
				if (popupJoin == null)
				{
					popupJoin = factory.getPopup(getGraph(), lblJoin, (int )p.getX(), (int )p.getY());
					popupJoin.show();
				}
				
				// Union, Intersection and Not continue outward from Join, at one, two and three
				// label widths from it.
				if (!onlyJoin) {
					/* Display union operation */
					if (toRight) {
						p.setLocation(pTemp.getX()+lblJoin.getPreferredSize().getWidth(), pTemp.getY());
		    		} else {
						p.setLocation(pTemp.getX()-lblJoin.getPreferredSize().getWidth(), pTemp.getY());
		    		}
	    		
		    		SwingUtilities.convertPointToScreen(p, getGraph());
	
					if (popupUnion == null)
					{
						popupUnion = factory.getPopup(getGraph(), lblUnion, (int )p.getX(), (int )p.getY());
						popupUnion.show();
					}
					
					
					/* Display intersection operation */
					if (toRight) {
						p.setLocation(pTemp.getX()+lblUnion.getPreferredSize().getWidth()*2, pTemp.getY());
		    		} else {
						p.setLocation(pTemp.getX()-lblUnion.getPreferredSize().getWidth()*2, pTemp.getY());
		    		}
	
					SwingUtilities.convertPointToScreen(p, getGraph());
	
					if (popupIntersection == null)
					{
						popupIntersection = factory.getPopup(getGraph(), lblIntersection, (int )p.getX(), (int )p.getY());
						popupIntersection.show();
					}
	
					
					/* Display notin operation */
					if (toRight) {
						p.setLocation(pTemp.getX()+lblUnion.getPreferredSize().getWidth()*3, pTemp.getY());
		    		} else {
						p.setLocation(pTemp.getX()-lblUnion.getPreferredSize().getWidth()*3, pTemp.getY());
		    		}
	
					SwingUtilities.convertPointToScreen(p, getGraph());
	
					if (popupNotIn == null)
					{
						popupNotIn = factory.getPopup(getGraph(), lblNotIn, (int )p.getX(), (int )p.getY());
						popupNotIn.show();
					}
				}
			}
		}
		
		/* Display remove operation */
		p.setLocation(rect.getX()+rect.getWidth()/2-lblRemove.getPreferredSize().getWidth()/2,rect.getY()+rect.getHeight());
		pTemp.setLocation(p.getX(),p.getY());
		SwingUtilities.convertPointToScreen(p, getGraph());
		if (popupRemove == null)
		{
			popupRemove = factory.getPopup(getGraph(), lblRemove, (int )p.getX(), (int )p.getY());
			popupRemove.show();
		}

	}


	/**
	 * Hides entity operations
	 */
	public void hideEntityOperation() {
		
		// Nothing is hidden unless this flag is set. It starts false, so popups stay visible until
		// a caller enables hiding.
		if (canHideEntityOperations) {
			try {
				
				if (popupNotIn != null) {
					popupNotIn.hide();
					// Each field is cleared so that the next showEntityOperation call builds a
					// fresh popup at the new position.
					popupNotIn = null;
				}
				if (popupCollapse != null) {
					popupCollapse.hide();
					popupCollapse = null;
				}
				if (popupAggregate != null) {
					popupAggregate.hide();
					popupAggregate = null;
				}				
				if (popupJoin != null) {
					popupJoin.hide();
					popupJoin = null;
				}
				if (popupUnion != null) {
					popupUnion.hide();
					popupUnion = null;
				}
				if (popupIntersection != null) {
					popupIntersection.hide();
					popupIntersection = null;
				}
				if (popupRemove != null) {
					popupRemove.hide();
					popupRemove = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}

	/**
	 * Get Entity objects from the list of GraphCell
	 * 
	 * @param cells			The list of GraphCell from which we get the Entity objects
	 * @return				The list of Entity objects corresponding to the GraphCell list
	 */
	public List<Entity> getEntitiesFromNodes(List<DefaultGraphCell> cells) {
		List<Entity> toReturn = new LinkedList<Entity>();

		for (DefaultGraphCell cell : cells) {
			// Cells that are not entity nodes add null entries.
			toReturn.add(getEntityFromNode(cell));
		}

		return toReturn;
	}
	
	
	/**
	 * Removes the entity from the structure of the program panel
	 * 
	 * @param parent		The parent of the Entity ent
	 * @param ent			The entity to be removed
	 */
	public void removeEntity(ComposedEntity parent, Entity ent) {
		ScrollGraphPane scrollGraph = tabbedPane.getScrollGraph(parent); 
		// Nothing happens when parent has no tab or ent is null.
		if (scrollGraph != null && ent != null) {
			removeEntityFromGraph(scrollGraph.getGraph(), ent);						
		}
	}
	
	/**
	 * Removes links of the entity from one graph
	 * 
	 * @param graph			The graph representing the entity
	 * @param entity		The entity to be removed from the graph
	 */
	private void removeLinksFromGraph(JGraph graph, Entity entity) {
		DefaultGraphCell cell = getNodeFromEntityInGraph(graph, entity);

		int n = graph.getModel().getChildCount(cell);
		DefaultPort port = null;
		Iterator<DefaultEdge> iter;
		int j;
		// The edges are counted first so the array can be sized. A second iterator then collects
		// them, and each port's edges are removed in one call.
		for (int i=0; i< n; i++)
		{
			port = (DefaultPort) graph.getModel().getChild(cell, i);
			j = 0;
			iter = graph.getModel().edges(port);			
			while (iter.hasNext()) {
				iter.next();
				j++;
			}
			
			if (j > 0) {
				iter = graph.getModel().edges(port);
				DefaultEdge[] edges = new DefaultEdge[j];
				DefaultEdge edge;

				j = 0;
				while (iter.hasNext()) {
					edge = iter.next();
					edges[j] = edge;
					j++;
				}
				
				graph.getModel().remove(edges);
			}
		}
	}

	/**
	 * Allows dropping entities onto the program panel
	 */
	private class DropEntitiesListener implements DropTargetListener {

		public void dragEnter(DropTargetDragEvent dtde) {}

		public void dragExit(DropTargetEvent dte) {}

		public void dragOver(DropTargetDragEvent dtde) {
			Transferable treObj = dtde.getTransferable();
			treObj.getTransferDataFlavors();

			boolean found = false;
			List selObjects;
			
			List<ProgramPredicate> dropped = new LinkedList<ProgramPredicate>();
			
			/* Searches for which panel was the focus and so the objects dropped onto the editor */
			if (GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().hasTreeFocus()) {
				selObjects = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getSelectedTreeObjects();
				
				boolean rejectDrag = false;
				// A drag is accepted as a copy only if every selected tree object, unwrapped from
				// its DefaultMutableTreeNode, is a ProgramPredicate. An empty selection is
				// accepted.
				for (Iterator<?> it = selObjects.iterator();it.hasNext() && !rejectDrag;) {
					Object treeObj = it.next();
					
					if (treeObj instanceof DefaultMutableTreeNode) {
						treeObj = ((DefaultMutableTreeNode) treeObj).getUserObject();
					}
					
					if (!(treeObj instanceof ProgramPredicate)) {
						rejectDrag = true;
					}
				}
				
				if (rejectDrag) dtde.rejectDrag();
				else dtde.acceptDrag(DnDConstants.ACTION_COPY);
			} else if (GuiAbstractManager.getInstance().getProjectExplorerPanel().hasTreeFocus()) {
				selObjects = GuiAbstractManager.getInstance().getProjectExplorerPanel().getSelectedTreeObjects();
				boolean rejectDrag = false;
				
				for (Iterator<?> it = selObjects.iterator(); it.hasNext() && !rejectDrag;) {
					Object treeObj = it.next();
					
					// Objects from the project tree are tested as they are, with no unwrapping.
					if (!(treeObj instanceof ProgramPredicate)) {
						rejectDrag = true;
					}
				}
				
				if (rejectDrag) dtde.rejectDrag();
				else dtde.acceptDrag(DnDConstants.ACTION_COPY);
			} else dtde.rejectDrag();
			
			
		}

		public void drop(DropTargetDropEvent dtde) {
			Transferable treObj = dtde.getTransferable();
			treObj.getTransferDataFlavors();

			TreePath[] selectedPaths = null;
			List<Entity> dropped = new LinkedList<Entity>();
			
			locationNewEntity = null;
			
			List selObjects;
			
			boolean canAdd = true;
			
			// The dropped objects are read from whichever explorer tree has focus, with the
			// workspace tree checked first.
			if (GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().hasTreeFocus() || GuiAbstractManager.getInstance().getProjectExplorerPanel().hasTreeFocus()) {
				
				if (GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().hasTreeFocus())
					selObjects = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getSelectedTreeObjects();
				else selObjects = GuiAbstractManager.getInstance().getProjectExplorerPanel().getSelectedTreeObjects();

				for (Iterator<?> it = selObjects.iterator();it.hasNext() && canAdd;) {
					Object treeObj = it.next();
					
					if (treeObj instanceof DefaultMutableTreeNode) {
						treeObj = ((DefaultMutableTreeNode) treeObj).getUserObject();
					}
					
					if (treeObj instanceof ProgramPredicate) {
						ProgramPredicate p = (ProgramPredicate) treeObj;
						PredicateEntity pred = VisualProgramModel.getNewPredicate(p);
						
						if (pred != null) {
							dropped.add(pred);
						}
					} else canAdd = false;
				}
			}
			
			if (canAdd && dropped.size() > 0) {
				int delta = 0;

				for (Iterator<Entity> itEnt = dropped.listIterator(); itEnt.hasNext();) {
					Entity ent = itEnt.next();
					
					locationNewEntity = new Point((int)dtde.getLocation().getX() + delta, (int)dtde.getLocation().getY() + delta);
					newEntity((JGraph) dtde.getDropTargetContext().getComponent(), ent);
					delta += 15; 
				}
			}			
		}

		public void dropActionChanged(DropTargetDragEvent dtde) { }

	}

	public Point getLocationNewEntity() {
		return locationNewEntity;
	}
	
	/**
	 * Get the location of an entity represented by a node of graph
	 * 
	 * @param graph			The graph in which the entity is shown
	 * @param entity		The entity we extract location
	 * @return				A Point representing the location of entity node in the graph
	 */
	public Point getLocationOfEntity(JGraph graph,Entity entity) {
		DefaultGraphCell node = getNodeFromEntity(graph,entity);

		if (node != null) {
			// Returns the node's top-left corner, truncated to int, or null when the entity has no
			// node.
			return new Point((int) GraphConstants.getBounds(node.getAttributes()).getX(),(int) GraphConstants.getBounds(node.getAttributes()).getY());
		}
		else return null;
	}

	/**
	 * Sets the location of the new entity in one point of the graph
	 * 
	 * @param locationNewEntity		The new location of the location to be added to the panel
	 */
	public void setLocationNewEntity(Point locationNewEntity) {
		this.locationNewEntity = locationNewEntity;
	}
	
	/**
	 * Sets the location of the new entity near another entity
	 * 
	 * @param graph
	 * @param locatedEntity				The entity used to set the location of the new one
	 */
	public void setLocationNewEntity(JGraph graph, Entity locatedEntity) {
		DefaultGraphCell cell = getNodeFromEntity(graph,locatedEntity);
		// locatedEntity must have a node in graph. The new entity then takes that node's top-left
		// corner.
		Rectangle2D rect = GraphConstants.getBounds(cell.getAttributes());
		Point p = new Point((int)rect.getX(),(int) rect.getY());
		setLocationNewEntity(p);
	}

	/**
	 * Erases the location of the new entity
	 */
	public void eraseLocationNewEntity() {
		locationNewEntity = null;
	}

	/**
	 * Generates the positions of the entities on the panel
	 * 
	 * @param cellNumber					The number of cells
	 * @return								A vector of Points representing the positions
	 */
	private Point[] generateCellPositions(int cellNumber) {
		Point[] points = new Point[cellNumber];
		
		double leftX = 10;
		double centerX = leftX + 1.5 * DEFAULT_CELL_WIDTH;
		double rightX = centerX + 1.5 * DEFAULT_CELL_WIDTH; 
		
		double currentY = DEFAULT_CELL_HEIGHT * 0.75;
		double incrementY = DEFAULT_CELL_HEIGHT + currentY;
		
		points[0] = new Point();
		points[0].setLocation(centerX,currentY);

		for (int i = 1; i < cellNumber;i++) {

			points[i] = new Point();
			if ((i-1)%3 == 0) {
				currentY += incrementY;
				points[i].setLocation(leftX,currentY);
			}

			if ((i-2)%3 == 0)
				points[i].setLocation(rightX,currentY);

			if (i%3 == 0) {
				currentY += incrementY;
				points[i].setLocation(centerX,currentY);
			}
		}
		
		return points;
	}

	/**
	 * Removes a list of edges from the graph
	 * 
	 * @param edges							The list of edges to be removed from
	 */
	public void removeEdges(List<DefaultEdge> edges) {
		for(Iterator<DefaultEdge> edgeIterator=edges.listIterator();edgeIterator.hasNext();) {
			removeEdge(edgeIterator.next());
		} 
	}

	/**
	 * Removes entities from the structure of the program panel
	 * 
	 * @param parent			The parent of the entities to be removed
	 * @param ents				The list of entities to be removed
	 */
	public void removeEntities(ComposedEntity parent, List<Entity> ents) {
		for (Iterator<Entity> entityIterator = ents.listIterator();entityIterator.hasNext();) {
			this.removeEntity(parent, entityIterator.next());
		}
	}

	/**
	 * Refresh the graph by setting the size and the bounds of the cells
	 */
	public void refreshGraphNodes() {
		
		/* Body nodes update */
		if (getCellsOfGraph() != null)  {
			for (Iterator<DefaultGraphCell> cellIterator = getCellsOfGraph().iterator();cellIterator.hasNext();) {
				DefaultGraphCell cell = cellIterator.next();
				getGraphEntityPanelModel(cell);
	
				// Auto-size is switched on only for the first edit so the view can fit the cell to
				// its content. It is switched off again below so later edits keep fixed bounds.
				GraphConstants.setAutoSize(cell.getAttributes(), true);
				Map nested = new HashMap();
				Map attributeMap = new HashMap();
	
				Rectangle2D limits = GraphConstants.getBounds(cell.getAttributes());
				
				// Cells without bounds are skipped. This includes the ports and edges created in
				// this class, because the cell list also holds them.
				if (limits != null) {
	
					GraphConstants.setBounds(attributeMap, new Rectangle2D.Double(limits.getX(), limits.getY(), limits.getWidth(), limits.getHeight()));
					nested.put(cell, attributeMap );
					
					try {
						getGraph().getGraphLayoutCache().edit(nested);
					} catch (Exception e) {}
					
					Rectangle2D limits2 = GraphConstants.getBounds(cell.getAttributes());
					GraphConstants.setAutoSize(cell.getAttributes(), false);
					// The second edit keeps the x, y and height read back after the auto-sized
					// first edit, but restores the width from before it, with auto-size turned
					// off. For example, a 160x35 cell read back as 210x50 ends up 160x50.
					GraphConstants.setBounds(attributeMap, new Rectangle2D.Double(limits2.getX(), limits2.getY(), limits.getWidth(), limits2.getHeight()));
					nested.put(cell, attributeMap );
					
					try {	
						getGraph().getGraphLayoutCache().edit(nested);
					} catch (Exception e) {}
				}
				}
		}
	}

	/**
	 * Get the Entity object corresponding to the cell
	 * 
	 * @param cell				The GraphCell used as basis for the research
	 * @return					The Entity object relative to the input cell
	 */
	public Entity getEntityFromNode(GraphCell cell) {
		// This overload casts without checking. A DefaultGraphCell argument resolves to the
		// checked overload above instead.
		return ((EntityBindingsModel) getGraph().getModel().getValue(cell)).getEntity();
	}

	/**
	 * Gets the EntityGraphPanelModel inside a DefaultGraphCell
	 * 
	 * @param cell
	 * @return	The EntityGraphPanelModel inside the DefaultGraphCell
	 */
	private EntityBindingsModel getGraphEntityPanelModel(GraphCell cell) {
		Object valueCell = getGraph().getModel().getValue(cell);
		if (valueCell instanceof EntityBindingsModel) {
			return (EntityBindingsModel)valueCell;
		} else 
			return null;
	}

	/**
	 * "Places" the node of a cell in the panel
	 * @param cell	The cell that as to be placed
	 */
	private void placeGraphNode(DefaultGraphCell cell) {
		
		Point p = new Point();
		
		if (locationNewEntity != null) p = locationNewEntity;
		else p.setLocation(20,20);
		
		// The location is consumed by a single placement. The next cell falls back to (20,20)
		// unless a location is set again, so a loop over several entities stacks them all at
		// (20,20).
		locationNewEntity = null;
		
		GraphConstants.setBounds(cell.getAttributes(), new Rectangle2D.Double(p.getX(),p.getY(),DEFAULT_CELL_WIDTH, DEFAULT_CELL_HEIGHT));
	}
	
	/**
	 * Removes edges from the list of cells found in a list
	 * 
	 * @param cells		The list of DefaultGraphCell to delete edges from
	 * @return			The cells of the list without edges
	 */
	@SuppressWarnings("unused")
	private DefaultGraphCell[] removeEdgesFromList(Object[] cells) {
		List<DefaultGraphCell> tempList = new LinkedList<DefaultGraphCell>();

		for (Object cell : cells) {
			if (!(cell instanceof Edge)) tempList.add((DefaultGraphCell)cell);
		}

		DefaultGraphCell[] toReturn = new DefaultGraphCell[tempList.size()];
		int counter = 0;
		
		for (DefaultGraphCell cell : tempList) {
			toReturn[counter] = cell;
			counter++;
		}

		return toReturn;
	}
	
	/**
	 * Searches for a graph where some entities are all represented
	 * 
	 * @param entities		The list of entities that to be found
	 * @return				The ScrollGraphPane containing the entities searched 
	 */
	private ScrollGraphPane getGraphWithEntities(List<Entity> entities) {
		boolean ok;
		for (ScrollGraphPane scrollGraph : getVisibleScrollGraphs()) {
			ok = true;
			for (Iterator<Entity> iterator = entities.iterator(); iterator.hasNext() && ok;) {
				Entity inEnt = iterator.next();
				if (getNodeFromEntityInGraph(scrollGraph.getGraph(), inEnt) == null) {
					ok = false;
				}
			}
			if (ok) return scrollGraph;
		}
		return null;
	}

	/**
	 * Searches for graphs where some entity is all represented
	 * 
	 * @param ent		The entity to be found
	 * @return			The ScrollGraphPane containing the entity searched 
	 */
	private ScrollGraphPane getGraphWithEntity(Entity ent) {
		List<Entity> ents = new LinkedList<Entity>();
		ents.add(ent);

		return getGraphWithEntities(ents);
	}

	/**
	 * Removes an entity from a graph
	 *	
	 * @param graph				The graph in which the entity has to be removed
	 * @param entity			The Entity object to be removed from the graph
	 */
	private void removeEntityFromGraph(JGraph graph, Entity entity) {
		DefaultGraphCell aCell = getNodeFromEntityInGraph(graph, entity);

		// Edges are removed before the node so no edge is left pointing at a removed port.
		removeLinksFromGraph(graph, entity);

		graph.getModel().remove(new Object[]{aCell});
	}
	

	/**
	 * Returns the model associated to the view
	 * @return					The model associated to the view
	 */
	public VisualProgramModel getVisualProgramModel() {
		return visualModel;
	}

	/**
	 * Sets the model associated to the view
	 * @param veModel			The model to be set, associated to the program panel			
	 */
	public void setVisualProgramModel(VisualProgramModel veModel) {
		this.visualModel = veModel;
	}

	public void refresh() {
					
	}
	
	/**
	 * Updates the view of the model
	 * 
	 * @param modelEvent		Event generated, maybe bound to the model
	 */
	public void update(Object modelEvent) {				
		
		// Guards against re-entrant updates triggered while the view is being rebuilt. Nested
		// calls during an update are ignored, not queued.
		if (!updating) {
			updating = true;
			
			boolean canRefreshNodes = true;
			
			if (modelEvent instanceof LoadModelEvent) {
				LoadModelEvent loadModelEvent = (LoadModelEvent)modelEvent;				
				
				// The model must be set before setParentEntity, because each graph created there
				// passes the current model to its EntityViewFactory at construction time.
				setVisualProgramModel(loadModelEvent.getVisualModel());
				setParentEntity(loadModelEvent.getVisualModel().getProgram());
	
			} 
			
			if (canRefreshNodes) refreshGraphNodes();
	
			updating = false;
		}
	}

}
