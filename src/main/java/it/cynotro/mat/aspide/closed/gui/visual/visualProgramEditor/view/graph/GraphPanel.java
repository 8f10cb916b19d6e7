/*
 * Draws a visual logic program, or one structure entity inside it, as a JGraph with one cell per
 * entity, chains neighbouring cells with edges that carry BindAssociation connectives, and turns
 * toolbar buttons, floating icon labels and right-click menus into calls on the
 * VisualProgramController. setParentEntity rebuilds the toolbar, a fresh graph and all cells
 * through insertExpression, which walks expanded structures recursively while advancing a shared
 * column cursor; relayout and relayoutExpression later move those same cells row by row. The
 * controller reports model changes back through update(event), which inserts, removes, re-places
 * and refreshes cells, and the updating flag keeps the selection listener from sending those
 * selections back. cellsOfEntities is the only entity-to-cell lookup, popupsStack holds entities
 * shown as popup cells or with unfolded content, and locationNewEntity is a one-shot placement
 * point that placeGraphNode resets to (20,20) after every placement.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgram;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;
import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.Popup;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.controller.undoRedo.NewEntityCommand;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.DirectiveEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SpecialEntity;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.ToolBarButton;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.jgraph.graph.DefaultEdge;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import javax.swing.BoxLayout;
import javax.swing.border.LineBorder;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntity;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import java.awt.dnd.DropTarget;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.ListIterator;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultGraphSelectionModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.GraphSelectionModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Association;
import java.awt.geom.Point2D;
import java.util.Set;
import net.infonode.gui.border.PopupMenuBorder;
import org.jgraph.graph.CellView;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ArithmeticOperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactsEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.OperationEntity;
import javax.swing.JMenu;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.PredicateEntity;
import java.awt.Component;
import java.util.LinkedHashMap;
import javax.swing.JComboBox;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor2;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation.TypeConnective;
import java.awt.EventQueue;
import java.util.Map;
import org.jgraph.graph.GraphCell;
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



/**
 * Panel showing the graph of one parent entity, with a toolbar whose buttons act on the current
 * graph selection through the visual controller.
 *
 * Graph view of a program: a toolbar above a scrollable graph, plus a set of icon labels for
 * entity operations. Each operation label has a plain icon and a "Selected" icon that it shows
 * while hovered.
 *
 * Keeps one graph node per entity in cellsOfEntities, and the entities shown as popups or with
 * their internal content unfolded in popupsStack.
 *
 * Panel showing a visual program as a graph. The handlers here act on the current graph selection
 * and hand every model change to the visual controller.
 *
 * Panel that shows the visual program as a JGraph and acts as its ProgramView. It keeps one field
 * per entity-operation popup, and each field is null whenever that popup is not shown.
 *
 * Graph-based view of the visual program: keeps entity cells, pending placement and popup entities
 * in step with the model.
 */
@SuppressWarnings("serial")
public class GraphPanel extends JPanel implements ProgramView
{
	/**
	 * Fill used when insertExpression is called with a null color; it is also the second of the
	 * two colors that nested expanded structures alternate between, because
	 * ENTITY_IN_STRUCT_ALTERNATE_COLOR_2 refers to this same object.
	 */
	public static final Color ENTITY_DEFAULT_COLOR = new Color(255, 200, 145);
	public static final Color ENTITY_SELECTION_COLOR = Color.LIGHT_GRAY;

	/**
	 * Nested expanded structures switch between this color and ENTITY_IN_STRUCT_ALTERNATE_COLOR_2
	 * by a reference comparison in insertExpression, so a first-level structure drawn from the
	 * default color gets this one; the expand branch of update also gives it to entities inside a
	 * rule head.
	 */
	public static final Color ENTITY_IN_STRUCT_ALTERNATE_COLOR_1 = new Color(255, 140, 105);
	public static final Color ENTITY_IN_STRUCT_ALTERNATE_COLOR_2 = ENTITY_DEFAULT_COLOR;

	/**
	 * True for the whole of update(event); while it is set, the graph selection listener does not
	 * forward selection changes to the controller, so selections pushed from the model are not
	 * reported back to it.
	 */
	private boolean updating = false;

	/**
	 * Last object reported by a DraggingObjectEvent; the attribute drag listener reads it as a
	 * list whose first element must be an Attribute.
	 */
	private Object draggingObject = null;

	/**
	 * Minimum cell size: placeGraphNode never gives a cell bounds smaller than this, and the row
	 * layout code uses the width as the smallest horizontal step between a cell's left edge and
	 * the next cell.
	 */
	public static final double DEFAULT_CELL_WIDTH = 100.0;
	public static final double DEFAULT_CELL_HEIGHT = 35.0;

	/**
	 * Recreated by initToolbar each time the parent entity is set, because several buttons are
	 * added only when the parent is the whole VisualProgram.
	 */
	private JToolBar toolbar = null;
	/**
	 * Replaced by setGraph with a new JGraph whenever a VisualProgram or StructureEntity parent is
	 * set; all code reads it through getGraph, so a reference kept from before setParentEntity
	 * points at a graph no longer shown.
	 */
	private JGraph graph = null;

	// labels for each button in the toolbar
	private JLabel lblCollapse, lblCollapseMasterStructure, lblAddAttribute, lblRemoveAttribute,
					lblJoin, lblJoinPlus, lblCartesianProduct, lblNewPredicate, lblNewArithmetic,
					lblNot, lblTrueNot, lblAggregate, lblEditSetEntityContent, lblEditInternalLiteral,
					lblExpand, lblRemove, lblEditEntityName;

	// Toolbar icons
	private ImageIcon imgCollapse = null, imgCollapseSelected = null, imgCollapseMasterStruct = null, imgCollapseMasterStructSelected = null,
					  imgAddAttribute = null, imgAddAttributeSelected = null, imgRemoveAttribute = null, imgRemoveAttributeSelected = null,
					  imgExpand = null, imgExpandSelected = null, imgJoin = null, imgJoinSelected = null,
					  imgJoinPlus = null, imgJoinPlusSelected = null, imgCartesianProduct = null, imgCartesianProductSelected = null,
					  imgNewPredicate = null, imgNewPredicateSelected = null, imgNewArithmetic = null, imgNewArithmeticSelected = null,
					  imgEditEntityName = null, imgEditEntityNameSelected = null, imgNot = null, imgNotSelected = null,
					  imgTrueNot = null, imgTrueNotSelected = null, imgAggregate = null, imgAggregateSelected = null,
					  imgEditSetEntityContent = null, imgEditSetEntityContentSelected = null, imgEditInternalLiteral = null,
					  imgEditInternalLiteralSelected = null, imgRemove = null, imgRemoveSelected = null;

	// Popups for each button
	private Popup popupAddAttribute = null, popupRemoveAttribute = null, popupCollapse = null, popupCollapseMasterStruct = null,
				  popupExpand = null, popupAggregate = null, popupEditSetEntityContent = null, popupEditInternalLiteral = null,
				  popupJoin = null, popupJoinPlus = null, popupCartesianProduct = null, popupNewPredicate = null,
				  popupNewArithmetic = null, popupNot = null, popupTrueNot = null, popupEditEntityName = null, popupRemove = null;


	// the location where a new entity is inserted inside the graph
	private Point locationNewEntity;

	// entity displayed inside this panel
	private Entity parentEntity;
	/**
	 * Model whose program gives the row order used by generateYFromRow and relayout, and the
	 * predicate lists offered by joins and drops.
	 */
	private VisualProgramModel visualModel;
	/**
	 * Receives every model change requested from this panel; the panel never edits the model
	 * directly and redraws only when update(event) is called.
	 */
	private VisualProgramController visualController;

	/**
	 * Passed to EntityViewFactory when a graph is created, so only graphs created after this is
	 * set use it.
	 */
	private InternalGraphView internalGraphView;

	// says if it is possible to hide entity operations now
	private boolean canHideEntityOperations = false;

	/**
	 * One cell per entity, filled by the newEntity overloads and newPopupEntity, emptied by
	 * setParentEntity and trimmed by removeEntityFromGraph; getNodeFromEntity reads nothing else,
	 * so an entity missing here counts as not drawn.
	 */
	private HashMap<Entity, DefaultGraphCell> cellsOfEntities = new HashMap<Entity, DefaultGraphCell>();

	// Stack of "opened" popups
	private List<Entity> popupsStack = new ArrayList<Entity>();


	/**
	 * Builds the empty layout, toolbar and operation labels; the graph has no cells until
	 * setParentEntity is called.
	 */
	public GraphPanel()
	{
		initialize();
	}

	@Override
	public VisualProgramController getVisualController()
	{
		return visualController;
	}

	@Override
	public void setVisualController(VisualProgramController veController)
	{
		visualController = veController;
	}

	public void setInternalGraphView(InternalGraphView internalGraphView)
	{
		this.internalGraphView = internalGraphView;
	}

	public void setDraggingObject(Object draggingObject)
	{
		this.draggingObject = draggingObject;
	}

	public Object getDraggingObject()
	{
		return draggingObject;
	}

	/**
	 * Places the cells of one expression from left to right and chains each to the previous one
	 * with an edge, returning the last cell placed, or null when nothing was placed. colPosition
	 * is a cursor shared with recursive calls and newEntity: index 0 counts cells placed in the
	 * row and index 1 holds the x that newEntity adds 100 px to for the next cell. A collapsed
	 * StructureEntity passed in yields an empty list and thus no cells, while a non-structure
	 * entity gets one cell.
	 */
	public DefaultGraphCell insertExpression(Entity entity, int rowPosition, int[] colPosition, Color color)
	{
		Color curColor = ENTITY_DEFAULT_COLOR;

		DefaultGraphCell firstLastCell[] = new DefaultGraphCell[2], prevCell = null, curCell = null;

		if(color != null)
		{
			curColor = color;
		}

		List<Entity> entsToPlace = new ArrayList<Entity>();

		// Only the direct children of an expanded structure are queued; deeper levels are reached
		// by the recursive call below.
		if(entity instanceof StructureEntity)
		{
			if(((StructureEntity) entity).isExpanded())
			{
				entsToPlace.addAll(((StructureEntity) entity).getEntities());
			}
		}
		else
		{
			entsToPlace.add(entity);
		}

		Entity ent;
		StructureEntity structEnt;

		for(Iterator<Entity> it = entsToPlace.iterator(); it.hasNext();)
		{
			ent = it.next();

			// Cleared when the entity is drawn through recursion instead of as a single cell of
			// its own.
			boolean placeNormally = true;

			// check if the entity is a structure
			// if yes and it is expanded with sub-entities then I place recursively all its sub-entities
			if(ent instanceof StructureEntity)
			{
				// An expanded structure with at least one child is drawn child by child; an empty
				// or collapsed structure falls through and gets a cell of its own like any other
				// entity.
				structEnt = (StructureEntity) ent;

				if(structEnt.isExpanded() && !structEnt.getEntities().isEmpty())
				{
					placeNormally = false;

					// The color flips once per nested expanded structure so adjacent levels
					// differ; curColor is not restored after the recursive call, so later siblings
					// in this row keep the flipped color.
					if(curColor == ENTITY_IN_STRUCT_ALTERNATE_COLOR_1)
					{
						curColor = ENTITY_IN_STRUCT_ALTERNATE_COLOR_2;
					}
					else
					{
						curColor = ENTITY_IN_STRUCT_ALTERNATE_COLOR_1;
					}

					// at this point curCell is equal to the last cell inside the structure
					curCell = insertExpression(structEnt, rowPosition, colPosition, curColor);
					// The recursive call returns the last cell it placed; its entity is only used
					// to find the structure shared with the previous cell.
					Entity curEnt = ((EntityBindingsModel) curCell.getUserObject()).getEntity();

					if(prevCell != null)
					{
						Entity prevEnt = ((EntityBindingsModel) prevCell.getUserObject()).getEntity();

						Entity firstEnt = structEnt.getFirstEntity();

						// To join the previous cell to this structure, look for the nearest
						// structure containing both entities; the direct child of it that is, or
						// contains, prevEnt supplies the connective of the new edge. With no
						// common structure no edge is drawn.
						StructureEntity superEnt = VisualUtils.getCommonStructureEntity(prevEnt, curEnt);
						if(superEnt != null)
						{
							Entity superPrevEnt = null;

							// The loop stops at the first child that is prevEnt itself or holds it
							// at any depth (containsEntity with true).
							for(Iterator<Entity> it1 = superEnt.getEntities().listIterator(); it1.hasNext() && superPrevEnt == null;)
							{
								Entity subEnt = it1.next();
								if(subEnt == prevEnt)
								{
									superPrevEnt = subEnt;
								}
								else if(subEnt instanceof StructureEntity && ((StructureEntity) subEnt).containsEntity(prevEnt, true))
								{
									superPrevEnt = subEnt;
								}
							}

							// The edge ends at the structure's first entity, so the chain enters a
							// nested structure at its start and continues from its last cell,
							// which becomes prevCell.
							newGraphicalAssociation(getGraph(), prevEnt, firstEnt, new BindAssociation(prevEnt, ent, superPrevEnt.getRightConnective()));
						}
					}

					prevCell = curCell;
				}
			}

			if(placeNormally)
			{
				// The counter is raised before placement, so newEntity sees 1 for the first cell
				// of the row and keeps it at the default x of 20.
				colPosition[0]++;
				curCell = newEntity(getGraph(), ent, rowPosition, colPosition, curColor);

				// The view exists only once the layout cache has built one for the inserted cell;
				// without it the cursor and the edge to the previous cell are both left unchanged
				// for this entity.
				GraphEntityView view = this.getViewFromCellInGraph(getGraph(), curCell);

				if(view != null)
				{
					int width = (int) view.getCellWidth();

					// The next x comes from this cell's width, at least DEFAULT_CELL_WIDTH, plus
					// its left edge; newEntity then adds 100 px. Example: a 60 px cell at x=20
					// gives colPosition[1]=100+20=120, so the next cell starts at x=220.
					if(width >= DEFAULT_CELL_WIDTH)
					{
						colPosition[1] = width;
					}
					else
					{
						colPosition[1] = (int) DEFAULT_CELL_WIDTH;
					}

					// this way I can set the next entity at the right distance from the previous one
					colPosition[1] += GraphConstants.getBounds(curCell.getAttributes()).getX();

					// The connective stored on the previous entity labels the edge between it and
					// the new cell.
					if(prevCell != null)
					{
						// add an association between the just created entity and the previous one
						Entity prevEnt = ((EntityBindingsModel) prevCell.getUserObject()).getEntity();
						newGraphicalAssociation(getGraph(), prevCell, curCell, new BindAssociation(prevEnt, ent, prevEnt.getRightConnective()));
					}
				}

				prevCell = curCell;
			}
		}

		return curCell;

	}

	public Entity getParentEntity()
	{
		return parentEntity;
	}

	//sets the entity displayed inside this panel
	public void setParentEntity(Entity entity)
	{
		// Clears both lookup structures and every child component, then rebuilds the toolbar and,
		// for a VisualProgram or StructureEntity parent, a new graph filled with cells. Any other
		// parent creates no new graph, so the previous JGraph is wrapped in the new scroll pane.
		parentEntity = entity;

		cellsOfEntities.clear();
		popupsStack.clear();

		// The old toolbar and scroll pane are removed; the new ones are added below in the same
		// order so the vertical BoxLayout keeps the toolbar above the graph.
		removeAll();

		{
			// Must run after parentEntity is assigned, since the set of buttons depends on its
			// type.
			initToolbar();

			add(toolbar);


			if(parentEntity instanceof VisualProgram)
			{
				setGraph();

				// Rows are numbered from 1 so the first expression stays at the default y and each
				// later row is placed under the previous one by generateYFromRow.
				int counterRule = 0;
				for(Entity expr: ((VisualProgram) parentEntity).getEntities())
				{
					counterRule++;
					// A fresh two-element cursor per expression restarts the columns at the left
					// edge.
					insertExpression(expr, counterRule, new int[2], null);
				}
			}
			else if(parentEntity instanceof StructureEntity)
			{
				setGraph();

				// The structure is forced expanded only while its children are drawn, because
				// insertExpression places nothing for a collapsed structure; its own flag is put
				// back afterwards.
				boolean prevExpanded = ((StructureEntity)parentEntity).isExpanded();
				((StructureEntity)parentEntity).setExpanded(true);

				// Row 0 keeps every cell at the y of locationNewEntity, since only rows above 1
				// are moved down.
				insertExpression((StructureEntity)parentEntity, 0, new int[2], null);

				((StructureEntity)parentEntity).setExpanded(prevExpanded);
			}

			// The graph is shown in a scroll pane left-aligned to match the toolbar in the
			// BoxLayout.
			JScrollPane pane = new JScrollPane(getGraph());
			pane.setAlignmentX(LEFT_ALIGNMENT);
			add(pane);

		}

		// refresh the panel
		refreshGraphNodes(true);
	}



    /**
     * Builds a new toolbar whose buttons act on the current graph selection through the
     * controller. Buttons for rules, facts tables, rule removal, constraints, weak constraints,
     * queries, choice rules, directives, aggregates, rule collapsing and per-expression relayout
     * are added only when the parent entity is the VisualProgram; predicate, removal, operation,
     * collapse, expand, zoom and full relayout are always present.
     */
    private void initToolbar()
    {
        // A new toolbar object is created on each call; both initialize and setParentEntity add it
        // to the panel themselves.
        toolbar = new JToolBar();

        // Left alignment lines the toolbar up with the left edge in a box layout.
        toolbar.setAlignmentX(LEFT_ALIGNMENT);

        //PREDICATE
        ToolBarButton butNewPredicate = new ToolBarButton(GuiAbstractManager.getIcon("PREDICATE_TREE_ICON"));
        butNewPredicate.setToolTipText("New Predicate");
        butNewPredicate.addActionListener(new ActionListener() {

            // With a selected non-special entity, the new predicate goes into that entity's own
            // structure right after it. With nothing selected inside a SetEntityElement view, it
            // goes after the element's last entity, or without an anchor when the element is
            // empty.
            public void actionPerformed(ActionEvent e) {
                // I get the Entity related to the selected cell into the graph
                Entity selEntity = null;
                StructureEntity currentParentEntity = null;
                if (getGraph().getSelectionCell() != null) {
                    selEntity = getEntityFromNode((DefaultGraphCell) getGraph().getSelectionCell());

                    if (selEntity != null && !(selEntity instanceof SpecialEntity)) {
                        currentParentEntity = selEntity.getStructureEntity();
                    }
                } else {
                    // no cell selected: append after the last entity of this set element
                    if (parentEntity instanceof SetEntityElement) {
                        currentParentEntity = (SetEntityElement) parentEntity;
                        List<Entity> internalEnts = currentParentEntity.getEntities();
                        if (!internalEnts.isEmpty()) {
                            selEntity = internalEnts.get(internalEnts.size() - 1);
                        }
                    }
                }

                if (currentParentEntity != null) {
                    Entity newEntity = getVisualController().newPredicate(getVisualProgramModel(), currentParentEntity, null, selEntity);
                    // AND is the default connective when the controller left none, so the new
                    // entity can be chained to whatever follows it.
                    if (newEntity.getRightConnective() == null) {
                        newEntity.setRightConnective(BindAssociation.TypeConnective.AND);
                    }
                    // The new predicate's attributes get bindings that do not clash with those
                    // already in its rule's attribute groups.
                    VisualUtils.generateFreshBindings( VisualUtils.getRuleEntity(newEntity).getGroupsAttributes(), newEntity.getAttributes() );
                    List<Entity> entsToSelect = new LinkedList<Entity>();
                    // added ents in model may have changed
                    if (selEntity != null) {
                        // The anchor and the new entity are selected together through the
                        // controller, which is what updates the view.
                        entsToSelect.add(selEntity);
                    }
                    entsToSelect.add(newEntity);
                    // select new added entities to updated the view
                    getVisualController().selectEntities(entsToSelect, null);
                } else {
                    // It was not possible to identify the Set of Entities to which add
                    if (selEntity == null) {
                        // The message depends on whether nothing usable was selected or the
                        // selected entity is a special entity that takes no neighbours.
                        JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Please select an Entity contained in some Rule.\nThe new Predicate will be inserted immediately after that Entity.",
                                "No Entities selected", JOptionPane.WARNING_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "You cannot add a predicate near the selected Entity.\nPlease select an Entity contained in some Rule.\nThe new Predicate will be inserted immediately after that Entity.",
                                "No Entities selected", JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        });
        toolbar.add(butNewPredicate);

        //REMOVE ENTITY
        ToolBarButton butRemoveEntity = new ToolBarButton(GuiAbstractManager.getIcon("REMOVE_ENTITY"));
        butRemoveEntity.setToolTipText("Remove Entity");
        butRemoveEntity.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Edges are DefaultGraphCell instances too; they are left out by the null check,
                // because their value is an Association rather than an EntityBindingsModel. The
                // controller asks for confirmation before removing.
                if (getGraph().getSelectionCells() != null) {
                    List<Entity> selectedEntities = new ArrayList<Entity>();
                    for (Object cell : getGraph().getSelectionCells()) {
                        if (cell instanceof DefaultGraphCell) {
                            Entity selEntity = getEntityFromNode((DefaultGraphCell) cell);
                            if (selEntity != null) {
                                selectedEntities.add(selEntity);
                            }
                        }
                    }
                    getVisualController().removeEntitiesAsking(getVisualProgramModel(), selectedEntities);
                }
            }
        });
        toolbar.add(butRemoveEntity);

        if (parentEntity instanceof VisualProgram) {
            //If I am the main view I can add a new rule/constraint/query
            // RULE
            ToolBarButton butNewRule = new ToolBarButton(GuiAbstractManager.getIcon("RULE_TREE_ICON"));
            butNewRule.setToolTipText("New Rule");
            butNewRule.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // pattern COMMAND
                    NewEntityCommand command = new NewEntityCommand(getVisualController(), NewEntityCommand.NewEntityType.NEW_RULE);
                    command.setVisualModel(getVisualProgramModel());
                    visualController.getCommandInvoker().doCommand(command);
                }
            });
            toolbar.add(butNewRule);

            // FACTS TABLE
            ToolBarButton butNewFactsTable = new ToolBarButton(GuiAbstractManager.getIcon("FACTS_TABLE"));
            butNewFactsTable.setToolTipText("New Facts Table");
            butNewFactsTable.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    getVisualController().newFactsTable(getVisualProgramModel());
                }
            });
            toolbar.add(butNewFactsTable);

            //REMOVE RULE
            ToolBarButton butRemoveRule = new ToolBarButton(GuiAbstractManager.getIcon("REMOVE_RULE"));
            butRemoveRule.setToolTipText("Remove Rules");
            butRemoveRule.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // A rule with several selected entities is added once, through the contains
                    // check; the list is passed to the controller even when it is empty.
                    List<RuleEntity> rules = new ArrayList<RuleEntity>();

                    if (getGraph().getSelectionCells() != null) {

                        for (Object cell : getGraph().getSelectionCells()) {
                            if (cell instanceof DefaultGraphCell) {
                                Entity selEntity = getEntityFromNode((DefaultGraphCell) cell);
                                RuleEntity rule = VisualUtils.getRuleEntity(selEntity);
                                if (!rules.contains(rule)) {
                                    rules.add(rule);
                                }
                            }
                        }
                    }
                    getVisualController().removeRulesAsking(getVisualProgramModel(), rules);
                }
            });
            toolbar.add(butRemoveRule);

            //CONSTRAINT
            ToolBarButton butNewConstraint = new ToolBarButton(GuiAbstractManager.getIcon("CONSTRAINT_TREE_ICON"));
            butNewConstraint.setToolTipText("New Constraint");
            butNewConstraint.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    getVisualController().newConstraint(getVisualProgramModel());
                }
            });
            toolbar.add(butNewConstraint);

            // WEAK CONSTRAINT
            ToolBarButton butNewWeakConstraint = new ToolBarButton(GuiAbstractManager.getIcon("WEAK_TREE_ICON"));
            butNewWeakConstraint.setToolTipText("New Weak Constraint");
            butNewWeakConstraint.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    getVisualController().newWeakConstraint(getVisualProgramModel());
                }
            });
            toolbar.add(butNewWeakConstraint);

            // QUERY
            ToolBarButton butNewQuery = new ToolBarButton(GuiAbstractManager.getIcon("QUERY_TREE_ICON"));
            butNewQuery.setToolTipText("New Query");
            butNewQuery.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    getVisualController().newQuery(getVisualProgramModel());
                }
            });
            toolbar.add(butNewQuery);

            // CHOICE RULE
            ToolBarButton butNewChoiceRule = new ToolBarButton(GuiAbstractManager.getIcon("CHOICE_RULE"));
            butNewChoiceRule.setToolTipText("New Choice Rule");
            butNewChoiceRule.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    getVisualController().newChoiceRule(getVisualProgramModel());
                }
            });
            toolbar.add(butNewChoiceRule);
        }

        // OPERATION
        final ToolBarButton butOperation = new ToolBarButton(GuiAbstractManager.getIcon("ARITHMETIC_ICON"));
        butOperation.setToolTipText("New Operation");
        butOperation.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Opens the compare and arithmetic menu at the button's top-left corner.
                showPopupCompareArithmetic(butOperation, new Point(0, 0));
            }
        });
        toolbar.add(butOperation);

        if (parentEntity instanceof VisualProgram) {


            //BUTTON NEW DIRECTIVE
            ToolBarButton butNewDirective = new ToolBarButton(GuiAbstractManager.getIcon("DIRECTIVE_ICON"));
            butNewDirective.setToolTipText("New Directive");
            butNewDirective.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The menu and its five items are built anew on every click; each item creates
                    // one directive type in the current model.
                    JPopupMenu popup = new JPopupMenu();
                    JMenuItem itemMaxInt = new JMenuItem("maxint");
                    itemMaxInt.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getVisualController().newDirective(visualModel, DirectiveEntity.DirectiveType.MAXINT);
                        }
                    });
                    popup.add(itemMaxInt);
                    JMenuItem itemConst = new JMenuItem("const");
                    itemConst.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getVisualController().newDirective(visualModel, DirectiveEntity.DirectiveType.CONST);
                        }
                    });
                    popup.add(itemConst);
                    JMenuItem itemInclude = new JMenuItem("include");
                    itemInclude.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getVisualController().newDirective(visualModel, DirectiveEntity.DirectiveType.INCLUDE);
                        }
                    });
                    popup.add(itemInclude);
                    JMenuItem itemImport = new JMenuItem("import");
                    itemImport.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getVisualController().newDirective(visualModel, DirectiveEntity.DirectiveType.IMPORT);
                        }
                    });
                    popup.add(itemImport);
                    JMenuItem itemExport = new JMenuItem("export");
                    itemExport.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            getVisualController().newDirective(visualModel, DirectiveEntity.DirectiveType.EXPORT);
                        }
                    });
                    popup.add(itemExport);

                    popup.show(butNewDirective, 0, 0);
                }
            });
            toolbar.add(butNewDirective);

            // AGGREGATE
            final ToolBarButton butAggregate = new ToolBarButton(GuiAbstractManager.getIcon("AGGREGATE"));
            butAggregate.setToolTipText("Aggregate");
            butAggregate.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Edges are removed first because the EntityBindingsModel cast below holds
                    // only for entity cells; the rule of the first selected entity is used as the
                    // rule for all of them.
                    DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
                    // I get the Entity choosen
                    RuleEntity ruleEntity = null;
                    List<Entity> entities = new LinkedList<Entity>();
                    for (int i = 0; i < selectedCells.length; i++) {
                        DefaultGraphCell cell = selectedCells[i];
                        Entity entity = ( (EntityBindingsModel) getGraph().getModel().getValue(cell)).getEntity();

                        if (ruleEntity == null) {
                            ruleEntity = VisualUtils.getRuleEntity(entity);
                        }
                        entities.add(entity);
                    }

                    if (!entities.isEmpty()) {
                        // VisualUtils.canAggregateEntities decides whether the selected mix can be
                        // aggregated; only then is the menu of aggregate functions offered.
                        if (VisualUtils.canAggregateEntities(entities)) {
                            JPopupMenu popup = new JPopupMenu();
                            List<JMenuItem> mnuItems = getAggregateMenuItems(ruleEntity, entities, true);
                            for (JMenuItem mnuItem : mnuItems) {
                                popup.add(mnuItem);
                            }
                            popup.show(butAggregate, 0, 0);
                        } else {
                            JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Selected Entities cannot be aggregated", "Cannot aggregate", JOptionPane.ERROR_MESSAGE);
                        }

                    } else {
                        JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Please select at least one Entity contained in some Rule", "No Entities selected", JOptionPane.WARNING_MESSAGE);
                    }
                }
            });
            toolbar.add(butAggregate);
        }

        //COLLAPSE SELECTED ENTITIES
        ToolBarButton butCollapse = new ToolBarButton(GuiAbstractManager.getIcon("COLLAPSE"));
        butCollapse.setToolTipText("Collapse");
        butCollapse.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The rule and direct parent structure are taken from the first selected entity;
                // the warning appears when there is no rule or canCollapseEntities rejects the
                // list.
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
                boolean collapsed = false;
                if (ruleEntity != null) {
                    if ( VisualUtils.canCollapseEntities(ents) ) {
                        getVisualController().collapse(ruleEntity, superStruct, ents);
                        collapsed = true;
                    }
                }
                if (!collapsed) {
                    JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Please select at least two Entities of the same Expression to collapse.", "Wrong Entities selection", JOptionPane.WARNING_MESSAGE);
                }
            }
        });
        toolbar.add(butCollapse);

        //COLLAPSE SELECTED RULE
        if (parentEntity instanceof VisualProgram) {
            ToolBarButton butCollapseRule = new ToolBarButton(GuiAbstractManager.getIcon("COLLAPSE_MASTER_STRUCT"));
            butCollapseRule.setToolTipText("Collapse Rule");
            butCollapseRule.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Special entities and rules themselves are skipped; every distinct rule that
                    // owns a selected entity is collapsed, and the selected entities are then
                    // deselected.
                    Object[] cells = getGraph().getSelectionCells();
                    List<Entity> ents = new LinkedList<Entity>();
                    List<StructureEntity> parentStructures = new ArrayList<StructureEntity>();
                    for (int i = 0; i < cells.length; i++) {
                        if (! (cells[i] instanceof DefaultEdge)) {
                            // must be collapsible
                            Entity ent = ( (EntityBindingsModel) getGraph().getModel().getValue(cells[i])).getEntity();
                            if (! (ent instanceof SpecialEntity) && !(ent instanceof RuleEntity)) {
                                ents.add(ent);
                                StructureEntity ruleEntity = VisualUtils.getRuleEntity(ent);
                                if (!parentStructures.contains(ruleEntity)) {
                                    parentStructures.add(ruleEntity);
                                }
                            }
                        }
                    }
                    if (!parentStructures.isEmpty()) {
                        for (StructureEntity parent : parentStructures) {
                            getVisualController().collapseStructure(parent);
                        }
                        getVisualController().unselectEntities(ents);
                    } else {
                        JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Please select at least one Entity contained some Rule", "No Rules selected", JOptionPane.WARNING_MESSAGE);
                    }
                }
            });
            toolbar.add(butCollapseRule);
        }

        //EXPAND SELECTED ENTITIES
        ToolBarButton butExpand = new ToolBarButton(GuiAbstractManager.getIcon("EXPAND"));
        butExpand.setToolTipText("Expand");
        butExpand.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Only collapsed structures that are not SetEntity instances are expanded; set
                // entities have their content opened through doEditSetEntityContent instead.
                Object[] cells = getGraph().getSelectionCells();
                List<StructureEntity> collapsedEnts = new LinkedList<StructureEntity>();
                for (int i = 0; i < cells.length; i++) {
                    if (! (cells[i] instanceof DefaultEdge)) {
                        Entity ent = getEntityFromNode((DefaultGraphCell) cells[i]);
                        if ( (ent instanceof StructureEntity) && ! (ent instanceof SetEntity)) {
                            if ( ! ( (StructureEntity) ent).isExpanded()) {
                                collapsedEnts.add( (StructureEntity) ent);
                            }
                        }
                    }
                }
                if (!collapsedEnts.isEmpty()) {
                    // invoke multiple Expanse
                    for (StructureEntity toExp : collapsedEnts) {
                        getVisualController().expand(toExp);
                    }
                } else {
                    JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "No Entities to expand are selected. Please select at least one.", "No Entities to expand", JOptionPane.WARNING_MESSAGE);
                }
            }
        });
        toolbar.add(butExpand);

        //ZOOM slider bar
        final JSlider slider = new JSlider(0, 20);
        slider.setValue(10);
        slider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                double value = slider.getValue() / 10.0;
                if (getGraph().getScale() != value) {
                    getGraph().setScale(value);
                }
            }
        });
        toolbar.add(slider);

        //RELAYOUT
        ToolBarButton butRelayout = new ToolBarButton(GuiAbstractManager.getIcon("RELAYOUT"));
        butRelayout.setToolTipText("Relayout All");
        butRelayout.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Full relayout moves every cell, so it runs only after the user confirms.
                int reply = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(), "All elements of the program will be relayouted.\nDo you want to continue?", "Confirm relayout", JOptionPane.YES_NO_OPTION);
                if (reply == JOptionPane.YES_OPTION) {
                    relayout();
                }
            }
        });
        toolbar.add(butRelayout);

        if (parentEntity instanceof VisualProgram) {
            //RELAYOUT RULE
            ToolBarButton butRelayoutRule = new ToolBarButton(GuiAbstractManager.getIcon("RELAYOUT_RULE"));
            butRelayoutRule.setToolTipText("Relayout Expression");
            butRelayoutRule.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Relays out the row of the rule owning the first selected entity.
                    Object[] cells = getGraph().getSelectionCells();
                    List<Entity> ents = new LinkedList<Entity>();
                    StructureEntity parentStructure = null;
                    for (int i = 0; i < cells.length; i++) {
                        if (! (cells[i] instanceof DefaultEdge)) {
                            Entity ent = ( (EntityBindingsModel) getGraph().getModel().getValue(cells[i])).getEntity();
                            ents.add(ent);
                            if (parentStructure == null) {
                                parentStructure = VisualUtils.getRuleEntity(ent);
                            }
                        }
                    }
                    if (parentStructure != null) {
                        // Rows are the rule's index in the program plus one, matching the 1-based
                        // rows of setParentEntity; an index of -1 for a structure not in the
                        // program becomes 0 after the pre-increment, and nothing is moved.
                        int rowPosition = ( (VisualProgram) parentEntity).getEntities().indexOf(parentStructure);
                        if (++rowPosition > 0) {
                            // arranges starting from the subsequent structure
                            relayoutExpression(parentStructure, rowPosition);
                        }
                    }
                }
            });
            toolbar.add(butRelayoutRule);

        }

    }

	/**
	 * Repositions every top-level expression in program order with rows counted from 1, or the one
	 * structure shown in this panel as row 1; no cells are created or removed.
	 */
	private void relayout() {
		if(parentEntity instanceof VisualProgram) {
			int rowPosition = 1;
			for(Entity expr : ((VisualProgram)parentEntity).getEntities()) {
				relayoutExpression(expr, rowPosition);
				rowPosition++;
			}
		} else if(parentEntity instanceof StructureEntity) {
			relayoutExpression((StructureEntity)parentEntity, 1);
		}
	}
	
	/* 
	 * Calcola dinamicamente la posizione X e Y di ciascuna classe, posizionando
	 * ciascuna classe nella riga indicata.
	 * @rowPosition indica il numero di riga nella quale posizionare la classe "entity".
	 */
	// TODO: utilizzare un algoritmo, per la calcolare della posizione X e Y, piu'
	// complesso affinche' le classi vengano posizionate nel mioglior modo possibile
	// muovendosi in mezzo alle altre.
	private void relayoutExpression(Entity entity, int rowPosition) {
		// Moves existing cells only. For an expanded structure, or the structure this panel shows,
		// its unfolded entities go left to right in one row: the first at x=20, each next one 100
		// px after the previous cell's left edge plus its width, which counts as at least
		// DEFAULT_CELL_WIDTH. Example: cells 150 and 80 px wide give x=20, then 20+150+100=270,
		// then 270+100+100=470. Entities without a cell are skipped and do not advance the cursor.
		List<Entity> exprs = new ArrayList<Entity>();
		if(entity instanceof StructureEntity) {
			if(((StructureEntity)entity).isExpanded() || parentEntity == entity) {
				exprs.addAll(((StructureEntity)entity).getUnfoaldedEntities());
			}
		}
		// A leaf or collapsed structure is a single cell, and its y uses a fixed 100 px per row
		// instead of the previous row's size, so row 3 lands at y=20+200=220.
		if(!exprs.isEmpty()) {
			int[] colPosition = new int[2];
			colPosition[0] = 1;
			for(Entity ent : exprs) {
				DefaultGraphCell cell = getNodeFromEntity(getGraph(), ent);
				if(cell != null) {
					double x = 20;
					double y = 20;
					
					// colPosition[0] starts at 1, so the first cell of the row keeps x=20.
					if(colPosition[0] > 1) {
						x = colPosition[1] + 100.0;
					}
					
					if(rowPosition > 1) {
						// Later rows take their y from the bottom of the previous row's cells.
						y = generateYFromRow(graph, rowPosition, y);
					}
					
					placeGraphNode(cell, new Point((int) x, (int) y));
					colPosition[0]++;
					
					int width = (int)GraphConstants.getBounds(cell.getAttributes()).getWidth();
					if(width >= DEFAULT_CELL_WIDTH) {
						colPosition[1] = width;
					} else {
						colPosition[1] = (int) DEFAULT_CELL_WIDTH;	
					}
					
					colPosition[1] = (int)(colPosition[1] + GraphConstants.getBounds(cell.getAttributes()).getX());
					// Bounds set by placeGraphNode are pushed through a layout-cache edit so the
					// moved cell is redrawn.
					refreshGraphNode(cell, false);
				}
			}
		} else {
			DefaultGraphCell cell = getNodeFromEntity(getGraph(), entity);
			if(cell != null) {
				double x = 20;
				double y = 20;
				
				if(rowPosition > 1) {
					y += (100 * (rowPosition-1));
				}
				
				placeGraphNode(cell, new Point((int) x, (int) y));
				refreshGraphNode(cell, false);
			}
		}
	}

    /**
     * Runs once from the constructor: sets a vertical BoxLayout, adds a toolbar and an empty
     * graph, then builds the floating operation labels and their mouse handlers. The labels are
     * never added to the panel; showEntityOperations shows them in Popup windows and
     * hideEntityOperation closes them.
     */
    private void initialize() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        initializeLocationNewEntity();

        initToolbar();

        add(toolbar);

        setGraph();
        JScrollPane pane = new JScrollPane(getGraph());
        pane.setAlignmentX(LEFT_ALIGNMENT);

        add(pane);

        /*########################## Creating labels ########################## */

        lblEditSetEntityContent = new JLabel();

        // The set-content label above starts without an icon; showEntityOperations gives it icons
        // and a tooltip depending on whether the entity is an aggregate or a choice.
        imgAddAttribute = GuiAbstractManager.getIcon("ADD_ATTRIBUTE");
        imgAddAttributeSelected = GuiAbstractManager.getIcon("ADD_ATTRIBUTE_SELECTED");
        lblAddAttribute = new JLabel(imgAddAttribute);
        lblAddAttribute.setToolTipText("Add Attribute");

        imgRemoveAttribute = GuiAbstractManager.getIcon("REMOVE_ATTRIBUTE");
        imgRemoveAttributeSelected = GuiAbstractManager.getIcon("REMOVE_ATTRIBUTE_SELECTED");
        lblRemoveAttribute = new JLabel(imgRemoveAttribute);
        lblRemoveAttribute.setToolTipText("Remove Attribute(s)");

        imgCollapse = GuiAbstractManager.getIcon("COLLAPSE");
        imgCollapseSelected = GuiAbstractManager.getIcon("COLLAPSE_SELECTED");
        lblCollapse = new JLabel(imgCollapse);
        lblCollapse.setToolTipText("Collapse");

        imgCollapseMasterStruct = GuiAbstractManager.getIcon("COLLAPSE_MASTER_STRUCT");
        imgCollapseMasterStructSelected = GuiAbstractManager.getIcon("COLLAPSE_MASTER_STRUCT_SELECTED");
        lblCollapseMasterStructure = new JLabel(imgCollapseMasterStruct);
        lblCollapseMasterStructure.setToolTipText("Collapse Rule");

        imgExpand = GuiAbstractManager.getIcon("EXPAND");
        imgExpandSelected = GuiAbstractManager.getIcon("EXPAND_SELECTED");
        lblExpand = new JLabel(imgExpand);
        lblExpand.setToolTipText("Expand");

        imgAggregate = GuiAbstractManager.getIcon("AGGREGATE");
        imgAggregateSelected = GuiAbstractManager.getIcon("AGGREGATE_SELECTED");
        lblAggregate = new JLabel(imgAggregate);
        lblAggregate.setToolTipText("Aggregate");

        imgEditInternalLiteral = GuiAbstractManager.getIcon("EDIT_INTERNAL_LITERAL");
        imgEditInternalLiteralSelected = GuiAbstractManager.getIcon("EDIT_INTERNAL_LITERAL_SELECTED");
        lblEditInternalLiteral = new JLabel(imgEditInternalLiteral);
        lblEditInternalLiteral.setToolTipText("Edit Choice Literal");

        imgJoin = GuiAbstractManager.getIcon("JOIN");
        imgJoinSelected = GuiAbstractManager.getIcon("JOIN_SELECTED");
        lblJoin = new JLabel(imgJoin);
        lblJoin.setToolTipText("Join");

        imgJoinPlus = GuiAbstractManager.getIcon("JOIN_PLUS");
        imgJoinPlusSelected = GuiAbstractManager.getIcon("JOIN_PLUS_SELECTED");
        lblJoinPlus = new JLabel(imgJoinPlus);
        lblJoinPlus.setToolTipText("Join with new Predicate");

        imgCartesianProduct = GuiAbstractManager.getIcon("CARTESIAN_PRODUCT");
        imgCartesianProductSelected = GuiAbstractManager.getIcon("CARTESIAN_PRODUCT_SELECTED");
        lblCartesianProduct = new JLabel(imgCartesianProduct);
        lblCartesianProduct.setToolTipText("Cartesian Product with existing Predicate");

        imgNewPredicate = GuiAbstractManager.getIcon("NEW_PREDICATE");
        imgNewPredicateSelected = GuiAbstractManager.getIcon("NEW_PREDICATE_SELECTED");
        lblNewPredicate = new JLabel(imgNewPredicate);
        lblNewPredicate.setToolTipText("New Predicate");

        imgNewArithmetic = GuiAbstractManager.getIcon("ARITHMETIC_ICON");
        imgNewArithmeticSelected = GuiAbstractManager.getIcon("ARITHMETIC_ICON_SELECTED");
        lblNewArithmetic = new JLabel(imgNewArithmetic);
        lblNewArithmetic.setToolTipText("New Arithmetic Operation");

        imgNot = GuiAbstractManager.getIcon("NOT_ICON");
        imgNotSelected = GuiAbstractManager.getIcon("NOT_ICON_SELECTED");
        lblNot = new JLabel(imgNot);
        lblNot.setToolTipText("Not");

        imgTrueNot = GuiAbstractManager.getIcon("TRUE_NOT_ICON");
        imgTrueNotSelected = GuiAbstractManager.getIcon("TRUE_NOT_ICON_SELECTED");
        lblTrueNot = new JLabel(imgTrueNot);
        lblTrueNot.setToolTipText("True Not");

        imgEditEntityName = GuiAbstractManager.getIcon("EDIT_ENTITY_NAME");
        imgEditEntityNameSelected = GuiAbstractManager.getIcon("EDIT_ENTITY_NAME_SELECTED");
        lblEditEntityName = new JLabel(imgEditEntityName);
        lblEditEntityName.setToolTipText("Edit Name");

        imgRemove = GuiAbstractManager.getIcon("REMOVE_ENTITY");
        imgRemoveSelected = GuiAbstractManager.getIcon("REMOVE_ENTITY_SELECTED");
        lblRemove = new JLabel(imgRemove);
        lblRemove.setToolTipText("Remove");

        /* Setting background and default border */
        JLabel labels[] = {lblNot, lblEditEntityName, lblTrueNot, lblRemove, lblAddAttribute, lblRemoveAttribute,
                lblJoin, lblJoinPlus, lblCartesianProduct, lblNewPredicate, lblNewArithmetic, lblAggregate, lblCollapse,
                lblExpand, lblCollapseMasterStructure, lblEditSetEntityContent, lblEditInternalLiteral};

        // JLabel paints its background only when opaque, so setOpaque is needed for the white fill
        // behind each icon.
        for (JLabel l : labels) {
            l.setOpaque(true);
            l.setBackground(Color.WHITE);
            l.setBorder(new LineBorder(Color.BLUE));
        }

        // Every label swaps to its hover icon on enter and back on exit; click handlers run the
        // action, close the labels and put the plain icon back so the label is not left in hover
        // state the next time it is shown.
        lblEditInternalLiteral.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblEditInternalLiteral, imgEditInternalLiteralSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblEditInternalLiteral, imgEditInternalLiteral);
            }

            @Override
            public void mouseClicked(MouseEvent e) {

                // The flag is set true after the action without being cleared first, so the labels
                // close as soon as the controller call returns.
                doEditChoiceLiteral();
                setCanHideEntityOperations(true);
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblEditInternalLiteral, imgEditInternalLiteral);

            }
        });

        lblCollapse.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblCollapse, imgCollapseSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblCollapse, imgCollapse);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // hideEntityOperation does nothing while the flag is false, so hide calls reached
                // during the action, such as from the graph's focus listener, leave the labels in
                // place until they are closed here.
                setCanHideEntityOperations(false);
                doCollapse();
                setCanHideEntityOperations(true);
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblCollapse, imgCollapse);
            }
        });

        lblCollapseMasterStructure.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblCollapseMasterStructure, imgCollapseMasterStructSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblCollapseMasterStructure, imgCollapseMasterStruct);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // doCollapseRules deselects everything before collapsing, after which the labels
                // are closed.
                doCollapseRules();
                setCanHideEntityOperations(true);
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblCollapseMasterStructure, imgCollapseMasterStruct);
            }
        });

        lblExpand.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblExpand, imgExpandSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblExpand, imgExpand);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // The flag is set before doExpand, so a hide call made while expanding can already
                // close the labels.
                setCanHideEntityOperations(true);
                doExpand();
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblExpand, imgExpand);
            }
        });

        lblEditSetEntityContent.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblEditSetEntityContent, imgEditSetEntityContentSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblEditSetEntityContent, imgEditSetEntityContent);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // The content is opened through the controller; the labels are then closed.
                doEditSetEntityContent();
                setCanHideEntityOperations(true);
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblEditSetEntityContent, imgEditSetEntityContent);
            }
        });

        lblJoin.addMouseListener(new MouseListener() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblJoin, imgJoinSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblJoin, imgJoin);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // The flag stays false after doJoin, so the hide call below leaves the labels up
                // while the chain of combo popups is open; the last combo handler sets it and
                // hides them. With more than one selected node doJoin sets it itself and the
                // labels close here.
                try {
                    setCanHideEntityOperations(false);
                    doJoin(e.getComponent(), e.getPoint(), VisualUtils.JoinType.JOIN, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblJoin, imgJoin);
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

        });

        lblJoinPlus.addMouseListener(new MouseListener() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblJoinPlus, imgJoinPlusSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblJoinPlus, imgJoinPlus);

            }

            @Override
            public void mouseClicked(MouseEvent e) {

                // Same chain as Join, but the candidates are the program's predicates and a copy
                // of the chosen one is inserted.
                try {
                    setCanHideEntityOperations(false);
                    doJoin(e.getComponent(), e.getPoint(), VisualUtils.JoinType.JOIN_PLUS, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblJoinPlus, imgJoinPlus);

            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

        });

        lblCartesianProduct.addMouseListener(new MouseListener() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblCartesianProduct, imgCartesianProductSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblCartesianProduct, imgCartesianProduct);
            }

            @Override
            public void mouseClicked(MouseEvent e) {

                // Offers the program's predicates and inserts a copy after the current entity
                // without binding any attribute.
                try {
                    setCanHideEntityOperations(false);
                    doJoin(e.getComponent(), e.getPoint(), VisualUtils.JoinType.CARTESIAN_PRODUCT, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                hideEntityOperation();
                VisualUtils.switchLabelColor(lblCartesianProduct, imgCartesianProduct);

            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

        });

        lblAddAttribute.addMouseListener(new MouseListener() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblAddAttribute, imgAddAttributeSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblAddAttribute, imgAddAttribute);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // The flag is not changed here, so the labels close only if it was already true.
                doAddAttribute();
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblAddAttribute, imgAddAttribute);
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

        });

        lblRemoveAttribute.addMouseListener(new MouseListener() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblRemoveAttribute, imgRemoveAttributeSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblRemoveAttribute, imgRemoveAttribute);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // Each selected attribute of the first selected cell is removed with its own
                // confirmation; the flag is not changed here.
                doRemoveAttributes();
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblRemoveAttribute, imgRemoveAttribute);
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

        });

        lblNewPredicate.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblNewPredicate, imgNewPredicateSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblNewPredicate, imgNewPredicate);
            }

            @Override
            public void mouseClicked(MouseEvent e) {

                // The flag is cleared during the insertion and set again before the labels are
                // hidden.
                setCanHideEntityOperations(false);
                doNewPredicate();
                setCanHideEntityOperations(true);
                VisualUtils.switchLabelColor(lblNewPredicate, imgNewPredicate);
                hideEntityOperation();
            }
        });

        lblNewArithmetic.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblNewArithmetic, imgNewArithmeticSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblNewArithmetic, imgNewArithmetic);

            }

            @Override
            public void mouseClicked(MouseEvent e) {

                // The operation menu opens at the click point inside the label; the flag is set
                // again, but the labels stay until a graph click, drag, mouse move over empty
                // space or focus loss hides them.
                setCanHideEntityOperations(false);
                showPopupCompareArithmetic(lblNewArithmetic, new Point(e.getX(), e.getY()));
                setCanHideEntityOperations(true);
                VisualUtils.switchLabelColor(lblNewArithmetic, imgNewArithmetic);

            }
        });

        lblEditEntityName.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblEditEntityName, imgEditEntityNameSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblEditEntityName, imgEditEntityName);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // For aggregates and operation entities, doEditEntityName opens a type menu at the
                // click point within this label; the labels are not hidden here.
                doEditEntityName(e.getComponent(), e.getPoint());
                setCanHideEntityOperations(true);
                VisualUtils.switchLabelColor(lblEditEntityName, imgEditEntityName);
            }
        });

        lblRemove.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblRemove, imgRemoveSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblRemove, imgRemove);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // doRemoveEntities clears the flag itself, so it is set again before the labels
                // are hidden.
                doRemoveEntities();
                setCanHideEntityOperations(true);
                VisualUtils.switchLabelColor(lblRemove, imgRemove);
                hideEntityOperation();
            }
        });

        lblNot.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblNot, imgNotSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblNot, imgNot);
            }

            @Override
            public void mouseClicked(MouseEvent e) {

                // Toggles negation as failure on each selected entity, then closes the labels.
                setCanHideEntityOperations(false);
                doNegationAsFailure();
                setCanHideEntityOperations(true);
                VisualUtils.switchLabelColor(lblNot, imgNot);
                hideEntityOperation();

            }
        });

        lblTrueNot.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblTrueNot, imgTrueNotSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblTrueNot, imgTrueNot);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // Toggles strong negation on each selected predicate, then closes the labels.
                setCanHideEntityOperations(false);
                doTrueNot();
                setCanHideEntityOperations(true);
                VisualUtils.switchLabelColor(lblTrueNot, imgTrueNot);
                hideEntityOperation();
            }
        });

        lblAggregate.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblAggregate, imgAggregateSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblAggregate, imgAggregate);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // Opens the aggregate function menu at the click point; the labels stay until
                // something else hides them.
                setCanHideEntityOperations(false);
                doAggregate(e.getComponent(), e.getPoint());
                setCanHideEntityOperations(true);
                VisualUtils.switchLabelColor(lblAggregate, imgAggregate);
            }
        });

    }

	/**
	 * The menu order is count, sum, times, max, min; each item passes its own aggregate type.
	 * When newAggregate is false, entities.get(0) must be an AggregateEntity, or the cast fails.
	 */
	private List<JMenuItem> getAggregateMenuItems(final RuleEntity ruleEntity,
			final List<Entity> entities, final boolean newAggregate) {

		// Each item first hides the floating labels, then either aggregates the entities into the
		// rule body or changes the type of an existing aggregate. ruleEntity may be null only when
		// newAggregate is false, since its body is read otherwise.
		List<JMenuItem> mnuItems = new ArrayList<JMenuItem>();
		JMenuItem doCount = new JMenuItem(
				AggregateEntity.getAggregateName(AggregateEntity.COUNT));
		JMenuItem doSum = new JMenuItem(
				AggregateEntity.getAggregateName(AggregateEntity.SUM));
		JMenuItem doTimes = new JMenuItem(
				AggregateEntity.getAggregateName(AggregateEntity.TIMES));
		JMenuItem doMax = new JMenuItem(
				AggregateEntity.getAggregateName(AggregateEntity.MAX));
		JMenuItem doMin = new JMenuItem(
				AggregateEntity.getAggregateName(AggregateEntity.MIN));

		mnuItems.add(doCount);
		mnuItems.add(doSum);
		mnuItems.add(doTimes);
		mnuItems.add(doMax);
		mnuItems.add(doMin);

		doCount.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				hideEntityOperation();

				if (newAggregate)
					getVisualController().aggregate(ruleEntity, ruleEntity.getBody(), entities,
							AggregateEntity.COUNT);
				else
					getVisualController().setAggregateType(
							(AggregateEntity) entities.get(0),
							AggregateEntity.COUNT);
			}
		});

		doSum.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				hideEntityOperation();
				if (newAggregate)
					getVisualController().aggregate(ruleEntity, ruleEntity.getBody(), entities,
							AggregateEntity.SUM);
				else
					getVisualController().setAggregateType(
							(AggregateEntity) entities.get(0),
							AggregateEntity.SUM);
			}
		});

		doTimes.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				hideEntityOperation();

				if (newAggregate)
					getVisualController().aggregate(ruleEntity, ruleEntity.getBody(), entities,
							AggregateEntity.TIMES);
				else
					getVisualController().setAggregateType(
							(AggregateEntity) entities.get(0),
							AggregateEntity.TIMES);
			}
		});

		doMax.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				hideEntityOperation();

				if (newAggregate)
					getVisualController().aggregate(ruleEntity, ruleEntity.getBody(), entities,
							AggregateEntity.MAX);
				else
					getVisualController().setAggregateType(
							(AggregateEntity) entities.get(0),
							AggregateEntity.MAX);
			}
		});

		doMin.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				hideEntityOperation();

				if (newAggregate)
					getVisualController().aggregate(ruleEntity, ruleEntity.getBody(), entities,
							AggregateEntity.MIN);
				else
					getVisualController().setAggregateType(
							(AggregateEntity) entities.get(0),
							AggregateEntity.MIN);
			}
		});

		return mnuItems;
	}

	/**
	 * Gate read by hideEntityOperation; while false, every floating label stays open until the
	 * flag is set true again.
	 */
	public void setCanHideEntityOperations(boolean canHideEntityOperations) {
		this.canHideEntityOperations = canHideEntityOperations;
	}

	private void setGraphEvents(JGraph graph) {

		// Mirrors selection changes to the controller and trims the popup stack; a second listener
		// handles clicks and a third shows or hides the floating labels as the mouse moves.
		graph.addGraphSelectionListener(new GraphSelectionListener() {

			public void valueChanged(GraphSelectionEvent event) {

				// With exactly one selected cell that is not an edge, the next new entity is
				// placed at that cell's top-left corner.
				if (getGraph().getSelectionCells().length == 1) {

					DefaultGraphCell selCell = (DefaultGraphCell) getGraph()
							.getSelectionCell();

					if (!(selCell instanceof DefaultEdge)) {
						Rectangle2D rect = GraphConstants
								.getBounds(((DefaultGraphCell) getGraph()
										.getSelectionCell()).getAttributes());
						locationNewEntity = new Point((int) rect.getX(),
								(int) rect.getY());

					}
				}

				// selCells starts as the whole current selection; event cells reported as removed
				// move to unselCells, and event cells that are edges or not DefaultGraphCell are
				// dropped from it.
				List selCells = new ArrayList(
						Arrays.asList(getGraph().getSelectionCells()));

				List<DefaultGraphCell> unselCells = new LinkedList<DefaultGraphCell>();

				for (Object obj : event.getCells()) {

					if (obj instanceof DefaultGraphCell) {

						if (!(obj instanceof DefaultEdge)) {

							getEntityFromNode((DefaultGraphCell) obj);

							if (!event.isAddedCell((DefaultGraphCell) obj)) {
								selCells.remove(obj);
								unselCells.add((DefaultGraphCell) obj);

								// A deselected cell's view forgets its selected attributes, so
								// Remove Attribute is not offered for them later.
								GraphEntityView view = getViewFromCellInGraph(
										getGraph(), (DefaultGraphCell) obj);
								if (view != null)
									view.clearSelectedAttributes();
							}
						} else {
							selCells.remove(obj);
						}
					} else {
						selCells.remove(obj);
					}
				}

				List<Entity> selectedEntities = getEntitiesFromNodes(selCells);

				List<Entity> unselectedEntities = getEntitiesFromNodes(unselCells);

				Entity[] entities = new Entity[selectedEntities.size()];
				int i = 0;
				for (Iterator<Entity> iterator = selectedEntities
						.listIterator(); iterator.hasNext();) {
					entities[i] = iterator.next();
					i++;
				}

				// Skipped during update(event), so selections made from the model are not sent
				// back.
				if (!updating)
					if (getVisualController() != null)
						getVisualController().selectEntities(
								selectedEntities, unselectedEntities);

				// Walking the popup stack from the top, each popup entity whose cell is not
				// selected is closed until the first one whose cell is still selected; entries
				// below it stay open. An entity without a cell neither closes nor stops the walk.
				if (!popupsStack.isEmpty()) {
					List<Entity> entsToRemoveFromPopupStack = new ArrayList<Entity>();
					boolean stop = false;
					ListIterator iterator = popupsStack
							.listIterator(popupsStack.size());
					while (iterator.hasPrevious() && !stop) {
						Entity entity = (Entity) iterator.previous();
						DefaultGraphCell cell = getNodeFromEntity(getGraph(),
								entity);
						if (cell != null)
							if (Arrays.asList(getGraph().getSelectionCells())
									.contains(cell)) {
								stop = true;
							} else
								entsToRemoveFromPopupStack.add(entity);
					}
					if (!entsToRemoveFromPopupStack.isEmpty())
						removePopupsEntities(entsToRemoveFromPopupStack);
				}

			}
		});

		graph.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {

				// Any click first hides the labels, with the flag forced true so the hide takes
				// effect.
				setCanHideEntityOperations(true);

				hideEntityOperation();

				if (e.getButton() == MouseEvent.BUTTON1) {

					DefaultGraphCell cellClicked = (DefaultGraphCell) getGraph()
							.getFirstCellForLocation(e.getX(), e.getY());

					// A left click on an already selected entity cell starts in-place editing; the
					// first click only selects it.
					if (cellClicked != null
							&& cellClicked.getUserObject() instanceof EntityBindingsModel)
						if (getGraph().getSelectionModel().isCellSelected(
								cellClicked))
							getGraph().startEditingAtCell(cellClicked);
				} else {

					if (e.getButton() == MouseEvent.BUTTON3) {

						// A right click on a cell that belongs to the selection opens the context
						// menu for all selected entities; a right click on empty space only hides
						// the labels.
						DefaultGraphCell cellMoving = (DefaultGraphCell) getGraph()
								.getFirstCellForLocation(e.getX(), e.getY());

						Object[] selectedCells = getGraph().getSelectionCells();
						if (cellMoving != null) {

							List<DefaultGraphCell> selectedNodes = new ArrayList<DefaultGraphCell>();

							for (int i = 0; i < selectedCells.length; i++)
								if (!(selectedCells[i] instanceof Edge))
									selectedNodes
											.add((DefaultGraphCell) selectedCells[i]);

							Iterator iterator = selectedNodes.iterator();
							boolean found = false;
							List<Entity> entities = new LinkedList<Entity>();
							while (iterator.hasNext()) {
								DefaultGraphCell cell = (DefaultGraphCell) iterator
										.next();
								Entity ent = getEntityFromNode(cell);
								if (ent != null) {
									entities.add(ent);
									if (cellMoving.equals(cell))
										found = true;
								}
							}

							if (found) {
								// The exact class test keeps edges, which subclass
								// DefaultGraphCell, from opening the entity menu.
								if (cellMoving.getClass().equals(
										DefaultGraphCell.class)) {
									showEntityOperations(cellMoving,
											entities, true, e.getPoint());
								} else
									if (cellMoving.getClass().equals(
											DefaultEdge.class)) {

									}
							}
						} else
							hideEntityOperation();
					}
				}
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}
		});

		graph.addMouseMotionListener(new MouseMotionListener() {

			public void mouseDragged(MouseEvent e) {

				// Dragging hides the labels so they do not float over moved cells.
				hideEntityOperation();

			}

			public void mouseMoved(MouseEvent e) {

				// Hovering a cell that belongs to the current selection shows the floating labels
				// for the whole selection; hovering empty space hides them, and hovering an
				// unselected cell changes nothing.
				DefaultGraphCell cellMoving = (DefaultGraphCell) getGraph()
						.getFirstCellForLocation(e.getX(), e.getY());

				Object[] selectedCells = getGraph().getSelectionCells();
				if (cellMoving != null) {

					List<DefaultGraphCell> selectedNodes = new ArrayList<DefaultGraphCell>();

					for (int i = 0; i < selectedCells.length; i++)
						if (!(selectedCells[i] instanceof Edge))
							selectedNodes.add((DefaultGraphCell) selectedCells[i]);

					Iterator iterator = selectedNodes.iterator();
					boolean found = false;
					boolean canAssociate = true;
					List<Entity> entities = new LinkedList<Entity>();
					while (iterator.hasNext()) {
						DefaultGraphCell cell = (DefaultGraphCell) iterator
								.next();
						Entity ent = getEntityFromNode(cell);
						if (ent != null) {
							if (ent.getAttributes().isEmpty())
								canAssociate = false;
							entities.add(ent);
							if (cellMoving.equals(cell))
								found = true;
						}
					}

					if (found) {
						if (cellMoving.getClass().equals(
								DefaultGraphCell.class)) {
							showEntityOperations(cellMoving, entities,
									false, e.getPoint());
						} else if (cellMoving.getClass().equals(
								DefaultEdge.class)) {

						}
					}

				} else
					hideEntityOperation();
			}
		});

	}

	public GraphLayoutCache getGraphView() {
		return getGraph().getGraphLayoutCache();
	}

	public JGraph getGraph() {
		return graph;
	}

	private List<DefaultGraphCell> getCellsOfGraph(JGraph graph) {

		// Returns every DefaultGraphCell in the model, edges and ports included since both
		// subclass it, or null when no graph exists yet.
		if (graph != null) {

			List<DefaultGraphCell> cells = new ArrayList<DefaultGraphCell>();
			Object[] all = DefaultGraphModel.getAll(graph.getModel());

			for (Object o : all) {
				if (o instanceof DefaultGraphCell) {
					cells.add((DefaultGraphCell) o);
				}
			}

			return cells;
		}

		return null;
	}

	private List<DefaultGraphCell> getCellsOfGraph() {
		return getCellsOfGraph(getGraph());
	}

	private void setGraph() {

		// The new graph replaces the field; cells of the old one are no longer reachable through
		// getGraph.
		graph = createGraph();

	}

	private JGraph createGraph() {

		// The layout cache's EntityViewFactory receives the controller, model and internal graph
		// view held at this moment, so values set later do not reach this graph's views.
		final GraphModel model = new DefaultGraphModel();

		final GraphLayoutCache view = new GraphLayoutCache(model,
				new EntityViewFactory(getVisualController(),
						getVisualProgramModel(), internalGraphView));

		final JGraph graph = new JGraph(model, view);

		graph.setSelectionModel(new DefaultGraphSelectionModel(graph) {
			// while popups are open, only the cell of the topmost popup entity is selectable
			public Object[] getSelectables() {
				if (!popupsStack.isEmpty()) {
					DefaultGraphCell cell = getNodeFromEntity(this.graph,
							popupsStack.get(popupsStack.size() - 1));
					// When the topmost popup entity has no cell, the default selectable cells
					// apply.
					if (cell != null) {
						return new Object[] { cell };
					}
				}
				return super.getSelectables();
			}
		});

		graph.setEnabled(true);

		graph.addFocusListener(new FocusListener() {

			// Losing focus hides the floating labels unless the flag is false.
			public void focusLost(FocusEvent e) {
				hideEntityOperation();

			}

			public void focusGained(FocusEvent arg0) {

			}
		});

		graph.addMouseMotionListener(new MouseMotionListener() {

			public void mouseMoved(MouseEvent e) {

			}

			public void mouseDragged(MouseEvent e) {

			}
		});

		// Lets predicates be dragged from the outline and explorer trees onto the graph.
		new DropTarget(graph, new DropEntitiesListener());

		graph.setEnabled(true);


		// Graph listeners are registered after the selection model is replaced, so they observe
		// the popup-aware selection.
		setGraphEvents(graph);

		return graph;
	}

	private DefaultGraphCell newEntity(JGraph graph, Entity entity, int rowPosition,
			int[] colPosition, Color color) {

		// Creates, registers and positions a cell for the entity during row layout. x is 20 for
		// the first cell of a row and otherwise colPosition[1] plus 100; y is 20 for rows 0 and 1
		// and comes from generateYFromRow for later rows. The color is applied only if the layout
		// cache already built a GraphEntityView for the cell.
		initializeLocationNewEntity();

		JGraph g = graph;
		if (g == null)
			g = getGraph();

		EntityBindingsModel graphEntityModel = new EntityBindingsModel(entity);
		DefaultGraphCell cell = new DefaultGraphCell(graphEntityModel);
		GraphConstants.setGradientColor(cell.getAttributes(), Color.red);
		GraphConstants.setOpaque(cell.getAttributes(), false);
		GraphConstants.setSizeable(cell.getAttributes(), true);

		// A cell without an entity is not editable in place.
		if (entity == null)
			GraphConstants.setEditable(cell.getAttributes(), false);
		else
			GraphConstants.setEditable(cell.getAttributes(), true);

		// Each entity cell gets exactly one port as child 0; the edge methods read getChildAt(0)
		// as that port.
		DefaultPort port = new DefaultPort();
		cell.add(port);

		g.getGraphLayoutCache().insert(cell);

		// The view is looked up after insertion, since the layout cache creates it on insert.
		GraphEntityView entityView = getViewFromCellInGraph(graph, cell);

		double x = locationNewEntity.getX();

		double y = locationNewEntity.getY();

		if (colPosition[0] > 1) {
			x = colPosition[1] + 100.0;
		}

		if (rowPosition > 1) {

			y = generateYFromRow(graph, rowPosition, y);

		}

		// placeGraphNode reads locationNewEntity and then resets it to (20,20), so this location
		// is used for this cell only.
		locationNewEntity.setLocation(x, y);

		placeGraphNode(cell);

		if (color != null)
			if (entityView != null)
				entityView.setColor(color);

		cellsOfEntities.put(entity, cell);
		return cell;
	}

	private double generateYFromRow(JGraph graph, int rowPosition, double y) {

		// Returns y plus the top and height of the previous row's expression plus a 20 px gap;
		// rows are 1-based, so that expression is at index rowPosition-2 and callers pass only
		// rows above 1. For a rule, the height is the tallest of its unfolded entities' cells but
		// the top is that of the last one with a cell. Example: y=20 with previous cells at y=20
		// of heights 35 and 60 gives 20+20+60+20=120; with no cells found it gives y+20.
		double maxHeight = 0;
		double previousPosY = 0;

		VisualExpression vExpr = visualModel.getProgram().getVisualExpressions().get(rowPosition -2);
		if (vExpr instanceof Entity) {

			List<Entity> ents = new ArrayList<Entity>();

			if (vExpr instanceof RuleEntity) {
				RuleEntity ruleEnt = (RuleEntity) vExpr;
				ents.addAll(ruleEnt.getUnfoaldedEntities());
			} else {
				ents.add((Entity) vExpr);
			}

			for (Entity ent : ents) {
				DefaultGraphCell entCell = getNodeFromEntity(graph, ent);
				if (entCell != null) {
					previousPosY = GraphConstants.getBounds(entCell.getAttributes()).getY();
					double height = GraphConstants.getBounds(entCell.getAttributes()).getHeight();
					if (height > maxHeight) {
						maxHeight = height;
					}
				}

			}

		}

		y = y + previousPosY + maxHeight + 20;

		return y;
	}

	private DefaultGraphCell newEntity(JGraph graph, Entity entity, final Entity afterEntity) {
		// Same placement relative to afterEntity, without a color.
		return newEntity(graph, entity, afterEntity, null);
	}

	private DefaultGraphCell newEntity(JGraph graph, Entity entity, final Entity afterEntity,
			Color color) {

		// Places a new cell below and to the right of afterEntity's cell: x is its centre plus
		// width minus a quarter width, y is its bottom. Example: a cell at (20,20) sized 100x35
		// gives x=70+100-25=145 and y=55. afterEntity must already have a cell, since its bounds
		// are read directly; without afterEntity, locationNewEntity is used.
		EntityBindingsModel graphEntityModel = new EntityBindingsModel(entity);
		final DefaultGraphCell cell = new DefaultGraphCell(graphEntityModel);

		// Auto-size is on only while the cell is inserted and is turned off before placeGraphNode
		// sets explicit bounds.
		GraphConstants.setAutoSize(cell.getAttributes(), true);

		Point location = new Point();

		if (afterEntity != null) {
			DefaultGraphCell afterCell = cellsOfEntities.get(afterEntity);
			Rectangle2D rect = GraphConstants.getBounds(afterCell.getAttributes());
			location.setLocation((rect.getCenterX() + rect.getWidth()) - rect.getWidth() / 4,
					rect.getY() + rect.getHeight());
		} else
			location.setLocation(locationNewEntity);

		GraphConstants.setGradientColor(cell.getAttributes(), Color.red);
		GraphConstants.setOpaque(cell.getAttributes(), false);
		GraphConstants.setSizeable(cell.getAttributes(), true);
		GraphConstants.setEditable(cell.getAttributes(), true);
		GraphConstants.setLineColor(cell.getAttributes(), Color.GREEN);

		DefaultPort port = new DefaultPort();
		cell.add(port);

		cellsOfEntities.put(entity, cell);
		graph.getGraphLayoutCache().insert(cell);
		GraphConstants.setAutoSize(cell.getAttributes(), false);
		placeGraphNode(cell, location);

		if (color != null) {
			GraphEntityView view = getViewFromCellInGraph(graph, cell);
			if (view != null)
				view.setColor(color);
		}

		return cell;
	}

	/**
	 * Shows or hides the internal structure of an entity and starts editing its node
	 * @param graph -> the graph interested in the operation
	 * @param entity -> the structure entity
	 * @param start -> true to show the internal structure, false to hide it
	 */
	private void startStopEditingInternalContent(JGraph graph,StructureEntity entity,boolean start) {
		// The graph switches to single selection on every call, opening or closing. Opening pushes
		// the entity on popupsStack; closing leaves the stack as it is, and callers remove the
		// entry themselves.
		graph.getSelectionModel().setSelectionMode(GraphSelectionModel.SINGLE_GRAPH_SELECTION);
		DefaultGraphCell cell = getNodeFromEntity(graph, entity);
		if (cell != null && cell.getUserObject() instanceof EntityBindingsModel) {
			EntityBindingsModel model = (EntityBindingsModel)cell.getUserObject();
			model.setShowInternalStructure(start);
			GraphEntityView view = getViewFromCellInGraph(graph, cell);
			if (view != null) {
				view.initializeView();
				if (start) {
					popupsStack.add(entity);
				}
				refreshGraphNode(cell,true);
				// The unfolded cell is brought in front of overlapping cells and put into editing.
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
		// The popup cell is opaque, cannot be moved and has a PopupMenuBorder; it is placed 10 px
		// right of onEntity's centre and 10 px below its top, so a cell at x=20, width 100, y=20
		// gets a popup at (80,30). Pushing the entity on popupsStack makes its cell the only
		// selectable one.
		EntityBindingsModel graphEntityModel = new EntityBindingsModel(entity);
		DefaultGraphCell cell = new DefaultGraphCell(graphEntityModel);
		GraphConstants.setAutoSize(cell.getAttributes(), true);
		Point location = new Point();
		if (onEntity != null) {
			DefaultGraphCell onCell = cellsOfEntities.get(onEntity);
			Rectangle2D rect = GraphConstants.getBounds(onCell.getAttributes());
			location.setLocation(rect.getCenterX()+10, rect.getY()+10);
		} else {
			location.setLocation(locationNewEntity);
		}
		GraphConstants.setGradientColor(cell.getAttributes(), Color.red);
		GraphConstants.setOpaque(cell.getAttributes(), true);
		GraphConstants.setSizeable(cell.getAttributes(), true);
		GraphConstants.setMoveable(cell.getAttributes(), false);
		GraphConstants.setEditable(cell.getAttributes(), true);
		GraphConstants.setLineColor(cell.getAttributes(), Color.GREEN);
		GraphConstants.setBorder(cell.getAttributes(), new PopupMenuBorder(Color.RED,Color.GREEN));
		DefaultPort port = new DefaultPort();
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
		// Does nothing when either entity has no cell in this panel.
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
		// At most one edge links two nodes: any edge already between them is removed first, so a
		// null association just unlinks them.
		removeGraphicalAssociation(source, target);
		DefaultEdge edge = null;
		if (association != null) {
			edge = new DefaultEdge(association);
		}
		if (edge != null) {
		    // Both ends attach to the single port each entity cell gets when it is created.
		    DefaultPort portSource = (DefaultPort)source.getChildAt(0);
		    DefaultPort portTarget = (DefaultPort)target.getChildAt(0);
		    portSource.addEdge(edge);
		    portTarget.addEdge(edge);
		    edge.setSource(portSource);
		    edge.setTarget(portTarget);
		    // IF and WEAK_IF connectives get an arrow at the edge's start.
		    if (association instanceof BindAssociation &&
		    	(((BindAssociation)association).getTypeAssociation() == BindAssociation.TypeConnective.IF ||
		    	 ((BindAssociation)association).getTypeAssociation() == BindAssociation.TypeConnective.WEAK_IF)) {
		    	GraphConstants.setLineBegin(edge.getAttributes(), GraphConstants.ARROW_TECHNICAL);
		    }
		    Point2D point = new Point2D.Double(500, -10);
		    GraphConstants.setLabelPosition(edge.getAttributes(),point);
		    // The edge cannot be dragged off its ports by the user.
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
	    // Removes only the first edge found on both ports.
	    DefaultPort portSource = (DefaultPort)source.getChildAt(0);
	    DefaultPort portTarget = (DefaultPort)target.getChildAt(0);
	    Set<Edge> edges = portSource.getEdges();
	    Iterator<Edge> it = edges.iterator();
	    boolean found = false;
	    Edge e = null;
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
		// Removes every edge attached to the node's single port.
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
		// The edge is removed through the graph model rather than the layout cache.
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
		// The first pass adds the cells of selEntities to the selection and the second removes
		// those of unselEntities, so an entity in both lists ends unselected. Only when both lists
		// are null is the whole selection cleared; empty lists change nothing. Every view is
		// refreshed at the end, and because update calls this while updating is true, the
		// resulting selection events are not sent back.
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
		if (selEntities == null && unselEntities == null) {
			graph.getSelectionModel().clearSelection();;
		}
		graph.getGraphLayoutCache().refresh(graph.getGraphLayoutCache().getCellViews(),false);
	}

	
	/**
	 * Selects an entity with the corresponding node
	 * @param entity -> an entity to be selected
	 */
	public void selectNodeEntity(Entity entity) {
		// Wraps one entity in a list and selects its cell without deselecting others.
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
		// The graph argument plays no part; the lookup uses cellsOfEntities only, so an entity
		// without a registered cell gives null.
		return cellsOfEntities.get(entity);
	}
	
	/**
	 * Gets the graphical view of an entity of a graph
	 * @param graph -> the graph that is interested in the operation
	 * @param entity -> entity from which to obtain the graphical view
	 * @return the graphical associated to the entity
	 */
	private GraphEntityView getViewFromEntityInGraph(JGraph graph,Entity entity) {
		// Linear scan over the views of the panel's current graph, comparing entities by identity;
		// null when no GraphEntityView shows the entity.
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
		// Same scan matched on the cell instead of the entity.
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
		// Returns null for edges, ports and any cell whose value is not an EntityBindingsModel,
		// which lets callers filter a mixed selection with a null check.
		if (getGraph().getModel().getValue(cell) instanceof EntityBindingsModel) {
			return ((EntityBindingsModel)getGraph().getModel().getValue(cell)).getEntity();
		} else {
			return null;
		}
	}

	private void showEntityOperations(final DefaultGraphCell cell, final List<Entity> selectedEntities, final boolean showPopup, final Point point) {

		// Decides which operations apply to the cell and the selection, then shows them either as
		// a JPopupMenu at point (showPopup true) or as floating icon labels arranged around the
		// cell (false). All can* flags are computed first and the UI is built afterwards in a
		// fixed order. A label is created only while its Popup field is null, so repeated mouse
		// moves over one cell do not stack copies; hideEntityOperation clears the fields again.
		Entity curEntity = getEntityFromNode(cell);
		GraphEntityView view = getViewFromCellInGraph(getGraph(), cell);

		boolean canCollapse = false;
		boolean canAggregate = false;
		boolean canJoin = false;
		boolean canAddPredicate = false;
		boolean canAddOperator = false;
		boolean canExpand = false;
		boolean canCollapseRule = false;
		boolean canEditSetElementContent = false;
		boolean canEditChoiceLiteral = false;
		boolean canNegateAsFailure = false;
		boolean canTrueNegate = false;
		boolean canEditName = false;
		boolean canAddAttribute = false;
		boolean canRemoveAttribute = false;

		// Entities inside a rule get Clone Rule and other entities plain Clone, except facts
		// tables, which get no clone item; both items call doCloneRules.
		String cloneText = null;
		boolean canMoveInHead = false;
		boolean canMoveInBody = false;


		boolean initializedPopup = false;
		RuleEntity ruleEntity = VisualUtils.getRuleEntity(curEntity);

		if(ruleEntity != null) cloneText = "Clone Rule";
		else if(!(curEntity instanceof FactsEntity)) cloneText = "Clone";

		// Special entities get none of the insertion, join, set-content, choice-literal or
		// negation operations.
		if(!(curEntity instanceof SpecialEntity)) {

			canAddPredicate = true;
			canAddOperator = true;

			if(!curEntity.getAttributes().isEmpty()) {
				canJoin = true;
			}

			// A set entity already open on popupsStack offers no content editing. Aggregates and
			// choices swap in their own icons and tooltip; for any other SetEntity the icons set
			// last are kept.
			if((curEntity instanceof SetEntity) && !popupsStack.contains(curEntity)) {

				if (curEntity instanceof AggregateEntity) {

					imgEditSetEntityContent = GuiAbstractManager.getIcon("EDIT_AGGREGATE_CONTENT");
					imgEditSetEntityContentSelected = GuiAbstractManager.getIcon("EDIT_AGGREGATE_CONTENT_SELECTED");

					lblEditSetEntityContent.setToolTipText("Edit Aggregate Content");

				} else if(curEntity instanceof ChoiceEntity) {

					imgEditSetEntityContent = GuiAbstractManager.getIcon("EDIT_CHOICE_RULE_CONTENT");
					imgEditSetEntityContentSelected = GuiAbstractManager.getIcon("EDIT_CHOICE_RULE_CONTENT_SELECTED");

					lblEditSetEntityContent.setToolTipText("Edit Choice Rule Content");

				}

				lblEditSetEntityContent.setIcon(imgEditSetEntityContent);
				canEditSetElementContent = true;

			}

			if(curEntity instanceof ChoiceEntity) {
				canEditChoiceLiteral = true;
			}

			// Each negation flag is true if any selected entity allows it; the loop ends early
			// once both are true.
			for(Entity entity : selectedEntities) {

				if(canNegateAsFailure && canTrueNegate) {
					break;
				} else {

					if(!canNegateAsFailure && VisualUtils.canNegateAsFailure(entity)) {
						canNegateAsFailure = true;
					}
					if(!canTrueNegate && VisualUtils.canTrueNegate(entity)){
						canTrueNegate = true;
					}
				}
			}
		}

		if(VisualUtils.canEditEntityName(curEntity)) {
			canEditName = true;
		}

		if(VisualUtils.canAddAttribute(curEntity)) {
			canAddAttribute = true;
		}

		// Removing attributes needs the add-attribute capability and at least one attribute
		// selected in this cell's view.
		if(canAddAttribute && (view != null) && !view.getSelectedAttributes().isEmpty()) {
			canRemoveAttribute = true;
		}

		if(VisualUtils.canCollapseEntities(selectedEntities)) {
			canCollapse = true;
		}

		if(VisualUtils.canAggregateEntities(selectedEntities)) {
			canAggregate = true;
		}

		// Expand is offered if any selected entity is a collapsed non-set structure, and Collapse
		// Rule if any is neither special nor a rule.
		for(Entity ent : selectedEntities) {
			if((ent instanceof StructureEntity) && !(ent instanceof SetEntity) && !((StructureEntity)ent).isExpanded()) {
				canExpand = true;
			}
			if(!((ent instanceof SpecialEntity) || (ent instanceof RuleEntity))) {
				canCollapseRule = true;
			}
		}

		PopupFactory factory = PopupFactory.getSharedInstance();
		// Labels are placed from the cell's graph bounds converted to screen coordinates, since
		// PopupFactory positions popups on the screen. Labels above or below the cell centre on
		// one third or two thirds of its width; labels left or right of it are centred vertically.
		Rectangle2D rect = GraphConstants.getBounds(cell.getAttributes());
		Point p = new Point();

		JPopupMenu popupMenu = new JPopupMenu();

		if(canEditName){

			if(showPopup){

				// The edit entry depends on the type: a type submenu for aggregates, arithmetic
				// and compare operations, a name dialog for everything else.
				if(curEntity instanceof AggregateEntity){

					JMenu mnuEditAggregateType = new JMenu("Edit Aggregate Type");

					List<Entity> ents = new LinkedList<Entity>();

					ents.add(curEntity);

					for(JMenuItem mnuItem : getAggregateMenuItems(null, ents, false)) {
						mnuEditAggregateType.add(mnuItem);
					}

			        popupMenu.add(mnuEditAggregateType);

				} else if(curEntity instanceof ArithmeticOperationEntity) {

					JMenu mnuEditOperation = new JMenu("Edit Operation");

					for(JMenuItem mnuItem : getArithmeticMenuItems(curEntity, false)) {
						mnuEditOperation.add(mnuItem);
					}

			        popupMenu.add(mnuEditOperation);

				} else if(curEntity instanceof OperationEntity) {

					JMenu mnuEditOperation = new JMenu("Edit Operation");

					for(JMenuItem mnuItem : getCompareMenuItems(curEntity, false)) {
						mnuEditOperation.add(mnuItem);
					}

			        popupMenu.add(mnuEditOperation);

				} else {

					JMenuItem mnuEditName = new JMenuItem("Edit Name");
			        mnuEditName.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							doEditEntityName(getGraph(), point);
						}
			        });
			        popupMenu.add(mnuEditName);
				}

				initializedPopup = true;

			} else {

				if(curEntity instanceof AggregateEntity){
					lblEditEntityName.setToolTipText("Edit Aggregate Type");
				} else if(curEntity instanceof OperationEntity) {
					lblEditEntityName.setToolTipText("Edit Operation");
				} else {
					lblEditEntityName.setToolTipText("Edit Name");
				}

				// The edit-name label sits above the cell, centred at one third of its width; for
				// a cell at x=100, width 120 and a 24 px label that is x=100+40-12=128 and y =
				// cell top minus 24.
				p.setLocation( (rect.getX() + ((rect.getWidth() / 3.0)) - (lblEditEntityName.getPreferredSize().getWidth() / 2.0)), rect.getY() - (lblEditEntityName.getPreferredSize().getHeight()) );

				SwingUtilities.convertPointToScreen(p, getGraph());

				if(popupEditEntityName == null) {
					popupEditEntityName = factory.getPopup(getGraph(), lblEditEntityName, (int)p.getX(), (int)p.getY());
					popupEditEntityName.show();
				}

			}

		}

		if(canAddAttribute){

	        if(showPopup){
	        	JMenuItem mnuAddAttribute = new JMenuItem("Add Attribute");
	        	mnuAddAttribute.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doAddAttribute();
					}
	        	});
	        	popupMenu.add(mnuAddAttribute);
	        } else {

	        	double delta = 0.0;

	        	// When the edit-name label is also shown, this one moves further up by
	        	// lblAggregate's preferred width.
	        	if(canEditName) {
	        		delta = lblAggregate.getPreferredSize().getWidth();
	        	}

	        	p.setLocation( (rect.getX() + ((rect.getWidth() / 3.0)) - (lblAddAttribute.getPreferredSize().getWidth() / 2.0)), rect.getY() - (lblAddAttribute.getPreferredSize().getHeight()) - delta );

	        	lblAddAttribute.setToolTipText("Add Attribute");

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupAddAttribute == null) {
	        		this.popupAddAttribute = factory.getPopup(getGraph(), lblAddAttribute, (int)p.getX(), (int)p.getY());
	        		this.popupAddAttribute.show();
	        	}

	        }

		}

		if(canRemoveAttribute) {

	        if(showPopup) {
	        	JMenuItem mnuRemoveAttributes = new JMenuItem("Remove Attribute(s)");
	        	mnuRemoveAttributes.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doRemoveAttributes();
					}
	        	});
	        	popupMenu.add(mnuRemoveAttributes);
	        } else {

	        	double delta = 0.0;

	        	if(canEditName) {
	        		delta = lblAggregate.getPreferredSize().getWidth();
	        	}

				// Stacks above the edit-name and add-attribute labels when those are shown.
				if(canAddAttribute) {
					delta += lblAddAttribute.getPreferredSize().getWidth();
				}

	        	p.setLocation( (rect.getX() + ((rect.getWidth() / 3.0)) - (lblRemoveAttribute.getPreferredSize().getWidth() / 2.0)), rect.getY() - (lblRemoveAttribute.getPreferredSize().getHeight()) - delta );

	        	lblRemoveAttribute.setToolTipText("Remove Attribute");

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupRemoveAttribute == null) {
	        		this.popupRemoveAttribute = factory.getPopup(getGraph(), lblRemoveAttribute, (int)p.getX(), (int)p.getY());
	        		this.popupRemoveAttribute.show();
	        	}

	        }

		}

		if(canEditSetElementContent) {

			if(showPopup) {
				JMenuItem mnuEditSet = new JMenuItem();

				if (curEntity instanceof AggregateEntity) {
					mnuEditSet.setText("Edit Aggregate Content");
				} else {
					mnuEditSet.setText("Edit Choice Rule Content");
				}

				mnuEditSet.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doEditSetEntityContent();
					}
				});

				popupMenu.add(mnuEditSet);

				initializedPopup = true;

			} else {

				// The set-content label sits left of the cell, pushed further left by the
				// aggregate and arithmetic labels when those are shown.
				double delta = 0.0;

				if(canAggregate){
					delta += lblAggregate.getPreferredSize().getWidth();
				}

				if(canAddOperator) {
					delta += lblNewArithmetic.getPreferredSize().getWidth();
				}

				p.setLocation( rect.getX() - (lblEditSetEntityContent.getPreferredSize().getWidth()) - delta, rect.getY() + ((rect.getHeight() - lblEditSetEntityContent.getPreferredSize().getHeight()) / 2.0) );

				SwingUtilities.convertPointToScreen(p, getGraph());

				if(this.popupEditSetEntityContent == null) {
					this.popupEditSetEntityContent = factory.getPopup(getGraph(), lblEditSetEntityContent, (int)p.getX(), (int)p.getY());
					this.popupEditSetEntityContent.show();
				}

			}

		}

		if(canEditChoiceLiteral){

			if(showPopup){

				JMenuItem mnuChoiceLiteral = new JMenuItem("Edit Choice Literal");
				mnuChoiceLiteral.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doEditChoiceLiteral();
					}
				});

				popupMenu.add(mnuChoiceLiteral);

				initializedPopup = true;

			} else {

				// The delta is assigned rather than added here, then grows with the arithmetic and
				// set-content labels, so this label sits left of all of them.
				double delta = 0.0;

				if(canAggregate) {
					delta = lblAggregate.getPreferredSize().getWidth();
				}

				if(canAddOperator) {
					delta += lblNewArithmetic.getPreferredSize().getWidth();
				}

				if(canEditSetElementContent) {
					delta += lblEditSetEntityContent.getPreferredSize().getWidth();
				}

				p.setLocation( rect.getX() - (lblEditInternalLiteral.getPreferredSize().getWidth()) - delta, rect.getY() + ((rect.getHeight() - lblEditInternalLiteral.getPreferredSize().getHeight()) / 2.0) );
				SwingUtilities.convertPointToScreen(p, getGraph());

				if(this.popupEditInternalLiteral == null) {
					this.popupEditInternalLiteral = factory.getPopup(getGraph(), lblEditInternalLiteral, (int)p.getX(), (int)p.getY());
					this.popupEditInternalLiteral.show();
				}
			}

		}

		if(canJoin){

	        if(showPopup) {

	        	// A separator precedes the join items only when an editing item was added above
	        	// them.
	        	if((canEditChoiceLiteral || canEditName || canEditSetElementContent) && initializedPopup){
	        		popupMenu.addSeparator();
	        	}

	        	JMenuItem mnuJoin = new JMenuItem("Join");
	        	mnuJoin.addActionListener(new ActionListener() {
	        		public void actionPerformed(ActionEvent arg0) {
	        			doJoin(getGraph(), point, VisualUtils.JoinType.JOIN, true);
	        		}
	        	});
	        	popupMenu.add(mnuJoin);

	        	JMenuItem mnuJoinPlus = new JMenuItem("Join with new Predicate");
	        	mnuJoinPlus.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doJoin(getGraph(), point, VisualUtils.JoinType.JOIN_PLUS, true);
					}
	        	});
	        	popupMenu.add(mnuJoinPlus);

	        	initializedPopup = true;

	        } else {

	        	// Join labels line up to the right of the cell, shifted by one label width when
	        	// the predicate labels are shown; Join plus sits one Join width further right.
	        	double delta = 0.0;

	        	if(canAddPredicate) {
	        		delta += lblNewPredicate.getPreferredSize().getWidth();
	        	}

	        	p.setLocation( (rect.getX() + rect.getWidth() + delta), (rect.getY() + (rect.getHeight() - lblJoin.getPreferredSize().getHeight()) / 2.0) );

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupJoin == null) {
	        		this.popupJoin = factory.getPopup(getGraph(), lblJoin, (int)p.getX(), (int)p.getY());
	        		this.popupJoin.show();
	        	}

	        	delta += lblJoin.getPreferredSize().getWidth();

	        	p.setLocation( (rect.getX() + rect.getWidth() + delta), (rect.getY() + (rect.getHeight() - lblJoinPlus.getPreferredSize().getHeight()) / 2.0) );

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupJoinPlus == null) {
	        		this.popupJoinPlus = factory.getPopup(getGraph(), lblJoinPlus, (int)p.getX(), (int)p.getY());
	        		this.popupJoinPlus.show();
	        	}

	        }

		}

		if(canNegateAsFailure) {

	        if(showPopup){

	        	// A separator is added only when the join group did not already end the previous
	        	// group.
	        	if(!canJoin && initializedPopup) {
	        		popupMenu.addSeparator();
	        	}

		        JMenuItem mnuNot = new JMenuItem("Not");
		        mnuNot.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doNegationAsFailure();
					}
		        });
		        popupMenu.add(mnuNot);

		        initializedPopup = true;

	        } else {

	        	// The Not label sits just below the cell at one third of its width.
	        	p.setLocation( rect.getX() + ((rect.getWidth() / 3.0)) - (lblNot.getPreferredSize().getWidth() / 2.0), rect.getY() + rect.getHeight() );

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupNot == null) {
	        		this.popupNot = factory.getPopup(getGraph(), lblNot, (int)p.getX(), (int)p.getY());
	        		this.popupNot.show();
	        	}

	        }

		}

		if(canTrueNegate) {

	        if(showPopup) {

	        	if(!canJoin && !canNegateAsFailure && initializedPopup) {
	        		popupMenu.addSeparator();
	        	}

		        JMenuItem mnuTrueNot = new JMenuItem("True Not");
		        mnuTrueNot.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doTrueNot();
					}
		        });
		        popupMenu.add(mnuTrueNot);

		        initializedPopup = true;

	        } else {

	        	double delta = 0.0;

	        	// True Not stacks below Not when both are shown.
	        	if(canNegateAsFailure) {
	        		delta = lblNot.getPreferredSize().getHeight();
	        	}

	        	p.setLocation( rect.getX() + ((rect.getWidth() / 3.0)) - (lblTrueNot.getPreferredSize().getWidth() / 2.0), rect.getY() + rect.getHeight() + delta );

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupTrueNot == null) {
	        		this.popupTrueNot = factory.getPopup(getGraph(), lblTrueNot, (int)p.getX(), (int)p.getY());
	        		this.popupTrueNot.show();
	        	}

	        }

		}

		if(canMoveInHead && showPopup){

			JMenuItem menuMoveInHead = new JMenuItem("Move in Head");
			menuMoveInHead.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent arg0) {
					Entity entFirst = selectedEntities.get(0);
					RuleEntity ruleEnt = VisualUtils.getRuleEntity(entFirst);
					getVisualController().moveInHead(visualModel, ruleEnt, selectedEntities);
				}
			});
			popupMenu.add(menuMoveInHead);

			initializedPopup = true;

		}

		// In the menu, the aggregate submenu lists the same functions as the toolbar button and is
		// always preceded by a separator when items exist above it.
		if(canAggregate){

			if(showPopup) {

				if(initializedPopup){
					popupMenu.addSeparator();
				}

				JMenu menuAggregation = new JMenu("Aggregate");

				for(JMenuItem menuItem : getAggregateMenuItems(ruleEntity, selectedEntities, true)) {
					menuAggregation.add(menuItem);
				}

				popupMenu.add(menuAggregation);

				initializedPopup = true;

			} else {

				double delta = 0.0;

				if(canAddOperator) {
					delta += lblNewArithmetic.getPreferredSize().getWidth();
				}

				p.setLocation( rect.getX() - lblAggregate.getPreferredSize().getWidth() - delta, rect.getY() + ((rect.getHeight() - lblAggregate.getPreferredSize().getHeight()) / 2.0) );
				SwingUtilities.convertPointToScreen(p, getGraph());

				if(this.popupAggregate == null) {
					this.popupAggregate = factory.getPopup(getGraph(), lblAggregate, (int)p.getX(), (int)p.getY());
					this.popupAggregate.show();
				}

			}

		}

		if(canAddPredicate){

	        if(showPopup) {

	        	// The Aggregate submenu already follows a separator, so a new one is added only
	        	// without it.
	        	if(!canAggregate && initializedPopup){
	        		popupMenu.addSeparator();
	        	}

		        JMenuItem mnuNewPredicate = new JMenuItem("New Predicate");
		        mnuNewPredicate.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doNewPredicate();
					}
		        });
				popupMenu.add(mnuNewPredicate);

				JMenuItem mnuInsertPredicate = new JMenuItem("Insert existing Predicate");
				mnuInsertPredicate.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doJoin(getGraph(), point, VisualUtils.JoinType.CARTESIAN_PRODUCT , true);
		        	}
		        });
				popupMenu.add(mnuInsertPredicate);

				// Without an operator submenu after it, a separator closes the predicate group
				// here.
				if(!canAddOperator){
					popupMenu.addSeparator();
				}

				initializedPopup = true;

	        } else {

	        	// New Predicate goes below the cell at two thirds of its width; the cartesian
	        	// product label goes right of the cell, centred vertically.
	        	p.setLocation( (rect.getX() + ((rect.getWidth() / 3.0) * 2.0) - (lblNewPredicate.getPreferredSize().getWidth() / 2.0)), rect.getY() + rect.getHeight() );
	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupNewPredicate == null) {
	        		this.popupNewPredicate = factory.getPopup(getGraph(), lblNewPredicate, (int)p.getX(), (int)p.getY());
	        		this.popupNewPredicate.show();
	        	}

	        	p.setLocation( (rect.getX() + rect.getWidth()), (rect.getY() + (rect.getHeight() - lblCartesianProduct.getPreferredSize().getHeight()) / 2.0) );
	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupCartesianProduct == null) {
	        		this.popupCartesianProduct = factory.getPopup(getGraph(), lblCartesianProduct, (int)p.getX(), (int)p.getY());
	        		this.popupCartesianProduct.show();
	        	}

	        }

		}

		if(canAddOperator){

			if(showPopup) {

				if(!canAggregate && !canAddPredicate && initializedPopup) {
					popupMenu.addSeparator();
				}

				JMenu mnuOperation = new JMenu("New Operation");

				for(JMenu menu : getCompareArithmeticMenu(curEntity)) {
					mnuOperation.add(menu);
				}

				popupMenu.add(mnuOperation);

				initializedPopup = true;

			} else {

				// The arithmetic label sits right against the cell's left edge; the aggregate and
				// set-content labels are pushed further left by its width.
				p.setLocation( rect.getX() - (lblNewArithmetic.getPreferredSize().getWidth()), rect.getY() + ((rect.getHeight() - lblNewArithmetic.getPreferredSize().getHeight()) / 2.0) );

				SwingUtilities.convertPointToScreen(p, getGraph());

				if(this.popupNewArithmetic == null) {
					this.popupNewArithmetic = factory.getPopup(getGraph(), lblNewArithmetic, (int)p.getX(), (int)p.getY());
					this.popupNewArithmetic.show();
				}

			}

		}

		if(canExpand){

	        if(showPopup){

	        	if(initializedPopup){
	        		popupMenu.addSeparator();
	        	}

		        JMenuItem mnuExpand = new JMenuItem("Expand");
		        mnuExpand.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doExpand();
					}
		        });
		        popupMenu.add(mnuExpand);

		        initializedPopup = true;

	        } else {

	        	double delta = 0.0;

	        	// Expand sits above the cell at two thirds of its width, above the Collapse label
	        	// when both are shown.
	        	if(canCollapse) delta = lblCollapse.getPreferredSize().getHeight();

	        	p.setLocation( (rect.getX() + ((rect.getWidth() / 3.0) * 2.0)) - (lblExpand.getPreferredSize().getWidth() / 2.0), rect.getY() - (lblExpand.getPreferredSize().getHeight()) - delta );

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupExpand == null) {
	        		this.popupExpand = factory.getPopup(getGraph(), lblExpand, (int)p.getX(), (int)p.getY());
	        		this.popupExpand.show();
	        	}

	        }

		}

		if(canCollapse){

			if(showPopup){

				if(!canExpand && initializedPopup){
					popupMenu.addSeparator();
				}

				JMenuItem mnuCollapse = new JMenuItem("Collapse");
				mnuCollapse.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doCollapse();
					}
				});
				popupMenu.add(mnuCollapse);

				initializedPopup = true;

			} else {

				p.setLocation( (rect.getX() + ((rect.getWidth() / 3.0) * 2.0)) - (lblCollapse.getPreferredSize().getWidth() / 2.0), rect.getY() - (lblCollapse.getPreferredSize().getHeight()) );

				SwingUtilities.convertPointToScreen(p, getGraph());

				if(this.popupCollapse == null) {
					this.popupCollapse = factory.getPopup(getGraph(), lblCollapse, (int)p.getX(), (int)p.getY());
					this.popupCollapse.show();
				}

			}

		}

		if(canCollapseRule){

	        if(showPopup){

	        	if(!canCollapse && !canExpand && initializedPopup){
	        		popupMenu.addSeparator();
	        	}

		        JMenuItem mnuCollapseRule = new JMenuItem("Collapse Rule");
		        mnuCollapseRule.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						doCollapseRules();
					}
		        });
		        popupMenu.add(mnuCollapseRule);

				initializedPopup = true;

	        } else {

	        	double delta = 0.0;

	        	if(canCollapse) delta += lblCollapse.getPreferredSize().getHeight();
	        	if(canExpand) delta += lblExpand.getPreferredSize().getHeight();

	        	// Collapse Rule stacks above the Collapse and Expand labels when they are shown.
	        	p.setLocation( (rect.getX() + ((rect.getWidth() / 3.0) * 2.0)) - (lblCollapseMasterStructure.getPreferredSize().getWidth() / 2.0), rect.getY() - (lblCollapseMasterStructure.getPreferredSize().getHeight()) - delta );

	        	SwingUtilities.convertPointToScreen(p, getGraph());

	        	if(this.popupCollapseMasterStruct == null) {
	        		this.popupCollapseMasterStruct = factory.getPopup(getGraph(), lblCollapseMasterStructure, (int)p.getX(), (int)p.getY());
	        		this.popupCollapseMasterStruct.show();
	        	}

	        }

		}

		if((cloneText != null) && showPopup) {

			if(!canCollapse && !canExpand && !canCollapseRule && initializedPopup){
				popupMenu.addSeparator();
			}

			JMenuItem mnuClone = new JMenuItem(cloneText);
			mnuClone.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					doCloneRules();
				}
			});
			popupMenu.add(mnuClone);

			initializedPopup = true;

		}

		// Remove is offered for every cell: as the last menu item, or as a label under New
		// Predicate.
		if(showPopup) {

			if(initializedPopup){
				popupMenu.addSeparator();
			}

			JMenuItem mnuRemove = new JMenuItem("Remove");
			mnuRemove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					doRemoveEntities();
				}
			});
			popupMenu.add(mnuRemove);

			initializedPopup = true;

		} else {

			double delta = 0.0;

			if(canAddPredicate) {
				delta += lblNewPredicate.getPreferredSize().getHeight();
			}

			p.setLocation(rect.getX() + ((rect.getWidth() / 3.0) * 2.0) - (lblRemove.getPreferredSize().getWidth() / 2.0), rect.getY() + rect.getHeight() + delta );
			SwingUtilities.convertPointToScreen(p, getGraph());

			if(this.popupRemove == null) {
				this.popupRemove = factory.getPopup(getGraph(), lblRemove, (int)p.getX(), (int)p.getY());
				this.popupRemove.show();
			}

		}

		if(showPopup){
			// The menu opens at the click point in graph coordinates.
			popupMenu.show(getGraph(), (int)point.getX(), (int)point.getY());
		}

	}

    private void doAggregate(Component comp, Point position) {
		// No canAggregateEntities check here; the label this runs from is shown only when that
		// check accepted the selection while hovering.
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		RuleEntity ruleEntity = null;
		List<Entity> entities = new LinkedList<Entity>();
		for (int i = 0; i < selectedCells.length; i++) {
			DefaultGraphCell cCell = selectedCells[i];
			Entity cEntity  = ((EntityBindingsModel) getGraph().getModel().getValue(cCell)).getEntity();
			if (ruleEntity == null)
				ruleEntity = VisualUtils.getRuleEntity(cEntity);
			entities.add(cEntity);
		}

		JPopupMenu popupAggrType = new JPopupMenu("Aggregate");
		for (JMenuItem mnuItem : getAggregateMenuItems(ruleEntity, entities, true))
			popupAggrType.add(mnuItem);
		popupAggrType.show(comp, (int) position.getX(), (int) position.getY());
	}

    private void doEditSetEntityContent() {
		// Only the first non-edge selected cell counts, and its entity is cast to StructureEntity;
		// the label and menu item that call this are offered only for SetEntity cells. update
		// opens the content in place on an EditInternalEntityContentEvent.
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		int numCell = selectedCells.length;
		boolean cannotEdit = false;
		if (numCell > 0) {
			DefaultGraphCell cell = selectedCells[0];
			Entity curEntity = getEntityFromNode(cell);
			if (curEntity != null) {
				getVisualController().editInternalEntityContent((StructureEntity) curEntity);
			} else
				cannotEdit = true;
		} else
			cannotEdit = true;
		if (cannotEdit) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
			 		"Cannot edit internal content", "Cannot edit", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void doAddAttribute() {
		// The attribute goes to the first selected entity; outside a rule the controller gets null
		// instead of attribute groups.
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		int numCell = selectedCells.length;
		boolean cannotEdit = false;
		if (numCell > 0) {
			DefaultGraphCell cell = selectedCells[0];
			Entity curEntity = getEntityFromNode(cell);
			if (curEntity != null) {
				RuleEntity ruleEntity = VisualUtils.getRuleEntity(curEntity);
				if (ruleEntity != null)
					getVisualController().newAttribute(visualModel, ruleEntity
							.getGroupsAttributes(), curEntity);
				else
					getVisualController().newAttribute(visualModel, null, curEntity);
			} else
				cannotEdit = true;
		} else
			cannotEdit = true;
		if (cannotEdit) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), "Cannot edit internal content",
					"Cannot edit", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void doRemoveAttributes() {
		// Removes the attributes selected in the first selected cell's view one at a time, each
		// with its own confirmation; an empty attribute selection removes nothing and shows no
		// error.
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		int numCell = selectedCells.length;
		boolean cannotEdit = false;
		if (numCell > 0) {
			DefaultGraphCell cell = selectedCells[0];
			Entity curEntity = getEntityFromNode(cell);
			if (curEntity != null) {
				RuleEntity ruleEntity = VisualUtils.getRuleEntity(curEntity);
				GraphEntityView view = getViewFromCellInGraph(getGraph(), cell);
				if (view != null) {
					for (Attribute attr : view.getSelectedAttributes()) {
						visualController.removeAttributeAsking(ruleEntity, curEntity, attr);
					}
				} else
					cannotEdit = true;
			} else
				cannotEdit = true;
		} else
			cannotEdit = true;
		if (cannotEdit) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), "Cannot edit internal content",
					"Cannot edit", JOptionPane.ERROR_MESSAGE);
		}
	}

    private void doExpand() {
		// Unlike the toolbar Expand button, SetEntity cells are not excluded, and the whole
		// selection is deselected before expanding.
		Object[] cells = getGraph().getSelectionCells();
		List<Entity> allEnts = new LinkedList<Entity>();
		List<StructureEntity> collapsedEnts = new LinkedList<StructureEntity>();
		for (int i = 0; i < cells.length; i++) {
			if (!(cells[i] instanceof DefaultEdge)) {
				Entity ent = getEntityFromNode((DefaultGraphCell) cells[i]);
				allEnts.add(ent);
				if (ent instanceof StructureEntity && !((StructureEntity) ent).isExpanded())
					collapsedEnts.add((StructureEntity) ent);
			}
		}

		if (!collapsedEnts.isEmpty()) {
			getVisualController().unselectEntities(allEnts);
			for (StructureEntity toExp : collapsedEnts) {
				getVisualController().expand(toExp);
			}
		} else {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(),
					"Cannot expand any of the selected Entities", "Cannot expand", JOptionPane.ERROR_MESSAGE);
		}
	}

    private void doNewPredicate() {
        // Inserts after the first selected entity in its own structure; unlike the toolbar button
        // it sets no default connective and has no SetEntityElement fallback.
        Entity selEntity = getEntityFromNode((DefaultGraphCell) getGraph().getSelectionCell());
        if (selEntity != null) {
            Entity newEntity = getVisualController().newPredicate(getVisualProgramModel(),
                    selEntity.getStructureEntity(), null, selEntity);
            VisualUtils.generateFreshBindings(VisualUtils.getRuleEntity(selEntity)
                    .getGroupsAttributes(), newEntity.getAttributes());
            List<Entity> entsToSelect = new LinkedList<Entity>();
            entsToSelect.add(selEntity);
            entsToSelect.add(newEntity);
            getVisualController().selectEntities(entsToSelect,null);
        }
    }

    private void doNegationAsFailure() {
		// Each selected entity's flag is toggled independently, so a selection of one negated and
		// one plain entity swaps both.
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		boolean errorNegation = false;
		for (int i = 0; i < selectedCells.length; i++) {
			DefaultGraphCell cCell = selectedCells[i];
			Entity cEntity  = ((EntityBindingsModel) getGraph().getModel().getValue(cCell)).getEntity();
			if (cEntity != null) {
				getVisualController().setNegationAsFailure(cEntity,!cEntity.hasNegationAsFailure());
			} else {
				errorNegation = true;
			}
		}
		if (errorNegation) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(),
                            "Some selected elements cannot be negated. Please check.", "Negation error", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void doTrueNot() {
		// Only predicates can be strongly negated; other entities trigger one error message after
		// the loop, while the predicates in the selection are still toggled.
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		boolean errorNegation = false;
		for (int i = 0; i < selectedCells.length; i++) {
			DefaultGraphCell cCell = selectedCells[i];
			Entity cEntity  = ((EntityBindingsModel) getGraph().getModel().getValue(cCell)).getEntity();
			if (cEntity instanceof PredicateEntity) {
				PredicateEntity pred = (PredicateEntity) cEntity;
				getVisualController().setTrueNegated(pred,!pred.isTrueNegated());
			} else {
				errorNegation = true;
			}
		}
		if (errorNegation) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(),
							"Some selected elements cannot be negated. Please check.", "Negation error", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void doEditEntityName(Component comp, Point position) {
		// Aggregates get a type menu, arithmetic operations the arithmetic menu, other operations
		// the compare menu, and everything else a rename through the controller. The arithmetic
		// test comes before the OperationEntity test, so an entity matching both gets the
		// arithmetic menu.
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		int numCell = selectedCells.length;
		boolean cannotEdit = false;
		if (numCell > 0) {
			DefaultGraphCell cell = selectedCells[0];
			Entity curEntity = getEntityFromNode(cell);
			if (curEntity != null) {
				if (curEntity instanceof AggregateEntity) {
					JPopupMenu popupAggrType = new JPopupMenu();
					List<Entity> ents = new LinkedList<Entity>();
					ents.add(curEntity);
					for (JMenuItem mnuItem : getAggregateMenuItems(null, ents, false))
						popupAggrType.add(mnuItem);
					popupAggrType.show(comp, (int) position.getX(), (int) position.getY());
				} else if (curEntity instanceof ArithmeticOperationEntity) {
					JPopupMenu popupOperationType = new JPopupMenu();
					for (JMenuItem mnuItem : getArithmeticMenuItems(curEntity, false))
						popupOperationType.add(mnuItem);
					popupOperationType.show(comp, (int) position.getX(), (int) position.getY());
				} else if (curEntity instanceof OperationEntity) {
					JPopupMenu popupOperationType = new JPopupMenu();
					for (JMenuItem mnuItem : getCompareMenuItems(curEntity, false))
						popupOperationType.add(mnuItem);
					popupOperationType.show(comp, (int) position.getX(), (int) position.getY());
				} else {
					getVisualController().changeEntityNameAsking(getVisualProgramModel(),curEntity);
				}
			} else
				cannotEdit = true;
		} else
			cannotEdit = true;
		if (cannotEdit) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), "Cannot edit entity name", "Cannot edit",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private void doJoin(final Component comp, final Point position, final VisualUtils.JoinType joinType, boolean isMenuPopup) {
		// Runs only with exactly one selected entity node; with more it just sets
		// canHideEntityOperations so the caller's hide call closes the labels, and with none it
		// does nothing. Otherwise it opens a chain of combo popups, each from the previous one's
		// listener: an attribute of the current entity, a candidate entity, then that entity's
		// attribute of the same datatype.
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		int numCell = selectedCells.length;
		if (numCell == 1) {
			DefaultGraphCell cell = selectedCells[0];

			final Entity curEntity  = getEntityFromNode(cell);
			final RuleEntity ruleEntity = VisualUtils.getRuleEntity(curEntity);
			Rectangle2D rect = GraphConstants.getBounds(cell.getAttributes());

			// New entities created by the join appear below and to the right of the current cell,
			// using the same formula as newEntity with an afterEntity.
			locationNewEntity.setLocation(rect.getCenterX()
					+ rect.getWidth() - rect.getWidth() / 4,
					rect.getY() + rect.getHeight());

			// Only attributes that VisualUtils.getJoinableAttributes allows for the rule's
			// attribute groups are offered first.
			List<Attribute> attrs = new LinkedList<Attribute>(
					VisualUtils.getJoinableAttributes(ruleEntity.getGroupsAttributes(), curEntity));

			// From a floating label the popup is shifted down by the label's height; from a
			// context menu the point is used as it is.
			int delta = 0;
			if (!isMenuPopup)
				delta = comp.getHeight();

			final int posX = (int) position.getX();
			final int posY = (int) position.getY() + delta;

			if ((joinType == VisualUtils.JoinType.JOIN) || (joinType == VisualUtils.JoinType.JOIN_PLUS)) {
				JComboBox comboAttributes = VisualUtils.createPopup("Attribute of '"+curEntity.getName()+"' to Join",
						attrs.toArray(), posX, posY, comp, false, false);
				comboAttributes.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						final Attribute firstAttribute = (Attribute) ((JComboBox) e.getSource()).getSelectedItem();
						final Object type = firstAttribute.getDatatype();
						List<Entity> entities = new LinkedList<Entity>();
						// JOIN_PLUS offers every predicate of the program, JOIN only the entities
						// of the current rule.
						if (joinType == VisualUtils.JoinType.JOIN_PLUS) {
							entities.addAll(getVisualProgramModel()
									.getProgram().getPredicates());
						} else {
							entities.addAll(ruleEntity
									.getUnfoaldedEntities());
						}

						// The LinkedHashMap keeps candidate entities in source order for the
						// combo; entities with no attribute of the first attribute's datatype are
						// left out.
						final HashMap<Entity, List<Attribute>> joinableAttributes = new LinkedHashMap<Entity, List<Attribute>>();
						Iterator<Entity> it1 = entities.listIterator();
						while (it1.hasNext()) {
							Entity entity = it1.next();
							if (!(curEntity instanceof SpecialEntity)) {
								Iterator<Attribute> itA = VisualUtils
										.getJoinableAttributes(
												ruleEntity
														.getGroupsAttributes(),
												entity).listIterator();
								while (itA.hasNext()) {
									Attribute a = itA.next();
									if (a.getDatatype().equals(type)) {
										List<Attribute> joinAttrs = new ArrayList<Attribute>();
										if (joinableAttributes.containsKey(entity))
											joinAttrs = joinableAttributes.get(entity);
										else
											joinableAttributes.put(entity, joinAttrs);
										joinAttrs.add(a);
									}
								}
							}
						}

						try {
							String message;
							if (joinType == VisualUtils.JoinType.JOIN_PLUS)
								message = "Available Predicates which can be joined with '"
										+ firstAttribute.getName()
										+ "' of '"
										+ curEntity.getName()
										+ "'";
							else
								message = "Available Entities of the current Rule which can be joined with '"
										+ firstAttribute.getName()
										+ "' of '"
										+ curEntity.getName()
										+ "'";
							JComboBox comboEntities = VisualUtils
									.createPopup(
											message,
											joinableAttributes.keySet()
													.toArray(), posX + 10,
											posY, comp, false, false);
							comboEntities
									.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent e) {
											final Entity selectedEntity = (Entity) ((JComboBox) e.getSource()).getSelectedItem();

											List<Attribute> entityAttributes = joinableAttributes.get(selectedEntity);
											List<Attribute> attributesToShow = new LinkedList<Attribute>();

											Iterator<Attribute> it = entityAttributes.listIterator();
											while (it.hasNext()) {
												Attribute a = it.next();
												if (a.getDatatype().equals(type))
													attributesToShow.add(a);
											}
											try {
												final JComboBox comboEntityAttributes = VisualUtils.createPopup(
														"Attribute of '"
																+ selectedEntity
																		.getName()
																+ "' to Join",
														attributesToShow.toArray(),
														posX + 20,
														posY, comp,
														false, false);
												comboEntityAttributes.addActionListener(new ActionListener() {
													public void actionPerformed(ActionEvent e) {
														final Attribute secondAttribute = (Attribute) ((JComboBox) e.getSource()).getSelectedItem();
														Entity secondEntity;
														Attribute useAttribute;
														// For JOIN_PLUS a copy of the chosen predicate is
														// inserted after the current entity with fresh
														// bindings, and the bound attribute is the copy's
														// attribute at the same index as the chosen one,
														// because the chosen attribute belongs to the
														// program-level predicate. Example: picking p's
														// third attribute binds the third attribute of the
														// new p cell.
														if (joinType == VisualUtils.JoinType.JOIN_PLUS) {
															StructureEntity useStructure = curEntity
																	.getStructureEntity();

															secondEntity = getVisualController()
																	.newPredicate(getVisualProgramModel(), useStructure, (PredicateEntity) selectedEntity, curEntity);

															VisualUtils
																	.generateFreshBindings(
																			ruleEntity
																					.getGroupsAttributes(),
																			secondEntity
																					.getAttributes());
															int positionAttribute = secondAttribute
																	.getEntity()
																	.getAttributes()
																	.indexOf(
																			secondAttribute);
															useAttribute = secondEntity
																	.getAttributes()
																	.get(positionAttribute);
														} else {
															secondEntity = selectedEntity;
															useAttribute = secondAttribute;
														}

														// Binds the two attributes in the rule's attribute
														// groups, then selects both entities through the
														// controller.
														getVisualController().bindAttributes(ruleEntity.getGroupsAttributes(), ruleEntity, firstAttribute, useAttribute);

														List<Entity> entsToSelect = new LinkedList<Entity>();
														entsToSelect.add(curEntity);
														entsToSelect.add(secondEntity);
														getVisualController().selectEntities(entsToSelect,null);
														// The join chain is finished, so the floating labels
														// can be closed now.
														setCanHideEntityOperations(true);
														hideEntityOperation();
													}
												});
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
									});
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			} else if (joinType == VisualUtils.JoinType.CARTESIAN_PRODUCT) {
				// A cartesian product inserts a copy of the chosen program predicate after the
				// current entity with fresh bindings and binds none of its attributes.
				List<Entity> entities = new LinkedList<Entity>();
				entities.addAll(getVisualProgramModel().getProgram().getPredicates());
				try {
					String message = "Predicates available in the Program";
					JComboBox comboEntities = VisualUtils.createPopup(message,
							entities.toArray(), posX + 10, posY, comp, false,
							false);
					comboEntities.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							Entity selectedEntity = (Entity) ((JComboBox) e.getSource()).getSelectedItem();
							StructureEntity useStructure = curEntity.getStructureEntity();
							Entity secondEntity = getVisualController().newPredicate(getVisualProgramModel(), useStructure, (PredicateEntity) selectedEntity, curEntity);
							VisualUtils.generateFreshBindings(ruleEntity.getGroupsAttributes(), secondEntity.getAttributes());
							refreshGraphNode(getNodeFromEntity(getGraph(),secondEntity), false);
							List<Entity> entsToSelect = new LinkedList<Entity>();
							entsToSelect.add(curEntity);
							entsToSelect.add(secondEntity);
							getVisualController().selectEntities(entsToSelect,null);
							setCanHideEntityOperations(true);
							hideEntityOperation();
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if (numCell > 1) {
			setCanHideEntityOperations(true);
		}
	}

	private void doEditChoiceLiteral() {
		// Needs exactly one selected node, whose entity is cast to ChoiceEntity; the controller is
		// asked to show the current choice element's literal on it, which update draws as a popup
		// cell on a ShowEntityAsPopupEvent.
		DefaultGraphCell[] selectedCells = removeEdgesFromList(getGraph().getSelectionCells());
		int numCell = selectedCells.length;
		boolean cannotEdit = false;
		if (numCell == 1 ) {
			DefaultGraphCell cell = selectedCells[0];
			Entity curEntity = getEntityFromNode(cell);
			if (curEntity != null) {
				ChoiceEntity choice = (ChoiceEntity) curEntity;
				getVisualController().showEntityOperation(choice.getCurrentChoiceElement().getLiteral(),choice);
			} else
				cannotEdit = true;
		} else
			cannotEdit = true;
		if (cannotEdit) {
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
			 		"Cannot edit internal content", "Cannot edit", JOptionPane.ERROR_MESSAGE);
		}
	}

	public Point getLocationNewEntity() {
		return locationNewEntity;
	}
	
	private void doCollapse() {
		// Same gathering as the toolbar Collapse button but without the canCollapseEntities check
		// or warning; the label and menu item are shown only when that check passed.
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
	
	private void doCollapseRules() {
		// Everything the controller reports as selected is deselected before each distinct rule is
		// collapsed.
		List<RuleEntity> ruleEntities = getSelectedRuleEntities();
		if (! ruleEntities.isEmpty()) {
			// De-select first
			getVisualController().unselectEntities(getVisualController().getSelectedEntities());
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

	private void doCloneRules() {
		// Each distinct rule is cloned once; update adds a clone as a new last row on a
		// ClonedEntityEvent.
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

	private List<RuleEntity> getSelectedRuleEntities() {
		// Every non-edge selected cell must hold an EntityBindingsModel for the cast; entities
		// outside any rule contribute nothing.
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
	
	private void doRemoveEntities() {
		// The flag is cleared here so the labels stay during the confirmation; callers set it
		// again.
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
	
	public void hideEntityOperation() {
		// Closes each open floating label and nulls its field so showEntityOperations creates it
		// again next time; does nothing while canHideEntityOperations is false. An exception from
		// one hide is printed and the later popups are left open.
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
		// One result per input cell in the same order, with null for cells that hold no entity.
		List<Entity> toReturn = new LinkedList<Entity>();
		for (DefaultGraphCell cell : cells){
			toReturn.add(getEntityFromNode(cell));
		}
		return toReturn;
	}
	
	public Point getLocationOfEntity(Entity entity) {
		return getLocationOfEntity(getGraph(), entity);
	}
	
	public void removeEntity(Entity entity) {
		// A null entity is ignored.
		if (entity != null){
			removeEntityFromGraph(getGraph(), entity);
		}
	}
	
	private void removeLinksFromGraph(JGraph graph, Entity entity){
		// For each child port of the entity's cell, edges are counted in one pass and copied into
		// an array in a second, then removed in one model call after iteration is over. The entity
		// must have a cell.
		DefaultGraphCell cell = getNodeFromEntity(graph, entity);
		int n = graph.getModel().getChildCount(cell);
		DefaultPort port = null;
		
		for (int i = 0; i < n; i++) {
			port = (DefaultPort) graph.getModel().getChild(cell, i);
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
	 * Accepts drops of predicates from three trees, the current editor's predicates outline, the
	 * workspace explorer and the project explorer, and tells them apart by which tree has focus.
	 */
	private class DropEntitiesListener implements DropTargetListener {

		@Override
		public void dragEnter(DropTargetDragEvent dtde) {
		}

		@Override
		public void dragExit(DropTargetEvent dte) {
		}

		@Override
		public void dragOver(DropTargetDragEvent dtde) {
			dtde.getTransferable().getTransferDataFlavors();
			boolean found = false;
			List<Object> selObjects = new LinkedList<Object>();
			// The current GUI support is cast to the visual editor's type to reach its outline
			// tree.
			FileSupportVisualProgramEditor2 fileGuiProgramSupport = (FileSupportVisualProgramEditor2)GuiAbstractManager.getInstance().getCurrentGuiSupport2();
			if (fileGuiProgramSupport.getOutlineView().getPredicatesPanel().getTree().hasFocus()){
				TreePath[] selectedPaths = fileGuiProgramSupport.getOutlineView().getPredicatesPanel().getTree().getSelectionPaths();
				// The drag is accepted as a copy when any selected outline node is a
				// PredicateEntity; meanwhile the cell under the cursor becomes the only selection,
				// or the selection is cleared over empty space, marking where the drop lands. With
				// no selected paths the drag is neither accepted nor rejected here.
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
				// Every selected workspace object, unwrapped from its DefaultMutableTreeNode, must
				// be a ProgramPredicate for the drag to be accepted.
				List<Object> selObjs = GuiAbstractManager.getInstance().getWorkspaceExplorerPanel().getSelectedTreeObjects();
				//reject drag if the list contains objects which are not predicates
				boolean rejectDrag = false;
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
				// Project explorer objects are checked as they are, without unwrapping tree nodes.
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

		@Override
		public void drop(DropTargetDropEvent dtde) {
			// Outline predicates dropped on an entity cell are each inserted after that entity in
			// its structure; dropped on empty space they form one new rule. Explorer predicates
			// are converted with VisualProgramModel.getNewPredicate, null results are skipped, and
			// they always form a new rule; one non-predicate object cancels the whole drop.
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
						predicates.add((PredicateEntity)selectedPaths[i].getLastPathComponent());
					}
				}
				if (!predicates.isEmpty()){
					//find that entity
					DefaultGraphCell cellMoving = (DefaultGraphCell)getGraph().getFirstCellForLocation(dtde.getLocation().getX(),dtde.getLocation().getY());
					if (cellMoving != null){
						if (cellMoving.getUserObject() instanceof EntityBindingsModel){
							Entity ent = ((EntityBindingsModel)cellMoving.getUserObject()).getEntity();
							for (PredicateEntity pred : predicates) 
								getVisualController().newPredicate(visualModel, ent.getStructureEntity(), pred, ent);
						}
					} else {
						//create new rule with multiple predicates!
						getVisualController().newRule(visualModel, predicates, false);
					}
				}
				// The outline case is complete, so the explorer branch must not run as well.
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
				// As from the predicates tree, the dropped predicates make a new rule.
				if (canAdd && !dropped.isEmpty())
					getVisualController().newRule(visualModel, dropped, false);
			}
		}

		@Override
		public void dropActionChanged(DropTargetDragEvent dtde) {
		}
	}
	
	
	
	/**
	 * Drag-over feedback for attributes dragged onto other entities: the cell under the cursor is
	 * selected and shows the dragged attributes when every attribute shares a structure with its
	 * entity, otherwise the drag is rejected and the cell deselected.
	 */
	private class DropAttributesListener implements DropTargetListener {

		/**
		 * Last cell that received feedback, so it can be deselected once the cursor leaves it.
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
			// Only a non-empty list whose first element is an Attribute is handled; any other
			// dragging object is ignored.
			if (getDraggingObject() != null && getDraggingObject() instanceof List<?>) {
				List list = (List) getDraggingObject();
				if (!(list.isEmpty())
						&& list.get(0) instanceof Attribute) {
					// Entities the drag started from; they are never deselected by this listener.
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
						// The cell left behind is deselected and its view unmarked, unless it owns
						// one of the dragged attributes.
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

	/**
	 * Get the point where the Cell representing an Entity is located in the
	 * given graph
	 * 
	 * @param graph
	 * @param entity
	 * @return
	 */
	public Point getLocationOfEntity(JGraph graph, Entity entity) {
		// Bounds come from the layout cache's view rather than the cell attributes; null when the
		// entity has no cell or no view.
		DefaultGraphCell theNode = getNodeFromEntity(graph, entity);
		if (theNode != null) {
			GraphEntityView view = getViewFromCellInGraph(graph, theNode);
			if (view != null) {
				return new Point(
						(int) getGraphView().getBounds(new CellView[] { view }).getX(),
						(int) getGraphView().getBounds(new CellView[] { view }).getY());
			}

		}
		return null;
	}

	/**
	 * Sets the point where to place the new Entity
	 * 
	 * @param locationNewEntity
	 */
	public void setLocationNewEntity(Point locationNewEntity) {
		// The point is stored as given and used by the next placement only; newEntity later calls
		// setLocation on this object, which also changes the caller's Point.
		this.locationNewEntity = locationNewEntity;
	}

	/**
	 * Sets the point where to place the new Entity obtaining the location of
	 * given locatedEntity.
	 * 
	 * @param graph
	 * @param locatedEntity
	 */
	public void setLocationNewEntity(JGraph graph, Entity locatedEntity) {
		// Nothing changes when the entity has no cell.
		DefaultGraphCell theNode = getNodeFromEntity(graph, locatedEntity);

		if (theNode != null) {
			Rectangle2D rect = GraphConstants.getBounds(theNode
					.getAttributes());
			Point loc = new Point((int) rect.getX(), (int) rect.getY());
			setLocationNewEntity(loc);
		}

	}

	/**
	 * Initializes the variable locationNewEntity with the default tuple (20,20)
	 */
	public void initializeLocationNewEntity() {
		// A new Point each time, so a point handed out earlier by getLocationNewEntity is not
		// changed.
		locationNewEntity = new Point(20, 20);
	}

	private List<JMenuItem> getArithmeticMenuItems(
			final Entity selectedEntity, final boolean newArithmetic) {
		// Four items in the order plus, minus, multiply, divide, labelled through
		// BindAssociation.resolveConnective. With newArithmetic true each item inserts a new
		// operation entity after selectedEntity in its structure and selects both; otherwise it
		// changes the operator of selectedEntity, which must then be an OperationEntity.
		List<JMenuItem> menuItems = new ArrayList<JMenuItem>();

		JMenuItem doPlus = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.PLUS));
		JMenuItem doMinus = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.MINUS));
		JMenuItem doMultiply = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.MULTIPLY));
		JMenuItem doDivide = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.DIVIDE));

		menuItems.add(doPlus);
		menuItems.add(doMinus);
		menuItems.add(doMultiply);
		menuItems.add(doDivide);

		// op is assigned inside the switch, so it is copied into a final local that the anonymous
		// listener can capture.
		for (int i = 1; i <= 4; i++) {
			JMenuItem useItem = null;
			TypeConnective op = null;
			switch (i) {
			case 1:
				useItem = doPlus;
				op = TypeConnective.PLUS;
				break;
			case 2:
				useItem = doMinus;
				op = TypeConnective.MINUS;
				break;
			case 3:
				useItem = doMultiply;
				op = TypeConnective.MULTIPLY;
				break;
			case 4:
				useItem = doDivide;
				op = TypeConnective.DIVIDE;
				break;
			default:
				break;
			}

			if (useItem != null) {

				final TypeConnective useOp = op;

				useItem.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {
						if (newArithmetic) {

							// selectedEntity must lie in a rule, since the rule's attribute groups
							// are read for the fresh bindings.
							Entity newEntity = getVisualController()
									.newOperationEntity(
											selectedEntity
													.getStructureEntity(),
											useOp, selectedEntity);

							// newly inserted attributes
							VisualUtils.generateFreshBindings(VisualUtils
									.getRuleEntity(selectedEntity)
									.getGroupsAttributes(),
									newEntity.getAttributes());

							List<Entity> entsToSelect = new LinkedList<Entity>();
							entsToSelect.add(selectedEntity);
							entsToSelect.add(newEntity);

							getVisualController().selectEntities(entsToSelect,
									null);

						} else {
							getVisualController().changeEntityTypeOperation(
									(OperationEntity) selectedEntity, useOp);
						}

					}
				});
			}
		}

		return menuItems;

	}

	private List<JMenuItem> getCompareMenuItems(final Entity selectedEntity,
			final boolean newCompare) {
		// The menu order is equals, not equals, >=, <=, >, <, while the switch attaches listeners
		// in a different order; each item still gets the operator matching its own label.
		// Otherwise it behaves like getArithmeticMenuItems.
		List<JMenuItem> menuItems = new ArrayList<JMenuItem>();

		JMenuItem doEquals = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.EQUALS));
		JMenuItem doNotEquals = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.NOT_EQUALS));
		JMenuItem doGreaterEquals = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.GREATER_EQUALS));
		JMenuItem doLowerEquals = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.LOWER_EQUALS));
		JMenuItem doGreater = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.GREATER));
		JMenuItem doLower = new JMenuItem(BindAssociation
				.resolveConnective(TypeConnective.LOWER));

		menuItems.add(doEquals);
		menuItems.add(doNotEquals);
		menuItems.add(doGreaterEquals);
		menuItems.add(doLowerEquals);
		menuItems.add(doGreater);
		menuItems.add(doLower);

		for (int i = 1; i <= 6; i++) {
			JMenuItem useItem = null;
			TypeConnective op = null;
			switch (i) {
			case 1:
				useItem = doEquals;
				op = TypeConnective.EQUALS;
				break;
			case 2:
				useItem = doNotEquals;
				op = TypeConnective.NOT_EQUALS;

				break;
			case 3:
				useItem = doGreaterEquals;
				op = TypeConnective.GREATER_EQUALS;

				break;
			case 4:
				useItem = doGreater;
				op = TypeConnective.GREATER;

				break;
			case 5:
				useItem = doLowerEquals;
				op = TypeConnective.LOWER_EQUALS;

				break;
			case 6:
				useItem = doLower;
				op = TypeConnective.LOWER;

				break;
			default:
				break;
			}

			if (useItem != null) {
				final TypeConnective useOp = op;

				useItem.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {

						if (newCompare) {

							Entity newEntity = getVisualController()
									.newOperationEntity(
											selectedEntity
													.getStructureEntity(),
											useOp, selectedEntity);

							// newly inserted attributes
							VisualUtils.generateFreshBindings(VisualUtils
									.getRuleEntity(selectedEntity)
									.getGroupsAttributes(),
									newEntity.getAttributes());

							List<Entity> entsToSelect = new LinkedList<Entity>();
							entsToSelect.add(selectedEntity);
							entsToSelect.add(newEntity);

							getVisualController().selectEntities(entsToSelect,
									null);

						} else {

							getVisualController().changeEntityTypeOperation(
									(OperationEntity) selectedEntity, useOp);
						}

					}
				});
			}
		}

		return menuItems;

	}

	private List<JMenu> getCompareArithmeticMenu(Entity selectedEntity) {
		// Two submenus, compare then arithmetic, both in creation mode for selectedEntity.
		List<JMenu> menus = new ArrayList<JMenu>();

		JMenu mnuCompare = new JMenu("New Compare");
		JMenu mnuArithmetic = new JMenu("New Arithmetic");

		for (JMenuItem mnuItem : getCompareMenuItems(selectedEntity, true)) {
			mnuCompare.add(mnuItem);
		}
		for (JMenuItem mnuItem : getArithmeticMenuItems(selectedEntity, true)) {
			mnuArithmetic.add(mnuItem);
		}

		menus.add(mnuCompare);
		menus.add(mnuArithmetic);

		return menus;
	}

	private void showPopupCompareArithmetic(Component comp, Point popupPoint) {
		// Picks the anchor like the toolbar New Predicate button: the selected non-special
		// entity's structure, or, with nothing selected in a SetEntityElement view, that element
		// and its last entity. The menu opens at popupPoint relative to comp; without an anchor a
		// warning explains what to select.
		Entity selEntity = null;
		StructureEntity currentParentEntity = null;
		if (getGraph().getSelectionCell() != null) {
			selEntity = getEntityFromNode((DefaultGraphCell) getGraph()
					.getSelectionCell());
			if (selEntity != null
					&& !(selEntity instanceof SpecialEntity)) {

				currentParentEntity = selEntity.getStructureEntity();
			}
		} else {
			if (parentEntity instanceof SetEntityElement) {
				currentParentEntity = (SetEntityElement) parentEntity;

				List<Entity> internalEnts = currentParentEntity.getEntities();
				if (!internalEnts.isEmpty()) {
					selEntity = internalEnts.get(internalEnts.size() - 1);
				}
			}
		}

		if (currentParentEntity != null) {
			JPopupMenu opMenu = new JPopupMenu("Select operation");

			for (JMenu menu : getCompareArithmeticMenu(selEntity)) {
				opMenu.add(menu);
			}

			opMenu.show(comp, (int) popupPoint.getX(), (int) popupPoint.getY());
		} else {
			if (selEntity == null) {

				JOptionPane
						.showMessageDialog(
								GuiAbstractManager.getInstance()
										.getMasterFrame(),
								"Please select an Entity contained in some Rule.\nThe new Operator will be inserted immediately after that Entity.",
								"No Entities selected",
								JOptionPane.WARNING_MESSAGE);

			} else {

				JOptionPane
						.showMessageDialog(
								GuiAbstractManager.getInstance()
										.getMasterFrame(),
								"You cannot add an Operator near the selected Entity.\nPlease select an Entity contained in some Rule.\nThe new Operator will be inserted immediately after that Entity.",
								"No Entities selected",
								JOptionPane.WARNING_MESSAGE);

			}
		}
	}

	private Point[] generateCellPositions(int cellNumber) {
		// Lays out cellNumber points, which must be at least 1: the first centred at (160, 26.25),
		// then a left/right pair on one row and a centre point on the next, each new row 61.25
		// lower. Point.setLocation rounds to int, so 4 cells give (160,26), (10,88), (310,88),
		// (160,149).
		Point[] points = new Point[cellNumber];

		double leftX, rightX, centerX, currentY, incrementY;

		leftX = 10;
		centerX = 10 + 150;
		rightX = centerX + 150;
		currentY = 26.25;
		incrementY = 35 + currentY;

		points[0] = new Point();
		points[0].setLocation(centerX, currentY);

		for (int i = 1; i < cellNumber; i++) {

			points[i] = new Point();

			if ((i - 1) % 3 == 0) {
				currentY = currentY + incrementY;
				points[i].setLocation(leftX, currentY);
			}
			if ((i - 2) % 3 == 0) {
				points[i].setLocation(rightX, currentY);
			}

			if (i % 3 == 0) {
				currentY = currentY + incrementY;
				points[i].setLocation(centerX, currentY);
			}

		}

		return points;
	}

	/**
	 * Removes the given list of edges from the graph
	 * 
	 * @param edges
	 */
	public void removeEdges(List<DefaultEdge> edges) {
		Iterator<DefaultEdge> it = edges.listIterator();
		while (it.hasNext()) {
			removeEdge(it.next());
		}
	}

	/**
	 * Removes the given list of entities from the graph
	 * 
	 * @param entities
	 */
	public void removeEntities(List<Entity> entities) {
		// Each entity's cell and links are removed; the cell leaves the layout cache later, on the
		// event queue.
		Iterator<Entity> it = entities.listIterator();
		while (it.hasNext()) {
			removeEntity(it.next());
		}
	}

	/**
	 * Refreshes the bindings of the graph cell and redraws it such that its
	 * bounds match the size of its view.
	 * 
	 * @param cell
	 * @param resize
	 */
	public void refreshGraphNode(DefaultGraphCell cell, boolean resize) {

		// Rebinds the attributes in the cell's EntityBindingsModel, then gives the cell new bounds
		// that keep its corner and take width and height from its view, through a layout-cache
		// edit so the change is repainted. Unlike placeGraphNode no minimum size is applied; cells
		// without bounds only get the rebind.
		EntityBindingsModel graphEntityModel = getGraphEntityPanelModel(cell);

		if (graphEntityModel != null) {
			graphEntityModel.refreshAttributesBind();
		}

		Map nested = new HashMap();
		Map attributeMap = new HashMap();
		Rectangle2D limits = GraphConstants.getBounds(cell.getAttributes());

		GraphEntityView view = getViewFromCellInGraph(getGraph(), cell);
		if (limits != null) {

			double width = limits.getWidth();
			double height = limits.getHeight();
			if (view != null) {
				width = view.getCellWidth();
				height = view.getCellHeight();
			}

			// this rectangle represents the new bounds of cell after the
			// refreshing
			GraphConstants.setBounds(attributeMap,
					new Rectangle2D.Double(limits.getX(), limits.getY(), width,
							height));
			
			nested.put(cell, attributeMap);
			getGraph().getGraphLayoutCache().edit(nested);

		}

	}

	/**
	 * Refreshes the graph cells representing all the sub-entities of the given
	 * structure entity.
	 * 
	 * @param structEnt
	 * @param resize
	 */
	public void refreshGraphNodes(StructureEntity structEnt, boolean resize) {

		// Refreshes the cells of all unfolded entities of the structure, then every open popup
		// entity, whose cells may lie outside the structure.
		Color curColor = ENTITY_DEFAULT_COLOR;
		StructureEntity internalStructureEntity = null;

		for (Entity ent : structEnt.getUnfoaldedEntities()) {

			DefaultGraphCell cell = getNodeFromEntity(getGraph(), ent);
			if (cell != null) {
				refreshGraphNode(cell, resize);
			}
		}

		for (Entity ent : popupsStack) {
			DefaultGraphCell cell = getNodeFromEntity(getGraph(), ent);
			if (cell != null) {
				refreshGraphNode(cell, resize);
			}
		}

	}

	/**
	 * Refreshes all the graph nodes contained in the graph and those of the
	 * popups.
	 * 
	 * @param resize
	 */
	public void refreshGraphNodes(boolean resize) {
		// Covers every cell in the model, then the popup entities again through their registered
		// cells.
		List<DefaultGraphCell> cellsOfGraph = getCellsOfGraph();
		if (cellsOfGraph != null) {
			Iterator<DefaultGraphCell> it = cellsOfGraph.iterator();
			while (it.hasNext()) {
				DefaultGraphCell cell = it.next();
				refreshGraphNode(cell, resize);
			}
		}

		for (Entity ent : popupsStack) {
			DefaultGraphCell cell = getNodeFromEntity(getGraph(), ent);
			if (cell != null) {
				refreshGraphNode(cell, resize);
			}
		}
	}

	/**
	 * Given a GraphCell returns the Entity represented in the GraphCell
	 * 
	 * @param cell
	 * @return
	 */
	public Entity getEntityFromNode(GraphCell cell) {
		// Unlike the DefaultGraphCell overload, the cast is unchecked, so the value must be an
		// EntityBindingsModel; calls whose argument is typed DefaultGraphCell resolve to the other
		// overload.
		Object obj = getGraph().getModel().getValue(cell);
		return ((EntityBindingsModel) obj).getEntity();
	}

	/**
	 * Returns the graph-entity panel model given the graph cell
	 * 
	 * @param cell
	 * @return
	 */
	private EntityBindingsModel getGraphEntityPanelModel(GraphCell cell) {
		// Null for edges, ports and other cells without an EntityBindingsModel.
		Object valueCell = getGraph().getModel().getValue(cell);
		if (valueCell instanceof EntityBindingsModel) {
			return (EntityBindingsModel) valueCell;
		} else {
			return null;
		}
	}

	/**
	 * Places the given cell at the location set for the new Entity
	 * 
	 * @param cell
	 */
	private void placeGraphNode(DefaultGraphCell cell) {

		// Uses the current locationNewEntity object as the position; the callee then replaces the
		// field with a fresh (20,20).
		Point p = new Point();
		p = locationNewEntity;

		placeGraphNode(cell, p);

	}

	private void placeGraphNode(DefaultGraphCell cell, Point position) {

		// Sets bounds at position with the view's size raised to at least DEFAULT_CELL_WIDTH by
		// DEFAULT_CELL_HEIGHT, so a view of 80x20 gives a 100x35 cell. Without a view the cell
		// keeps its bounds. The bounds go straight into the cell's attribute map; refreshGraphNode
		// later applies them through a layout-cache edit.
		GraphEntityView entityView = getViewFromCellInGraph(getGraph(), cell);
		double width, height;
		Point p = position;
		if (entityView != null) {
			width = entityView.getCellWidth();

			if (width < DEFAULT_CELL_WIDTH)
				width = DEFAULT_CELL_WIDTH;
			height = entityView.getCellHeight();
			if (height < DEFAULT_CELL_HEIGHT)
				height = DEFAULT_CELL_HEIGHT;

			GraphConstants.setBounds(cell.getAttributes(),
					new Rectangle2D.Double(p.getX(), p.getY(), width, height));

		}

		// locationNewEntity is reset even when no view was found, so each placement point is used
		// at most once.
		initializeLocationNewEntity();

	}

	/**
	 * Keeps the non-Edge objects in their order and casts them to DefaultGraphCell.
	 */
	private DefaultGraphCell[] removeEdgesFromList(Object[] cells) {
		List<DefaultGraphCell> tempList = new LinkedList<DefaultGraphCell>();
		for (Object cell : cells) {
			if (!(cell instanceof Edge)) {
				tempList.add((DefaultGraphCell) cell);
			}
		}
		DefaultGraphCell[] toReturn = new DefaultGraphCell[tempList.size()];
		int counter = 0;
		for (DefaultGraphCell cell : tempList) {
			toReturn[counter] = cell;
			counter++;
		}

		return toReturn;
	}

	// remove also the links associated with this entity
	private void removeEntityFromGraph(final JGraph graph, final Entity entity) {
		// Links and the map entry are removed at once, while the cell leaves the layout cache only
		// in a later event-queue task; until then getNodeFromEntity already returns null for it.
		final DefaultGraphCell cell = getNodeFromEntity(graph, entity);
		if (cell != null) {

			removeLinksFromGraph(graph, entity);

			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					graph.getGraphLayoutCache().remove(new Object[] { cell });
				}
			});
			cellsOfEntities.remove(entity);
		}

	}

	@Override
	public VisualProgramModel getVisualProgramModel() {
		return visualModel;
	}

	@Override
	public void setVisualProgramModel(VisualProgramModel veModel) {
		this.visualModel = veModel;

	}

	private void clearPopupsStack() {

		// Iterates over a copy because entries are removed from popupsStack inside the loop. Each
		// popup entity has its attributes de-highlighted; a SetEntity folds its content back into
		// its own cell, while any other popup cell is removed from the graph.
		for (Entity ent : new ArrayList<Entity>(popupsStack)) {

			visualController.deHighlightAttributes(
					VisualUtils.getRuleEntity(ent), ent,
					VisualUtils.getAllInternalAttributes(ent));

			if (ent instanceof SetEntity) {
				startStopEditingInternalContent(getGraph(), (SetEntity) ent,
						false);
			} else {
				removeEntity(ent);
			}
			popupsStack.remove(ent);
		}

	}

	private void removePopupsEntities(List<Entity> entities) {

		// Same closing steps as clearPopupsStack, for the given entities only.
		for (Entity ent : entities) {

			visualController.deHighlightAttributes(
					VisualUtils.getRuleEntity(ent), ent,
					VisualUtils.getAllInternalAttributes(ent));

			if (ent instanceof SetEntity) {
				startStopEditingInternalContent(getGraph(), (SetEntity) ent,
						false);
			} else {
				removeEntity(ent);
			}
			popupsStack.remove(ent);
		}

	}

	@Override
	public void update(Object event) {
		// Applies one controller event to the graph. Each event type has its own if statement, so
		// an object matching several types is handled by each. updating stays true so selections
		// made here are not reported back, except that the collapse/expand branch clears it early
		// when it handled entities.
		updating = true;
		
		if(event instanceof SelectEntitiesEvent){
			SelectEntitiesEvent selEvent = (SelectEntitiesEvent)event;
			// Selection comes from the model here, and the listener does not echo it because
			// updating is set.
			selectNodeEntities(selEvent.getSelectedEntities(), selEvent.getUnselectedEntities());
		}
		
		if(event instanceof RemoveEntitiesEvent){
			RemoveEntitiesEvent remEvent = (RemoveEntitiesEvent)event;
			// After removal, the remaining cells of the structure are resized and relinked, and in
			// program view its row, index plus one, is laid out again.
			removeEntities(remEvent.getEntities());
			if(remEvent.getStructureEntity() != null){
				refreshGraphNodes(remEvent.getStructureEntity(), true);
				refreshLinks(remEvent.getStructureEntity());
				if(parentEntity instanceof VisualProgram){
					relayoutExpression(remEvent.getStructureEntity(), getVisualProgramModel().getProgram().getEntities().indexOf(remEvent.getStructureEntity())+1);
				}
			}
		}
		
		if(event instanceof NewEntitiesEvent){
			NewEntitiesEvent newEntEvent = (NewEntitiesEvent)event;
			// Types 0 and 2 add a top-level expression at the row equal to the program's entity
			// count, the last row if it is already in the program; type 1 inserts entities inside
			// an existing structure.
			switch(newEntEvent.getNewEntityType()){
			case 0:
			case 2:
				{
					DefaultGraphCell cell = null;
					Entity ent = newEntEvent.getEntities().get(0);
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
					// Entities are placed only when their anchor has a cell here, or, without an
					// anchor, when the target structure is the one this panel shows.
					if(newEntEvent.getAfterEntity() != null){
						if(getNodeFromEntity(getGraph(),newEntEvent.getAfterEntity()) == null){
							canContinue = false;
						}
					}
					else if(getParentEntity() != newEntEvent.getStructureEntity()){
						canContinue = false;
					}
			
					if(canContinue){
						// Each new entity is placed below and to the right of afterEntity, or at
						// (20,20) without one; in program view the rule's whole row is then laid
						// out again.
						initializeLocationNewEntity();
						for(Entity ent : newEntEvent.getEntities()){
							newEntity(getGraph(), ent, newEntEvent.getAfterEntity());
						}
						if(parentEntity instanceof VisualProgram){
							structEnt = VisualUtils.getRuleEntity(newEntEvent.getStructureEntity());
							relayoutExpression(structEnt, getVisualProgramModel().getProgram().getEntities().indexOf(structEnt)+1);
						}
						else{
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
		
		// A cloned rule is drawn as a new last row and scrolled into view.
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
					// For an expand, the collapsed cell's corner is kept, the cell removed, and
					// each revealed entity placed below and to the right of the previous one,
					// starting at that corner; head entities get the alternate color. Links and
					// the rule's row are then rebuilt.
					DefaultGraphCell cell = getNodeFromEntity(getGraph(), ((CollapseExpandEvent)event).getCollapsedEntity());
					if(cell != null){
						setLocationNewEntity(new Point((int)GraphConstants.getBounds(cell.getAttributes()).getX(), (int)GraphConstants.getBounds(cell.getAttributes()).getY()));
						removeEntity(colEvent.getCollapsedEntity());
						DefaultGraphCell newCell;
						Color color;
						RuleEntity ruleEntity = null;
						Entity prevEnt = null;
						for(Entity ent : colEvent.getEntities()){
							if(ruleEntity == null){
								ruleEntity = VisualUtils.getRuleEntity(ent);
							}
							color = ENTITY_DEFAULT_COLOR;
							if(ruleEntity.getHead().containsEntity(ent, true)){
								color = ENTITY_IN_STRUCT_ALTERNATE_COLOR_1;
							}
							// prevEnt becomes the entity just placed, so the next cell is placed
							// relative to it.
							newCell = newEntity(getGraph(), ent, prevEnt, color);
							prevEnt = getEntityFromNode(newCell);
						}
						refreshLinks(ruleEntity);
						relayoutExpression(ruleEntity, getVisualProgramModel().getProgram().getEntities().indexOf(ruleEntity)+1);
					}
					
				}
				else{
					// For a collapse, the first entity's corner is reused for the single collapsed
					// cell after the entities' cells are removed.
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
			// The model is set before setParentEntity, because the new graph's view factory and
			// the row layout read it.
			setVisualProgramModel(loadModelEvent.getVisualModel());
			setParentEntity(loadModelEvent.getVisualModel().getProgram());
			refreshGraphNodes(true);
		}
		
		if(event instanceof ChangeEntityEvent){
			ChangeEntityEvent changeEvent = (ChangeEntityEvent)event;
			// For change type 6 the entities are treated as SetEntity values: a cell showing
			// unfolded content for a set element other than the current one is closed, its cached
			// view dropped from GraphEntityView.entityViews and reopened; without unfolded content
			// only the cached view is dropped. All cells are refreshed afterwards.
			if(changeEvent.getWhatChanged() == 6){
				GraphEntityView view;
				EntityBindingsModel model;
				DefaultGraphCell cell;
				BodyGraphEntityPanel p;
				for(Entity ent : changeEvent.getEntities()){
					SetEntity aggrEnt = (SetEntity) ent;
					cell = getNodeFromEntity(getGraph(), aggrEnt);
					if(cell != null){
						if(cell.getUserObject() instanceof EntityBindingsModel){
							view = getViewFromCellInGraph(getGraph(), cell);
							model = (EntityBindingsModel) cell.getUserObject();
							if(model.isShowInternalStructure()){
								p = (BodyGraphEntityPanel) view.getCurrentPanel();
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
				// Other changes refresh the entity's own cell, or, when the entity has no cell,
				// the cell of the SetEntity that contains it.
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
			// Structures are resized and relinked as a whole; single entities only resized.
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
			// Applies only to an expanded rule: direct head and body entities and every popup
			// entity get the highlight change, then the rule's cells are resized and editing
			// starts on the reference cell.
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
			// Kept for the attribute drag listener.
			setDraggingObject(((DraggingObjectEvent)event).getDraggingObject());
		}
		
		if(event instanceof SelectAttributesEvent){
			SelectAttributesEvent selEvent = (SelectAttributesEvent)event;
			
			if(selEvent.getSelectedAttributes() != null){
				GraphEntityView view;
				// Each attribute is added or removed on the reference entity's view one at a time.
				for(Attribute attr : selEvent.getSelectedAttributes()){
					view = getViewFromEntityInGraph(getGraph(), selEvent.getReferenceEntity());
					if(view != null){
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
				// When the topmost popup is not the entity the new popup opens on, every open
				// popup closes first, so popups form one chain; the new popup's cell is then
				// selected in place of its anchor and put into editing.
				if(!popupsStack.isEmpty() && popupsStack.get(popupsStack.size()-1) != showEvent.getOnEntity()){
					clearPopupsStack();
				}
				newPopupEntity(getGraph(), showEvent.getEntity(), showEvent.getOnEntity());
				List<Entity> selEnts = new LinkedList<Entity>();
				selEnts.add(showEvent.getEntity());
				List<Entity> unselEnts = new LinkedList<Entity>();
				unselEnts.add(showEvent.getOnEntity());
				selectNodeEntities(getGraph(), selEnts, unselEnts);
				refreshGraphNode(getNodeFromEntity(getGraph(), showEvent.getEntity()), false);
				getGraph().startEditingAtCell(getNodeFromEntity(getGraph(), showEvent.getEntity()));
			}
		}	

		if(event instanceof EditInternalEntityContentEvent){
			StructureEntity toEdit = ((EditInternalEntityContentEvent)event).getEntity();
			// Content opens only when the structure has a cell in this panel.
			DefaultGraphCell cell = getNodeFromEntity(getGraph(), toEdit);
			if(cell != null){
				startStopEditingInternalContent(getGraph(), toEdit, true);
			}
		}
		
		// Cleared at the end so later user selections are forwarded to the controller again.
		updating = false;
	}


	@Override
	public void refresh() {
	}


	public DefaultGraphCell refreshLinks(StructureEntity structureEntity) {
		// Rebuilds the edges of a structure the same way insertExpression creates them, without
		// creating cells. Leaf cells and collapsed structures are linked to the previous cell;
		// expanded substructures are handled recursively and joined to the previous cell at their
		// first entity. Returns the last cell reached, or null when no cell was found.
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
							
							// Same search as in insertExpression: the direct child of the common
							// structure that is or contains prevEnt supplies the connective.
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
								newGraphicalAssociation(getGraph(), prevEnt, firstEnt, new BindAssociation(prevEnt, ent, superPrevEnt.getRightConnective()));
							}
						}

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
					// All edges of the cell are dropped before the link to the previous cell is
					// added back, so no stale link survives; the edge to the next cell is
					// recreated on the next iteration.
					removeEdges(curCell);
					if(prevCell != null){
						prevEnt = ((EntityBindingsModel)prevCell.getUserObject()).getEntity();
						newGraphicalAssociation(getGraph(), prevCell, curCell, new BindAssociation(prevEnt, ent, prevEnt.getRightConnective()));
					}
					prevCell = curCell;
				}
			}
		}
		// The caller uses this last cell as the previous cell for whatever follows the structure.
		return curCell;
	}
}
